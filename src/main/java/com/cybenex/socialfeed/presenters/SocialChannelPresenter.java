/*
 * Fetches social channels for a ChannelView. The request runs on the IO scheduler, and results
 * come back on the main thread. load and loadMore share fetch. The only difference is that load
 * first clears the more-available flag. The caller supplies the paging values in params, because
 * the presenter keeps no page counter. Each successful page updates the flag that hasMore reports
 * and passes the channels to the view. An error goes to the view and leaves the flag unchanged.
 */
package com.cybenex.socialfeed.presenters;

import com.cybenex.base.BaseModel;
import com.cybenex.base.model.SocialChannelModel;

import java.util.ArrayList;
import java.util.HashMap;

import app.channels.ChannelPresenter;
import app.channels.ChannelView;
import app.rx.DisposableManager;
import app.upload.HubApi;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

/**
 * Loads the social channel list page by page for a channel view, and remembers whether the last
 * page said more channels are available.
 */
public class SocialChannelPresenter implements ChannelPresenter {

    public final ChannelView view;
    /**
     * Written only on the main thread, in onNext and load.
     */
    private boolean moreAvailable;

    public SocialChannelPresenter(ChannelView view) {
        this.view = view;
    }

    @Override
    public void load(HashMap<String, Object> params) {
        // Cleared so hasMore reports false while the first page loads.
        moreAvailable = false;
        fetch(params);
    }

    @Override
    public void loadMore(HashMap<String, Object> params) {
        // Keeps the flag from the previous page until this page answers.
        fetch(params);
    }

    @Override
    public boolean hasMore() {
        return moreAvailable;
    }

    private void fetch(HashMap<String, Object> params) {
        HubApi.getInstance()
                .fetchSocialChannels(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseModel<ArrayList<SocialChannelModel>>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Hands the subscription to DisposableManager, which holds it beyond this
                        // call.
                        DisposableManager.add(d);
                    }

                    @Override
                    public void onNext(BaseModel<ArrayList<SocialChannelModel>> result) {
                        // Missing page info counts as no more pages.
                        moreAvailable = result.getPage() != null && result.getPage().hasMore();
                        // Null data becomes an empty list, so the view is always given a list.
                        view.onChannelsLoaded(result.getData() != null ? result.getData() : new ArrayList<>());
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The flag keeps its last value, so a failed loadMore can be retried while
                        // hasMore is still true.
                        view.onError(e);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }
}
