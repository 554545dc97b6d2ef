/*
 * Ready-made broadcast configurations and device selections. Configuration holds constants: the
 * standard portrait default, a landscape version with width and height swapped, fixed-rate 480p
 * presets, and gaming presets that place a full-canvas "game" slot and a small corner "camera"
 * slot in the mixer. Devices scans the available device list on each call and picks the first
 * matching camera and the first default microphone.
 */
package com.amazonaws.ivs.broadcast;

import android.content.Context;

import java.util.ArrayList;

/**
 * Only static nested members are declared, and abstract stops direct instantiation, so the class
 * acts as a namespace.
 */
public abstract class Presets {
    /**
     * Various pre-fab broadcast configurations
     */
    public static final class Configuration {
        /**
         * Portrait standard quality configuration
         */
        public static final BroadcastConfiguration STANDARD_PORTRAIT = new BroadcastConfiguration();

        /**
         * Landscape standard quality configuration
         */
        public static final BroadcastConfiguration STANDARD_LANDSCAPE = STANDARD_PORTRAIT.changing(conf -> {
            // setSize is called with (y, x) cast to int, so the portrait height becomes the
            // landscape width and any fractional part is truncated.
            conf.video.setSize((int)conf.video.getSize().y, (int)conf.video.getSize().x);
            return conf;
        });

        /**
         * Landscape basic 480p quality configuration
         */
        public static final BroadcastConfiguration BASIC_LANDSCAPE = BroadcastConfiguration.with(conf -> {
            // Initial 1,200,000 and max 1,500,000; no minimum is set, so it stays at the value
            // with() starts from.
            conf.video.setInitialBitrate(1200000);
            conf.video.setMaxBitrate(1500000);
            conf.video.setUseBFrames(false);
            // 852×480 gives a ratio of 1.775, close to 16:9 (≈1.778).
            conf.video.setSize(new BroadcastConfiguration.Vec2(852f, 480f));
            return conf;
        });

        /**
         * Portrait basic 480p quality configuration
         */
        public static final BroadcastConfiguration BASIC_PORTRAIT = BroadcastConfiguration.with(conf -> {
            // Same rates and B-frame setting as BASIC_LANDSCAPE; only the size below is swapped.
            conf.video.setInitialBitrate(1200000);
            conf.video.setMaxBitrate(1500000);
            conf.video.setUseBFrames(false);
            conf.video.setSize(new BroadcastConfiguration.Vec2(480f, 852f));
            return conf;
        });

        /**
         * Landscape gaming configuration with
         * "game" slot for screen and system audio capture
         * "camera" slot for camera and microphone input in the bottom right corner
         */
        public static final BroadcastConfiguration GAMING_LANDSCAPE = BroadcastConfiguration.with(conf -> {
            // The bitrate range keeps min 900,000 ≤ initial 2,100,000 ≤ max 6,000,000.
            conf.video.setInitialBitrate(2100000);
            conf.video.setMaxBitrate(6000000);
            conf.video.setMinBitrate(900000);
            // The slot lambdas below read conf.video.getSize(), so the canvas size is set before
            // the slots are built.
            conf.video.setSize(new BroadcastConfiguration.Vec2(1280f, 720f));
            conf.video.setTargetFramerate(30);

            conf.audio.setBitrate(128000);

            // Assigning a new array replaces any slots already in conf.mixer.
            conf.mixer.slots = new BroadcastConfiguration.Mixer.Slot[] {
                    BroadcastConfiguration.Mixer.Slot.with(ratio -> {
                        // The game slot takes the full 1280×720 canvas; its position and zIndex
                        // are left at their defaults.
                        ratio.setSize(conf.video.getSize());
                        ratio.setAspect(BroadcastConfiguration.AspectMode.FILL);
                        ratio.setName("game");
                        ratio.setPreferredAudioInput(Device.Descriptor.DeviceType.SYSTEM_AUDIO);
                        ratio.setPreferredVideoInput(Device.Descriptor.DeviceType.SCREEN);
                        return ratio;
                    }),
                    BroadcastConfiguration.Mixer.Slot.with(ratio -> {
                        ratio.setSize(new BroadcastConfiguration.Vec2(200f, 150f));
                        // Position is canvas minus (300, 200): (980, 520). With size 200×150 the
                        // slot ends at (1180, 670), leaving a 100 px margin on the right and 50 px
                        // at the bottom.
                        ratio.setPosition(new BroadcastConfiguration.Vec2(
                                conf.video.getSize().x - 300f,
                                conf.video.getSize().y - 200f));
                        ratio.setAspect(BroadcastConfiguration.AspectMode.FILL);
                        ratio.setPreferredAudioInput(Device.Descriptor.DeviceType.MICROPHONE);
                        ratio.setPreferredVideoInput(Device.Descriptor.DeviceType.CAMERA);
                        // The game slot sets no zIndex, so only this slot carries an explicit 10.
                        ratio.setzIndex(10);
                        ratio.setName("camera");
                        return ratio;
                    }),
            };
            return conf;
        });

        /**
         * Portrait gaming configuration with
         * "game" slot for screen and system audio capture
         * "camera" slot for camera and microphone input in the bottom right corner
         */
        public static final BroadcastConfiguration GAMING_PORTRAIT = BroadcastConfiguration.with(conf -> {
            conf.video.setInitialBitrate(2100000);
            conf.video.setMaxBitrate(6000000);
            conf.video.setMinBitrate(900000);
            // Portrait swaps the canvas to 720×1280, so the camera slot below lands at (420, 1080)
            // and ends at (620, 1230).
            conf.video.setSize(new BroadcastConfiguration.Vec2(720f, 1280f));
            conf.video.setTargetFramerate(30);

            conf.audio.setBitrate(128000);

            // Same two-slot layout as GAMING_LANDSCAPE; positions follow from the portrait size.
            conf.mixer.slots = new BroadcastConfiguration.Mixer.Slot[] {
                    BroadcastConfiguration.Mixer.Slot.with(ratio -> {
                        ratio.setSize(conf.video.getSize());
                        ratio.setAspect(BroadcastConfiguration.AspectMode.FILL);
                        ratio.setName("game");
                        ratio.setPreferredAudioInput(Device.Descriptor.DeviceType.SYSTEM_AUDIO);
                        ratio.setPreferredVideoInput(Device.Descriptor.DeviceType.SCREEN);
                        return ratio;
                    }),
                    BroadcastConfiguration.Mixer.Slot.with(ratio -> {
                        ratio.setSize(new BroadcastConfiguration.Vec2(200f, 150f));
                        ratio.setPosition(new BroadcastConfiguration.Vec2(
                                conf.video.getSize().x - 300f,
                                conf.video.getSize().y - 200f));
                        ratio.setAspect(BroadcastConfiguration.AspectMode.FILL);
                        ratio.setPreferredAudioInput(Device.Descriptor.DeviceType.MICROPHONE);
                        ratio.setPreferredVideoInput(Device.Descriptor.DeviceType.CAMERA);
                        ratio.setzIndex(10);
                        ratio.setName("camera");
                        return ratio;
                    }),
            };
            return conf;
        });
    }

    /**
     * Various pre-fab device descriptors for convenience
     */
    public static final class Devices {
        /**
         * Array of descriptors for back camera and microphone
         *
         * @param context the android context
         *
         * @return array of descriptors
         */
        public static Device.Descriptor[] BACK_CAMERA(Context context) {
            // The first device with BACK position is taken whatever its type, and the first
            // default microphone is taken as well. Results follow enumeration order. Because the
            // two checks are independent, one device matching both is added twice. If either is
            // missing the array is shorter, and it is empty if neither is found.
            ArrayList<Device.Descriptor> descriptors = new ArrayList<>();
            boolean hadCamera = false;
            boolean hadMic = false;
            Device.Descriptor[] devices = Device.listAvailableDevices(context);
            for (Device.Descriptor device: devices) {
                if(device.position == Device.Descriptor.Position.BACK && !hadCamera) {
                    descriptors.add(device);
                    hadCamera = true;
                }
                if(device.type == Device.Descriptor.DeviceType.MICROPHONE && device.isDefault && !hadMic) {
                    descriptors.add(device);
                    hadMic = true;
                }
            }
            return descriptors.toArray(new Device.Descriptor[0]);
        }

        /**
         * Array of descriptors for front camera and microphone
         *
         * @param context the android context
         *
         * @return array of descriptors
         */
        public static Device.Descriptor[] FRONT_CAMERA(Context context) {
            // Mirrors BACK_CAMERA, with the FRONT position replacing BACK.
            ArrayList<Device.Descriptor> descriptors = new ArrayList<>();
            boolean hadCamera = false;
            boolean hadMic = false;
            Device.Descriptor[] devices = Device.listAvailableDevices(context);
            for (Device.Descriptor device: devices) {
                if(device.position == Device.Descriptor.Position.FRONT && !hadCamera) {
                    descriptors.add(device);
                    hadCamera = true;
                }
                if(device.type == Device.Descriptor.DeviceType.MICROPHONE && device.isDefault && !hadMic) {
                    descriptors.add(device);
                    hadMic = true;
                }
            }
            return descriptors.toArray(new Device.Descriptor[0]);
        }

        /**
         * Array of descriptors for default microphone
         *
         * @param context the android context
         *
         * @return array of descriptors
         */
        public static Device.Descriptor[] MICROPHONE(Context context) {
            // Returns the first default microphone as a one-element array, or an empty array (not
            // null) when no microphone is marked default.
            Device.Descriptor[] devices = Device.listAvailableDevices(context);
            for (Device.Descriptor device: devices) {
                if(device.type == Device.Descriptor.DeviceType.MICROPHONE && device.isDefault) {
                    return new Device.Descriptor[] { device };
                }
            }
            return new Device.Descriptor[] {};
        }
    }
}
