package com.amazonaws.ivs.broadcast;

/**
 * Superclass for image device objects.
 * <p>
 * You can use this class to set the rotation of an input source if
 * the device supports it, or to create a preview View object so the
 * user can see a real-time preview of the image.
 * <p>
 * Using willRotateOnConfigurationChanges you can determine if the
 * device follows the screen orientation. Rotating on configuration
 * changes can be enabled or disabled by calling
 * {@link ImageDevice#rotateOnConfigurationChanges}.
 * <p>
 * You can mirror the preview using {@link ImagePreviewView#setMirrored}.
 * Rotation can be changed using {@link ImageDevice#setRotation(float)}.
 */
public abstract class ImageDevice extends Device {
    /**
     * Callback passed to {@link ImageDevice#setOnFrameCallback(FrameCallback)}.
     */
    public interface FrameCallback {
        /**
         * Callback called when a new frame is submitted.
         *
         * @param frame The submitted frame.
         */
        void onFrame(ImageDeviceFrame frame);
    }

    /**
     * ImageDevice rotation, in radians, from the portrait layout.
     */
    public enum Rotation {
        ROTATION_0(0.0f),
        /**
         * These are approximations of pi/2, pi and 3pi/2 that are passed through to setRotation.
         */
        ROTATION_90(1.5708f),
        ROTATION_180(3.141592f),
        ROTATION_270(4.71239f);

        final float radians;

        Rotation(float radians) { this.radians = radians; }
    }

    public abstract ImagePreviewView getPreviewView(BroadcastConfiguration.AspectMode previewMode);

    public abstract ImagePreviewView getPreviewView();

    /**
     * Sets a callback for submitted frames.
     *
     * @param callback A valid {@link ImageDevice.FrameCallback} object, or null.
     */
    public abstract void setOnFrameCallback(ImageDevice.FrameCallback callback);

    /**
     * Returns true if the rotation changes when the device changes screen
     * orientation.
     *
     * @return true if automatic rotation enabled.
     */
    public abstract boolean willRotateOnConfigurationChanges();

    /**
     * Sets new rotation in radians
     *
     * @param radians New desired rotation, from portrait orientation
     */
    @Override
    public abstract void setRotation(float radians);

    /**
     * Set rotation to a new Rotation value.
     *
     * @param rotation {@link Rotation}
     */
    public void setRotation(Rotation rotation) {
        // This delegates to the float overload, so subclasses implement rotation in one place
        // only.
        setRotation(rotation.radians);
    }

    /**
     * Enables or disables rotation according to the current screen orientation.
     *
     * @param enabled true causes rotations to follow the device's physical rotation.
     */
    public abstract void rotateOnConfigurationChanges(boolean enabled);
}
