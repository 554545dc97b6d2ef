package app.summary;

import android.app.Application;
import android.os.Bundle;

import androidx.lifecycle.MutableLiveData;

import com.cybenex.interactions.NewInteraction.models.InteractionDetailsModel;

import app.interaction2.InteractionDetailsViewModel;
import app.upload.LoadingState2;

/**
 * Holds the interaction whose summary page is shown (argument "survey_details") and publishes
 * the page's URL; the web view reports the page's own loading and errors.
 */
public class SummaryViewModel extends InteractionDetailsViewModel {

    public InteractionDetailsModel config;
    public final MutableLiveData<String> url = new MutableLiveData<>();
    public final MutableLiveData<LoadingState2> state = new MutableLiveData<>();

    public SummaryViewModel(Application application, Bundle arguments) {
        super(application);
        if (arguments != null) {
            config = arguments.getParcelable("survey_details");
        }
        if (config == null) {
            config = new InteractionDetailsModel();
        }
    }

    public InteractionDetailsModel getConfig() {
        return config;
    }

    public String getTitle() {
        return config.getTitle();
    }

    public MutableLiveData<String> getUrl() {
        return url;
    }

    public MutableLiveData<Throwable> getError() {
        return errorLiveData;
    }

    public MutableLiveData<LoadingState2> getState() {
        return state;
    }

    /**
     * Errors are shown in the error view while nothing is loaded yet, as toasts afterwards.
     */
    public boolean shouldUseToast() {
        return url.getValue() != null;
    }

    /**
     * Publishes the summary link of the interaction; the fragment loads it.
     */
    public void loadSummary() {
        state.postValue(LoadingState2.LOADING);
        url.postValue(config.getSummaryLink());
    }
}
