package com.amazonaws.ivs.broadcast;

import android.content.Context;
import android.hardware.camera2.CameraCharacteristics;

/**
 * {@code Device} provides access to an downstream device
 * capable of capturing and rendering audio and video media.
 * <p>
 * Various types of devices are supported by the SDK:
 * </p>
 * <ul>
 * <li>Local camera {@link CameraSource}
 * <li>Local microphone {@link MicrophoneSource}
 * <li>User provided image {@link ImageSource}
 * <li>User provided audio {@link AudioSource}
 * <li>Screen sharing (for supported Android versions) {@link ScreenSource}
 * <li>System audio capture (for supported Android versions) {@link SystemAudioSource}
 * </ul>
 * <p>
 * Each {@code Device} has a {@link Descriptor}
 * which describes how a device would be used
 * in a live broadcast session and which type and format of media it produces.
 * </p>
 *
 * @see Descriptor
 */
public abstract class Device {

    Device() {
    }

    /**
     * @return an array of audio and video {@link Descriptor descriptors}
     * describing all {@link Device} which can be enumerated and used to capture media
     */
    public static Device.Descriptor[] listAvailableDevices(Context context) {
        return Descriptor.availableDevices(context);
    }

    /**
     * Initializes underlying media capture subsystem.
     *
     * @return 0 if the open operation finished successfully, non-zero otherwise
     */
    public abstract int open();

    /**
     * @return {@link Descriptor} of the {@code Device}
     */
    public abstract Device.Descriptor getDescriptor();

    /**
     * Checks validity of the {@code Device}.
     *
     * @return true if the device is valid, false otherwise
     */
    public abstract boolean isValid();

    /**
     * Invalidates the native pointer created by c++ sdk.
     */
    public abstract void invalidate();

    /**
     * @return native object pointer
     */
    public abstract long getHandle();

    /**
     * @return identification tag
     */
    public abstract String getTag();

    /**
     * Sets the {@link TypedLambda} used to check the current thread.
     *
     * @param checkThreadFunction function returning a boolean value
     */
    public abstract void setCheckThread(TypedLambda<Boolean> checkThreadFunction);

    /**
     * Sets new device rotation.
     *
     * @param rotation device rotation
     */
    public abstract void setRotation(float rotation);

    /**
     * {@code Descriptor} provides accompanying information for a {@link Device}
     * to help in presenting in UI
     * and to distinguish between devices with different type and capabilities.
     */
    public static class Descriptor {
        /**
         * Id value with no particular device, distinct from real camera id strings.
         */
        public static final String DEFAULT_ID = "-1";

        /**
         * Position of a {@link Device}
         */
        public enum Position {
            /**
             * Position of a {@link Device} is unknown
             */
            UNKNOWN(0),

            /**
             * Used for a {@link Device} designed to capture
             * audio from the build-in microphone
             * or video from a camera facing the user
             */
            FRONT(1),

            /**
             * Used for a {@link Device} designed to capture
             * audio from an auxiliary microphone
             * or video from a camera facing the environment
             */
            BACK(2),

            /**
             * Used for a {@link Device} attached as a USB
             */
            USB(3),

            /**
             * Used for a {@link Device} attached as a Bluetooth
             */
            BLUETOOTH(4),

            /**
             * Used for a {@link Device} attached as aux
             */
            AUX(5),;
            /**
             * Enum ordinals and these numeric values differ (UNKNOWN is 0 here but FRONT in
             * LENS_FACING), so the camera lens mapping must not reuse them.
             */
            private int value;

            Position(int value) {
                this.value = value;
            }

        }

        /**
         * {@link Device} will produce media
         * represented using a set of possible stream types
         */
        public enum StreamType {
            /**
             * Device produces audio media
             * represented using 16 bit PCM format
             */
            PCM(0),

            /**
             * Device produces video media
             * represented using BGRA32 format
             */
            IMAGE(1),;

            private int value;

            StreamType(int value) {
                this.value = value;
            }

        }

        /**
         * Type of a {@link Device}
         */
        public enum DeviceType {
            /**
             * Unknown device type
             */
            UNKNOWN(0),

            /**
             * Camera device
             */
            CAMERA(1),

            /**
             * Microphone device
             */
            MICROPHONE(2),

            /**
             * Screen AKA screenCapture device
             */
            SCREEN(3),

            /**
             * System Audio device
             */
            SYSTEM_AUDIO(4),

            /**
             * User Image AKA CustomImage device
             */
            USER_IMAGE(5),

            /**
             * User Audio AKA CustomAudio device
             */
            USER_AUDIO(6),;

            private int value;

            DeviceType(int value) {
                this.value = value;
            }

        }

        static {
            // The native library must be loaded before the native device listing below runs.
            Platform.loadBroadcastLibrary();
        }

        /**
         * Device position in the system
         */
        public Position position;

        /**
         * Device type
         */
        public DeviceType type;

        /**
         * Identifier of the device which may be used for filtering available devices.
         * There is no guarantee on the text representation of device identifiers.
         */
        public String deviceId;

        /**
         * MediaStream URN in a canonical {@code scheme:channel_id#stream_id} format
         */
        public String urn;

        /**
         * Friendly, human-readable name of the device
         */
        public String friendlyName;

        /**
         * Stream types that the device provides
         */
        public StreamType[] streams;

        /**
         * Audio format
         */
        public AudioDevice.Format audioFormat;

        /**
         * If stream is ImageSteam, this tells the pixel width of the image.
         */
        public int pixelWidth;

        /**
         * If stream is ImageSteam, this tells the pixel height of the image.
         */
        public int pixelHeight;

        /**
         * Rotation of image
         */
        public float rotation;

        /**
         * If stream is AudioSource, this tells the sample rate of the audio stream.
         */
        public int sampleRate;

        /**
         * If stream is AudioSource, this tells the channel count of the audio stream.
         */
        public int channelCount;

        /**
         * Indicates if the device is a default one for the type.
         */
        public boolean isDefault;

        /**
         * Stage ARN of the device
         */
        String stageArn;

        /**
         * Camera characteristics, see
         * {@link CameraCharacteristics} for more details.
         */
        public CameraCharacteristics cameraCharacteristics;

        /**
         * Creates a {@code Descriptor} instance.
         */
        public Descriptor() {
        }

        /**
         * Delegates to the native enumeration, which supplies the fields of each descriptor.
         */
        private static Descriptor[] availableDevices(Context context) {
            return listAvailableDevices(context);
        }

        private static native Descriptor[] listAvailableDevices(Context context);

        /**
         * Checks whether the {@code Device} has the specified stream type.
         *
         * @param type stream type to check for
         * @return true if a device has the provided stream type, false otherwise
         */
        public boolean hasStream(StreamType type) {
            // A null streams array throws; descriptors built for removal events leave it null.
            for (StreamType availableType : streams) {
                if (availableType == type) {
                    return true;
                }
            }
            return false;
        }

        /**
         * Checks validity of the {@code Device}.
         *
         * @return true if the device is valid, false otherwise
         */
        public boolean isValid() {
            // Needs a non-empty id and at least one stream type; a null deviceId or streams throws
            // instead of returning false.
            return deviceId.length() != 0 && streams.length > 0;
        }
    }
}
