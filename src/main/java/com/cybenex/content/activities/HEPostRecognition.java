/*
 * Drives the give-recognition screen on top of BaseActivity and ContentViewModel3. onCreate wires
 * the views, observes the view model's content and post-error streams, and fetches templates into
 * a horizontal list. Tapping a template opens RecognitionDialog, whose onRedeemClick sets
 * selectedTemplate. pickUsers sends the current picks and point figures to UserListActivity, and
 * onUsersPicked replaces recognizedUsers with its result. On submit, onClick checks the type, the
 * people and the point budget, disables the button and passes buildRecognitionRequest's request to
 * submitPost; onRecognitionPosted or onPostFailed re-enables the button.
 */
package com.cybenex.content.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cybenex.app.R;
import com.cybenex.base.BaseActivity;
import com.cybenex.base.model.UserData;
import com.cybenex.content.new_models.Content;
import com.cybenex.content.new_models.RecognitionTemplate;
import com.cybenex.content.new_models.Request.ContentPostRequest;
import com.cybenex.dashboard.fragments.UserSearchFragment;
import com.cybenex.preferences.NewPreferenceHelper;
import com.cybenex.users.activities.UserListActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import app.content.ContentViewModel3;
import app.upload.HubApi;
import comment.RecognitionDialog;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;
import ui.adapters.TemplateAdapter;

/**
 * Screen to give a recognition: the user picks a recognition type (shown in RecognitionDialog
 * first), picks the people to recognize in the user picker (as many as the user's points cover at
 * the type's points each), writes a message and posts it as content of type 7.
 */
public class HEPostRecognition extends BaseActivity<ContentViewModel3> implements View.OnClickListener,
        TemplateAdapter.OnTemplateSelectedListener, RecognitionDialog.RecognitionListener {

    public RecyclerView templateList;
    public TextView selectedTemplateText, recognizedUsersText;
    public EditText messageInput;
    public Button pickUsersButton, submitButton;
    /**
     * This list is final and refilled in place by loadTemplates, so the instance handed to the
     * adapter in onCreate is the one that changes.
     */
    public final List<RecognitionTemplate> templates = new ArrayList<>();
    /**
     * This list is replaced whole by onUsersPicked and is passed to the picker as the current
     * selection. It is never null, because a missing result becomes an empty list.
     */
    public ArrayList<UserData> recognizedUsers = new ArrayList<>();
    /**
     * This stays null until RecognitionDialog confirms a type. onClick blocks posting while it is
     * null, and buildRecognitionRequest relies on that check.
     */
    public RecognitionTemplate selectedTemplate;
    /** The user picker, whose picked users come back under "extra_user_list". */
    public final ActivityResultLauncher<Intent> pickUsersLauncher =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), this::onUsersPicked);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A failure during setup is only logged, so a missing view leaves the screen open but only
        // partly wired.
        try {
            templateList = findViewById(R.id.rvTemplates);
            selectedTemplateText = findViewById(R.id.tvSelectedTemplate);
            pickUsersButton = findViewById(R.id.btnSearchUser);
            recognizedUsersText = findViewById(R.id.tvRecognizedUsers);
            messageInput = findViewById(R.id.etMessage);
            submitButton = findViewById(R.id.btnSubmit);

            templateList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
            templateList.setAdapter(new TemplateAdapter(templates, this));
            pickUsersButton.setOnClickListener(this);
            submitButton.setOnClickListener(this);

            // Both observers are in place before any submit can happen, and each of them
            // re-enables the submit button.
            viewModel.getContent().observe(this, this::onRecognitionPosted);
            viewModel.getPostError().observe(this, this::onPostFailed);
            loadTemplates();
        } catch (Exception e) {
            logException(e);
        }
    }

    public final void loadTemplates() {
        // The call runs on the io scheduler and delivers on the main thread, because the result
        // touches views. A null data field becomes an empty list.
        HubApi.getInstance().fetchRecognitionTemplates(0)
                .map(response -> response.getData() != null ? response.getData() : new ArrayList<RecognitionTemplate>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(list -> {
                    // Clearing before addAll makes a retry replace the templates rather than
                    // append duplicates.
                    templates.clear();
                    templates.addAll(list);
                    templateList.getAdapter().notifyDataSetChanged();
                }, this::handleError);
    }

    /**
     * Opens the user picker for a recognition (content type 7) with the people picked so far; each
     * costs the type's points, within the points the user holds.
     */
    public final void pickUsers() {
        try {
            // With no type chosen yet, the picker is given 0 points per person.
            int points = selectedTemplate != null ? selectedTemplate.getPoints() : 0;
            UserData user = NewPreferenceHelper.loadUserData(this);
            // When no user data is stored, -1 is passed as the balance.
            int availablePoints = user != null ? user.getPointsBalance() : -1;
            // Only the arguments of the fragment built here are used, and they become the picker
            // activity's extras. 7 is the same content type that buildRecognitionRequest posts.
            Bundle extras = UserSearchFragment.newInstanceWithData(UserListActivity.ListAction.PICK, recognizedUsers,
                    getString(R.string.select_user), points, availablePoints, -1, 7, null, null, null, null, null, 0).getArguments();
            extras.putString("extra_label", getString(R.string.pick_user));
            UserListActivity.launch(this, extras, 0, pickUsersLauncher);
        } catch (Exception e) {
            logException(e);
        }
    }

    /** The picked users replace the earlier ones; their names are listed under the button. */
    public final void onUsersPicked(ActivityResult result) {
        // A cancelled picker, or a result without data, keeps the earlier selection and text.
        if (result.getResultCode() != Activity.RESULT_OK || result.getData() == null) {
            return;
        }
        ArrayList<UserData> picked = result.getData().getParcelableArrayListExtra("extra_user_list");
        // If the list extra is missing, the selection is cleared: two earlier picks with no list
        // returned give an empty list and blank text.
        recognizedUsers = picked != null ? picked : new ArrayList<>();
        List<String> names = new ArrayList<>();
        for (UserData added : recognizedUsers) {
            names.add(NestedCommentsActivity.userName(added));
        }
        // Names are joined with a comma and a space, so picks A and B show as "A, B".
        recognizedUsersText.setText(TextUtils.join(", ", names));
    }

    @Override
    public void onTemplateSelected(RecognitionTemplate template) {
        // The tapped template is not applied here; it takes effect only when the dialog calls
        // onRedeemClick.
        RecognitionDialog.newInstance(this, template).show(getSupportFragmentManager(), RecognitionDialog.class.getName());
    }

    /**
     * The type confirmed in RecognitionDialog becomes the one the recognition is given with.
     */
    @Override
    public void onRedeemClick(RecognitionTemplate template) {
        selectedTemplate = template;
        // The title is shown, falling back to the name when the title is null or empty.
        selectedTemplateText.setText(!TextUtils.isEmpty(template.getTitle()) ? template.getTitle() : template.getName());
    }

    /**
     * Request of type 7 with the chosen type, the recognized users, the message and the device time
     * zone.
     */
    public final ContentPostRequest buildRecognitionRequest() {
        ContentPostRequest request = new ContentPostRequest();
        request.setType(7);
        // selectedTemplate cannot be null here, because onClick returns before calling this method
        // when it is.
        request.setRecognitionTypeId(selectedTemplate.getId());
        ArrayList<Integer> userIds = new ArrayList<>();
        for (UserData user : recognizedUsers) {
            userIds.add(user.getUserId());
        }
        request.setRecognizedUserIds(userIds);
        // The message is trimmed, and an empty message is not blocked; it is sent as an empty
        // string.
        request.setDescription(messageInput.getText().toString().trim());
        // TimeZone.getDefault().getID() gives the device's zone id, such as Europe/Berlin.
        request.setTimeZone(TimeZone.getDefault().getID());
        return request;
    }

    public final void onRecognitionPosted(Content content) {
        // The button is re-enabled before the null check, so a null content leaves the screen
        // usable for another try.
        submitButton.setEnabled(true);
        if (content != null) {
            Toast.makeText(this, getString(R.string.submitted), Toast.LENGTH_SHORT).show();
            // RESULT_OK tells the screen that opened this one that a recognition was posted.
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
        // BaseActivity handles every click first, before the checks below.
        super.onClick(view);
        if (view == pickUsersButton) {
            pickUsers();
        } else if (view == submitButton) {
            // A type and at least one person are needed before posting.
            if (selectedTemplate == null) {
                Toast.makeText(this, getString(R.string.error_select_recognition), Toast.LENGTH_SHORT).show();
                return;
            }
            if (recognizedUsers.isEmpty()) {
                Toast.makeText(this, getString(R.string.select_user), Toast.LENGTH_SHORT).show();
                return;
            }
            // The people picked must fit within the user's points at the chosen type's points each.
            try {
                UserData currentUser = NewPreferenceHelper.loadUserData(this);
                // The product is computed as a long, so a large point value times many people
                // cannot overflow int. For example, 50 points times 3 people is 150, which is
                // refused against a balance of 120. With no stored user, this check is skipped.
                if (currentUser != null && (long) selectedTemplate.getPoints() * recognizedUsers.size() > currentUser.getPointsBalance()) {
                    Toast.makeText(this, getString(R.string.error_points), Toast.LENGTH_SHORT).show();
                    return;
                }
            } catch (Exception e) {
                // A failure while reading the stored user is only logged, and posting still goes
                // ahead.
                logException(e);
            }
            // The button stays disabled until the view model answers, so repeated taps cannot post
            // twice.
            submitButton.setEnabled(false);
            viewModel.submitPost(buildRecognitionRequest());
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_post_recognition;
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
        // A retry fetches only the templates, the one request this screen loads itself.
        loadTemplates();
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
