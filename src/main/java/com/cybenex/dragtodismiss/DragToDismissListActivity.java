/*
 * Shows a post's media as a vertical list, with the author's name as the title and a back button.
 * start(..) passes the media list, source id, name and start position as intent extras.
 * MediaAdapter draws the list. This activity is the adapter's listener and opens
 * DragToDismissActivity over the same list when an item is chosen through onEdit.
 */
package com.cybenex.dragtodismiss;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cybenex.app.R;
import com.cybenex.util.Utilities;

import java.util.ArrayList;

import app.resources3.ViewIds;

/**
 * Lists all media of one post under its author's name; tapping one opens it in the full-screen
 * DragToDismissActivity. The list opens scrolled to the tapped position.
 */
public class DragToDismissListActivity extends AppCompatActivity implements MediaAdapter.OnMediaActionListener {

    /**
     * These are the same keys DragToDismissActivity uses, plus one for the title name.
     */
    public static final String EXTRA_MEDIA = "extra_param_result_key";
    public static final String EXTRA_POSITION = "POSITION";
    public static final String EXTRA_SOURCE_ID = "SOURCE_ID";
    public static final String EXTRA_NAME = "NAME";

    public ArrayList<MediaData> mediaList;
    public int sourceId;
    public RecyclerView recyclerView;

    /**
     * Opens the list of mediaList posted by name under sourceId, scrolled to position.
     */
    public static void start(Activity activity, ArrayList<MediaData> mediaList, int sourceId, String name, int position, View sharedView) {
        // Launch failures are logged, not thrown.
        try {
            Intent intent = new Intent(activity, DragToDismissListActivity.class);
            intent.putParcelableArrayListExtra(EXTRA_MEDIA, mediaList);
            intent.putExtra(EXTRA_SOURCE_ID, sourceId);
            intent.putExtra(EXTRA_NAME, name);
            intent.putExtra(EXTRA_POSITION, position);
            activity.startActivity(intent);
        } catch (Exception e) {
            Utilities.Log(e);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drag_to_dismiss_list);
        try {
            Intent intent = getIntent();
            // The typed getter is used on Android 13 and later, the untyped one before.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.S_V2) {
                mediaList = intent.getParcelableArrayListExtra(EXTRA_MEDIA, MediaData.class);
            } else {
                mediaList = intent.getParcelableArrayListExtra(EXTRA_MEDIA);
            }
            // A null list becomes empty, so the adapter and the range check below work.
            if (mediaList == null) {
                mediaList = new ArrayList<>();
            }
            sourceId = intent.getIntExtra(EXTRA_SOURCE_ID, -1);
            // The default of 0 opens the list at its top.
            int position = intent.getIntExtra(EXTRA_POSITION, 0);

            TextView title = findViewById(ViewIds.tvTitle);
            title.setText(intent.getStringExtra(EXTRA_NAME));
            findViewById(ViewIds.ivBack).setOnClickListener(v -> finish());

            recyclerView = findViewById(ViewIds.rvMedia);
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            MediaAdapter adapter = new MediaAdapter(this, mediaList, true);
            adapter.setListener(this);
            recyclerView.setAdapter(adapter);
            // Position 0 needs no scroll, and a position outside the list is ignored.
            if (position > 0 && position < mediaList.size()) {
                recyclerView.scrollToPosition(position);
            }
        } catch (Exception e) {
            Utilities.Log(e);
        }
    }

    @Override
    public void onEdit(MediaData object, int position) {
        // Opens the viewer at the tapped index with no shared view, so the plain launch without a
        // transition is used and downloading stays off.
        DragToDismissActivity.start(this, mediaList, sourceId, position, null);
    }

    @Override
    public void onRemove(int position) {
    }
}
