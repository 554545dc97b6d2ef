package com.amazonaws.ivs.broadcast;

import android.content.Context;

import java.util.Locale;

/**
 * BroadcastSession is the Amazon Interactive Video Service broadcast management class.
 */
public class BroadcastSession extends Session implements Releasable {

    static {
        // The native library must be loaded before any native method in this class runs, so it is
        // done in static init.
        Platform.loadBroadcastLibrary();
    }

    /** Listener for broadcast events */
    public static abstract class Listener extends SessionListener {
        /**
         * Callback for state changes
         * @param state The new state of the broadcaster.
         */
        public abstract void onStateChanged(State state);

        /**
         * Callback for any Broadcast Exception errors that need handling.
         * @param exception The details of the error
         */
        @Override
        public abstract void onError(BroadcastException exception);

        /**
         * Callback for a device that was added
         * @param descriptor is the {@link Device.Descriptor} of the added device
         */
        @Override
        public void onDeviceAdded(Device.Descriptor descriptor) { }

        /**
         * Callback for a device that was removed
         * @param descriptor is the {@link Device.Descriptor} of the removed device
         */
        @Override
        public void onDeviceRemoved(Device.Descriptor descriptor) { }

        /**
         * Callback that provides broadcast quality during the session
         * @param quality is the current broadcast quality
         */
        public void onBroadcastQualityChanged(double quality) {}

        /**
         * Callback that provides network health during the session
         * @param health is the current network health
         */
        public void onNetworkHealthChanged(double health) {}

        /**
         * Callback that provides retry state during the session
         * @param retryState is the current retry state
         */
        public void onRetryStateChanged(RetryState retryState) {}

        /**
         * Callback with transmission statistics
         * @param transmissionStats is the most up to date transmission statistics for this session
         */
        public void onTransmissionStatsChanged(TransmissionStats transmissionStats) {}

        /**
         * Callback for receiving analytics events
         * @param name is the event key
         * @param data is the event data
         */
        @Override
        public void onAnalyticsEvent(String name, String data) {}
    }

    /** Enum of the various states BroadcastSession can be in */
    public enum State {
        /** The broadcaster is in an invalid state */
        INVALID,

        /** The broadcaster is not broadcasting or re-trying */
        DISCONNECTED,

        /** The broadcaster is attempting to establish communications */
        CONNECTING,

        /** The broadcaster is broadcasting to the ingest server */
        CONNECTED,

        /** The broadcaster is in an error state */
        ERROR,
    }

    /**
     * When auto-reconnect is enabled, the state of the Retry Manager can be one of the following:
     */
    public enum RetryState {
        /** Auto-Reconnect is enabled, but there is no retry process in progress. */
        NOT_RETRYING,

        /** The device is offline, and Auto-Reconnect is waiting for the connection to return. */
        WAITING_FOR_INTERNET,

        /** Auto-Reconnect is waiting for the backoff timer to elapse to the next retry. */
        WAITING_FOR_BACKOFF_TIMER,

        /** The broadcast is reconnecting. */
        RETRYING,

        /** Reconnect has occurred successfully.  */
        SUCCESS,

        /** Reconnect has failed. */
        FAILURE
    }

    /**
     * Broadcast Session constructor
     * @param context The Android Application context
     * @param listener The listener  {@link BroadcastSession.Listener}
     * @param configuration The BroadcastSession config object {@link BroadcastConfiguration}
     * @param descriptors Array containing {@link Device.Descriptor}
     */
    public BroadcastSession(Context context, Listener listener, BroadcastConfiguration configuration, Device.Descriptor[] descriptors) {
        // The listener is kept here as well, because checkCurrentThread reports through it.
        super(context, listener);
        this.listener = listener;

        // The log level is passed as lowercase enum name, e.g. "debug".
        handle = instantiate(context, context.getPackageName(), configuration, configuration.logLevel.toString().toLowerCase(Locale.ROOT));

        // Runs before the readiness check, so it runs even when native instantiation failed.
        initMixer();

        // On failure the constructor returns without throwing, so the object exists but is
        // unusable. start and recommendedVideoSettings throw ERROR_INVALID_STATE in that case.
        if(!isReady()) {
            Logging.e("JNI instantiation failed");
            return;
        }

        if(descriptors != null) {
            for(Device.Descriptor descriptor : descriptors) {
                attachDevice(descriptor, null);
            }
        }

        initDeviceCallbacks();
    }

    /**
     * Get the version string embedded in the core framework
     * @return calculated version string.
     */
    public static native String getVersion();

    public static String getBuildInfo() {
        return BuildConfig.FLAVOR + " " + BuildConfig.BUILD_TYPE;
    }

    /**
     * Returns array of {@link Device.Descriptor}
     * @param context The Android context
     * @return List of all available devices
     */
    public static Device.Descriptor[] listAvailableDevices(Context context) {
        return Session.listAvailableDevices(context);
    }

    /**
     * Provides the ability to get recommended settings for a configuration
     * @param url The ingest RTMPS endpoint
     * @param key The stream key
     * @param completion callback receiving the test results
     * @return a {@link BroadcastSessionTest} calculated based on your configuration
     */
    public BroadcastSessionTest recommendedVideoSettings(String url, String key, TypedLambda<BroadcastSessionTest.Result> completion) {
        checkCurrentThread();
        // Default test timeout is 8 seconds.
        return recommendedVideoSettings(url, key, 8.0, completion);
    }

    /**
     * Sends timed metadata related to live streams
     * @param metadata A string of timed metadata
     * @return {@code true} if the timed metadata sent, {@code false} otherwise.
     */
    public boolean sendTimedMetadata(String metadata) {
        checkCurrentThread();

        return sendTimedMetadata(getHandle(), metadata);
    }

    /**
     * Starts broadcasting to the given endpoint with the given stream key.
     */
    public void start(String url, String streamKey) {
        checkCurrentThread();

        if(!isReady()) {
            throw new BroadcastException("BroadcastSession", ErrorType.ERROR_INVALID_STATE, 0, "Not ready", false);
        }

        startImpl(getHandle(), url, streamKey);
    }

    /**
     * Stops broadcasting.
     */
    public void stop() {
        checkCurrentThread();

        stopImpl(getHandle());
    }

    @Override
    public synchronized void checkCurrentThread(boolean allowExecutorThread) {
        long currentThreadId = Thread.currentThread().getId();
        if(
                currentThreadId == targetThreadId ||
                        allowExecutorThread && currentThreadId == executorThreadId
        ) {
            return;
        }

        if(isReady(handle)) {
            stopImpl(handle);
        }

        BroadcastException ex = new BroadcastException(
                "BroadcastSession",
                ErrorType.ERROR_WRONG_THREAD,
                0,
                "Broadcast API called from a thread other than the one it was created on",
                true
        );

        // Read into a local once, so the null check and the call see the same listener.
        Listener l = listener;
        if(l == null) {
            throw ex;
        } else {
            l.onError(ex);
        }
    }

    public BroadcastSessionTest recommendedVideoSettings(
            String url,
            String key,
            double timeoutSeconds,
            TypedLambda<BroadcastSessionTest.Result> completion
    ) {
        checkCurrentThread();

        if(!isReady()) {
            throw new BroadcastException("BroadcastSession", ErrorType.ERROR_INVALID_STATE, 0, "Not ready", false);
        }

        // May return null; callers must check before using the result.
        final BroadcastSessionTest test = recommendedVideoSettingsImpl(handle, url, key, timeoutSeconds);
        if(test != null) {
            // The listener is attached after the native call returns, so a result delivered before
            // this point is dropped by onNewResult.
            test.attachListener(completion);
        }
        return test;
    }

    private Listener listener;

    private native long instantiate(Context context, String packageName, BroadcastConfiguration configuration, String logLevel);
    @Override
    public  native void releaseImpl(long handle);

    private native BroadcastSessionTest recommendedVideoSettingsImpl(long handle, String url, String key, double timeout);

    private native void startImpl(long handle, String url, String key);
    private native void stopImpl(long handle);

    private native boolean sendTimedMetadata(long handle, String metadata);
}
