/*
 * Renders one interaction as a search-result row, with an image, title and description inflated
 * from a layout, and hands its behaviour to an InteractionPresenter. bindPresenter creates the
 * presenter with this view as its listener. Of the listener callbacks, only onInteractionUpdated,
 * onInteractionRewarded and onInteractionCompleted change the UI, filling the title, the image and
 * the description respectively. A click on the row or on the title, image or description reports
 * the stored search query and type to the presenter, then asks it to open the interaction.
 * setSearchContext should be called before a click so that tracking carries the query. Until
 * bindPresenter has run, clicks fail on the null presenter, and the error is caught and logged.
 */
package com.cybenex.interactions.views;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.image.ImageLoader;
import app.interaction.InteractionEventListener;
import app.resources3.LayoutRes;
import app.resources3.ViewIds;

import clicks.DebouncedClickListener;

import com.cybenex.dashboard.activities.DashboardActivity;
import com.cybenex.interactions.NewInteraction.models.InteractionDetailsModel;
import com.cybenex.util.Utilities;
import com.cybenex.util.roundedimageview.RoundedImageView;

import app.interactions.InteractionPresenter;

import callbacks.ItemClickListener;

public class InteractionSearchView extends RelativeLayout implements InteractionEventListener, View.OnClickListener {

    public RoundedImageView interactionImage;
    public TextView titleView;
    public TextView descriptionView;
    public InteractionPresenter presenter;
    /**
     * Defaults to "" so tracking receives empty strings, not null, when setSearchContext was never
     * called.
     */
    public String searchQuery = "";
    public String searchType = "";
    public String currentActivityName = "";

    public InteractionSearchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InteractionSearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * Each constructor funnels here, so the layout is inflated and the child views are found
     * during construction.
     */
    public InteractionSearchView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        initView(context);
    }

    @Override
    public void onInteractionOpened(InteractionDetailsModel model) {

    }

    @Override
    public void onInteractionUpdated(InteractionDetailsModel model) {

        // Visibility comes straight from the model, so a model reporting View.GONE hides the title
        // entirely.
        titleView.setVisibility(model.getTitleVisibility());
        titleView.setText(model.getTitle());
        titleView.setOnClickListener(new DebouncedClickListener(this));
    }

    @Override
    public void onInteractionRewarded(InteractionDetailsModel model) {

        interactionImage.setVisibility(model.getImageVisibility());

        interactionImage.setVisibility(model.getImageVisibility());
        // The image URL is read only when the model says the image is visible, so a model without
        // an image is not dereferenced when hidden. When hidden, the loader is still called with
        // an empty URL.
        if (model.getImageVisibility() == View.VISIBLE) {
            ImageLoader
                    .getInstance()
                    .load(getContext(), model.getImage().getImageUrl(), interactionImage);
        } else {
            ImageLoader
                    .getInstance()
                    .load(getContext(), "", interactionImage);
        }

        interactionImage.setOnClickListener(new DebouncedClickListener(this));
    }

    @Override
    public void onInteractionFailed(InteractionDetailsModel model) {

    }

    @Override
    public void onInteractionLoaded(InteractionDetailsModel model) {

    }

    @Override
    public void onInteractionStarted(InteractionDetailsModel model) {

    }

    @Override
    public void onInteractionSubmitted(InteractionDetailsModel model) {

    }

    @Override
    public void onInteractionCompleted(InteractionDetailsModel model) {
        // Any exception while binding the description is logged, leaving the description as it
        // was.
        try {
            descriptionView.setVisibility(model.getDescriptionVisibility());
            descriptionView.setText(model.getDescription());
            // The description listener is debounced, like the title and image listeners.
            descriptionView.setOnClickListener(new DebouncedClickListener(this));
        } catch (Exception e) {
            Utilities.Log(e);
        }
    }

    @Override
    public void onInteractionClosed() {

    }



    @Override
    public Activity getCurrentActivity() {
        // Returns the context only when it is a DashboardActivity, and null otherwise. As a side
        // effect it records that class's name, so getCurrentActivityName stays "" until this has
        // been called with a dashboard context.
        Activity currentActivity = null;
        if(getContext() instanceof DashboardActivity) {
            currentActivity = (DashboardActivity) getContext();
            currentActivityName = DashboardActivity.class.getName();
        }

        return currentActivity;
    }

    public String getCurrentActivityName() {
        return currentActivityName;
    }

    @Override
    public void setCapColor(InteractionDetailsModel model) {

    }

    @Override
    public void setCapIcon(InteractionDetailsModel model) {

    }

    @Override
    public void setUpFeatured(InteractionDetailsModel model) {

    }

    @Override
    public void setUpPointsSubmissionRewardUi(InteractionDetailsModel model) {

    }

    @Override
    public void setUpPointsSubmissionRewardLayout(InteractionDetailsModel model) {

    }

    @Override
    public void onOptionSelected(InteractionDetailsModel model, int position) {

    }

    @Override
    public void onItemClicked(InteractionDetailsModel model, int position) {

    }

    @Override
    public void onInteractionShared(InteractionDetailsModel model) {

    }

    @Override
    public void onInteractionDismissed(InteractionDetailsModel model) {

    }

    @Override
    public void onInteractionShown(InteractionDetailsModel model) {

    }

    @Override
    public void onClick(View view) {
        try {
            // The title, image and description trigger the same track-then-open sequence as a
            // click on the row itself. Tracking runs before opening.
            if (view == titleView || view == interactionImage || view == descriptionView) {
                presenter.trackInteraction(searchQuery, searchType);
                presenter.openInteraction();
            }
        } catch (Exception e) {
            Utilities.Log(e);
        }
    }

    public final void initView(Context context) {
        try {

            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Passing this as the root attaches the inflated layout as children of this
            // RelativeLayout. The child lookups therefore search this view's own hierarchy.
            View mainView = inflater.inflate(LayoutRes.view_interaction_search_item, this);

            interactionImage =  mainView.findViewById(ViewIds.ivInteractionImage);
            titleView =  mainView.findViewById(ViewIds.tvTitle);
            descriptionView = mainView.findViewById(ViewIds.tvDescription);

            // Whole-row clicks go through openInteraction, which repeats the track-then-open steps
            // used in onClick.
            setOnClickListener(new DebouncedClickListener(view -> openInteraction(view)));
        } catch (Exception e) {
            Utilities.Log(e);
        }
    }

    public final void openInteraction(View view) {
        try {
            presenter.trackInteraction(searchQuery, searchType);
            presenter.openInteraction();

        } catch (Exception e) {
            Utilities.Log(e);
        }
    }

    public void setSearchContext(String searchQuery, String searchType) {
        this.searchQuery = searchQuery;
        this.searchType = searchType;
    }

    /**
     * Each call builds a fresh presenter, replacing any earlier one, and calls init() on it
     * immediately. Construction or init failures are logged and leave the field as set.
     */
    public void bindPresenter(ItemClickListener itemClickListener, InteractionDetailsModel contestDetailsModel, int interactionType) {
        try {
            presenter = new InteractionPresenter(itemClickListener, this,
                    contestDetailsModel, interactionType);
            presenter.init();
        } catch (Exception e) {
            Utilities.Log(e);
        }
    }
}
