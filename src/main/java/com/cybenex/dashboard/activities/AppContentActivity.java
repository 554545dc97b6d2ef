package com.cybenex.dashboard.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;

import com.cybenex.base.BaseActivity;

import java.util.List;

import app.display.AppContentViewModel;
import app.display.AppContentViewModelFactory;
import app.interaction2.BaseFragment;
import com.cybenex.hechat.activities.ChatNewActivity;
import com.cybenex.hechat.new_models.Message;
import listeners.OnListItemClickListener;
import app.resources3.LayoutRes;
import app.resources3.ViewIds;

/**
 * Hosts one screen outside the dashboard tabs. The screen type and its arguments come with the
 * intent; AppContentViewModel picks the fragment for them. Fragments opened from that screen
 * stack on top of it.
 */
public class AppContentActivity extends BaseActivity<AppContentViewModel> implements BaseFragment.SharedElementListener,
        OnListItemClickListener {

    /**
     * The screens this activity can show.
     */
    public enum ScreenType {
        USER_DETAILS,
        CONTENT_DETAILS,
        SOCIAL_FEED_DETAILS,
        SOCIAL_CHANNEL,
        SOCIAL_FEED_LIST,
        CHAT_LIST,
        NOTIFICATION_CONFIGURATION,
        LEADER_BOARD_DETAILS,
        SURVEY_SUMMARY,
        SURVEY_SUBMISSION,
        SURVEY_DETAILS,
        REWARD_DETAILS,
        CLAIMED_REWARD_DETAILS,
        TANGO_REWARD,
        USER_POSTS,
        MY_BOOKMARKS,
        USER_APPROVALS,
        EDIT_ADDRESS,
        AUTH_DISPLAY,
        AUTH_DISPLAY_CREATE,
        MY_TEAM,
        USER_RECOGNITIONS,
        CLAIMED_REWARD_LIST,
        ABOUT_SCREEN,
        PUBLIC_ABOUT_SCREEN,
        TERMS_OF_SERVICE,
        PUBLIC_TERMS_OF_SERVICE,
        REFER_APP,
        REWARD_LIST,
        WATCH_LIVE,
        CONTENT_DOCUMENT,
        CONTENT_DOCUMENT_DEEP_LINK,
        MILESTONE_LIST,
        MILESTONE_DETAIL,
        CAMPAIGN,
        MENU,
        DEEP_LINK_RESOLVER
    }

    public static final String EXTRA_SCREEN_TYPE = "type_to_open_screen";

    /**
     * Launches the QR scanner (HubUtils.launchCamera); the scanned code is opened as the scanner
     * opens it.
     */
    public final ActivityResultLauncher<Intent> activityResultLauncher =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                    result -> QRScannerActivity.openResult(this, result));

    public static Intent newIntent(Context context, ScreenType screenType, Bundle arguments) {
        Intent intent = new Intent(context, AppContentActivity.class);
        intent.putExtra(EXTRA_SCREEN_TYPE, screenType);
        if (arguments != null) {
            intent.putExtras(arguments);
        }
        return intent;
    }

    /**
     * Opens the screen of this type with the given arguments.
     */
    public static void start(Context context, ScreenType screenType, Bundle arguments) {
        context.startActivity(newIntent(context, screenType, arguments));
    }

    /**
     * Like start, with intent flags added (NEW_TASK when started from outside an activity).
     */
    public static void start(Context context, int flags, ScreenType screenType, Bundle arguments) {
        Intent intent = newIntent(context, screenType, arguments);
        intent.addFlags(flags);
        context.startActivity(intent);
    }

    public static void launch(Context context, ScreenType screenType, Bundle arguments) {
        start(context, screenType, arguments);
    }

    public static void launch(Context context, int flags, ScreenType screenType, Bundle arguments) {
        start(context, flags, screenType, arguments);
    }

    public static void launchWithFlags(Context context, int flags, ScreenType screenType, Bundle arguments) {
        start(context, flags, screenType, arguments);
    }

    public static void launchScreen(Context context, ScreenType screenType, Bundle arguments) {
        start(context, screenType, arguments);
    }

    public static void open(Context context, ScreenType screenType, Bundle arguments) {
        start(context, screenType, arguments);
    }

    public static void openScreen(Context context, ScreenType screenType, Bundle arguments) {
        start(context, screenType, arguments);
    }

    public static void openScreen(Context context, int flags, ScreenType screenType, Bundle arguments) {
        start(context, flags, screenType, arguments);
    }

    /**
     * Opens the screen so that its result comes back to the activity under requestCode.
     */
    public static void openScreenForResult(Activity activity, ScreenType screenType, Bundle arguments, int requestCode) {
        activity.startActivityForResult(newIntent(activity, screenType, arguments), requestCode);
    }

    @Override
    public int getLayoutId() {
        return LayoutRes.activity_app_content;
    }

    @Override
    public Class<AppContentViewModel> getViewModelClass() {
        return AppContentViewModel.class;
    }

    @Override
    public ViewModelProvider.Factory getViewModelFactory() {
        ScreenType screenType = (ScreenType) getIntent().getSerializableExtra(EXTRA_SCREEN_TYPE);
        return new AppContentViewModelFactory(getApplication(), screenType, getIntent().getExtras(), this);
    }

    /**
     * The screen's fragment is added once; after a recreation the fragment manager restores it.
     * A screen type without a fragment is logged and the activity closes.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            try {
                Fragment fragment = viewModel.createFragment();
                replaceFragment(ViewIds.framelayout_fragment_container, fragment, fragment.getClass().getSimpleName());
            } catch (Exception e) {
                logException(e);
                finish();
            }
        }
    }

    /**
     * Opens a fragment above the current one, with the given shared views, on the back stack.
     */
    @Override
    public void onSharedElements(Fragment fragment, List<Pair<View, String>> sharedElements) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (sharedElements != null) {
            for (Pair<View, String> element : sharedElements) {
                transaction.addSharedElement(element.first, element.second);
            }
        }
        transaction.replace(ViewIds.framelayout_fragment_container, fragment)
                .addToBackStack(fragment.getClass().getSimpleName())
                .commit();
    }

    public Fragment getCurrentFragment() {
        return getSupportFragmentManager().findFragmentById(ViewIds.framelayout_fragment_container);
    }

    @Override
    public void onRetry() {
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

    /**
     * Opens the chat of a clicked row of the chat list shown here, as the list's tap does.
     */
    @Override
    public void onItemClick(Message message) {
        ChatNewActivity.start(this, message, null);
    }

    @Override
    public void onPermissionGranted(int requestCode) {
        Fragment fragment = getCurrentFragment();
        if (fragment instanceof BaseFragment) {
            ((BaseFragment<?>) fragment).onPermissionDenied(requestCode);
        }
    }
}
