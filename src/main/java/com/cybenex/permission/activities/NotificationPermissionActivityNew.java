package com.cybenex.permission.activities;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.Button;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationManagerCompat;

import com.cybenex.app.R;
import com.cybenex.dashboard.activities.AppContentActivity;
import com.cybenex.preferences.NewPreferenceHelper;

import app.resources3.StringResources;
import app.resources3.ViewIds;

/**
 * Asks the user to turn notifications on, from the profile flow when they are off. Allow asks
 * for the runtime permission (Android 13 and later) or opens the app's notification settings;
 * once notifications are on, the notification configuration screen opens. Later closes the
 * screen and stores the flow as skipped.
 */
public class NotificationPermissionActivityNew extends AppCompatActivity {

    public ActivityResultLauncher<String> permissionLauncher;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_permission);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        permissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestPermission(), granted -> {
            if (!granted) {
                openNotificationSettings();
            }
        });

        TextView titleText = findViewById(ViewIds.tvTitle);
        TextView messageText = findViewById(ViewIds.tvMessage);
        Button allowButton = findViewById(ViewIds.btnAllow);
        Button laterButton = findViewById(ViewIds.btnSkip);
        titleText.setText(getString(StringResources.get_notified));
        messageText.setText(getString(StringResources.get_notified_text));
        allowButton.setText(getString(StringResources.allow));
        laterButton.setText(getString(StringResources.later));
        allowButton.setOnClickListener(v -> requestNotifications());
        laterButton.setOnClickListener(v -> {
            NewPreferenceHelper.saveBooleanValue(this, "permission_flow_notification_skipped", true);
            finish();
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        if (NotificationManagerCompat.from(this).areNotificationsEnabled()) {
            Bundle extras = new Bundle();
            extras.putBoolean("extra_is_from_flow", true);
            AppContentActivity.openScreen(this, AppContentActivity.ScreenType.NOTIFICATION_CONFIGURATION, extras);
            finish();
        }
    }

    public final void requestNotifications() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS);
        } else {
            openNotificationSettings();
        }
    }

    public final void openNotificationSettings() {
        Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
        intent.putExtra(Settings.EXTRA_APP_PACKAGE, getPackageName());
        startActivity(intent);
    }
}
