package com.cybenex.common.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.cybenex.app.R;
import com.cybenex.content.activities.HEPostStory;
import com.cybenex.dashboard.activities.AppContentActivity;
import com.cybenex.preferences.NewPreferenceHelper;

/**
 * The admin's options, opened from the profile's admin entry (shown only to admins). Each row
 * opens its existing screen: posting a story, whose submit then offers posting as admin with the
 * admin options (SubmitContentByAdmin), and the auth displays.
 */
public class AdminManageActivity extends AppCompatActivity implements View.OnClickListener {

    public TextView postStoryOption;
    public TextView authDisplayOption;

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, AdminManageActivity.class));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_manage);
        setTitle(getString(R.string.admin));
        postStoryOption = findViewById(R.id.tvPostStory);
        authDisplayOption = findViewById(R.id.tvAuthDisplays);
        postStoryOption.setText(getString(R.string.post_story));
        authDisplayOption.setText(getString(R.string.auth_displays));
        postStoryOption.setOnClickListener(this);
        authDisplayOption.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view == postStoryOption) {
            startActivity(new Intent(this, HEPostStory.class));
        } else if (view == authDisplayOption) {
            Bundle bundle = new Bundle();
            bundle.putString("extra_label", getString(R.string.auth_displays));
            bundle.putInt("extra_user_id", NewPreferenceHelper.getUserId());
            AppContentActivity.open(this, AppContentActivity.ScreenType.AUTH_DISPLAY, bundle);
        }
    }
}
