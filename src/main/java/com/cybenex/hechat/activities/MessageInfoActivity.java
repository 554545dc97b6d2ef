/*
 * Screen listing the users attached to one message's status; the message id comes in through the
 * intent. initViews binds an adapter to a list that the activity owns, starts observing the view
 * model, and then requests the status. Each reply is appended to that list. Retry and socket
 * reconnect both clear the list before fetching again, so a refetch never adds duplicate rows.
 */
package com.cybenex.hechat.activities;

import app.chat.viewmodel.MessageInfoViewModel;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.activity.OnBackPressedCallback;

import app.adapters.UserListAdapter;
import app.resources3.LayoutRes;
import app.resources3.StringResources;
import app.resources3.ViewIds;
import app.toolbar.ToolbarTheme;

import com.cybenex.base.BaseActivity;
import com.cybenex.base.model.UserData;

import java.util.ArrayList;
import java.util.List;

public class MessageInfoActivity extends BaseActivity<MessageInfoViewModel> implements UserListAdapter.OnUserActionListener {
    private RecyclerView userRecyclerView;
    private String messageId;
    /**
     * The same instance is handed to the adapter, so it is changed in place and then followed by
     * notifyDataSetChanged.
     */
    private ArrayList<UserData> userList;
    private UserListAdapter adapter;

    @Override
    public void onUserClick(int position, UserData user) {

    }

    @Override
    public void onUserSelected(int size, UserData user) {

    }

    @Override
    public void onPermissionGranted(int requestCode) {

    }

    @Override
    public int getLayoutId() {
        return LayoutRes.activity_message_info;
    }

    @Override
    public Class<MessageInfoViewModel> getViewModelClass() {
        return MessageInfoViewModel.class;
    }

    @Override
    public void onRetry() {
        // The list is cleared first because the observer appends. Without this, a refetch would
        // repeat every user.
        userList.clear();
        adapter.notifyDataSetChanged();
        viewModel.fetchMessageStatus(messageId);
    }

    @Override
    public void onSocketConnectedUi() {
        userList.clear();
        adapter.notifyDataSetChanged();
        viewModel.fetchMessageStatus(messageId);
    }

    @Override
    public void showLoader(boolean show) {

    }

    @Override
    public void onSocketReconnectingUi() {

    }

    @Override
    public boolean shouldShowToast() {
        // Returns true only once at least one user has loaded. Before initViews the list is null,
        // which returns false.
        return userList != null && !userList.isEmpty();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setupToolbar(getString(StringResources.title_message_info));
            setAutoHideEnabled(false);

            // Must run before initViews, which starts the fetch using messageId.
            readMessageId();
            initViews();
            registerBackHandler();
        } catch (Exception e) {
            logException(e);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            getOnBackPressedDispatcher().onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    private void registerBackHandler() {
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                finish();
            }
        });
    }

    private void readMessageId() {
        if (getIntent() != null) {
            // If the extra is missing, messageId stays null, and the fetch is still requested with
            // null.
            messageId = getIntent().getStringExtra("extra_message_id");
        }
    }

    private void initViews() throws Exception {
        userRecyclerView = findViewById(ViewIds.rvUserList);

        userList = new ArrayList<>();
        // The adapter receives the same list that the observer fills later.
        adapter = new UserListAdapter(this, userList,
                ToolbarTheme.getToolbarBackgroundColor(this),
                ToolbarTheme.resolveToolbarForeground(this),
                true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        userRecyclerView.setLayoutManager(linearLayoutManager);
        userRecyclerView.setAdapter(adapter);

        observeUserList();
        observeErrors();

        // The fetch is requested only after both observers are registered.
        viewModel.fetchMessageStatus(messageId);
    }

    @Override
    public ViewModelProvider.Factory getViewModelFactory() {
        return null;
    }

    /**
     * The extra key matches the one read in readMessageId.
     */
    public static void startMessageInfo(Activity activity, String messageId) {
        Intent intent = new Intent(activity, MessageInfoActivity.class);
        intent.putExtra("extra_message_id", messageId);
        activity.startActivity(intent);
    }

    private void observeUserList() {
        viewModel.getReaders().observe(this, new Observer<List<UserData>>() {
            @Override
            public void onChanged(List<UserData> readers) {
                try {
                    hideLoader();
                    // Appends instead of replacing, so callers that refetch must clear the list
                    // first, as onRetry and onSocketConnectedUi do.
                    userList.addAll(readers);
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    logException(e);
                }
            }
        });
    }

    private void observeErrors() {
        viewModel.getErrorData().observe(this, new Observer<Throwable>() {
            @Override
            public void onChanged(Throwable throwable) {
                handleError(throwable);
            }
        });
    }
}
