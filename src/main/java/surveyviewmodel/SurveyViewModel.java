package surveyviewmodel;

import android.app.Application;
import android.os.Bundle;

import androidx.lifecycle.MutableLiveData;

import app.interaction2.InteractionDetailsViewModel;
import app.upload.LoadingState2;

/**
 * State of the survey web page: the page URL (argument "SELECTED_INTERACTION_WEBLINK"), its
 * loading state and errors.
 */
public class SurveyViewModel extends InteractionDetailsViewModel {

    public final MutableLiveData<String> surveyUrl = new MutableLiveData<>();
    public final MutableLiveData<LoadingState2> loadingState = new MutableLiveData<>();

    public SurveyViewModel(Application application, Bundle arguments) {
        super(application);
        if (arguments != null && arguments.containsKey("SELECTED_INTERACTION_WEBLINK")) {
            surveyUrl.setValue(arguments.getString("SELECTED_INTERACTION_WEBLINK"));
        }
    }

    public MutableLiveData<String> getSurveyUrl() {
        return surveyUrl;
    }

    public MutableLiveData<LoadingState2> getLoadingState() {
        return loadingState;
    }

    public MutableLiveData<Throwable> getError() {
        return errorLiveData;
    }

    /**
     * Errors are shown in the error view while no page URL is known, as toasts afterwards.
     */
    public boolean shouldUseToast() {
        return surveyUrl.getValue() != null;
    }
}
