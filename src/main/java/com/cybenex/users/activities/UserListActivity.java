package com.cybenex.users.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;

import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.cybenex.dashboard.fragments.UserSearchFragment;
import com.cybenex.base.model.UserData;

import java.util.ArrayList;

import app.resources3.LayoutRes;
import app.resources3.HubUtils;
import app.resources3.ViewIds;

/**
 * Hosts the user search. The extras of the launching bundle are the fragment's arguments
 * ("extra_action", "extra_user_list", "extra_max_users", "extra_label"...). In PICK mode the
 * picked users go back under "extra_user_list", with the request code echoed in
 * "activity_result_request_code".
 */
public class UserListActivity extends AppCompatActivity implements UserSearchFragment.OnUsersSelectedListener {

    /**
     * LIST_AND_SEARCH lists the users with a search box; SEARCH_ONLY only searches; PICK selects
     * users and returns them.
     */
    public enum ListAction {
        LIST_AND_SEARCH,
        SEARCH_ONLY,
        PICK
    }

    public int requestCode;

    /**
     * Opens the user list with the given extras, without waiting for a result.
     */
    public static void start(Context context, Bundle extras) {
        Intent intent = new Intent(context, UserListActivity.class);
        if (extras != null) {
            intent.putExtras(extras);
        }
        context.startActivity(intent);
    }

    /**
     * Opens the user list through launcher; requestCode comes back in the result.
     */
    public static void launch(Activity activity, Bundle extras, int requestCode, ActivityResultLauncher<Intent> launcher) {
        Intent intent = new Intent(activity, UserListActivity.class);
        if (extras != null) {
            intent.putExtras(extras);
        }
        intent.putExtra("activity_result_request_code", requestCode);
        launcher.launch(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_app_content);
        Intent intent = getIntent();
        requestCode = intent.getIntExtra("activity_result_request_code", 0);
        String label = intent.getStringExtra("extra_label");
        if (!TextUtils.isEmpty(label)) {
            setTitle(label);
        }
        if (savedInstanceState == null) {
            UserSearchFragment fragment = new UserSearchFragment();
            fragment.setArguments(intent.getExtras() != null ? intent.getExtras() : new Bundle());
            getSupportFragmentManager().beginTransaction()
                    .replace(ViewIds.framelayout_fragment_container, fragment)
                    .commit();
        }
    }

    /**
     * The search field of the toolbar: its text goes to the user search, which searches the hub's
     * users from two characters on.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        HubUtils.addToolbarSearch(this, menu, query -> {
            Fragment fragment = getSupportFragmentManager().findFragmentById(ViewIds.framelayout_fragment_container);
            if (fragment instanceof UserSearchFragment) {
                ((UserSearchFragment) fragment).onSearchQueryChanged(query);
            }
        });
        return true;
    }

    @Override
    public void onUsersSelected(ArrayList<UserData> users) {
        Intent result = new Intent();
        result.putParcelableArrayListExtra("extra_user_list", users);
        result.putExtra("activity_result_request_code", requestCode);
        setResult(Activity.RESULT_OK, result);
        finish();
    }
}
