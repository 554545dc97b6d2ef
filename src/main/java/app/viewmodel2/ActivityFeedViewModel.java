/*
 * Loads a user's unified activity feed, either whole or by range, and turns each raw item into a
 * typed UnifiedFeed. Both load methods run the HubApi request on an io thread and post loading
 * states around it. They pass the response through parseFeedResponse and hand the result to the
 * shared feedObserver on the main thread. Failures and empty feeds become ErrorEvents on the
 * inherited toastMessage, worded from the userId and userName read in the constructor.
 */
package app.viewmodel2;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonSyntaxException;
import com.cybenex.base.BaseModel;
import com.cybenex.content.new_models.Content;
import com.cybenex.dashboard.newmodels.UnifiedFeed;
import com.cybenex.interactions.NewInteraction.models.InteractionDetailsModel;
import com.cybenex.network.processapi.PostProcessingEnabler;
import com.cybenex.preferences.NewPreferenceHelper;
import com.cybenex.socialfeed.models.socialfeeddetails.SocialFeedDataModel;
import com.cybenex.util.Utilities;

import java.util.ArrayList;

import io.reactivex.rxjava3.core.Observer;

import io.reactivex.rxjava3.disposables.Disposable;

import io.reactivex.rxjava3.functions.Function;

import app.interaction2.InteractionDetailsViewModel;
import app.resources3.StringResources;
import app.upload.HubApi;
import app.upload.LoadingState2;

import app.error.ApiException;
import app.error.ErrorEvent;
import app.error.ErrorType;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

public class ActivityFeedViewModel extends InteractionDetailsViewModel {

    public Activity activity;
    /**
     * Stays 0 unless the arguments hold extra_user_id; parseFeedResponse compares it with the
     * stored user id to pick the empty-feed message.
     */
    public int userId;
    /**
     * Written by parseFeedResponse from the response page; it keeps its previous value when a
     * response has no data or no page.
     */
    public boolean hasMore;
    public String userName;
    /**
     * Holds only the page parsed last: each successful load replaces the value, so merging range
     * pages is left to whoever observes it.
     */
    public MutableLiveData<ArrayList<UnifiedFeed>> feedLiveData;

    public ActivityFeedViewModel(Application application, Activity activity, Bundle arguments) {
        super(application);
        this.activity = activity;
        this.feedLiveData = new MutableLiveData<>();

        if (arguments != null) {
            if (arguments.containsKey("extra_user_id")) {
                userId = arguments.getInt("extra_user_id");
            }

            userName = arguments.getString("extra_user_name");
        }
    }

    public static MutableLiveData feedLiveDataOf(ActivityFeedViewModel viewModel) {
        return viewModel.feedLiveData;
    }

    /**
     * Both error accessors return the same toastMessage; the raw type lets the error handlers in
     * the two load methods post an ErrorEvent to it.
     */
    public static MutableLiveData errorOfUserFeed(ActivityFeedViewModel viewModel) {
        return viewModel.toastMessage;
    }

    public static MutableLiveData errorOfFeed(ActivityFeedViewModel viewModel) {
        return viewModel.toastMessage;
    }

    public static void reportError(ActivityFeedViewModel viewModel, Throwable e) {
        viewModel.logError(e);
    }

    public MutableLiveData<Throwable> getErrorLiveData() {
        return toastMessage;
    }

    public LiveData<ArrayList<UnifiedFeed>> getFeedLiveData() throws Exception {
        return feedLiveData;
    }

    /**
     * Full and range loads share this one inherited loading state.
     */
    public MutableLiveData<LoadingState2> getLoadingState() {
        return surveyLoadingState;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public final void showLoading(Disposable disposable) throws Exception {
        surveyLoadingState.postValue(LoadingState2.LOADING);
    }

    /**
     * Takes no arguments and is declared to throw so it fits doFinally's Action; it runs on
     * completion, error or disposal.
     */
    public final void hideLoading() throws Exception {
        surveyLoadingState.postValue(LoadingState2.LOADING_COMPLETED);

    }

    public final void showRangeLoading(Disposable disposable) throws Exception {
        surveyLoadingState.postValue(LoadingState2.LOADING);
    }

    public final void hideRangeLoading() throws Exception {
        surveyLoadingState.postValue(LoadingState2.LOADING_COMPLETED);

    }

    public void loadFeed(int periodId) {

        // Because onErrorReturn comes after map, both a failed request and an ApiException thrown
        // by parseFeedResponse become an ErrorEvent plus an empty BaseModel here, so they never
        // reach feedObserver.onError.
        HubApi.getInstance().fetchUnifiedFeed(periodId)
                .doOnSubscribe(this::showLoading)
                .doFinally(this::hideLoading)
                .map(this::parseFeedResponse)
                .onErrorReturn(new Function<Throwable, BaseModel<ArrayList<UnifiedFeed>>>() {
                    @Override
                    public BaseModel<ArrayList<UnifiedFeed>> apply(Throwable throwable) throws Exception {
                        ErrorEvent event = new ErrorEvent(throwable, ErrorType.ERROR_VIEW);
                        errorOfFeed(ActivityFeedViewModel.this).postValue(event);
                        return new BaseModel<>();
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(feedObserver);
    }


    /**
     * from and range go unchanged to the paged endpoint; parsing and the observer match loadFeed,
     * but errors are posted through errorOfUserFeed.
     */
    public void loadFeedRange(int periodId, int from, int range) {
        HubApi.getInstance().fetchUnifiedFeedPage(periodId, from, range)
                .doOnSubscribe(this::showRangeLoading)
                .doFinally(this::hideRangeLoading)
                .map(this::parseFeedResponse)
                .onErrorReturn(new Function<Throwable, BaseModel<ArrayList<UnifiedFeed>>>() {
                    @Override
                    public BaseModel<ArrayList<UnifiedFeed>> apply(Throwable throwable) throws Exception {
                        ErrorEvent event = new ErrorEvent(throwable, ErrorType.ERROR_VIEW);
                        errorOfUserFeed(ActivityFeedViewModel.this).postValue(event);
                        return new BaseModel<>();
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(feedObserver);
    }

    /**
     * Copies the page and errors, converts each item to a typed model, and throws an ApiException
     * with a user-facing message when data is null or empty. An item that fails to convert is
     * dropped, so a non-empty response can still yield an empty list, which is returned without
     * error.
     */
    private BaseModel<ArrayList<UnifiedFeed>> parseFeedResponse(BaseModel<ArrayList<UnifiedFeed>> source) throws Exception {

        // A new Gson with the PostProcessingEnabler factory is built on each call and serves both
        // directions of the conversion below.
        Gson gson = new GsonBuilder().registerTypeAdapterFactory(new PostProcessingEnabler()).create();
        BaseModel<ArrayList<UnifiedFeed>> result = new BaseModel<>();

        if (source.getData() != null) {
            if (source.getPage() != null) {
                hasMore = source.getPage().hasMore();
                result.setPage(source.getPage());
            }

            if (source.getErrors() != null) {
                result.setErrors(source.getErrors());
            }

            if (source.getData() != null && !source.getData().isEmpty()) {

                ArrayList<UnifiedFeed> unifiedFeedList = new ArrayList<>();
                for (UnifiedFeed feed : source.getData()) {

                    if (feed != null) {
                        try {
                            // The payload is held as a plain Object; writing it to a JSON tree and
                            // reading that tree back lets Gson rebuild it as the class chosen by
                            // feed type.
                            Object modelObj = feed.getData();
                            if (modelObj != null) {
                                JsonElement feedJson = gson.toJsonTree(modelObj);

                                if (feedJson != null) {
                                    try {
                                        // Trees that are not JSON objects, such as arrays or
                                        // primitives, are skipped without an error.
                                        if (feedJson.isJsonObject()) {
                                            UnifiedFeed model = new UnifiedFeed();
                                            // Matched ignoring case: items typed social, survey
                                            // and anything else, for example article, become types
                                            // 8, 9 and 0. A null feed type throws here, and the
                                            // outer catch drops the item.
                                            if (feed.getFeedType().equalsIgnoreCase("social")) {
                                                SocialFeedDataModel data = gson.fromJson(feedJson, SocialFeedDataModel.class);
                                                model.setType(8);
                                                model.setSocialFeed(activity, data);
                                            } else if (feed.getFeedType().equalsIgnoreCase("survey")) {
                                                InteractionDetailsModel data = gson.fromJson(feedJson, InteractionDetailsModel.class);
                                                model.setType(9);
                                                model.setInteraction(data);
                                            } else {
                                                Content content = gson.fromJson(feedJson, Content.class);
                                                content.postProcess();
                                                model.setType(0);
                                                model.setContent(content, activity);
                                            }
                                            unifiedFeedList.add(model);
                                        }
                                    } catch (JsonSyntaxException syntaxException) {
                                        syntaxException.printStackTrace();
                                    }


                                }
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                    }

                }

                result.setData(unifiedFeedList);
                return result;
            } else {
                // For example, userId 42 with 42 stored gives the no-posts message; any other user
                // gets empty_message filled by blankPlaceholder. A userId of -1 always takes the
                // second branch.
                if (userId != -1 && userId == NewPreferenceHelper.loadUserId(getApplication().getApplicationContext())) {
                    String errorMessgae = getApplication().getResources().getString(StringResources.empty_message_no_posts);
                    throw new ApiException(errorMessgae, ErrorType.ERROR_VIEW);
                } else {
                    String errorMessgae = getApplication().getResources().getString(StringResources.empty_message, blankPlaceholder());
                    throw new ApiException(errorMessgae, ErrorType.ERROR_VIEW);
                }
            }
        } else {
            // Null data gets the same own-user check, but other users are told with
            // empty_message_others_posts.
            if (userId != -1 && userId == NewPreferenceHelper.loadUserId(getApplication().getApplicationContext())) {
                String errorMessgae = getApplication().getResources().getString(StringResources.empty_message_no_posts);
                throw new ApiException(errorMessgae, ErrorType.ERROR_VIEW);
            } else {
                String errorMessgae = getApplication().getResources().getString(StringResources.empty_message_others_posts, blankPlaceholder());
                throw new ApiException(errorMessgae, ErrorType.ERROR_VIEW);
            }
        }

    }

    /**
     * Shared by loadFeed and loadFeedRange; onNext posts only a non-empty list, so an empty result
     * leaves feedLiveData unchanged.
     */
    public Observer<BaseModel<ArrayList<UnifiedFeed>>> feedObserver = new Observer<BaseModel<ArrayList<UnifiedFeed>>>() {
        @Override
        public void onSubscribe(Disposable d) {

        }

        @Override
        public void onNext(BaseModel<ArrayList<UnifiedFeed>> response) {
            if (response != null && response.getData() != null && !response.getData().isEmpty()) {
                feedLiveDataOf(ActivityFeedViewModel.this).postValue(response.getData());
            }
        }

        @Override
        public void onError(Throwable e) {
            reportError(ActivityFeedViewModel.this, e);
        }

        @Override
        public void onComplete() {
        }
    };


    /**
     * Supplies the name placed in the empty-feed messages. With no user name it stores and returns
     * the posts_lowercase string, so on later calls userName is no longer empty and that string
     * goes through Utilities.getUserName instead.
     */
    public String blankPlaceholder() {
        if (TextUtils.isEmpty(userName)) {
            userName = activity.getApplicationContext().getResources().getString(StringResources.posts_lowercase);
            return userName;
        }

        return Utilities.getUserName(userName, "");
    }

}
