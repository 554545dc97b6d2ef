package app.content;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.cybenex.base.BaseModel;
import com.cybenex.content.new_models.Category;
import com.cybenex.preferences.NewPreferenceHelper;

import java.util.ArrayList;
import java.util.List;

import kr.k_2;

import nr.b_2;

import app.R;
import app.interaction2.InteractionDetailsViewModel;

import app.helpers.AppHelper;
import app.upload.HubApi;
import app.upload.LoadingState2;

import app.errors.ErrorEvent;
import app.errors.ErrorType;
import app.errors.ServerException;

/**
 * Loads the category list and shows shimmer while it loads.
 */
public class CategoryViewModel extends InteractionDetailsViewModel {
    public MutableLiveData<List<Category>> categories = new MutableLiveData<>();

    public MutableLiveData<List<Category>> getCategories() {
        return categories;
    }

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
    public k_2<List<Category>> categoryObserver = new k_2<List<Category>>() {

        @Override
        public void b(b_2 d) {

        }

        @Override
        public void e(List<Category> t) {
            // An empty list is not posted, so the previous categories stay visible.
            if (!t.isEmpty())
                categories.l(t);
        }

        @Override
        public void onError(Throwable e) {
            handleError(e);
        }

        @Override
        public void onComplete() {

        }
    };

    public final void showShimmer(b_2 disposable) throws Exception {
        surveyLoadingState.l(LoadingState2.SHIMMER_LOADING);
    }

    public final void hideShimmer() throws Exception {
        surveyLoadingState.l(LoadingState2.SHIMMER_LOADING_COMPLETED);
    }

    public MutableLiveData<LoadingState2> getLoadingState() {
        return surveyLoadingState;
    }

    /**
     * Shows the error as an alert and returns an empty list, which the observer then ignores.
     */
    public final List<Category> handleCategoryError(Throwable e) throws Exception {
        ErrorEvent error = new ErrorEvent(e, ErrorType.ERROR_ALERT);
        toastMessage.l(error);
        return new ArrayList<>();
    }

    private List<Category> handleCategoryResponse(BaseModel<List<Category>> categoryResponse) throws Exception {

        // Both an invalid response and missing data throw the same "no category" error, shown in
        // the view.
        if (!categoryResponse.isValid()) {
            throw new ServerException(getApplication().getResources().getString(R.string.no_category_available), ErrorType.ERROR_VIEW);
        }

        if (categoryResponse.getData() == null)
            throw new ServerException(getApplication().getResources().getString(R.string.no_category_available), ErrorType.ERROR_VIEW);

        return categoryResponse.getData();
    }

    /**
     * onlyCurrent is passed to the request as is; it is boxed, so null reaches the API unchanged.
     */
    public void loadCategories(Boolean onlyCurrent) {

        HubApi.getInstance().fetchCategories(4,onlyCurrent)
                .l(disposable -> showShimmer(disposable))
                .j(() -> hideShimmer())
                .y(catResponse -> handleCategoryResponse(catResponse))
                .B(error -> handleCategoryError(error))
                .I(es.a_2.b())
                .z(mr.a_2.a())
                .a(categoryObserver);
    }
}
