/*
 * Holds the wish cards a screen shows and exposes the chosen one and its celebration text through
 * LiveData. The constructor reads the list and an index from the Bundle and, when the list is not
 * empty, selects its last entry. Selecting an entry sets isBirthday, builds the message and posts
 * the content. Errors along that path are logged through logError rather than thrown to the
 * caller.
 */
package app.wish;

import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import app.interaction2.InteractionDetailsViewModel;
import app.resources3.HubUtils;
import app.upload.LoadingState2;

import com.cybenex.content.new_models.Content;
import com.cybenex.deeplinking.DeepLinkHandler;
import com.cybenex.util.Utilities;

import java.util.ArrayList;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;

import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

public class WishViewModel extends InteractionDetailsViewModel {

    public ArrayList<Content> wishes;
    public Content currentContent;

    /**
     * Receives the celebration text. An empty or null text is never posted here.
     */
    public MutableLiveData<String> messageLiveData = new MutableLiveData<>();
    public MutableLiveData<Content> contentLiveData = new MutableLiveData<>();
    /**
     * Read from "extra_index", defaulting to 0. loadLastWish uses it only in its bounds check.
     */
    public int index;
    public boolean isBirthday;

    public WishViewModel(@NonNull Application application, Bundle bundle) {
        super(application);
        readArguments(bundle);
    }

    public Content getCurrentContent() {
        return currentContent;
    }

    public MutableLiveData<Content> getContentLiveData() {
        return contentLiveData;
    }

    public final void loadMessage(Content currentContent) throws Exception {
        if (currentContent != null) {
            // Observable.just takes a value that is already computed, so getCelebrationText runs
            // on the calling thread, and anything it throws leaves this method before any
            // subscription. Only the delivery in onNext is moved to the main thread.
            Observable.just(HubUtils.getCelebrationText(currentContent))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<String>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                        }

                        @Override
                        public void onNext(String msg) {
                            if (!TextUtils.isEmpty(msg)) {
                                messageLiveData.postValue(msg);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            Utilities.Log(e);
                        }

                        @Override
                        public void onComplete() {
                        }
                    });

        }
    }

    /**
     * Exposes the inherited surveyLoadingState under this name for screens that observe it.
     */
    public MutableLiveData<LoadingState2> getResponseLiveData() {
        return surveyLoadingState;
    }

    public MutableLiveData<Throwable> getErrorLiveData() {
        return toastMessage;
    }

    public void readArguments(Bundle bundle) {
        if (bundle != null) {
            // With a null bundle, wishes stays null and index stays 0, so the check below skips
            // loading.
            wishes = bundle.getParcelableArrayList("extra_wishes");
            index = bundle.getInt("extra_index", 0);
        }

        if (wishes != null && !wishes.isEmpty()) {
            loadLastWish();
        }
    }


    public final void setCurrentContent(Content c) {
        currentContent = c;
        // postValue can be called from any thread. Observers get the newest value on the main
        // thread, so quick repeated calls may deliver only the last one.
        contentLiveData.postValue(c);
    }


    // Shows the most recent wish of the list.
    public final void loadLastWish() {
        try {
            // The index must be within bounds, yet the entry taken is always the last one. For
            // example, with three wishes and index 2 the third wish loads, while index 3 loads
            // nothing.
            if (wishes.size() > 0 && index <= wishes.size() - 1) {
                Content c = wishes.get(wishes.size() - 1);
                if (c.getMilestoneType() == DeepLinkHandler.MilestoneType.Birthday.getValue()) {
                    isBirthday = true;
                } else {
                    isBirthday = false;
                }

                loadMessage(c);
                setCurrentContent(c);
            }
        } catch (Exception e) {
            // Exceptions from loadMessage, including any thrown by getCelebrationText, end up
            // here, and the content is then not posted.
            logError(e);
        }
    }


}
