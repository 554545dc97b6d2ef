package com.amazonaws.ivs.broadcast;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.hardware.camera2.CameraManager;
import android.media.AudioDeviceCallback;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.util.DisplayMetrics;

import com.amazonaws.ivs.broadcast.Device.Descriptor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

abstract class Session {
    public static abstract class SessionListener {
        public void onAnalyticsEvent(String name, String data) {}
        public void onAudioStats(double peakDb, double rmsDb) {}
        public void onDeviceAdded(Device.Descriptor descriptor) {}
        public void onDeviceRemoved(Device.Descriptor descriptor) {}
        public abstract void onError(BroadcastException exception);
    }

    final Context context;
    private final OrientationManager orientationManager;
    final ExecutorService executor;
    final ArrayList<Device> devices;
    CameraManager.AvailabilityCallback cameraDeviceCallback;
    AudioDeviceCallback audioDeviceCallback;

    private final Map<String, Releasable> customSources = new HashMap<>();
    SessionListener listener;
    Mixer mixer;

    boolean isReleased;
    long executorThreadId;

    private native void setLogLevel(long handle, String logLevelName);

    public static Descriptor[] listAvailableDevices(Context context) {
        return Device.listAvailableDevices(context);
    }

    public static void setHandsetRotation(ImageDevice device, float rotation) {
        // Update handset rotation
        if (device.willRotateOnConfigurationChanges()) {
            device.setRotation(rotation);
        }
    }

    public Session(Context context, SessionListener listener) {
        this.context = context;
        this.listener = listener;
        this.devices = new ArrayList<>();
        this.orientationManager = new OrientationManager(context, (orientation) -> {
            // Takes the same lock as addDevice, removeDevice and listAttachedDevices, so the loop
            // never sees the device list change under it.
            synchronized (Session.this) {
                float rotation = orientation.floatValue();
                for (var device : devices) {
                    if (device instanceof ImageDevice) {
                        setHandsetRotation((ImageDevice)device, rotation);
                    }
                }
            }
        });

        // Create an executor
        targetThreadId = Thread.currentThread().getId();
        // Every device change runs on this one thread, in submission order, which the ordering in
        // exchangeDevices and release depends on.
        executor = Executors.newSingleThreadExecutor((Runnable r) -> {
            var thread = new Thread(r);
            // A single-thread executor creates its one thread lazily, on the first submit. Until
            // then this stays 0, and since Java thread ids are positive it never matches a real
            // thread.
            executorThreadId = thread.getId();
            return thread;
        });
    }

    long handle = 0;

    public long getHandle() {
        return handle;
    }

    /**
     * Get a preview view of the session's output using
     * {@link com.amazonaws.ivs.broadcast.BroadcastConfiguration.AspectMode#FIT}.
     * @return the preview view
     */
    public ImagePreviewView getPreviewView() {
        checkCurrentThread(true);
        return getPreviewView(BroadcastConfiguration.AspectMode.FIT);
    }

    /**
     * Get a preview view of the session's output.
     * @param mode aspect mode of the view
     * @return the preview view
     * @throws BroadcastException if the view could not be created
     */
    public ImagePreviewView getPreviewView(BroadcastConfiguration.AspectMode mode) {
        checkCurrentThread(true);
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // Sized to the full display in pixels.
        ImagePreviewView imagePreviewView = getPreview(handle, context, displayMetrics.widthPixels, displayMetrics.heightPixels, mode.value);

        if (imagePreviewView == null) {
            throw new BroadcastException("BroadcastSession", ErrorType.ERROR, 0,
                    "Failed to get preview view", false);
        }

        return imagePreviewView;
    }

    /**
     * Attach a device to the render pipeline
     * @param descriptor Descriptor of the desired device
     * @param deactivateOthers True to deactivate other devices of the same type if supported, false otherwise
     * @param listener A callback listener for the operation
     */
    public void attachDevice(Descriptor descriptor, boolean deactivateOthers, TypedLambda<Device> listener) {
        checkCurrentThread();

        // Validate and ensure ready
        if (!descriptor.isValid()) {
            throw new BroadcastException("BroadcastSession", ErrorType.ERROR_INVALID_STATE, 0,
                    "DeviceDescriptor is not in a valid state", false);
        }

        if (!isReady(getHandle())) {
            throw new BroadcastException("BroadcastSession", ErrorType.ERROR_INVALID_STATE, 0,
                    "Not ready", false);
        }

        executor.submit(() -> {
            // A task queued before release() can still run after it, so it must not touch the
            // native handle once the session is released.
            if (isReleased) {
                return;
            }

            // Construct a new device
            var device = attachDeviceDescriptorImpl(getHandle(), descriptor, context, deactivateOthers);

            // Notify client
            if (device != null) {
                // Store the new device
                addDevice(device);

                // Configure bluetooth
                boolean isBluetooth = (descriptor.type == Descriptor.DeviceType.MICROPHONE
                        && descriptor.position == Descriptor.Position.BLUETOOTH);
                if (isBluetooth) {
                    Bluetooth.onBluetoothDeviceActivated(context, device);
                }

                // Update handset rotation
                if (device instanceof ImageDevice) {
                    // Devices attached after the last orientation event would otherwise keep their
                    // initial rotation until the next change arrives.
                    setHandsetRotation((ImageDevice)device, (float) orientationManager.lastNotifiedOrientation);
                }

                // Notify client
                if (listener != null) {
                    var handler = new Handler(context.getMainLooper());
                    // The client listener is always called on the main looper, never on the
                    // executor thread.
                    handler.post(() -> listener.op(device));
                }
            } else {
                Logging.e("Failed to attach device " + descriptor.deviceId);
                // Attach failures are only logged and passed to the session listener. The per-call
                // listener is not called in this case.
                if (this.listener != null) this.listener.onError(
                        new BroadcastException("BroadcastSession", ErrorType.ERROR, 0,
                        "Failed to attach device " + descriptor.deviceId, false));
            }
        });
    }

    /**
     * Attach a device to the render pipeline
     * @param descriptor Descriptor of the desired device
     * @param listener A callback listener for the operation
     */
    public void attachDevice(Descriptor descriptor, TypedLambda<Device> listener) {
        // Defaults to deactivating other devices of the same type.
        attachDevice(descriptor, true, listener);
    }

    /**
     * Attach a device to the render pipeline
     * @param descriptor Descriptor of the desired device
     */
    public void attachDevice(Descriptor descriptor) {
        attachDevice(descriptor, null);
    }

    /**
     * Attaches a device created by application to the render pipeline.
     * @param device a user-created device that has not been released
     */
    public void attachDevice(Device device) {
        checkCurrentThread();

        // Validate and ensure ready
        if (!device.isValid()) {
            throw new BroadcastException("BroadcastSession", ErrorType.ERROR_INVALID_STATE, 0,
                    "Device is not in a valid state", false);
        }

        if (!isReady(getHandle())) {
            throw new BroadcastException("BroadcastSession", ErrorType.ERROR_INVALID_STATE, 0,
                    "Not ready", false);
        }

        executor.submit(() -> {
            if (isReleased) {
                return;
            }

            attachDeviceImpl(getHandle(), device, context, true);
            addDevice(device);

            // Update handset rotation
            if (device instanceof ImageDevice) {
                setHandsetRotation((ImageDevice)device, (float) orientationManager.lastNotifiedOrientation);
            }
        });
    }

    /**
     * Waits for any previous changes made through the {@link #attachDevice}, {@link #detachDevice},
     * or {@link #exchangeDevices} methods to be reflected in {@link #listAttachedDevices}.
     * Must be called on the same thread as the other methods.
     * @param callback A callback listener for the operation
     */
    public void awaitDeviceChanges(Runnable callback) {
        checkCurrentThread();

        // The callback is queued behind every device change already submitted, so when it runs on
        // the main looper listAttachedDevices reflects them.
        executor.submit(() -> {
            if (isReleased) {
                return;
            }

            var handler = new Handler(context.getMainLooper());
            handler.post(callback);
        });
    }

    /**
     * Creates a new custom audio input source.
     *
     * @param channels Number of channels for mixer input
     * @param sampleRate Sample rate of the input
     * @param inputFormat Desired format of the audio samples
     *
     * @return New AudioDevice
     */
    public AudioDevice createAudioInputSource(int channels,
                                              BroadcastConfiguration.AudioSampleRate sampleRate,
                                              AudioDevice.Format inputFormat) {
        checkCurrentThread();

        // No readiness check here: a null from native is the only "Not ready" signal.
        CustomAudioSource audioSource = (CustomAudioSource) createAudioInputSource(handle);

        if (audioSource != null) {
            synchronized (this) {
                // Keyed by descriptor urn; detachDevice looks up this key to release the source
                // when it is detached.
                customSources.put(audioSource.getDescriptor().urn, audioSource);
            }

            audioSource.configure(channels, sampleRate, inputFormat);
            addDevice(audioSource);
            return audioSource;
        }

        throw new BroadcastException("BroadcastSession", ErrorType.ERROR_INVALID_STATE, 0,
                "Not ready", false);
    }

    /**
     * Creates a new instance of a SurfaceSource.
     *
     * @return A new ImageInputSource.
     * @throws BroadcastException
     */
    public SurfaceSource createImageInputSource() {
        checkCurrentThread();

        // Ensure ready
        if (!isReady(getHandle())) {
            throw new BroadcastException("BroadcastSession", ErrorType.ERROR_INVALID_STATE, 0,
                    "Not ready", false);
        }

        // A null from native means creation failed and leads to the exception below.
        CustomImageSource imageSource = (CustomImageSource) createImageInputSource(handle, context);

        if (imageSource != null) {
            synchronized (this) {
                customSources.put(imageSource.getDescriptor().urn, imageSource);
            }

            addDevice(imageSource);
            return imageSource;
        }

        throw new BroadcastException("BroadcastSession", ErrorType.ERROR, 0,
                "Failed to create image input source", false);
    }

    private native Device createAudioInputSource(long handle);
    private native Device createImageInputSource(long handle, Context applicationContext);

    /**
     * Detach a device from the render pipeline
     * @param descriptor Descriptor of the device to be detached
     */
    public void detachDevice(Descriptor descriptor) {
        checkCurrentThread();

        executor.submit(() -> {
            if (isReleased) {
                return;
            }

            synchronized (this) {
                for (var device : devices) {
                    var deviceDescriptor = device.getDescriptor();
                    if (descriptor.deviceId.equals(deviceDescriptor.deviceId)
                            && descriptor.type == deviceDescriptor.type) {
                        // Invalidate screen sources before detaching
                        if (device instanceof ScreenSource) {
                            // Screen sources are invalidated before the native detach, not after.
                            device.invalidate();
                        }

                        detachDeviceImpl(getHandle(), device);
                        devices.remove(device);

                        // Only sources made by createAudioInputSource or createImageInputSource
                        // are released here; other devices are detached but not released.
                        if (customSources.containsKey(device.getDescriptor().urn)) {
                            customSources.get(device.getDescriptor().urn).release();
                        }

                        // Stops iterating right after devices.remove, so the for-each loop never
                        // advances over the changed list, which would throw
                        // ConcurrentModificationException. Only the first device matching both id
                        // and type is detached.
                        break;
                    }
                }
            }
        });
    }

    /**
     * Detach a device from the render pipeline
     * @param device Device to be detached
     */
    public void detachDevice(Device device) {
        checkCurrentThread();
        detachDevice(device.getDescriptor());
    }

    /**
     * Exchange an attached device for an unattached device of the same type
     * @param src An attached device to be replaced
     * @param dst A yet unattached device to become attached to the session
     * @param listener A callback listener for the operation
     */
    public void exchangeDevices(Device src, Descriptor dst, TypedLambda<Device> listener) {
        checkCurrentThread();

        // Validate
        if (src.getDescriptor().type != dst.type) {
            // Checked before src is looked up, so a type mismatch is reported even for a device
            // that is not attached.
            throw new BroadcastException("session", ErrorType.ERROR_INVALID_PARAMETER, 0,
                    "Device types must match", false);
        }

        if (!isReady(getHandle())) {
            throw new BroadcastException("BroadcastSession", ErrorType.ERROR_INVALID_STATE, 0,
                    "Not ready", false);
        }

        var devices = listAttachedDevices();
        for (var device : devices) {
            if (device.getDescriptor().urn.equals(src.getDescriptor().urn)) {
                String srcBinding = getMixer().getDeviceBinding(src);

                // Detach src
                detachDevice(src);

                // Add dst
                attachDevice(dst, false, (attachedDevice) -> {

                    // Rebind to mixer
                    if (srcBinding != null) {
                        getMixer().bind(attachedDevice, srcBinding);
                    }

                    if (listener != null) {
                        listener.op(attachedDevice);
                    }
                });
                return;
            }
        }

        throw new BroadcastException("session", ErrorType.ERROR_INVALID_PARAMETER, 0,
                "Device not attached", false);
    }

    /**
     * Exchange an attached device for an unattached device of the same type
     * @param src descriptor of an attached device to be replaced
     * @param dst descriptor of a yet unattached device to become attached to the session
     * @param listener A callback listener for the operation
     */
    public void exchangeDevices(Descriptor src, Descriptor dst, TypedLambda<Device> listener) {
        checkCurrentThread();

        var devices = listAttachedDevices();
        for (var device : devices) {
            if (device.getDescriptor().urn.equals(src.urn)) {
                exchangeDevices(device, dst, listener);
                return;
            }
        }

        throw new BroadcastException("session", ErrorType.ERROR_INVALID_PARAMETER, 0,
                "Device not attached", false);
    }

    /**
     * Get all the attached devices
     */
    public synchronized List<Device> listAttachedDevices() {
        checkCurrentThread(true);
        // Returns a copy, so callers can iterate while the executor changes the list.
        return new ArrayList<>(devices);
    }

    /**
     * Mixer instance for the session
     * @return The Mixer associated with the session
     */
    public Mixer getMixer() {
        checkCurrentThread(true);
        return mixer;
    }

    /**
     * Is the session ready
     * @return Session readiness
     */
    public boolean isReady() {
        checkCurrentThread();
        return isReady(getHandle());
    }

    /**
     * Get the session ID for the current active session
     */
    public String getSessionId() {
        checkCurrentThread();
        return getSessionId(getHandle());
    }

    TypedLambda<List<Device>> onSystemCaptureServiceCreated;
    Intent systemCapturePermissionGranted;
    Notification systemCaptureNotification;
    ISystemCaptureService systemCaptureService;
    boolean systemCaptureServiceBound;

    public Notification.Builder createServiceNotificationBuilder(String channelId, String channelName, Intent resultIntent) {
        checkCurrentThread();

        // Create notification channel
        NotificationChannel chan = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.createNotificationChannel(chan);

        // Make notification
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, resultIntent,
                PendingIntent.FLAG_IMMUTABLE);

        return new Notification.Builder(context, channelId)
                .setOngoing(true)
                .setContentIntent(pendingIntent);
    }

    /**
     * Create screen capture and system audio sources that use the system capture service to relay audio
     *
     * @param data                          The data intent received by your onActivityResult
     * @param serviceClass                  The service class your app has extended from SystemCaptureService
     * @param notification                  The visible notification for your service. Required for Android 8/Android 26 and higher
     * @param onSystemCaptureServiceCreated TypedLambda listener called when system capture sources are created
     */
    public void createSystemCaptureSources(Intent data, Class<?> serviceClass, Notification notification, TypedLambda<List<Device>> onSystemCaptureServiceCreated) {
        checkCurrentThread();

        // Validate and ensure ready
        if (notification == null) {
            throw new BroadcastException("BroadcastSession", ErrorType.ERROR_INVALID_PARAMETER, 0,
                    "Notification required for Android 26 and higher", false);
        }

        // Checked before anything is stored or bound, so a wrong class leaves the earlier capture
        // state untouched.
        if (!SystemCaptureService.class.isAssignableFrom(serviceClass)) {
            throw new BroadcastException("BroadcastSession", ErrorType.ERROR_INVALID_PARAMETER, 0,
                    "serviceClass must extend from SystemCaptureService", false);
        }

        // Keep the permission data for when the service is connected
        systemCapturePermissionGranted = data;

        // Keep the notification for the service
        systemCaptureNotification = notification;

        // Set the listener for when the service is connected and ready
        this.onSystemCaptureServiceCreated = onSystemCaptureServiceCreated;

        // Start the service
        Intent intent = new Intent(context,serviceClass);
        // BIND_AUTO_CREATE starts the service if it is not running. Sources are created later, in
        // serviceConnection.onServiceConnected, not here.
        context.bindService(intent, serviceConnection, Context.BIND_IMPORTANT | Context.BIND_AUTO_CREATE);
        systemCaptureServiceBound = true;
    }

    /**
     * Create system audio source that uses the system capture service to relay audio
     *
     * @param mediaProjection               The mediaProjection you've acquired from MediaProjectionManager
     * @param onSystemCaptureServiceCreated TypedLambda listener called when system audio source is created
     */
    public void createSystemAudioSource(android.media.projection.MediaProjection mediaProjection, TypedLambda<List<Device>> onSystemCaptureServiceCreated) {
        // Runs on the executor and posts the result to the main looper. Below API 29 the callback
        // receives an empty list.
        executor.submit(() -> {
            var projection = new MediaProjection(mediaProjection);
            var createdSources = new ArrayList<Device>(1);

            // Only available on android 10/29+
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                AudioDevice audioOutput = createSystemAudioSource(getHandle(), context, projection);
                createdSources.add(audioOutput);
                // The single created source is registered with the session and given its thread
                // check.
                addDevice(createdSources.get(0));
            }

            projection.release();

            var handler = new Handler(context.getMainLooper());
            handler.post(() -> {
                if (onSystemCaptureServiceCreated != null) {
                    onSystemCaptureServiceCreated.op(createdSources);
                }
            });
        });
    }

    public void stopSystemCapture() {
        unbindService();
    }

    public void unbindService() {
        // Set only while a binding made by createSystemCaptureSources is in place, so calling this
        // twice, or with no binding, does nothing.
        if (systemCaptureServiceBound) {
            context.unbindService(serviceConnection);
            systemCaptureServiceBound = false;
        }
        systemCaptureService = null;
    }

    final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Android delivers this on the main thread, after bindService. It relies on the data
            // intent and notification stored by createSystemCaptureSources, so those must be set
            // before binding.
            systemCaptureService = (ISystemCaptureService)service;

            systemCaptureService.prepare(Session.this, systemCaptureNotification);
            var projectionContext = systemCaptureService.getContext();
            var projection = new MediaProjection(systemCapturePermissionGranted, projectionContext);

            var createdSources = new ArrayList<Device>(1);
            Device screenCaptureSource = createScreenCaptureSource(getHandle(), context, projection);
            if (screenCaptureSource != null) {
                createdSources.add(screenCaptureSource);
            } else {
                BroadcastException exception = new BroadcastException("BroadcastSession", ErrorType.ERROR, 0,
                        "Failed to create screen capture source", false);
                // With no listener the failure is thrown out of the service callback, and the
                // system audio source below is not created.
                if (listener == null) {
                    throw exception;
                }
                listener.onError(exception);
            }

            // Only available on android 10/29+
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                AudioDevice audioOutput = createSystemAudioSource(getHandle(), context, projection);
                createdSources.add(audioOutput);
            }

            // Add all created sources to the session
            for (var device : createdSources) {
                addDevice(device);
            }

            // Release the projection once the devices have been added
            projection.release();

            // Invoke listener to notify system sources have been created
            if (Session.this.onSystemCaptureServiceCreated != null) {
                Session.this.onSystemCaptureServiceCreated.op(createdSources);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // After a disconnect the stored permission data and notification are dropped, so a new
            // createSystemCaptureSources call is needed to capture again.
            systemCaptureService = null;
            systemCapturePermissionGranted = null;
            systemCaptureNotification = null;
        }
    };

    private native AudioDevice createSystemAudioSource(long handle, Context context, MediaProjection mediaProjection);

    private native Device createScreenCaptureSource(long handle, Context context, MediaProjection mediaProjection);

    public abstract void releaseImpl(long handle);

    // Initializing / Deinitializing
    public native boolean isReady(long handle);
    private native String getSessionId(long handle);

    // Devices
    private native Device attachDeviceDescriptorImpl(long handle, Descriptor descriptor, Context context, boolean deactivateOthers);
    private native void attachDeviceImpl(long handle, Device device, Context context, boolean deactivateOthers);
    private native void detachDeviceImpl(long handle, Device device);

    // Preview
    private native ImagePreviewView getPreview(long handle, Context context, float width, float height, int scaleMode);

    public void initDeviceCallbacks() {
        var handler = new Handler(context.getMainLooper());
        // Both listeners use a main-looper handler, so devicesChangedCallback and the session
        // listener's onDeviceAdded and onDeviceRemoved run on the main thread.
        cameraDeviceCallback = CameraSource.registerDeviceListener(context, handler, devicesChangedCallback);
        audioDeviceCallback = AudioSource.registerDeviceListener(context, handler, devicesChangedCallback);
    }

    public void initMixer() {
        // Passes the handle by value, so this must be called after the handle is set. The mixer
        // enforces the same thread rule as the session.
        mixer = new Mixer(handle, this::checkCurrentThread);
    }

    final DevicesChangedCallback devicesChangedCallback = new DevicesChangedCallback() {
        @Override
        public void devicesAdded(Descriptor[] added) {
            for (var descriptor : added) {
                // Configure bluetooth
                boolean isBluetooth = (descriptor.type == Descriptor.DeviceType.MICROPHONE
                        && descriptor.position == Descriptor.Position.BLUETOOTH);
                // Only Bluetooth microphones get the extra Bluetooth handling; every descriptor is
                // still passed to the listener.
                if (isBluetooth) {
                    Bluetooth.onNewBluetoothDeviceDiscovered(context, descriptor);
                }

                if (listener != null) {
                    listener.onDeviceAdded(descriptor);
                }
            }
        }

        @Override
        public void devicesRemoved(Descriptor[] removed) {
            for (var descriptor : removed) {
                // Configure bluetooth
                boolean isBluetooth = (descriptor.type == Descriptor.DeviceType.MICROPHONE
                        && descriptor.position == Descriptor.Position.BLUETOOTH);
                if (isBluetooth) {
                    Bluetooth.onBluetoothDeviceDisconnected(context, descriptor);
                }

                if (listener != null) {
                    listener.onDeviceRemoved(descriptor);
                }
            }
        }
    };

    public void setLogLevel(BroadcastConfiguration.LogLevel logLevel) {
        Logging.setLogLevel(logLevel.systemLogLevel());
        // The native side gets the lower-case enum name.
        setLogLevel(handle, logLevel.toString().toLowerCase(Locale.ROOT));
    }

    public void setListener(SessionListener listener) {
        checkCurrentThread(true);
        this.listener = listener;
    }

    public void release() {
        checkCurrentThread();

        if (isReleased) {
            return;
        }
        // Set on the calling thread before the release task is queued. Tasks already queued run
        // first on the single executor thread, see the flag and return without touching the native
        // session.
        isReleased = true;

        orientationManager.release();

        if (cameraDeviceCallback != null) {
            CameraSource.unregisterDeviceListener(context, cameraDeviceCallback);
            cameraDeviceCallback = null;
        }

        if (audioDeviceCallback != null) {
            AudioSource.unregisterDeviceListener(context, audioDeviceCallback);
            audioDeviceCallback = null;
        }

        executor.submit(() -> {
            // Remove devices
            synchronized (this) {
                Iterator<Device> devices = this.devices.iterator();
                while (devices.hasNext()) {
                    Device device = devices.next();
                    detachDeviceImpl(getHandle(), device);
                    devices.remove();
                }
            }

            // Release session
            if (handle != 0) {
                releaseImpl(handle);
                handle = 0;
            }

            unbindService();
            // This runs on the executor thread, which passes checkCurrentThread(true) inside
            // setListener. Clearing the listener last lets errors raised by the detach and release
            // steps above still reach it.
            setListener(null);
        });
        executor.shutdown();
    }

    public synchronized void addDevice(Device device) {
        if (device != null) {
            // Each added device checks threads against this session's creating thread. A null
            // device is ignored.
            device.setCheckThread(this::checkCurrentThread);
            this.devices.add(device);
        }
    }

    public synchronized void removeDevice(Device device) {
        this.devices.remove(device);
    }

    final long targetThreadId;

    public synchronized void checkCurrentThread() {
        checkCurrentThread(false);
    }

    /**
     * Passes on the thread that created the session, or on the executor thread when isMainThreadOk
     * is true. Any other thread gets ERROR_WRONG_THREAD, thrown if no listener is set, otherwise
     * reported through onError while the call goes on.
     */
    public synchronized void checkCurrentThread(boolean isMainThreadOk) {
        var currentThreadId = Thread.currentThread().getId();
        if (currentThreadId == targetThreadId || (isMainThreadOk && currentThreadId == executorThreadId)) {
            // Good
        } else {
            var exception = new BroadcastException("BroadcastSession", ErrorType.ERROR_WRONG_THREAD, 0,
                    "Broadcast API called from a thread other than the one it was created on", true);
            if (listener == null) {
                throw exception;
            }
            listener.onError(exception);
        }
    }
}
