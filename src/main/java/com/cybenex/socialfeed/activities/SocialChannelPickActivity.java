/*
 * Shows the channels loaded by SocialChannelListViewModel in a list built in code, marks the one
 * passed in, and returns whichever the user taps. launch puts the current channel in the intent,
 * and onCreate reads it back. onCreate then builds the RecyclerView and adapter over the channels
 * list, observes the view model and starts a search with no parameters. Each result refills that
 * list and refreshes the adapter. A tap reaches onChannelSelected, which sets the result and
 * finishes.
 */
package com.cybenex.socialfeed.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cybenex.base.model.SocialChannelModel;
import com.cybenex.socialfeed.viewmodels.SocialChannelListViewModel;
import com.cybenex.socialfeed.viewmodels.SocialFeedBundleViewModelFactory;

import java.util.ArrayList;
import java.util.HashMap;

import app.adapters2.SocialChannelAdapter;

/**
 * Lists the social channels a post can go to, with the current one marked, and returns the
 * picked channel as "extra_social_channel" with request code 102 (what PostFeedActivityNew reads).
 */
public class SocialChannelPickActivity extends AppCompatActivity implements SocialChannelAdapter.ChannelSelectListener {

    public static final int REQUEST_CODE = 102;

    /**
     * Handed to the adapter once. Results are cleared and refilled in place rather than replaced,
     * so the adapter always reads this same list.
     */
    public ArrayList<SocialChannelModel> channels = new ArrayList<>();
    public SocialChannelAdapter adapter;
    public SocialChannelModel selectedChannel;

    /**
     * Opens the picker through the caller's launcher, with the current channel marked.
     */
    public static void launch(Activity activity, SocialChannelModel selectedChannel, ActivityResultLauncher<Intent> launcher) {
        Intent intent = new Intent(activity, SocialChannelPickActivity.class);
        intent.putExtra("extra_social_channel", selectedChannel);
        launcher.launch(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Null when the caller passes no channel; then no channel is marked.
        selectedChannel = getIntent().getParcelableExtra("extra_social_channel");
        RecyclerView recyclerView = new RecyclerView(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new SocialChannelAdapter(this, channels, this);
        recyclerView.setAdapter(adapter);
        // The RecyclerView is the whole content view: no layout resource or toolbar is used.
        setContentView(recyclerView);

        // The factory receives the intent's extras, which include the passed channel.
        SocialChannelListViewModel viewModel = new ViewModelProvider(this,
                new SocialFeedBundleViewModelFactory(getApplication(), this, getIntent().getExtras()))
                .get(SocialChannelListViewModel.class);
        // A null result or null data leaves the current list as it is.
        viewModel.getChannelListResult().observe(this, result -> {
            if (result != null && result.getData() != null) {
                channels.clear();
                for (SocialChannelModel channel : result.getData()) {
                    // Matched by id, so the channel passed in is found among the freshly loaded
                    // objects.
                    channel.setSelected(selectedChannel != null && selectedChannel.getId() == channel.getId());
                    channels.add(channel);
                }
                adapter.notifyDataSetChanged();
            }
        });
        // An empty map: no filters are given to the search.
        viewModel.searchChannels(new HashMap<>());
    }

    @Override
    public void onChannelSelected(SocialChannelModel social, int position) {
        Intent data = new Intent();
        data.putExtra("extra_social_channel", social);
        // The request code goes back with the channel, so a shared result handler can tell which
        // picker answered.
        data.putExtra("activity_result_request_code", REQUEST_CODE);
        setResult(Activity.RESULT_OK, data);
        finish();
    }
}
