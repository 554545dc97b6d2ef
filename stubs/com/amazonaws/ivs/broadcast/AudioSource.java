// Stand-in for com.amazonaws.ivs.broadcast.AudioSource of the live-video broadcast SDK
// (com.amazonaws:ivs-broadcast), which the registry does not serve; this folder is a partial copy.
package com.amazonaws.ivs.broadcast;

import android.content.Context;
import android.media.AudioDeviceCallback;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.os.Handler;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * An audio device backed by a native audio source of the session; the samples are handed to the
 * native side with appendBuffer. Also watches the system's audio inputs for the device list.
 */
public class AudioSource extends AudioDevice {

    protected long handle;
    private final String tag;
    private final Device.Descriptor descriptor;
    private boolean valid;
    private float gain = 1f;
    private TypedLambda<Boolean> checkThread;

    public AudioSource(String tag, long handle) {
        this.tag = tag;
        this.handle = handle;
        this.valid = true;
        this.descriptor = new Device.Descriptor();
        descriptor.deviceId = tag;
        descriptor.urn = "audio:" + tag;
        descriptor.friendlyName = "Audio Source";
        descriptor.streams = new Device.Descriptor.StreamType[]{Device.Descriptor.StreamType.PCM};
        descriptor.position = Device.Descriptor.Position.UNKNOWN;
        descriptor.type = Device.Descriptor.DeviceType.USER_AUDIO;
    }

    /**
     * Sets the channel count, sample rate and sample format of the samples this source delivers.
     */
    public void configure(int channels, BroadcastConfiguration.AudioSampleRate sampleRate, AudioDevice.Format format) {
        descriptor.channelCount = channels;
        descriptor.sampleRate = sampleRate.value;
        descriptor.audioFormat = format;
        setConfiguration(handle, channels, sampleRate.value, format.ordinal());
    }

    @Override
    public int open() {
        return 0;
    }

    @Override
    public Device.Descriptor getDescriptor() {
        Device.Descriptor copy = new Device.Descriptor();
        copy.deviceId = descriptor.deviceId;
        copy.urn = descriptor.urn;
        copy.friendlyName = descriptor.friendlyName;
        copy.streams = descriptor.streams;
        copy.position = descriptor.position;
        copy.type = descriptor.type;
        copy.channelCount = descriptor.channelCount;
        copy.sampleRate = descriptor.sampleRate;
        copy.audioFormat = descriptor.audioFormat;
        return copy;
    }

    @Override
    public synchronized boolean isValid() {
        return valid;
    }

    @Override
    public synchronized void invalidate() {
        valid = false;
    }

    @Override
    public long getHandle() {
        return handle;
    }

    @Override
    public String getTag() {
        return tag;
    }

    @Override
    public void setCheckThread(TypedLambda<Boolean> checkThreadFunction) {
        this.checkThread = checkThreadFunction;
    }

    /**
     * Audio has no orientation: nothing to rotate.
     */
    @Override
    public void setRotation(float rotation) {
    }

    @Override
    public void setGain(float gain) {
        if (checkThread != null) {
            checkThread.op(false);
        }
        this.gain = gain;
        if (handle != 0) {
            setGainImpl(handle, gain);
        }
    }

    @Override
    public float getGain() {
        return gain;
    }

    /**
     * Reports audio inputs (microphones) that the system adds or removes to callback, on handler.
     * The returned callback must be passed to unregisterDeviceListener to stop updates.
     */
    public static AudioDeviceCallback registerDeviceListener(Context context, Handler handler, DevicesChangedCallback callback) {
        AudioDeviceCallback audioDeviceCallback = new AudioDeviceCallback() {
            @Override
            public void onAudioDevicesAdded(AudioDeviceInfo[] addedDevices) {
                Device.Descriptor[] descriptors = inputDescriptors(addedDevices);
                if (descriptors.length > 0) {
                    callback.devicesAdded(descriptors);
                }
            }

            @Override
            public void onAudioDevicesRemoved(AudioDeviceInfo[] removedDevices) {
                Device.Descriptor[] descriptors = inputDescriptors(removedDevices);
                if (descriptors.length > 0) {
                    callback.devicesRemoved(descriptors);
                }
            }
        };
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        audioManager.registerAudioDeviceCallback(audioDeviceCallback, handler);
        return audioDeviceCallback;
    }

    public static void unregisterDeviceListener(Context context, AudioDeviceCallback callback) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        audioManager.unregisterAudioDeviceCallback(callback);
    }

    private static Device.Descriptor[] inputDescriptors(AudioDeviceInfo[] devices) {
        List<Device.Descriptor> descriptors = new ArrayList<>();
        for (AudioDeviceInfo info : devices) {
            if (!info.isSource()) {
                continue;
            }
            Device.Descriptor descriptor = new Device.Descriptor();
            descriptor.deviceId = Integer.toString(info.getId());
            descriptor.urn = "microphone:" + info.getId();
            descriptor.friendlyName = String.valueOf(info.getProductName());
            descriptor.type = Device.Descriptor.DeviceType.MICROPHONE;
            descriptor.streams = new Device.Descriptor.StreamType[]{Device.Descriptor.StreamType.PCM};
            switch (info.getType()) {
                case AudioDeviceInfo.TYPE_BLUETOOTH_SCO:
                case AudioDeviceInfo.TYPE_BLUETOOTH_A2DP:
                    descriptor.position = Device.Descriptor.Position.BLUETOOTH;
                    break;
                case AudioDeviceInfo.TYPE_USB_DEVICE:
                case AudioDeviceInfo.TYPE_USB_HEADSET:
                    descriptor.position = Device.Descriptor.Position.USB;
                    break;
                case AudioDeviceInfo.TYPE_WIRED_HEADSET:
                    descriptor.position = Device.Descriptor.Position.AUX;
                    break;
                case AudioDeviceInfo.TYPE_BUILTIN_MIC:
                    descriptor.position = Device.Descriptor.Position.FRONT;
                    break;
                default:
                    descriptor.position = Device.Descriptor.Position.UNKNOWN;
                    break;
            }
            descriptors.add(descriptor);
        }
        return descriptors.toArray(new Device.Descriptor[0]);
    }

    protected native void appendBuffer(long handle, ByteBuffer buffer, int size, long presentationTimeUs);

    protected native void setConfiguration(long handle, int channels, int sampleRate, int format);

    private native void setGainImpl(long handle, float gain);
}
