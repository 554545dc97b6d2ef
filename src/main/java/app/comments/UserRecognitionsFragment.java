/*
 * Shows a two-tab pager of ContentListFragment pages, received content first and posted content
 * second, for one user named in the arguments. onViewCreated reads the arguments, sets the toolbar
 * title from extra_label and builds the tabs, in that order, because the tab bundles copy userId
 * and userName. Any exception in these steps is logged and leaves the screen without tabs.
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

import com.google.android.material.tabs.TabLayout;
import com.cybenex.util.Utilities;

import app.feed.FragmentTabAdapter;

import app.resources3.LayoutRes;
import app.resources3.StringResources;
import app.resources3.ViewIds;

import app.content.DefaultViewModel;

import app.interaction2.BaseFragment;

public class UserRecognitionsFragment extends BaseFragment<DefaultViewModel> {
    public ViewPager viewPager;
    public TabLayout tabLayout;
    public FragmentTabAdapter adapter;
    public String userName;
    /**
     * Stays 0 when there are no arguments; becomes -1 when arguments exist without
     * extra_content_filter_userid.
     */
    public int userId;
    public String label;
    public View rootView22;

    public UserRecognitionsFragment() {
    }

    @Override
    public int getLayoutId() {
        return LayoutRes.fragment_user_recognitions;
    }

    @Override
    public void onPermissionDenied(int permission) {

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Enables the fragment's options menu so toolbar items reach onOptionsItemSelected.
        setHasOptionsMenu(true);
    }

    @Override
    public boolean shouldUseToast() {
        return false;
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
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.rootView22 = view;
        try {
            loadArguments();
            setToolbarTitle(label);
            setupViewPager();
        } catch (Exception e) {
            logException(e);
        }

    }

    private void loadArguments() throws Exception {
        if (getArguments() != null) {
            // With arguments lacking the id, userId becomes -1, which passes the userId != 0
            // checks below and is forwarded to both pages; only the no-arguments case, where
            // userId is still 0, leaves the key out.
            userId = getArguments().getInt("extra_content_filter_userid", -1);
            userName = getArguments().getString("extra_user_name");
            label = getArguments().getString("extra_label");

            // some additional safety provision
            if (TextUtils.isEmpty(userName)) {
                // A null or empty name becomes "", so whenever arguments exist the pages receive a
                // non-null extra_user_name.
                userName = "";
            }

        }
    }

    private void setupViewPager() throws Exception {
        viewPager = rootView22.findViewById(ViewIds.viewPager);
        tabLayout = rootView22.findViewById(ViewIds.tabLayout);
        adapter = new FragmentTabAdapter(getChildFragmentManager());
        // Adding Fragments
        Bundle bundle = new Bundle();
        bundle.putString("extra_label", getString(StringResources.posted));
        bundle.putString("extra_user_name", userName);
        // The posted and received bundles differ only in extra_label and extra_content_filter, 1
        // here and 2 for received; sort, posted_by, user name and user id are the same.
        bundle.putInt("extra_content_sort", 1);
        bundle.putInt("extra_posted_by", 0);
        bundle.putBoolean("extra_from_user_recognition", true);
        bundle.putInt("extra_content_filter", 1);

        if (userId != 0) {
            bundle.putInt("extra_content_filter_userid", userId);
        }
        ContentListFragment postedFragment = ContentListFragment.newInstanceFromBundle(bundle);

        Bundle receivedBundle = new Bundle();
        receivedBundle.putString("extra_label", getString(StringResources.received));
        receivedBundle.putString("extra_user_name", userName);
        receivedBundle.putInt("extra_content_sort", 1);
        receivedBundle.putInt("extra_posted_by", 0);
        receivedBundle.putBoolean("extra_from_user_recognition", true);
        receivedBundle.putInt("extra_content_filter", 2);

        if (userId != 0) {
            receivedBundle.putInt("extra_content_filter_userid", userId);
        }

        ContentListFragment receivedFragment = ContentListFragment.newInstanceFromBundle(receivedBundle);


        // Received is added first, so it is tab index 0 and the page shown first; posted is index
        // 1.
        adapter.addFragment(receivedFragment, getString(StringResources.received));
        adapter.addFragment(postedFragment, getString(StringResources.posted));
        // Adding adapter to pager
        viewPager.setAdapter(adapter);

        // Bind the tabs to the ViewPager
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setBackgroundColor(getToolbarBackgroundColor());
        tabLayout.setTabTextColors(getToolbarForegroundColor(), getToolbarForegroundColor());
        tabLayout.setSelectedTabIndicatorColor(getToolbarForegroundColor());

        // Runs after setupWithViewPager has created the tab views; later selections are
        // highlighted by the page listener.
        highlightTab(0);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                highlightTab(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // nothing
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

    }

    private void highlightTab(int index) {
        try {
            // highlight the selected tab
            for (int i = 0; i < tabLayout.getTabCount(); i++) {
                //noinspection ConstantConditions
                TextView tvTitle = (TextView) ((LinearLayout) ((ViewGroup) tabLayout.getChildAt(0)).getChildAt(i)).getChildAt(1);
                // With two tabs and index 0, the received title is fully opaque and the posted
                // title dimmed to 0.6; a tab hierarchy that does not match the casts above throws
                // and is only logged.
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

    public static UserRecognitionsFragment newInstance(Bundle bundle) {
        UserRecognitionsFragment fragment = new UserRecognitionsFragment();
        // Arguments are attached before the fragment is added so onViewCreated can read them
        // through getArguments.
        fragment.setArguments(bundle);
        return fragment;
    }
}
