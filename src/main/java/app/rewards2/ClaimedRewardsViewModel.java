/*
 * Fetches pages of the user's reward claims from HubApi and publishes each successful page through
 * claimedRewards. loadClaimedRewards builds the Rx chain: showLoading and hideLoading post the
 * loading state, validateClaimedRewards rejects empty responses and records hasMore, and failures
 * become an ErrorEvent on toastMessage. claimedObserver runs on the main thread and posts the page
 * list. The loading and error streams are inherited fields, read through getLoadingState and
 * getFailure.
 */
package app.rewards2;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.cybenex.base.BaseModel;
import com.cybenex.rewards.new_models.RewardClaim;

import java.util.ArrayList;

import app.resources3.StringResources;

import io.reactivex.rxjava3.schedulers.Schedulers;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import io.reactivex.rxjava3.disposables.Disposable;

import app.interaction2.InteractionDetailsViewModel;

import app.error.ApiMessageException;
import app.error.ErrorEvent;
import app.error.ErrorType;

import app.upload.HubApi;
import app.upload.LoadingState2;

public class ClaimedRewardsViewModel extends InteractionDetailsViewModel {

    public Activity activity;

    private final Application app;

    /**
     * Holds only the most recent page; each successful load replaces the list rather than
     * appending to it.
     */
    public MutableLiveData<ArrayList<RewardClaim>> claimedRewards;
    /**
     * Set from the page info of the last validated response; a fresh instance reports false until
     * the first page arrives.
     */
    public boolean hasMore = false;

    public ClaimedRewardsViewModel(Application application, Activity activity,Bundle bundle) {
        super(application);
        this.app = application;
        claimedRewards = new MutableLiveData<>();
    }

    /**
     * Null, invalid and data-less responses all become the same ApiMessageException with one title
     * and description, so the screen shows one error view for all three. A response without page
     * info throws at the hasMore line and takes the same error path.
     */
    private BaseModel<ArrayList<RewardClaim>> validateClaimedRewards(BaseModel<ArrayList<RewardClaim>> baseModel) throws Exception {
        if(baseModel==null){
            throw new ApiMessageException(app.getResources().getString(StringResources.no_claimed_Rewards_data),ErrorType.ERROR_VIEW,app.getResources().getString(StringResources.no_claimed_Rewards_description));
        }
        else if(!baseModel.isValid()){
            throw new ApiMessageException(app.getResources().getString(StringResources.no_claimed_Rewards_data),ErrorType.ERROR_VIEW,app.getResources().getString(StringResources.no_claimed_Rewards_description));

        }
        else if(baseModel.getData()==null){
            throw new ApiMessageException(app.getResources().getString(StringResources.no_claimed_Rewards_data),ErrorType.ERROR_VIEW,app.getResources().getString(StringResources.no_claimed_Rewards_description));

        }
        this.hasMore = baseModel.getPage().hasMore();
        return baseModel;
    }
    /**
     * The offset is passed straight to the API. Errors go to toastMessage, and the observer then
     * gets no item.
     */
    public void loadClaimedRewards(int offset) {
        // doOnSubscribe and doOnTerminate sit above subscribeOn, so they run on the io thread,
        // which is why the loading callbacks use postValue. doOnTerminate fires when the API call
        // ends, before validation, so loading completes even when validation then fails.
        HubApi.getInstance().fetchRewardClaims(offset).doOnSubscribe(this::showLoading).doOnTerminate(this::hideLoading).subscribeOn(Schedulers.io()).map(this::validateClaimedRewards).onErrorResumeNext(t -> { onClaimedError(t); return Observable.empty(); }).observeOn(AndroidSchedulers.mainThread()).subscribe(claimedObserver);

    }

    public final void showLoading(Disposable disposable) throws Exception
    {
        surveyLoadingState.postValue(LoadingState2.LOADING);
    }

    public final void hideLoading() throws Exception
    {
        surveyLoadingState.postValue(LoadingState2.LOADING_COMPLETED);
    }

    /**
     * The null it returns is discarded by the onErrorResumeNext lambda in loadClaimedRewards.
     */
    public final BaseModel onClaimedError(Throwable throwable) throws Exception
    {
        ErrorEvent data = new ErrorEvent(throwable, ErrorType.ERROR_VIEW);
        toastMessage.postValue(data);
        return null;
    }

    public Observer<BaseModel<ArrayList<RewardClaim>>> claimedObserver = new Observer<BaseModel<ArrayList<RewardClaim>>>() {
        @Override
        public void onSubscribe(Disposable d) {

        }

        @Override
        public void onNext(BaseModel<ArrayList<RewardClaim>> arratListBaseModel) {
            // The null check filters out any null item.
            if(arratListBaseModel!=null&&arratListBaseModel.isValid()&&arratListBaseModel.getData()!=null){
                // The static accessor reaches the MutableLiveData behind the read-only
                // getClaimedRewards.
                claimedRewardsLiveDataOf(ClaimedRewardsViewModel.this).postValue(arratListBaseModel.getData());
            }
        }

        @Override
        public void onError(Throwable e) {

        }

        @Override
        public void onComplete() {

        }
    };

    public LiveData<ArrayList<RewardClaim>>  getClaimedRewards() {
        return claimedRewards;
    }

    public static MutableLiveData claimedRewardsLiveDataOf(ClaimedRewardsViewModel viewModel) {
        return viewModel.claimedRewards;
    }

    public boolean hasMore() {
        return hasMore;
    }

    /**
     * Returns the inherited toastMessage stream, which receives the ErrorEvent posted by
     * onClaimedError.
     */
    public  LiveData<Throwable> getFailure() {
        return toastMessage;
    }
    public LiveData<LoadingState2> getLoadingState()
    {
        return surveyLoadingState;
    }
}
