/*
 * Loads, claims and displays a reward and loads the user's profile, publishing the results through
 * LiveData for a screen to observe. fetchReward, claimReward and fetchUserProfile each run a
 * HubApi Rx request that posts LOADING on subscribe and LOADING_COMPLETED on termination to the
 * inherited surveyLoadingState. Each validates the response in a map step, turns failures into
 * ErrorEvent posts, and hands results on the main thread to one of three Observer fields. Those
 * observers post to claimedRewardLiveData, rewardLiveData or profileLiveData. Claim failures go to
 * the inherited errorLiveData as alerts, while reward and profile failures go to the inherited
 * toastMessage as view errors.
 */
package app.rewards2;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.cybenex.base.BaseModel;
import com.cybenex.base.model.UserData;
import com.cybenex.network.processapi.PostProcessingEnabler;
import com.cybenex.rewards.new_models.ClaimRewardRequest;
import com.cybenex.rewards.new_models.Reward;
import com.cybenex.users.newmodels.UserProfileAttribute;
import com.cybenex.util.Utilities;

import java.util.ArrayList;
import java.util.Map;

import app.error.ApiException;
import app.error.ErrorEvent;
import app.error.ErrorType;
import app.error.ServerException;
import app.interaction2.InteractionDetailsViewModel;
import app.resources3.HubUtils;
import app.resources3.StringResources;
import app.upload.HubApi;
import app.upload.LoadingState2;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import io.reactivex.rxjava3.disposables.Disposable;

import io.reactivex.rxjava3.functions.Function;

public class RewardViewModel extends InteractionDetailsViewModel {

    /**
     * Set only by claimSubscriber, with the reward data returned from a successful claim.
     */
    public MutableLiveData<Reward> claimedRewardLiveData;
    /**
     * Seeded from the launch bundle in the constructor and replaced by each successful
     * fetchReward.
     */
    public MutableLiveData<Reward> rewardLiveData;

    /**
     * Receives the UserData after processUserProfile fills attribute text and profileSubscriber
     * turns selected choices into values.
     */
    public MutableLiveData<UserData> profileLiveData;

    public boolean initialized = false;
    /**
     * Used to read string resources for error messages; the view model keeps this reference for as
     * long as it lives.
     */
    public Activity activity;

    /**
     * Marks the view model as set up by its screen.
     */
    public void initialize() {
        initialized = true;
    }

    /**
     * The bundle is optional, and only a non-null Reward parcelable under EXTRA_REWARD_DATA is
     * posted; postValue delivers it on the main thread after construction returns rather than at
     * once.
     */
    public RewardViewModel(Application application, Activity activity, Bundle bundle) {
        super(application);
        this.activity = activity;
        this.claimedRewardLiveData = new MutableLiveData<>();
        this.rewardLiveData = new MutableLiveData<>();
        this.profileLiveData = new MutableLiveData<>();

        if (bundle != null && bundle.containsKey("EXTRA_REWARD_DATA")) {
            if (bundle.getParcelable("EXTRA_REWARD_DATA") != null) {
                Reward rewardData = bundle.getParcelable("EXTRA_REWARD_DATA");
                this.rewardLiveData.postValue(rewardData);
            }
        }
    }

    /**
     * The Disposable is taken only to fit the doOnSubscribe consumer signature. The profile, claim
     * and reward flows all post to the same surveyLoadingState, so when two of them overlap,
     * whichever ends first posts LOADING_COMPLETED.
     */
    private void showProfileLoading(Disposable disposable) throws Exception {
        surveyLoadingState.postValue(LoadingState2.LOADING);
    }

    private void hideProfileLoading() throws Exception {
        surveyLoadingState.postValue(LoadingState2.LOADING_COMPLETED);
    }


    /**
     * Throwing here, inside fetchReward's map step, sends the stream to handleRewardError; a null
     * body, an invalid model and missing data all yield the same no_data_found message with
     * ERROR_VIEW.
     */
    private BaseModel<Reward> validateReward(BaseModel<Reward> rewardBaseModel) throws Exception {
        if (rewardBaseModel == null) {
            String message = activity.getResources().getString(StringResources.no_data_found);
            throw new ApiException(message, ErrorType.ERROR_VIEW);
        } else if (!rewardBaseModel.isValid()) {
            String message = activity.getResources().getString(StringResources.no_data_found);
            throw new ApiException(message, ErrorType.ERROR_VIEW);
        } else if (rewardBaseModel.getData() == null) {
            String message = activity.getResources().getString(StringResources.no_data_found);
            throw new ApiException(message, ErrorType.ERROR_VIEW);
        }

        return rewardBaseModel;
    }

    /**
     * Makes the same three checks as validateReward, but throws ServerException marked
     * ERROR_ALERT, so claim failures surface through handleClaimError on errorLiveData rather than
     * on toastMessage.
     */
    private BaseModel<Reward> validateClaimReward(BaseModel<Reward> rewardBaseModel) throws Exception {
        if (rewardBaseModel == null) {
            String message = activity.getResources().getString(StringResources.no_data_found);
            throw new ServerException(message, ErrorType.ERROR_ALERT);
        } else if (!rewardBaseModel.isValid()) {
            String message = activity.getResources().getString(StringResources.no_data_found);
            throw new ServerException(message, ErrorType.ERROR_ALERT);
        } else if (rewardBaseModel.getData() == null) {
            String message = activity.getResources().getString(StringResources.no_data_found);
            throw new ServerException(message, ErrorType.ERROR_ALERT);
        }

        return rewardBaseModel;
    }


    /**
     * Validates like validateReward, then fills display text for each profile attribute from its
     * raw value, mutating and returning the same model; a null or empty attribute list is returned
     * untouched. Any exception thrown here reaches onErrorResumeNext in fetchUserProfile.
     */
    private BaseModel<UserData> processUserProfile(BaseModel<UserData> baseModel) throws Exception {
        // Built on every call with PostProcessingEnabler registered, and used both to turn each
        // attribute value into a JSON tree and to parse trees back into typed objects.
        Gson gson = new GsonBuilder()
                .registerTypeAdapterFactory(new PostProcessingEnabler())
                .create();

        if (baseModel == null) {
            String message = activity.getResources().getString(StringResources.no_data_found);
            throw new ApiException(message, ErrorType.ERROR_VIEW);
        } else if (!baseModel.isValid()) {
            String message = activity.getResources().getString(StringResources.no_data_found);
            throw new ApiException(message, ErrorType.ERROR_VIEW);
        } else if (baseModel.getData() == null) {
            String message = activity.getResources().getString(StringResources.no_data_found);
            throw new ApiException(message, ErrorType.ERROR_VIEW);
        }

        if (baseModel.getData().getAttributes() == null || baseModel.getData().getAttributes().isEmpty()) {
            return baseModel;
        }

        for (int i = 0; i < baseModel.getData().getAttributes().size(); i++) {
            // An attribute with no value gets no text but is still post-processed and enabled, as
            // every other attribute is at the end of the loop.
            if (baseModel.getData().getAttributes().get(i).getValue() == null) {
                baseModel.getData().getAttributes().get(i).postProcess();
                baseModel.getData().getAttributes().get(i).setEnabled(true);
                continue;
            }

            JsonElement jsonElement = gson.toJsonTree(baseModel.getData().getAttributes().get(i).getValue());

            if (jsonElement instanceof JsonArray || jsonElement instanceof JsonObject) {
                if (jsonElement instanceof JsonArray) {
                    // An array is read as nested attributes whose primitive values are joined with
                    // commas, skipping nested arrays, objects and nulls; nested values "Red", null
                    // and "Blue" give the text "Red,Blue".
                    String text = "";

                    UserProfileAttribute[] attributeArray = null;

                    try {
                        attributeArray = gson.fromJson(jsonElement.getAsJsonArray().toString(), UserProfileAttribute[].class);
                    } catch (JsonSyntaxException e) {
                        logError(e);
                    }

                    if (attributeArray != null && attributeArray.length > 0) {
                        for (UserProfileAttribute userProfileAttribute : attributeArray) {
                            JsonElement valueElement = gson.toJsonTree(userProfileAttribute.getValue());

                            if (valueElement instanceof JsonArray || valueElement instanceof JsonObject || valueElement instanceof JsonNull)
                                continue;

                            if (TextUtils.isEmpty(text)) {
                                text = valueElement.getAsString();
                            } else {
                                text = text + "," + valueElement.getAsString();
                            }
                        }
                    }

                    // Text is set only when at least one primitive value was found, so an array
                    // with none leaves the attribute's text unchanged here.
                    if (!TextUtils.isEmpty(text)) {
                        baseModel.getData().getAttributes().get(i).setText(text);
                    }
                } else {
                    // For an attribute whose name HubUtils.isManagerRole accepts, the object is
                    // read as a UserData; the full name from Utilities.getUserName becomes the
                    // text, and the UserData replaces the raw value.
                    if (HubUtils.isManagerRole(baseModel.getData().getAttributes().get(i).getAttributeName())) {
                        UserData userData = gson.fromJson(jsonElement, UserData.class);

                        if (userData != null) {
                            baseModel.getData().getAttributes().get(i).setEnabled(true);
                            baseModel.getData().getAttributes().get(i).setUserData(userData);
                            baseModel.getData().getAttributes().get(i).setText(Utilities.getUserName(userData.getFirstName(), userData.getLastName()));
                            baseModel.getData().getAttributes().get(i).setValue(userData);
                        }
                    } else {
                        // Any other object is read as a single nested attribute, and its value
                        // becomes the text only when it is a primitive.
                        UserProfileAttribute userProfileAttribute = gson.fromJson(jsonElement, UserProfileAttribute.class);

                        JsonElement valueElement = gson.toJsonTree(userProfileAttribute.getValue());

                        if (valueElement != null) {
                            if (!(valueElement instanceof JsonArray) && !(valueElement instanceof JsonObject) && !(valueElement instanceof JsonNull)) {
                                baseModel.getData().getAttributes().get(i).setText(valueElement.getAsString());
                            }
                        }
                    }
                }
            } else {
                // A primitive value becomes the text directly; attributes named firstname,
                // lastname or title, in any case, also copy that text onto the matching UserData
                // field.
                baseModel.getData().getAttributes().get(i).setText(jsonElement.getAsString());

                if (!TextUtils.isEmpty(baseModel.getData().getAttributes().get(i).getAttributeName()) && baseModel.getData().getAttributes().get(i).getAttributeName().equalsIgnoreCase("firstname")) {
                    baseModel.getData().setFirstName(baseModel.getData().getAttributes().get(i).getText());
                }

                if (!TextUtils.isEmpty(baseModel.getData().getAttributes().get(i).getAttributeName()) && baseModel.getData().getAttributes().get(i).getAttributeName().equalsIgnoreCase("lastname")) {
                    baseModel.getData().setLastName(baseModel.getData().getAttributes().get(i).getText());
                }

                if (!TextUtils.isEmpty(baseModel.getData().getAttributes().get(i).getAttributeName()) && baseModel.getData().getAttributes().get(i).getAttributeName().equalsIgnoreCase("title")) {
                    baseModel.getData().setTitle(baseModel.getData().getAttributes().get(i).getText());
                }
            }
            // Applied to every attribute that gets this far, including those whose nested values
            // gave no text.
            baseModel.getData().getAttributes().get(i).postProcess();
            baseModel.getData().getAttributes().get(i).setEnabled(true);
        }

        return baseModel;
    }

    /**
     * Raw-typed static accessors that the anonymous observers and the profile error handler use to
     * reach this instance's LiveData.
     */
    public static MutableLiveData claimedRewardLiveDataOf(RewardViewModel rewardViewModel) {
        return rewardViewModel.claimedRewardLiveData;
    }

    public static MutableLiveData rewardLiveDataOf(RewardViewModel rewardViewModel) {
        return rewardViewModel.rewardLiveData;
    }

    public static MutableLiveData profileLiveDataOf(RewardViewModel rewardViewModel) {
        return rewardViewModel.profileLiveData;
    }

    /**
     * Both error accessors return toastMessage, so profile and reward view errors share one
     * LiveData with getViewErrorLiveData.
     */
    public static MutableLiveData profileErrorLiveDataOf(RewardViewModel rewardViewModel) {
        return rewardViewModel.toastMessage;
    }

    public static MutableLiveData viewErrorLiveDataOf(RewardViewModel rewardViewModel) {
        return rewardViewModel.toastMessage;
    }


    /**
     * Loading is shown on subscribe and hidden on termination; the request runs on the scheduler
     * from io.reactivex.rxjava3.schedulers.Schedulers.io() and results come back on the one from AndroidSchedulers.mainThread().
     */
    public void claimReward(ClaimRewardRequest request) {
        // validateClaimReward runs before onErrorReturn, so an empty or invalid claim response is
        // reported by handleClaimError on errorLiveData, the same as a network failure.
        HubApi.getInstance().claimReward(request)
                .doOnSubscribe(this::showClaimLoading)
                .doFinally(this::hideClaimLoading)
                .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
                .map(this::validateClaimReward)
                .onErrorReturn(this::handleClaimError)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(claimSubscriber);
    }

    /**
     * The interaction id and header options are passed to HubApi unchanged; a valid response
     * replaces whatever the constructor seeded into rewardLiveData, and a failure is posted to
     * toastMessage by handleRewardError.
     */
    public void fetchReward(String interactionId, Map<String, String> headerOptions) {
        HubApi.getInstance().getReward(interactionId, headerOptions)
                .doOnSubscribe(this::showRewardLoading)
                .doFinally(this::hideRewardLoading)
                .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
                .map(this::validateReward)
                .onErrorReturn(this::handleRewardError)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(rewardSubscriber);
    }

    /**
     * Unlike the reward flows, which map errors with onErrorReturn, this flow recovers with
     * onErrorResumeNext; the profile reaches profileSubscriber only after processUserProfile has
     * filled the attribute text.
     */
    public void fetchUserProfile() {
        HubApi.getInstance().getUserProfile()
                .doOnSubscribe(this::showProfileLoading)
                .doFinally(this::hideProfileLoading)
                .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
                .map(this::processUserProfile)
                .onErrorResumeNext(new Function<Throwable, Observable<BaseModel<UserData>>>() {
                    @Override
                    public Observable<BaseModel<UserData>> apply(Throwable throwable) throws Exception {
                        ErrorEvent errorEvent = new ErrorEvent(throwable, ErrorType.ERROR_VIEW);
                        profileErrorLiveDataOf(RewardViewModel.this).postValue(errorEvent);
                        // Completes empty after publishing the error, so the profile subscriber is
                        // not given a value.
                        return Observable.empty();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(profileSubscriber);
    }

    public LiveData<Reward> getClaimedRewardLiveData() {
        return this.claimedRewardLiveData;
    }

    /**
     * Carries claim failures posted by handleClaimError.
     */
    public LiveData<Throwable> getAlertErrorLiveData() {
        return this.errorLiveData;
    }

    /**
     * Carries reward and profile failures, as ErrorEvent values or, from
     * profileSubscriber.onError, as the raw Throwable.
     */
    public LiveData<Throwable> getViewErrorLiveData() {
        return this.toastMessage;
    }

    public MutableLiveData<UserData> getProfileLiveData() {
        return this.profileLiveData;
    }


    public LiveData<Reward> getRewardLiveData() {
        return this.rewardLiveData;
    }

    /**
     * Shared by all three requests; see showProfileLoading.
     */
    public LiveData<LoadingState2> getLoadingLiveData() {
        return this.surveyLoadingState;
    }

    public final void showClaimLoading(Disposable disposable) throws Exception {
        surveyLoadingState.postValue(LoadingState2.LOADING);
    }

    public final void hideClaimLoading() throws Exception {
        surveyLoadingState.postValue(LoadingState2.LOADING_COMPLETED);
    }

    /**
     * Called by onErrorReturn in claimReward; posts the failure as an ERROR_ALERT event to
     * errorLiveData and returns null as the replacement item.
     */
    public final BaseModel handleClaimError(Throwable throwable) throws Exception {
        ErrorEvent errorEvent = new ErrorEvent(throwable, ErrorType.ERROR_ALERT);
        this.errorLiveData.postValue(errorEvent);

        return null;
    }

    public final void showRewardLoading(Disposable disposable) throws Exception {
        surveyLoadingState.postValue(LoadingState2.LOADING);
    }

    public final void hideRewardLoading() throws Exception {
        surveyLoadingState.postValue(LoadingState2.LOADING_COMPLETED);
    }

    /**
     * The reward counterpart of handleClaimError, posting an ERROR_VIEW event to toastMessage
     * instead.
     */
    public final BaseModel handleRewardError(Throwable throwable) throws Exception {
        ErrorEvent errorEvent = new ErrorEvent(throwable, ErrorType.ERROR_VIEW);
        this.toastMessage.postValue(errorEvent);

        return null;
    }

    /**
     * Turns each profile attribute's selected choices back into its value, then posts the UserData
     * to profileLiveData; items that are null, invalid or without data are dropped with no post.
     */
    public Observer<BaseModel<UserData>> profileSubscriber = new Observer<BaseModel<UserData>>() {
        @Override
        public void onSubscribe(Disposable d) {

        }

        @Override
        public void onNext(BaseModel<UserData> flaggedAttributeListBaseModel) {
            if (flaggedAttributeListBaseModel != null) {
                if (flaggedAttributeListBaseModel.isValid()) {
                    if (flaggedAttributeListBaseModel.getData() != null) {

                        if (flaggedAttributeListBaseModel.getData().getAttributes() != null && !flaggedAttributeListBaseModel.getData().getAttributes().isEmpty()) {
                            for (UserProfileAttribute userProfileAttribute : flaggedAttributeListBaseModel.getData().getAttributes()) {
                                // A dropdown takes the item id of the selected choice, and the
                                // loop does not stop at a match, so if ids 3 and 7 are both
                                // selected the value ends as 7.
                                if (userProfileAttribute.getAttributeType().equalsIgnoreCase("DROPDOWN")) {
                                    if (userProfileAttribute.getChoices() != null && !userProfileAttribute.getChoices().isEmpty()) {
                                        for (UserProfileAttribute choice : userProfileAttribute.getChoices()) {
                                            if (choice.isSelected()) {
                                                userProfileAttribute.setValue(choice.getItemId());
                                            }
                                        }
                                    }
                                } else if (userProfileAttribute.getAttributeType().equalsIgnoreCase("CHOICE")) {
                                    // A choice attribute collects the ids of every selected
                                    // choice, so choices 3 (selected), 5 and 7 (selected) give [3,
                                    // 7], and with none selected the value becomes an empty list.
                                    if (userProfileAttribute.getChoices() != null && !userProfileAttribute.getChoices().isEmpty()) {
                                        ArrayList<Integer> selectedChoices = new ArrayList<>();
                                        for (UserProfileAttribute choice : userProfileAttribute.getChoices()) {
                                            if (choice.isSelected()) {
                                                selectedChoices.add(choice.getItemId());
                                            }
                                        }

                                        userProfileAttribute.setValue(selectedChoices);
                                    }
                                } else if (userProfileAttribute.getAttributeType().equalsIgnoreCase("RADIO")) {
                                    // A radio attribute keeps the id of the last selected choice,
                                    // as a dropdown does, skipping null choices; attributes of any
                                    // other type keep their value.
                                    if (userProfileAttribute.getChoices() != null && !userProfileAttribute.getChoices().isEmpty()) {
                                        for (UserProfileAttribute choice : userProfileAttribute.getChoices()) {
                                            if (choice != null) {
                                                if (choice.isSelected()) {
                                                    choice.setSelected(true);
                                                    userProfileAttribute.setValue(choice.getItemId());
                                                } else {
                                                    choice.setSelected(false);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }

                        profileLiveDataOf(RewardViewModel.this).postValue(flaggedAttributeListBaseModel.getData());
                    }
                }
            }
        }

        @Override
        public void onError(Throwable e) {
            // Posts the raw Throwable rather than an ErrorEvent.
            RewardViewModel.viewErrorLiveDataOf(RewardViewModel.this).postValue(e);
        }

        @Override
        public void onComplete() {

        }
    };

    public Observer<BaseModel<Reward>> claimSubscriber = new Observer<BaseModel<Reward>>() {
        @Override
        public void onSubscribe(Disposable d) {

        }

        // Only a non-null, valid model with data reaches claimedRewardLiveData; anything else is
        // dropped without a post.
        @Override
        public void onNext(BaseModel<Reward> rewardBaseModel) {
            if (rewardBaseModel != null) {
                if (rewardBaseModel.isValid()) {
                    if (rewardBaseModel.getData() != null) {
                        claimedRewardLiveDataOf(RewardViewModel.this).postValue(rewardBaseModel.getData());
                    }
                }
            }
        }

        @Override
        public void onError(Throwable e) {
        }

        @Override
        public void onComplete() {
        }
    };

    public Observer<BaseModel<Reward>> rewardSubscriber = new Observer<BaseModel<Reward>>() {
        @Override
        public void onSubscribe(Disposable d) {

        }

        // Uses the same guard as claimSubscriber, posting into rewardLiveData.
        @Override
        public void onNext(BaseModel<Reward> rewardBaseModel) {
            if (rewardBaseModel != null) {
                if (rewardBaseModel.isValid()) {
                    if (rewardBaseModel.getData() != null) {
                        rewardLiveDataOf(RewardViewModel.this).postValue(rewardBaseModel.getData());
                    }
                }
            }
        }

        @Override
        public void onError(Throwable e) {

        }

        @Override
        public void onComplete() {
        }
    };
}
