/*
 * Shows a full-screen recognition notice for one Content item passed in the launch intent, in two
 * timed phases. onCreate binds views, reads the content and fills in text, media, points, likes
 * and comments, then calls showContentAfterDelay. That method shows an intro message with a Lottie
 * animation and starts an 8-second Rx timer. When the timer fires, it swaps in the recognition
 * card, fades in its sections one by one and, through a main-thread Handler, starts a one-off
 * rotation of the wave image. Clicks close the screen, replay the sequence or open content or
 * reward screens through AppContentActivity.
 */
package com.cybenex.content.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.ViewModelProvider;

import com.airbnb.lottie.LottieAnimationView;
import com.cybenex.base.BaseActivity;
import com.cybenex.base.HENetworkApp;
import com.cybenex.base.model.UserData;
import com.cybenex.content.new_models.Content;
import com.cybenex.customview.EventAspectRatioImage;
import com.cybenex.customview.UserProfileImageView;
import com.cybenex.dashboard.activities.AppContentActivity;
import com.cybenex.rewards.new_models.RewardClaim;
import com.cybenex.util.Utilities;

import java.util.concurrent.TimeUnit;

import app.image.BitmapUtils;
import app.image.ImageLoader;
import app.resources3.AnimationResIds;
import app.resources3.DrawableIds;
import app.resources3.LayoutRes;
import app.resources3.PluralRes;
import app.resources3.StringResources;
import app.resources3.ViewIds;

import io.reactivex.rxjava3.core.SingleObserver;

import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;

import app.content.ContentViewModel;
import io.reactivex.rxjava3.schedulers.Schedulers;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import com.bumptech.glide.request.transition.Transition;
import io.reactivex.rxjava3.core.Single;
import com.bumptech.glide.request.target.CustomTarget;

/**
 * Registers itself as the click listener for several views, so onClick tells them apart by
 * comparing the clicked view with the bound fields.
 */
public class RecognitionNotificationActivity extends BaseActivity<ContentViewModel> {

    public TextView titleText5;
    public TextView titleText2;
    public TextView usernameText;
    public TextView viewNowButton;
    public TextView wishText;
    public TextView likeUserSummaryText;
    public TextView commentsCountText;
    public TextView wishCountText;
    public UserProfileImageView userProfileImage;
    public EventAspectRatioImage mediaImage;
    public RelativeLayout mediaLayout;
    public LinearLayout pointsLayout;
    public LinearLayout pointsLayout2;
    public TextView pointsText;
    public TextView pointsText2;
    public LinearLayout replayLayout;
    public RelativeLayout titleLayout;
    public ImageView waveImage;
    public RelativeLayout mainLayout2;
    public RelativeLayout giftLayout;
    public AppCompatImageView closeButton;
    public AppCompatImageView closeButton2;
    public ImageView dotImage;
    /**
     * Is null until startFadeInAnimations creates it, and onPause and onDestroy set it back to
     * null after removing the pending rotation.
     */
    public Handler handler;
    public ConstraintLayout messageLayout;
    public ImageView firstImage;
    public LinearLayout likeCommentLayout;
    /**
     * Set only from the intent's "extra_content" parcelable, and every populate and click path
     * reads it without a null check.
     */
    public Content recognitionContent;
    public LottieAnimationView animationView;
    public FrameLayout frameContainer;

    /**
     * Keeps one Runnable instance so that removeCallbacks in onPause, onDestroy and
     * startRotateAnimation matches the exact object that postDelayed queued.
     */
    public Runnable rotateRunnable = this::startRotateAnimation;

    /**
     * Holds every intro timer so onDestroy can dispose them together; once it is disposed, RxJava
     * disposes any later add straight away.
     */
    private final CompositeDisposable timerDisposables = new CompositeDisposable();

    /**
     * These static getters are how the anonymous timer observer and the Glide target below reach
     * the activity's views.
     */
    public static LottieAnimationView getAnimationView(RecognitionNotificationActivity recognitionNotificationActivity) {
        return recognitionNotificationActivity.animationView;
    }

    public static ImageView getFirstImage(RecognitionNotificationActivity recognitionNotificationActivity) {
        return recognitionNotificationActivity.firstImage;
    }

    public static EventAspectRatioImage getMediaImage(RecognitionNotificationActivity recognitionNotificationActivity) {
        return recognitionNotificationActivity.mediaImage;
    }

    public static RelativeLayout getGiftLayout(RecognitionNotificationActivity recognitionNotificationActivity) {
        return recognitionNotificationActivity.giftLayout;
    }

    public static RelativeLayout getMainLayout2(RecognitionNotificationActivity recognitionNotificationActivity) {
        return recognitionNotificationActivity.mainLayout2;
    }

    public static ConstraintLayout getMessageLayout(RecognitionNotificationActivity recognitionNotificationActivity) {
        return recognitionNotificationActivity.messageLayout;
    }

    public static TextView getTitleText(RecognitionNotificationActivity recognitionNotificationActivity) {
        return recognitionNotificationActivity.titleText5;
    }

    public static TextView getTitleText2(RecognitionNotificationActivity recognitionNotificationActivity) {
        return recognitionNotificationActivity.titleText2;
    }

    /**
     * Copies only the "extra_content" entry from the given bundle; if it is missing, the activity
     * starts with no content, and the resulting exception in populateViews is caught and logged by
     * onCreate.
     */
    public static void startRecognitionActivity(Activity activity, Bundle bundle) throws Exception {
        Intent intent = new Intent(activity, RecognitionNotificationActivity.class);
        if (bundle.containsKey("extra_content")) {
            intent.putExtra("extra_content", (Content) bundle.getParcelable("extra_content"));
        }
        activity.startActivity(intent);
    }

    /**
     * Leaves recognitionContent null when the intent has no extras at all.
     */
    private void loadContentFromIntent() {
        if (this.getIntent().getExtras() != null) {
            this.recognitionContent = this.getIntent().getParcelableExtra("extra_content");
        }
    }

    /**
     * Must run before populateViews, because every populate method writes through these fields and
     * would otherwise dereference null.
     */
    private void bindViews() {
        this.titleText5 = (TextView)this.findViewById(ViewIds.tvTitle);
        this.titleText2 = (TextView)this.findViewById(ViewIds.tvTitle2);
        this.usernameText = (TextView)this.findViewById(ViewIds.tvUsername);
        this.viewNowButton = (TextView)this.findViewById(ViewIds.tvViewnow);
        this.viewNowButton.setOnClickListener(this);
        this.wishText = (TextView)this.findViewById(ViewIds.tvWish);
        this.likeUserSummaryText = (TextView)this.findViewById(ViewIds.tvLikeUserSummary);
        this.commentsCountText = (TextView)this.findViewById(ViewIds.tvCommentsCount);
        this.animationView = (LottieAnimationView)this.findViewById(ViewIds.animationView);
        this.giftLayout = (RelativeLayout)this.findViewById(ViewIds.rlGift);
        this.mainLayout2 = (RelativeLayout)this.findViewById(ViewIds.rlMain2);
        this.mediaImage = (EventAspectRatioImage)this.findViewById(ViewIds.ivMedia);
        this.firstImage = (ImageView)this.findViewById(ViewIds.ivFirst);
        this.messageLayout = (ConstraintLayout)this.findViewById(ViewIds.rlMessage);
        this.likeCommentLayout = (LinearLayout)this.findViewById(ViewIds.likeComment);
        this.wishCountText = (TextView)this.findViewById(ViewIds.tvWishcount);
        this.mediaLayout = (RelativeLayout)this.findViewById(ViewIds.rlMedia);
        this.pointsLayout = (LinearLayout)this.findViewById(ViewIds.llTvPoints);
        this.pointsLayout2 = (LinearLayout)this.findViewById(ViewIds.llTvPoints2);
        this.pointsText = (TextView)this.findViewById(ViewIds.tvPoints);
        this.pointsText2 = (TextView)this.findViewById(ViewIds.tvPoints2);
        this.replayLayout = (LinearLayout)this.findViewById(ViewIds.llReplay);
        this.titleLayout = (RelativeLayout)this.findViewById(ViewIds.rlTitle);
        this.waveImage = (ImageView)this.findViewById(ViewIds.wave);
        // The replay row, both close buttons, view-now and the first points row share this
        // activity's onClick; the second points row has no listener.
        this.replayLayout.setOnClickListener(this);
        this.closeButton = (AppCompatImageView)this.findViewById(ViewIds.ivClose);
        this.closeButton2 = (AppCompatImageView)this.findViewById(ViewIds.ivClose2);
        this.dotImage = (ImageView)this.findViewById(ViewIds.ivDot);
        this.frameContainer = (FrameLayout)this.findViewById(ViewIds.frameContainer);
        this.userProfileImage = (UserProfileImageView)this.findViewById(ViewIds.ivUserProfile);
        this.userProfileImage.setShape(3);
        this.userProfileImage.setShape(3);
        this.closeButton.setOnClickListener(this);
        this.closeButton2.setOnClickListener(this);
        this.pointsLayout.setOnClickListener(this);
    }

    @Override // com.cybenex.base.BaseActivity
    public int getLayoutId() {
        return LayoutRes.recognition_notification_fragment_new;
    }

    @Override // com.cybenex.base.BaseActivity
    public boolean shouldShowToast() {
        return false;
    }

    @Override // com.cybenex.base.BaseActivity
    public ViewModelProvider.Factory getViewModelFactory() {
        return null;
    }

    @Override // com.cybenex.base.BaseActivity
    public Class<ContentViewModel> getViewModelClass() {
        return ContentViewModel.class;
    }

    /**
     * Order matters: views are bound, then the content is read, then views are populated. Any
     * exception from these steps, such as a null content, is logged and leaves the screen partly
     * filled.
     */
    @Override // com.cybenex.base.BaseActivity
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        if (this.getSupportActionBar() != null) {
            this.getSupportActionBar().hide();
        }
        try {
            this.bindViews();
            this.loadContentFromIntent();
            this.populateViews();
        } catch (Exception e) {
            Utilities.d("ScrollWish", "Exception:" + e.getMessage());
            this.logException(e);
        }
    }

    /**
     * Every media image goes through the preload-and-scale path in loadImageBitmap.
     */
    private void loadMediaImage(String url) {
        loadImageBitmap(url);
    }


    /**
     * Picks one of four layouts from the reward claim and the point count: both rows hidden at the
     * start, then shown as needed. For example, a non-Tango claim titled "Mug" with 50 points
     * shows "Mug" in the first row and the only_received_points text formatted with 50 in the
     * second.
     */
    public final void updatePointsView(Content content) {
        this.pointsLayout.setVisibility(View.GONE);
        this.pointsLayout2.setVisibility(View.GONE);
        // Claim plus points uses both rows: the first for the reward, the second for the points.
        if (content.getRewardClaim() != null && content.getPoints() != 0) {
            this.pointsLayout.setVisibility(View.VISIBLE);
            if (content.getRewardClaim().isTangoReward()) {
                Object[] formatArgs = new Object[]{content.getRewardClaim().getAmount()};
                this.pointsText.setText((CharSequence)this.getResources().getString(StringResources.received_tango_reward, formatArgs));
            } else {
                this.pointsText.setText((CharSequence)content.getRewardClaim().getTitle());
            }
            this.pointsLayout2.setVisibility(View.VISIBLE);
            String pointsMessage = this.getResources().getString(StringResources.only_received_points, new Object[]{content.getPoints()});
            this.pointsText2.setText((CharSequence)pointsMessage);
        } else if (content.getRewardClaim() != null) {
            this.pointsLayout.setVisibility(View.VISIBLE);
            if (content.getRewardClaim().isTangoReward()) {
                Object[] formatArgs = new Object[]{content.getRewardClaim().getAmount()};
                this.pointsText.setText((CharSequence)this.getResources().getString(StringResources.received_tango_reward, formatArgs));
            } else {
                this.pointsText.setText((CharSequence)content.getRewardClaim().getTitle());
            }
        } else if (content.getPoints() != 0) {
            this.pointsLayout.setVisibility(View.VISIBLE);
            // The plural quantity and format argument are read from the activity's
            // recognitionContent, not from the content parameter.
            String text = this.getResources().getString(StringResources.received_points_only) + " " + HENetworkApp.getContext().getResources().getQuantityString(PluralRes.plurals_points, this.recognitionContent.getPoints(), new Object[]{this.recognitionContent.getPoints()}).toLowerCase();
            this.pointsText.setText((CharSequence)text);
        } else {
            this.pointsLayout.setVisibility(View.GONE);
            this.pointsLayout2.setVisibility(View.GONE);
        }
    }

    /**
     * Expects a non-null getCreatedBy and at least one recognized user; only the first recognized
     * user is named, and both title views get the same title.
     */
    public final void bindContentText(Content content) {
        this.titleText5.setText((CharSequence)content.getTitle());
        this.titleText2.setText((CharSequence)content.getTitle());
        UserData userData = content.getRecognizedUsers().get(0);
        this.usernameText.setText((CharSequence)Utilities.getUserName(userData.getFirstName(), userData.getLastName()));
        UserData author = content.getCreatedBy();
        // Appends the last name only when it is non-null, so an author with just a first name
        // reads "<prefix> First" without a trailing "null".
        if (author.getLastName() != null) {
            this.wishCountText.setText((CharSequence)(this.getResources().getString(StringResources.You_recognition_by) + " " + author.getFirstName() + " " + author.getLastName()));
        } else {
            this.wishCountText.setText((CharSequence)(this.getResources().getString(StringResources.You_recognition_by) + " " + author.getFirstName()));
        }
    }

    /**
     * Any exception from a click action is logged, so a failed launch leaves the screen open.
     */
    @Override // android.view.View$OnClickListener
    public void onClick(View view) {
        try {
            if (view == this.closeButton || view == this.closeButton2) {
                this.finish();
            } else if (view == this.viewNowButton) {
                Content content = this.recognitionContent;
                Bundle bundle = new Bundle();
                bundle.putParcelable("extra_content", content);

                AppContentActivity.launch(this, AppContentActivity.ScreenType.CONTENT_DETAILS, bundle);
            } else if (view == this.pointsLayout) {
                // A click on the points row does nothing when there is no reward claim, even if
                // the row is showing points.
                if (this.recognitionContent.getRewardClaim() != null) {
                    RewardClaim rewardClaim = this.recognitionContent.getRewardClaim();
                    if (this.recognitionContent.getRewardClaim().isTangoReward()) {
                        // A redeemed Tango reward only shows a short toast, since a duration of 0
                        // is Toast.LENGTH_SHORT; an unredeemed one opens the Tango screen with the
                        // claim's id and URL.
                        if (this.recognitionContent.getRewardClaim().isRedeemed()) {
                            Toast.makeText(this, (CharSequence)this.getResources().getString(StringResources.error_redeemed_tango_reward), 0).show();
                        } else {
                            Bundle bundle = new Bundle();
                            bundle.putInt("extra_id", rewardClaim.getId());
                            bundle.putString("extra_url", rewardClaim.getUrl());
                            AppContentActivity.launch(this, AppContentActivity.ScreenType.TANGO_REWARD, bundle);
                        }
                    } else {
                        // A non-Tango claim opens the claimed-reward details screen with both the
                        // from-menu and claim-button flags set to false.
                        Bundle bundle = new Bundle();
                        bundle.putInt("EXTRA_REWARD_ID", rewardClaim.getId());
                        bundle.putBoolean("EXTRA_REWARD_IS_FROM_MENU", false);
                        bundle.putBoolean("EXTRA_SHOW_CLAIM_BUTTON", false);
                        AppContentActivity.launch(this, AppContentActivity.ScreenType.CLAIMED_REWARD_DETAILS, bundle);
                    }
                }
            } else if (view == this.replayLayout) {
                // Replay restarts the whole intro sequence; each press starts another 8-second
                // timer alongside any that are still pending.
                this.showContentAfterDelay();
            }
        } catch (Exception e) {
            this.logException(e);
        }
    }


    /**
     * These overrides have empty bodies, so the base class callbacks do nothing on this screen.
     */
    @Override
    public void onPermissionGranted(int audioEventType) {
    }

    @Override
    public void onSocketConnectedUi() {
    }

    @Override
    public void onSocketReconnectingUi() {
    }

    @Override
    public void onRetry() {
    }

    @Override
    public void showLoader(boolean needToGoBackInApqQueue) {
    }

    @Override
    public void onPause() {
        try {
            // Dropping the pending rotation and the handler here stops startRotateAnimation from
            // running after the activity has left the foreground.
            if (this.handler != null) {
                this.handler.removeCallbacks(this.rotateRunnable);
                this.handler = null;
            }
        } catch (Exception e) {
            this.logException(e);
        }

        super.onPause();
    }

    @Override
    public void onDestroy() {
        try {
            // Disposing the timers first stops a pending intro timer from calling back into views
            // of a destroyed activity.
            this.timerDisposables.dispose();
            if (this.handler != null) {
                this.handler.removeCallbacks(this.rotateRunnable);
                this.handler = null;
            }
        } catch (Exception e) {
            this.logException(e);
        }
        super.onDestroy();
    }

    /**
     * Fades in seven sections in a fixed order, 800 ms apart: i runs from 1 to 7, so the media row
     * starts at 800 ms and the replay row at 5600 ms.
     */
    public void startFadeInAnimations() {
        int[] layoutIds = {ViewIds.rlMedia, ViewIds.llTvPoints, ViewIds.llTvPoints2, ViewIds.llWishCount, ViewIds.likeComment, ViewIds.tvViewnow, ViewIds.llReplay};

        // The loop index starts at 1 so the first view already waits one step; layoutIds[i - 1]
        // maps it back to the zero-based array.
        for(int i = 1; i <= layoutIds.length; ++i) {
            Animation fadeInAnimation = AnimationUtils.loadAnimation(this, AnimationResIds.fadein);
            // Each view gets a freshly loaded Animation, because one shared instance could not
            // hold a different start offset per view.
            fadeInAnimation.setStartOffset((long)(i * 800));
            View view = this.findViewById(layoutIds[i - 1]);
            view.startAnimation(fadeInAnimation);
        }

        // Creating a new Handler on each call replaces any earlier one; posting at 1600 ms starts
        // the wave while the second section is fading in.
        this.handler = new Handler(Looper.getMainLooper());
        this.handler.postDelayed(this.rotateRunnable, 1600L);
    }


    /**
     * Runs once per fade-in sequence: it rotates the wave image from 0 to 15 degrees, then drops
     * any other queued copy of the same runnable.
     */
    public final void startRotateAnimation() {
        this.waveImage.clearAnimation();
        this.waveImage.setVisibility(View.VISIBLE);
        // RELATIVE_TO_SELF with 0.5f makes the pivot relative to the view's own size, so the
        // image rotates about its centre.
        RotateAnimation rotate = new RotateAnimation(0.0f, 15.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        // A duration of 3000 ms spreads the 15-degree turn over three seconds.
        rotate.setDuration(3000L);
        // Fill-after keeps the image at 15 degrees once the animation ends, instead of snapping
        // back to 0.
        rotate.setFillAfter(true);
        waveImage.startAnimation(rotate);
        // Cancels any other queued post of the runnable, for example one left by an earlier
        // replay.
        this.handler.removeCallbacks(this.rotateRunnable);
    }

    /**
     * Puts the screen back into the intro state: the message, first image, title and Lottie view
     * are shown, and the card layouts and wave are hidden until the timer fires.
     */
    public final void showContentAfterDelay() {
        this.messageLayout.setVisibility(View.VISIBLE);
        this.titleText5.setVisibility(View.VISIBLE);
        this.firstImage.setVisibility(View.VISIBLE);
        this.giftLayout.setVisibility(View.GONE);
        this.waveImage.setVisibility(View.GONE);
        this.mainLayout2.setVisibility(View.GONE);
        this.titleText2.setVisibility(View.GONE);
        this.animationView.setVisibility(View.VISIBLE);
        // After 8 seconds, swap the intro message for the recognition card
        Single.timer(8L, TimeUnit.SECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver<Long>() {
            @Override
            public void onSubscribe(Disposable disposable) {
                // Adding each subscription to the composite is what lets onDestroy cancel timers
                // that have not fired yet.
                timerDisposables.add(disposable);
            }

            @Override
            public void onSuccess(Long value) {
                // Runs on the main thread because of observeOn, so changing view visibility here
                // is allowed.
                RecognitionNotificationActivity.getGiftLayout(RecognitionNotificationActivity.this).setVisibility(View.VISIBLE);
                RecognitionNotificationActivity.getMainLayout2(RecognitionNotificationActivity.this).setVisibility(View.VISIBLE);
                RecognitionNotificationActivity.getTitleText2(RecognitionNotificationActivity.this).setVisibility(View.VISIBLE);
                RecognitionNotificationActivity.getMessageLayout(RecognitionNotificationActivity.this).setVisibility(View.GONE);
                RecognitionNotificationActivity.getTitleText(RecognitionNotificationActivity.this).setVisibility(View.GONE);
                RecognitionNotificationActivity.getAnimationView(RecognitionNotificationActivity.this).setVisibility(View.GONE);
                RecognitionNotificationActivity.getFirstImage(RecognitionNotificationActivity.this).setVisibility(View.GONE);
                // This re-creates the handler, so a timer that fires after onPause posts the wave
                // rotation again even though onPause cleared the handler.
                RecognitionNotificationActivity.this.startFadeInAnimations();
            }

            @Override
            public void onError(Throwable throwable) {
            }
        });
    }

    /**
     * Preloads the URL into a custom Glide target rather than straight into the view, so the
     * bitmap can be scaled before mediaImage shows it.
     */
    public void loadImageBitmap(String url) {
        try {
            CustomTarget<Bitmap> imageTarget = new CustomTarget<Bitmap>() {
                @Override
                public void onLoadCleared(Drawable drawable) {
                }

                @Override
                public void onLoadFailed(Drawable drawable) {
                    super.onLoadFailed(drawable);
                }

                @Override
                public void onLoadStarted(Drawable drawable) {
                    super.onLoadStarted(drawable);
                }

                @Override
                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                    // A null resource is ignored, and a scaling failure is only printed, so the
                    // media view keeps whatever it showed before.
                    if (resource != null) {
                        try {
                            resource = BitmapUtils.scaleBitmap(resource);
                            getMediaImage(RecognitionNotificationActivity.this).setImageBitmap(resource);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            };
            // Any exception thrown while building or starting the request is logged, leaving the
            // media image unchanged.
            ImageLoader.getInstance().preload(RecognitionNotificationActivity.this, url, imageTarget);
        } catch (Exception e) {
            Utilities.Log(e);
        }
    }

    /**
     * Expects recognitionContent and its image URL to be non-null; if either is null, an exception
     * is thrown here and caught in onCreate.
     */
    public final void populateViews() {
        this.bindContentText(this.recognitionContent);
        this.setProfileImage(this.recognitionContent);
        // A non-empty URL makes the media view visible and loads it at a 1.0 (square) aspect
        // ratio; an empty one keeps the layout's visibility and shows the bundled recognition
        // drawable.
        if (!this.recognitionContent.getImageUrl().isEmpty()) {
            this.mediaImage.setVisibility(View.VISIBLE);
            this.mediaImage.setAspectRatio(1.0);
            this.loadMediaImage(this.recognitionContent.getImageUrl());
        } else {
            this.mediaImage.setAspectRatio(1.0);
            this.mediaImage.setImageDrawable(this.getResources().getDrawable(DrawableIds.recognitionimg));
        }
        this.wishText.setText((CharSequence)this.recognitionContent.getDescription());
        this.updatePointsView(this.recognitionContent);
        this.updateLikesAndComments(this.recognitionContent);
        // Runs last so the intro phase and its 8-second timer start only after every view has been
        // filled.
        this.showContentAfterDelay();
    }

    /**
     * Hides the whole row when both counts are zero or less; otherwise shows each part only when
     * its count is positive and its permission allows it.
     */
    public final void updateLikesAndComments(Content content) {
        if (content.getLikeCount() <= 0 && content.getCommentCount() <= 0) {
            this.likeCommentLayout.setVisibility(View.GONE);
        } else {
            this.likeCommentLayout.setVisibility(View.VISIBLE);
            // For example, 3 likes with like permission shows "3" followed directly by the applaud
            // string, with no space added here, while 0 comments hides the comment text and the
            // dot.
            if (content.getLikeCount() > 0 && content.getPermissions().canLike()) {
                this.likeUserSummaryText.setVisibility(View.VISIBLE);
                this.likeUserSummaryText.setText((CharSequence)(content.getLikeCount() + this.getResources().getString(StringResources.applaud)));
            } else {
                // The dot separator is hidden whenever either side is not shown, so it only stays
                // visible when likes and comments both appear.
                this.dotImage.setVisibility(View.GONE);
            }
            if (content.getCommentCount() > 0 && content.getPermissions().canComment()) {
                this.commentsCountText.setVisibility(View.VISIBLE);
                // A count of exactly 1 uses the singular comment string, and any other positive
                // count uses the plural.
                this.commentsCountText.setText((CharSequence)(content.getCommentCount() == 1 ? content.getCommentCount() + " " + this.getResources().getString(StringResources.comment) : content.getCommentCount() + " " + this.getResources().getString(StringResources.comments)));
            } else {
                this.dotImage.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Unlike bindContentText, this checks for a null or empty recognized-user list and a null
     * first entry, and skips the avatar in those cases.
     */
    public final void setProfileImage(Content content) {
        if (!(content.getRecognizedUsers() == null || content.getRecognizedUsers().isEmpty() || content.getRecognizedUsers().get(0) == null)) {
            this.userProfileImage.setInitialsAndUrl(Utilities.getName(content.getRecognizedUsers().get(0).getFirstName(), content.getRecognizedUsers().get(0).getLastName()), content.getRecognizedUsers().get(0).getAvatarUrl());
        }
    }
}
