/*
 * Supplies ViewModelProvider with a ContentListViewModel built from the stored application, launch
 * extras and activity. create returns that instance cast to T for whatever class is asked for, so
 * this factory suits only ContentListViewModel requests.
 */
package app.content;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

public class ContentListViewModelFactory implements ViewModelProvider.Factory {
    public Application application;
    public Bundle extras;
    public Activity activity;

    public ContentListViewModelFactory(Application application, Bundle extras, Activity activity) {
        this.application = application;
        this.extras = extras;
        this.activity = activity;

    }

    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        return (T) new ContentListViewModel(application, extras, activity);
    }
}
