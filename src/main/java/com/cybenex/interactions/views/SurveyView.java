/*
 * Turns one interaction record, an InteractionDetailsModel, into a clickable list item by
 * inflating a fixed layout into this RelativeLayout and filling its regions from the model.
 * setupSurvey builds an InteractionPresenter from the click listener, this view, the data and the
 * position, then calls init. The InteractionEventListener methods each fill one region: the title,
 * the description, the image, the points and rewards text, the bookmark, the dividers and the
 * action rows. Taps go through DebouncedClickListener into onClick, which forwards each target to
 * the presenter. Those taps use the presenter field, so setupSurvey must run before any click is
 * handled, and setTrackingSource supplies the id and label passed to trackInteraction.
 */
package com.cybenex.interactions.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;

import com.bumptech.glide.Glide;
import com.cybenex.base.BaseActivity;
import com.cybenex.customview.EventAspectRatioImage;
import com.cybenex.dashboard.activities.AppContentActivity;
import com.cybenex.dashboard.activities.DashboardActivity;
import com.cybenex.interactions.NewInteraction.models.Incentives;
import com.cybenex.interactions.NewInteraction.models.InteractionDetailsModel;
import com.cybenex.interactions.activities.ActivityInteractionWelcome;
import com.cybenex.socialfeed.view.ReadMoreTextView;
import com.cybenex.util.Utilities;

import app.interaction.InteractionEventListener;

import clicks.DebouncedClickListener;

import app.interactions.InteractionPresenter;

import callbacks.ItemClickListener;

import app.resources3.HubUtils;
import app.resources3.ColorIds;
import app.resources3.DrawableIds;
import app.resources3.ViewIds;
import app.resources3.LayoutRes;
import app.resources3.StringResources;

import app.helpers.AppHelper;

import app.image.ImageLoader;

public class SurveyView extends RelativeLayout implements InteractionEventListener, View.OnClickListener {
    public ImageView bookmarkIcon, shareIcon;
    public EventAspectRatioImage image;
    public RelativeLayout mediaLayout, internalShareLayout;
    public ImageView playIcon;
    public TextView title,  anonymousText,pointsText,rewardsText,summaryText,featuredText,submissionText;
    public ReadMoreTextView description;
    public View firstDivider,secondDivider;
    public LinearLayout bottomLayout,submissionLayout,summaryLayout,featuredLayout,leaderboardLayout;
    public AppCompatButton startButton;
    /**
     * Filled only as a side effect of getCurrentActivity. It stays "" until that method runs, and
     * keeps its old value when the context is neither activity type.
     */
    public String currentActivityName="";
    public RelativeLayout bookmarkLayout;
    /**
     * Null until setupSurvey runs. Every click path and both the item and option callbacks
     * dereference it.
     */
    public InteractionPresenter presenter;
    /**
     * Passed unchanged to trackInteraction on title, description, read-more and start-button taps.
     * Both stay empty unless setTrackingSource is called first.
     */
    public String interactionId="",interactionLabel="";
    public ImageView resultsIcon,leaderboardIcon,submissionIcon;

    public SurveyView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public SurveyView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * Both shorter constructors chain here with zero style values, so initViews runs once per
     * instance.
     */
    public SurveyView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews(context);
    }

    /**
     * inflate with this as root attaches the layout as children, so v.findViewById and
     * findViewById search the same tree. Any exception is only printed, and every field not yet
     * assigned at that point stays null for the later callbacks.
     */
    private void initViews(Context context) {
        try {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View v = inflater.inflate(LayoutRes.view_interaction_item, this);

            firstDivider = v.findViewById(ViewIds.divider1);
            secondDivider = v.findViewById(ViewIds.divider2);
            startButton = v.findViewById(ViewIds.btnStart);

            leaderboardLayout = findViewById(ViewIds.llLeaderboard);
            leaderboardIcon = v.findViewById(ViewIds.ivLeaderboard);
            submissionLayout = findViewById(ViewIds.llSubmission);
            submissionIcon = v.findViewById(ViewIds.ivSubmission);
            submissionText= findViewById(ViewIds.tvSubmission);
            summaryLayout = findViewById(ViewIds.llSummary);
            resultsIcon = v.findViewById(ViewIds.ivResults);
            summaryText = findViewById(ViewIds.tvSummary);

            internalShareLayout = findViewById(ViewIds.rlInternalShare);
            shareIcon = v.findViewById(ViewIds.ivShare);

            bookmarkLayout = findViewById(ViewIds.rlBookmark);
            bookmarkIcon = findViewById(ViewIds.ivBookmark);
            // The bookmark listener is attached at inflation. Most other regions get their
            // listener only when the matching callback runs, so they ignore taps until then.
            bookmarkLayout.setOnClickListener(new DebouncedClickListener(this));

            bottomLayout =  v.findViewById(ViewIds.llBottom);
            featuredLayout = v.findViewById(ViewIds.llFeatured);
            anonymousText = v.findViewById(ViewIds.tvAnonymous);
            pointsText = v.findViewById(ViewIds.tvPoints);
            rewardsText = v.findViewById(ViewIds.tvRewards);
            featuredText = v.findViewById(ViewIds.tvFeatured);

            image =  v.findViewById(ViewIds.ivImage);
            playIcon = v.findViewById(ViewIds.ivPlay);
            mediaLayout = v.findViewById(ViewIds.rlInteractionListItemMedia);

            title = v.findViewById(ViewIds.tvTitle);
            description = v.findViewById(ViewIds.tvDescription);
            description.setOnClickListener(new DebouncedClickListener(this));
            // The read-more link goes to onDescriptionClick, which does the same tracking and
            // opening as a tap on the description body.
            description.setReadMoreOnClickListener(this::onDescriptionClick);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setTrackingSource(String interactionId, String label) {
        this.interactionId=interactionId;
        this.interactionLabel=label;
    }

    @Override
    public void onInteractionClosed() {
        // The share row shows only when HubUtils reports recognition for the activity that
        // getCurrentActivity resolves. The listener below is attached in both cases, but a GONE
        // view receives no touches.
        if (HubUtils.isRecognitionAvailable(getCurrentActivity())) {
            internalShareLayout.setVisibility(View.VISIBLE);
        } else {
            internalShareLayout.setVisibility(View.GONE);
        }
        internalShareLayout.setOnClickListener(new DebouncedClickListener(this));

    }

    @Override
    public void onInteractionStarted(InteractionDetailsModel interactionDetailsModel) {
        // getGamificationVisibility already returns a View visibility constant, so it is applied
        // directly.
        leaderboardLayout.setVisibility(interactionDetailsModel.getGamificationVisibility());
        leaderboardLayout.setOnClickListener(new DebouncedClickListener(this));
    }

    @Override
    public void onInteractionSubmitted(InteractionDetailsModel interactionDetailsModel) {
        // The summary row needs a non-null result setting with consolidated submissions enabled.
        // Otherwise it is hidden.
        if (interactionDetailsModel.getShowResultToUser() != null && interactionDetailsModel.getShowResultToUser().isConsolidatedSubmissions()) {
            summaryLayout.setVisibility(View.VISIBLE);
        } else {
            summaryLayout.setVisibility(View.GONE);
        }

        // With submissions enabled, the generic submissions title is used. Otherwise the row still
        // appears, with the user's own label, unless submissions are anonymous. getSubmissions
        // must not be null here.
        if (interactionDetailsModel.getShowResultToUser() != null
                && interactionDetailsModel.getShowResultToUser().isIndividualSubmissions()) {
            submissionText.setText(getContext().getResources().getString(StringResources.title_submissions));
            submissionLayout.setVisibility(View.VISIBLE);
        } else {
            if (!interactionDetailsModel.getSubmissions().isAnonymousSubmission()) {
                submissionText.setText(getContext().getResources().getString(StringResources.your_submissions));
                submissionLayout.setVisibility(View.VISIBLE);
            } else {
                submissionLayout.setVisibility(View.GONE);
            }
        }

        // Both listeners are attached whatever visibility was chosen above.
        summaryLayout.setOnClickListener(new DebouncedClickListener(this));
        submissionLayout.setOnClickListener(new DebouncedClickListener(this));
    }

    @Override
    public void onInteractionShared(InteractionDetailsModel interactionDetailsModel) {
        anonymousText.setVisibility(interactionDetailsModel.getSubmissionsVisibility());
    }

    @Override
    public void onItemClicked(InteractionDetailsModel interactionDetailsModel, int position) {
        // The completed flag is cleared before the model is handed to the item listener with
        // action code 9 and the presenter's interaction id.
        interactionDetailsModel.setCompleted(false);
        presenter.getItemClickListener().onItemActionSelected(9, interactionDetailsModel,presenter.getInteractionId());
    }

    @Override
    public void onInteractionCompleted(InteractionDetailsModel interactionDetailsModel) {
        description.setVisibility(interactionDetailsModel.getDescriptionVisibility());
        // With no description text the view's contents are left as they were; only its visibility
        // changes.
        if (!TextUtils.isEmpty(interactionDetailsModel.getDescription())) {
            // The full description is shown in both branches; the excerpt only decides the layout.
            // A non-empty excerpt allows up to 10 lines with setExcerptText; an empty one limits
            // the text to 3 lines with a read-more link.
            if (!TextUtils.isEmpty(interactionDetailsModel.getExcerpt())) {
                description.setMaxLineCount(10);
                description.setExcerptText(interactionDetailsModel.getDescription());
            } else {
                description.setMaxLineCount(3);
                description.setTextWithReadMore(interactionDetailsModel.getDescription());
            }
        }
    }

    @Override
    public void onInteractionShown(InteractionDetailsModel interactionDetailsModel) {
        // Only models whose type is 9 show the bookmark row. The icon reflects isBookmark, and
        // every other type hides the row.
        if (interactionDetailsModel.getType() == 9) {
            bookmarkLayout.setVisibility(View.VISIBLE);
            if(interactionDetailsModel.isBookmark()){
                bookmarkIcon.setImageResource(DrawableIds.ic_bookmarked);

            }else {
                bookmarkIcon.setImageResource(DrawableIds.ic_bookmark);
            }

        } else {
            bookmarkLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public Activity getCurrentActivity() {
        // Returns null when the context is neither AppContentActivity nor DashboardActivity.
        // Callers such as the recognition checks get that null.
        BaseActivity baseActivity=null;
        if (getContext() instanceof AppContentActivity) {
            baseActivity = (AppContentActivity) getContext();
            currentActivityName = AppContentActivity.class.getName();
        } else if (getContext() instanceof DashboardActivity) {
            baseActivity = (DashboardActivity) getContext();
            currentActivityName = DashboardActivity.class.getName();
        }
        return baseActivity;
    }

    public String getCurrentActivityName() {
        return currentActivityName;
    }

    @Override
    public void onInteractionRewarded(InteractionDetailsModel interactionDetailsModel) {
        // One visibility value drives both the media container and the image.
        mediaLayout.setVisibility(interactionDetailsModel.getImageVisibility());
        image.setVisibility(interactionDetailsModel.getImageVisibility());
        // The null check guards only the aspect ratio. The load below reads getImage whenever the
        // image visibility is VISIBLE, so a visible image needs a non-null image object.
        if (interactionDetailsModel.getImage() != null) {
            image.setAspectRatio(interactionDetailsModel.getImage().getAspectRatio());
        }
        if (interactionDetailsModel.getImageVisibility() == View.VISIBLE) {
            setImage(interactionDetailsModel.getImage().getImageUrl(), image);
        } else {
            setImage("", image);
        }
        image.setOnClickListener(new DebouncedClickListener(this));
    }

    @Override
    public void onOptionSelected(InteractionDetailsModel interactionDetailsModel, int position) {
        // Does the same as onItemClicked, then opens ActivityInteractionWelcome with the id, the
        // title and the whole model as extras. Putting the model as an extra requires it to be
        // Parcelable or Serializable.
        interactionDetailsModel.setCompleted(false);
        presenter.getItemClickListener().onItemActionSelected(9, interactionDetailsModel,presenter.getInteractionId());

        Intent intent = new Intent(getContext(), ActivityInteractionWelcome.class);
        intent.putExtra("SELECTED_INTERACTION_ID", interactionDetailsModel.getId());
        intent.putExtra("LABEL", interactionDetailsModel.getTitle());
        intent.putExtra("SURVEY_DATA_RESULT", interactionDetailsModel);
        getContext().startActivity(intent);
    }

    @Override
    public void onInteractionFailed(InteractionDetailsModel interactionDetailsModel) {
        // Types 10 and 11 get the "take" label and every other type gets "submit". Both branches
        // leave the button clickable.
        if (interactionDetailsModel.getType() != 11
                && interactionDetailsModel.getType() != 10) {
            startButton.setText(StringResources.submit);
            startButton.setClickable(true);
        } else {
            startButton.setText(StringResources.take);
            startButton.setClickable(true);
        }
        startButton.setOnClickListener(new DebouncedClickListener(this));
    }

    @Override
    public void onInteractionLoaded(InteractionDetailsModel interactionDetailsModel) {
        rewardsText.setVisibility(interactionDetailsModel.getRewardVisibility());
        // The cases are checked in order: gift-card incentives show the label, a space and the
        // value; points incentives show the label and the points; any other incentive with a
        // reward shows the reward title. No incentives, or none of these, leaves the bare rewards
        // label.
        if (interactionDetailsModel.getIncentives() != null && interactionDetailsModel.getIncentives().getType() ==
                Incentives.IncentiveType.TANGO_REWARD.getCode()) {
            rewardsText.setText(getResources().getString(StringResources.get_a_gift_Card) + " "+
                    interactionDetailsModel.getIncentives().getValue());
        } else if (interactionDetailsModel.getIncentives() != null && interactionDetailsModel.getIncentives().getType() ==
                Incentives.IncentiveType.POINTS.getCode()) {
            // Unlike onInteractionOpened, no spaces are added here. For 50 points the text is the
            // "get" string, then "50", then the "points" string, joined directly.
            rewardsText.setText(getResources().getString(StringResources.get) + interactionDetailsModel.getIncentives().getPoints()
                    + getResources().getString(StringResources.points));
        } else if (interactionDetailsModel.getIncentives() != null
                && interactionDetailsModel.getIncentives().getReward() != null) {
            rewardsText.setText(getResources().getString(StringResources.get_rewards) + " "
                    + interactionDetailsModel.getIncentives().getReward().getTitle());
        } else {
            rewardsText.setText(getResources().getString(StringResources.get_rewards));
        }
    }

    @Override
    public void onInteractionDismissed(InteractionDetailsModel interactionDetailsModel) {
        // The first divider is shown when any one of the three sections is visible or recognition
        // is available. It is hidden only when all four are false.
        if (interactionDetailsModel.getGamificationVisibility() == View.VISIBLE
                || interactionDetailsModel.getResultVisibility() == View.VISIBLE
                || interactionDetailsModel.getLeaderboardVisibility() == View.VISIBLE
                || HubUtils.isRecognitionAvailable(getCurrentActivity())) {
            firstDivider.setVisibility(View.VISIBLE);
        } else {
            firstDivider.setVisibility(View.GONE);
        }
    }

    @Override
    public void onInteractionUpdated(InteractionDetailsModel interactionDetailsModel) {
        title.setVisibility(interactionDetailsModel.getTitleVisibility());
        title.setText(interactionDetailsModel.getTitle());
        title.setOnClickListener(new DebouncedClickListener(this));
    }

    @Override
    public void setCapColor(InteractionDetailsModel interactionDetailsModel) {
    }

    @Override
    public void setCapIcon(InteractionDetailsModel interactionDetailsModel) {
    }

    @Override
    public void onInteractionOpened(InteractionDetailsModel interactionDetailsModel) {
        pointsText.setVisibility(interactionDetailsModel.getSectionsVisibility());
        // The text is built only when the row is visible, and then getIncentives must be non-null.
        // For 50 points it reads the "get" string, " 50 ", then the "points" string.
        if (interactionDetailsModel.getSectionsVisibility() == View.VISIBLE) {
            pointsText.setText(getResources().getString(StringResources.get) + " " +
                    String.valueOf(interactionDetailsModel.getIncentives().getPoints()) + " "
                    + getResources().getString(StringResources.points));
        }
    }

    @Override
    public void setUpFeatured(InteractionDetailsModel interactionDetailsModel) {
        if (interactionDetailsModel.getFeatured()) {
            featuredLayout.setVisibility(View.VISIBLE);
        } else {
            featuredLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void setUpPointsSubmissionRewardUi(InteractionDetailsModel interactionDetailsModel) {
    }

    @Override
    public void setUpPointsSubmissionRewardLayout(InteractionDetailsModel interactionDetailsModel) {
        // The bottom strip is hidden only when submissions, sections and rewards are all not
        // VISIBLE. Any one visible keeps the strip.
        if(interactionDetailsModel.getSubmissionsVisibility()!=View.VISIBLE
                && interactionDetailsModel.getSectionsVisibility()!=View.VISIBLE
                && interactionDetailsModel.getRewardVisibility()!=View.VISIBLE){
            bottomLayout.setVisibility(View.GONE);
        }else{
            bottomLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        try{
            // Views are matched by reference against the fields, so a tap on a view not listed
            // here does nothing. Any exception from the presenter is printed and the tap is
            // dropped.
            if (view == title || view == description) {
                presenter.trackInteraction(interactionId, interactionLabel);
                presenter.openInteraction();
            } else if (view == image) {
                // image clicks have no action
            } else if (view == startButton) {
                // The start button checks connectivity first; without a network it shows a short
                // toast and neither tracks nor opens.
                if (AppHelper.isNetworkAvailable(getContext())) {
                    presenter.trackInteraction(interactionId, interactionLabel);
                    presenter.openInteraction();
                } else {
                    Toast.makeText(getContext(), getContext().getResources().getString(
                            StringResources.connection_issue), Toast.LENGTH_SHORT).show();
                }
            }else if (view == summaryLayout) {
                presenter.openSummary();
            }else if (view == submissionLayout) {
                presenter.openSubmissions();
            }else if (view == leaderboardLayout) {
                presenter.openLeaderboard();
            }else if (view == internalShareLayout) {
                presenter.shareInteraction();
            }else if (view == bookmarkLayout) {
                presenter.toggleBookmark();
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Cancels any pending Glide request on the image, blanks both drawable and bitmap, then paints
     * the divider colour as a placeholder. Does nothing while image is null.
     */
    public void clearImage() {
        try {
            if (image != null) {
                Glide.with(image.getContext()).clear(image);
                image.setImageDrawable(null);
                image.setImageBitmap(null);
                image.setBackgroundColor(getResources().getColor(ColorIds.view_divider_color));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * rowPosition and isExpand are ignored: a read-more tap tracks and opens the interaction like
     * a tap on the title.
     */
    public final void onDescriptionClick(int rowPosition, boolean isExpand) {
        presenter.trackInteraction(interactionId, interactionLabel);
        presenter.openInteraction();
    }

    /**
     * Uses this view's context for the load.
     */
    public final void setImage(String url, EventAspectRatioImage imageView) {
        loadImage(getContext(), url, imageView);
    }
    /**
     * Any loader exception is logged through Utilities.Log and not rethrown, so a bad URL leaves
     * the image as it was.
     */
    public void loadImage(Context context, String url, EventAspectRatioImage imageView) {
        try {
            ImageLoader.getInstance().load(context, url, imageView);
        } catch (Exception e) {
            Utilities.Log(e);
        }
    }

    /**
     * Each call replaces the presenter. If the constructor throws, presenter keeps its earlier
     * value, which is null on first use; if only init throws, the new presenter stays assigned.
     */
    public void setupSurvey(ItemClickListener itemClick, InteractionDetailsModel data, int position) {
        try {
            presenter = new InteractionPresenter(itemClick, this, data, position);
            presenter.init();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void selectInteraction(InteractionDetailsModel data) {
        // Delegates entirely to the model; this view's state is unchanged.
        data.select();
    }

}
