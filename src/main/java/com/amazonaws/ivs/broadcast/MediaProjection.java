/*
 * Reference-counts a platform MediaProjection. Both constructors start the count at 1. retain adds
 * one, release removes one, and on reaching zero the projection is stopped if this class created
 * it, then dropped. cleanup stops it at once and logs when the count was not zero. Every access to
 * the state holds the object's lock.
 */
package com.amazonaws.ivs.broadcast;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjectionManager;

class MediaProjection {
    private android.media.projection.MediaProjection projection;
    /**
     * Only a projection obtained from an intent is stopped here; one passed in is left for its
     * supplier to stop.
     */
    private final boolean owned;
    private int instanceCount = 0;

    public MediaProjection(Intent intent, Context context) {
        synchronized (this) {
            MediaProjectionManager manager = (MediaProjectionManager) context.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
            // RESULT_OK is passed as the result code, so the intent must be the data returned by
            // an accepted screen-capture request.
            projection = manager.getMediaProjection(Activity.RESULT_OK, intent);
            owned = true;
            instanceCount = 1;
        }
    }

    public MediaProjection(android.media.projection.MediaProjection projection) {
        synchronized (this) {
            this.projection = projection;
            this.owned = false;
            instanceCount = 1;
        }
    }

    public synchronized void cleanup() {
        if (projection != null) {
            if (owned) {
                projection.stop();
            }
            projection = null;
        }
        if (instanceCount != 0) {
            Logging.e(String.format("Unbalanced retain/release discovered in MediaProjection: %d", instanceCount));
        }
    }

    public synchronized android.media.projection.MediaProjection getProjection() {
        return projection;
    }

    public void release() {
        decrement();
    }

    public MediaProjection retain() {
        increment();
        return this;
    }

    private synchronized void decrement() {
        // After the projection is dropped, release does nothing. For example, count 1 goes to 0
        // and stops the projection, and a later retain does not raise the count.
        if (instanceCount > 0 && projection != null) {
            --instanceCount;
            if (instanceCount == 0) {
                if (owned) {
                    projection.stop();
                }
                projection = null;
            }
        }
    }

    private synchronized void increment() {
        if (projection != null) {
            ++instanceCount;
        }
    }
}
