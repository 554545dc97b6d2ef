/*
 * Wraps a caller-supplied Surface and SurfaceTexture as an image device backed by a native handle.
 * Each frame that reaches the texture triggers a native surfaceUpdated call on the handler passed
 * to the constructor. Frame callbacks coming back through onFrame are delivered on the main
 * thread. Size, rotation, preview creation and callback presence all go to native code with the
 * same handle. Validity and the frame callback have separate locks, while setSize and the rotation
 * members synchronize on the instance.
 */
package com.amazonaws.ivs.broadcast;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Surface;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * SurfaceSource is an {@link ImageDevice} that exposes a {@link Surface}; frames drawn to it
 * are forwarded to the native device identified by its handle.
 *
 * @see ImageDevice
 */
public class SurfaceSource extends ImageDevice {
    /**
     * Shared by all instances so each new source gets a distinct id; generateDescriptor adds 999,
     * so the first source gets "999" and "surface:999", and the second gets "1000".
     */
    private static final AtomicInteger userDeviceIndex = new AtomicInteger(0);

    protected long handle;
    protected Context context;
    private FrameCallback frameCallback;
    private final String tag;
    private final Device.Descriptor descriptor;
    private boolean valid;
    protected boolean shouldRotateOnConfigurationChanges;
    private final Object validLock = new Object();
    private final Surface inputSurface;
    private final SurfaceTexture inputSurfaceTexture;
    /**
     * Bound to the main looper, unlike the handler passed to the constructor, which only drives
     * the frame-available listener.
     */
    private final Handler handler;
    private final Object frameCallbackLock = new Object();

    public SurfaceSource(Context context, Surface preview, SurfaceTexture previewTexture, Handler handler, String filterName, long handle) {
        this.inputSurface = preview;
        this.inputSurfaceTexture = previewTexture;
        // The listener reads the handle through getHandle when a frame arrives, not when it is
        // registered, so it sees the value assigned just below.
        previewTexture.setOnFrameAvailableListener(surfaceTexture -> surfaceUpdated(this.getHandle()), handler);
        this.handle = handle;
        this.context = context;
        this.tag = filterName;
        this.valid = true;
        this.shouldRotateOnConfigurationChanges = false;
        this.descriptor = generateDescriptor();
        this.handler = new Handler(context.getMainLooper());
    }

    private Device.Descriptor generateDescriptor() {
        Device.Descriptor.StreamType[] streamTypes = {Device.Descriptor.StreamType.IMAGE};
        Device.Descriptor descriptor = new Device.Descriptor();
        int userDeviceIndex = SurfaceSource.userDeviceIndex.getAndIncrement() + 999;
        descriptor.deviceId = Integer.toString(userDeviceIndex);
        descriptor.urn = "surface:" + userDeviceIndex;
        descriptor.streams = streamTypes;
        descriptor.position = Device.Descriptor.Position.UNKNOWN;
        descriptor.friendlyName = "Surface Source";
        descriptor.type = Device.Descriptor.DeviceType.USER_IMAGE;
        return descriptor;
    }

    /**
     * The null check runs inside the posted task and under the lock, so a callback cleared by
     * invalidate or setOnFrameCallback(null) after posting is not invoked.
     */
    private void onFrame(float position, float rotation) {
        handler.post(() -> {
            synchronized (frameCallbackLock) {
                if (frameCallback == null) {
                    return;
                }
                frameCallback.onFrame(new ImageDeviceFrame(position, rotation));
            }
        });
    }

    @Override
    public Descriptor getDescriptor() {
        return descriptor;
    }

    @Override
    public long getHandle() {
        return handle;
    }

    public Surface getInputSurface() {
        return inputSurface;
    }

    @Override
    public ImagePreviewView getPreviewView() {
        return getPreviewView(BroadcastConfiguration.AspectMode.FIT);
    }

    /**
     * Get a preview for this source using the passed {@code mode}.
     *
     * @param mode Aspect mode to use when presenting frames.
     * @return View to display frames from the preview.
     */
    @Override
    public ImagePreviewView getPreviewView(BroadcastConfiguration.AspectMode mode) {
        // Running off the main thread only logs a warning; the native preview is still requested.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            Logging.w("Calling getPreviewView off the main thread.");
        }
        Resources r = context.getResources();
        DisplayMetrics m = r.getDisplayMetrics();
        // The preview is sized to the full display in pixels, not to the surface buffer size.
        ImagePreviewView view = getPreview(handle, context, m.widthPixels, m.heightPixels, mode.value);
        if (view == null) {
            throw new BroadcastException("SurfaceSource", ErrorType.ERROR, 0, "Failed to get preview view", false);
        }
        return view;
    }

    @Override
    public String getTag() {
        return tag;
    }

    @Override
    public void invalidate() {
        // Clears validity and the callback under their own locks; the native handle and the
        // surface are left untouched.
        synchronized (validLock) {
            valid = false;
        }
        synchronized (frameCallbackLock) {
            frameCallback = null;
        }
    }

    @Override
    public boolean isValid() {
        synchronized (validLock) {
            return valid;
        }
    }

    @Override
    public int open() {
        // There is nothing to open here, so this always reports 0.
        return 0;
    }

    @Override
    public void setCheckThread(TypedLambda<Boolean> check) {
    }

    @Override
    public void setOnFrameCallback(FrameCallback frameCallback) {
        synchronized (frameCallbackLock) {
            this.frameCallback = frameCallback;
            // The native hint is sent while the lock is held, so concurrent calls cannot leave the
            // hint disagreeing with the stored callback.
            setFrameCallbackActiveHint(handle, frameCallback != null);
        }
    }

    public synchronized void setSize(int width, int height) {
        // The SurfaceTexture producer buffer and the native side receive the same dimensions,
        // keeping both in step.
        inputSurfaceTexture.setDefaultBufferSize(width, height);
        setBufferSize(getHandle(), width, height);
    }

    @Override
    public synchronized boolean willRotateOnConfigurationChanges() {
        return shouldRotateOnConfigurationChanges;
    }

    @Override
    public synchronized void rotateOnConfigurationChanges(boolean rotate) {
        shouldRotateOnConfigurationChanges = rotate;
    }

    @Override
    public synchronized void setRotation(float rotation) {
        this.setHandsetRotation(this.getHandle(), rotation);
    }

    /**
     * Native entry points, each keyed by the handle of this source.
     */
    private native void setHandsetRotation(long handle, float rotation);

    private native void surfaceUpdated(long handle);

    private native ImagePreviewView getPreview(long handle, Context context, float width, float height, int aspectMode);

    private native void setFrameCallbackActiveHint(long handle, boolean hasCallback);

    private native void setBufferSize(long handle, int width, int height);
}
