package viewmodels;

import android.app.Application;
import android.os.Bundle;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import approval.viewmodel.ApprovalFlowViewModel;
import approval.viewmodel.ApprovalViewModel;
import approval.viewmodel.ApprovalViewModel2;

/**
 * Builds the approval view model that the approval screens ask for (ApprovalViewModel2 for the
 * approved tab, ApprovalFlowViewModel for the pending and rejected tabs, ApprovalViewModel for
 * the activity). The arguments are kept for the screens; the view models take only the
 * application.
 */
public class ApprovalViewModelFactory implements ViewModelProvider.Factory {

    public Application application;
    public Bundle arguments;

    public ApprovalViewModelFactory(Application application, Bundle arguments) {
        this.application = application;
        this.arguments = arguments;
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends ViewModel> T create(Class<T> modelClass) {
        if (modelClass == ApprovalViewModel2.class) {
            return (T) new ApprovalViewModel2(application);
        } else if (modelClass == ApprovalFlowViewModel.class) {
            return (T) new ApprovalFlowViewModel(application);
        }
        return (T) new ApprovalViewModel(application);
    }
}
