package com.cybenex.socialfeed.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.cybenex.socialfeed.models.MediaData;

import java.util.ArrayList;

import app.resources3.ViewIds;
import callbacks.CommentActionListener;

/**
 * Media grid of a post: the first item takes the full width (in the container rlFirst) and the
 * others share one row below it. Each tile is a MediaView that reports taps to the listener.
 */
public class AsymmetricView extends LinearLayout {

    public final ArrayList<MediaView> mediaViews = new ArrayList<>();

    public AsymmetricView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public AsymmetricView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public AsymmetricView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
    }

    /**
     * Shows the media items; an empty or null list leaves the grid empty.
     */
    public void setMedia(ArrayList<MediaData> media, CommentActionListener listener) {
        clear();
        if (media == null || media.isEmpty()) {
            return;
        }
        FrameLayout first = new FrameLayout(getContext());
        first.setId(ViewIds.rlFirst);
        first.addView(createTile(media.get(0), 0, listener),
                new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(first, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        if (media.size() > 1) {
            LinearLayout row = new LinearLayout(getContext());
            row.setOrientation(HORIZONTAL);
            for (int i = 1; i < media.size(); i++) {
                row.addView(createTile(media.get(i), i, listener),
                        new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
            }
            addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    private View createTile(MediaData mediaData, int position, CommentActionListener listener) {
        MediaView tile = new MediaView(getContext(), null);
        tile.setListener(listener);
        tile.bindData(mediaData, position);
        mediaViews.add(tile);
        return tile;
    }

    /**
     * Clears the loaded images and removes all tiles.
     */
    public void clear() {
        for (MediaView tile : mediaViews) {
            tile.clearImages();
        }
        mediaViews.clear();
        removeAllViews();
    }
}
