/*
 * Shows an event's attendees as swipeable tabs, one RsvpUsersFragment per RSVP status. onCreate
 * reads the event id, an optional title and a flag from the arguments that newInstance writes.
 * onCreateView then sets the toolbar title, builds the tabs and colours them. The tabs are "going"
 * (status 1), "not going" (status 0) and, unless the flag is set, "maybe" (status 2). The selected
 * tab's text is drawn at full opacity and the others are dimmed, and this is refreshed on every
 * page change.
 */
package app.comments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.cybenex.preferences.NewPreferenceHelper;
import com.cybenex.util.Utilities;

import app.content.ContentBaseViewModel;
import app.feed.FragmentTabAdapter;
import app.helpers.AppHelper;
import app.interaction2.BaseFragment;
import app.resources3.LayoutRes;
import app.resources3.StringResources;
import app.resources3.ViewIds;

/**
 * Attendees fragment list
 */
public class AttendeesFragment extends BaseFragment<ContentBaseViewModel> {

    public ViewPager viewPager;
    public TabLayout tabLayout;
    public FragmentTabAdapter pagerAdapter;
    public RsvpUsersFragment goingFragment;
    public RsvpUsersFragment notGoingFragment;
    public RsvpUsersFragment maybeFragment;
    public int eventId;
    /**
     * When true, the maybe tab is left out and the pager has two pages, although maybeFragment is
     * still created.
     */
    public boolean removeMaybe;
    public String label;

    public AttendeesFragment() {

    }

    /**
     * The bundle keys here must match the ones onCreate reads back. A null or empty label makes
     * onCreateView fall back to the default attendees title.
     */
    public static AttendeesFragment newInstance(final String label, final int id, boolean removeMaybe) {
        AttendeesFragment fragment = new AttendeesFragment();
        Bundle bundle = new Bundle();
        bundle.putString("extra_label", label);
        bundle.putInt("extra_id", id);
        bundle.putBoolean("extra_remove_maybe", removeMaybe);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Needs rootView and the fields set in onCreate, so it runs from onCreateView. The order of
     * addFragment calls fixes the tab order: going at index 0, not going at 1 and maybe at 2.
     */
    private void initTabs() throws Exception {
        viewPager = (ViewPager) rootView.findViewById(ViewIds.viewPager);
        tabLayout = (TabLayout) rootView.findViewById(ViewIds.tabLayout);
        pagerAdapter = new FragmentTabAdapter(getChildFragmentManager());

        // Each status code is paired with its title below: 1 is going, 0 is not going and 2 is
        // maybe.
        goingFragment = RsvpUsersFragment.newInstance(eventId, 1);
        notGoingFragment = RsvpUsersFragment.newInstance(eventId, 0);
        maybeFragment = RsvpUsersFragment.newInstance(eventId, 2);

        pagerAdapter.addFragment(goingFragment, getResources().getString(StringResources.title_going));
        pagerAdapter.addFragment(notGoingFragment, getResources().getString(StringResources.title_not_going));

        if (!removeMaybe) {
            pagerAdapter.addFragment(maybeFragment, getResources().getString(StringResources.maybe));
        }

        viewPager.setAdapter(pagerAdapter);


        // Runs after setAdapter so the tabs are built from the adapter's pages and titles.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setSelectedTabIndicatorColor(getToolbarForegroundColor());
        // The pager opens on its first page, so tab 0 starts highlighted.
        highlightTab(0);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }

            @Override
            public void onPageSelected(int i) {
                highlightTab(i);
            }
        });
    }

    /**
     * Reaches into TabLayout's own view tree: its first child holds one view per tab, and child 1
     * of each tab is taken to be the title TextView. For example, with three tabs and position 1
     * the alphas become 0.6, 1 and 0.6. Any cast or lookup failure is logged and leaves the alphas
     * as they were.
     */
    private void highlightTab(int position) {
        try {
            for (int i = 0; i < tabLayout.getTabCount(); i++) {
                LinearLayout tabView = (LinearLayout) ((ViewGroup) tabLayout.getChildAt(0)).getChildAt(i);

                TextView label = (TextView) tabView.getChildAt(1);

                if (i == position) {
                    label.setAlpha(1);
                } else {
                    label.setAlpha(0.6f);
                }
            }
        } catch (Exception e) {
            Utilities.Log(e);
        }
    }

    private void styleTabs() {
        // tabLayout stays null until initTabs assigns it, so a theme pass before then does
        // nothing.
        if (tabLayout != null) {
            tabLayout.setBackgroundColor(getToolbarBackgroundColor());
            tabLayout.setTabTextColors(getToolbarForegroundColor(), getToolbarForegroundColor());
        }
    }

    @Override
    public void onEmptyStateRetry() {

    }

    @Override
    public void onPermissionDenied(int requestCode) {
    }

    @Override
    public boolean shouldUseToast() {
        return false;
    }

    @Override
    public void applyFragmentTheme() {
        styleTabs();
    }

    @Override
    public int getLayoutId() {
        return LayoutRes.fragment_attendees;
    }

    @Override
    public Class<ContentBaseViewModel> getViewModelClass() {
        return ContentBaseViewModel.class;
    }

    @Override
    public ViewModelProvider.Factory getViewModelFactory() {
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate, so the options-menu flag is in place while the base class
        // initialises.
        setHasOptionsMenu(true);
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            // getInt yields 0 when the key is absent.
            eventId = getArguments().getInt("extra_id");
            if (getArguments().containsKey("extra_label")) {
                label = getArguments().getString("extra_label");
            }

            if (getArguments().containsKey("extra_remove_maybe")) {
                removeMaybe = getArguments().getBoolean("extra_remove_maybe");
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedState) {
        super.onCreateView(inflater, container, savedState);
        // Any failure in title or tab setup is logged, and rootView is still returned, possibly
        // with the tabs only partly built.
        try {
            AppHelper.setAppLanguage(getContext(), NewPreferenceHelper.getLocale(getContext()));
            if (!TextUtils.isEmpty(label)) {
                setToolbarTitle(label);
            } else {
                setToolbarTitle(getContext().getResources().getString(StringResources.title_attendees));
            }
            initTabs();
            styleTabs();
        } catch (Exception e) {
            logException(e);
        }
        return rootView;
    }
}
