// Stand-in for the native device listing of the live-video broadcast SDK
// (com.amazonaws.ivs.broadcast.Device.Descriptor.listAvailableDevices), whose native library the
// host lacks: the host has no camera and no microphone, so it lists the ones a phone has.
package shadows.ivs;

import android.content.Context;

import com.amazonaws.ivs.broadcast.AudioDevice;
import com.amazonaws.ivs.broadcast.Device;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Lists the devices the broadcast can capture from: the phone's front camera and its built-in
 * microphone.
 */
@Implements(value = Device.Descriptor.class, isInAndroidSdk = false)
public class ShadowDeviceDescriptor {

    @Implementation
    protected static Device.Descriptor[] listAvailableDevices(Context context) {
        Device.Descriptor camera = new Device.Descriptor();
        camera.deviceId = "1";
        camera.urn = "camera:1";
        camera.friendlyName = "Front camera";
        camera.type = Device.Descriptor.DeviceType.CAMERA;
        camera.position = Device.Descriptor.Position.FRONT;
        camera.streams = new Device.Descriptor.StreamType[]{Device.Descriptor.StreamType.IMAGE};
        camera.pixelWidth = 1280;
        camera.pixelHeight = 720;
        camera.isDefault = true;

        Device.Descriptor microphone = new Device.Descriptor();
        microphone.deviceId = "2";
        microphone.urn = "microphone:2";
        microphone.friendlyName = "Built-in microphone";
        microphone.type = Device.Descriptor.DeviceType.MICROPHONE;
        microphone.position = Device.Descriptor.Position.FRONT;
        microphone.streams = new Device.Descriptor.StreamType[]{Device.Descriptor.StreamType.PCM};
        microphone.audioFormat = AudioDevice.Format.INT16;
        microphone.sampleRate = 48000;
        microphone.channelCount = 1;
        microphone.isDefault = true;
        return new Device.Descriptor[]{camera, microphone};
    }
}
