package com.amazonaws.ivs.broadcast;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.camera2.CameraManager;
import android.media.AudioDeviceCallback;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * The {@link DeviceDiscovery} class is responsible for listing local {@link Device} objects.
 * Call {@link #listLocalDevices()} to get an immediate snapshot of active devices.
 * <p>
 * Use {@link OnDevicesChangedListener} to get a callback when devices have changed, such as a
 * Bluetooth microphone connection or a USB capture device attached.
 * <p>
 * Use {@link #createImageInputSource} to create a custom image source, or
 * {@link #createAudioInputSource} to create a custom audio source.
 */
public class DeviceDiscovery implements Releasable {

    /**
     * Callback for when the list of available devices has been changed
     */
    public interface OnDevicesChangedListener {
        /**
         * Callback invoked when new devices have become available.
         *
         * @param sender DeviceDiscovery object sending the update
         * @param devices New input devices available
         */
        void onDevicesAdded(DeviceDiscovery sender, Collection<Device> devices);

        /**
         * Callback invoked when devices have become unavailable.
         *
         * @param sender DeviceDiscovery object sending the update
         * @param devices Input devices which are no longer available
         */
        void onDevicesRemoved(DeviceDiscovery sender, Collection<Device> devices);
    }

    /**
     * Zero means there is no native object, either because the constructor has not yet set it or
     * because release() has run. Every public entry point checks this value before it calls native
     * code.
     */
    private long handle = 0L;
    private final Context context;
    private final ArrayList<OnDevicesChangedListener> listenerList;
    private final Handler devicesChangedHandler;
    /**
     * A single Runnable instance is used so that postDetectDeviceChanges can remove a pending run
     * before it posts again. A burst of callbacks therefore produces one scan.
     */
    private final Runnable devicesChangedRunnable = this::detectDeviceChanges;
    private final ArrayList<Device> currentDeviceList;
    private final OrientationManager orientationManager;
    AudioDeviceCallback audioDeviceCallback;
    CameraManager.AvailabilityCallback cameraDeviceCallback;

    private final Object imageDevicesLock = new Object();
    private List<ImageDevice> imageDevices;

    /**
     * Create a new DeviceDiscovery instance.
     *
     * @param context The {@link Context} used for creating this object.
     */
    public DeviceDiscovery(Context context) {
        this.context = context;
        // The handler is bound to the main looper, so detectDeviceChanges and the listener
        // callbacks always run on the main thread. This holds no matter which thread reported the
        // change.
        this.devicesChangedHandler = new Handler(Looper.getMainLooper());
        this.listenerList = new ArrayList<>();
        this.currentDeviceList = new ArrayList<>();

        synchronized (imageDevicesLock) {
            imageDevices = new ArrayList<>();
        }

        final DevicesChangedCallback onDeviceListener = new DevicesChangedCallback() {
            @Override
            public void devicesAdded(Device.Descriptor[] descriptors) {
                postDetectDeviceChanges();
            }

            @Override
            public void devicesRemoved(Device.Descriptor[] descriptors) {
                postDetectDeviceChanges();
            }
        };

        // The listeners are registered before the handle exists. A change that arrives early is
        // only queued on the main looper, and it runs once this constructor has returned.
        audioDeviceCallback = AudioSource.registerDeviceListener(context, devicesChangedHandler, onDeviceListener);
        cameraDeviceCallback = CameraSource.registerDeviceListener(context, devicesChangedHandler, onDeviceListener);

        // The handle must be set before listLocalDevices is called below. Otherwise that call sees
        // zero and seeds currentDeviceList with an empty list.
        this.handle = instantiate(context);

        orientationManager = new OrientationManager(context, rotation -> {
            // The orientation callback may run while listLocalDevices is replacing imageDevices.
            // The shared lock ensures that the loop never iterates a list that is being swapped
            // out.
            synchronized (imageDevicesLock) {
                float radians = rotation.floatValue();
                for (ImageDevice device : imageDevices) {
                    setHandsetRotation(device, radians);
                }
            }
        });

        // init currentDeviceList
        List<Device> localDevices = listLocalDevices();
        // This seeds the cache so that the first detectDeviceChanges reports only differences, not
        // every device that already exists.
        for (Device device : localDevices) {
            currentDeviceList.add(device);
        }
    }

    static {
        // The native library must be loaded before any native method of this class is called,
        // including instantiate in the constructor.
        Platform.loadBroadcastLibrary();
    }

    /**
     * Applies the given rotation to the device, but only if the device rotates on
     * configuration changes.
     *
     * @param device The image device to rotate.
     * @param radians The new rotation, in radians.
     */
    public static void setHandsetRotation(ImageDevice device, float radians) {
        if (device.willRotateOnConfigurationChanges()) {
            device.setRotation(radians);
        }
    }

    /**
     * Add an OnDevicesChangedListener to receive callbacks when Device objects become available.
     *
     * @param listener {@link OnDevicesChangedListener} object
     */
    public void addOnDevicesChangedListener(OnDevicesChangedListener listener) {
        // Duplicate listeners are ignored, so each listener is called at most once per change.
        if (!this.listenerList.contains(listener)) {
            this.listenerList.add(listener);
        }
    }

    /**
     * Create a custom audio input source configured with the given channel count, sample rate
     * and audio format.
     *
     * @param numChannels   1 for mono or 2 for stereo
     * @param sampleRate    A valid AudioSampleRate value
     * @param audioFormat   A valid AudioDevice.Format value
     * @return Device object, or null if this DeviceDiscovery has been released
     * @throws BroadcastException If the audio input source could not be created
     */
    public CustomAudioSource createAudioInputSource(int numChannels, BroadcastConfiguration.AudioSampleRate sampleRate, AudioDevice.Format audioFormat) {
        if (handle == 0L) {
            Logging.e("createAudioInputSource called after DeviceDiscovery has been released");
            return null;
        }

        // The native call yields a Device, which is cast here. A null result means the native
        // layer could not create the source.
        CustomAudioSource audioSource = (CustomAudioSource)createAudioInputSource();
        if (audioSource == null) {
            throw new BroadcastException("Device", ErrorType.ERROR_INVALID_STATE, 0, "Not ready", false);
        }
        audioSource.configure(numChannels, sampleRate, audioFormat);
        return audioSource;
    }

    /**
     * Create a new CustomImageSource of the given size.
     *
     * @param size size of the surface used for submitting new frames
     * @return {@link CustomImageSource} object, or null if this DeviceDiscovery has been released
     * @throws BroadcastException If the image input source could not be created
     */
    public CustomImageSource createImageInputSource(BroadcastConfiguration.Vec2 size) {
        if (handle == 0L) {
            Logging.e("createImageInputSource called after DeviceDiscovery has been released");
            return null;
        }

        CustomImageSource imageSource = (CustomImageSource)createImageInputSource(context, size.x, size.y);
        if (imageSource == null) {
            throw new BroadcastException("Device", ErrorType.ERROR, 0, "Failed to create image input source.", false);
        }
        return imageSource;
    }

    /**
     * This is a safety net for instances that were never released. It logs only when a live handle
     * is found, and release() is a no-op after the first call.
     */
    @Override
    public void finalize() throws Throwable {
        try {
            if (handle != 0L) {
                Logging.e("DeviceDiscovery not released, releasing from finalizer");
            }
            release();
        } finally {
            super.finalize();
        }
    }

    /**
     * List the Device objects representing local input devices, such as cameras
     * and microphones.
     *
     * @return List of available {@link Device} objects
     */
    public List<Device> listLocalDevices() {
        if (handle == 0L) {
            Logging.e("listLocalDevices called after DeviceDiscovery has been released");
            // After release this returns a new empty list instead of throwing, so
            // detectDeviceChanges would then report every cached device as removed.
            return new ArrayList<>();
        }

        // Only include devices if the permissions are set
        final PackageManager packageManager = context.getPackageManager();
        // The permission state is checked on each call, so permissions granted later show up on
        // the next scan without recreating this object.
        boolean cameraPermissionGranted = packageManager.checkPermission(Manifest.permission.CAMERA, context.getPackageName()) == PackageManager.PERMISSION_GRANTED;
        boolean audioPermissionsGranted = packageManager.checkPermission(Manifest.permission.RECORD_AUDIO, context.getPackageName()) == PackageManager.PERMISSION_GRANTED;

        Device[] devices = listLocalDevicesImpl(context, cameraPermissionGranted, audioPermissionsGranted);

        synchronized (imageDevicesLock) {
            // The list is replaced rather than cleared, so only ImageDevices from the latest scan
            // receive handset rotation.
            imageDevices = new ArrayList<>(devices.length);
            for (Device device : devices) {
                if (device instanceof ImageDevice) {
                    imageDevices.add((ImageDevice)device);
                }
            }
        }

        // The array is wrapped in a read-only view, so callers cannot add to or remove from the
        // returned list.
        return Collections.unmodifiableList(Arrays.asList(devices));
    }

    /** Releases the native object and unregisters the device listeners. */
    @Override
    public synchronized void release() {
        // This makes release idempotent. The handle is zeroed last, so a second call or the
        // finalizer returns here.
        if (handle == 0L) {
            return;
        }

        this.orientationManager.release();
        this.listenerList.clear();
        // Removing pending callbacks prevents a queued detectDeviceChanges from running against a
        // released handle.
        this.devicesChangedHandler.removeCallbacksAndMessages(null);

        if (cameraDeviceCallback != null) {
            CameraSource.unregisterDeviceListener(context, cameraDeviceCallback);
            cameraDeviceCallback = null;
        }

        if (audioDeviceCallback != null) {
            AudioSource.unregisterDeviceListener(context, audioDeviceCallback);
            audioDeviceCallback = null;
        }

        // The native object is freed only after all Java-side listeners are gone, so no callback
        // can reach it afterwards.
        releaseImpl(handle);
        handle = 0L;
    }

    /**
     * Remove an OnDevicesChangedListener previously added to this object.
     *
     * @param listener A listener previously added through addOnDevicesChangedListener
     */
    public void removeOnDevicesChangedListener(OnDevicesChangedListener listener) {
        this.listenerList.remove(listener);
    }

    private native long instantiate(Context context);

    private static native Device[] listLocalDevicesImpl(Context context, boolean cameraPermission, boolean audioPermission);
    private static native Device createAudioInputSource();
    private static native Device createImageInputSource(Context context, float width, float height);
    private native void releaseImpl(long handle);

    private void callDevicesAddedListenerList(Collection<Device> list) {
        for (OnDevicesChangedListener listener : new ArrayList<>(this.listenerList)) {
            listener.onDevicesAdded(this, list);
        }
    }

    private void callDevicesRemovedListenerList(Collection<Device> list) {
        for (OnDevicesChangedListener listener : new ArrayList<>(this.listenerList)) {
            listener.onDevicesRemoved(this, list);
        }
    }

    /**
     * detectDeviceChanges polls for all devices on the operating system and
     * calls callDevicesAddedListenerList callDevicesRemovedListenerList,
     * to let the client know if there are new or removed devices.
     */
    private void detectDeviceChanges() {
        // This is the same object as currentDeviceList, not a copy. It is read here and only
        // cleared after the diffs are computed.
        ArrayList<Device> oldDeviceList = currentDeviceList;
        HashMap<String, Device> oldDeviceMap = new HashMap<>();
        for (Device device : oldDeviceList) {
            // Devices are matched by urn. If two devices share a urn, the last one wins in the
            // map.
            oldDeviceMap.put(device.getDescriptor().urn, device);
        }
        List<Device> newDeviceList = listLocalDevices();
        HashMap<String, Device> newDeviceMap = new HashMap<>();
        for (Device device : newDeviceList) {
            newDeviceMap.put(device.getDescriptor().urn, device);
        }

        ArrayList<Device> addedList = new ArrayList<>();
        for (Device device : newDeviceList) {
            // For example, old urns {a,b} and new urns {b,c} give added = [c] and removed = [a].
            // Devices that appear in both lists are not reported.
            if (oldDeviceMap.get(device.getDescriptor().urn) == null) {
                addedList.add(device);
            }
        }

        ArrayList<Device> removedList = new ArrayList<>();
        for (Device device : oldDeviceList) {
            if (newDeviceMap.get(device.getDescriptor().urn) == null) {
                removedList.add(device);
            }
        }

        // Listeners are called only for non-empty changes. Additions are reported before removals.
        if (!addedList.isEmpty()) {
            callDevicesAddedListenerList(Collections.unmodifiableList(addedList));
        }

        if (!removedList.isEmpty()) {
            callDevicesRemovedListenerList(Collections.unmodifiableList(removedList));
        }

        // clear cache and update with newDeviceList
        currentDeviceList.clear();
        for (Device device : newDeviceList) {
            currentDeviceList.add(device);
        }
    }

    private void postDetectDeviceChanges() {
        // This coalesces bursts: any run still queued is dropped before the new one is posted.
        devicesChangedHandler.removeCallbacks(devicesChangedRunnable);
        devicesChangedHandler.post(devicesChangedRunnable);
    }
}
