/*
 * Shows a list of approval categories with their pending counts and opens the approvals screen for
 * the one the user picks. In onCreateView the fragment stores its view model in the companion
 * field and asks it to refresh the approval count. onViewCreated then applies the locale, sets the
 * title and back handling, binds the views and attaches observers. When the approvals count
 * arrives, buildMenu rebuilds the items from the user data and preferences and installs a new
 * adapter. Swipe-to-refresh, empty-state retry and a true refresh flag all request the count
 * again, and both the count and error observers stop the swipe spinner.
 */
package com.cybenex.dashboard.fragments

import android.content.res.Resources
import android.graphics.PorterDuff
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar

import androidx.activity.OnBackPressedCallback
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import adapters.YourApprovalMenuAdapter
import com.cybenex.interactions.approvalflow.activities.ApprovalFlowActivity
import app.helpers.AppHelper
import app.resources3.HubUtils
import app.resources3.LayoutRes
import app.resources3.StringResources
import app.resources3.ViewIds
import app.upload.LoadingState2
import app.interaction2.BaseFragment

import com.google.gson.Gson
import com.cybenex.base.model.UserData
import com.cybenex.dashboard.activities.AppContentActivity
import com.cybenex.dashboard.newmodels.Sort
import com.cybenex.dashboard.newmodels.apphubmodels.AppHub
import com.cybenex.dashboard.viewmodels.NotificationsViewModel
import com.cybenex.dashboard.viewmodels.NotificationsViewModelFactory
import com.cybenex.interactions.approvalflow.model.ApprovalsCount
import com.cybenex.preferences.NewPreferenceHelper
import com.cybenex.util.Utilities

/**
 * The fragment itself is the adapter's item listener and the swipe layout's refresh listener, so
 * taps arrive in onItemClick and pulls arrive in onRefresh.
 */
class NotificationsFragment2 : BaseFragment<NotificationsViewModel>(),
    YourApprovalMenuAdapter.OnItemClickListener,
    SwipeRefreshLayout.OnRefreshListener {

    private lateinit var yourApprovalMenuAdapter: YourApprovalMenuAdapter
    private lateinit var mSwipeRefreshLayout: SwipeRefreshLayout
    private lateinit var rvMenu: RecyclerView
    private var backPressedCallback: OnBackPressedCallback? = null

    /**
     * Replaced with a new list on every buildMenu call rather than cleared.
     */
    private var menuItems = ArrayList<Sort>()

    private var label: String = ""

    companion object {
        /**
         * Set in every onCreateView, so it holds the view model of the most recently created
         * instance; reading it before any instance has run onCreateView throws, because it is
         * lateinit.
         */
        lateinit var viewModelStatic: NotificationsViewModel

        @JvmStatic
        fun newInstance(bundle: Bundle?): NotificationsFragment2 {
            val fragment = NotificationsFragment2()
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun getLayoutId(): Int = LayoutRes.fragment_your_approval

    override fun getViewModelClass(): Class<NotificationsViewModel> =
        NotificationsViewModel::class.java

    override fun onClick(v: View?) {
        super.onClick(v)
    }

    override fun getViewModelFactory(): ViewModelProvider.Factory =
        NotificationsViewModelFactory(requireActivity().application, activity)

    override fun onViewCreated(
        view: View,
        data: Bundle?
    ) {
        super.onViewCreated(view, data)
        rootView = view

        // A failure to apply the saved locale is only logged, and setup continues in the current
        // language.
        try {
            val preferences =
                NewPreferenceHelper.getLocale(activity)
            AppHelper.setAppLanguage(activity, preferences)
        } catch (exception: Exception) {
            logException(exception)
        }

        // getString returns null when the key is absent, and toString turns that into the text
        // "null", which is not empty and so is used as the title below.
        label = requireArguments().getString("extra_label").toString()

        setHasOptionsMenu(true)

        // The callback starts enabled and is registered with the view lifecycle owner, so it is
        // removed when the view is destroyed.
        backPressedCallback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                handleBackPressed()
            }
        }

        requireActivity().onBackPressedDispatcher
            .addCallback(viewLifecycleOwner, backPressedCallback!!)

        if (label.isNotEmpty()) {
            var labelWithoutSlash = label
            // Only the first character is dropped, wherever the slash is: "/Approvals" becomes
            // "Approvals", while "A/B" becomes "/B".
            if (label.contains("/")) {
                labelWithoutSlash = label.substring(1)
            }
            setToolbarTitle(labelWithoutSlash)
        }

        // The views must be bound before the observers are attached, because the observers use the
        // lateinit swipe layout and list, and an early emission would otherwise throw.
        initViews()
        observeStates()
        observeApprovals()
        observeErrors()
        observeRefresh()
    }

    override fun onCreateOptionsMenu(
        m: Menu,
        inflater: MenuInflater
    ) {
        // Clears any items already on the toolbar menu, and this screen adds none of its own.
        if (toolbar != null && toolbar?.menu != null) {
            toolbar?.menu?.clear()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        try {
            // The refresh is requested before onViewCreated attaches the observers; LiveData
            // delivers its latest value to a newly active observer, so the result is not lost. If
            // the view model is null, the assertion throws, the exception is logged and no refresh
            // is requested.
            viewModelStatic = viewModel!!
            viewModel?.refreshApprovalCount()
        } catch (exception: Exception) {
            logException(exception)
        }
        return rootView
    }

    fun refreshViews() {}

    override fun onRefresh() {
        viewModel?.refreshApprovalCount()
    }

    override fun onItemClick(
        position: Int,
        milestoneFilter: Sort?
    ) {
        try {
            val bundle = Bundle()
            // The id is the category chosen in buildMenu (4 for posts, 7 for recognitions, 9 for
            // forms), and it travels with the title to the approvals activity.
            bundle.putInt("approval_type", milestoneFilter!!.getId())
            bundle.putString("approval_title", milestoneFilter.getTitle())
            // The chosen kind of approvals opens the approvals screen with its tabs.
            startActivity(Intent(activity, ApprovalFlowActivity::class.java).putExtras(bundle))
        } catch (exception: Resources.NotFoundException) {
            Utilities.Log(exception)
        }
    }

    override fun onTabChanged(v: Int) {}

    fun initToolbar() {}

    /**
     * Returning false lets a LOADING state show the full loader whenever the swipe spinner is not
     * already running.
     */
    override fun shouldUseToast(): Boolean {
        return false
    }

    override fun applyFragmentTheme() {}

    override fun onEmptyStateRetry() {
        onRefresh()
    }

    override fun onPermissionDenied(requestCode: Int) {}

    override fun onConfirm() {}

    override fun onCancel() {}

    private fun observeErrors() {
        viewModel?.messageLiveData?.observe(viewLifecycleOwner) { error ->
            mSwipeRefreshLayout.isRefreshing = false
            handleError(error)
        }
    }

    private fun observeStates() {
        viewModel?.loadingStateLiveData?.observe(viewLifecycleOwner) { state ->
            if (state != null) {
                try {
                    handleStateUpdate(state)
                } catch (exception: Exception) {
                    logException(exception)
                }
            }
        }
    }

    private fun observeApprovals() {
        viewModel?.approvalsCountLiveData?.observe(viewLifecycleOwner) { approvalsCount ->
            approvalsCount?.let {
                mSwipeRefreshLayout.isRefreshing = false
                buildMenu(it)
            }
        }
    }

    private fun handleStateUpdate(state: LoadingState2) {
        when (state) {
            LoadingState2.LOADING -> {
                // This avoids showing two progress indicators while a swipe refresh is in
                // progress.
                if (!mSwipeRefreshLayout.isRefreshing && !shouldUseToast()) showLoader()
            }
            LoadingState2.LOADING_COMPLETED -> hideLoader()
            LoadingState2.CIRCULAR_LOADING -> refreshTheme()
            LoadingState2.CIRCULAR_LOADING_COMPLETED -> detachConnectivity()
            else -> {}
        }
    }

    private fun handleBackPressed() {
        // Disabling the callback first lets the activity's back handling skip it; otherwise the
        // dispatcher would route the press back here again without end.
        backPressedCallback?.isEnabled = false
        requireActivity().onBackPressed()
    }

    private fun initViews() {
        // Both lookups assert non-null, so a layout without these ids throws here.
        mSwipeRefreshLayout = rootView?.findViewById(ViewIds.mSwipeRefreshLayout)!!
        rvMenu = rootView?.findViewById(ViewIds.rvMenu)!!
        progressBar = rootView?.findViewById<ProgressBar>(ViewIds.progress_bar)

        // The progress bar starts hidden and is tinted with the toolbar background colour.
        progressBar?.let {
            it.visibility = View.GONE
            it.indeterminateDrawable.setColorFilter(
                getToolbarBackgroundColor(),
                PorterDuff.Mode.SRC_IN
            )
        }

        mSwipeRefreshLayout.setColorSchemeColors(getToolbarForegroundColor())
        mSwipeRefreshLayout.setProgressBackgroundColorSchemeColor(
            getToolbarBackgroundColor()
        )
        mSwipeRefreshLayout.setOnRefreshListener(this)

        rvMenu.visibility = View.VISIBLE
    }

    private fun observeRefresh() {
        viewModel?.flagLiveData!!.observe(viewLifecycleOwner) { isRefresh ->
            if (isRefresh == true) {
                viewModel?.refreshApprovalCount()
            }
        }
    }

    fun buildMenu(approvalsCount: ApprovalsCount) {
        // Items are added in a fixed order: posts, then recognitions, then forms. For example, an
        // admin with content sharing, recognition approval enabled and form approval disabled gets
        // two items; with counts of 3 pending posts and 0 recognitions, only the post item shows
        // "3 pending".
        menuItems = ArrayList()
        var appHubString =
            NewPreferenceHelper.getString(context, "app_dynamic_hub")

        val loggedInUserData: UserData? =
            NewPreferenceHelper.loadUserData(context)
        if (loggedInUserData != null) {
            // Post approvals appear only for an admin user when content sharing is enabled; with
            // no saved user data, this item is skipped.
            if (loggedInUserData.isAdmin && HubUtils.isContentSharingEnabled(context)) {
                val currentItem = Sort()
                currentItem.setTitle(getString(StringResources.post_text) + " " + getString(StringResources.approvals))
                currentItem.setSelected(false)
                currentItem.setId(4)
                if (approvalsCount.pendingPostsApprovalCount > 0) {
                    currentItem.setPendingText("${approvalsCount.pendingPostsApprovalCount} ${getString(StringResources.pending)}")
                }
                menuItems.add(currentItem)
            }
        }

        // The hub settings are stored as JSON and parsed with Gson; an empty string, or null
        // features, leaves out both the recognition and the form items.
        if (!TextUtils.isEmpty(appHubString)) {
            val appHubFeature: AppHub = Gson().fromJson(appHubString, com.cybenex.dashboard.newmodels.apphubmodels.AppHub::class.java)
            appHubFeature.run {
                if (features?.isRecognitionApprovalEnabled() == true) {
                    val currentItem = Sort()
                    currentItem.setTitle(getString(StringResources.recognition_without_s) + " " + getString(StringResources.approvals))
                    currentItem.setSelected(false)
                    currentItem.setId(7)
                    if (approvalsCount.pendingRecognitionsApprovalCount > 0) {
                        currentItem.setPendingText("${approvalsCount.pendingRecognitionsApprovalCount} ${getString(StringResources.pending)}")
                    }
                    menuItems.add(currentItem)
                }

                if (features?.isFormApprovalEnabled() == true) {
                    val currentItem = Sort()
                    currentItem.setTitle(getString(StringResources.form) + " " + getString(StringResources.approvals))
                    currentItem.setSelected(false)
                    currentItem.setId(9)
                    if (approvalsCount.pendingFormsApprovalCount > 0) {
                        currentItem.setPendingText("${approvalsCount.pendingFormsApprovalCount} ${getString(StringResources.pending)}")
                    }
                    menuItems.add(currentItem)
                }
            }
        }

        rvMenu.setOnClickListener {
            val bundle = Bundle()
            bundle.putParcelableArrayList(
                "extra_milestone_filters",
                menuItems
            )
        }

        // A new adapter is built on every count update, and the layout manager is reset as well,
        // so the list always shows the freshly built items.
        yourApprovalMenuAdapter = activity?.let { YourApprovalMenuAdapter(this@NotificationsFragment2, it) }!!
        yourApprovalMenuAdapter.setItems(menuItems)
        val layoutManager = LinearLayoutManager(activity)
        rvMenu.layoutManager = layoutManager
        rvMenu.setAdapter(yourApprovalMenuAdapter)
    }
}
