/*
 * Shows a two-tab pager of SubmissionFragment pages, all submissions first and the user's own
 * second, titled from survey details in the arguments with a fixed fallback title. onCreate reads
 * survey_details, then onViewCreated sets the title and builds the tabs, and both pages receive
 * the same survey details. A back-press callback tied to the view lifecycle intercepts back,
 * disables itself and forwards the press to the activity; onViewCreated and onResume both register
 * it, and onDestroyView clears it for the next view.
 */
package app.comments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager.widget.ViewPager;

import androidx.activity.OnBackPressedCallback;

import com.google.android.material.tabs.TabLayout;
import com.cybenex.interactions.NewInteraction.models.InteractionDetailsModel;
import com.cybenex.util.Utilities;

import app.feed.FragmentTabAdapter;

import app.resources3.LayoutRes;
import app.resources3.StringResources;
import app.resources3.ViewIds;

import app.content.DefaultViewModel;

import app.location.SubmissionFragment;

import app.interaction2.BaseFragment;

public class SubmissionsFragment extends BaseFragment<DefaultViewModel> implements View.OnClickListener {
    public ViewPager viewPager;
    public TabLayout tabLayout;
    public FragmentTabAdapter adapter;
    public View rootView23;
    /**
     * Stays null when the arguments lack the key; the default title is then used and null is
     * passed to both pages.
     */
    public InteractionDetailsModel surveyDetails;
    /**
     * Non-null means a callback is already registered for the current view, which
     * registerBackCallback uses to add only one.
     */
    public OnBackPressedCallback backCallback;

    public SubmissionsFragment() {
    }

    @Override
    public int getLayoutId() {
        return LayoutRes.fragment_user_recognitions;
    }

    @Override
    public boolean shouldUseToast() {
        return true;
    }

    @Override
    public Class<DefaultViewModel> getViewModelClass() {
        return DefaultViewModel.class;
    }

    @Override
    public ViewModelProvider.Factory getViewModelFactory() {
        return null;
    }

    @Override
    public void onEmptyStateRetry() {
    }

    @Override
    public void applyFragmentTheme() {
    }

    @Override
    public void onHiddenChanged(boolean isVisibleToUser) {
        super.onHiddenChanged(isVisibleToUser);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.rootView23 = view;
        // Any exception while registering back handling, setting the title or building tabs is
        // logged, so the view can appear without tabs instead of crashing.
        try {
            registerBackCallback();
            if (surveyDetails != null && !TextUtils.isEmpty(surveyDetails.getTitle())) {
                setToolbarTitle(surveyDetails.getTitle());
            } else {
                setToolbarTitle(getContext().getResources().getString(StringResources.title_submissions));
            }
            setupViewPager();
        } catch (Exception e) {
            logException(e);
        }
    }

    /**
     * Without an activity the press is dropped.
     */
    private void dispatchBack() {
        if (getActivity() != null) {
            popBack();
        }
    }

    private void popBack() {
        Utilities.e("YourSubmissionFragment", "onBackPressedCallback");
        // The callback is disabled before re-dispatching, otherwise the activity's onBackPressed
        // would route the press straight back into it; it stays disabled afterwards.
        backCallback.setEnabled(false);
        getActivity().onBackPressed();
    }

    private void setupViewPager() throws Exception {
        viewPager = rootView23.findViewById(ViewIds.viewPager);
        tabLayout = rootView23.findViewById(ViewIds.tabLayout);
        adapter = new FragmentTabAdapter(getChildFragmentManager());

        Bundle bundle = new Bundle();
        // The "your" page gets the posted label and extra_from_user_submission true; the all page
        // below gets no label and false.
        bundle.putString("extra_label", getString(StringResources.posted));
        bundle.putBoolean("extra_from_submission_tab", true);
        bundle.putBoolean("extra_from_user_submission", true);
        bundle.putParcelable("survey_details", surveyDetails);
        SubmissionFragment postedFragment = SubmissionFragment.newInstance(bundle);


        Bundle allBundle = new Bundle();
        allBundle.putBoolean("extra_from_submission_tab", true);
        allBundle.putBoolean("extra_from_user_submission", false);
        allBundle.putParcelable("survey_details", surveyDetails);
        SubmissionFragment allFragment = SubmissionFragment.newInstance(allBundle);

        // Insertion order sets tab order: All at index 0 and Your at index 1, so the pager opens
        // on All.
        adapter.addFragment(allFragment, getString(StringResources.filter_all));
        adapter.addFragment(postedFragment, getString(StringResources.your));
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setBackgroundColor(getToolbarBackgroundColor());
        tabLayout.setTabTextColors(getToolbarForegroundColor(), getToolbarForegroundColor());
        tabLayout.setSelectedTabIndicatorColor(getToolbarForegroundColor());

        // Called after setupWithViewPager, which creates the tab views highlightTab reads; the
        // listener then moves the highlight with each selected page.
        highlightTab(0);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                highlightTab(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int position) {
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        registerBackCallback();
    }

    @Override
    public void onDestroyView() {
        // The callback leaves the dispatcher with this view, so the next view registers a new one.
        backCallback = null;
        super.onDestroyView();
    }

    private void highlightTab(int index) {
        try {
            for (int i = 0; i < tabLayout.getTabCount(); i++) {
                // The casts assume the first child is the strip of tab views, each a LinearLayout
                // whose second child is the title; if not, the exception is logged and tabs not
                // yet reached keep their alpha. With two tabs and index 1, tab 0 gets 0.6 and tab
                // 1 gets 1.
                TextView tvTitle = (TextView) ((LinearLayout) ((ViewGroup) tabLayout.getChildAt(0)).getChildAt(i)).getChildAt(1);
                if (i == index) {
                    tvTitle.setAlpha(1f);
                } else {
                    tvTitle.setAlpha(0.6f);
                }
            }
        } catch (Exception e) {
            Utilities.Log(e);
        }
    }


    public static SubmissionsFragment newInstance(Bundle bundle) {
        SubmissionsFragment fragment = new SubmissionsFragment();
        // Arguments go through setArguments so they are restored when the system recreates the
        // fragment, and onCreate reads them again.
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        if (getArguments() != null) {
            Bundle bundle = getArguments();
            // surveyDetails is read in onCreate so it is ready before onViewCreated sets the title and builds the
            // tabs.
            if (getArguments().containsKey("survey_details")) {
                surveyDetails = bundle.getParcelable("survey_details");
            }
        }
    }

    @Override
    public void onPermissionDenied(int permission) {

    }

    public void registerBackCallback() {
        // A callback is built and registered only while backCallback is still null; once it
        // exists nothing happens here.
        if (backCallback == null) {
            // Enabled from the start, so back presses reach dispatchBack while this view is alive.
            backCallback = new OnBackPressedCallback(true) {
                @Override
                public void handleOnBackPressed() {
                    dispatchBack();
                }
            };
            //handling back press only in this fragment
            requireActivity().getOnBackPressedDispatcher().addCallback(getViewLifecycleOwner(), backCallback);
        }
    }
}
