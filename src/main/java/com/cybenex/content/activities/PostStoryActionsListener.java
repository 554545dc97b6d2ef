/*
 * Alert dialog callbacks for HEPostStory. The positive button submits the story directly. The
 * negative button builds the content post request and launches SubmitContentByAdmin with it
 * through the screen's submitContentLauncher, tagged with request code 701. Checked exceptions on
 * either path are rethrown as unchecked RuntimeException.
 */
package com.cybenex.content.activities;

import android.content.Intent;

import com.cybenex.content.adminOption.SubmitContentByAdmin;
import com.cybenex.content.new_models.Request.ContentPostRequest;

import app.ui.callbacks.AlertDialogListener;

public class PostStoryActionsListener implements AlertDialogListener {
    HEPostStory postStory;

    public PostStoryActionsListener(HEPostStory postStory) {
        this.postStory = postStory;
    }


    @Override
    public void onPositiveClick() {
        try {
            HEPostStory.submitStory(postStory);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onNegativeClick() {
        try {
            ContentPostRequest contentRequest = HEPostStory.buildContentPostRequest(postStory);
            Intent i = new Intent(postStory, SubmitContentByAdmin.class);
            i.putExtra("extra_param_result_key", contentRequest);
            i.putExtra("activity_result_request_code", 701);
            postStory.submitContentLauncher.launch(i);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
