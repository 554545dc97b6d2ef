package com.cybenex.app.activities;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.cybenex.app.R;
import com.cybenex.base.model.UserData;
import com.cybenex.preferences.NewPreferenceHelper;
import com.cybenex.util.Utilities;

import java.util.Calendar;

import app.resources3.StringResources;
import app.resources3.ViewIds;

/**
 * Full-screen greeting shown by AppLifecycleCallbacks when the app comes back after a while. The
 * greeting follows the hour (5-11 morning, 12-16 afternoon, 17-18 evening, else hello); with
 * extra_show_greeting_text false only the screen itself shows. The time shown is stored, and the
 * screen closes itself after two seconds or on a tap.
 */
public class GreetingActivity extends AppCompatActivity {

    public static final long DISPLAY_MILLIS = 2000L;

    public final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_greeting);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        NewPreferenceHelper.saveGreetingsScreenTime(this);

        TextView helloText = findViewById(ViewIds.tvGreetHello);
        TextView greetingText = findViewById(ViewIds.tvGreetings);
        if (getIntent().getBooleanExtra("extra_show_greeting_text", false)) {
            helloText.setText(getString(greetingFor(Calendar.getInstance().get(Calendar.HOUR_OF_DAY))));
            greetingText.setText(userName());
        } else {
            helloText.setVisibility(View.GONE);
            greetingText.setVisibility(View.GONE);
        }

        findViewById(ViewIds.rlGreetings).setOnClickListener(v -> finish());
        handler.postDelayed(this::finish, DISPLAY_MILLIS);
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * The string of the hour band, in the same bands as AppLifecycleCallbacks uses.
     */
    public static int greetingFor(int hour) {
        if (hour >= 5 && hour < 12) {
            return StringResources.good_morning;
        } else if (hour >= 12 && hour < 17) {
            return StringResources.good_afternoon;
        } else if (hour >= 17 && hour < 19) {
            return StringResources.good_evening;
        }
        return StringResources.hello;
    }

    /**
     * The stored user's first name, or "" when none can be loaded.
     */
    public final String userName() {
        try {
            UserData userData = NewPreferenceHelper.loadUserData(this);
            if (userData != null && userData.getFirstName() != null) {
                return userData.getFirstName();
            }
        } catch (Exception e) {
            Utilities.Log(e);
        }
        return "";
    }
}
