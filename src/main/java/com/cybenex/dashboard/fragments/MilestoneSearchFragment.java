/*
 * Shows a search box over one milestone results page and passes typed text to it after a pause in
 * typing. onCreate reads the milestone data and ids from the arguments, and onCreateView runs
 * setupViews and then applyTheme. setupViews adds a search flag to the argument bundle, builds a
 * single MilestoneFragment from it, and works out the hint and page title. Text changes restart a
 * delayed searchRunnable on the handler, and onDestroyView removes any pending run.
 */
package com.cybenex.dashboard.fragments;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.cybenex.content.new_models.MilestoneData;
import com.cybenex.dashboard.viewmodels.DashboardViewModel2;
import com.cybenex.deeplinking.DeepLinkHandler;
import com.cybenex.preferences.NewPreferenceHelper;

import app.feed.FragmentTabAdapter;

import app.resources3.ColorIds;
import app.resources3.DrawableIds;
import app.resources3.LayoutRes;
import app.resources3.StringResources;
import app.resources3.ViewIds;

import app.helpers.AppHelper;
import app.interaction2.BaseFragment;

public class MilestoneSearchFragment extends BaseFragment<DashboardViewModel2> implements SearchView.OnQueryTextListener
{
    public Toolbar toolbar9;
    public SearchView searchView;
    public FragmentTabAdapter pagerAdapter;
    public ViewPager viewPager;
    public TabLayout tabLayout;
    /**
     * Same 800 ms wait as the global search screen: lastQueryTime is stamped in onQueryTextChange
     * and checked by searchRunnable.
     */
    public Handler handler = new Handler();
    public long searchDelay = 800;
    public long lastQueryTime = 0;
    /**
     * Created in setupViews as the only page of the pager; searchRunnable calls it directly.
     */
    public MilestoneFragment resultsFragment;
    public String query;
    /**
     * Parcelable read from extra_milestone_data; when present, it supplies the hint and page
     * title.
     */
    public MilestoneData milestone;
    public Bundle arguments;
    /**
     * Read in onCreate with -1 when absent; the same values also stay in arguments, which is
     * passed on to resultsFragment.
     */
    public int milestoneFilterId = -1;
    public int milestoneVisibilityId = -1;
    /**
     * Set to true only when no milestone is given and milestone_type matches the birthday type.
     */
    public boolean isBirthday;

    // Runs the search only once typing has paused
    public Runnable searchRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            // Requires at least 300 ms since the last change. After a change at t=5,000, the run
            // posted for about t=5,800 passes because 5,800 > 5,300.
            if (System.currentTimeMillis() > (lastQueryTime + searchDelay - 500))
            {
                try
                {
                    resultsFragment.onSearchQuery(query);
                }
                catch (Exception e)
                {
                    logException(e);
                }
            }
        }
    };

    /**
     * Requires arguments to be non-null (filled in onCreate). Otherwise putBoolean throws, and onCreateView only
     * logs it, leaving the views half set up.
     */
    private void setupViews() throws Exception
    {
        searchView = rootView.findViewById(ViewIds.searchView);
        toolbar9 =  rootView.findViewById(ViewIds.app_bar);
        toolbar9.setBackgroundColor(getToolbarBackgroundColor());
        // The hint is always replaced below; the birthday page title is replaced only when the
        // milestone has a name.
        String hint = getString(StringResources.hint_global_search_new);
        String postQueryHint = getString(StringResources.birthday);
        searchView.setOnQueryTextListener(this);
        searchView.setBackgroundColor(getToolbarBackgroundColor());
        styleSearchView(searchView);
        viewPager = rootView.findViewById(ViewIds.viewPager);
        tabLayout = rootView.findViewById(ViewIds.tabLayout);
        pagerAdapter = new FragmentTabAdapter(getChildFragmentManager());

        // Writes into the bundle taken from getArguments in onCreate, so MilestoneFragment, built
        // from that bundle next, also sees SEARCH set to true.
        arguments.putBoolean("SEARCH", true);
        resultsFragment = MilestoneFragment.newInstance(arguments);
        // Hidden because there is only one page.
        tabLayout.setVisibility(View.GONE);

        // Example: a milestone named X gives the hint "search X" and the page title X. An unnamed
        // one gets the generic milestone title in the hint and keeps the birthday page title.
        if (milestone != null)
        {
            if (!TextUtils.isEmpty(milestone.getMilestoneName()))
            {
                hint = getString(StringResources.search) + " " + milestone.getMilestoneName();
                postQueryHint = milestone.getMilestoneName();
            }
            else
            {
                hint = getString(StringResources.search) + " " + getString(StringResources.milestone_title);
            }
        }
        else
        {
            // Without a milestone, milestone_type decides: any value other than the birthday type,
            // including the -1 default, gives the anniversary hint.
            int milestoneType = arguments.getInt("milestone_type", -1);
            if(milestoneType == DeepLinkHandler.MilestoneType.Birthday.getValue()){
                isBirthday = true;
              hint = getString(StringResources.search) + " " + getString(StringResources.birthday_title);
            }else{
               hint = getString(StringResources.search) + " " + getString(StringResources.anniversary_title);
            }
        }

        searchView.setQueryHint(hint);
        // The single page is added before the adapter is attached to the pager.
        pagerAdapter.addFragment(resultsFragment, postQueryHint);
        viewPager.setAdapter(pagerAdapter);


    }

    /**
     * Later reads take extra_milestone_data, milestone_filter_id, milestone_visibility_id and
     * milestone_type from this bundle.
     */
    public static MilestoneSearchFragment newInstance(Bundle arguments)
    {
        MilestoneSearchFragment fragment = new MilestoneSearchFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * Views are null-checked because applyFragmentTheme can call this outside onCreateView. Only
     * Resources.NotFoundException is caught here.
     */
    private void applyTheme()
    {
        try
        {
            if (toolbar9 != null)
            {
                toolbar9.setBackgroundColor(getToolbarBackgroundColor());
            }

            if (searchView != null)
            {
                searchView.setBackgroundColor(getToolbarBackgroundColor());
                ((EditText) searchView.findViewById(ViewIds.search_src_text)).setHintTextColor(Color.LTGRAY);
                ((EditText) searchView.findViewById(ViewIds.search_src_text)).setTextColor(getResources().getColor(ColorIds.text_color));
            }

            if (tabLayout != null)
            {
                tabLayout.setBackgroundColor(getToolbarBackgroundColor());
                tabLayout.setTabTextColors(getToolbarForegroundColor(), getToolbarForegroundColor());
            }

        }
        catch (Resources.NotFoundException e)
        {
            logException(e);
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    @Override
    public void onDestroyView()
    {
        // Drops any pending search, so resultsFragment is not called after the view is gone.
        handler.removeCallbacks(searchRunnable);
        super.onDestroyView();
    }

    @Override
    public void onPermissionDenied(int notificationType)
    {

    }

    @Override
    public void onSocketEventOne() throws Exception
    {

    }

    @Override
    public void onSocketEventTwo() throws Exception
    {

    }

    @Override
    public int getLayoutId()
    {
        return LayoutRes.fragment_search;
    }

    @Override
    public Class getViewModelClass()
    {
        return DashboardViewModel2.class;
    }

    @Override
    public ViewModelProvider.Factory getViewModelFactory()
    {
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // Arguments are read before super.onCreate so the fields are ready before any base-class setup
        // that may use them.
        setHasOptionsMenu(true);
        if (getArguments() != null)
        {
            arguments = getArguments();
            milestone = arguments.getParcelable("extra_milestone_data");
            milestoneFilterId = arguments.getInt("milestone_filter_id", -1);
            milestoneVisibilityId = arguments.getInt("milestone_visibility_id", -1);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
       // The language is set before setupViews makes its getString calls, and any exception from
       // setup is only logged before rootView is returned.
       super.onCreateView(inflater, container, savedInstanceState);
        AppHelper.setAppLanguage(getActivity(), NewPreferenceHelper.getLocale(getActivity()));
        try
        {
            setupViews();
            applyTheme();
        }
        catch (Exception e)
        {
            logException(e);
        }
        return rootView;
    }

    @Override
    public boolean onQueryTextSubmit(String s)
    {
        return false;
    }

    @Override
    public boolean onQueryTextChange(String s)
    {
        query = s;
        // Removing the pending run before posting again restarts the wait on every change.
        handler.removeCallbacks(searchRunnable);
        lastQueryTime = System.currentTimeMillis();
        handler.postDelayed(searchRunnable, searchDelay);
        return false;
    }

    @Override
    public void onEmptyStateRetry()
    {

    }

    @Override
    public void applyFragmentTheme()
    {
        try
        {
            applyTheme();
        }
        catch (Exception e)
        {
            logException(e);
        }
    }

    @Override
    public boolean shouldUseToast()
    {
        return false;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {

    }

    /**
     * Gives the first child a rounded white background, black text with a light gray hint, and
     * light gray icons. applyTheme runs afterwards and replaces the black text with the theme
     * color.
     */
    public final void styleSearchView(SearchView searchView)
    {
        try
        {
            View searchPlate = searchView.getChildAt(0);
            searchPlate.setBackgroundResource(DrawableIds.bg_white_rounded);
            if (searchPlate instanceof LinearLayout)
            {
                LinearLayout ll = (LinearLayout) searchPlate;
                for (int i = 0; i < ll.getChildCount(); i++)
                {
                    if (ll.getChildAt(i) instanceof EditText)
                    {
                        EditText et = (EditText) ll.getChildAt(i);
                        et.setTextColor(Color.BLACK);
                        et.setHintTextColor(Color.LTGRAY);
                    }
                    else if (ll.getChildAt(i) instanceof ImageView)
                    {
                        ImageView iv = (ImageView) ll.getChildAt(i);
                        iv.setColorFilter(Color.LTGRAY, PorterDuff.Mode.SRC_IN);
                    }
                }
            }
        }
        catch (Exception e)
        {
            logException(e);
        }
    }
}
