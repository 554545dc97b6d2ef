/*
 * Supplies AppContentViewModel instances to ViewModelProvider, using the application, screen type,
 * argument Bundle and activity captured when the factory is built.
 */
package app.display;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.cybenex.dashboard.activities.AppContentActivity;

public class AppContentViewModelFactory implements ViewModelProvider.Factory {

    public Bundle arguments;
    public AppContentActivity.ScreenType  contentType;
    public Application application;
    public Activity activity;

    public AppContentViewModelFactory(Application application, AppContentActivity.ScreenType contentType, Bundle arguments, Activity activity){
        this.application = application;
        this.arguments = arguments;
        this.contentType = contentType;
        this.activity = activity;
    }

    @Override
    public <T extends ViewModel> T create(Class<T> modelClass) {
        // modelClass is ignored: each request builds a new AppContentViewModel from the stored
        // values and casts it unchecked to T.
        return (T) new AppContentViewModel(application, contentType,arguments,activity);
    }
}
