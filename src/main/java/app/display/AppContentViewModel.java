/*
 * Picks the fragment an AppContentActivity shows and loads a single Content item for it.
 * createFragment reads the stored screen type and argument Bundle. It prefers deep-link data when
 * the Bundle carries it, then returns the matching fragment or throws. loadContent fetches content
 * on an IO thread and turns an invalid or failed response into an error event plus a blank
 * Content. Results go to contentObserver, which publishes them through contentResultLiveData,
 * while loading state goes to the inherited surveyLoadingState and contentDisposables collects
 * subscriptions until onCleared drops them.
 */
package app.display;

import androidx.lifecycle.MutableLiveData;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;

import com.cybenex.app.fragments.AboutScreenFragment;
import com.cybenex.app.fragments.ReferralCodeFragment;
import com.cybenex.app.fragments.SkipStepListener;
import com.cybenex.base.BaseModel;
import com.cybenex.base.model.SocialChannelModel;
import com.cybenex.content.new_models.Content;
import com.cybenex.content.new_models.MilestoneData;
import com.cybenex.contentdocument.fragment.ContentDocumentFragment;
import com.cybenex.contentdocument.globaldocument.fragment.GlobalDocumentFragment;
import com.cybenex.dashboard.activities.AppContentActivity;
import com.cybenex.dashboard.activities.BookmarkFragment;
import com.cybenex.dashboard.fragments.EditAddressFragment;
import com.cybenex.dashboard.newmodels.menumodels.AppMenu;
import com.cybenex.dashboard.fragments.MilestoneFragment;
import com.cybenex.dashboard.fragments.MyTeamFragment;
import com.cybenex.dashboard.fragments.NotificationsFragment2;
import com.cybenex.dashboard.fragments.ProfileFragment;
import com.cybenex.dashboard.fragments.SocialFeedDetailFragment;
import com.cybenex.dashboard.fragments.SocialFeedFragment;
import com.cybenex.deeplinking.DeepLinkData;
import com.cybenex.deeplinking.DeepLinkFragment;
import com.cybenex.deeplinking.DeepLinkHandler;
import com.cybenex.display.fragments.CreateDisplayFragment;
import com.cybenex.display.fragments.DisplayListFragment;
import com.cybenex.hechat.fragments.ChatListingFragment;
import com.cybenex.interactions.NewInteraction.models.InteractionDetailsModel;
import com.cybenex.preferences.NewPreferenceHelper;
import com.cybenex.publiccontent.fragments.AboutFragment;
import com.cybenex.publiccontent.fragments.TermsOfServiceFragment;
import com.cybenex.publiccontent.models.PublicAppStyle;
import com.cybenex.socialfeed.models.socialfeeddetails.SocialFeedDataModel;
import com.cybenex.util.Utilities;

import app.rewards.ClaimRewardsFragment;
import app.rewards.ClaimedRewardDetailsFragment;
import app.rewards.ClaimedRewardDetailsFragment2;
import app.rewards.ClaimedRewardListFragment;
import app.rewards.TangoRewardFragment;
import app.player.WatchLiveFragment;
import app.comments.ContentDetailFragment;
import app.comments.RecognitionDetailFragment;
import app.comments.SubmissionsFragment;
import app.comments.UserRecognitionsFragment;
import app.location.SubmissionFragment;
import app.notifications.NotificationsConfigFragment;
import app.notification.actions.NotificationActionsFragment;
import com.cybenex.pushnotification.jsonmodels.CampaignTrackingData;
import leaderboard.LeaderboardFragment;
import leaderboard.YourPostsFragment2;
import app.interaction2.InteractionDetailsViewModel;
import app.upload.HubApi;
import app.upload.LoadingState2;
import ui.summary.SummaryFragment;
import interaction.list.InteractionListFragment;
import app.comments.ContentListFragment;

import app.rx.DisposableManager;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;
import app.error.ErrorEvent;
import app.error.ErrorType;
import app.error.ServerException;

import java.util.HashMap;
import java.util.Map;

/**
 * Screen type, arguments and activity are set at construction and can be replaced with the setters
 * before createFragment is called again.
 */
public class AppContentViewModel extends InteractionDetailsViewModel {

    /**
     * getArguments returns this same Bundle, so any branch that puts values into it changes it for
     * later readers too.
     */
    public Bundle arguments;
    public AppContentActivity.ScreenType contentType;
    /**
     * Used only as the context for reading the stored user id in the CONTENT_DOCUMENT branch.
     */
    public Activity activity;

    public MutableLiveData<Content> contentLiveData = new MutableLiveData<>();



    public AppContentViewModel(Application application, AppContentActivity.ScreenType screenType, Bundle arguments, Activity activity) {
        super(application);
        this.contentType = screenType;
        this.arguments = arguments;
        this.activity = activity;
    }

    public Bundle getArguments() {
        return arguments;
    }

    /**
     * Builds the fragment for contentType through a chain of equality checks, and the first
     * matching branch returns. A branch that finds nothing usable falls through to the
     * IllegalStateException at the end, so callers must expect it. Many branches dereference
     * getArguments() without a null check, so those screen types need a Bundle.
     */
    public Fragment createFragment() throws Exception {

        DeepLinkData deepLinkData = null;

        // Deep-link data is optional, and when it is absent the branches that support deep links
        // fall back to their Bundle extras.
        if (getArguments() != null && getArguments().containsKey("extra_deep_link_data")) {
            deepLinkData = getArguments().getParcelable("extra_deep_link_data");
        }

        if (contentType == AppContentActivity.ScreenType.USER_DETAILS) {
            if (deepLinkData != null) {
                return ProfileFragment.newInstanceFromDeepLink(deepLinkData);
            } else {
                return ProfileFragment.newInstanceFromBundle(getArguments());
            }

        } else if (contentType == AppContentActivity.ScreenType.CONTENT_DETAILS) {
            if (deepLinkData != null) {

                // post type 7 opens the recognition detail screen
                if(deepLinkData.getTypeId() == 7){
                    return RecognitionDetailFragment.newDeepLinkInstance(deepLinkData);
                }else {
                    return ContentDetailFragment.newInstanceFromDeepLink(deepLinkData);
                }

            }else {

                // Without a deep link the Content extra is required here, and its type 7 routes to
                // recognition details just as the deep-link type does.
                Content content = getArguments().getParcelable("extra_content");
                boolean isHide = getArguments().getBoolean("PUBLIC_CONTENT_HIDE_EXTRA");

                if(content.getType() == 7){
                    return RecognitionDetailFragment.newInstance(content);
                }else {

                    // The presence of the hide key selects the public variant, not its value: a
                    // Bundle holding PUBLIC_CONTENT_HIDE_EXTRA=false still gets
                    // newInstancePublic(content, false).
                    if (getArguments().containsKey("PUBLIC_CONTENT_HIDE_EXTRA")) {
                        return ContentDetailFragment.newInstancePublic(content, isHide);
                    } else {
                        return ContentDetailFragment.newInstanceFromContent(content);
                    }
                }
            }
        } else if (contentType == AppContentActivity.ScreenType.SOCIAL_FEED_DETAILS) {
            if (deepLinkData != null) {
                return SocialFeedDetailFragment.newInstanceFromDeepLink(deepLinkData);
            } else {
                SocialFeedDataModel socialFeedDataModel = getArguments().getParcelable("extra_social_feed");
                // The feed id is taken from the parcelled model, and the model itself is passed
                // along as well.
                return SocialFeedDetailFragment.newInstance(socialFeedDataModel.getId(), socialFeedDataModel);
            }
        } else if (contentType == AppContentActivity.ScreenType.SOCIAL_CHANNEL) {

            // Only a deep link whose type equals the channel keyword, ignoring case, opens a
            // channel, and its source becomes the UUID of an otherwise empty channel model. Every
            // other case leaves this branch and ends at the exception.
            if (deepLinkData != null && deepLinkData.getType().equalsIgnoreCase(DeepLinkHandler.DeepLinkKeyword.Channel.getValue())) {
                SocialChannelModel socialChannelModel = new SocialChannelModel();
                socialChannelModel.setUuid(deepLinkData.getSource());
                return SocialFeedFragment.newInstanceForChannel(socialChannelModel);
            }

        } else if (contentType == AppContentActivity.ScreenType.SOCIAL_FEED_LIST) {
            // Needs a non-empty hashTag extra: a value of news becomes the query #news. Without it
            // the branch falls through to the exception.
            if (deepLinkData != null && deepLinkData.getExtras() != null && !TextUtils.isEmpty(deepLinkData.getExtras().get("hashTag"))) {
                String hashTag = "#" + deepLinkData.getExtras().get("hashTag");
                return SocialFeedFragment.newInstanceForHashTag(hashTag, null);
            }

        } else if (contentType == AppContentActivity.ScreenType.CHAT_LIST) {
            return ChatListingFragment.Companion.newInstance();
        } else if (contentType == AppContentActivity.ScreenType.NOTIFICATION_CONFIGURATION) {
            // A missing flag reads as false, the Bundle default.
            boolean isFromFlow = getArguments().getBoolean("extra_is_from_flow");
            return NotificationsConfigFragment.newInstance(isFromFlow);
        } else if( contentType == AppContentActivity.ScreenType.LEADER_BOARD_DETAILS) {
            return LeaderboardFragment.newInstanceFromBundle(getArguments());
        } else if(contentType == AppContentActivity.ScreenType.SURVEY_SUMMARY){
            return SummaryFragment.newInstance(getArguments());
        } else if(contentType == AppContentActivity.ScreenType.SURVEY_SUBMISSION){
            Bundle bundle = getArguments();
            InteractionDetailsModel interactionDetailsModel = bundle.getParcelable("survey_details");

            // A null showResultToUser counts as not individual. In that case the two flags are
            // written into the shared arguments Bundle before SubmissionFragment receives it, so
            // they stay set on this view model's Bundle afterwards.
            if(interactionDetailsModel.getShowResultToUser() != null && interactionDetailsModel.getShowResultToUser().isIndividualSubmissions()) {
                return SubmissionsFragment.newInstance(bundle);
            } else {
                bundle.putBoolean("extra_from_submission_tab", false);
                bundle.putBoolean("extra_from_user_submission", true);
                return SubmissionFragment.newInstance(bundle);

            }
        } else if(contentType == AppContentActivity.ScreenType.REWARD_DETAILS){
            if(deepLinkData != null) {
                return ClaimedRewardDetailsFragment.newInstanceFromDeepLink(deepLinkData);
            } else {
                return ClaimedRewardDetailsFragment.newInstance(getArguments());
            }

        } else if (contentType == AppContentActivity.ScreenType.CLAIMED_REWARD_DETAILS) {
            return ClaimedRewardDetailsFragment2.newInstanceFromBundle(getArguments());
        } else if(contentType == AppContentActivity.ScreenType.TANGO_REWARD){

            String urlLoader = getArguments().getString("extra_url");
            // getInt yields 0 when extra_id is absent.
            return TangoRewardFragment.newInstanceForClaim(getArguments().getInt("extra_id"), urlLoader);

        } else if(contentType == AppContentActivity.ScreenType.USER_POSTS) {
            return YourPostsFragment2.newInstance(getArguments());
        } else if(contentType == AppContentActivity.ScreenType.MY_BOOKMARKS) {
            return BookmarkFragment.newInstance(getArguments());
        } else if(contentType == AppContentActivity.ScreenType.USER_APPROVALS) {
            return NotificationsFragment2.newInstance(getArguments());
        } else if(contentType == AppContentActivity.ScreenType.EDIT_ADDRESS) {
            return EditAddressFragment.newInstance(getArguments());
        } else if(contentType == AppContentActivity.ScreenType.AUTH_DISPLAY){
            return DisplayListFragment.newInstance(getArguments());
        } else if(contentType == AppContentActivity.ScreenType.AUTH_DISPLAY_CREATE){
            return CreateDisplayFragment.newInstance(getArguments());
        } else if(contentType == AppContentActivity.ScreenType.MY_TEAM){
            return MyTeamFragment.newInstance(getArguments());
        } else if(contentType == AppContentActivity.ScreenType.USER_RECOGNITIONS){
            return UserRecognitionsFragment.newInstance(getArguments());
        } else if(contentType == AppContentActivity.ScreenType.CLAIMED_REWARD_LIST){
            return ClaimedRewardListFragment.newInstance();
        } else if(contentType == AppContentActivity.ScreenType.ABOUT_SCREEN){
            return AboutScreenFragment.newInstance();
        } else if(contentType == AppContentActivity.ScreenType.PUBLIC_ABOUT_SCREEN){
            PublicAppStyle publicAppStyle= getArguments().getParcelable("PUBLIC_CONTENT_ABOUT_EXTRA");
            return AboutFragment.newInstance(publicAppStyle);
        }else if(contentType == AppContentActivity.ScreenType.TERMS_OF_SERVICE) {
            return SkipStepListener.newInstance();
        }else if(contentType == AppContentActivity.ScreenType.PUBLIC_TERMS_OF_SERVICE) {
            return TermsOfServiceFragment.newInstance();
        }else if(contentType == AppContentActivity.ScreenType.REFER_APP) {
            return ReferralCodeFragment.newInstance();
        } else if (contentType == AppContentActivity.ScreenType.REWARD_LIST) {
            String label = getArguments().getString("extra_label");
            return ClaimRewardsFragment.newInstance(label);

        } else if (contentType == AppContentActivity.ScreenType.WATCH_LIVE) {
            return WatchLiveFragment.newInstance(getArguments());
        } else if(contentType == AppContentActivity.ScreenType.CONTENT_DOCUMENT){
            // A missing user id defaults to -1. The viewer's own stored id selects the global
            // document screen, and any other id picks the per-user one: with a stored id of 7, an
            // extra of 7 gives GlobalDocumentFragment and 42 gives ContentDocumentFragment.
            int userId = getArguments().getInt("extra_user_id", -1);
            if(userId == NewPreferenceHelper.loadUserId(activity)){
                return GlobalDocumentFragment.newInstance(getArguments());
            } else {
                return ContentDocumentFragment.newInstance(getArguments());
            }
        } else if(contentType == AppContentActivity.ScreenType.CONTENT_DOCUMENT_DEEP_LINK){
            return ContentDocumentFragment.newInstance(getArguments());

        } else if(contentType == AppContentActivity.ScreenType.MILESTONE_LIST){
            MilestoneData data = getArguments().getParcelable("extra_para_message");

            // With no milestone extra, an empty Bundle is used instead of the activity's
            // arguments.
            if (data != null) {
                return MilestoneFragment.newInstanceWithMilestone(data);
            } else {
                return MilestoneFragment.newInstance(new Bundle());
            }

        } else if (contentType == AppContentActivity.ScreenType.MENU) {
            // A survey, form or quiz menu opens its interactions list, a location menu the
            // locations, a social menu its channel's feed, a content menu its content list, a
            // rewards menu the catalogue and a leaderboard's sub menu that board.
            AppMenu menu = getArguments().getParcelable("extra_menu");
            // A null menu, or a type outside those tested here such as 1, 7 or 14, returns nothing
            // in this branch and reaches the exception.
            if (menu != null && (menu.getAppMenuType() == 3 || menu.getAppMenuType() == 4 || menu.getAppMenuType() == 11)) {
                return InteractionListFragment.newInstance(menu);
            } else if (menu != null && menu.getAppMenuType() == 8) {
                return app.location.details.LocationSearchFragment.newInstance(menu);
            } else if (menu != null && menu.getAppMenuType() == 15) {
                return SocialFeedFragment.newInstanceForMenu(menu);
            } else if (menu != null && (menu.getAppMenuType() == 2 || menu.getAppMenuType() == 5
                    || menu.getAppMenuType() == 9 || menu.getAppMenuType() == 10 || menu.getAppMenuType() == 12)) {
                return ContentListFragment.newInstance(menu, null);
            } else if (menu != null && menu.getAppMenuType() == 13) {
                return ClaimRewardsFragment.newInstance(menu.getLabel());
            } else if (menu != null && menu.getAppMenuType() == 6) {
                return LeaderboardFragment.newInstance(menu.getId(), 0, menu.getLabel(), menu.isPreviousLeaderboardExist());
            }
        } else if (contentType == AppContentActivity.ScreenType.CAMPAIGN) {
            // A campaign opens its actions and items: by its link, or by the campaign a push or a
            // notification's tap carried (its track id names it).
            if (deepLinkData != null) {
                // A deep-linked campaign passes an empty message and leaves the rest to the
                // deep-link data.
                return NotificationActionsFragment.newInstanceForDeepLink("", deepLinkData, false, null);
            }
            CampaignTrackingData campaign = getArguments().getParcelable("extra_campaign_data");
            // Without a deep link the campaign extra is required, and its message plus the track
            // id (0 when absent) build the screen.
            return NotificationActionsFragment.newInstance(campaign.getCampaign().getMessage(),
                    getArguments().getInt("extra_campaign_track_id"), false, null);
        }else if (contentType == AppContentActivity.ScreenType.DEEP_LINK_RESOLVER){
            return DeepLinkFragment.newInstance(getArguments());
        }
        throw new IllegalStateException("Need to add Fragment that we can Load");
    }

    /**
     * Unwraps a valid response. An invalid one becomes a ServerException carrying the server's
     * message, which onErrorReturn in loadContent then converts.
     */
    private Content extractContent(BaseModel<Content> value) throws Exception {
        if (value.isValid()) {
            return value.getData();
        } else {
            throw new ServerException(value.getMessage(), ErrorType.ERROR_ALERT);
        }
    }

    /**
     * Target for loaded content, which getContentLiveData exposes read-only.
     */
    public MutableLiveData<Content> contentResultLiveData = new MutableLiveData<>();
    public LiveData<Content> getContentLiveData() {
        return contentResultLiveData;
    }

    /**
     * Holds the subscription that contentObserver receives, so onCleared can cancel a load still
     * in flight.
     */
    private final CompositeDisposable contentDisposables = new CompositeDisposable();

    /**
     * Shared by every loadContent call, so all results land on the same LiveData.
     */
    public Observer<Content> contentObserver = new Observer<Content>() {
        @Override
        public void onSubscribe(Disposable d) {
            contentDisposables.add(d);
        }

        @Override
        public void onNext(Content content) {
            // Content whose id is -1 is dropped, so such an item never replaces what observers
            // already show.
            if (content.getContentId() != -1) {
                contentResultLiveData.postValue(content);
            }

        }

        @Override
        public void onError(Throwable e) {
            // Reached only for errors that onErrorReturn does not absorb, such as one thrown by
            // handleFailure or by the completion step.
            logError(e);
        }

        @Override
        public void onComplete() {

        }
    };

    /**
     * Loading state is the inherited surveyLoadingState field.
     */
    public MutableLiveData<LoadingState2> getLoadingState(){
        return surveyLoadingState;
    }

    /**
     * Returns the inherited toastMessage, not contentErrorLiveData, which is where handleFailure
     * posts.
     */
    public MutableLiveData<Throwable> getErrorState(){
        return this.toastMessage;
    }

    /**
     * postValue lets this run on the IO thread where subscription happens.
     */
    public final void onLoading(Disposable disposable) throws Exception{
        surveyLoadingState.postValue(LoadingState2.LOADING);
    }

    public final void onLoadingCompleted() throws Exception{
        surveyLoadingState.postValue(LoadingState2.LOADING_COMPLETED);
    }

    /**
     * Turns a load failure into an ERROR_ALERT event plus a blank Content, so the stream goes on
     * to completion instead of ending in an error.
     */
    public final Content handleFailure(Throwable throwable) throws Exception{
        contentErrorLiveData.postValue(new ErrorEvent(throwable, ErrorType.ERROR_ALERT));
        return new Content();
    }

    /**
     * Receives the ErrorEvent wrappers posted by handleFailure.
     */
    public MutableLiveData<Throwable> contentErrorLiveData = new MutableLiveData<>();
    public LiveData<Throwable> getErrorLiveData() {
        return contentErrorLiveData;
    }
    /**
     * A call with parms null sends an empty map, and subscribing posts LOADING. A valid body is
     * unwrapped, while an invalid one throws ServerException, which onErrorReturn turns into an
     * alert event plus a blank Content. Either way the stream completes, so doOnComplete posts
     * LOADING_COMPLETED and the result reaches contentObserver on the main thread.
     */
    public void loadContent(String url, Map<String, String> parms) {
        HubApi.getInstance().fetchContentByMap(url, parms == null ? new HashMap<String, String>() : parms)
                .doOnSubscribe(disposable -> onLoading(disposable))
                .map(value -> extractContent(value))
                .onErrorReturn(throwable -> handleFailure(throwable))
                .doOnComplete(() -> onLoadingCompleted())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(contentObserver);
    }

    /**
     * Replaces the Bundle that the next createFragment call reads; a fragment already built keeps
     * what it was given.
     */
    public void setArguments(Bundle arguments) {
        this.arguments = arguments;
    }

    public void setContentType(AppContentActivity.ScreenType contentType) {
        this.contentType = contentType;
    }

    @Override
    public void onCleared() {
        super.onCleared();
        // Cancels pending calls tracked by DisposableManager when the model goes away, so late
        // results do not arrive after the screen closes.
        DisposableManager.clear();
        // Disposes the subscriptions contentObserver collected.
        contentDisposables.clear();
        Utilities.d("Clear", "API call cleared");
    }

}
