package app.interaction2;

import android.app.Application;
import android.text.TextUtils;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.a0_2;

import com.cybenex.base.BaseModel;
import com.cybenex.interactions.NewInteraction.models.InteractionDetailsModel;
import com.cybenex.util.Utilities;

import app.resources.StringResources;
import app.upload.HubApi;
import app.upload.LoadingState2;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import kr.k_2;
import nr.b_2;

import errors.ApiException;
import errors.ErrorEvent;
import errors.ErrorType;

/**
 * Holds one interaction's details for the UI. Both load paths feed the same observer, so whichever
 * response arrives last wins in interactionDetails.
 */
public class InteractionDetailsViewModel extends AndroidViewModel {

    public k_2<InteractionDetailsModel> detailsObserver = new k_2<InteractionDetailsModel>() {

        @Override
        public void b(b_2 d) {

        }

        @Override
        public void e(InteractionDetailsModel interactionDetails) {
            // A failed request is turned into a null item by the error handler, so null here means
            // the error was already reported as a toast; posting it would clear the shown details.
            if (interactionDetails != null) {
                interactionDetailsOf(InteractionDetailsViewModel.this).l(interactionDetails);
            }
        }

        @Override
        public void onError(Throwable e) {
            logError(e);
        }

        @Override
        public void onComplete() {

        }
    };

    public a0_2<LoadingState2> surveyLoadingState = new a0_2<>();

    public InteractionDetailsViewModel(Application application) {
        super(application);
    }

    public final a0_2<Boolean> isLoading = new a0_2<>();
    public a0_2<Throwable> toastMessage = new a0_2<>();
    public a0_2<Throwable> errorLiveData = new a0_2<>();
    public a0_2<Throwable> exceptionLiveData = new a0_2<>();
    public String interactionId = "";

    /**
     * Static accessor used by the anonymous observer to reach the field of the enclosing instance.
     */
    public static a0_2 interactionDetailsOf(InteractionDetailsViewModel interactionDetailsViewModel) {
        return interactionDetailsViewModel.interactionDetails;
    }

    private void setSurveyLoading(b_2 s) throws Exception {
        surveyLoadingState.l(LoadingState2.SURVEY_LOADING);
    }

    private void setSurveyLoadingCompleted() throws Exception {
        surveyLoadingState.l(LoadingState2.SURVEY_LOADING_COMPLETED);
    }

    private InteractionDetailsModel showErrorToast(Throwable throwable) throws Exception {
        ErrorEvent errorEvent = new ErrorEvent(throwable, ErrorType.ERROR_TOAST);
        toastMessage.l(errorEvent);

        return null;
    }

    /**
     * Turns an envelope into its payload. An unsuccessful or empty envelope becomes an
     * ApiException, which the following error step turns into a toast.
     */
    private InteractionDetailsModel extractDetails(BaseModel<InteractionDetailsModel> model) throws Exception {
        if (!model.isSuccess()) {
            throw new ApiException(B().getResources().getString(StringResources.empty_message, blankPlaceholder()));
        }

        if (model.getData() == null) {
            throw new ApiException(B().getResources().getString(StringResources.empty_message, blankPlaceholder()));
        }
        // The id set by postInteraction is stamped onto the payload. It stays set after that call,
        // so later loadInteractionDetails results get the same id.
        if (interactionId != null && !interactionId.equalsIgnoreCase("")) {
            model.getData().setInteractionId(interactionId);
        }
        return model.getData();
    }

    /**
     * Formatting argument for the empty message: three spaces, not an empty string.
     */
    private String blankPlaceholder() {
        return "   ";
    }

    public a0_2<InteractionDetailsModel> interactionDetails = new a0_2<>();

    public static void logException(String throwable) {
        try {
            if (!TextUtils.isEmpty(throwable)) {
                Utilities.e("Solve this Exception", throwable);
            } else {
                Utilities.e("Solve this Exception", "Exception occur");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Logs the class and line of the first stack frame. An exception with an empty stack trace
     * makes that lookup throw, which the catch swallows, so nothing is logged.
     */
    public void logError(Throwable throwable) {
        try {
            if (!TextUtils.isEmpty(throwable.getMessage())) {
                Utilities.e("Solve this Exception", String.format(Locale.getDefault(), "Class name : %1$s, Line No: %2$d, Exception : %3$s", throwable.getStackTrace()[0].getClassName(), throwable.getStackTrace()[0].getLineNumber(), throwable.getMessage()));
            } else {
                Utilities.e("Solve this Exception", "Exception occur");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs the request off the main thread and delivers on the scheduler given to z. Loading state
     * goes to LIVE data on subscribe and on termination.
     */
    public void loadInteractionDetails(int interactionId) {
        HubApi.getInstance().fetchInteraction(interactionId, new HashMap<>())
                .l(this::setSurveyLoading)
                .j(this::setSurveyLoadingCompleted)
                .y(this::extractDetails)
                .B(this::showErrorToast)
                .I(es.a_2.b())
                .z(mr.a_2.a())
                .a(detailsObserver);
    }

    /**
     * Records interactionId before the request so extractDetails can copy it onto the result.
     */
    public void postInteraction(String s, Map<String, String> postData, String interactionId) {
        this.interactionId = interactionId;

        HubApi.getInstance().fetchInteractionByKey(s, postData)
                .l(this::onRequestStarted)
                .j(this::onRequestFinished)
                .y(this::extractDetails)
                .B(this::onRequestFailed)
                .I(es.a_2.b())
                .z(mr.a_2.a())
                .a(detailsObserver);
    }

    public a0_2<Boolean> getLoading() {
        return isLoading;
    }

    public a0_2<InteractionDetailsModel> getInteractionDetails() {
        return interactionDetails;
    }

    public final void onRequestStarted(b_2 d) throws Exception {
        surveyLoadingState.l(LoadingState2.SURVEY_LOADING);
    }

    public final void onRequestFinished() throws Exception {
        surveyLoadingState.l(LoadingState2.SURVEY_LOADING_COMPLETED);
    }

    /**
     * Same as showErrorToast: reports the error and yields null, which the observer ignores.
     */
    public final InteractionDetailsModel onRequestFailed(Throwable error) throws Exception {
        ErrorEvent errorEvent = new ErrorEvent(error, ErrorType.ERROR_TOAST);
        toastMessage.l(errorEvent);

        return null;
    }
}
