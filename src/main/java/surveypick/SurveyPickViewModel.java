/*
 * Holds the reportee picker's state, read once from the screen's extras in the constructor. The
 * details and title are plain fields set only there, while the three LiveData fields start with no
 * value; nothing in this class posts to them, so observers see values only once other code sets
 * them.
 */
package surveypick;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.cybenex.interactions.NewInteraction.models.InteractionDetailsModel;

import app.upload.LoadingState2;

/**
 * State of the reportee picker: the interaction being answered (extra "SURVEY_DATA_RESULT") and
 * the screen title (extra "LABEL"), with the loading state and submit errors.
 */
public class SurveyPickViewModel extends AndroidViewModel {

    public InteractionDetailsModel interactionDetails;
    public String toolbarTitle;
    public final MutableLiveData<InteractionDetailsModel> interactionDetailsLiveData = new MutableLiveData<>();
    public final MutableLiveData<LoadingState2> loadStateLiveData = new MutableLiveData<>();
    public final MutableLiveData<Throwable> submitErrorLiveData = new MutableLiveData<>();

    public SurveyPickViewModel(Application application, Activity activity, Bundle arguments) {
        super(application);
        // A null bundle leaves both fields null here; the title stays null, and the details are
        // replaced below.
        if (arguments != null) {
            interactionDetails = arguments.getParcelable("SURVEY_DATA_RESULT");
            toolbarTitle = arguments.getString("LABEL");
        }
        // Covers both a missing bundle and a bundle without the parcelable, so
        // getInteractionDetails never returns null.
        if (interactionDetails == null) {
            interactionDetails = new InteractionDetailsModel();
        }
    }

    public InteractionDetailsModel getInteractionDetails() {
        return interactionDetails;
    }

    public String getToolbarTitle() {
        return toolbarTitle;
    }

    public MutableLiveData<InteractionDetailsModel> getInteractionDetailsLiveData() {
        return interactionDetailsLiveData;
    }

    public MutableLiveData<LoadingState2> getLoadStateLiveData() {
        return loadStateLiveData;
    }

    public MutableLiveData<Throwable> getSubmitErrorLiveData() {
        return submitErrorLiveData;
    }
}
