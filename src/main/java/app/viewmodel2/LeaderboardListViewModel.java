package app.viewmodel2;

import android.app.Application;
import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.cybenex.base.BaseModel;
import com.cybenex.base.model.LeaderboardModel;
import com.cybenex.util.Utilities;

import java.util.ArrayList;

import kr.k_2;

import nr.b_2;

import pr.f_2;

import app.interaction2.InteractionDetailsViewModel;
import network.ApiCallManager;
import app.resources3.StringResources;
import app.upload.HubApi;
import upload.LoadingState;

import errors.ErrorEvent;
import errors.ErrorType;
import errors.LeaderboardNewError;

public class LeaderboardListViewModel extends InteractionDetailsViewModel {

    public MutableLiveData<ArrayList<LeaderboardModel>> leaderboardsLiveData;

    public LeaderboardListViewModel(Application application) {
        super(application);
        this.leaderboardsLiveData = new MutableLiveData<>();

    }

    public static MutableLiveData leaderboardsLiveDataOf(LeaderboardListViewModel viewModel) {
        return viewModel.leaderboardsLiveData;
    }

    public static MutableLiveData errorLiveDataOf(LeaderboardListViewModel viewModel) {
        return viewModel.toastMessage;
    }

    public static void reportError(LeaderboardListViewModel viewModel, Throwable e) {
        viewModel.handleError(e);
    }

    public LiveData<Throwable> getErrorLiveData() {
        return toastMessage;
    }

    public MutableLiveData<ArrayList<LeaderboardModel>> getLeaderboardsLiveData() {
        return leaderboardsLiveData;
    }

    public MutableLiveData<LoadingState> getLoadingState() {
        return surveyLoadingState;
    }

    public final void showLoading(b_2 disposable) throws Exception {
        surveyLoadingState.l(LoadingState.LOADING);
    }

    public final void hideLoading() throws Exception {
        surveyLoadingState.l(LoadingState.LOADING_COMPLETED);
    }


    public void loadLeaderboards() {
        HubApi.getInstance().fetchLeaderboards()
                .l(this::showLoading)
                .j(this::hideLoading)
                .y(this::parseLeaderboards)
                .B(new f_2<Throwable, ArrayList<LeaderboardModel>>() {
                    @Override
                    public ArrayList<LeaderboardModel> apply(Throwable throwable) throws Exception {
                        errorLiveDataOf(LeaderboardListViewModel.this).l(new ErrorEvent(throwable, ErrorType.ERROR_VIEW));
                        return new ArrayList<>();
                    }
                })
                .I(es.a_2.b())
                .z(mr.a_2.a())
                .a(leaderboardsObserver);
    }


    /**
     * A valid response returns its data unchanged, even if it is null or empty; the observer then
     * publishes nothing. An invalid response with a server message becomes a toast error with an
     * empty description. Without a message it becomes a view error with a title and a description.
     */
    public final ArrayList<LeaderboardModel> parseLeaderboards(BaseModel<ArrayList<LeaderboardModel>> source) throws Exception {
        if (source.isValid()) {
            return source.getData();
        } else {
            if (!TextUtils.isEmpty(source.getErrorMessage())) {
                throw new LeaderboardNewError(source.getErrorMessage(), ErrorType.ERROR_TOAST, "");
            } else {
                throw new LeaderboardNewError(B().getString(StringResources.no_leaderboards_available),
                        ErrorType.ERROR_VIEW, B().getString(StringResources.no_leaderboards_description));
            }
        }

    }

    public k_2<ArrayList<LeaderboardModel>> leaderboardsObserver = new k_2<ArrayList<LeaderboardModel>>() {
        @Override
        public void b(b_2 d) {

        }

        @Override
        public void e(ArrayList<LeaderboardModel> data) {
            // Empty or null lists are never published.
            if (data != null && data.size() > 0) {
                leaderboardsLiveDataOf(LeaderboardListViewModel.this).l(data);
            }
        }

        @Override
        public void onError(Throwable t) {
            reportError(LeaderboardListViewModel.this, t);
        }

        @Override
        public void onComplete() {
        }
    };

    /**
     * After the parent's teardown, ApiCallManager.clearAll is also run.
     */
    @Override
    public void z() {
        super.z();
        ApiCallManager.clearAll();
        Utilities.d("Clear", "API call cleared");
    }
}
