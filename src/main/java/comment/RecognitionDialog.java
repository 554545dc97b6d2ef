/*
 * Shows a dialog fragment for a recognition template, with a thumbnail, a title, a caption and a
 * points and reward panel, plus close, redeem and reward-detail actions. The template arrives
 * through the constructor and is also stored as a parcelable argument, so onCreate can restore it
 * when the fragment is recreated. onCreateView inflates the layout, and bindViews finds the views,
 * themes the buttons, wires debounced clicks and calls bindContent, which fills the thumbnail,
 * title, caption and reward panel in that order. bindReward chooses one of five layouts from the
 * point count, the presence of a reward object and type 2. Submit dismisses the dialog and hands
 * the template to the listener, and the reward panel opens the reward details screen.
 */
package comment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.image.ImageLoader;
import app.resources3.DrawableIds;
import app.resources3.LayoutRes;
import app.resources3.StringResources;
import app.resources3.ViewIds;
import app.toolbar.ToolbarTheme;

import clicks.DebouncedClickListener;

import com.cybenex.content.new_models.RecognitionTemplate;
import com.cybenex.customview.EventAspectRatioImage;
import com.cybenex.dashboard.activities.AppContentActivity;
import com.cybenex.util.Utilities;

import com.bumptech.glide.request.target.CustomTarget;
import androidx.core.content.ContextCompat;
import com.bumptech.glide.request.transition.Transition;

public class RecognitionDialog extends androidx.fragment.app.DialogFragment implements View.OnClickListener {
    /**
     * Used for the point label strings and to start the reward details screen; it is set either by
     * the constructor or by onCreate.
     */
    public Activity activity;

    public TextView titleView, captionView, pointsLabel, rewardTitle, pointsView;
    public EventAspectRatioImage thumbnail;
    public ImageView closeButton, rewardImage;
    public Button submitButton;

    public FrameLayout rewardContainer, pointsContainer;
    public RecognitionTemplate template;
    /**
     * Stays null when the host activity does not implement RecognitionListener.
     */
    public RecognitionListener listener;
    public View rootView, centerView;
    public RelativeLayout rewardAndPointLayout;

    /**
     * The fragment manager needs a no-argument constructor to recreate the fragment; onCreate then
     * fills the fields from the arguments.
     */
    public RecognitionDialog() {
    }

    public RecognitionDialog(Activity activity, RecognitionTemplate template) {
        this.activity = activity;
        this.template = template;
        if (activity instanceof RecognitionListener) {
            this.listener = (RecognitionListener) activity;
        }
        Bundle arguments = new Bundle();
        // The same template is kept in the arguments so that onCreate can restore it after
        // recreation.
        arguments.putParcelable("extra_template", template);
        setArguments(arguments);
    }

    private void loadThumbnail() {
        // With an image URL, the view gets the template's aspect ratio before loading; without
        // one, the thumbnail is removed from the layout.
        if (!TextUtils.isEmpty(template.getImageUrl())) {
            thumbnail.setVisibility(View.VISIBLE);
            thumbnail.setAspectRatio(template.getImageDimension().getAspectRatio());
            resetAndLoadImage(template.getImageUrl(), thumbnail);
        } else {
            thumbnail.setVisibility(View.GONE);
        }
    }

    private void bindTitle() {
        titleView.setText(template.getTitle());
    }

    public static RecognitionDialog newInstance(Activity activity, RecognitionTemplate template) {
        return new RecognitionDialog(activity, template);
    }


    /**
     * Initialize Views
     */
    private void bindViews() throws Exception {
        thumbnail = (EventAspectRatioImage) rootView.findViewById(ViewIds.ivRecognitionType);
        titleView = (TextView) rootView.findViewById(ViewIds.tvTitle);
        captionView = (TextView) rootView.findViewById(ViewIds.tvCaption);

        rewardAndPointLayout = (RelativeLayout) rootView.findViewById(ViewIds.rlRewardAndPoint);
        captionView.setMovementMethod(new ScrollingMovementMethod());
        pointsView = (TextView) rootView.findViewById(ViewIds.tvPoint);
        pointsLabel = (TextView) rootView.findViewById(ViewIds.mTvPointLabel);
        rewardTitle = (TextView) rootView.findViewById(ViewIds.tvRewardTitle);
        pointsContainer = (FrameLayout) rootView.findViewById(ViewIds.rlPoint);
        rewardContainer = (FrameLayout) rootView.findViewById(ViewIds.rlReward);
        centerView = rootView.findViewById(ViewIds.centerView);
        closeButton = rootView.findViewById(ViewIds.ivClose);
        submitButton = rootView.findViewById(ViewIds.btnSubmit);
        rewardImage = (ImageView) rootView.findViewById(ViewIds.ivReward);

        // Tints the close icon with the theme's button background colour by multiplying it over
        // the icon.
        closeButton.setColorFilter(ToolbarTheme.getButtonBackgroundColor(activity), PorterDuff.Mode.MULTIPLY);
        closeButton.setOnClickListener(new DebouncedClickListener(this));
        submitButton.setOnClickListener(new DebouncedClickListener(this));
        rewardContainer.setOnClickListener(new DebouncedClickListener(this));

        ToolbarTheme.setButtonColors(submitButton, ToolbarTheme.getButtonBackgroundColor(requireContext()), ToolbarTheme.getButtonForegroundColor(requireContext()));
        // Content is bound only after every view lookup above, because the bind methods use these
        // fields.
        bindContent();
    }

    private void resetAndLoadImage(String url, EventAspectRatioImage imageView) {
        try {
            if (imageView != null) {
                // Clears any earlier image before the new load begins.
                imageView.setImageDrawable(null);
                imageView.setImageBitmap(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        loadImageInto(requireContext(), url, imageView);

    }

    /**
     * Runs the bind steps in sequence; a failure in one of them leaves the later ones unbound and
     * reaches onCreateView's log.
     */
    private void bindContent() throws Exception {
        loadThumbnail();
        bindTitle();
        bindCaption();
        bindReward();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The width is the screen width from Utilities.getWidth minus 50; for example, 1080 gives
        // 1030. The height wraps the content.
        dialog.getWindow().setLayout(Utilities.getWidth(requireActivity()) - 50, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // The window background is made transparent, and the decor view then gets the
        // rounded-corner drawable, so only that shape is drawn.
        dialog.getWindow().getDecorView().setBackground(ContextCompat.getDrawable(requireActivity(), DrawableIds.rounded_corner_for_dialog));
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A dialog that the fragment manager recreates has only its arguments: the template comes
        // back from them, and the activity and listener from the activity it is now attached to.
        if (template == null) {
            activity = requireActivity();
            template = requireArguments().getParcelable("extra_template");
            if (activity instanceof RecognitionListener) {
                listener = (RecognitionListener) activity;
            }
        }
    }


    public void loadImageInto(Context context, String url, EventAspectRatioImage imageView) {
        try {
            CustomTarget<Bitmap> bitmapImageViewTarget = new CustomTarget<Bitmap>() {

                @Override
                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                    if (resource != null && imageView != null) {
                        imageView.setImageBitmap(resource);
                    }
                }

                @Override
                public void onLoadFailed(Drawable errorDrawable) {
                    try {
                        if (errorDrawable != null) {
                            imageView.setImageDrawable(errorDrawable);
                        } else {
                            imageView.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        Utilities.Log(e);
                    }
                    super.onLoadFailed(errorDrawable);
                }

                @Override
                public void onLoadCleared(Drawable placeholder) {
                }

                @Override
                public void onLoadStarted(Drawable placeholder) {
                    super.onLoadStarted(placeholder);
                }
            };

            // The image is loaded by ImageLoader straight into the given view.
            ImageLoader.getInstance().load(context, url, imageView);
        } catch (Exception e) {
            Utilities.Log(e);
        }
    }

    public final void bindCaption() {
        // The caption is shown only when it has text; otherwise its visibility stays as the layout
        // sets it.
        if (!TextUtils.isEmpty(template.getCaption())) {
            captionView.setVisibility(View.VISIBLE);
            captionView.setText(template.getCaption());
        }
    }

    /**
     * The branches are checked in order, so the first match wins. Points with a reward object show
     * both boxes; points with type 2 show both boxes with the reward text; type 2 with zero points
     * shows only the reward box with the reward text; points alone show only the points box; a
     * reward with zero points shows only the reward box. Anything else hides the panel. Example:
     * points 0, a reward object and type 2 take the third branch, so the reward object is ignored.
     */
    public final void bindReward() {
        rewardAndPointLayout.setVisibility(View.VISIBLE);
        if (template.getPoints() != 0 && template.getReward() != null) {
            pointsContainer.setVisibility(View.VISIBLE);
            rewardContainer.setVisibility(View.VISIBLE);
            centerView.setVisibility(View.VISIBLE);
            pointsView.setText(String.valueOf(template.getPoints()));

            // A count of exactly 1 uses the singular label, and every other count uses the plural.
            if (template.getPoints() == 1) {
                pointsLabel.setText(activity.getString(StringResources.point));
            } else {
                pointsLabel.setText(activity.getString(StringResources.points));
            }


            // With a reward image, the title is limited to two lines and pinned to the bottom of
            // the reward box under the image.
            if (!TextUtils.isEmpty(template.getReward().getImageUrl())) {
                ImageLoader.getInstance().load(requireContext(), template.getReward().getImageUrl(), rewardImage);
                rewardTitle.setMaxLines(2);
                rewardTitle.setEllipsize(TextUtils.TruncateAt.END);
                rewardTitle.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);

                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                params.gravity = Gravity.BOTTOM;
                rewardTitle.setLayoutParams(params);
            } else {
                rewardImage.setImageDrawable(null);
                rewardTitle.setMaxLines(4);
                rewardTitle.setGravity(Gravity.CENTER);
                rewardTitle.setEllipsize(TextUtils.TruncateAt.END);

                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                params.gravity = Gravity.CENTER;
                rewardTitle.setLayoutParams(params);
            }
            // When the reward has no title, the template title is shown instead.
            if (!TextUtils.isEmpty(template.getReward().getTitle())) {
                rewardTitle.setText(template.getReward().getTitle());
            } else {
                rewardTitle.setText(template.getTitle());
            }

        } else if (template.getPoints() != 0 && template.getType() == 2) {
            pointsContainer.setVisibility(View.VISIBLE);
            rewardContainer.setVisibility(View.VISIBLE);
            centerView.setVisibility(View.VISIBLE);
            pointsView.setText(String.valueOf(template.getPoints()));

            if (template.getPoints() == 1) {
                pointsLabel.setText(activity.getString(StringResources.point));
            } else {
                pointsLabel.setText(activity.getString(StringResources.points));
            }

            rewardImage.setImageDrawable(null);
            rewardTitle.setMaxLines(4);
            rewardTitle.setGravity(Gravity.CENTER);
            rewardTitle.setEllipsize(TextUtils.TruncateAt.END);

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            params.gravity = Gravity.CENTER;
            rewardTitle.setLayoutParams(params);

            rewardTitle.setText(template.getRewardText());
        } else if (template.getType() == 2 && template.getPoints() == 0) {
            rewardContainer.setVisibility(View.VISIBLE);
            pointsContainer.setVisibility(View.GONE);
            rewardImage.setImageDrawable(null);
            rewardTitle.setMaxLines(4);
            rewardTitle.setGravity(Gravity.CENTER);
            rewardTitle.setEllipsize(TextUtils.TruncateAt.END);

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            params.gravity = Gravity.CENTER;
            rewardTitle.setLayoutParams(params);
            rewardTitle.setText(template.getRewardText());
            pointsContainer.setVisibility(View.GONE);
        } else if (template.getPoints() != 0 && template.getReward() == null) {
            pointsContainer.setVisibility(View.VISIBLE);
            rewardContainer.setVisibility(View.GONE);
            pointsView.setText(String.valueOf(template.getPoints()));
            if (template.getPoints() == 1) {
                pointsLabel.setText(activity.getString(StringResources.point));
            } else {
                pointsLabel.setText(activity.getString(StringResources.points));
            }

            rewardContainer.setVisibility(View.GONE);
        } else if (template.getReward() != null && template.getPoints() == 0) {
            rewardContainer.setVisibility(View.VISIBLE);

            if (!TextUtils.isEmpty(template.getReward().getImageUrl())) {

                ImageLoader.getInstance().load(requireContext(), template.getReward().getImageUrl(), rewardImage);
                rewardTitle.setMaxLines(2);
                rewardTitle.setEllipsize(TextUtils.TruncateAt.END);
                rewardTitle.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);

                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                params.gravity = Gravity.BOTTOM;
                rewardTitle.setLayoutParams(params);

                pointsContainer.setVisibility(View.GONE);
            } else {
                // Without a reward image, the image view is removed here, whereas the other
                // branches only clear its drawable.
                rewardImage.setVisibility(View.GONE);
            }

            pointsContainer.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(template.getReward().getTitle())) {
                rewardTitle.setText(template.getReward().getTitle());
            } else {
                rewardTitle.setText(template.getTitle());
            }

        } else {
            // Zero points, no reward object and a type other than 2 hide the whole panel.
            rewardAndPointLayout.setVisibility(View.GONE);
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(LayoutRes.dialog_recognition_type, container, false);
        try {
            // A binding failure is only logged, and the possibly partly bound view is still
            // returned.
            bindViews();
        } catch (Exception e) {

            Utilities.Log(e);
        }

        return rootView;
    }

    @Override
    public void onClick(View v) {
        if (v == closeButton) {
            dismiss();
        } else if (v == submitButton) {
            // The dialog is dismissed before the listener receives the template.
            dismiss();
            listener.onRedeemClick(template);
        } else if (v == rewardContainer) {
            // Opens reward details only for a template that has a reward, marking the screen as
            // opened from the menu and hiding its claim button.
            if (template != null && template.getReward() != null) {
                Bundle b = new Bundle();
                b.putInt("EXTRA_REWARD_ID", template.getReward().getId());
                b.putBoolean("EXTRA_REWARD_IS_FROM_MENU", true);
                b.putBoolean("EXTRA_SHOW_CLAIM_BUTTON", false);
                AppContentActivity.start(activity, AppContentActivity.ScreenType.REWARD_DETAILS, b);
            }

        }

    }

    public interface RecognitionListener {
        void onRedeemClick(RecognitionTemplate template);
    }
}
