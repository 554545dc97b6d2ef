/*
 * Shows one social-feed post in search results: posted date, author name, avatar and description,
 * inflated from a layout into this RelativeLayout. It implements the FeedView contract. bindFeed
 * creates a SocialFeedPresenter for the given model and position and asks it to notify the view,
 * and only the header, title and content bind methods fill anything here, while the rest of the
 * contract is left empty. Taps on the whole row, the name and the avatar all end up in the
 * presenter's onCommentsClicked, so bindFeed must have run before the first tap.
 */
package com.cybenex.socialfeed.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.cybenex.base.BaseModel;
import com.cybenex.content.new_models.Comment;
import com.cybenex.content.new_models.DeletedComment;
import com.cybenex.customview.UserProfileImageView;
import com.cybenex.dashboard.activities.AppContentActivity;
import com.cybenex.dashboard.activities.DashboardActivity;
import com.cybenex.socialfeed.models.Translation;
import com.cybenex.socialfeed.models.socialfeeddetails.SocialFeedDataModel;
import com.cybenex.socialfeed.presenters.SocialFeedPresenter;
import com.cybenex.util.Utilities;

import clicks.DebouncedClickListener;

import callbacks.ItemClickListener;

import app.resources3.LayoutRes;
import app.resources3.ViewIds;

import listeners.ContentListener;

import views.FeedView;

/**
 * Doubles as its own click handler for the name and avatar views.
 */
public class SocialFeedSearchView extends RelativeLayout implements FeedView, View.OnClickListener {

    public AppCompatActivity activity;
    /**
     * Created anew on each bindFeed; click handlers dereference it, so it must exist before a tap.
     */
    public SocialFeedPresenter presenter;
    public TextView postedDateView;
    public TextView userNameView;
    public TextView descriptionView;
    public UserProfileImageView profileImage;
    public SocialFeedDataModel model;
    public int position;

    public SocialFeedSearchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SocialFeedSearchView(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs, defStyle, 0);
    }

    public SocialFeedSearchView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        // The Activity is resolved before inflation so that activity is available as soon as the
        // child views exist.
        setContext(context);
        initViews(context);
    }

    private void initViews(Context context) {
        try {
            LayoutInflater layoutInflater
                    = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflating with this as root attaches the layout directly under this view, so the
            // lookups below search the inflated tree.
            final View view = layoutInflater.inflate(LayoutRes.view_social_feed_search, this);
            postedDateView = view.findViewById(ViewIds.tvPostedDate);
            userNameView = view.findViewById(ViewIds.tvUserNameHeader);
            profileImage = view.findViewById(ViewIds.ivUserProfile);
            descriptionView = (TextView) findViewById(ViewIds.tvDescription);

            // set listener
            userNameView.setOnClickListener(new DebouncedClickListener(this::onClick));
            profileImage.setOnClickListener(new DebouncedClickListener(this::onClick));
            // A tap anywhere else on the row opens the same comments action as the name and
            // avatar, through a debounced wrapper.
            setOnClickListener(new DebouncedClickListener(v -> presenter.onCommentsClicked()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setContext(Context context) {
        try {
            // Only a context that is itself an Activity is stored; wrapped contexts are not
            // unwrapped, and a cast failure is caught, leaving activity null.
            if (context instanceof Activity) {
                activity = (AppCompatActivity) context;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void bindContent(SocialFeedDataModel socialFeedDataModel) {
        String textToDisplay = "";
        if (!TextUtils.isEmpty(socialFeedDataModel.getPostText())) {
            textToDisplay = socialFeedDataModel.getPostText();
        } else {
            textToDisplay = socialFeedDataModel.getPostText();
        }
        if (!TextUtils.isEmpty(textToDisplay)) {
            // Runs of two or more newlines collapse to one, so "a\n\n\nb" is shown as "a\nb". Null
            // or empty text clears the view so a recycled row shows no old description.
            String description = textToDisplay.replaceAll("\\n{2,}", "\n");
            descriptionView.setText(description);
        } else {
            descriptionView.setText("");
        }
    }

    @Override
    public void bindMedia(SocialFeedDataModel socialFeedListingModel) {

    }

    @Override
    public void bindLikes(SocialFeedDataModel dataModel) {

    }

    @Override
    public void onLikeUpdated(BaseModel<SocialFeedDataModel> response, boolean isFromDb, int position, int targetScreen) {

    }

    /**
     * Stores the position and model, then hands both, with the action listener, to a new
     * presenter. The videoContentListener argument is not used here. Exceptions are printed,
     * leaving the previous presenter state.
     */
    public void bindFeed(SocialFeedDataModel model, int position, ItemClickListener actionListener,
                  ContentListener videoContentListener) {
        try {
            this.position = position;
            this.model = model;
            presenter = new SocialFeedPresenter(this, model, position);
            presenter.setActionListener(actionListener);
            // The presenter is told the feed changed after its listener is set, so any callbacks
            // it makes can already reach the action listener.
            presenter.notifyFeedChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void showTranslation(BaseModel<Translation> baseModel, int translationPosition) {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void onCommentTranslationFailed(Comment comment, int adapterPosition) {

    }

    @Override
    public void bindReactions(SocialFeedDataModel dataModel) {

    }

    @Override
    public void bindComments(SocialFeedDataModel comment) {

    }

    @Override
    public void onBookmarkFailed(BaseModel<SocialFeedDataModel> baseModel, boolean bookmark, int position) {

    }

    @Override
    public AppCompatActivity getActivityContext() {
        return activity;
    }

    @Override
    public Activity getCurrentActivity() throws Exception {
        // Returns the hosting screen only if the view's own context is one of these two activity
        // types; any other context yields null.
        if (getContext() instanceof AppContentActivity) {
            return (AppContentActivity) getContext();
        } else if (getContext() instanceof DashboardActivity) {
            return (DashboardActivity) getContext();
        }
        return null;
    }

    @Override
    public void bindFooter(SocialFeedDataModel dataModel) {

    }

    @Override
    public void bindTags(SocialFeedDataModel dataModel) {

    }

    @Override
    public void onBookmarkUpdated(BaseModel<SocialFeedDataModel> responseData, boolean isShareIconEnabled, int visibility, int statDataVisibility) {

    }

    @Override
    public void removeComment(DeletedComment deletedComment) {

    }

    @Override
    public void onLikeFailed(BaseModel<SocialFeedDataModel> socialFeedResponse, boolean isFromDb, int position) {

    }

    @Override
    public void bindDescription(SocialFeedDataModel dataModel) {

    }

    @Override
    public void bindPoll(SocialFeedDataModel dataModel) {

    }

    @Override
    public void updateFeedData(BaseModel<SocialFeedDataModel> socialFeedResponse) {

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Name and avatar taps are matched by view id, and both open comments through the
        // presenter.
        if ((id == ViewIds.tvUserNameHeader) || (id == ViewIds.ivUserProfile)) {
            presenter.onCommentsClicked();
        }
    }

    @Override
    public void bindBookmark(SocialFeedDataModel socialFeedListingModel) {

    }

    @Override
    public void bindHeader(SocialFeedDataModel socialFeedListingModel) {
        // With no user, the name and avatar keep whatever the row showed before. Otherwise the
        // name is formatted from the first and last name, and the avatar gets initials plus the
        // URL to load.
        if (socialFeedListingModel.getUser() != null) {
            userNameView.setText(Utilities.getUserName(socialFeedListingModel.getUser().getFirstName(), socialFeedListingModel.getUser().getLastName()));
            String profileImageUrl = socialFeedListingModel.getUser().getAvatarUrl();
            profileImage.setInitialsAndUrl(Utilities.getName(socialFeedListingModel.getUser().getFirstName(), socialFeedListingModel.getUser().getLastName()),
                    profileImageUrl);
            // set listener
            userNameView.setOnClickListener(new DebouncedClickListener(this::onClick));
        }
    }

    @Override
    public void removeReply(DeletedComment deletedComment) {

    }

    @Override
    public void bindLocation(SocialFeedDataModel dataModel) {

    }

    @Override
    public void bindTitle(SocialFeedDataModel model) {
        // Visibility comes from the model as a View visibility constant and is applied before the
        // date text.
        postedDateView.setVisibility(model.getPostedDateVisibility());
        postedDateView.setText(model.getPostedDate());
    }

    @Override
    public void onLikeStarted() {

    }

    @Override
    public void showMilestone(SocialFeedDataModel dataModel) {

    }

    @Override
    public void clearView() {

    }

    @Override
    public void showError(Throwable message) {

    }

    @Override
    public void removeFeed(BaseModel<SocialFeedDataModel> response) {

    }

    @Override
    public void showTranslationLoading() {

    }
}
