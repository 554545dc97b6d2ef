/*
 * Builds a fresh descriptor on every getDescriptor call from a handle, device type and tag that
 * are fixed at construction. Tags come from a counter shared by all proxies. The lifecycle
 * overrides do nothing: isValid always reports true and open always returns 0.
 */
package com.amazonaws.ivs.broadcast;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Placeholder device handed to native code. It only reports its handle, tag and
 * descriptor; all other calls are ignored.
 */
class DeviceProxy extends Device {

    /**
     * Shared by every proxy in the process: getAndIncrement hands the first proxy tag "0", the
     * next "1", and so on.
     */
    static AtomicInteger deviceID = new AtomicInteger(0);

    @Override
    public Descriptor getDescriptor() {
        // A new object each call, so a caller that edits the returned descriptor does not change
        // what later calls return.
        Descriptor descriptor = new Descriptor();
        descriptor.deviceId = tag;
        // For tag "3" the urn is "DeviceProxy:3"; DeviceDiscovery compares devices by urn, so
        // distinct tags keep proxies apart.
        descriptor.urn = "DeviceProxy:" + tag;

        // For any other device type, streams and friendlyName are not set here.
        if (deviceType == Descriptor.DeviceType.USER_AUDIO) {
            descriptor.streams = new Descriptor.StreamType[]{Descriptor.StreamType.PCM};
            descriptor.friendlyName = "Audio Device Proxy";
        } else if (deviceType == Descriptor.DeviceType.USER_IMAGE) {
            descriptor.streams = new Descriptor.StreamType[]{Descriptor.StreamType.IMAGE};
            descriptor.friendlyName = "Image Device Proxy";
        }

        descriptor.position = Descriptor.Position.UNKNOWN;
        descriptor.type = deviceType;

        return descriptor;
    }

    @Override
    public long getHandle() {
        return this.handle;
    }

    @Override
    public String getTag() {
        return this.tag;
    }

    @Override
    public void invalidate() {

    }

    @Override
    public boolean isValid() {
        return true;
    }

    @Override
    public int open() {
        return 0;
    }

    @Override
    public void setCheckThread(TypedLambda<Boolean> lambda) {

    }

    @Override
    public void setRotation(float radians) {

    }

    private final long handle;
    private final Descriptor.DeviceType deviceType;
    private final String tag;

    public DeviceProxy(long handle, Descriptor.DeviceType type) {
        this.handle = handle;
        deviceType = type;
        this.tag = Integer.toString(deviceID.getAndIncrement());
    }
}
