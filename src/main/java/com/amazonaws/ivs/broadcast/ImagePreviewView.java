package com.amazonaws.ivs.broadcast;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.view.TextureView;

/**
 * View for rendering a live preview of an image device. It is obtained
 * by calling {@link ImageDevice#getPreviewView}.
 * <p>
 * To attach this object to your application, get a reference to the object and
 * add it to your view hierarchy.
 */
public class ImagePreviewView extends TextureView {
    protected final TextureView.SurfaceTextureListener surfaceTextureListener = new TextureView.SurfaceTextureListener() {
        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {

        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            // Returning false leaves the SurfaceTexture for the native side to release.
            surfaceTextureDestroyed(handle);
            return false;
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
            // The native renderer is told about every view resize so it can match the new shape.
            surfaceShapeUpdated(handle, width, height);
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {

        }
    };

    private long handle;

    public ImagePreviewView(Context context, SurfaceTexture surfaceTexture, long handle) {
        super(context);
        this.handle = handle;

        // The texture is detached from the GL context it was created on, so that this TextureView
        // can attach it to its own context.
        surfaceTexture.detachFromGLContext();

        setSurfaceTexture(surfaceTexture);
        setSurfaceTextureListener(surfaceTextureListener);
    }

    private native void surfaceTextureDestroyed(long handle);
    private native void surfaceShapeUpdated(long handle, int width, int height);
    private native void setMirrored(long handle, boolean mirror);

    public synchronized void release() {
        // Only the handle is cleared. Later calls pass 0 to native code, and the surface listener
        // is not removed.
        handle = 0;
    }

    /**
     * Mirrors the preview rendering.
     *
     * @param mirror Set true to mirror the view on the vertical axis.
     */
    public synchronized void setMirrored(boolean mirror) {
        // This is synchronized with release(), so the handle cannot be cleared partway through the
        // call.
        setMirrored(handle, mirror);
    }
}
