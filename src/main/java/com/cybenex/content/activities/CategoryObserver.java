/*
 * RxJava observer for category loading: it ignores each emitted Category and the subscription, and
 * calls HEPostStory.onCategoriesLoaded for the held screen only when the stream completes. If the
 * stream fails, it only logs the error.
 */
package com.cybenex.content.activities;

import com.cybenex.content.new_models.Category;
import com.cybenex.util.Utilities;

import io.reactivex.rxjava3.core.Observer;

import io.reactivex.rxjava3.disposables.Disposable;

public class CategoryObserver implements Observer<Category> {
    HEPostStory postStory;

    public CategoryObserver(HEPostStory postStory) {
        this.postStory = postStory;
    }


    @Override
    public void onSubscribe(Disposable d) {
    }


    @Override
    public void onNext(Category category) {
    }

    @Override
    public void onComplete() {
        HEPostStory.onCategoriesLoaded(postStory);
    }

    @Override
    public void onError(Throwable e) {
        Utilities.Log(e);
    }
}
