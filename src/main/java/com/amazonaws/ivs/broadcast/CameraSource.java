/*
 * Lists the device's Camera2 cameras as descriptors and streams one camera into the input surface
 * inherited from SurfaceSource. open() asks CameraManager to open the camera with
 * cameraStateCallback on the shared handler. onOpened stores the device and calls setupSession,
 * which points a preview request at the input surface and requests a capture session.
 * sessionStateCallback.onConfigured then picks a frame-rate range and starts a repeating request.
 * The instance lock guards device, state and the stopping flag, so a close that arrives before
 * onOpened makes onOpened close the new device instead of using it.
 */
package com.amazonaws.ivs.broadcast;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CameraMetadata;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.os.Handler;
import android.util.Range;
import android.util.Size;
import android.view.Surface;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;
import java.util.Objects;

/**
 * {@code CameraSource} provides access to a {@link Device device}
 * capable of capturing video from a camera.
 */
public class CameraSource extends SurfaceSource {
    /**
     * The open camera: set only by onOpened and cleared by safelyCloseDevice, so it is null while
     * closed or still opening.
     */
    private CameraDevice device;
    private CameraCaptureSession captureSession;
    /**
     * Built by setupSession before the session is requested, so onConfigured can add the
     * frame-rate setting and build the repeating request from it.
     */
    private CaptureRequest.Builder captureBuilder;

    /**
     * Set by safelyCloseDevice and cleared in open; while set, setupSession builds no capture
     * session.
     */
    private boolean stopping = false;
    /**
     * The frame rate onConfigured first tries to match exactly; nothing shown changes it from 30.
     */
    private int captureFrameRate = 30;
    /**
     * Moves to OPENING in open, to OPEN in setupSession and back to CLOSED in safelyCloseDevice;
     * open returns early while OPENING or OPEN, so a second call does not reopen the camera.
     */
    private State state = State.CLOSED;

    /**
     * Runs once setupSession's createCaptureSession has configured the session; onConfigured picks
     * the auto-exposure fps range and starts the repeating preview. Any exception, including a
     * missing range list, is only logged, and the session then never starts repeating.
     */
    private final CameraCaptureSession.StateCallback sessionStateCallback = new CameraCaptureSession.StateCallback() {

        @Override
        public void onConfigured(@NonNull CameraCaptureSession session) {
            captureSession = session;

            try {
                captureBuilder.set(CaptureRequest.CONTROL_MODE, CameraMetadata.CONTROL_MODE_AUTO);
                Range<Integer>[] fpsRanges = deviceDescriptor.cameraCharacteristics.get(CameraCharacteristics.CONTROL_AE_AVAILABLE_TARGET_FPS_RANGES);
                Range<Integer> target = null;
                // The first choice is a fixed range equal to captureFrameRate, such as [30,30].
                for (Range<Integer> range : fpsRanges) {
                    if (range.getLower() == captureFrameRate && range.getUpper() == captureFrameRate) {
                        target = range;
                        break;
                    }
                }

                // Otherwise the search starts from [5,15] (width 10) and takes each range that is
                // at least as wide and has an upper bound no lower. With [15,15], [7,30], [15,30]:
                // [15,15] is too narrow, [7,30] (width 23, upper 30) is taken, and [15,30] (width
                // 15) is then too narrow, so [7,30] is used. If no range qualifies, [5,15] itself
                // is requested.
                if (target == null) {
                    target = new Range<>(5, 15);
                    for (Range<Integer> range : fpsRanges) {
                        int targetWidth = Math.abs(target.getUpper() - target.getLower());
                        int currentWidth = Math.abs(range.getUpper() - range.getLower());
                        if (currentWidth >= targetWidth && range.getUpper() >= target.getUpper()) {
                            target = range;
                        }
                    }
                }
                Logging.d(String.format(Locale.US, "Using fps range %d->%d", target.getLower(), target.getUpper()));
                captureBuilder.set(CaptureRequest.CONTROL_AE_TARGET_FPS_RANGE, target);
                session.setRepeatingRequest(captureBuilder.build(), null, handler);
            } catch (Exception e) {
                Logging.e("Caught " + e);
            }
        }

        @Override
        public void onConfigureFailed(@NonNull CameraCaptureSession session) {
            Logging.e("Camera Configuration failed");
        }
    };

    /**
     * Passed to openCamera together with handler, so these callbacks run on that handler's thread.
     */
    private final CameraDevice.StateCallback cameraStateCallback = new CameraDevice.StateCallback() {
        @Override
        public void onOpened(@NonNull CameraDevice cameraDevice) {
            synchronized (CameraSource.this) {
                // A close requested while the camera was opening closes it here.
                if (stopping) {
                    cameraDevice.close();
                    return;
                }
                device = cameraDevice;
                try {
                    // A failure here closes the device and leaves stopping set, so capture only
                    // starts again after another open call.
                    setupSession();
                } catch (CameraAccessException e) {
                    Logging.d("CameraCaptureSession Caught exception " + e.toString());
                    safelyCloseDevice();
                }
            }
        }

        @Override
        public void onDisconnected(@NonNull CameraDevice cameraDevice) {
            Logging.d("Camera disconnected");
            safelyCloseDevice();
        }

        @Override
        public void onError(@NonNull CameraDevice cameraDevice, int error) {
            Logging.e(String.format(Locale.US, "Camera error %d", error));
            // Unlike onDisconnected, which closes at once, the close is posted to the handler and
            // runs after this callback returns.
            handler.post(() -> safelyCloseDevice());
        }

        @Override
        public void onClosed(@NonNull CameraDevice camera) {
            Logging.d("Camera closed");
        }
    };

    private final Device.Descriptor deviceDescriptor;
    private final Handler handler;

    /**
     * Builds one descriptor per camera id and skips ids whose descriptor cannot be built, so the
     * array can be shorter than the id list or empty. The external-camera feature check only logs
     * a warning; listing goes ahead either way.
     */
    public static Device.Descriptor[] getCameraDevices(Context context) throws CameraAccessException {
        CameraManager cameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        PackageManager packageManager = context.getPackageManager();

        if (packageManager != null) {
            // The CAMERA_EXTERNAL feature indicates whether or not USB camera devices are supported.
            if (!packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_EXTERNAL)) {
                Logging.w("External cameras are not supported on this device, not listing USB devices");
            }
        }

        ArrayList<Device.Descriptor> devices = new ArrayList<>();
        String[] cameraIds = cameraManager.getCameraIdList();
        for (String cameraId : cameraIds) {
            Device.Descriptor descriptor = getDescriptor(cameraId, cameraManager);
            if (descriptor != null) {
                devices.add(descriptor);
            }
        }

        return devices.toArray(new Device.Descriptor[0]);
    }

    /**
     * Returns null when the characteristics, stream map or sensor orientation cannot be read, or
     * when the camera offers no SurfaceTexture output size; callers drop such cameras.
     */
    private static Device.Descriptor getDescriptor(final String id, final CameraManager cameraManager) {
        Device.Descriptor.StreamType[] streamTypes = new Device.Descriptor.StreamType[]{Device.Descriptor.StreamType.IMAGE};
        Device.Descriptor.Position position;
        Device.Descriptor descriptor;
        int width, height;
        try {
            CameraCharacteristics characteristics = cameraManager.getCameraCharacteristics(id);
            // A missing LENS_FACING value throws NullPointerException on unboxing, and the catch
            // below handles it. 0 and 1 are the Camera2 front and back constants; external and any
            // other lens become UNKNOWN.
            switch (characteristics.get(CameraCharacteristics.LENS_FACING)) {
                case 0:
                    position = Device.Descriptor.Position.FRONT;
                    break;

                case 1:
                    position = Device.Descriptor.Position.BACK;
                    break;

                default:
                    position = Device.Descriptor.Position.UNKNOWN;
            }

            descriptor = new Device.Descriptor();

            StreamConfigurationMap configuration = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
            Size[] sizes = configuration.getOutputSizes(SurfaceTexture.class);
            if (sizes == null) return null;
            // Starting from 1x1 at ratio 1 lets any size within the cap replace it; if no size
            // qualifies, 1x1 is reported.
            Size chosenSize = new Size(1, 1);
            float chosenRatio = 1f;

            // Pick the largest size closest to 16:9 that does not exceed 1920x1080 pixels.
            float bestRatio = 16f / 9f;
            float maxSize = 1920f * 1080f;
            for (Size size : sizes) {
                float ratio = (float) size.getWidth() / size.getHeight();
                int pixels = size.getWidth() * size.getHeight();
                // A size is taken only if its ratio is at least as close to 16:9 as the current
                // pick, it has no fewer pixels, and it stays within 1920x1080 pixels, so the
                // result depends on list order. With 640x480, 1280x720, 1920x1080, 4032x3024:
                // 640x480 replaces 1x1, 1280x720 is exactly 16:9, 1920x1080 adds pixels at the
                // same ratio, and 4032x3024 exceeds the cap, giving 1920x1080.
                if ((Math.abs(bestRatio - ratio) <= Math.abs(bestRatio - chosenRatio) &&
                        pixels >= chosenSize.getWidth() * chosenSize.getHeight() &&
                        pixels <= maxSize)) {
                    chosenSize = size;
                    chosenRatio = ratio;
                }
            }
            Logging.d(String.format(Locale.US, "Using size %dx%d (%f)", chosenSize.getWidth(), chosenSize.getHeight(), chosenRatio));

            descriptor.deviceId = id;
            descriptor.streams = streamTypes;
            descriptor.position = position;
            descriptor.friendlyName = "Camera " + position;
            descriptor.urn = "camera:" + id;
            descriptor.cameraCharacteristics = characteristics;
            descriptor.type = Device.Descriptor.DeviceType.CAMERA;
            descriptor.pixelWidth = chosenSize.getWidth();
            descriptor.pixelHeight = chosenSize.getHeight();
            // The sensor orientation in degrees becomes the rotation; if it is missing,
            // requireNonNull throws and the camera is skipped.
            descriptor.rotation = Objects.requireNonNull(characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION)).floatValue();

        } catch (CameraAccessException | IllegalArgumentException | AssertionError | NullPointerException e) {
            Logging.w(String.format(Locale.US, "Exception getting camera characteristics for %s", id), e);
            return null;
        }
        return descriptor;
    }

    public CameraSource(Device.Descriptor descriptor, Context context, Surface surface, SurfaceTexture surfaceTexture, Handler handler, String tag, long nativePtr) {
        super(context, surface, surfaceTexture, handler, tag, nativePtr);
        this.deviceDescriptor = descriptor;
        this.handler = handler;
        this.shouldRotateOnConfigurationChanges = true;
    }

    public void setCaptureParameters(int width, int height, int frameRate) {
        // Capture parameters are currently ignored.
    }

    @Override
    public Device.Descriptor getDescriptor() {
        return deviceDescriptor;
    }

    @Override
    public void invalidate() {
        super.invalidate();
        // Sets stopping, so an onOpened still pending closes the device it receives instead of
        // starting capture.
        safelyCloseDevice();
    }

    /**
     * Called from invalidate, from a failed session setup, on disconnect and after an error. Once
     * device is null, a repeat call only resets the fields again. stopping stays set until open
     * clears it.
     */
    private synchronized void safelyCloseDevice() {
        stopping = true;
        captureSession = null;
        state = State.CLOSED;
        if (device != null) {
            device.close();
            device = null;
        }
    }

    private synchronized void setupSession() throws CameraAccessException {
        // Marks OPEN as soon as the device exists, so later open calls return early.
        state = State.OPEN;
        if (!stopping) {
            captureBuilder = device.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
            Surface surface = getInputSurface();
            captureBuilder.addTarget(surface);
            // Requests a single output surface. With a null handler, the session callbacks go to
            // the calling thread's looper, which here is the handler thread that runs onOpened.
            device.createCaptureSession(Collections.singletonList(surface), sessionStateCallback, null);
        }
    }

    @Override
    @SuppressLint("MissingPermission")
    public synchronized int open() {
        Logging.w("Opening Camera: " + this.deviceDescriptor.friendlyName + ". Existing previews for other cameras will not display video until their corresponding cameras are opened.");

        if (state == State.OPEN || state == State.OPENING) {
            return 0;
        }

        // Clears a stop left by an earlier close, so onOpened accepts the new device.
        stopping = false;
        CameraManager manager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        try {
            manager.openCamera(deviceDescriptor.deviceId, cameraStateCallback, handler);
            // OPENING is set only after openCamera returns without throwing; on
            // CameraAccessException the state is left unchanged and -1 is returned.
            state = State.OPENING;
            return 0;
        } catch (CameraAccessException e) {
            return -1;
        }
    }

    @Override
    public synchronized void setRotation(final float rotation) {
        // Passes this source's native handle and the rotation to native code.
        setHandsetRotation(getHandle(), rotation);
    }
    private native void setHandsetRotation(long ptr, float rotation);

    public enum State {
        CLOSED,
        OPENING,
        OPEN,
    }

    /**
     * Expects the callback returned by registerDeviceListener.
     */
    public static void unregisterDeviceListener(Context context, CameraManager.AvailabilityCallback callback) {
        CameraManager cameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        cameraManager.unregisterAvailabilityCallback(callback);
    }

    /**
     * Each camera's availability is reported. The returned callback must be passed to
     * unregisterDeviceListener to stop updates.
     */
    public static CameraManager.AvailabilityCallback registerDeviceListener(Context context, Handler handler, DevicesChangedCallback callback) {
        CameraManager.AvailabilityCallback availabilityCallback = new CameraManager.AvailabilityCallback() {
            @Override
            public void onCameraAvailable(String cameraId) {
                CameraManager cameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
                // Re-reads the characteristics for the newly available id; a camera whose
                // descriptor cannot be built is not reported.
                Device.Descriptor descriptor = getDescriptor(cameraId, cameraManager);
                if (descriptor != null) {
                    callback.devicesAdded(new Device.Descriptor[]{descriptor});
                }
            }

            @Override
            public void onCameraUnavailable(String cameraId) {
                // Characteristics are not read for a camera that has gone away. Only id, urn and
                // type are filled, and the urn uses the same "camera:" + id form as getDescriptor
                // so receivers can match it.
                Device.Descriptor descriptor = new Device.Descriptor();
                descriptor.deviceId = cameraId;
                descriptor.urn = "camera:" + cameraId;
                descriptor.type = Device.Descriptor.DeviceType.CAMERA;
                callback.devicesRemoved(new Device.Descriptor[]{descriptor});
            }
        };

        CameraManager cameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        cameraManager.registerAvailabilityCallback(availabilityCallback, handler);
        return availabilityCallback;
    }

}
