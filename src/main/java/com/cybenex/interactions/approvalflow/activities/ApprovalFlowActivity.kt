/*
 * Hosts the approval screens: a toolbar titled from the launching intent and three tabs, labelled
 * with the pending, approved and rejected strings, each backed by a fragment in a ViewPager2.
 * onCreate reads the extras first, because the fragment bundle and toolbar title use them, and
 * builds the views before setupToolbar, which uses the toolbar found in initViews. The toolbar
 * colours from BaseActivity are reused for the tab strip. The toolbar back icon and system back
 * both reach finish through one dispatcher callback.
 */
package com.cybenex.interactions.approvalflow.activities

import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Bundle
import android.view.View
import android.widget.ImageView

import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.widget.ViewPager2

import app.approval.ui.ViewPagerFragmentAdapter

import approvals.ApprovalFragment
import approvals.ApprovalListFragment
import approvals.ApprovalListFragment2

import androidx.activity.OnBackPressedCallback

import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.cybenex.base.BaseActivity

import com.cybenex.app.R

import app.util2.ColorUtils

import approval.viewmodel.ApprovalViewModel

class ApprovalFlowActivity: BaseActivity<ApprovalViewModel>(), View.OnClickListener {


    var approvalType = 0
    var approvalTitle = ""
    lateinit var tabLayout: TabLayout
    lateinit var viewPager: ViewPager2
    private lateinit var approvalFragmentAdapter: ViewPagerFragmentAdapter
    lateinit var titleArray: Array<String>
    lateinit var ivBack: ImageView

    override fun getViewModelClass(): Class<ApprovalViewModel> {
        return ApprovalViewModel::class.java
    }

    override fun getViewModelFactory(): ViewModelProvider.Factory? {
        return null
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_approval_flow
    }

    override fun shouldShowToast() = true

    /**
     * This and the remaining BaseActivity hooks are left empty, so loader, retry, socket and
     * permission events change nothing on this screen.
     */
    override fun showLoader(isShow: Boolean) {

    }

    override fun onRetry() {

    }

    override fun onSocketConnectedUi() {

    }

    override fun onSocketReconnectingUi() {

    }

    override fun onPermissionGranted(requestCode: Int) {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        readIntentExtras()
        initViews()
        setupToolbar()
        setupBackHandler()
    }

    private fun readIntentExtras() {
        try {
            intent?.let {
                // A missing type falls back to 0; any exception is logged and the defaults stay.
                approvalType = it.getIntExtra("approval_type", 0)
                approvalTitle = it.getStringExtra("approval_title").toString()
            }
        } catch (e: Exception) {
            logException(e)
        }
    }

    private fun setupToolbar() {
        setSupportActionBar(toolbar)
        val actionBar = supportActionBar
        actionBar!!.setDisplayShowTitleEnabled(false)
        actionBar.setDisplayShowCustomEnabled(true)
        toolbar.setBackgroundColor(toolbarBackgroundColor)
        actionBar.setDisplayHomeAsUpEnabled(false)
        actionBar.setHomeButtonEnabled(false)
        // Zero insets let the custom toolbar content start at the very edge instead of after the
        // default inset.
        toolbar.setContentInsetsAbsolute(0, 0)
        ivBack = toolbar.findViewById(R.id.ivBack)
        val toolbarTitle = toolbar.findViewById<android.widget.TextView>(R.id.toolbar_title)
        toolbarTitle.text = approvalTitle
        toolbarTitle.setTextColor(toolbarForegroundColor)
        // onClick hands the icon tap to the back dispatcher instead of calling finish itself, so
        // it runs the same callback as system back.
        ivBack.setOnClickListener(this)
        ivBack.setColorFilter(toolbarForegroundColor, PorterDuff.Mode.SRC_IN)
    }

    private fun setupBackHandler() {
        onBackPressedDispatcher.addCallback(
            this,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    finish()
                }
            },
        )
    }

    override fun onClick(v: View?) {
        try {
            when (v) {
                ivBack -> {
                    onBackPressedDispatcher.onBackPressed()
                }
            }
        } catch (e: Exception) {
            logException(e)
        }
    }

    fun initViews() {
        toolbar = findViewById(R.id.app_bar)

        tabLayout = findViewById(R.id.tab_layout)
        viewPager = findViewById(R.id.view_pager)


        titleArray = arrayOf(
            resources.getString(R.string.pending),
            resources.getString(R.string.approved),
            resources.getString(R.string.rejected)
        )


        approvalFragmentAdapter = ViewPagerFragmentAdapter(supportFragmentManager, lifecycle)
        viewPager.adapter = approvalFragmentAdapter

        // One bundle is shared by all three fragments, so each gets the same approval type and
        // title.
        val bundle = Bundle()
        bundle.putInt("approval_type", approvalType)
        bundle.putString("approval_title", approvalTitle)
        // The order of addition must match titleArray, since the mediator labels tab n with
        // titleArray[n]: page 0 pending, 1 approved, 2 rejected.
        approvalFragmentAdapter.addFragment(ApprovalListFragment().newInstance(bundle))
        approvalFragmentAdapter.addFragment(ApprovalFragment().newInstance(bundle))
        approvalFragmentAdapter.addFragment(ApprovalListFragment2().newInstance(bundle))

        TabLayoutMediator(
            tabLayout,
            viewPager,
            TabLayoutMediator.TabConfigurationStrategy { tab, position ->
                tab.setText(titleArray[position])
            },
        ).attach()

        // With three pages, a limit of 2 keeps every page built from any position; from page 0,
        // pages 1 and 2 stay alive.
        viewPager.offscreenPageLimit = 2

        tabLayout.setBackgroundColor(toolbarBackgroundColor)
        // Unselected tabs use the colour ColorUtils.formatHexColor builds from "80" and the
        // foreground colour; the selected tab and the indicator use the foreground as is.
        tabLayout.setTabTextColors(
            Color.parseColor(
                ColorUtils.formatHexColor(
                    "80",
                    toolbarForegroundColor,
                )
            ),
            toolbarForegroundColor
        )
        tabLayout.setSelectedTabIndicatorColor(toolbarForegroundColor)
    }
}
