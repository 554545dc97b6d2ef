/*
 * ViewModel factory that ignores the requested class and always returns a new DepartmentViewModel
 * from the stored application, activity and arguments, so it should be used only when that type is
 * wanted.
 */
package app.interaction3;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

public class DepartmentViewModelFactory implements ViewModelProvider.Factory {
    public Application application;
    public Activity activity;
    public Bundle arguments;

    public DepartmentViewModelFactory(Application application, Activity activity, Bundle arguments) {
        this.application = application;
        this.activity = activity;
        this.arguments = arguments;
    }


    @Override
    public <T extends ViewModel> T create(Class<T> modelClass) {
        return (T) new DepartmentViewModel(application, activity, arguments);
    }
}
