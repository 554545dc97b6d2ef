/*
 * Drives a rewards screen through three separate HubApi flows: a paged rewards list, the current
 * user's profile and a reward claim. Each flow builds an Rx chain that posts loading state,
 * validates the response on the io thread and delivers it on the main thread to its own observer,
 * which posts to its own LiveData. The list and profile flows share the inherited
 * surveyLoadingState and send errors to toastMessage, while the claim flow uses loadState and
 * errors, so a claim failure is reported as an alert apart from them. processUserData turns
 * profile attributes into display text before the observer fills in selection values.
 */
package app.rewards2;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import app.resources3.HubUtils;
import app.resources3.StringResources;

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

import io.reactivex.rxjava3.schedulers.Schedulers;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import io.reactivex.rxjava3.disposables.Disposable;

import io.reactivex.rxjava3.functions.Function;

import app.interaction2.InteractionDetailsViewModel;

import app.error.ApiException;
import app.error.ApiMessageException;
import app.error.ErrorEvent;
import app.error.ErrorType;
import app.error.ServerException;

import app.upload.HubApi;
import app.upload.LoadingState2;

public class RewardsViewModel extends InteractionDetailsViewModel {

    public Activity activity;

    /**
     * Holds only the latest page; each successful loadRewards replaces it rather than appending.
     */
    public MutableLiveData<ArrayList<Reward>> rewards;
    /**
     * Receives the reward returned by a successful claimReward call.
     */
    public MutableLiveData<Reward> reward;
    /**
     * Updated from the page info of each validated rewards response; false before the first page.
     */
    public boolean hasMore = false;

    /**
     * Comes from the extra_label Bundle entry and is filled in by validateRewards when empty; it
     * is formatted into the no-rewards description.
     */
    public String title;

    public MutableLiveData<Reward> selectedReward;

    /**
     * Receives the profile after processUserData and userProfileObserver have filled in text and
     * selection values.
     */
    public MutableLiveData<UserData> userData;
    /**
     * Loading state for claimReward only; the list and profile flows post to the inherited
     * surveyLoadingState instead.
     */
    public MutableLiveData<LoadingState2> loadState = new MutableLiveData<>();
    /**
     * Alert-type errors from claimReward; list and profile errors go to toastMessage.
     */
    public MutableLiveData<Throwable> errors = new MutableLiveData<>();

    public RewardsViewModel(Application application, Activity activity,Bundle bundle) {
        super(application);
        // The Activity is kept because validateRewards and processUserData read their error
        // strings from its resources.
        this.activity = activity;
        rewards = new MutableLiveData<>();
        reward = new MutableLiveData<>();
        selectedReward = new MutableLiveData<>();
        userData =new MutableLiveData<>();
        // Without the key, title stays null until validateRewards sets the default.
        if (bundle!=null&&bundle.containsKey("extra_label"))
        {
            title = bundle.getString("extra_label");
        }

    }

    private BaseModel<ArrayList<Reward>> validateRewards(BaseModel<ArrayList<Reward>> baseModel) throws Exception {
        // Runs on every validation, before the checks, so the fallback title is ready for the
        // error text even when the response is rejected.
        if(TextUtils.isEmpty(title))
        {
            title = activity.getApplicationContext().getResources().getString(StringResources.rewards_title);
        }
        // The three rejections all raise the same ApiMessageException, so the error view cannot
        // tell an empty reply from an invalid one.
        if(baseModel==null){
            throw new ApiMessageException(activity.getResources().getString(StringResources.no_In_house_Rewards_to_display),ErrorType.ERROR_VIEW,activity.getResources().getString(StringResources.no__reward, title));
        }
        else if(!baseModel.isValid()){
            throw new ApiMessageException(activity.getResources().getString(StringResources.no_In_house_Rewards_to_display),ErrorType.ERROR_VIEW,activity.getResources().getString(StringResources.no__reward, title));

        }
        else if(baseModel.getData()==null){
            throw new ApiMessageException(activity.getResources().getString(StringResources.no_In_house_Rewards_to_display),ErrorType.ERROR_VIEW,activity.getResources().getString(StringResources.no__reward, title));

        }
        // A response without page info throws here and reaches onRewardsError like any other
        // failure.
        this.hasMore = baseModel.getPage().hasMore();
        return baseModel;
    }
    /**
     * Fetches one page starting at offset. Any failure is reported by onRewardsError and the
     * stream then completes without an item, so rewardsObserver never sees onError.
     */
    public void loadRewards(int offset) {
        // The loading callbacks sit above subscribeOn and run on the io thread, hence postValue.
        // doOnTerminate fires when the API call ends, before validation, so loading is marked
        // complete even if validateRewards then throws.
        HubApi.getInstance().fetchRewards(offset).doOnSubscribe(this::onRewardsLoading).doOnTerminate(this::onRewardsLoadingDone).subscribeOn(Schedulers.io()).map(this::validateRewards).onErrorResumeNext(t -> { onRewardsError(t); return Observable.empty(); }).observeOn(AndroidSchedulers.mainThread()).subscribe(rewardsObserver);

    }

    /**
     * Posts to the same surveyLoadingState as the profile callbacks, so the state reflects
     * whichever load changed it last.
     */
    public final void onRewardsLoading(Disposable disposable) throws Exception
    {
        surveyLoadingState.postValue(LoadingState2.LOADING);
    }

    public final void onRewardsLoadingDone() throws Exception
    {
        surveyLoadingState.postValue(LoadingState2.LOADING_COMPLETED);
    }

    /**
     * Posts the error to toastMessage. The null it returns is not passed on to the observer.
     */
    public final BaseModel onRewardsError(Throwable throwable) throws Exception
    {
        ErrorEvent data = new ErrorEvent(throwable, ErrorType.ERROR_VIEW);
        toastMessage.postValue(data);
        return null;
    }

    public Observer<BaseModel<ArrayList<Reward>>> rewardsObserver = new Observer<BaseModel<ArrayList<Reward>>>() {
        @Override
        public void onSubscribe(Disposable d) {

        }

        @Override
        public void onNext(BaseModel<ArrayList<Reward>> e) {
            // Repeats the validation checks, so any null item is kept out of the list.
            if(e!=null&&e.isValid()&&e.getData()!=null){
                // The static accessor exposes the MutableLiveData behind the read-only getRewards.
                rewardsLiveDataOf(RewardsViewModel.this).postValue(e.getData());
            }
        }

        @Override
        public void onError(Throwable e) {

        }

        @Override
        public void onComplete() {

        }
    };
    /**
     * Loads the current user's profile. Errors go to toastMessage as an error-view event, and the
     * stream then completes without a profile.
     */
    public void loadUserData() {
        // processUserData runs in map on the io thread, so the attribute rewriting stays off the
        // main thread; only userProfileObserver runs there.
        HubApi.getInstance().fetchCurrentUserInfo().doOnSubscribe(this::onUserDataLoading).doOnTerminate(this::onUserDataLoadingDone).subscribeOn(Schedulers.io()).map(this::processUserData).onErrorResumeNext(new Function<Throwable, Observable<BaseModel<UserData>>>() {
            @Override
            public Observable<BaseModel<UserData>> apply(Throwable throwable) throws Exception
            {
                ErrorEvent data = new ErrorEvent(throwable, ErrorType.ERROR_VIEW);
                // errorLiveData is another accessor for toastMessage, so profile errors share the
                // stream used by the rewards list.
                errorLiveData(RewardsViewModel.this).postValue(data);
                return Observable.empty();
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(userProfileObserver);


    }
    // Turns each attribute's JSON value into display text and fills in the user's name fields.
    public final BaseModel<UserData> processUserData(BaseModel<UserData> baseModel) throws Exception {
        // Built per call with PostProcessingEnabler registered; every JSON round trip below goes
        // through this instance.
        Gson gson = new GsonBuilder().registerTypeAdapterFactory(new PostProcessingEnabler()).create();

        // Each rejection raises the same ApiException with the generic no-data text.
        if(baseModel==null){
            throw new ApiException(activity.getResources().getString(StringResources.no_data_found),ErrorType.ERROR_VIEW);
        }
        else if(!baseModel.isValid()){
            throw new ApiException(activity.getResources().getString(StringResources.no_data_found),ErrorType.ERROR_VIEW);
        }
        else if(baseModel.getData()==null){
            throw new ApiException(activity.getResources().getString(StringResources.no_data_found),ErrorType.ERROR_VIEW);
        }
        // An absent or empty attribute list passes through unchanged.
        if(baseModel.getData().getAttributes()!=null&&!baseModel.getData().getAttributes().isEmpty())
        {

            for(int i=0;i<baseModel.getData().getAttributes().size();i++){
                // Attributes with a null value skip the conversion but are still post-processed
                // and enabled at the end of the loop.
                if(baseModel.getData().getAttributes().get(i).getValue()!=null)
                {

                    // The value is serialized to a tree so its shape can be tested: array, object
                    // or primitive.
                    JsonElement element = gson.toJsonTree(baseModel.getData().getAttributes().get(i).getValue());

                    if(element instanceof JsonArray || element instanceof JsonObject)
                    {
                        // Array value: join the element values with commas
                        if (element instanceof JsonArray)
                        {
                            UserProfileAttribute[] choices = null;
                            try
                            {
                                String value = element.getAsJsonArray().toString();
                                // Each array element is read back as a UserProfileAttribute; on
                                // malformed JSON the error is logged, choices stays null and the
                                // text is left as it was.
                                choices = gson.fromJson(value,UserProfileAttribute[].class);
                            } catch (JsonSyntaxException e)
                            {
                                logError(e);
                            }
                            String selectText = "";
                            if (choices!=null && choices.length>0)
                            {
                                for (UserProfileAttribute choice : choices)
                                {
                                    JsonElement choicElement = gson.toJsonTree(choice.getValue());
                                    // Only primitive choice values are joined; nested arrays,
                                    // objects and nulls are skipped. For choice values Red, an
                                    // object and Blue, selectText becomes Red,Blue.
                                    if (choicElement instanceof JsonArray||choicElement instanceof JsonObject||choicElement instanceof JsonNull)
                                    {
                                        continue;
                                    }
                                    if (TextUtils.isEmpty(selectText))
                                    {
                                        selectText = choicElement.getAsString();
                                    }else
                                    {
                                        selectText += "," + choicElement.getAsString();
                                    }
                                }
                            }

                            // An array that yields no primitive values leaves the existing text
                            // untouched.
                            if (!TextUtils.isEmpty(selectText))
                            {
                                baseModel.getData().getAttributes().get(i).setText(selectText);
                            }
                        }
                        else
                        {

                            // Manager-role attributes hold a user object: it is parsed as
                            // UserData, shown by first and last name, and also becomes the
                            // attribute's value.
                            if (HubUtils.isManagerRole(baseModel.getData().getAttributes().get(i).getAttributeName()))
                            {
                                UserData data = gson.fromJson(element,UserData.class);
                                if (data!=null)
                                {
                                    baseModel.getData().getAttributes().get(i).setEnabled(true);
                                    baseModel.getData().getAttributes().get(i).setUserData(data);
                                    baseModel.getData().getAttributes().get(i).setText(Utilities.getUserName(data.getFirstName(), data.getLastName()));
                                    baseModel.getData().getAttributes().get(i).setValue(data);
                                }

                            }
                            else
                            {
                                // Other objects are read as a nested attribute, and only a
                                // primitive inner value becomes the text.
                                UserProfileAttribute attributes= gson.fromJson(element,UserProfileAttribute.class);
                                JsonElement _element = gson.toJsonTree(attributes.getValue());
                                if(_element!=null&&!(_element instanceof JsonArray)&&!(_element instanceof JsonObject)&&!(_element instanceof JsonNull)) {
                                    baseModel.getData().getAttributes().get(i).setText(_element.getAsString());
                                }
                            }



                        }

                    }
                    else
                    {
                        // Primitive values become text directly; an integer value 7 gives the text
                        // 7.
                        baseModel.getData().getAttributes().get(i).setText(element.getAsString());

                        // Attributes named firstname, lastname or title, in any case, also copy
                        // their text onto the matching UserData field, so the user's name follows
                        // the attributes.
                        if (!TextUtils.isEmpty(baseModel.getData().getAttributes().get(i).getAttributeName())&&baseModel.getData().getAttributes().get(i).getAttributeName().equalsIgnoreCase("firstname"))
                        {
                            baseModel.getData().setFirstName(baseModel.getData().getAttributes().get(i).getText());
                        }
                        if (!TextUtils.isEmpty(baseModel.getData().getAttributes().get(i).getAttributeName())&&baseModel.getData().getAttributes().get(i).getAttributeName().equalsIgnoreCase("lastname"))
                        {
                            baseModel.getData().setLastName(baseModel.getData().getAttributes().get(i).getText());
                        }
                        if (!TextUtils.isEmpty(baseModel.getData().getAttributes().get(i).getAttributeName())&&baseModel.getData().getAttributes().get(i).getAttributeName().equalsIgnoreCase("title"))
                        {
                            baseModel.getData().setTitle(baseModel.getData().getAttributes().get(i).getText());
                        }

                    }


                }
                // Every attribute, including those with a null value, is post-processed and
                // enabled.
                baseModel.getData().getAttributes().get(i).postProcess();
                baseModel.getData().getAttributes().get(i).setEnabled(true);

            }

        }

        return baseModel;
    }

    public final void onUserDataLoading(Disposable disposable) throws Exception
    {
        surveyLoadingState.postValue(LoadingState2.LOADING);
    }

    public final void onUserDataLoadingDone() throws Exception
    {
        surveyLoadingState.postValue(LoadingState2.LOADING_COMPLETED);
    }

    public Observer<BaseModel<UserData>> userProfileObserver = new Observer<BaseModel<UserData>>() {
        @Override
        public void onSubscribe(Disposable d) {


        }

        @Override
        public void onNext(BaseModel<UserData> v)
        {
            // Selection values are filled in here on the main thread, after processUserData has
            // set the display text.
            if (v != null && v.isValid()&&v.getData()!=null)


            {
                if(v.getData().getAttributes()!=null&&!v.getData().getAttributes().isEmpty()) {
                    for (UserProfileAttribute userProfileAttribute:v.getData().getAttributes()) {
                        // Attribute types are compared ignoring case; attributes of any other type
                        // keep their value unchanged here.
                        if (userProfileAttribute.getAttributeType().equalsIgnoreCase("DROPDOWN"))
                        {
                            if (userProfileAttribute.getChoices()!=null&&!userProfileAttribute.getChoices().isEmpty())
                            {
                                // If several choices are selected the loop keeps overwriting, so
                                // the last selected choice's item id becomes the value.
                                for (UserProfileAttribute choice: userProfileAttribute.getChoices())
                                {
                                    if (choice.isSelected())
                                    {
                                        userProfileAttribute.setValue(choice.getItemId());
                                    }
                                }
                            }

                        }
                        else if (userProfileAttribute.getAttributeType().equalsIgnoreCase("CHOICE"))
                        {
                            if (userProfileAttribute.getChoices()!=null&&!userProfileAttribute.getChoices().isEmpty())
                            {
                                // Collects the item ids of every selected choice; with choices
                                // present but none selected, the value becomes an empty list.
                                ArrayList<Integer> ids = new ArrayList<>();
                                for (UserProfileAttribute choice: userProfileAttribute.getChoices())
                                {
                                    if (choice.isSelected()) {
                                        ids.add(choice.getItemId());
                                    }

                                }
                                userProfileAttribute.setValue(ids);
                            }

                        }
                        else if (userProfileAttribute.getAttributeType().equalsIgnoreCase("RADIO"))
                        {
                            if (userProfileAttribute.getChoices()!=null&&!userProfileAttribute.getChoices().isEmpty())
                            {
                                for (UserProfileAttribute choice: userProfileAttribute.getChoices())
                                {
                                    // Null choices are skipped; every other choice keeps its own
                                    // selected state, and as with DROPDOWN the last selected one
                                    // supplies the value.
                                    if (choice!=null) {
                                        if(choice.isSelected()) {
                                            choice.setSelected(true);
                                            userProfileAttribute.setValue(choice.getItemId());
                                        }
                                        else
                                        {
                                            choice.setSelected(false);
                                        }
                                    }

                                }
                            }

                        }
                    }

                }
                // Posted only when the response passed the checks; the whole UserData is
                // published, not just the attributes.
                userDataLiveDataOf(RewardsViewModel.this).postValue(v.getData());

            }

        }

        @Override
        public void onError(Throwable e)
        {
            // Posts the raw throwable, not an ErrorEvent, to the same toastMessage stream as the
            // error handler in loadUserData.
            errorStream(RewardsViewModel.this).postValue(e);

        }

        @Override
        public void onComplete() {

        }
    };

    public void claimReward(ClaimRewardRequest request) {
        // Uses loadState and the errors stream instead of the shared loading and toast streams, so
        // a claim's progress and failure are reported apart from the list and profile loads.
        HubApi.getInstance().claimReward(request).doOnSubscribe(this::showRewardsLoading).doOnTerminate(this::hideRewardsLoading).subscribeOn(Schedulers.io()).map(this::validateReward).onErrorReturn(this::onRewardError).observeOn(AndroidSchedulers.mainThread()).subscribe(rewardObserver);
    }


    public final void showRewardsLoading(Disposable disposable) throws Exception
    {
        loadState.postValue(LoadingState2.LOADING);
    }

    public final void hideRewardsLoading() throws Exception
    {
        loadState.postValue(LoadingState2.LOADING_COMPLETED);
    }

    /**
     * Unlike the list checks, an invalid or data-less response carries the server's error message
     * into the ServerException; only a null response has no message.
     */
    public final BaseModel<Reward> validateReward(BaseModel<Reward> baseModel) throws Exception{

        if(baseModel==null){
            throw new ServerException(ErrorType.ERROR_ALERT);
        }
        else if(!baseModel.isValid()){
            throw new ServerException(baseModel.getErrorMessage(),ErrorType.ERROR_ALERT);
        }
        else if(baseModel.getData()==null){
            throw new ServerException(baseModel.getErrorMessage(),ErrorType.ERROR_ALERT);

        }
        return baseModel;
    }

    /**
     * Errors are posted as alerts to errors, not to toastMessage.
     */
    public final BaseModel onRewardError(Throwable throwable) throws Exception{

        ErrorEvent data = new ErrorEvent(throwable,ErrorType.ERROR_ALERT);
        errors.postValue(data);
        return null;
    }
    public Observer<BaseModel<Reward>> rewardObserver = new Observer<BaseModel<Reward>>(){
        @Override
        public void onSubscribe(Disposable d) {

        }

        @Override
        public void onNext(BaseModel<Reward> baseModel) {

            if(baseModel!=null&&baseModel.isValid()&&baseModel.getData()!=null){
                // The static accessor exposes the MutableLiveData behind getReward.
                rewardLiveDataOf(RewardsViewModel.this).postValue(baseModel.getData());
            }

        }

        @Override
        public void onError(Throwable e) {

        }

        @Override
        public void onComplete() {

        }
    };

    public MutableLiveData<Throwable> getErrors() {
        return errors;
    }
    public LiveData<ArrayList<Reward>> getRewards() {
        return rewards;
    }
    public static MutableLiveData rewardsLiveDataOf(RewardsViewModel viewModel){ return viewModel.rewards; };
    public LiveData<Reward> getReward() {
        return reward;
    }
    public static MutableLiveData rewardLiveDataOf(RewardsViewModel viewModel){ return viewModel.reward; }

    /**
     * Loading state of claimReward; getLoadingState covers the list and profile loads.
     */
    public MutableLiveData<LoadingState2> getLoadState()
    {
        return loadState;
    }
    public  LiveData<Throwable> getFailure() {
        return toastMessage;
    }
    /**
     * errorLiveData and errorStream both return toastMessage, giving the Rx callbacks a raw
     * MutableLiveData to post to.
     */
    public static MutableLiveData errorLiveData(RewardsViewModel viewModel){ return viewModel.toastMessage;}
    public static MutableLiveData errorStream(RewardsViewModel viewModel){ return viewModel.toastMessage;}

    public MutableLiveData<UserData> getUserData() {
        return userData;
    }
    public static MutableLiveData userDataLiveDataOf(RewardsViewModel viewModel){ return viewModel.userData; }


    public LiveData<LoadingState2> getLoadingState()
    {
        return surveyLoadingState;
    }

    /**
     * Reflects the last validated rewards page; validateRewards sets it before that page is posted
     * to rewards.
     */
    public boolean hasMore() {
        return hasMore;
    }
}
