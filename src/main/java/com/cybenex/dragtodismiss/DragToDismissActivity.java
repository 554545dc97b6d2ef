/*
 * Opens a full-screen pager over a list of media. The static start methods pack the list, start
 * position, source id and download flag into an intent through intent(..) and launch this
 * activity. When the given views carry transition names, the launch uses a shared-element
 * transition. onCreate reads those extras back and hands the list and position to a
 * MediaPagerAdapter. The adapter finishes the activity with the reverse transition when a page is
 * dismissed.
 */
package com.cybenex.dragtodismiss;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.cybenex.app.R;
import com.cybenex.util.Utilities;

import java.util.ArrayList;

import app.resources3.ViewIds;

/**
 * Full-screen, swipeable viewer of a list of images and videos; dragging a page away closes it.
 * Opened through start(..), with the tapped view as the shared element of the transition.
 */
public class DragToDismissActivity extends AppCompatActivity {

    /**
     * DragToDismissListActivity uses the same key strings, so an intent built for either screen
     * carries the media under one key.
     */
    public static final String EXTRA_MEDIA = "extra_param_result_key";
    public static final String EXTRA_POSITION = "POSITION";
    public static final String EXTRA_SOURCE_ID = "SOURCE_ID";
    public static final String EXTRA_CAN_DOWNLOAD = "extra_can_download";

    public ViewPager viewPager;
    public MediaPagerAdapter adapter;
    public ArrayList<MediaData> mediaList;
    public int position;
    public int sourceId;
    public boolean canDownload;

    /**
     * Opens the viewer on mediaList at position (-1 opens the first page); sourceId is the id of
     * the content, comment or feed the media belong to.
     */
    public static void start(Activity activity, ArrayList<MediaData> mediaList, int sourceId, int position, View sharedView) {
        start(activity, mediaList, sourceId, position, sharedView, false);
    }

    /**
     * As start, with canDownload letting the viewer offer to save the media.
     */
    public static void start(Activity activity, ArrayList<MediaData> mediaList, int sourceId, int position, View sharedView, boolean canDownload) {
        // Failures while launching are logged rather than thrown, so a tap that cannot open the
        // viewer leaves the caller's screen as it was.
        try {
            Intent intent = intent(activity, mediaList, sourceId, position, canDownload);
            // A view without a transition name cannot be matched in the new activity, so the plain
            // launch is used instead.
            if (sharedView != null && sharedView.getTransitionName() != null) {
                android.app.ActivityOptions options = android.app.ActivityOptions
                        .makeSceneTransitionAnimation(activity, sharedView, sharedView.getTransitionName());
                activity.startActivity(intent, options.toBundle());
            } else {
                activity.startActivity(intent);
            }
        } catch (Exception e) {
            Utilities.Log(e);
        }
    }

    /**
     * As start, with two shared elements (the image and its frame) in the transition.
     */
    public static void startWithTransition(Activity activity, ArrayList<MediaData> mediaList, int sourceId, int position, View imageView, View frameView) {
        try {
            Intent intent = intent(activity, mediaList, sourceId, position, false);
            if (imageView != null && frameView != null
                    && imageView.getTransitionName() != null && frameView.getTransitionName() != null) {
                // The Pair varargs form a generic array, hence the suppressed unchecked warning;
                // both views need a transition name, or the launch has no animation.
                @SuppressWarnings("unchecked")
                android.app.ActivityOptions options = android.app.ActivityOptions.makeSceneTransitionAnimation(activity,
                        Pair.create(imageView, imageView.getTransitionName()),
                        Pair.create(frameView, frameView.getTransitionName()));
                activity.startActivity(intent, options.toBundle());
            } else {
                activity.startActivity(intent);
            }
        } catch (Exception e) {
            Utilities.Log(e);
        }
    }

    /**
     * Single place that writes the extras, so readExtras reads the same keys whichever start path
     * was taken.
     */
    private static Intent intent(Activity activity, ArrayList<MediaData> mediaList, int sourceId, int position, boolean canDownload) {
        Intent intent = new Intent(activity, DragToDismissActivity.class);
        intent.putParcelableArrayListExtra(EXTRA_MEDIA, mediaList);
        intent.putExtra(EXTRA_POSITION, position);
        intent.putExtra(EXTRA_SOURCE_ID, sourceId);
        intent.putExtra(EXTRA_CAN_DOWNLOAD, canDownload);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drag_to_dismiss);
        try {
            readExtras();
            viewPager = findViewById(ViewIds.viewPager);
            adapter = new MediaPagerAdapter(this, mediaList, position);
            // The adapter calls back when a page is dragged away; finishing after the transition
            // plays the shared-element animation in reverse.
            adapter.setDismissListener(this::supportFinishAfterTransition);
            viewPager.setAdapter(adapter);
            // -1 (no position) and 0 both leave the pager on its first page; an index past the end
            // of the list is ignored rather than passed to the pager.
            if (position > 0 && position < mediaList.size()) {
                viewPager.setCurrentItem(position);
            }
        } catch (Exception e) {
            Utilities.Log(e);
        }
    }

    private void readExtras() {
        Intent intent = getIntent();
        // Android 13 and later offer the typed getter; older versions use the untyped one, which
        // is deprecated from 13 on.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.S_V2) {
            mediaList = intent.getParcelableArrayListExtra(EXTRA_MEDIA, MediaData.class);
        } else {
            mediaList = intent.getParcelableArrayListExtra(EXTRA_MEDIA);
        }
        // A missing list becomes empty, so the adapter and the size check in onCreate never see
        // null.
        if (mediaList == null) {
            mediaList = new ArrayList<>();
        }
        position = intent.getIntExtra(EXTRA_POSITION, -1);
        sourceId = intent.getIntExtra(EXTRA_SOURCE_ID, -1);
        canDownload = intent.getBooleanExtra(EXTRA_CAN_DOWNLOAD, false);
    }
}
