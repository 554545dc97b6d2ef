/*
 * Builds the post-story screen on BaseActivity and ContentViewModel3. onCreate reads preselected
 * category ids from the intent, wires the views and observers, and starts loadCategories.
 * Categories arrive one at a time into the categories list, and CategoryObserver then calls
 * onCategoriesLoaded. The checked state lives on each Category's enabled flag, which
 * buildContentPostRequest reads to collect the ids. On submit, onClick requires a title and then
 * either calls submitStory or, for an admin, shows CommonAlertDialog with
 * PostStoryActionsListener. onStoryPosted and onPostFailed re-enable the button that submitStory
 * disabled.
 */
package com.cybenex.content.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cybenex.app.R;
import com.cybenex.base.BaseActivity;
import com.cybenex.common.model.CommonAlertModel;
import com.cybenex.content.new_models.Category;
import com.cybenex.content.new_models.Content;
import com.cybenex.content.new_models.Request.ContentPostRequest;
import com.cybenex.preferences.NewPreferenceHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import app.content.ContentViewModel3;
import app.upload.HubApi;
import app.ui.CommonAlertDialog;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;
import ui.adapters.CategoryAdapter;

/**
 * Screen to write and post a story: a title, a description and the categories it belongs to.
 * Categories given in extra_categories start checked. An admin is asked whether to post at once
 * or to open the admin submission screen, whose result comes back through submitContentLauncher.
 */
public class HEPostStory extends BaseActivity<ContentViewModel3> implements View.OnClickListener, CategoryAdapter.OnCategoryCheckedListener {

    public EditText titleInput, descriptionInput;
    public RecyclerView categoryList;
    public Button submitButton;
    public CategoryAdapter categoryAdapter;
    /**
     * This list is final and filled by the doOnNext in loadCategories. The same list is shown and
     * later read when the request is built.
     */
    public final List<Category> categories = new ArrayList<>();
    /**
     * These ids are used only to mark categories enabled once they have loaded.
     */
    public ArrayList<Integer> selectedCategoryIds = new ArrayList<>();

    /**
     * The admin submission screen reports a posted story with RESULT_OK, which closes this screen
     * too.
     */
    public ActivityResultLauncher<Intent> submitContentLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), result -> {
                // Any other result, such as a back press on the admin screen, leaves this screen
                // open with its inputs intact.
                if (result.getResultCode() == Activity.RESULT_OK) {
                    setResult(Activity.RESULT_OK);
                    finish();
                }
            });

    /**
     * Called by CategoryObserver once every category has arrived: the list is shown with the
     * preselected categories checked.
     */
    public static void onCategoriesLoaded(HEPostStory postStory) {
        // Matching uses contains on Integer ids, so an id with no loaded category is ignored.
        // Categories not in the set keep the enabled state they arrived with.
        for (Category category : postStory.categories) {
            if (postStory.selectedCategoryIds.contains(category.getCategoryId())) {
                category.setEnabled(true);
            }
        }
        // The adapter receives the same list object whose enabled flags buildContentPostRequest
        // reads later.
        postStory.categoryAdapter.setCategories(postStory.categories);
        postStory.categoryAdapter.notifyDataSetChanged();
    }

    /**
     * Request with the title, description, checked categories and the device time zone.
     */
    public static ContentPostRequest buildContentPostRequest(HEPostStory postStory) {
        ContentPostRequest request = new ContentPostRequest();
        request.setTitle(postStory.titleInput.getText().toString().trim());
        request.setDescription(postStory.descriptionInput.getText().toString().trim());
        List<Integer> ids = new ArrayList<>();
        // Ids are collected in list order. For example, categories 3, 5 and 9 with only 5 and 9
        // enabled give [5, 9].
        for (Category category : postStory.categories) {
            if (category.isEnabled()) {
                ids.add(category.getCategoryId());
            }
        }
        // The ids are copied into an int array for setCategoryIds. With nothing checked, the array
        // is empty rather than null.
        int[] categoryIds = new int[ids.size()];
        for (int i = 0; i < ids.size(); i++) {
            categoryIds[i] = ids.get(i);
        }
        request.setCategoryIds(categoryIds);
        request.setTimeZone(TimeZone.getDefault().getID());
        return request;
    }

    /**
     * Posts the story; the result arrives in onStoryPosted or as a post error.
     */
    public static void submitStory(HEPostStory postStory) {
        // The button is disabled first, so a second tap cannot post again while the request runs.
        postStory.submitButton.setEnabled(false);
        postStory.viewModel.submitPost(buildContentPostRequest(postStory));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Only Integer elements of an ArrayList are kept, so a missing extra or other types
            // leave the set empty.
            Object extra = getIntent().getSerializableExtra("extra_categories");
            if (extra instanceof ArrayList) {
                for (Object id : (ArrayList<?>) extra) {
                    if (id instanceof Integer) {
                        selectedCategoryIds.add((Integer) id);
                    }
                }
            }
            titleInput = findViewById(R.id.etTitle);
            descriptionInput = findViewById(R.id.etDescription);
            categoryList = findViewById(R.id.rvCategories);
            submitButton = findViewById(R.id.btnSubmit);
            submitButton.setOnClickListener(this);
            categoryAdapter = new CategoryAdapter(this);
            // The list starts empty, so nothing shows until CategoryObserver reports that every
            // category has arrived.
            categoryAdapter.setCategories(new ArrayList<>());
            categoryList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
            categoryList.setAdapter(categoryAdapter);
            // Both observers are registered before any submit; each re-enables the button.
            viewModel.getContent().observe(this, this::onStoryPosted);
            viewModel.getPostError().observe(this, this::onPostFailed);
            loadCategories();
        } catch (Exception e) {
            logException(e);
        }
    }

    /**
     * Categories are fetched for the content module (4, as in CategoryViewModel) and collected one
     * by one; CategoryObserver calls onCategoriesLoaded when the stream completes.
     */
    public final void loadCategories() {
        // The fetch runs on the io scheduler, and doOnNext comes after observeOn, so categories is
        // only changed on the main thread.
        HubApi.getInstance().fetchCategories(4, true)
                .map(response -> response.getData() != null ? response.getData() : new ArrayList<Category>())
                .flatMapIterable(list -> list)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(categories::add)
                .subscribe(new CategoryObserver(this));
    }

    public final void onStoryPosted(Content content) {
        // The button is re-enabled before the null check, so a null content keeps the screen
        // usable.
        submitButton.setEnabled(true);
        if (content != null) {
            Toast.makeText(this, getString(R.string.submitted), Toast.LENGTH_SHORT).show();
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    public final void onPostFailed(Throwable throwable) {
        submitButton.setEnabled(true);
        handleError(throwable);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view == submitButton) {
            // A story needs a title before it can be posted.
            if (TextUtils.isEmpty(titleInput.getText().toString().trim())) {
                Toast.makeText(this, getString(R.string.enter_title), Toast.LENGTH_SHORT).show();
                return;
            }
            // The static admin flag is read at tap time.
            if (NewPreferenceHelper.isAdmin) {
                CommonAlertModel model = new CommonAlertModel(getString(R.string.post_story), getString(R.string.post_as_admin),
                        getString(R.string.submit), getString(R.string.admin));
                // For an admin, nothing is posted at this point; the listener is given this
                // activity so it can act on the choice.
                new CommonAlertDialog(this, new PostStoryActionsListener(this), model).show();
            } else {
                submitStory(this);
            }
        }
    }

    @Override
    public void onCategoryChecked(int position, Category category) {
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_post_story;
    }

    @Override
    public Class<ContentViewModel3> getViewModelClass() {
        return ContentViewModel3.class;
    }

    @Override
    public ViewModelProvider.Factory getViewModelFactory() {
        return null;
    }

    @Override
    public void onRetry() {
    }

    @Override
    public void showLoader(boolean isLoading) {
    }

    @Override
    public void onSocketConnectedUi() {
    }

    @Override
    public void onSocketReconnectingUi() {
    }

    @Override
    public boolean shouldShowToast() {
        return true;
    }

    @Override
    public void onPermissionGranted(int requestCode) {
    }
}
