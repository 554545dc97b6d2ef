/*
 * Holds one reward claim for display. It starts with a claim passed in the Bundle, and claimReward
 * can replace it by fetching the claim with a given id from HubApi. The fetch chain posts loading
 * state, validates the response, turns any error into an ErrorEvent on toastMessage and delivers
 * the claim on the main thread to claimObserver, which posts it to claim. The observer's
 * subscriptions are kept in disposables and cleared in onCleared.
 */
package app.rewards2;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.cybenex.base.BaseModel;
import com.cybenex.rewards.new_models.Reward;
import com.cybenex.rewards.new_models.RewardClaim;

import app.resources3.StringResources;

import io.reactivex.rxjava3.schedulers.Schedulers;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.disposables.CompositeDisposable;

import app.interaction2.InteractionDetailsViewModel;

import app.error.ApiException;
import app.error.ErrorEvent;
import app.error.ErrorType;

import app.upload.HubApi;
import app.upload.LoadingState2;

public class RewardClaimViewModel extends InteractionDetailsViewModel {

    public Activity activity;

    private final Application appContext;
    /**
     * Collects the subscriptions handed to claimObserver so onCleared can dispose any fetch still
     * running when the view model is cleared.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    public MutableLiveData<Reward> reward;
    public MutableLiveData<RewardClaim> claim;
    public boolean claimed = false;

    public RewardClaimViewModel(Application application, Activity activity, Bundle bundle) {
        super(application);
        this.appContext = application;
        reward = new MutableLiveData<>();
        claim =new MutableLiveData<>();
        // The key must be present and hold a non-null parcelable; otherwise claim stays empty
        // until claimReward succeeds.
        if (bundle!=null&&bundle.containsKey("EXTRA_REWARD_DATA")&&bundle.getParcelable("EXTRA_REWARD_DATA")!=null) {
            // postValue hands the update to the main thread, so getClaim().getValue() can still be
            // null right after construction.
            claim.postValue(bundle.getParcelable("EXTRA_REWARD_DATA"));
        }
    }

    /**
     * All three rejections raise the same ApiException with the generic no-data text and an
     * error-view type, so callers cannot tell them apart.
     */
    private BaseModel<RewardClaim> validateClaim(BaseModel<RewardClaim> baseModel) throws Exception {

        if(baseModel==null){
            throw new ApiException(appContext.getResources().getString(StringResources.no_data_found),ErrorType.ERROR_VIEW);
        }
        else if(!baseModel.isValid()){
            throw new ApiException(appContext.getResources().getString(StringResources.no_data_found),ErrorType.ERROR_VIEW);
        }
        else if(baseModel.getData()==null){
            throw new ApiException(appContext.getResources().getString(StringResources.no_data_found),ErrorType.ERROR_VIEW);
        }
        return baseModel;
    }
    /**
     * Despite its name, this only fetches the claim with the given id and does not submit a claim.
     * Failures reach toastMessage and the stream then completes without an item.
     */
    public void claimReward(int id) {
        // The loading callbacks sit above subscribeOn and run on the io thread, hence postValue;
        // hideLoading fires when the API call ends, before validateClaim runs.
        HubApi.getInstance().fetchRewardClaim(id).doOnSubscribe(this::showLoading).doOnTerminate(this::hideLoading).subscribeOn(Schedulers.io()).map(this::validateClaim).onErrorResumeNext(t -> { onClaimError(t); return Observable.empty(); }).observeOn(AndroidSchedulers.mainThread()).subscribe(claimObserver);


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
     * The null it returns is ignored; the lambda in claimReward substitutes an empty stream.
     */
    public final BaseModel onClaimError(Throwable throwable) throws Exception{

        ErrorEvent data = new ErrorEvent(throwable,ErrorType.ERROR_VIEW);
        toastMessage.postValue(data);
        return null;
    }

    public Observer<BaseModel<RewardClaim>> claimObserver = new Observer<BaseModel<RewardClaim>>() {
        @Override
        public void onSubscribe(Disposable d) {
            // claimObserver is one shared instance, so each claimReward call adds another
            // subscription to the same composite.
            disposables.add(d);
        }

        @Override
        public void onNext(BaseModel<RewardClaim> baseModel) {
            // Skips any null item; a failed refresh emits none, so the earlier claim stays in
            // place.
            if(baseModel!=null&&baseModel.isValid()&&baseModel.getData()!=null){
                claimLiveDataOf(RewardClaimViewModel.this).postValue(baseModel.getData());
            }
        }

        @Override
        public void onError(Throwable e) {

        }

        @Override
        public void onComplete() {

        }
    };

    public  LiveData<Throwable> getFailure() {
        return toastMessage;
    }
    public LiveData<RewardClaim> getClaim() {
        return claim;
    }
    public static MutableLiveData claimLiveDataOf(RewardClaimViewModel viewModel){ return viewModel.claim; }

    public LiveData<LoadingState2> getLoadingState()
    {
        return surveyLoadingState;
    }

    @Override
    protected void onCleared() {
        // clear disposes every stored subscription but leaves the composite usable.
        disposables.clear();
        super.onCleared();
    }


}
