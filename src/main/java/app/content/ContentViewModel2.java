/*
 * Android view model that loads content lists through HubApi and exposes them as LiveData, with
 * optional grouping by month and day. fetchContents builds the query parameters and runs the
 * request on an IO thread. extractContents unwraps the BaseModel, and the list reaches
 * contentObserver on the main thread. The inherited surveyLoadingState and toastMessage report
 * progress and errors. monthContentObserver is a second subscriber that callers attach to their
 * own request; it also groups results by day under selectedMonth in a cache shared with
 * monthCacheLiveData.
 */
package app.content;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import app.helpers.AppHelper;
import app.helpers.TimeFormatter;
import app.interaction2.InteractionDetailsViewModel;
import app.upload.HubApi;
import app.upload.LoadingState2;

import com.cybenex.base.BaseModel;
import com.cybenex.content.new_models.Content;
import com.cybenex.preferences.NewPreferenceHelper;

import java.time.YearMonth;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import io.reactivex.rxjava3.core.Observer;

import io.reactivex.rxjava3.disposables.Disposable;

import app.rx.DisposableManager;

import app.error.ErrorEvent;
import app.error.ErrorType;
import app.error.EventEmptyError;

public class ContentViewModel2 extends InteractionDetailsViewModel {


    /**
     * Key under which monthContentObserver stores its next result; it is read when onNext runs, so
     * it must be set before that result arrives.
     */
    public YearMonth selectedMonth;
    public MutableLiveData<HashMap<YearMonth, HashMap<String, List<Content>>>> monthCacheLiveData = new MutableLiveData<>();
    public MutableLiveData<List<Content>> contentsLiveData = new MutableLiveData<>();
    /**
     * Working month cache; it is replaced by monthCacheLiveData's value when that is non-empty,
     * then written back to it after each month result.
     */
    public HashMap<YearMonth, HashMap<String, List<Content>>> contentsByMonth = new HashMap<>();


    public ContentViewModel2(@NonNull Application application) {
        super(application);
        // Applies the stored locale to the application at construction; extractContents repeats
        // this for each response.
        AppHelper.setAppLanguage(getApplication(), NewPreferenceHelper.getLocale(getApplication()));
    }


    public Observer<List<Content>> monthContentObserver = new Observer<List<Content>>() {

        @Override
        public void onSubscribe(@NonNull Disposable disposable) {
            DisposableManager.add(disposable);

        }

        @Override
        public void onNext(@NonNull List<Content> contents) {

            // An empty result clears the shown list and caches an empty day map for the month.
            if (contents != null) {

               contentsLiveData.setValue(contents);
                // Reuses the published cache so that months loaded earlier stay in the map; an
                // empty or unset cache leaves contentsByMonth as it is.
                if(monthCacheLiveData!=null && monthCacheLiveData.getValue()!=null && monthCacheLiveData.getValue().size()>0)
                    contentsByMonth = monthCacheLiveData.getValue();

                //create hashmap for each day
                HashMap<String, List<Content>> contentsByDay= new HashMap<>();
                // Groups by day key: three items keyed "5", "5" and "12" give {"5": [first,
                // second], "12": [third]}, with order inside a day following the input.
                for(Content content:contents){
                    List<Content> contentList= new ArrayList<>();
                    String currentDateKey = TimeFormatter.formatDayOfMonth(content.getStartedOn(), "d");
                    if(currentDateKey!=null && contentsByDay.size()>0 && contentsByDay.get(currentDateKey)!=null && contentsByDay.get(currentDateKey).size()>0)
                        contentList= contentsByDay.get(currentDateKey);
                    contentList.add(content);
                    contentsByDay.put(currentDateKey,contentList);
                }
                // Overwrites any earlier day map for the same month.
                contentsByMonth.put(selectedMonth,contentsByDay);

                monthCacheLiveData.setValue(contentsByMonth);

            }
        }

        @Override
        public void onError(@NonNull Throwable e) {
           onMonthError(e);

        }

        @Override
        public void onComplete() {

        }
    };

    private void onMonthError(@NonNull Throwable e) {
        logError(e);
    }

    public Observer<List<Content>> contentObserver = new Observer<List<Content>>() {

        @Override
        public void onSubscribe(@NonNull Disposable disposable) {
            DisposableManager.add(disposable);
        }

        @Override
        public void onNext(@NonNull List<Content> contents) {
            // Runs on the main thread because of observeOn, so setValue is allowed here.
            contentsLiveData.setValue(contents);

        }

        @Override
        public void onError(@NonNull Throwable e) {
            onContentError(e);

        }

        @Override
        public void onComplete() {

        }
    };

    private void onContentError(@NonNull Throwable e) {
        logError(e);
    }

    /**
     * A filter of -1 and a userId of 0 leave that parameter out: filter 3 with userId 0 sends only
     * {"filter": "3"}.
     */
    public void fetchContents(String widgetCtaType, String url, int filter, int userId) {
        HashMap<String, String> params = new HashMap<>();
        if (filter != -1)
            params.put("filter", String.valueOf(filter));
        if (userId != 0)
            params.put("userId", String.valueOf(userId));


        // doOnSubscribe and doFinally sit above subscribeOn, so they run on the IO scheduler and
        // the loading callbacks use postValue. Errors from the request or from extractContents
        // reach onRequestError, which replaces them with an empty list.
        HubApi.getInstance().fetchContentByFlags(true, widgetCtaType, url, params)
                        .doOnSubscribe(disposable -> onContentsRequestStarted(disposable))
                        .doFinally(() -> onContentsRequestFinished())
                        .map(model -> extractContents(model))
                        .onErrorReturn(e -> onRequestError(e))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                .subscribe(contentObserver) ;

    }


    public  MutableLiveData<List<Content>> getContents() {
        return contentsLiveData;
    }

    public MutableLiveData<LoadingState2> getLoadingState() {
        return surveyLoadingState;
    }

    public final void onContentsRequestStarted(Disposable disposable) throws Exception {
        surveyLoadingState.postValue(LoadingState2.CIRCULAR_LOADING);
    }

    public final void onContentsRequestFinished() throws Exception {
        surveyLoadingState.postValue(LoadingState2.CIRCULAR_LOADING_COMPLETED);
    }

    /**
     * Posts an ERROR_VIEW event to toastMessage and returns an empty list, so the stream delivers
     * a value instead of an error.
     */
    public final List onRequestError(Throwable e) throws Exception {
        ErrorEvent errorEvent = new ErrorEvent(e, ErrorType.ERROR_VIEW);
        toastMessage.postValue(errorEvent);
        return new ArrayList<>();
    }
    /**
     * Treats an invalid model, null data or empty data alike by throwing EventEmptyError, which
     * onRequestError turns into an error event and an empty list.
     */
    public final List<Content> extractContents(BaseModel<List<Content>> model) throws Exception {
        AppHelper.setAppLanguage(getApplication(), NewPreferenceHelper.getLocale(getApplication()));
        if (!model.isValid() || model.getData() == null || model.getData().isEmpty())
            throw new EventEmptyError("");

        return model.getData();
    }
}
