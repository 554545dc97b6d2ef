package com.cybenex.content.activities;

import com.cybenex.content.new_models.Category;
import com.cybenex.util.Utilities;

import kr.k_2;

import nr.b_2;

/**
 * Individual categories and the subscription handle are ignored. The post screen is notified only
 * once the stream completes.
 */
public class CategoryObserver implements k_2<Category> {
    HEPostStory postStory;

    public CategoryObserver(HEPostStory postStory) {
        this.postStory = postStory;
    }


    @Override
    public void b(b_2 d) {
    }


    @Override
    public void e(Category category) {
    }

    @Override
    public void onComplete() {
        HEPostStory.onCategoriesLoaded(postStory);
    }

    @Override
    public void onError(Throwable e) {
        // An error only logs, so onCategoriesLoaded is never called in that case.
        Utilities.Log(e);
    }
}
