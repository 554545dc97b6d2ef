package com.cybenex.dashboard.viewmodels;

import android.app.Activity;
import android.app.Application;

import androidx.lifecycle.MutableLiveData;

import com.cybenex.base.BaseModel;
import com.cybenex.content.new_models.Content;
import com.cybenex.content.new_models.HEFeaturedItem;
import com.cybenex.dashboard.newmodels.UnifiedFeed;
import com.cybenex.network.processapi.PostProcessingEnabler;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.List;

import app.error.ErrorEvent;
import app.error.ErrorType;
import app.interaction2.InteractionDetailsViewModel;
import app.upload.HubApi;
import app.upload.LoadingState2;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

/**
 * View model of the recognition tab. It loads the recognition feed page by page with the chosen
 * sort, tab filter and recognition types, and keeps the ids and the date of the items loaded so
 * far, which the poll request sends to ask for newer items.
 */
public class RecognitionViewModel extends InteractionDetailsViewModel {

    public Activity activity;

    public MutableLiveData<List<Content>> contentsLiveData = new MutableLiveData<>();
    public MutableLiveData<Throwable> loadErrors = new MutableLiveData<>();
    public MutableLiveData<LoadingState2> loadState = new MutableLiveData<>();

    public boolean hasMorePages;
    public ArrayList<Integer> contentIds = new ArrayList<>();
    public String lastItemDate;

    public Observer<List<Content>> contentsObserver = new Observer<List<Content>>() {
        @Override
        public void onSubscribe(Disposable d) {

        }

        @Override
        public void onNext(List<Content> contents) {
            contentsLiveData.postValue(contents);
        }

        @Override
        public void onError(Throwable e) {
            loadErrors.postValue(new ErrorEvent(e, ErrorType.ERROR_VIEW));
        }

        @Override
        public void onComplete() {

        }
    };

    public RecognitionViewModel(Application application, Activity activity) {
        super(application);
        this.activity = activity;
    }

    /**
     * Loads a page of recognitions with the loading state shown; page 0 starts the list of
     * loaded ids again, with the hub's featured recognitions on top.
     */
    public void loadRecognitions(int page, Integer sort, Integer filter, ArrayList<Integer> templateIds) {
        if (page == 0) {
            resetFilters();
        }
        Observable<List<Content>> contents = HubApi.getInstance()
                .fetchUnifiedFeedByIds(page, sort, filter, templateIds)
                .map(this::parseRecognitions);
        if (page == 0) {
            contents = contents.zipWith(HubApi.getInstance().fetchFeaturedArray(null), this::addFeaturedStrip);
        }
        contents.doOnSubscribe(disposable -> loadState.postValue(LoadingState2.LOADING))
                .doFinally(() -> loadState.postValue(LoadingState2.LOADING_COMPLETED))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(contentsObserver);
    }

    /**
     * Loads a further page of recognitions; the list keeps its own loading row, so no loading
     * state is posted.
     */
    public void loadMoreRecognitions(int page, Integer sort, Integer filter, ArrayList<Integer> templateIds) {
        HubApi.getInstance()
                .fetchUnifiedFeedByIds(page, sort, filter, templateIds)
                .map(this::parseRecognitions)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(contentsObserver);
    }

    /**
     * Turns the feed items of a response into contents, and records their ids, the date of the
     * last one and whether a further page exists.
     */
    public final List<Content> parseRecognitions(BaseModel<ArrayList<UnifiedFeed>> response) throws Exception {
        Gson gson = new GsonBuilder().registerTypeAdapterFactory(new PostProcessingEnabler()).create();
        hasMorePages = response.getPage() != null && response.getPage().hasMore();
        ArrayList<Content> contents = new ArrayList<>();
        if (response.getData() != null) {
            for (UnifiedFeed feed : response.getData()) {
                if (feed != null && feed.getData() != null) {
                    Content content = gson.fromJson(gson.toJsonTree(feed.getData()), Content.class);
                    content.postProcess();
                    contents.add(content);
                    contentIds.add(content.getContentId());
                    lastItemDate = content.getPublishedOn();
                }
            }
        }
        return contents;
    }

    /**
     * Puts the featured recognitions first, as the one item of the feed that holds them (type
     * 12), which the feed shows as its featured strip.
     */
    public final List<Content> addFeaturedStrip(List<Content> contents, BaseModel<ArrayList<HEFeaturedItem>> featured) {
        if (featured.getData() != null && !featured.getData().isEmpty()) {
            Content strip = new Content();
            strip.setType(12);
            strip.setFeaturedList(featured.getData());
            contents.add(0, strip);
        }
        return contents;
    }

    /**
     * Forgets the loaded ids, the last date and the paging state, as before a new sort or filter.
     */
    public void resetFilters() {
        contentIds.clear();
        lastItemDate = null;
        hasMorePages = false;
    }

    public MutableLiveData<List<Content>> getContentsLiveData() {
        return contentsLiveData;
    }

    public MutableLiveData<Throwable> getErrorLiveData() {
        return loadErrors;
    }

    public MutableLiveData<LoadingState2> getLoadStateLiveData() {
        return loadState;
    }

    public boolean hasMorePages() {
        return hasMorePages;
    }

    public ArrayList<Integer> getContentIds() {
        return contentIds;
    }

    public String getLastItemDate() {
        return lastItemDate;
    }
}
