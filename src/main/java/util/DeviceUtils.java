package util;

import android.content.Context;

import com.amazonaws.ivs.broadcast.BroadcastSession;
import com.amazonaws.ivs.broadcast.Device;

import java.util.ArrayList;
import java.util.List;

/**
 * The cameras and microphones the live-video broadcast can use, as the broadcast SDK lists them.
 */
public final class DeviceUtils {

    private DeviceUtils() {
    }

    private static Device.Descriptor[] ofType(Context context, Device.Descriptor.DeviceType type) {
        List<Device.Descriptor> list = new ArrayList<>();
        for (Device.Descriptor descriptor : BroadcastSession.listAvailableDevices(context)) {
            if (descriptor.type == type) {
                list.add(descriptor);
            }
        }
        return list.toArray(new Device.Descriptor[0]);
    }

    public static Device.Descriptor[] getCameraDescriptors(Context context) {
        return ofType(context, Device.Descriptor.DeviceType.CAMERA);
    }

    public static Device.Descriptor[] getMicrophoneDescriptors(Context context) {
        return ofType(context, Device.Descriptor.DeviceType.MICROPHONE);
    }

    public static int getCameraCount(Context context) {
        return getCameraDescriptors(context).length;
    }

    public static int getMicrophoneCount(Context context) {
        return getMicrophoneDescriptors(context).length;
    }

    /**
     * The camera at index in the list of cameras.
     */
    public static Device.Descriptor getCameraDescriptor(Context context, int index) {
        return getCameraDescriptors(context)[index];
    }

    /**
     * The microphone at index in the list of microphones.
     */
    public static Device.Descriptor getMicrophoneDescriptor(Context context, int index) {
        return getMicrophoneDescriptors(context)[index];
    }
}
