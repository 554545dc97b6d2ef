/*
 * Loads the category list and exposes it, its loading state and its errors as LiveData, after
 * applying the saved locale at construction. loadCategories runs a HubApi request on the io
 * scheduler and posts a shimmer state on subscribe. handleCategoryResponse validates each
 * response, and handleCategoryError turns any failure into an error event plus an empty list.
 * categoryObserver receives the result on the main thread and publishes only non-empty lists, so a
 * failed load leaves the previous categories in place.
 */
package app.content;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.cybenex.base.BaseModel;
import com.cybenex.content.new_models.Category;
import com.cybenex.preferences.NewPreferenceHelper;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.rxjava3.core.Observer;

import io.reactivex.rxjava3.disposables.Disposable;

import com.cybenex.app.R;
import app.interaction2.InteractionDetailsViewModel;

import app.helpers.AppHelper;
import app.upload.HubApi;
import app.upload.LoadingState2;

import app.error.ErrorEvent;
import app.error.ErrorType;
import app.error.ServerException;

public class CategoryViewModel extends InteractionDetailsViewModel {
    /**
     * Holds the last non-empty category list; it stays unset until the first successful load.
     */
    public MutableLiveData<List<Category>> categories = new MutableLiveData<>();

    public MutableLiveData<List<Category>> getCategories() {
        return categories;
    }

    /**
     * Exposes the inherited toastMessage, which receives the ErrorEvent posted by
     * handleCategoryError.
     */
    public MutableLiveData<Throwable> getErrorLiveData() {
        return toastMessage;
    }

    public CategoryViewModel(@NonNull Application application) {
        super(application);
        AppHelper.setAppLanguage(getApplication(), NewPreferenceHelper.getLocale(getApplication()));

    }

    /*
    categoryObserver
     */
    public Observer<List<Category>> categoryObserver = new Observer<List<Category>>() {

        @Override
        public void onSubscribe(Disposable d) {

        }

        @Override
        public void onNext(List<Category> t) {
            // An empty list is exactly what handleCategoryError returns after a failure, so
            // dropping it here keeps the categories observers already have.
            if (!t.isEmpty())
                categories.postValue(t);
        }

        @Override
        public void onError(Throwable e) {
            logError(e);
        }

        @Override
        public void onComplete() {

        }
    };

    public final void showShimmer(Disposable disposable) throws Exception {
        surveyLoadingState.postValue(LoadingState2.SHIMMER_LOADING);
    }

    public final void hideShimmer() throws Exception {
        // Called from doFinally, so the completed state is posted after success, after a handled
        // error and on disposal alike.
        surveyLoadingState.postValue(LoadingState2.SHIMMER_LOADING_COMPLETED);
    }

    public MutableLiveData<LoadingState2> getLoadingState() {
        return surveyLoadingState;
    }

    /**
     * Wraps any failure as an ERROR_ALERT event, whatever error type the throwable itself carries,
     * and returns an empty list so the stream completes normally instead of reaching onError.
     */
    public final List<Category> handleCategoryError(Throwable e) throws Exception {
        ErrorEvent error = new ErrorEvent(e, ErrorType.ERROR_ALERT);
        toastMessage.postValue(error);
        return new ArrayList<>();
    }

    private List<Category> handleCategoryResponse(BaseModel<List<Category>> categoryResponse) throws Exception {

        // An invalid response and a missing data list both end in the same ServerException with
        // the no-category text.
        if (!categoryResponse.isValid()) {
            throw new ServerException(getApplication().getResources().getString(R.string.no_category_available), ErrorType.ERROR_VIEW);
        }

        if (categoryResponse.getData() == null)
            throw new ServerException(getApplication().getResources().getString(R.string.no_category_available), ErrorType.ERROR_VIEW);

        return categoryResponse.getData();
    }

    public void loadCategories(Boolean onlyCurrent) {

        // map comes before onErrorReturn, so exceptions thrown by handleCategoryResponse are
        // caught and converted to an empty list just like request failures.
        HubApi.getInstance().fetchCategories(4,onlyCurrent)
                .doOnSubscribe(disposable -> showShimmer(disposable))
                .doFinally(() -> hideShimmer())
                .map(catResponse -> handleCategoryResponse(catResponse))
                .onErrorReturn(error -> handleCategoryError(error))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(categoryObserver);
    }
}
