// Stand-in for com.amazonaws.ivs.broadcast.DevicesChangedCallback of the live-video broadcast SDK
// (com.amazonaws:ivs-broadcast), which the registry does not serve; this folder is a partial copy.
package com.amazonaws.ivs.broadcast;

/**
 * Told when capture devices (cameras, microphones) appear or go away.
 */
public interface DevicesChangedCallback {
    void devicesAdded(Device.Descriptor[] added);

    void devicesRemoved(Device.Descriptor[] removed);
}
