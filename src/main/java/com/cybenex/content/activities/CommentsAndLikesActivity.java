/*
 * Shows the comments and likes of one post or content item as tabs in a ViewPager, under a custom
 * toolbar showing the item's image or the author's avatar. Callers launch it through start, which
 * copies chosen Bundle keys into the Intent. onCreate then reads those extras into fields, builds
 * the toolbar, registers the back handler and creates the tab fragments, in that order. The
 * toolbar step fills contentImageUrl and userName, which the comments fragment receives. Tapping
 * the title can reopen the item's detail screen, depending on the navigation source.
 */
package com.cybenex.content.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager.widget.ViewPager;

import androidx.activity.OnBackPressedCallback;

import com.google.android.material.tabs.TabLayout;
import com.cybenex.base.BaseActivity;
import com.cybenex.content.new_models.Content;
import com.cybenex.customview.UserProfileImageView;
import com.cybenex.dashboard.activities.AppContentActivity;
import com.cybenex.preferences.NewPreferenceHelper;
import com.cybenex.socialfeed.models.socialfeeddetails.SocialFeedDataModel;
import com.cybenex.util.Utilities;

import clicks.DebouncedClickListener;

import app.resources3.LayoutRes;
import app.resources3.StringResources;
import app.resources3.ViewIds;

import app.comments.CommentsFragment;
import app.comments.LikeFragment;

import app.helpers.AppHelper;

import app.content.SimpleViewModel;

import ui.adapters.TabPagerAdapter;

import app.util2.StatusBarColorUtil;

public class CommentsAndLikesActivity extends BaseActivity<SimpleViewModel> implements View.OnClickListener {

    public ImageView backButton;
    public TextView titleText3, tapToExpandText;
    public UserProfileImageView contentImage, userProfileImage;
    public ViewPager viewPager;
    public TabLayout tabLayout;
    public TabPagerAdapter pagerAdapter;
    public Integer contentId;
    public boolean isForComment;
    public String contentImageUrl, userName = "", titleText = "", navigatedFrom = "";
    public SocialFeedDataModel socialFeedData;
    public Content content;
    public boolean titleClickEnabled;
    public boolean canViewComment, canLike, canComment, isLiked;
    public int notificationCommentId, pageNumber, contentType;
    public RelativeLayout mainLayout;
    public int commentId;
    public NavigationSource source;

    /**
     * Page-change hook: it only re-weights the tab label alphas, since the ViewPager itself has
     * already switched pages.
     */
    public static void selectTab(CommentsAndLikesActivity activity, int position) {
        activity.updateTabAlphas(position);
    }

    /**
     * Most keys are written even when absent from the bundle, with Bundle defaults filling in:
     * false for booleans, 0 for extra_id and comment_id, -1 for notification_comment_id,
     * page_number and CONTENT_TYPE, and null for strings. The content and social feed parcelables
     * are added only when present, so the activity may receive neither.
     */
    public static void start(Activity activity, Bundle bundle) throws Exception {
        Intent intent = new Intent(activity, CommentsAndLikesActivity.class);
        if (bundle.containsKey("extra_content")) {
            intent.putExtra("extra_content", (Content) bundle.getParcelable("extra_content"));
        }
        intent.putExtra("extra_can_like", bundle.getBoolean("extra_can_like"));
        intent.putExtra("extra_is_liked", bundle.getBoolean("extra_is_liked"));
        intent.putExtra("notification_comment_id", bundle.getInt("notification_comment_id", -1));
        intent.putExtra("page_number", bundle.getInt("page_number", -1));
        if (bundle.containsKey("extra_social_feed"))
            intent.putExtra("extra_social_feed", (SocialFeedDataModel) bundle.getParcelable("extra_social_feed"));
        intent.putExtra("extra_id", bundle.getInt("extra_id"));
        intent.putExtra("extra_is_for_comment", bundle.getBoolean("extra_is_for_comment"));
        // extra_from has to hold a NavigationSource constant name, because readIntentExtras parses
        // it with valueOf.
        intent.putExtra("extra_from", bundle.getString("extra_from"));
        if (bundle.containsKey("extra_can_comment"))
            intent.putExtra("extra_can_comment", bundle.getBoolean("extra_can_comment"));
        else intent.putExtra("extra_can_comment", false);
        if (bundle.containsKey("extra_can_view_comment"))
            intent.putExtra("extra_can_view_comment", bundle.getBoolean("extra_can_view_comment"));
        else intent.putExtra("extra_can_view_comment", false);
        if (bundle.containsKey("CONTENT_TYPE"))
            intent.putExtra("CONTENT_TYPE", bundle.getInt("CONTENT_TYPE", -1));
        else intent.putExtra("CONTENT_TYPE", -1);
        intent.putExtra("extra_label", bundle.getString("extra_label"));
        intent.putExtra("navigated_from", bundle.getString("navigated_from"));
        intent.putExtra("comment_id", bundle.getInt("comment_id"));
        intent.putExtra("extra_title_click_enable", bundle.getBoolean("extra_title_click_enable", false));
        activity.startActivity(intent);
    }

    /**
     * These defaults matter only for launches that bypass start, which always writes these keys.
     * When the Intent has no extras at all, every field keeps its initial value and contentId
     * stays null.
     */
    private void readIntentExtras() {
        if (getIntent().getExtras() != null) {
            contentId = getIntent().getIntExtra("extra_id", -1);
            isForComment = getIntent().getBooleanExtra("extra_is_for_comment", false);
            canComment = getIntent().getBooleanExtra("extra_can_comment", false);
            canLike = getIntent().getBooleanExtra("extra_can_like", false);
            navigatedFrom = getIntent().getStringExtra("navigated_from");
            notificationCommentId = getIntent().getIntExtra("notification_comment_id", 0);
            pageNumber = getIntent().getIntExtra("page_number", 0);
            commentId = getIntent().getIntExtra("comment_id", 0);
            isLiked = getIntent().getBooleanExtra("extra_is_liked", false);
            canViewComment = getIntent().getBooleanExtra("extra_can_view_comment", false);
            contentType = getIntent().getIntExtra("CONTENT_TYPE", -1);
            titleClickEnabled = getIntent().getBooleanExtra("extra_title_click_enable", false);
            content = getIntent().getParcelableExtra("extra_content");
            socialFeedData = getIntent().getParcelableExtra("extra_social_feed");
            // Commenting requires viewing: a caller passing can_comment true with can_view_comment
            // false ends up with canComment false.
            if (!canViewComment) canComment = false;
            titleText = getIntent().getStringExtra("extra_label");
            String from = getIntent().getStringExtra("extra_from");
            // An empty or missing value leaves source null, so title taps then do nothing. A name
            // that is not a constant makes valueOf throw IllegalArgumentException, which onCreate
            // catches and logs; the toolbar, back handler and tabs are then skipped.
            if (!TextUtils.isEmpty(from)) {
                source = NavigationSource.valueOf(from);
            }
        }
    }

    /**
     * Back finishes the activity. The toolbar back button and the home menu item both call the
     * dispatcher, so they reach this callback as well.
     */
    private void registerBackHandler() {
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                finish();
            }
        });
    }

    /**
     * Tabs are added in a fixed order, comments first and likes second, each only if allowed. If
     * either one is missing, the tab strip is hidden, leaving a single page or none.
     */
    private void initViews() throws Exception {
        viewPager = findViewById(ViewIds.viewPager);
        tabLayout = findViewById(ViewIds.tabLayout);
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        Bundle bundleData = new Bundle();
        // Opening from a parent or child comment passes that comment id, the source string and
        // milestone type 37 only to the likes fragment's arguments.
        if (navigatedFrom != null && (navigatedFrom.equalsIgnoreCase("parent_comment") || navigatedFrom.equalsIgnoreCase("child_comment"))) {
            bundleData.putInt("comment_id", commentId);
            bundleData.putString("navigated_from", navigatedFrom);
            bundleData.putInt("extra_milestone_type", 37);
        }
        bundleData.putInt("argument_id", contentId);
        bundleData.putBoolean("extra_can_like", canLike);
        bundleData.putBoolean("extra_is_liked", isLiked);
        bundleData.putInt("CONTENT_TYPE", contentType);
        LikeFragment likeFragment = LikeFragment.newInstance(bundleData);
        if (canViewComment) {
            // contentImageUrl and userName are read here after setupToolbar has filled them. When
            // no image or author was found, they keep their earlier values: null and an empty
            // string.
            CommentsFragment commentsFragment = CommentsFragment.newInstance(contentId, canComment, canViewComment, canLike, null, CommentsFragment.MilestoneType.Recognition.getValue(), contentType, titleText, contentImageUrl, userName, notificationCommentId, pageNumber, content, socialFeedData);
            pagerAdapter.addFragment(commentsFragment, getString(StringResources.comments));
        } else {
            tabLayout.setVisibility(View.GONE);
        }
        if (canLike) {
            if (contentType == 7)
                pagerAdapter.addFragment(likeFragment, getString(StringResources.applauded));
            else pagerAdapter.addFragment(likeFragment, getString(StringResources.likes));
        } else {
            tabLayout.setVisibility(View.GONE);
        }
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setBackgroundColor(getToolbarBackgroundColor());
        tabLayout.setTabTextColors(getToolbarForegroundColor(), getToolbarForegroundColor());
        tabLayout.setSelectedTabIndicatorColor(getToolbarForegroundColor());
        // Index 0 is the comments tab and index 1 the likes tab only when both tabs were added.
        if (isForComment) {
            viewPager.setCurrentItem(0);
            updateTabAlphas(0);
        } else {
            viewPager.setCurrentItem(1);
            updateTabAlphas(1);
        }
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // During a drag, position is the page at the left edge, so reaching page index 1
                // hides the soft keyboard, for example when swiping from comments to likes.
                if (position == 1) {
                    AppHelper.hideKeyboard(CommentsAndLikesActivity.this);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageSelected(int position) {
                selectTab(CommentsAndLikesActivity.this, position);
            }
        });
    }

    @Override
    public void onPermissionGranted(int requestType) {
    }

    @Override
    public void onRetry() {

    }

    @Override
    public void showLoader(boolean show) {

    }

    @Override
    public void onSocketConnectedUi() {

    }

    @Override
    public void onSocketReconnectingUi() {

    }

    @Override
    public int getLayoutId() {
        return LayoutRes.activity_comments_likes;
    }

    /**
     * Builds the toolbar from a custom view and picks its picture. Social feed data with a user
     * shows the author's avatar. Otherwise content shows, in order of preference, its recognition
     * image (type 7 only), its image URL, then its video URL, and both image views are hidden when
     * none exists.
     */
    public final void setupToolbar() {

        View toolbarView = LayoutInflater.from(this).inflate(LayoutRes.layout_toolbar_only_title, null);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayShowCustomEnabled(true);

        toolbarView.setBackgroundColor(getToolbarBackgroundColor());

        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getToolbarBackgroundColor()));
        // setCustomView has to run before the getParent cast below, which expects the view to sit
        // inside the Toolbar by then. Zeroing the insets lets the custom view span the toolbar's
        // full width.
        getSupportActionBar().setCustomView(toolbarView);

        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setHomeButtonEnabled(false);
        ((Toolbar) toolbarView.getParent()).setContentInsetsAbsolute(0, 0);
        getSupportActionBar().setElevation(0);

        contentImage = toolbarView.findViewById(ViewIds.ivImage);
        mainLayout = toolbarView.findViewById(ViewIds.rlMain);
        userProfileImage = toolbarView.findViewById(ViewIds.ivUserImage);
        tapToExpandText = toolbarView.findViewById(ViewIds.tvTapToExpand);
        backButton = toolbarView.findViewById(ViewIds.ivBack);
        titleText3 = toolbarView.findViewById(ViewIds.tvTitle);
        titleText3.setText(titleText);
        StatusBarColorUtil.setActivityStatusBarColor(this, getToolbarBackgroundColor());
        // showSvg stays true when no image URL was chosen, including when content is null. It
        // controls the label shift further down.
        boolean showSvg = true;
        if (null != socialFeedData) {
            if (socialFeedData.getUser() != null) {
                String profileImage = socialFeedData.getUser().getAvatarUrl();
                userProfileImage.setVisibility(View.VISIBLE);
                contentImage.setVisibility(View.GONE);
                contentImageUrl = profileImage;
                // userName and contentImageUrl are kept for the comments fragment that initViews
                // builds later.
                userName = socialFeedData.getUser().getFirstName() + " " + socialFeedData.getUser().getLastName();
                userProfileImage.applyThemeAndSetInitials(Utilities.getName(socialFeedData.getUser().getFirstName(), socialFeedData.getUser().getLastName()), profileImage);
            }
        } else {
            if (null != content) {
                userProfileImage.setVisibility(View.GONE);
                contentImage.setVisibility(View.VISIBLE);
                String url = "";
                if (content.getType() == 7) {
                    if (content.getRecognitionType() != null && !TextUtils.isEmpty(content.getRecognitionType().getImageUrl())) {
                        url = content.getRecognitionType().getImageUrl();
                        showSvg = false;
                    } else if (content.getImage() != null && !TextUtils.isEmpty(content.getImage().getUrl())) {
                        url = content.getImage().getUrl();
                        showSvg = false;
                    } else if (content.getVideo() != null && !TextUtils.isEmpty(content.getVideo().getUrl())) {
                        url = content.getVideo().getUrl();
                        showSvg = false;
                    } else {
                        // Both image views are hidden here, yet contentImage still gets initials
                        // applied below with an empty URL.
                        userProfileImage.setVisibility(View.GONE);
                        contentImage.setVisibility(View.GONE);
                    }
                    contentImageUrl = url;
                    userName = content.getCreatedBy().getFirstName() + " " + content.getCreatedBy().getLastName();
                    contentImage.applyThemeAndSetInitials(Utilities.getName(content.getCreatedBy().getFirstName(), content.getCreatedBy().getLastName()), url);
                } else {
                    if (content.getImage() != null && !TextUtils.isEmpty(content.getImage().getUrl())) {
                        url = content.getImage().getUrl();
                        showSvg = false;
                    } else if (content.getVideo() != null && !TextUtils.isEmpty(content.getVideo().getUrl())) {
                        url = content.getVideo().getUrl();
                        showSvg = false;
                    } else {
                        userProfileImage.setVisibility(View.GONE);
                        contentImage.setVisibility(View.GONE);
                    }
                    contentImageUrl = url;
                    userName = content.getCreatedBy().getFirstName() + " " + content.getCreatedBy().getLastName();
                    contentImage.applyThemeAndSetInitials(Utilities.getName(content.getCreatedBy().getFirstName(), content.getCreatedBy().getLastName()), url);
                }
            } else {
                userProfileImage.setVisibility(View.GONE);
                contentImage.setVisibility(View.GONE);
            }
            // No image shown: pull the label left by 60dp
            if (showSvg)
                try {
                    // This evaluates to minus 60dp; for example, at density 2.0 it is 120 - 240 =
                    // -120 px. The block sits in the branch without social feed data, so the shift
                    // never happens when a feed item was passed.
                    int margin = Utilities.dpToPx(60, getResources()) - (Utilities.dpToPx(60, getResources()) * 2);
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tapToExpandText.getLayoutParams();
                    params.setMargins(margin, params.topMargin, params.rightMargin, params.bottomMargin);
                    // Setting the start margin as well makes the offset apply on the leading side
                    // whichever layout direction resolves.
                    params.setMarginStart(margin);
                    tapToExpandText.setLayoutParams(params);
                } catch (Exception e) {
                    logException(e);
                }
        }
        titleText3.setTextColor(getToolbarForegroundColor());
        tapToExpandText.setTextColor(getToolbarForegroundColor());
        backButton.setColorFilter(getToolbarForegroundColor(), PorterDuff.Mode.SRC_IN);
        backButton.setOnClickListener(new DebouncedClickListener(this));
        // Title and header taps are wired only when enabled, so otherwise onClick's title branch
        // is never reached.
        if (titleClickEnabled) {
            tapToExpandText.setVisibility(View.VISIBLE);
            titleText3.setOnClickListener(new DebouncedClickListener(this));
            mainLayout.setOnClickListener(new DebouncedClickListener(this::onClick));
        } else {
            tapToExpandText.setVisibility(View.GONE);
        }
    }

    /**
     * Walks TabLayout's internal views by position: child 0 is taken as the tab strip, and child 1
     * of each tab view as its label. The selected tab gets full opacity and the others 0.6. If the
     * view structure differs, a cast or lookup throws and is logged, and the remaining labels keep
     * their alpha.
     */
    public final void updateTabAlphas(int pos) {

        try {
            for (int i = 0; i < tabLayout.getTabCount(); i++) {
                TextView textView = (TextView) ((LinearLayout) ((ViewGroup) tabLayout.getChildAt(0)).getChildAt(i)).getChildAt(1);

                if (i == pos) {
                    textView.setAlpha(1.0f);
                } else {
                    textView.setAlpha(0.6f);
                }
            }
        } catch (Exception e) {
            Utilities.Log(e);
        }
    }

    @Override
    public Class<SimpleViewModel> getViewModelClass() {
        return SimpleViewModel.class;
    }

    @Override
    public ViewModelProvider.Factory getViewModelFactory() {
        return null;
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // The back button goes through the dispatcher, so the registered callback is what finishes
        // the activity.
        if (view == backButton) {
            this.getOnBackPressedDispatcher().onBackPressed();
        } else if (view == titleText3 || view == mainLayout) {
            // With a null source nothing happens. CONTENT reopens the content detail screen only
            // when content was passed. FEED always opens the feed detail screen, falling back to a
            // model that carries only contentId as its post id. Both branches then finish this
            // activity.
            if (source == NavigationSource.CONTENT) {
                if (null != content) {
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("extra_content", content);
                    AppContentActivity.start(this, AppContentActivity.ScreenType.CONTENT_DETAILS, bundle);
                    finish();
                }
            } else if (source == NavigationSource.FEED) {
                SocialFeedDataModel socialFeedDataModel = new SocialFeedDataModel();
                socialFeedDataModel.setPostId(contentId);
                Bundle bundle = new Bundle();
                if (null != socialFeedData) {
                    bundle.putParcelable("extra_social_feed", socialFeedData);
                } else bundle.putParcelable("extra_social_feed", socialFeedDataModel);
                AppContentActivity.start(this, AppContentActivity.ScreenType.SOCIAL_FEED_DETAILS, bundle);
                finish();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order matters: fields must be read before setupToolbar uses them, and setupToolbar
        // must come before initViews, which passes contentImageUrl and userName on. Any exception
        // is logged, and the remaining steps are skipped.
        try {
            AppHelper.setAppLanguage(this, NewPreferenceHelper.getLocale(this));
            readIntentExtras();
            setupToolbar();
            registerBackHandler();
            initViews();
        } catch (Exception e) {
            logException(e);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home item runs the same back path, yet the superclass result is still returned.
        if (item.getItemId() == android.R.id.home)
            this.getOnBackPressedDispatcher().onBackPressed();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean shouldShowToast() {
        return false;
    }

    /**
     * The constant names must match the extra_from strings exactly, since they are parsed with
     * valueOf.
     */
    public enum NavigationSource {CONTENT, FEED}
}
