/*
 * Loads the list of leaderboards for display. loadLeaderboards fetches on an io thread while
 * posting loading states, and parseLeaderboards unwraps a valid response or throws a
 * LeaderboardNewError. leaderboardsObserver then posts non-empty lists to leaderboardsLiveData on
 * the main thread. Errors from the request or from parsing are posted as ErrorEvents to the
 * inherited toastMessage.
 */
package app.viewmodel2;

import android.app.Application;
import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.cybenex.base.BaseModel;
import com.cybenex.base.model.LeaderboardModel;
import com.cybenex.util.Utilities;

import java.util.ArrayList;

import io.reactivex.rxjava3.core.Observer;

import io.reactivex.rxjava3.disposables.Disposable;

import io.reactivex.rxjava3.functions.Function;

import app.interaction2.InteractionDetailsViewModel;
import app.resources3.StringResources;
import app.upload.HubApi;
import app.upload.LoadingState2;

import app.error.ErrorEvent;
import app.error.ErrorType;
import app.error.LeaderboardNewError;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

public class LeaderboardListViewModel extends InteractionDetailsViewModel {

    /**
     * Keeps its last non-empty list; empty results and errors do not overwrite it.
     */
    public MutableLiveData<ArrayList<LeaderboardModel>> leaderboardsLiveData;

    public LeaderboardListViewModel(Application application) {
        super(application);
        this.leaderboardsLiveData = new MutableLiveData<>();

    }

    /**
     * Raw-typed static accessors let the anonymous handlers reach the fields; through
     * errorLiveDataOf an ErrorEvent can be posted to toastMessage.
     */
    public static MutableLiveData leaderboardsLiveDataOf(LeaderboardListViewModel viewModel) {
        return viewModel.leaderboardsLiveData;
    }

    public static MutableLiveData errorLiveDataOf(LeaderboardListViewModel viewModel) {
        return viewModel.toastMessage;
    }

    public static void reportError(LeaderboardListViewModel viewModel, Throwable e) {
        viewModel.logError(e);
    }

    public LiveData<Throwable> getErrorLiveData() {
        return toastMessage;
    }

    public MutableLiveData<ArrayList<LeaderboardModel>> getLeaderboardsLiveData() {
        return leaderboardsLiveData;
    }

    public MutableLiveData<LoadingState2> getLoadingState() {
        return surveyLoadingState;
    }

    /**
     * Takes the Disposable only to match doOnSubscribe; hideLoading is wired to doFinally, so it
     * runs on completion, error or disposal.
     */
    public final void showLoading(Disposable disposable) throws Exception {
        surveyLoadingState.postValue(LoadingState2.LOADING);
    }

    public final void hideLoading() throws Exception {
        surveyLoadingState.postValue(LoadingState2.LOADING_COMPLETED);
    }


    public void loadLeaderboards() {
        // onErrorReturn sits after map, so it receives both network failures and the
        // LeaderboardNewError thrown by parseLeaderboards.
        HubApi.getInstance().fetchLeaderboards()
                .doOnSubscribe(this::showLoading)
                .doFinally(this::hideLoading)
                .map(this::parseLeaderboards)
                .onErrorReturn(new Function<Throwable, ArrayList<LeaderboardModel>>() {
                    @Override
                    public ArrayList<LeaderboardModel> apply(Throwable throwable) throws Exception {
                        // The event is always built with ERROR_VIEW; the toast or view type chosen
                        // in parseLeaderboards stays only inside the wrapped LeaderboardNewError.
                        errorLiveDataOf(LeaderboardListViewModel.this).postValue(new ErrorEvent(throwable, ErrorType.ERROR_VIEW));
                        // Returning an empty list ends the stream normally, and
                        // leaderboardsObserver ignores it.
                        return new ArrayList<>();
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(leaderboardsObserver);
    }


    /**
     * A valid response returns its data, or an empty list if the data is null; if empty, the observer
     * publishes nothing. An invalid response with a server message becomes a toast error with an
     * empty description. Without a message it becomes a view error with a title and a description.
     */
    public final ArrayList<LeaderboardModel> parseLeaderboards(BaseModel<ArrayList<LeaderboardModel>> source) throws Exception {
        if (source.isValid()) {
            return source.getData() != null ? source.getData() : new ArrayList<>();
        } else {
            if (!TextUtils.isEmpty(source.getErrorMessage())) {
                throw new LeaderboardNewError(source.getErrorMessage(), ErrorType.ERROR_TOAST, "");
            } else {
                throw new LeaderboardNewError(getApplication().getString(StringResources.no_leaderboards_available),
                        ErrorType.ERROR_VIEW, getApplication().getString(StringResources.no_leaderboards_description));
            }
        }

    }

    public Observer<ArrayList<LeaderboardModel>> leaderboardsObserver = new Observer<ArrayList<LeaderboardModel>>() {
        @Override
        public void onSubscribe(Disposable d) {

        }

        @Override
        public void onNext(ArrayList<LeaderboardModel> data) {
            // A valid response with empty or null data arrives here as an empty list and is not
            // posted.
            if (data != null && data.size() > 0) {
                leaderboardsLiveDataOf(LeaderboardListViewModel.this).postValue(data);
            }
        }

        @Override
        public void onError(Throwable t) {
            // Only logs; loads that failed upstream were already reported by the onErrorReturn
            // handler.
            reportError(LeaderboardListViewModel.this, t);
        }

        @Override
        public void onComplete() {
        }
    };

    /**
     * The shared DisposableManager is not cleared here: this view model adds nothing to it, and
     * clearing it would cancel the calls of other screens.
     */
    @Override
    protected void onCleared() {
        super.onCleared();
        Utilities.d("Clear", "API call cleared");
    }
}
