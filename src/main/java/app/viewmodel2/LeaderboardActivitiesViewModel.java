package app.viewmodel2;

import android.app.Application;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.cybenex.base.BaseModel;
import com.cybenex.users.newmodels.LeaderboardActivityModel;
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
import errors.ServerException;

/**
 * Loads the activity list for one leaderboard.
 */
public class LeaderboardActivitiesViewModel extends InteractionDetailsViewModel {

    public int leaderboardId;
    public MutableLiveData<ArrayList<LeaderboardActivityModel>> activitiesLiveData;

    public LeaderboardActivitiesViewModel(Application application) {
        super(application);
        this.activitiesLiveData = new MutableLiveData<>();
    }

    public static MutableLiveData activitiesLiveDataOf(LeaderboardActivitiesViewModel viewModel) {
        return viewModel.activitiesLiveData;
    }

    public static MutableLiveData errorLiveDataOf(LeaderboardActivitiesViewModel viewModel) {
        return viewModel.toastMessage;
    }

    public static void reportError(LeaderboardActivitiesViewModel viewModel, Throwable e) {
        viewModel.handleError(e);
    }

    public LiveData<Throwable> getErrorLiveData() {
        return toastMessage;
    }

    public MutableLiveData<LoadingState> getLoadingState() {
        return surveyLoadingState;
    }

    public MutableLiveData<ArrayList<LeaderboardActivityModel>> getActivitiesLiveData() {
        return activitiesLiveData;
    }

    public final void showLoading(b_2 disposable) throws Exception {
        surveyLoadingState.l(LoadingState.LOADING);
    }

    public final void hideLoading() throws Exception {
        surveyLoadingState.l(LoadingState.LOADING_COMPLETED);
    }

    /**
     * The id is stored before the fetch, so it reflects the latest request even if that request
     * fails.
     */
    public void loadActivities(int taskId) {
        this.leaderboardId = taskId;

        HubApi.getInstance().fetchLeaderboardActivity(leaderboardId)
                .l(this::showLoading)
                .j(this::hideLoading)
                .y(this::parseActivities)
                .B(new f_2<Throwable, ArrayList<LeaderboardActivityModel>>() {
                    @Override
                    public ArrayList<LeaderboardActivityModel> apply(Throwable throwable) throws Exception {
                        // Failures here use ERROR_ALERT, not ERROR_VIEW. The empty list returned
                        // is ignored by the observer, so nothing is published.
                        errorLiveDataOf(LeaderboardActivitiesViewModel.this).l(new ErrorEvent(throwable, ErrorType.ERROR_ALERT));
                        return new ArrayList<>();
                    }
                })
                .I(es.a_2.b())
                .z(mr.a_2.a())
                .a(activitiesObserver);
    }

    /**
     * The response holds a single model. It is wrapped in a one-element list only when its
     * activities are non-empty. An invalid or empty response throws a ServerException with an
     * empty_message text. An invalid source is checked before getData is touched.
     */
    public final ArrayList<LeaderboardActivityModel> parseActivities(BaseModel<LeaderboardActivityModel> source) throws Exception {
        ArrayList<LeaderboardActivityModel> activities = new ArrayList<>();

        if (!source.isValid()) {
            throw new ServerException(B().getResources().getString(StringResources.empty_message,
                    B().getResources().getString(StringResources.acivities)), ErrorType.ERROR_VIEW);
        } else {
            if (source.getData().getActivities() != null && !source.getData().getActivities().isEmpty()) {
                activities.add(source.getData());
            } else {
                throw new ServerException(B().getResources().getString(StringResources.empty_message,
                        B().getResources().getString(StringResources.activities)), ErrorType.ERROR_VIEW);
            }
        }

        return activities;
    }

    public k_2<ArrayList<LeaderboardActivityModel>> activitiesObserver = new k_2<ArrayList<LeaderboardActivityModel>>() {
        @Override
        public void b(b_2 d) {

        }

        @Override
        public void e(ArrayList<LeaderboardActivityModel> data) {
            // Publishes only non-empty lists; an empty result leaves the last list in place.
            if (data != null && data.size() > 0) {
                activitiesLiveDataOf(LeaderboardActivitiesViewModel.this).l(data);
            }
        }

        @Override
        public void onError(Throwable e) {
            reportError(LeaderboardActivitiesViewModel.this, e);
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
