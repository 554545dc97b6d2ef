/*
 * Declares the callbacks that a host of an interaction screen implements. Most are lifecycle
 * events, from loading through opening, showing, completing, sharing, rewarding, submitting and
 * dismissal, and each is given the InteractionDetailsModel it concerns. The rest are hooks that
 * style the cap, set up the points-submission reward UI, report option selection and item clicks,
 * and supply the current Activity.
 */
package app.interaction;

import android.app.Activity;

import com.cybenex.interactions.NewInteraction.models.InteractionDetailsModel;

public interface InteractionEventListener {

    void onInteractionLoaded(InteractionDetailsModel interactionModel);

    Activity getCurrentActivity();

    void setUpFeatured(InteractionDetailsModel interactionModel);


    void onInteractionFailed(InteractionDetailsModel interactionModel);

    void onInteractionOpened(InteractionDetailsModel interactionModel);

    void onInteractionCompleted(InteractionDetailsModel interactionModel);

    void onInteractionShown(InteractionDetailsModel interactionModel);

    void onInteractionDismissed(InteractionDetailsModel interactionModel);

    void onInteractionUpdated(InteractionDetailsModel interactionModel);

    void onInteractionStarted(InteractionDetailsModel interactionModel);

    void onInteractionShared(InteractionDetailsModel interactionModel);

    /**
     * The only event with no model argument, so the call itself does not identify which
     * interaction closed.
     */
    void onInteractionClosed();

    void onInteractionRewarded(InteractionDetailsModel interactionModel);

    void onInteractionSubmitted(InteractionDetailsModel interactionModel);

    void setCapColor(InteractionDetailsModel interactionModel);

    void setCapIcon(InteractionDetailsModel interactionModel);

    void setUpPointsSubmissionRewardUi(InteractionDetailsModel interactionModel);

    void setUpPointsSubmissionRewardLayout(InteractionDetailsModel interactionModel);

    void onOptionSelected(InteractionDetailsModel interactionModel, int optionNumber);

    void onItemClicked(InteractionDetailsModel interactionData, int id);
}
