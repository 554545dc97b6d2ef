package com.cybenex.settings.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.cybenex.users.newmodels.UserProfileAttribute;

import java.util.ArrayList;

import app.resources3.MenuRes;
import app.resources3.ViewIds;
import app.toolbar.ToolbarTheme;

/**
 * Base of the screens that pick among the choices of one profile attribute. The attribute comes
 * in "extra_user_profile_attribute" and goes back there with its choices marked selected, with
 * the request code in "activity_result_request_code" (306 single choice, 307 several).
 */
public abstract class AttributeSelectorActivity extends AppCompatActivity {

    public static final String EXTRA_ATTRIBUTE = "extra_user_profile_attribute";
    public static final String EXTRA_LABEL = "extra_label";
    public static final String EXTRA_HINT = "extra_hint";
    public static final String EXTRA_REQUEST_CODE = "activity_result_request_code";

    public UserProfileAttribute attribute;
    public ArrayList<UserProfileAttribute> choices;
    public int requestCode;

    /**
     * Builds the intent that opens a selector for attribute and starts it through launcher.
     */
    public static void launch(Activity activity, Class<? extends AttributeSelectorActivity> screen, UserProfileAttribute attribute,
                              String label, String hint, int requestCode, ActivityResultLauncher<Intent> launcher) {
        Intent intent = new Intent(activity, screen);
        intent.putExtra(EXTRA_ATTRIBUTE, attribute);
        intent.putExtra(EXTRA_LABEL, label);
        intent.putExtra(EXTRA_HINT, hint);
        intent.putExtra(EXTRA_REQUEST_CODE, requestCode);
        launcher.launch(intent);
    }

    public abstract int getLayoutId();

    /**
     * Fills the list once the attribute and its choices are read.
     */
    public abstract void setupList();

    /**
     * Whether the done menu is shown; a single choice returns on the tap itself.
     */
    public boolean showDoneMenu() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        Intent intent = getIntent();
        attribute = intent.getParcelableExtra(EXTRA_ATTRIBUTE);
        requestCode = intent.getIntExtra(EXTRA_REQUEST_CODE, 0);
        choices = attribute != null && attribute.getChoices() != null ? attribute.getChoices() : new ArrayList<>();

        Toolbar toolbar = findViewById(ViewIds.toolbar);
        ToolbarTheme.applyActivityToolbar(this, toolbar, intent.getStringExtra(EXTRA_LABEL), true);

        TextView hintView = findViewById(ViewIds.tvHint);
        String hint = intent.getStringExtra(EXTRA_HINT);
        if (TextUtils.isEmpty(hint)) {
            hintView.setVisibility(View.GONE);
        } else {
            hintView.setVisibility(View.VISIBLE);
            hintView.setText(hint);
        }
        setupList();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (showDoneMenu()) {
            getMenuInflater().inflate(MenuRes.menu_done, menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        } else if (item.getItemId() == ViewIds.action_done) {
            finishWithSelection();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Returns the attribute, its choices marked as picked, to the caller.
     */
    public void finishWithSelection() {
        if (attribute != null) {
            attribute.setChoices(choices);
        }
        Intent result = new Intent();
        result.putExtra(EXTRA_ATTRIBUTE, attribute);
        result.putExtra(EXTRA_REQUEST_CODE, requestCode);
        setResult(Activity.RESULT_OK, result);
        finish();
    }
}
