package com.amazonaws.ivs.broadcast;

/**
 * Submitted to ImageDevice callbacks
 */
public class ImageDeviceFrame {
    /**
     * Size of the image.
     */
    public final BroadcastConfiguration.Vec2 size;

    /**
     * The width and height are stored as given, without any validation.
     */
    public ImageDeviceFrame(float width, float height) {
        size = new BroadcastConfiguration.Vec2(width, height);
    }
}
