package com.cybenex.publiccontent.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.cybenex.app.R;
import com.cybenex.preferences.NewPreferenceHelper;
import com.cybenex.publiccontent.fragments.PublicContentFragment;

import app.helpers.AppHelper;
import app.resources3.ViewIds;

/**
 * Public content shown before login. Hosts PublicContentFragment and hands it the intent extras
 * (is_branded_app, branded_login_url, extra_param_result_key) as its arguments, which it passes
 * on to the login screen.
 */
public class PublicContentActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppHelper.setAppLanguage(this, NewPreferenceHelper.getLocale(this));
        setContentView(R.layout.activity_public_content);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        if (savedInstanceState == null) {
            PublicContentFragment fragment = new PublicContentFragment();
            Bundle arguments = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
            fragment.setArguments(arguments);
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(ViewIds.container, fragment)
                    .commit();
        }
    }
}
