/*
 * Shows paged search results for messages and rooms in a RecyclerView, backed by
 * MessageSearchViewModel. A call to searchMessages resets paging and the view model's lists, then
 * requests a search if the query is valid. The searchResult observer adds each response's messages
 * and rooms and refreshes the adapter. The scroll listener requests later pages using the stored
 * query. The page, searchQuery and hasMore fields in the view model carry state between these
 * steps. setupViews needs a listener from newInstance, the parent fragment or the activity, or the
 * `!!` throws.
 */
package app.chatsearch

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.helpers.AppHelper
import app.interaction2.BaseFragment
import app.interaction2.PaginationScrollListener
import app.chat.viewmodel2.MessageSearchViewModel
import com.cybenex.app.R
import chat.search.SearchResultAdapter
import com.cybenex.preferences.NewPreferenceHelper
import app.error.ErrorType
import app.error.ErrorViewItem

class SearchChatListingFragment : BaseFragment<MessageSearchViewModel>(), View.OnClickListener {

    companion object {

        /**
         * The listener is held statically between newInstance and setupViews. If the fragment is
         * recreated without newInstance running in the same process, setupViews falls back to the
         * parent fragment or the activity when either implements the listener.
         */
        private var pendingListener: SearchResultAdapter.OnMessageClickListener? = null

        /**
         * The listener is kept in the companion, so it is shared by all instances, and the most
         * recent call replaces it. The arguments bundle is left empty.
         */
        fun newInstance(context: SearchResultAdapter.OnMessageClickListener): SearchChatListingFragment {
            pendingListener = context
            val args = Bundle()
            val fragment = SearchChatListingFragment()
            fragment.arguments = args
            return fragment
        }
    }

    private lateinit var rvMessages: RecyclerView
    private lateinit var searchedMessagesChatListingAdapter: SearchResultAdapter
    private var backPressCallback: OnBackPressedCallback? = null

    override fun getLayoutId(): Int = R.layout.fragment_search_chat_listing_messages

    override fun getViewModelClass(): Class<MessageSearchViewModel> =
        MessageSearchViewModel::class.java

    override fun getViewModelFactory(): ViewModelProvider.Factory? {
        return null
    }

    override fun shouldUseToast(): Boolean {
        return false
    }

    override fun applyFragmentTheme() {
    }

    /**
     * The callback is turned off before onBackPressed is called. The dispatcher then passes the
     * press to the next handler instead of calling goBack again.
     */
    private fun goBack() {
        backPressCallback?.isEnabled = false
        requireActivity().onBackPressed()
    }

    /**
     * The screen starts in the empty state with the no-results message, before any search has run.
     */
    private fun setupViews() {
        rvMessages = rootView.findViewById(R.id.rvMessageList)
        searchedMessagesChatListingAdapter = SearchResultAdapter(
            requireContext(),
            viewModel.searchedMessages,
            viewModel.searchedRooms,
            (pendingListener
                ?: parentFragment as? SearchResultAdapter.OnMessageClickListener
                ?: activity as? SearchResultAdapter.OnMessageClickListener)!!
        )
        rvMessages.layoutManager = LinearLayoutManager(requireContext())
        // The listener's constructor casts to LinearLayoutManager, so the layout manager must be
        // set on the line above first.
        rvMessages.addOnScrollListener(SearchPaginationScrollListener(rvMessages.layoutManager))
        rvMessages.setAdapter(searchedMessagesChatListingAdapter)
        observeSearchResults()
        observeErrors()
        val message = requireContext().resources.getString(R.string.no_search_messages)
        val errorViewItem = ErrorViewItem(message, ErrorType.ERROR_VIEW)
        handleError(errorViewItem)
        showEmptyLayout()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        rootView = view

        // Apply the stored locale to this screen.
        try {
            val localeStr = NewPreferenceHelper.getLocale(context)
            AppHelper.setAppLanguage(context, localeStr)
        } catch (e: Exception) {
            logException(e)
        }

        // The callback is enabled when created and is registered with viewLifecycleOwner, so the
        // dispatcher drops it when the view is destroyed.
        backPressCallback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                goBack()
            }
        }

        val callback: OnBackPressedCallback = backPressCallback!!
        requireActivity().getOnBackPressedDispatcher()
            .addCallback(viewLifecycleOwner, callback)

        setupViews()
    }

    /**
     * A failed search hides the list and loader and shows the error in the empty layout.
     */
    private fun observeErrors() {
        viewModel.searchError.observe(
            viewLifecycleOwner
        ) { exception: Throwable ->
            hideLoader()
            rvMessages.setVisibility(View.GONE)
            handleError(exception)
            showEmptyLayout()
        }
    }

    /**
     * A null query is ignored. A non-empty query equal to the current one is also ignored, so the
     * same search is not sent twice. Any other query clears the page, lists and stored query
     * before it is checked.
     */
    fun searchMessages(query: String?) {
        query ?: return

        if (query!!.length > 0 && query == viewModel.searchQuery) {
            return
        }
        viewModel.page = 0
        viewModel.setPageNumber(viewModel.page)
        viewModel.clearMessages()
        viewModel.clearRooms()
        // The stored query stays empty until a valid search sets it, so a rejected query leaves no
        // query for pagination to repeat.
        viewModel.searchQuery = ""
        searchedMessagesChatListingAdapter.notifyDataSetChanged()

        val firstNonSpaceIndex = findNonSpaceCharacterRange(query)

        // The blank check uses the trimmed text, but the length check uses the raw query. For
        // example, " ab" has trimmed text "ab" and length 3, so it is searched. "   " gives range
        // 3..2, the subsequence is empty, and the error view is shown.
        if (!TextUtils.isEmpty(
                query.subSequence(firstNonSpaceIndex.first, firstNonSpaceIndex.last + 1)
                    .toString()
            ) && query.length >= 3
        ) {
            viewModel.searchMessages(query)
            viewModel.searchQuery = query
            hideEmptyLayout()
            showLoader()
            rvMessages.setVisibility(View.GONE)
        } else {
            val errorViewItem = ErrorViewItem(
                requireContext().resources.getString(R.string.no_search_messages),
                ErrorType.ERROR_VIEW
            )
            handleError(errorViewItem)
            showEmptyLayout()
        }
    }

    /**
     * Returns the range from the first to the last character whose code is above 32. For "  hi ",
     * start moves to 2, then end moves from 4 to 3, giving 2..3. For an all-space string, the
     * result is start..start-1, which is empty.
     */
    private fun findNonSpaceCharacterRange(text: String): IntRange {
        var start: Int = 0
        var end: Int = text.length - 1
        var foundPositive = false
        while (start <= end) {
            val isCurrentCharSpace = text[if (foundPositive) end else start].code <= 32
            if (!foundPositive) {
                if (!isCurrentCharSpace) {
                    foundPositive = true
                    continue
                }
                start++
            } else {
                if (!isCurrentCharSpace) {
                    break
                }
                end--
            }
        }
        return start..end
    }

    override fun onPermissionDenied(requestCode: Int) {
    }

    override fun onEmptyStateRetry() {
    }

    /**
     * When page is 0, the lists are cleared before adding, so the first page replaces old results
     * and later pages are appended. Exceptions are printed and not rethrown.
     */
    fun observeSearchResults() {
        viewModel.searchResult.observe(viewLifecycleOwner) {
            try {
                    if (viewModel.page == 0) {
                        viewModel.clearMessages()
                        viewModel.clearRooms()
                    }
                    // The adapter is given the stored query, or "" when none is set.
                    val length = viewModel.searchQuery.length
                    if (length > 0) {
                        searchedMessagesChatListingAdapter.setSearchQuery(viewModel.searchQuery)
                    } else {
                        searchedMessagesChatListingAdapter.setSearchQuery("")
                    }
                    hideLoader()
                    rvMessages.setVisibility(View.VISIBLE)
                    viewModel.addMessages(it.getMessages())
                    viewModel.addRooms(it.getRooms())
                    searchedMessagesChatListingAdapter.notifyDataSetChanged()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    inner class SearchPaginationScrollListener(layoutManager: RecyclerView.LayoutManager?) :
        PaginationScrollListener(layoutManager as LinearLayoutManager) {
        override fun canLoadMore(): Boolean {
            return viewModel.hasMore
        }

        override fun onAtTop() {
        }

        override fun onNotAtTop() {
        }

        /**
         * hasMore is checked again here. The page is increased and passed to setPageNumber before
         * searchMessages asks for it with the stored query.
         */
        override fun onLoadMore() {
            if (viewModel.hasMore) {
                viewModel.page = viewModel.page + 1
                viewModel.setPageNumber(viewModel.page)
                viewModel.searchMessages(viewModel.searchQuery)
            }
        }

        override fun onScrollDragging() {
        }

        override fun onScrollIdle() {
        }
    }
}
