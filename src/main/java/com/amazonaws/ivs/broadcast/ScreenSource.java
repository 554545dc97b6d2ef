/*
 * Screen capture source. It mirrors the screen into the surface supplied by SurfaceSource through
 * a virtual display created from a retained projection. The constructor retains the projection and
 * creates the display; invalidate releases the display, then the projection, then the base source.
 * getDescriptor relabels the base descriptor as a screen device.
 */
package com.amazonaws.ivs.broadcast;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.display.VirtualDisplay;
import android.os.Handler;
import android.view.Surface;

class ScreenSource extends SurfaceSource {

    private VirtualDisplay virtualDisplay;
    private MediaProjection projection;

    private ScreenSource(Context context,
                         Surface inputSurface,
                         SurfaceTexture surfaceTexture,
                         MediaProjection projection,
                         Handler handler,
                         String sourceName,
                         int width,
                         int height,
                         long nativeContext)
    {
        super(context, inputSurface, surfaceTexture, handler, sourceName, nativeContext);

        // retain() is paired with the release() in invalidate.
        this.projection = projection.retain();
        // Arguments are name, width, height, a density of 72 dpi, no flags, the target surface, no
        // callback, and the given handler.
        virtualDisplay = projection.getProjection().createVirtualDisplay(
                sourceName,
                width,
                height,
                72,
                0,
                inputSurface,
                null,
                handler);
    }

    @Override
    public Device.Descriptor getDescriptor() {
        Device.Descriptor descriptor = super.getDescriptor();
        descriptor.type = Device.Descriptor.DeviceType.SCREEN;
        descriptor.friendlyName = "Screen Source";
        return descriptor;
    }

    @Override
    public void invalidate() {
        // The display is released before the projection it was created from. The nulled fields
        // make repeat calls skip parts already released.
        if(virtualDisplay != null) {
            virtualDisplay.release();
            virtualDisplay = null;
        }
        if(projection != null) {
            projection.release();
            projection = null;
        }

        super.invalidate();
    }
}
