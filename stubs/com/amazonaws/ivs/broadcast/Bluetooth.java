// Stand-in for the Bluetooth helper of the live-video broadcast SDK (com.amazonaws:ivs-broadcast),
// which the registry does not serve; this folder is a partial copy.
package com.amazonaws.ivs.broadcast;

import android.content.Context;
import android.media.AudioManager;

/**
 * Routes audio through a Bluetooth headset's microphone (SCO) while one is attached to the session.
 */
final class Bluetooth {

    private Bluetooth() {
    }

    static void onNewBluetoothDeviceDiscovered(Context context, Device.Descriptor descriptor) {
    }

    static void onBluetoothDeviceActivated(Context context, Device device) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        audioManager.startBluetoothSco();
        audioManager.setBluetoothScoOn(true);
    }

    static void onBluetoothDeviceDisconnected(Context context, Device.Descriptor descriptor) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        audioManager.setBluetoothScoOn(false);
        audioManager.stopBluetoothSco();
    }
}
