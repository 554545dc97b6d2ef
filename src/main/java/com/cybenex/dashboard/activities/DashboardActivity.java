package com.cybenex.dashboard.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.util.Pair;
import androidx.core.view.GravityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProvider;

import com.cybenex.ahbottomnavigation.AHBottomNavigation;
import com.cybenex.ahbottomnavigation.AHBottomNavigationItem;
import com.cybenex.app.activities.TermsOfServiceActivity;
import com.cybenex.base.BaseActivity;
import com.cybenex.notifications.NotificationHandlerActivity;
import com.cybenex.pushnotification.jsonmodels.CampaignTrackingResult;
import com.cybenex.base.ShareIntentData;
import com.cybenex.content.new_models.Content;
import com.cybenex.dashboard.fragments.HomeFragment;
import com.cybenex.dashboard.fragments.NotificationsFragment;
import com.cybenex.dashboard.fragments.RecognitionFragment;
import com.cybenex.dashboard.fragments.SocialFeedTabFragment;
import com.cybenex.dashboard.newmodels.NotificationChatCount;
import com.cybenex.dashboard.newmodels.appTermsOfServiceModels.AppTermsOfService;
import com.cybenex.dashboard.newmodels.appstylemodels.AppStyle;
import com.cybenex.dashboard.viewmodels.DashboardViewModel;
import com.cybenex.deeplinking.DeepLinkHandler;
import com.cybenex.hechat.activities.ChatNewActivity;
import com.cybenex.hechat.fragments.ChatListingFragment;
import com.cybenex.hechat.new_models.Message;
import com.cybenex.preferences.NewPreferenceHelper;
import com.cybenex.settings.activities.EditProfileInitialActivity;
import com.cybenex.socialfeed.activities.PostFeedActivityNew;
import com.cybenex.users.activities.AppUpdaterService;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.chatbot.ChatbotWebFragment;
import app.interaction2.BaseFragment;
import app.resources3.HubUtils;
import app.resources3.LayoutRes;
import app.resources3.ViewIds;
import com.cybenex.dashboard.customviews.CustomDrawerLayout;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Completable;
import navigation.TabItem;
import listeners.OnListItemClickListener;

/**
 * The main screen after login. It hosts the bottom tabs (0 content, 1 feed, 2 chat,
 * 3 recognition, 4 notifications, 5 AI bot) built by DashboardViewModel, the drawer with the
 * profile, and the fragments opened from the tabs. Tab badges follow the poll and chat counts.
 */
public class DashboardActivity extends BaseActivity<DashboardViewModel> implements BaseFragment.SharedElementListener,
        OnListItemClickListener {

    public AHBottomNavigation bottomNavigation;
    public ArrayList<TabItem> tabs = new ArrayList<>();
    public Fragment currentFragment;
    public int selectedTabId = -1;

    /**
     * True while the tutorial overlay may still be shown; cleared while it is on screen.
     */
    public boolean canShowPrompts = true;
    public boolean todayWishPending;
    public boolean mentionOpenPending;

    /**
     * Set to true once the tutorial is dismissed, so the dashboard refreshes.
     */
    public final MutableLiveData<Boolean> refreshTrigger = new MutableLiveData<>();

    /**
     * Launches the QR scanner (HubUtils.launchCamera); the scanned code is opened as the scanner
     * opens it.
     */
    public final ActivityResultLauncher<Intent> activityResultLauncher =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                    result -> QRScannerActivity.openResult(this, result));

    public final ActivityResultLauncher<Intent> permissionRequest =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            });

    public static MutableLiveData<Boolean> getRefreshTrigger(DashboardActivity activity) {
        return activity.refreshTrigger;
    }

    public static void stopLoadingOnUi(DashboardActivity activity) {
        activity.runOnUiThread(() -> activity.showLoader(false));
    }

    public static boolean getCanShowPrompts(DashboardActivity activity) {
        return activity.canShowPrompts;
    }

    public static void setCanShowPrompts(DashboardActivity activity, boolean canShow) {
        activity.canShowPrompts = canShow;
    }

    public static AHBottomNavigation getBottomNavigation(DashboardActivity activity) {
        return activity.bottomNavigation;
    }

    public static DashboardViewModel getViewModelForCount(DashboardActivity activity) {
        return activity.viewModel;
    }

    public static void setTodayWishPending(DashboardActivity activity, boolean pending) {
        activity.todayWishPending = pending;
    }

    public static void reportCountError(DashboardActivity activity, Throwable e) {
        activity.logException(e);
    }

    @Override
    public int getLayoutId() {
        return LayoutRes.activity_dashboard;
    }

    @Override
    public Class<DashboardViewModel> getViewModelClass() {
        return DashboardViewModel.class;
    }

    @Override
    public ViewModelProvider.Factory getViewModelFactory() {
        return null;
    }

    public DashboardViewModel getViewModel() {
        return viewModel;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            bottomNavigation = findViewById(ViewIds.bottom_navigation_dashboard);
            bottomNavigation.setOnTabSelectedListener((position, wasSelected) -> onTabSelected(position, wasSelected));
            observeDashboard();
            viewModel.buildTabs(this, tabs);
            viewModel.loadStyle();
            viewModel.loadHomeData(NewPreferenceHelper.tenantKey);
            viewModel.loadContentList();
            readMilestoneExtras(getIntent());
            readSignInExtras(getIntent());
        } catch (Exception e) {
            logException(e);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        readMilestoneExtras(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Drops any running poll and starts a new loop, with this model as socket notifier.
            viewModel.releaseResources();
            viewModel.loadChatCount();
            AppUpdaterService.enqueueUpdateCheck(this, new Intent());
        } catch (Exception e) {
            logException(e);
        }
    }

    private void observeDashboard() {
        viewModel.getTabsData().observe(this, this::setupTabs);
        viewModel.getChatCountData().observe(this, this::onChatCount);
        viewModel.getTermsData().observe(this, this::onTermsLoaded);
        viewModel.getContentData().observe(this, this::openContent);
        viewModel.getContentListData().observe(this, wishes -> new TodayWishObserver(this).onSuccess(new ArrayList<>(wishes)));
        viewModel.getStyleData().observe(this, style -> {
            saveStyleColors(style);
            saveHubSetting("app_dynamic_style", new Gson().toJson(style));
        });
        viewModel.getHubData().observe(this, hub -> {
            NewPreferenceHelper.saveAppHub(this, hub);
            openSignInLink(getIntent());
        });
        viewModel.getPermissionsData().observe(this, permissions ->
                saveHubSetting(HubUtils.KEY_APP_PERMISSIONS, new Gson().toJson(permissions)));
        viewModel.getRefreshFlag().observe(this, refresh -> {
            if (refresh != null && refresh) {
                refreshDashboard();
            }
        });
        refreshTrigger.observe(this, refresh -> {
            if (refresh != null && refresh) {
                refreshDashboard();
            }
        });
    }

    /**
     * Stores the hub's header and button colours under the keys that the toolbars, buttons and
     * tours read (ToolbarTheme.loadStyles).
     */
    private void saveStyleColors(AppStyle style) {
        HashMap<String, String> colors = new HashMap<>();
        colors.put("app_toolbar_background_color", style.getAppHeaderBackgroundColor());
        colors.put("app_toolbar_foreground_color", style.getAppHeaderForegroundColor());
        colors.put("app_button_background_color", style.getButtonBackgroundColor());
        colors.put("app_button_foreground_color", style.getButtonForegroundColor());
        NewPreferenceHelper.saveStyleHashMap(this, new Gson().toJson(colors));
    }

    /**
     * Stores a hub setting as it came from the backend (the style, whose labels give the tab
     * titles, or the permissions, which give the tabs) and builds the tabs again from it.
     */
    private void saveHubSetting(String key, String json) {
        try {
            NewPreferenceHelper.saveStringValue(this, key, json);
            NewPreferenceHelper.loadAppStyle(this);
            viewModel.buildTabs(this, tabs);
        } catch (Exception e) {
            logException(e);
        }
    }

    /**
     * What the sign-in hands on: a first sign-in completes the profile first; an image or video
     * shared into the app opens the post composer with it (a link waits for the hub: openSignInLink).
     */
    private void readSignInExtras(Intent intent) {
        if (intent.getBooleanExtra("is_first_login", false)) {
            EditProfileInitialActivity.startEditProfile(this, true, null);
        }
        ShareIntentData shared = intent.getParcelableExtra("extra_param_result_key");
        if (shared == null || shared.getAction() == null) {
            return;
        }
        if (!Intent.ACTION_VIEW.equals(shared.getAction()) || shared.getData() == null) {
            Intent post = new Intent(this, PostFeedActivityNew.class);
            post.putExtra("extra_param_result_key", shared);
            startActivity(post);
        }
    }

    /**
     * A link opened from outside the app is routed in it once the hub is stored, since a route
     * checks the hub's features (the chat's); it is taken off the intent, so it is routed once.
     */
    private void openSignInLink(Intent intent) {
        ShareIntentData shared = intent.getParcelableExtra("extra_param_result_key");
        if (shared != null && Intent.ACTION_VIEW.equals(shared.getAction()) && shared.getData() != null) {
            intent.removeExtra("extra_param_result_key");
            DeepLinkHandler.openUrl(this, shared.getData().toString(), "dashboard", new DeepLinkHandler.LinkCallback() {
                @Override
                public void onInternalLink(String url) {
                    HubUtils.openWebView(DashboardActivity.this, url, null, false, false);
                }

                @Override
                public void onExternalLink(String url) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                }
            });
        }
    }

    /**
     * A push for upcoming milestones (TYPE 1 with ACTION_EXIST) switches to the recognition tab
     * once the tabs are in place; any other campaign continued from a push tapped while the app
     * was away goes on to NotificationHandlerActivity, which opens it as a tap in the app does.
     */
    private void readMilestoneExtras(Intent intent) {
        CampaignTrackingResult campaign = intent == null ? null : intent.getParcelableExtra("CAMPAIGN_TRACKING_RESULT");
        String action = campaign == null ? null : campaign.getData().getCampaign().getAction();
        if (campaign != null && intent.getIntExtra("TYPE", 0) == 1 && (action == null || !action.replace("m-", "").equalsIgnoreCase("upcoming"))) {
            startActivity(new Intent(this, NotificationHandlerActivity.class).putExtras(intent));
        } else if (intent != null && intent.getIntExtra("TYPE", 0) == 1 && intent.getBooleanExtra("ACTION_EXIST", false)) {
            Completable.timer(1, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new UpcomingMilestoneObserver(this, "upcoming"));
        }
    }

    /**
     * Rebuilds the bottom navigation from the tab list and keeps the selected tab when it is
     * still there; otherwise the first tab opens.
     */
    public void setupTabs(ArrayList<TabItem> newTabs) {
        if (newTabs == null || newTabs.isEmpty()) {
            return;
        }
        tabs = newTabs;
        bottomNavigation.removeAllItems();
        for (TabItem tab : tabs) {
            bottomNavigation.addItem(new AHBottomNavigationItem(tab.getTitle(), tab.getIcon()));
        }
        int position = indexOfTab(selectedTabId);
        if (position < 0) {
            position = 0;
        }
        bottomNavigation.setCurrentItem(position, false);
        // The hub's settings arrive one by one and each builds the tabs again: a tab that is
        // already shown stays as it is.
        if (currentFragment == null || tabs.get(position).getId() != selectedTabId) {
            openTab(tabs.get(position));
        }
    }

    public boolean onTabSelected(int position, boolean wasSelected) {
        if (position < 0 || position >= tabs.size()) {
            return false;
        }
        if (!wasSelected) {
            openTab(tabs.get(position));
        }
        return true;
    }

    /**
     * Shows the fragment of a tab, clearing whatever was opened on top of the previous tab.
     */
    public void openTab(TabItem tab) {
        Fragment fragment = createTabFragment(tab.getId(), indexOfTab(tab.getId()));
        if (fragment == null) {
            return;
        }
        selectedTabId = tab.getId();
        updateBadge(tab.getId(), false);
        getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        // The tab shown so far goes first: its view models, as they clear, cancel the app's shared
        // Rx calls (DisposableManager), which would take the new tab's header and loads with them.
        Fragment shown = getSupportFragmentManager().findFragmentById(ViewIds.framelayout_fragment_container);
        if (shown != null) {
            getSupportFragmentManager().beginTransaction().remove(shown).commitNow();
        }
        currentFragment = fragment;
        replaceFragment(ViewIds.framelayout_fragment_container, fragment, String.valueOf(tab.getId()));
        // A tab's fragment loads when it is shown (onHiddenChanged), as between tabs shown and hidden.
        getSupportFragmentManager().executePendingTransactions();
        fragment.onHiddenChanged(false);
    }

    private Fragment createTabFragment(int tabId, int position) {
        switch (tabId) {
            case 0:
                return HomeFragment.newInstance(position);
            case 1:
                return SocialFeedTabFragment.newInstance(position);
            case 2:
                return ChatListingFragment.Companion.newInstanceWithTab(position);
            case 3:
                return RecognitionFragment.newInstance(position);
            case 4:
                return NotificationsFragment.newInstance(position);
            case 5:
                return ChatbotWebFragment.newInstance(position, false);
            default:
                return null;
        }
    }

    public int indexOfTab(int tabId) {
        for (int i = 0; i < tabs.size(); i++) {
            if (tabs.get(i).getId() == tabId) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Selects the tab with this id, if the dashboard shows it.
     */
    public void selectTab(int tabId) {
        int position = indexOfTab(tabId);
        if (position > -1) {
            bottomNavigation.setCurrentItem(position);
        }
    }

    /**
     * Shows or clears the dot on the tab with this id.
     */
    public void updateBadge(int tabId, boolean show) {
        int position = indexOfTab(tabId);
        if (position > -1 && bottomNavigation != null) {
            bottomNavigation.setNotification(show ? " " : "", position);
        }
    }

    private void onChatCount(NotificationChatCount count) {
        if (count == null) {
            return;
        }
        int chatPosition = indexOfTab(2);
        if (chatPosition > -1) {
            bottomNavigation.setNotification(count.getChatMessageCount() > 0 ? String.valueOf(count.getChatMessageCount()) : "", chatPosition);
        }
        int notificationPosition = indexOfTab(4);
        if (notificationPosition > -1) {
            bottomNavigation.setNotification(count.getNotificationCount() > 0 ? String.valueOf(count.getNotificationCount()) : "", notificationPosition);
        }
    }

    /**
     * Terms not yet accepted open the terms screen on top of the dashboard.
     */
    private void onTermsLoaded(AppTermsOfService terms) {
        if (terms != null && !terms.isAccepted()) {
            startActivity(new Intent(this, TermsOfServiceActivity.class));
        }
    }

    private void openContent(Content content) {
        if (content == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putParcelable("extra_content", content);
        AppContentActivity.start(this, AppContentActivity.ScreenType.CONTENT_DETAILS, bundle);
    }

    /**
     * Switches to the recognition tab after a short delay, so a tab list still being built is in
     * place first.
     */
    public void selectRecognitionTabDelayed() {
        new Handler(Looper.getMainLooper()).postDelayed(() -> selectTab(3), 500);
    }

    /**
     * Opens the recognition tab, where the upcoming milestones are listed.
     */
    public void showMilestones() {
        selectTab(3);
    }

    /**
     * Called by a tab once its list is laid out; the tutorial overlay may then be shown.
     */
    public void onContentLaidOut() {
        if (canShowPrompts) {
            new Handler(Looper.getMainLooper()).post(new DelayedTutorialTask(this));
        }
    }

    /**
     * Reloads the hub, the permissions and the tabs.
     */
    public void refreshDashboard() {
        try {
            viewModel.loadHomeData(NewPreferenceHelper.tenantKey);
            viewModel.buildTabs(this, tabs);
        } catch (Exception e) {
            logException(e);
        }
    }

    public Fragment getCurrentFragment() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(ViewIds.framelayout_fragment_container);
        return fragment != null ? fragment : currentFragment;
    }

    /**
     * Opens a fragment above the current tab, with the given shared views, on the back stack.
     */
    @Override
    public void onSharedElements(Fragment fragment, List<Pair<View, String>> sharedElements) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (sharedElements != null) {
            for (Pair<View, String> element : sharedElements) {
                transaction.addSharedElement(element.first, element.second);
            }
        }
        // The tab's fragment is hidden under the new one, not replaced, so Back shows its list
        // as it was rather than making its view again.
        Fragment shown = getSupportFragmentManager().findFragmentById(ViewIds.framelayout_fragment_container);
        if (shown != null) {
            transaction.hide(shown);
        }
        transaction.add(ViewIds.framelayout_fragment_container, fragment)
                .addToBackStack(fragment.getClass().getSimpleName())
                .commit();
        currentFragment = fragment;
    }

    @Override
    public void onRetry() {
        refreshDashboard();
    }

    @Override
    public void showLoader(boolean isLoading) {
        if (progressBar != null) {
            progressBar.setVisibility(isLoading ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onSocketConnectedUi() {
    }

    @Override
    public void onSocketReconnectingUi() {
    }

    @Override
    public boolean shouldShowToast() {
        return true;
    }

    @Override
    public void onPermissionGranted(int requestCode) {
        Fragment fragment = getCurrentFragment();
        if (fragment instanceof BaseFragment) {
            ((BaseFragment<?>) fragment).onPermissionDenied(requestCode);
        }
    }

    /**
     * Opens the chat of a clicked row of the Chats tab, as the list's tap does.
     */
    @Override
    public void onItemClick(Message message) {
        ChatNewActivity.start(this, message, null);
    }

    /**
     * Opens the navigation drawer (the profile side menu).
     */
    public void openDrawer() {
        CustomDrawerLayout drawerLayout = findViewById(ViewIds.drawer_layout);
        if (drawerLayout != null) {
            drawerLayout.openDrawer(GravityCompat.START);
        }
    }

}
