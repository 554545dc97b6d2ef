/*
 * Shows the comments and likes for one content item about a user milestone, as up to two tabs in a
 * ViewPager under a toolbar that shows the user's avatar, name and milestone label. A caller
 * builds the launch Intent with launch, which copies known keys out of a Bundle. onCreate then
 * runs readIntentExtras, setupToolbar, initViews and registerBackHandler in that order, since each
 * later step reads the fields the earlier ones fill. Back taps, the Up button and the system back
 * gesture all pass through the back dispatcher, whose callback finishes the activity.
 */
package com.cybenex.dashboard.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager.widget.ViewPager;

import androidx.activity.OnBackPressedCallback;

import com.google.android.material.tabs.TabLayout;
import com.cybenex.base.BaseActivity;
import com.cybenex.base.model.UserData;
import com.cybenex.content.new_models.Content;
import com.cybenex.customview.UserProfileImageView;
import com.cybenex.deeplinking.DeepLinkHandler;
import com.cybenex.preferences.NewPreferenceHelper;
import com.cybenex.socialfeed.models.socialfeeddetails.SocialFeedDataModel;
import com.cybenex.util.Utilities;

import app.comments.CommentsFragment;
import app.comments.LikeFragment;
import app.content.SimpleViewModel;
import app.helpers.AppHelper;
import app.helpers.TimeFormatter;
import app.resources3.ColorIds;
import app.resources3.LayoutRes;
import app.resources3.StringResources;
import app.resources3.ViewIds;
import app.toolbar.ToolbarTheme;
import clicks.DebouncedClickListener;
import ui.adapters.TabPagerAdapter;

import java.util.HashMap;

@SuppressWarnings("ALL")
public class RecognitionCommentsAndLikesActivity extends BaseActivity<SimpleViewModel> implements View.OnClickListener {

    public RelativeLayout mainLayout;
    public ViewPager viewPager;
    public TabLayout tabLayout;
    public TabPagerAdapter pagerAdapter;
    public ImageView backButton;
    /**
     * Item id sent to both fragments; -1 only when the intent lacks "extra_id", which cannot
     * happen for intents built by launch.
     */
    public Integer contentId;
    /**
     * Whether the comments fragment lets the user write; forced to false whenever comments are not
     * shown at all.
     */
    public boolean canComment;
    public boolean showComments;
    public boolean isForComment; //contains state that which fragment to be shown
    public boolean canLike;
    public boolean isLiked;
    /**
     * Milestone type that setupToolbar compares with the DeepLinkHandler milestone values; -1 when
     * the caller gave none.
     */
    public int contentType;
    public int notificationCommentId;
    public int pageNumber;
    /**
     * Caller's color, else the default blue, then replaced by the theme's toolbar background when
     * that style exists; used for the toolbar, tab bar and status bar.
     */
    public int toolbarColor;
    public boolean titleClickEnabled;
    /**
     * Avatar URL of the shown user, or empty when there is no user; passed to the comments
     * fragment.
     */
    public String userKey = "";
    public UserData user;
    public Content content;
    public String label;
    /**
     * "First Last" of the content's creator; stays null when content or its creator is missing.
     */
    public String contentUserName;
    public TextView actionView;
    /**
     * Decides whether the likes tab is titled "celebrating" (date is today) or "celebrated".
     */
    public String recognizedDate;

    /**
     * Parsed from "extra_from" with valueOf, so the extra must spell a constant name exactly.
     */
    public enum OriginType {
        CONTENT,
        FEED
    }


    /**
     * Null when "extra_from" is empty or absent, in which case onClick's action branch does
     * nothing.
     */
    public OriginType origin;

    /**
     * Builds the Intent from the caller's Bundle, which must not be null. Optional objects, the
     * milestone name, the toolbar color and the date are copied only when present, so the
     * receiver's own defaults apply otherwise.
     */
    public static void launch(Activity activity, Bundle data) throws Exception {

        Intent intent = new Intent(activity, RecognitionCommentsAndLikesActivity.class);
        if (data.containsKey("extra_content")) {
            intent.putExtra("extra_content", (Content) data.getParcelable("extra_content"));
        }
        // getBoolean yields false for a missing key, so an omitted like state arrives as "not
        // liked".
        intent.putExtra("extra_is_liked", data.getBoolean("extra_is_liked"));
        // getInt yields 0 for a missing key, so the Intent always holds "extra_id" and
        // readIntentExtras' -1 default is never reached for intents made here.
        intent.putExtra("extra_id", data.getInt("extra_id"));
        // Missing notification comment id and page number are sent as -1, not as readIntentExtras'
        // fallback of 0.
        intent.putExtra("notification_comment_id", data.getInt("notification_comment_id", -1));
        intent.putExtra("page_number", data.getInt("page_number", -1));
        intent.putExtra("extra_is_for_comment", data.getBoolean("extra_is_for_comment"));
        intent.putExtra("extra_from", data.getString("extra_from"));
        // Each permission flag is written explicitly, false when absent, so the receiver sees
        // every flag set.
        if (data.containsKey("extra_can_comment")) {
            intent.putExtra("extra_can_comment", data.getBoolean("extra_can_comment"));
        } else {
            intent.putExtra("extra_can_comment", false);
        }
        if (data.containsKey("extra_can_like")) {
            intent.putExtra("extra_can_like", data.getBoolean("extra_can_like"));
        } else {
            intent.putExtra("extra_can_like", false);
        }
        if (data.containsKey("extra_can_view_comment")) {
            intent.putExtra("extra_can_view_comment", data.getBoolean("extra_can_view_comment"));
        } else {
            intent.putExtra("extra_can_view_comment", false);
        }
        // -1 when absent, matching the fallback readIntentExtras uses.
        if (data.containsKey("CONTENT_TYPE")) {
            intent.putExtra("CONTENT_TYPE", data.getInt("CONTENT_TYPE", -1));
        } else {
            intent.putExtra("CONTENT_TYPE", -1);
        }
        if (data.containsKey("extra_milestone_name")) {
            intent.putExtra("extra_milestone_name", data.getString("extra_milestone_name"));
        }

        intent.putExtra("extra_label", data.getString("extra_label"));
        intent.putExtra("extra_title_click_enable", data.getBoolean("extra_title_click_enable", false));
        if (data.containsKey("extra_user")) {
            intent.putExtra("extra_user", (UserData) data.getParcelable("extra_user"));
        }

        if (data.containsKey("extra_toolbar_color")) {
            intent.putExtra("extra_toolbar_color", data.getInt("extra_toolbar_color"));
        }
        if (data.containsKey("extra_recognized_date")) {
            intent.putExtra("extra_recognized_date", data.getString("extra_recognized_date"));
        }
        activity.startActivity(intent);
    }

    /**
     * All reads happen only when the Intent carries extras; without them the fields keep their
     * initial values and initHomeToolbar is not called.
     */
    private void readIntentExtras() {
        if (getIntent().getExtras() != null) {
            contentId = getIntent().getIntExtra("extra_id", -1);
            isForComment = getIntent().getBooleanExtra("extra_is_for_comment", false);
            canComment = getIntent().getBooleanExtra("extra_can_comment", false);
            canLike = getIntent().getBooleanExtra("extra_can_like", false);
            isLiked = getIntent().getBooleanExtra("extra_is_liked", false);
            notificationCommentId = getIntent().getIntExtra("notification_comment_id", 0);
            pageNumber = getIntent().getIntExtra("page_number", 0);
            // Comments are shown when the caller allows writing them or, through
            // "extra_can_view_comment" (false when the caller's bundle lacks it), viewing them.
            showComments = canComment || getIntent().getBooleanExtra("extra_can_view_comment", false);
            contentType = getIntent().getIntExtra("CONTENT_TYPE", -1);
            titleClickEnabled = getIntent().getBooleanExtra("extra_title_click_enable", false);
            content = getIntent().getParcelableExtra("extra_content");
            user = getIntent().getParcelableExtra("extra_user");

            // Fallback color used only when the caller sent none; initHomeToolbar may still
            // replace it.
            toolbarColor = getIntent().getIntExtra("extra_toolbar_color", getResources().getColor(ColorIds.blue_default));

            if (!showComments) {
                canComment = false;
            }
            label = getIntent().getStringExtra("extra_label");

            if(content != null && content.getCreatedBy() != null){
                contentUserName = content.getCreatedBy().getFirstName() + " " + content.getCreatedBy().getLastName();
            }
            String from = getIntent().getStringExtra("extra_from");
            recognizedDate = getIntent().getStringExtra("extra_recognized_date");
            // "CONTENT" or "FEED" only; any other non-empty value makes valueOf throw, which lands
            // in onCreate's catch and skips the toolbar, view and back-handler setup.
            if (!TextUtils.isEmpty(from)) {
                origin = RecognitionCommentsAndLikesActivity.OriginType.valueOf(from);
            }
            // Runs after the caller's color is read, so a theme toolbar background overrides
            // "extra_toolbar_color".
            initHomeToolbar();
        }
    }

    /**
     * Color.parseColor throws IllegalArgumentException for a malformed style value, which
     * propagates to onCreate's catch.
     */
    private void initHomeToolbar() {
        HashMap<String, String> styleValues = ToolbarTheme.loadStyles(this);
        if (styleValues != null
                && styleValues.containsKey("app_toolbar_background_color")) {
            toolbarColor = Color.parseColor(styleValues.get("app_toolbar_background_color"));
        }
        if (styleValues != null) {
            styleValues.containsKey("app_toolbar_foreground_color");
        }
    }

    /**
     * Looks up the header views inside the app bar, fills avatar and name when a user is present,
     * picks the milestone subtitle, then paints the toolbar, details row and status bar with
     * toolbarColor.
     */
    private void setupToolbar() throws Exception {

        // Assigns the toolbar field inherited from BaseActivity.
        toolbar = findViewById(ViewIds.app_bar);

        RelativeLayout rlInteractionDetails = (RelativeLayout) toolbar.findViewById(ViewIds.rlInteractionDetails);

        TextView tvTitle = (TextView) toolbar.findViewById(ViewIds.tvTitle);
        TextView tvAnniversary = (TextView) toolbar.findViewById(ViewIds.tvAnniversary);

        UserProfileImageView userImageView = (UserProfileImageView) toolbar.findViewById(ViewIds.ivUser);

        if (user != null) {
            userKey = user.getAvatarUrl();

            userImageView.applyThemeAndSetInitialsWhite(Utilities.getName(user.getFirstName(), user.getLastName()), user.getAvatarUrl(), false);
            tvTitle.setText(Utilities.getUserName(user.getFirstName(), user.getLastName()));
            tvTitle.setTextColor(getToolbarForegroundColor());

        }

        // Subtitle priority: anniversary (needs a user with a nonzero year, e.g. year 5 gives
        // getAnniversaryString(5, anniversary text)), then birthday, then a non-empty
        // "extra_milestone_name", else hidden. A zero year falls through to the later checks.
        if (contentType == DeepLinkHandler.MilestoneType.Anniversary.getValue() && user != null && user.getAnniversaryYear() != 0) {
            tvAnniversary.setVisibility(View.VISIBLE);
            tvAnniversary.setText(Utilities.getAnniversaryString(user.getAnniversaryYear(), getResources().getString(StringResources.anniversary)));
        } else if (contentType == DeepLinkHandler.MilestoneType.Birthday.getValue()) {
            tvAnniversary.setVisibility(View.VISIBLE);
            tvAnniversary.setText(getResources().getString(StringResources.birthday));
        } else if (!TextUtils.isEmpty(getIntent().getStringExtra("extra_milestone_name"))) {
            tvAnniversary.setVisibility(View.VISIBLE);
            tvAnniversary.setText(getIntent().getStringExtra("extra_milestone_name"));
        } else {
            tvAnniversary.setVisibility(View.GONE);
        }
        rlInteractionDetails.setVisibility(View.VISIBLE);
        toolbar.setBackgroundColor(toolbarColor);
        rlInteractionDetails.setBackgroundColor(toolbarColor);
        backButton = (ImageView) toolbar.findViewById(ViewIds.ivBack);
        backButton.setColorFilter(getToolbarForegroundColor());
        // Clicks reach onClick through the debounced wrapper, where the view is matched against
        // backButton.
        backButton.setOnClickListener(new DebouncedClickListener(this));

        // setSystemUiVisibility replaces the whole flag set with only the light-status-bar flag,
        // giving dark status icons over toolbarColor.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        getWindow().setStatusBarColor(toolbarColor);
    }

    /**
     * Registered last in onCreate, so it is missing if an earlier setup step threw. The callback
     * is bound to this activity's lifecycle and simply finishes it.
     */
    private void registerBackHandler() {

        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                finish();
            }
        });

    }


    @Override
    public int getLayoutId() {
        return LayoutRes.activity_recognition_comment_likes;
    }

    @Override
    public Class<SimpleViewModel> getViewModelClass() {
        return SimpleViewModel.class;
    }

    @Override
    public ViewModelProvider.Factory getViewModelFactory() {
        return null;
    }

    /**
     * The socket, permission, loader and retry callbacks required by BaseActivity do nothing on
     * this screen.
     */
    @Override
    public void onSocketConnectedUi() {

    }

    @Override
    public void onSocketReconnectingUi() {

    }

    @Override
    public void onPermissionGranted(int requestCode) {

    }


    @Override
    public void showLoader(boolean showLoading) {

    }

    @Override
    public void onRetry() {

    }

    /**
     * Relies on the TabLayout's child 0 holding one LinearLayout per tab with the title TextView
     * at child 1; the selected title gets full alpha, the rest 0.6. Any cast or index failure is
     * logged and the highlighting is left unchanged.
     */
    private void highlightTab(int pos) {
        try {
            for (int i = 0; i < tabLayout.getTabCount(); i++) {

                //getting the tab view from the tab layout
                LinearLayout tabView = (LinearLayout) ((ViewGroup) tabLayout.getChildAt(0)).getChildAt(i);
                //getting the tab title view from the tab view
                TextView tab_title = (TextView) tabView.getChildAt(1);
                if (i == pos) {
                    tab_title.setAlpha(1f);
                } else {
                    tab_title.setAlpha(0.60f);
                }
            }
        } catch (Exception e) {
            Utilities.Log(e);
        }
    }

    /**
     * Adds the comments page first and the likes page second, so with both shown comments is index
     * 0 and likes index 1. The tab bar is hidden unless both pages were added.
     */
    private void initViews() throws Exception {
        mainLayout = findViewById(ViewIds.rlMain);
        viewPager = findViewById(ViewIds.viewPager);
        tabLayout = findViewById(ViewIds.tabLayout);
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        Bundle bundle = new Bundle();
        // contentId is unboxed here.
        bundle.putInt("argument_id", contentId);
        bundle.putInt("extra_milestone_type", contentType);
        bundle.putBoolean("extra_can_like", canLike);
        bundle.putBoolean("extra_is_liked", isLiked);
        bundle.putParcelable("extra_user", user);
        LikeFragment likeFragment = LikeFragment.newInstance(bundle);

        if (showComments) {
            // Comments are tagged with the MILESTONE comment type and also receive the milestone
            // contentType, the notification comment id and the page number for positioning.
            CommentsFragment commentsFragment = CommentsFragment.newInstance(contentId, canComment, showComments, canLike, user, CommentsFragment.MilestoneType.MILESTONE.getValue(), contentType, label, userKey, contentUserName, notificationCommentId, pageNumber, content, null);
            pagerAdapter.addFragment(commentsFragment, getString(StringResources.comments));
        } else {
            tabLayout.setVisibility(View.GONE);
        }
        if (canLike) {
            // Example: a recognizedDate for which TimeFormatter.isToday is true titles the tab
            // "celebrating"; any other date gives "celebrated".
            if (TimeFormatter.isToday(recognizedDate)){
                pagerAdapter.addFragment(likeFragment, getString(StringResources.celebrating));
            }else{
                pagerAdapter.addFragment(likeFragment, getString(StringResources.celebrated));
            }
        } else {
            tabLayout.setVisibility(View.GONE);
        }
        // The adapter must be set before setupWithViewPager so the tabs are created from the
        // adapter's page titles.
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setBackgroundColor(toolbarColor);
        // Selected and unselected text share one color, so the selected tab is marked only by the
        // indicator and highlightTab's alpha.
        tabLayout.setTabTextColors(getToolbarForegroundColor(), getToolbarForegroundColor());
        tabLayout.setSelectedTabIndicatorColor(getToolbarForegroundColor());
        // isForComment picks page 0 (comments); otherwise page 1 (likes), and the matching title
        // is highlighted since no page-change event fires for this initial selection.
        if (isForComment) {
            viewPager.setCurrentItem(0);
            highlightTab(0);
        } else {
            viewPager.setCurrentItem(1);
            highlightTab(1);
        }

        // Highlighting follows page changes from swipes as well as tab taps; onPageSelected(int) receives the
        // newly selected page.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                updateTabHighlight(RecognitionCommentsAndLikesActivity.this, position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * BaseActivity's onClick runs first. The back button goes through the dispatcher so it
     * finishes like a system back. For actionView, CONTENT origin opens the content details only
     * when content is non-null, while FEED origin opens the feed details from a model carrying
     * just the post id; both then finish this screen.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == backButton) {
            getOnBackPressedDispatcher().onBackPressed();
        } else if (v == actionView) {
            if (origin == OriginType.CONTENT) {
                //finish current activity and launch content details page
                if (content != null) {
                    Bundle data = new Bundle();
                    data.putParcelable("extra_content", content);
                    AppContentActivity.launchScreen(this, AppContentActivity.ScreenType.CONTENT_DETAILS, data);
                    finish();
                }
            } else if (origin == OriginType.FEED) {
                //finish current activity and launch feed details page
                SocialFeedDataModel data = new SocialFeedDataModel();
                data.setPostId(contentId);
                Bundle bundle = new Bundle();
                bundle.putParcelable("extra_social_feed", data);
                AppContentActivity.launchScreen(this, AppContentActivity.ScreenType.SOCIAL_FEED_DETAILS, bundle);
                finish();
            }
        }
    }

    /**
     * Language is applied before reading extras and building views so resource strings use the
     * chosen locale. An exception from any step is logged and the remaining steps are skipped.
     */
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        try {
            AppHelper.setAppLanguage(this, NewPreferenceHelper.getLocale(this));
            readIntentExtras();
            setupToolbar();
            initViews();
            registerBackHandler();
        } catch (Exception e) {
            logException(e);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * The Up button is routed through the back dispatcher, then the superclass result is still
     * returned.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                getOnBackPressedDispatcher().onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Static entry point the anonymous page listener uses to reach the private highlightTab
     * through an explicit activity reference.
     */
    public static void updateTabHighlight(RecognitionCommentsAndLikesActivity activity, int position) {
        activity.highlightTab(position);
    }

    @Override
    public boolean shouldShowToast() {
        return false;
    }
}
