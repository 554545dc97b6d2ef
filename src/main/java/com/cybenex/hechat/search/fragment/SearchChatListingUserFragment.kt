/*
 * Shows a searchable people list on top of the paged chat list and switches between the two lists
 * as the user types. onViewCreated registers a back-press callback and then initViews, which
 * builds both lists and starts four observers on ChatListViewModel: paged chat items, user search
 * results, a conversation count and errors. onSearchTextChanged sends each new query to the view
 * model, and the user-result and error observers switch back to the chat list when the stored
 * query is empty. Paging for user results is shared state: pageIndex is reset by a new query and
 * advanced by ChatListScrollListener.
 */
package com.cybenex.hechat.search.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.paging.filter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.chat.listing.ChatListingAdapter
import app.chat.viewmodel2.ChatListViewModel
import app.error.ApiException
import app.error.ErrorType
import app.helpers.AppHelper
import app.interaction2.BaseFragment
import app.interaction2.PaginationScrollListener
import app.resources3.LayoutRes
import app.resources3.StringResources
import app.resources3.ViewIds
import chat.search.SearchUsersAdapter
import com.cybenex.base.model.UserData
import com.cybenex.preferences.NewPreferenceHelper
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class SearchChatListingUserFragment :
    BaseFragment<ChatListViewModel>(), View.OnClickListener {

    private lateinit var chatListRecycler: RecyclerView
    private lateinit var chatListAdapter: ChatListingAdapter

    private lateinit var searchUsersRecycler: RecyclerView
    private lateinit var searchUsersAdapter: SearchUsersAdapter

    /**
     * Collects user search results across pages and is handed to SearchUsersAdapter when initViews
     * builds it.
     */
    private var userList = ArrayList<UserData?>()
    /**
     * Zero-based page of user results last requested. Zero means the next delivery replaces
     * userList instead of being appended to it.
     */
    private var pageIndex = 0
    private var backPressCallback: OnBackPressedCallback? = null
    private var searchInProgress = false

    companion object {

        /**
         * Stores the context in the shared companion field rather than in the Bundle, so it must
         * run before the view is created, because initViews reads hostContext. The Bundle it
         * attaches is empty.
         */
        fun newInstance(
            context: SearchUsersAdapter.HostContext
        ): SearchChatListingUserFragment {
            val args = Bundle()
            hostContext = context
            val fragment = SearchChatListingUserFragment()
            fragment.arguments = args
            return fragment
        }

        /**
         * Shared by every instance of this fragment. Each newInstance call replaces it.
         */
        var hostContext: SearchUsersAdapter.HostContext? = null
    }

    private fun handleBackPress() {
        // Disables this callback before delegating, so the activity's back handling passes over it
        // instead of calling handleBackPress again.
        backPressCallback?.isEnabled = false
        requireActivity().onBackPressed()
    }

    private fun searchUsers() {
        // The stream starts with 0, so the empty-state prompt appears right away, before the view
        // model emits a real count. Work is subscribed on the io scheduler and results are
        // delivered on the main thread for the view updates.
        viewModel!!.getCountObservable()
            .startWithItem(0)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(object : io.reactivex.rxjava3.core.Observer<Int> {
                override fun onSubscribe(d: Disposable) = Unit

                override fun onNext(count: Int) {
                    try {
                        // A count of zero shows the search prompt through handleError as an error
                        // view. Any other count shows the chat list and hides the user list.
                        if (count == 0) {
                            val errorDetail = ApiException(
                                getString(StringResources.search_people_for_conversation),
                                ErrorType.ERROR_VIEW
                            )
                            handleError(errorDetail)
                        } else {
                            hideEmptyLayout()
                            chatListRecycler!!.visibility = View.VISIBLE
                            searchUsersRecycler!!.visibility = View.GONE
                        }
                    } catch (e: Exception) {
                        logException(e)
                    }
                }

                override fun onError(e: Throwable) {
                    logException(e)
                }

                override fun onComplete() = Unit
            })
    }

    private fun initViews() {
        // A fresh list is created before the adapter is constructed, so the adapter receives this
        // new instance.
        userList = arrayListOf()
        chatListRecycler = rootView.findViewById(ViewIds.rvChatList)
        chatListAdapter = ChatListingAdapter()
        chatListRecycler.adapter = chatListAdapter
        chatListRecycler.setLayoutManager(LinearLayoutManager(context))

        searchUsersRecycler = rootView.findViewById(ViewIds.rvSearchUserList)
        searchUsersAdapter  = SearchUsersAdapter(hostContext, userList)

        val layoutManager = LinearLayoutManager(context)
        searchUsersRecycler.layoutManager = layoutManager
        searchUsersRecycler.adapter = searchUsersAdapter

        searchUsersRecycler.addOnScrollListener(ChatListScrollListener(layoutManager, this))

        // observeChatMessages suspends while it collects, so it runs in the view lifecycle scope
        // and stops when the view is destroyed.
        viewLifecycleOwner.lifecycleScope.launch {
            observeChatMessages()
        }
        observeUserResults()
        searchUsers()
        observeErrors()
    }

    /**
     * Pages the user results. More are requested only while the view model reports hasNextPage.
     * Each request advances pageIndex by one and reuses the current query.
     */
    class ChatListScrollListener(manager: LinearLayoutManager?, private val fragment: SearchChatListingUserFragment) : PaginationScrollListener(manager) {

        override fun onScrollIdle() = Unit

        override fun onScrollDragging() = Unit

        override fun onNotAtTop() = Unit

        override fun onAtTop() {}

        override fun canLoadMore(): Boolean {
            return fragment.viewModel.hasNextPage
        }

        override fun onLoadMore() {
            fragment.pageIndex += 1
            fragment.viewModel.loadUsers(fragment.viewModel.searchQuery, fragment.pageIndex)
        }
    }

    private suspend fun observeChatMessages() {
        // collectLatest drops work on an older PagingData when a newer one arrives. Items marked
        // hidden are filtered out before they reach the adapter.
        viewModel.chatListFlow
            .collectLatest { result ->
                if (result == null) return@collectLatest
                try {
                    val filteredData = result.filter { !it.isHidden }
                    chatListAdapter.submitData(filteredData)
                } catch (e: Exception) {
                    logException(e)
                    // Skips the empty-layout step when submitting fails.
                    return@collectLatest
                }
                try {
                    if (!searchInProgress) {
                        hideEmptyLayout()
                    }
                } catch (e: java.lang.Exception) {
                    logException(e)
                }
            }
    }

    private fun observeErrors() {
        viewModel!!.getErrorState()
            .observe(viewLifecycleOwner
            ) { t ->
                handleError(t)
                // After an error with a cleared query, the user list is hidden and searchUsers
                // decides whether to show the chat list or the prompt.
                if (viewModel.searchQuery != null && viewModel.searchQuery!!
                        .isEmpty()
                ) {
                    searchUsersRecycler!!.visibility = View.GONE
                    searchUsers()
                }
            }
    }

    private fun observeUserResults() {
        viewModel!!.getUserDataList()
            .observe(viewLifecycleOwner
            ) { userData ->
                try {
                    hideEmptyLayout()
                    searchUsersRecycler!!.visibility = View.VISIBLE
                    chatListRecycler!!.visibility = View.GONE

                    searchUsersAdapter!!.clearUsers()
                    // Example: page 0 delivers 20 users, so userList holds 20. A scroll then sets
                    // pageIndex to 1, and the next delivery adds its users for 40 in total.
                    if (pageIndex == 0) {
                        userList!!.clear()
                    }
                    userList!!.addAll(userData)
                    // The loading row is added only while another page is expected.
                    if (viewModel.hasNextPage) {
                        searchUsersAdapter!!.showLoadingMore()
                    }
                    searchUsersAdapter!!.notifyDataSetChanged()

                    // A query cleared by onSearchTextChanged while a result was pending hides the
                    // fresh results and returns to the chat list or the prompt.
                    if (viewModel.searchQuery!!.isEmpty()) {
                        searchUsersRecycler!!.visibility = View.GONE
                        searchUsers()
                    }
                } catch (e: Exception) {
                    logException(e)
                }
            }
    }

    /**
     * A null query changes nothing.
     */
    fun onSearchTextChanged(searchQuery: String?) {

        if (searchQuery != null) {
            // Ignore a repeat of the query already being shown
            if (searchQuery.isNotEmpty() && searchQuery == viewModel.searchQuery) return
            // The stored query is cleared first, so a rejected query leaves it empty. The
            // observers read that empty value as "show the chat list".
            viewModel.searchQuery=""
            val trimmed = searchQuery.trim { it <= ' ' }
            // The trimmed text must be non-empty, but the length check uses the untrimmed text.
            // For example, "ab" loads page 0 and is stored as the query, while "a" returns to the
            // chat list.
            if (!TextUtils.isEmpty(trimmed) && searchQuery.length >= 2) {
                pageIndex = 0
                viewModel.loadUsers(searchQuery, pageIndex)
                viewModel.searchQuery=searchQuery
            } else {
                hideEmptyLayout()
                chatListRecycler!!.visibility = View.VISIBLE
                searchUsersRecycler!!.visibility = View.GONE
            }
        }
    }

     override fun shouldUseToast(): Boolean {
        return false
    }

    override fun getViewModelClass(): Class<ChatListViewModel> = ChatListViewModel::class.java

    override fun onPermissionDenied(requestCode: Int) = Unit

    override fun getLayoutId(): Int {
        return LayoutRes.fragment_search_chat_listing_user
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must be set before initViews, which finds both lists through rootView.
        rootView = view
        try {
            // Applies the stored locale. If this fails, the error is logged and setup continues.
            AppHelper.setAppLanguage(
                activity,
                NewPreferenceHelper.getLocale(activity)
            )
        } catch (e: Exception) {
            logException(e)
        }
        backPressCallback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                handleBackPress()
            }
        }

        // The callback is tied to the view lifecycle, so it is removed when the view is destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(
                viewLifecycleOwner,
                backPressCallback!!
            )

        initViews()
    }

    override fun onEmptyStateRetry() {
    }

    override fun getViewModelFactory(): ViewModelProvider.Factory? {
        return null
    }

    override fun applyFragmentTheme() = Unit
}
