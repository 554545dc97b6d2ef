/*
 * Builds a search screen with a search box over a pager of result pages for posts, people and
 * documents, and sends typed text to the page that was showing once typing pauses. onCreate reads
 * the launch arguments, and onCreateView runs setupViews (views, hints, child fragments) and then
 * applyTheme. setupViews ends by observing permission data when the host is DashboardActivity.
 * Each permission update goes through applyPermissions, which either shows the posts page alone or
 * works out which types are enabled and in what order before configureTabs fills the adapter.
 * Typing goes through onQueryTextChange, which restarts a delayed searchRunnable on the shared
 * handler. The per-type query fields let each page's text be put back when the user switches tabs.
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
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.cybenex.contentdocument.fragment.ContentDocumentFragment;
import com.cybenex.dashboard.activities.DashboardActivity;
import com.cybenex.dashboard.newmodels.apppermissionmodels.AppPermissions;
import com.cybenex.dashboard.newmodels.apppermissionmodels.HESearch;
import com.cybenex.dashboard.viewmodels.DashboardViewModel2;
import com.cybenex.preferences.NewPreferenceHelper;
import com.cybenex.users.activities.UserListActivity;
import com.cybenex.util.Utilities;

import app.feed.FragmentTabAdapter;

import app.resources3.ColorIds;
import app.resources3.DrawableIds;
import app.resources3.HubUtils;
import app.resources3.LayoutRes;
import app.resources3.StringResources;
import app.resources3.ViewIds;

import app.helpers.AppHelper;
import app.interaction2.BaseFragment;

/**
 * The fragment is its own OnQueryTextListener. The listener is removed and re-added around each
 * programmatic setQuery, so only user typing reaches onQueryTextChange.
 */
public class GlobalSearchFragment extends BaseFragment<DashboardViewModel2> implements SearchView.OnQueryTextListener
{
    public Toolbar toolbar12;
    public SearchView searchView;
    public FragmentTabAdapter pagerAdapter;
    public ViewPager viewPager;
    public TabLayout tabLayout;
    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that
     * constructs the fragment. searchRunnable is queued here and removed in onDestroyView.
     */
    public Handler handler = new Handler();
    /**
     * Milliseconds to wait after the last text change before searching; searchRunnable's time
     * check also uses it.
     */
    public long searchDelay = 800;
    /**
     * Wall-clock time of the most recent text change, stamped in onQueryTextChange.
     */
    public long lastQueryTime = 0;
    /**
     * The three child pages are created in setupViews, and searchRunnable calls these fields
     * directly rather than the adapter's instances.
     */
    public GlobalSearchFragment2 postsFragment;
    public UserSearchFragment peopleFragment;
    public ContentDocumentFragment documentsFragment;
    /**
     * query is the latest typed text. The three per-type queries hold what was last searched on
     * each page, and configureTabs and onPageSelected put them back into the box.
     */
    public String query;
    public String postQuery;
    public String peopleQuery;
    public String documentQuery;
    public Bundle arguments;
    /**
     * Comes from extra_show_global_search, or is set by applyPermissions when two or more types
     * are disabled; it selects the one-page layout.
     */
    public boolean showGlobalSearch;
    /**
     * Enabled flags stay false and modes stay 0 until permission data arrives. A mode is an order
     * value where 1 puts that type first and 2 second.
     */
    public boolean postsEnabled = false;
    public boolean peopleEnabled = false;
    public boolean documentsEnabled = false;
    public int postsMode = 0;
    public int peopleMode = 0;
    public int documentsMode = 0;
    public HESearch searchPermissions;
    /**
     * Pager position captured at each text change, so the delayed search goes to the page the text
     * was typed on even if the user swipes before it runs.
     */
    private int searchPage = 0;
    /**
     * Both are -1 when the argument is absent, and tabId takes precedence over screenType in
     * setupViews.
     */
    public int tabId;
    public int screenType;
    /**
     * Title and hint for the posts page: setupViews sets the defaults, and tabId or screenType may
     * override them.
     */
    public String postQueryHint;
    public String postTabTitle;

    // Runs the search only once typing has paused
    public Runnable searchRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            // Requires at least 300 ms (800 - 500) since the last change. Example: a change at
            // t=10,000 sets lastQueryTime, and the run posted for about t=10,800 passes because
            // 10,800 > 10,300. Each change removes the pending run, so normally only the last one
            // arrives.
            if (System.currentTimeMillis() > (lastQueryTime + searchDelay - 500))
            {
                try
                {
                    // Only the fragment on the page where the text was typed is searched. Its query is remembered
                    // per type so the text can be restored when the user returns to that tab.
                    Fragment fragment = pagerAdapter.getItem(searchPage);
                    if (fragment instanceof GlobalSearchFragment2)
                    {
                        postQuery = query;
                        postsFragment.performSearch(query);
                    }
                    else if (fragment instanceof UserSearchFragment)
                    {
                        peopleQuery = query;
                        peopleFragment.onSearchQueryChanged(query);
                    }
                    else if (fragment instanceof ContentDocumentFragment)
                    {
                        documentQuery = query;
                        documentsFragment.performSearch(query);
                    }
                }
                catch (Exception e)
                {
                    logException(e);
                }
            }
        }
    };

    /**
     * Needs rootView, and needs onCreate to have filled tabId, screenType and arguments. A tabId
     * other than -1 may replace both the posts title and hint, while screenType may replace only
     * the hint. The pager gets no adapter here; observePermissions decides later which pages it
     * holds.
     */
    private void setupViews() throws Exception
    {
        searchView = rootView.findViewById(ViewIds.searchView);
        toolbar12 =  rootView.findViewById(ViewIds.app_bar);
        toolbar12.setBackgroundColor(getToolbarBackgroundColor());
        postQueryHint = getString(StringResources.title_caption_posted_new);
        postTabTitle = getString(StringResources.post_new);

        // A tabId that matches none of the three categories keeps the defaults set just above.
        if (tabId != -1)
        {
            if (tabId == HubUtils.ActionCategory.CONTENT.getValue())
            {
                postTabTitle = getString(StringResources.post_new);
                postQueryHint = getString(StringResources.title_caption_posted_new);
            }
            else if (tabId == HubUtils.ActionCategory.SOCIAL.getValue())
            {
                postTabTitle = getString(StringResources.social);
                postQueryHint = getString(StringResources.hint_feed_search_new);
            }
            else if(tabId == HubUtils.ActionCategory.RECOGNITION.getValue())
            {
                postTabTitle = getString(StringResources.recognition);
                postQueryHint = getString(StringResources.title_caption_posted);
            }
        }
        else
        {
            // screenType 0, 8 and 7 pick the same hint strings as the CONTENT, SOCIAL and
            // RECOGNITION cases, respectively; the tab title keeps its default.
            if (screenType != -1)
            {
                if (screenType == 0)
                {
                    postQueryHint = getString(StringResources.title_caption_posted_new);
                }
                else if (screenType == 8)
                {
                    postQueryHint = getString(StringResources.hint_feed_search_new);
                }
                else if (screenType == 7)
                {
                    postQueryHint = getString(StringResources.title_caption_posted);
                }
            }
        }

        searchView.setOnQueryTextListener(this);
        searchView.setBackgroundColor(getToolbarBackgroundColor());
        // styleSearchView makes the text black, and applyTheme, run after setupViews in
        // onCreateView, then replaces it with the theme text color.
        styleSearchView(searchView);
        viewPager = rootView.findViewById(ViewIds.viewPager);
        tabLayout = rootView.findViewById(ViewIds.tabLayout);
        pagerAdapter = new FragmentTabAdapter(getChildFragmentManager());
        // The posts page gets this fragment's own launch arguments, and the other two are created
        // for SEARCH_ONLY.
        postsFragment = GlobalSearchFragment2.newInstance(arguments);
        peopleFragment = UserSearchFragment.newInstance(UserListActivity.ListAction.SEARCH_ONLY);
        documentsFragment = ContentDocumentFragment.Factory.newInstanceForAction(UserListActivity.ListAction.SEARCH_ONLY);
        // Called last because the permission callback can reach showSingleScreen or configureTabs,
        // which need the adapter, child fragments and views assigned above.
        observePermissions();

    }

    /**
     * onCreate reads the keys extra_show_global_search, extra_tab_id and type_to_open_screen from
     * this bundle.
     */
    public static GlobalSearchFragment newInstance(Bundle arguments)
    {
        GlobalSearchFragment fragment = new GlobalSearchFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * Each view is null-checked because applyFragmentTheme can call this outside onCreateView.
     * Only Resources.NotFoundException is caught here; any other error, such as a failed cast of
     * the search text view, goes to the caller.
     */
    private void applyTheme()
    {
        try
        {
            if (toolbar12 != null)
            {
                toolbar12.setBackgroundColor(getToolbarBackgroundColor());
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
        // Drops any pending search, so searchRunnable cannot reach the child pages after this view
        // is gone.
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
        setHasOptionsMenu(true);
        // Arguments are read before super.onCreate; without a bundle, every field keeps its Java
        // default.
        if (getArguments() != null)
        {
            arguments = getArguments();
            showGlobalSearch = getArguments().getBoolean("extra_show_global_search", false);
            tabId = getArguments().getInt("extra_tab_id", -1);
            screenType = getArguments().getInt("type_to_open_screen", -1);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
       // The base call comes first and its rootView is what setupViews searches. The app language
       // is set before setupViews makes its getString calls.
       super.onCreateView(inflater, container, savedInstanceState);
        AppHelper.setAppLanguage(getActivity(), NewPreferenceHelper.getLocale(getActivity()));
        try
        {
            setupViews();
            applyTheme();
        }
        catch (Exception e)
        {
            // Any exception from setupViews or applyTheme is only logged, and the partly built
            // view is still returned.
            logException(e);
        }
        return rootView;
    }

    /**
     * Only a DashboardActivity host with a view model supplies permission data. The observer is
     * tied to the view lifecycle, so it stops with the view. Another host gets the posts page
     * alone when showGlobalSearch is set; otherwise no adapter is set here.
     */
    private void observePermissions()
    {
            if (getActivity() instanceof DashboardActivity)
            {
                if (((DashboardActivity) getActivity()).getViewModel() != null)
                {
                    ((DashboardActivity) getActivity()).getViewModel().getPermissionsData().observe(getViewLifecycleOwner(), permissions ->
                    {
                        applyPermissions(permissions);
                    });
                }
            }
            else if(showGlobalSearch)
            {
                showSingleScreen();
            }
    }

    /**
     * Null data is ignored. With showGlobalSearch already set, only the posts page is shown and
     * the flags are not read. A missing section leaves that type's flag and mode unchanged.
     */
    private void applyPermissions(AppPermissions permissions)
    {
        if (permissions != null)
        {
            try
            {
                searchPermissions = permissions.getSearch();

                if(showGlobalSearch)
                {
                showSingleScreen();
                }
                else
                    {

                if (searchPermissions != null)
                {
                    if (searchPermissions.getContent() != null)
                    {
                        postsEnabled = searchPermissions.getContent().isEnabled();
                        postsMode = searchPermissions.getContent().getOrder();
                    }
                    if (searchPermissions.getUser() != null)
                    {
                        peopleEnabled = searchPermissions.getUser().isEnabled();
                        peopleMode = searchPermissions.getUser().getOrder();
                    }
                    if (searchPermissions.getDocument() != null)
                    {
                        documentsEnabled = searchPermissions.getDocument().isEnabled();
                        documentsMode = searchPermissions.getDocument().getOrder();
                    }
                }



                // Holds the number of disabled types. Example: posts enabled with people and
                // documents disabled gives 2, so the one-page layout is used; with at most one
                // disabled, tabs are used.
                int fragmentCount = countDisabledTypes();
                if (fragmentCount >= 2)
                {
                    showGlobalSearch = true;
                }

                configureTabs();
                }
            }
            catch (Exception e)
            {
                logException(e);
            }
        }
    }

    /**
     * Returns 0 to 3, adding one for each of posts, people and documents whose flag is false.
     */
    public final int countDisabledTypes()
    {
        int fragmentCount = !postsEnabled ? 1 : 0;
        fragmentCount = !peopleEnabled ? fragmentCount + 1 : fragmentCount;
        fragmentCount = !documentsEnabled ? fragmentCount + 1 : fragmentCount;
        return fragmentCount;
    }


    /**
     * Adds the posts page with its hint, hides the tabs and sets the adapter; postsEnabled is not
     * checked.
     */
    public final void showSingleScreen()
    {
        pagerAdapter.addFragment(postsFragment, postTabTitle);
        searchView.setQueryHint(postQueryHint);
        searchView.setOnQueryTextListener(this);
        tabLayout.setVisibility(View.GONE);
        viewPager.setAdapter(pagerAdapter);
    }

    /**
     * In one-page mode it adds the first enabled type in the order posts, documents, people, and
     * falls back to people when none is enabled. In tab mode the type with mode 1 leads, posts
     * being checked before documents and people taking the rest. Another type's mode then orders
     * the remaining two, and disabled types are skipped. The adapter is attached at the very end,
     * after all pages are added.
     */
    public final void configureTabs()
    {
        if (showGlobalSearch)
        {
            // The listener is detached while setQuery runs and reattached at the end of this branch.
            // Restoring the saved query then does not feed onQueryTextChange.
            searchView.setOnQueryTextListener(null);
            if (postsEnabled)
            {
                pagerAdapter.addFragment(postsFragment, postTabTitle);
                searchView.setQueryHint(postQueryHint);
                searchView.setQuery(!TextUtils.isEmpty(postQuery) ? postQuery : "", false);
            }
            else if (documentsEnabled)
            {
                pagerAdapter.addFragment(documentsFragment, getResources().getString(StringResources.documents));
                searchView.setQueryHint(getString(StringResources.caption_document_search));
                searchView.setQuery(!TextUtils.isEmpty(documentQuery) ? documentQuery : "", false);
            }
            else
                {
                pagerAdapter.addFragment(peopleFragment, getResources().getString(StringResources.People));
                searchView.setQueryHint(getString(StringResources.hint_user_search_new));
                searchView.setQuery(!TextUtils.isEmpty(peopleQuery) ? peopleQuery : "", false);
            }
            searchView.setOnQueryTextListener(this);
            tabLayout.setVisibility(View.GONE);
        }
        else
        {
            // The order values pick which tab comes first (1) and second (2)
            if (postsMode == 1)
            {
                // When posts is disabled, the hint follows whichever later type is first.
                searchView.setQueryHint(postsEnabled ? postQueryHint : (peopleMode == 2 ? getString(StringResources.hint_user_search_new) : getString(StringResources.caption_document_search)));
                if (postsEnabled)
                {
                    pagerAdapter.addFragment(postsFragment, postTabTitle);
                }

                // Example: postsMode 1 and peopleMode 2 with all enabled gives posts, people,
                // documents; any other peopleMode gives posts, documents, people.
                if (peopleMode == 2)
                {
                    if (peopleEnabled)
                    {
                        pagerAdapter.addFragment(peopleFragment, getResources().getString(StringResources.People));
                    }

                    if (documentsEnabled)
                    {
                        pagerAdapter.addFragment(documentsFragment, getResources().getString(StringResources.documents));
                    }
                }
                else
                    {
                    if (documentsEnabled)
                    {
                        pagerAdapter.addFragment(documentsFragment, getResources().getString(StringResources.documents));
                    }

                    if (peopleEnabled)
                    {
                        pagerAdapter.addFragment(peopleFragment, getResources().getString(StringResources.People));
                    }
                }
            }
            else if (documentsMode == 1)
            {
                if (documentsEnabled)
                {
                    searchView.setQueryHint(getString(StringResources.caption_document_search));
                    pagerAdapter.addFragment(documentsFragment, getResources().getString(StringResources.documents));
                }

                if (peopleMode == 2)
                {
                    if (peopleEnabled)
                    {
                        pagerAdapter.addFragment(peopleFragment, getResources().getString(StringResources.People));
                    }
                    if (postsEnabled)
                    {
                        pagerAdapter.addFragment(postsFragment, postTabTitle);
                    }
                }
                else
                    {
                    if (postsEnabled)
                    {
                        pagerAdapter.addFragment(postsFragment, postTabTitle);
                    }
                    if (peopleEnabled)
                    {
                        pagerAdapter.addFragment(peopleFragment, getResources().getString(StringResources.People));
                    }
                }
            }
            else
                {
                if (peopleEnabled)
                {
                    searchView.setQueryHint(getString(StringResources.hint_user_search_new));
                    pagerAdapter.addFragment(peopleFragment, getResources().getString(StringResources.People));
                }
                if (postsMode == 2)
                {
                    if (postsEnabled)
                    {
                        pagerAdapter.addFragment(postsFragment, postTabTitle);
                    }

                    if (documentsEnabled)
                    {
                        pagerAdapter.addFragment(documentsFragment, getResources().getString(StringResources.documents));
                    }
                }
                else
                {
                    if (documentsEnabled)
                    {
                        pagerAdapter.addFragment(documentsFragment, getResources().getString(StringResources.documents));
                    }
                    if (postsEnabled)
                    {
                        pagerAdapter.addFragment(postsFragment, postTabTitle);
                    }
                }
            }

            tabLayout.setVisibility(View.VISIBLE);
            // Tabs are linked to the pager before the adapter is attached at the end of the
            // method; TabLayout follows the pager's adapter change and builds its tabs then.
            tabLayout.setupWithViewPager(viewPager);
            highlightTab(0);
            // The indicator uses the toolbar foreground color, the same color applyTheme gives the
            // tab text.
            tabLayout.setSelectedTabIndicatorColor(getToolbarForegroundColor());

            // Whenever the selected page changes, the tab's title decides which stored query and
            // hint go back into the box.
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
            {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
                {

                }

                @Override
                public void onPageScrollStateChanged(int position)
                {

                }

                @Override
                public void onPageSelected(int position)
                {
                    highlightTab(position);
                    try
                    {
                        // Removed so the setQuery calls below do not reach onQueryTextChange,
                        // which would schedule a search and overwrite searchPage. It is re-added
                        // after the try even when the lookup throws.
                        searchView.setOnQueryTextListener(null);
                        String queryTextPlaceholder;
                        // Reads the title TextView as child 1 of the tab view inside the tab strip
                        // (child 0 of the TabLayout), the same path highlightTab uses.
                        TextView tv = (TextView) ((LinearLayout) ((ViewGroup) tabLayout.getChildAt(0)).getChildAt(position)).getChildAt(1);
                        // Pages are told apart by comparing that title, ignoring case, with the
                        // documents string and then postTabTitle; any other title is handled as
                        // people.
                        if (tv.getText().toString().equalsIgnoreCase(getResources().getString(StringResources.documents)))
                        {
                            queryTextPlaceholder = getString(StringResources.caption_document_search);
                            searchView.setQuery(!TextUtils.isEmpty(documentQuery) ? documentQuery : "", false);
                            searchView.setQueryHint(queryTextPlaceholder);
                        }
                        else if (tv.getText().toString().equalsIgnoreCase(postTabTitle))
                        {
                            queryTextPlaceholder = postQueryHint;
                            searchView.setQuery(!TextUtils.isEmpty(postQuery) ? postQuery : "", false);
                            searchView.setQueryHint(queryTextPlaceholder);
                        }
                        else
                            {
                            queryTextPlaceholder = getString(StringResources.hint_user_search_new);
                            searchView.setQuery(!TextUtils.isEmpty(peopleQuery) ? peopleQuery : "", false);
                            searchView.setQueryHint(queryTextPlaceholder);
                        }
                    }
                    catch (Exception e)
                    {
                    }
                    searchView.setOnQueryTextListener(GlobalSearchFragment.this);
                }
            });
        }
        viewPager.setAdapter(pagerAdapter);
    }

    /**
     * Gives the selected tab's title full opacity and the others 0.6, through the same view path
     * as onPageSelected. A cast or missing-child error is logged and ends the loop.
     */
    private void highlightTab(int position)
    {

        try
        {
            for(int i = 0; i < tabLayout.getTabCount(); i++){
                TextView tv = (TextView) ((LinearLayout) ((ViewGroup) tabLayout.getChildAt(0)).getChildAt(i)).getChildAt(1);

                    if(i == position){
                        tv.setAlpha(1.0f);
                    }else{
                        tv.setAlpha(0.6f);
                    }

            }


        }
        catch (Exception e)
        {
            Utilities.Log(e);
        }
    }

    @Override
    public boolean onQueryTextSubmit(String s)
    {
        // Searches are driven only by text changes; returning false leaves submit to SearchView's
        // default handling.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String s)
    {
        query = s;
        // The page is captured now, not when the runnable fires, so a swipe during the delay does
        // not move the search to another page.
        searchPage = viewPager.getCurrentItem();
        // Removing the pending run before posting again restarts the 800 ms wait on every change,
        // so only a pause that long lets a search through.
        handler.removeCallbacks(searchRunnable);
        lastQueryTime = System.currentTimeMillis();
        handler.postDelayed(searchRunnable, searchDelay);
        return false;
    }

    @Override
    public void onEmptyStateRetry()
    {

    }

    /**
     * Reapplies theme colors to the views found so far; views that are still null are skipped by
     * applyTheme's checks.
     */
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
     * Gives the SearchView's first child a rounded white background before checking its type. If
     * that child is a LinearLayout, its EditText gets black text with a light gray hint, and each
     * ImageView is tinted light gray with SRC_IN. Errors are logged.
     */
    private void styleSearchView(SearchView searchView)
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
