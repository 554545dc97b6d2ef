/*
 * Holds the settings a broadcast session is built from: audio, video, mixer layout,
 * auto-reconnect, log level and experiment data, each group in its own nested class with defaults
 * set by field initializers. Range-checked setters throw IllegalArgumentException before
 * assigning, so a rejected value leaves the previous one in place. The copy constructors of
 * BroadcastConfiguration, Video, Mixer and Slot build fresh nested objects and Vec2/Vec4 values,
 * so changing those parts of a copy leaves the source untouched; the experiments array is shared
 * by reference. The static with methods hand a new default instance to a builder; changing on the
 * top-level configuration works on a deep copy, while changing on Mixer and Slot works on the
 * instance itself.
 */
package com.amazonaws.ivs.broadcast;

import com.amazonaws.ivs.broadcast.experiments.ExperimentData;

public class BroadcastConfiguration {
    public BroadcastConfiguration() {
    }

    /**
     * Starts as an empty array rather than null, so getExperiments returns zero elements until
     * setExperiments replaces it; the setter stores the given reference as is.
     */
    private ExperimentData[] experiments = new ExperimentData[0];

    public static enum VideoCodec {
        AVC
    }

    public static enum AudioCodec {
        AAC
    }

    /**
     * Each profile carries an explicit integer instead of relying on ordinal(), so reordering or
     * inserting constants does not change the number a constant maps to; CONSERVATIVE is 0 and
     * FAST_INCREASE is 1.
     */
    public static enum AutomaticBitrateProfile {
        CONSERVATIVE(0),
        FAST_INCREASE(1);

        final int value;

        AutomaticBitrateProfile(int value) {
            this.value = value;
        }
    }

    /**
     * Same explicit numbering as AutomaticBitrateProfile: NONE is 0, FIT is 1, FILL is 2; here the
     * value field is public.
     */
    public static enum AspectMode {
        NONE(0),
        FIT(1),
        FILL(2),
        ;

        public final int value;
        AspectMode(int value) {
            this.value = value;
        }
    }

    /**
     * Each constant's value is its rate in hertz, for example RATE_44100 holds 44100.
     */
    public static enum AudioSampleRate {
        RATE_8000(8000),
        RATE_16000(16000),
        RATE_22050(22050),
        RATE_24000(24000),
        RATE_44100(44100),
        RATE_48000(48000),
        RATE_88200(88200),
        RATE_96000(96000);

        final int value;
        AudioSampleRate(int value) {
            this.value = value;
        }
    }

    /**
     * Each level wraps the matching android.util.Log priority, which systemLogLevel() returns;
     * WARNING maps to Log.WARN. BroadcastSession passes the lowercased constant name, such as
     * "debug", to its native instantiate call.
     */
    public static enum LogLevel {
        DEBUG(android.util.Log.DEBUG),
        INFO(android.util.Log.INFO),
        WARNING(android.util.Log.WARN),
        ERROR(android.util.Log.ERROR);

        private final int systemLogLevel;

        LogLevel(int systemLogLevel) {
            this.systemLogLevel = systemLogLevel;
        }

        public int systemLogLevel() { return systemLogLevel; }
    }

    /**
     * Four public mutable floats; the copy constructor copies all four so the new Vec4 can change
     * independently, and asArray lets setFillColor check every component in one loop.
     */
    public static class Vec4 {
        public Vec4(Vec4 that) {
            x = that.x;
            y = that.y;
            z = that.z;
            w = that.w;
        }
        public Vec4(float x, float y, float z, float w) {
            this.x = x;
            this.y = y;
            this.z = z;
            this.w = w;
        }
        public float x;
        public float y;
        public float z;
        public float w;
        private float[] asArray() {
            return new float[] { x, y, z, w };
        }
        /**
         * Compares components with ==, so only exactly matching floats are equal: a NaN component
         * never matches, and 0.0f matches -0.0f. The getClass test makes a subclass instance
         * unequal to a plain Vec4.
         */
        @Override
        public boolean equals(final Object obj) {
            if (obj == null || getClass() != obj.getClass()) return false;
            if (obj == this) return true;
            Vec4 that = (Vec4)obj;
            return x == that.x && y == that.y && z == that.z && w == that.w;
        }
    }

    /**
     * Two-float counterpart of Vec4, used for sizes and positions; its equals follows the same
     * exact-float and same-class rules.
     */
    public static class Vec2 {
        public Vec2(Vec2 that) {
            x = that.x;
            y = that.y;
        }
        public Vec2(float x, float y) {
            this.x = x;
            this.y = y;
        }
        public float x;
        public float y;
        private float[] asArray() {
            return new float[] { x, y };
        }
        @Override
        public boolean equals(final Object obj) {
            if (obj == null || getClass() != obj.getClass()) return false;
            if (obj == this) return true;
            Vec2 that = (Vec2)obj;
            return x == that.x && y == that.y;
        }
    }

    /**
     * Defaults are bitrate 96000, 2 channels, AAC, RATE_48000 and compression off. Only bitrate
     * and channels have public accessors; codec, sample rate and the compression flag are read and
     * written through private methods reachable only inside BroadcastConfiguration.
     */
    public static class Audio {
        private static final int MIN_BITRATE = 64000;
        private static final int MAX_BITRATE = 160000;

        public Audio(Audio that) {
            bitrate = that.bitrate;
            channels = that.channels;
            codec = that.codec;
            sampleRate = that.sampleRate;
        }

        public Audio() {
        }

        private int bitrate = 96000;
        private int channels = 2;
        private AudioCodec codec = AudioCodec.AAC;
        private AudioSampleRate sampleRate = AudioSampleRate.RATE_48000;
        private boolean enableCompression = false;

        private AudioCodec getCodec() {
            return codec;
        }

        private void setCodec(AudioCodec codec) {
            this.codec = codec;
        }

        private boolean getEnableCompression() {
            return enableCompression;
        }

        private void setEnableCompression(boolean enableCompression) {
            this.enableCompression = enableCompression;
        }

        private AudioSampleRate getSampleRate() {
            return sampleRate;
        }

        private void setSampleRate(AudioSampleRate sampleRate) {
            this.sampleRate = sampleRate;
        }

        public int getBitrate() {
            return bitrate;
        }

        /**
         * Both bounds are inclusive: 64000 and 160000 are accepted, while 63999 or 160001 throw
         * and the stored bitrate stays as it was.
         */
        public void setBitrate(int bitrate) {
            if(bitrate < MIN_BITRATE || bitrate > MAX_BITRATE) {
                throw new IllegalArgumentException("Audio bitrate must be between 64,000 and 160,000");
            }
            this.bitrate = bitrate;
        }

        public int getChannels() {
            return channels;
        }

        /**
         * Only 1 or 2 pass; 0 or 3 throw.
         */
        public void setChannels(int channels) {
            if(channels > 2 || channels < 1) {
                throw new IllegalArgumentException("Audio channels must be 1 or 2");
            }
            this.channels = channels;
        }
    }

    /**
     * All three bitrate setters use the inclusive range 100,000 to 8,500,000, and the defaults
     * (min 300,000, initial 2,100,000, max 6,000,000) lie inside it. Each setter checks its value
     * only against that fixed range, not against the other two bitrates.
     */
    public static class Video {
        private static final int MIN_BITRATE = 100000;
        private static final int MAX_BITRATE = 8500000;

        /**
         * The size is deep-copied; enableTransparency and autoBitrateProfile are copied as well.
         */
        public Video(Video that) {
            codec = that.codec;
            initialBitrate = that.initialBitrate;
            keyframeInterval = that.keyframeInterval;
            maxBitrate = that.maxBitrate;
            minBitrate = that.minBitrate;
            size = new Vec2(that.size);
            targetFramerate = that.targetFramerate;
            useAutoBitrate = that.useAutoBitrate;
            useBFrames = that.useBFrames;
            enableTransparency = that.enableTransparency;
            autoBitrateProfile = that.autoBitrateProfile;
        }

        public Video() {
        }

        private VideoCodec codec = VideoCodec.AVC;
        private int initialBitrate = 2100000;
        private float keyframeInterval = 2.0f;
        private int maxBitrate = 6000000;
        private int minBitrate = 300_000;
        /**
         * The default 720 by 1280 passes setSize's limits: both sides lie in 160..1920 and 921,600
         * pixels is under the cap.
         */
        private Vec2 size = new Vec2(720, 1280);
        private int targetFramerate = 30;
        private boolean useBFrames = true;
        private boolean useAutoBitrate = true;
        private boolean enableTransparency = false;
        private AutomaticBitrateProfile autoBitrateProfile = AutomaticBitrateProfile.CONSERVATIVE;

        private VideoCodec getCodec() {
            return codec;
        }

        private void setCodec(VideoCodec codec) {
            this.codec = codec;
        }

        public void enableTransparency(boolean enableTransparency) {
            this.enableTransparency = enableTransparency;
        }

        public AutomaticBitrateProfile getAutoBitrateProfile() {
            return autoBitrateProfile;
        }

        public int getInitialBitrate() {
            return initialBitrate;
        }

        public float getKeyframeInterval() {
            return keyframeInterval;
        }

        public int getMaxBitrate() {
            return maxBitrate;
        }

        public int getMinBitrate() {
            return minBitrate;
        }

        public Vec2 getSize() {
            return size;
        }

        public int getTargetFramerate() {
            return targetFramerate;
        }

        public boolean isTransparencyEnabled() {
            return enableTransparency;
        }

        public boolean isUseAutoBitrate() {
            return useAutoBitrate;
        }

        public boolean isUseBFrames() {
            return useBFrames;
        }

        public void setAutoBitrateProfile(AutomaticBitrateProfile autoBitrateProfile) {
            this.autoBitrateProfile = autoBitrateProfile;
        }

        public void setInitialBitrate(int initialBitrate) {
            if(initialBitrate < MIN_BITRATE || initialBitrate > MAX_BITRATE) {
                throw new IllegalArgumentException("initialBitrate must be between " + MIN_BITRATE + " and " + MAX_BITRATE);
            }
            this.initialBitrate = initialBitrate;
        }

        /**
         * Inclusive float range: 1.0 and 5.0 pass, 0.5 or 5.5 throw.
         */
        public void setKeyframeInterval(float keyframeInterval) {
            if(keyframeInterval < 1 || keyframeInterval > 5) {
                throw new IllegalArgumentException("keyframeInterval must be between 1 and 5");
            }
            this.keyframeInterval = keyframeInterval;
        }

        public void setMaxBitrate(int maxBitrate) {
            if(maxBitrate < MIN_BITRATE || maxBitrate > MAX_BITRATE) {
                throw new IllegalArgumentException("maxBitrate must be between " + MIN_BITRATE + " and " + MAX_BITRATE);
            }
            this.maxBitrate = maxBitrate;
        }

        public void setMinBitrate(int minBitrate) {
            if(minBitrate < MIN_BITRATE || minBitrate > MAX_BITRATE) {
                throw new IllegalArgumentException("minBitrate must be between " + MIN_BITRATE + " and " + MAX_BITRATE);
            }
            this.minBitrate = minBitrate;
        }

        /**
         * Widens both ints to float in a new Vec2 and sends it through the Vec2 overload for
         * checking.
         */
        public void setSize(int x, int y) {
            setSize(new Vec2(x, y));
        }
        public void setSize(Vec2 size) {
            final int MIN_SIZE = 160;
            final int MAX_SIZE = 1920;
            final int MAX_PIXELS = 1920 * 1080;

           // Each side must be in 160..1920 and the product at most 1920*1080 = 2,073,600; 1920 by
           // 1080 passes because the test uses >, while 1920 by 1920 (3,686,400 pixels) throws
           // even though both sides are in range. The given Vec2 is stored by reference.
           if(size.x < MIN_SIZE || size.x > MAX_SIZE ||
               size.y < MIN_SIZE || size.y > MAX_SIZE ||
               size.x * size.y > MAX_PIXELS) {
               throw new IllegalArgumentException("" +
                       "Size width and height must be between " + MIN_SIZE
                       + " and " + MAX_SIZE + ", and total pixels must be fewer than 2,073,600");
            }
            this.size = size;
        }

        /**
         * Inclusive: 10 and 60 are accepted, 9 or 61 throw.
         */
        public void setTargetFramerate(int targetFramerate) {
            final int MIN_FRAMERATE = 10;
            final int MAX_FRAMERATE = 60;
            if (targetFramerate < MIN_FRAMERATE || targetFramerate > MAX_FRAMERATE) {
                throw new IllegalArgumentException("targetFramerate must be between " + MIN_FRAMERATE + " and " + MAX_FRAMERATE);
            }
            this.targetFramerate = targetFramerate;
        }

        public void setUseAutoBitrate(boolean useAutoBitrate) {
            this.useAutoBitrate = useAutoBitrate;
        }

        public void setUseBFrames(boolean useBFrames) {
            this.useBFrames = useBFrames;
        }
    }

    /**
     * The public slots array starts with one default Slot, and canvasAspectMode defaults to FIT.
     */
    public static class Mixer {
        /**
         * Builds a new array and a new Slot per entry, so that.slots and each of its elements must
         * be non-null; adding, removing or editing slots on the copy leaves the source alone.
         */
        public Mixer(Mixer that) {
            slots = new Slot[that.slots.length];
            for(int i = 0; i < that.slots.length; i++) {
                this.slots[i] = new Slot(that.slots[i]);
            }
            canvasAspectMode = that.canvasAspectMode;
        }

        public Mixer() {
        }

        /**
         * Defaults: FIT aspect, all fill-color components 0, gain 1, both canvas-matching flags
         * on, name "default", position (0, 0), CAMERA and MICROPHONE as preferred inputs, size 720
         * by 1280, transparency 0 and zIndex 0.
         */
        public static class Slot {
            /**
             * fillColor, position and size get new Vec objects; the name reference is shared, and
             * String is immutable.
             */
            public Slot(Slot that) {
                aspect = that.aspect;
                fillColor = new Vec4(that.fillColor);
                gain = that.gain;
                matchCanvasAspectMode = that.matchCanvasAspectMode;
                matchCanvasSize = that.matchCanvasSize;
                name = that.name;
                position = new Vec2(that.position);
                preferredVideoInput = that.preferredVideoInput;
                preferredAudioInput = that.preferredAudioInput;
                size = new Vec2(that.size);
                transparency = that.transparency;
                zIndex = that.zIndex;
            }

            public Slot() {
            }

            /**
             * Hands a new default Slot to the builder and returns the builder's result.
             */
            public static Slot with(Builder<Slot> m) { return m.op(new Slot()); }

            /**
             * Passes this Slot itself, not a copy, to the builder.
             */
            public Slot changing(Builder<Slot> n) { return n.op(this); }

            private AspectMode aspect = AspectMode.FIT;
            private Vec4 fillColor = new Vec4(0, 0, 0, 0);
            private float gain = 1.0f;
            private boolean matchCanvasAspectMode = true;
            private boolean matchCanvasSize = true;
            private String name = "default";
            private Vec2 position = new Vec2(0, 0);
            private Device.Descriptor.DeviceType preferredVideoInput = Device.Descriptor.DeviceType.CAMERA;
            private Device.Descriptor.DeviceType preferredAudioInput = Device.Descriptor.DeviceType.MICROPHONE;
            private Vec2 size = new Vec2(720, 1280);
            private float transparency = 0;
            private int zIndex = 0;

            public AspectMode getAspect() {
                return aspect;
            }

            public Vec4 getFillColor() {
                 return fillColor;
            }

            public float getGain() {
                return gain;
            }

            public boolean getMatchCanvasAspectMode() {
                return matchCanvasAspectMode;
            }

            public boolean getMatchCanvasSize() {
                return matchCanvasSize;
            }

            public String getName() {
                return name;
            }

            public Vec2 getPosition() {
            return position;
        }

            public Device.Descriptor.DeviceType getPreferredAudioInput() {
                return preferredAudioInput;
            }

            public Device.Descriptor.DeviceType getPreferredVideoInput() {
                return preferredVideoInput;
            }

            public Vec2 getSize() {
                return size;
            }

            public float getTransparency() {
                return transparency;
            }

            public int getzIndex() {
                return zIndex;
            }

            /**
             * Clearing matchCanvasAspectMode first means an explicit aspect always leaves that
             * flag false; calling setMatchCanvasAspectMode(true) afterwards turns it back on.
             */
            public void setAspect(AspectMode aspect) {
                setMatchCanvasAspectMode(false);
                this.aspect = aspect;
            }

            /**
             * Checks all four components through asArray before assigning, each in 0..1 inclusive:
             * (1, 0.5, 0, 1) is stored, while (1.2, 0, 0, 1) throws and the old color stays.
             */
            public void setFillColor(Vec4 fillColor) {
                for(float n : fillColor.asArray()) {
                    if(n < 0 || n > 1) {
                        throw new IllegalArgumentException("All elements in fillColor must be between 0 and 1");
                    }
                }
                this.fillColor = fillColor;
            }

            /**
             * Inclusive 0..2: 0 and 2 pass, 2.01 throws.
             */
            public void setGain(float gain) {
                if(gain < 0 || gain > 2) {
                    throw new IllegalArgumentException("Gain must be between 0 and 2");
                }
                this.gain = gain;
            }

            public void setMatchCanvasAspectMode(boolean matchCanvasAspectMode) {
                this.matchCanvasAspectMode = matchCanvasAspectMode;
            }

            public void setMatchCanvasSize(boolean matchCanvasSize) {
                this.matchCanvasSize = matchCanvasSize;
            }

            /**
             * Relies on validateSlotName, so null, "" and names over 50 characters throw.
             */
            public void setName(String name) {
                if(!validateSlotName(name)) {
                    throw new IllegalArgumentException("name must be between 1 and 50 characters in length");
                }
                this.name = name;
            }

            /**
             * No range check; the Vec2 is stored by reference.
             */
            public void setPosition(Vec2 position) {
            this.position = position;
        }

            public void setPreferredAudioInput(Device.Descriptor.DeviceType preferredAudioInput) {
                this.preferredAudioInput = preferredAudioInput;
            }

            public void setPreferredVideoInput(Device.Descriptor.DeviceType preferredVideoInput) {
                this.preferredVideoInput = preferredVideoInput;
            }

            /**
             * Clears matchCanvasSize the way setAspect clears its flag; unlike Video.setSize, the
             * Vec2 here has no range check.
             */
            public void setSize(Vec2 size) {
                setMatchCanvasSize(false);
                this.size = size;
            }

            /**
             * Goes through the Vec2 overload, so matchCanvasSize is cleared here too.
             */
            public void setSize(int x, int y) {setSize(new Vec2(x, y)); }

            /**
             * Inclusive 0..1: 0 and 1 pass, 1.5 throws.
             */
            public void setTransparency(float transparency) {
                if(transparency < 0 || transparency > 1) {
                    throw new IllegalArgumentException("transparency must be between 0 and 1");
                }
                this.transparency = transparency;
            }

            public void setzIndex(int zIndex) {
                this.zIndex = zIndex;
            }
        }

        /**
         * with gives the builder a new default Mixer; changing gives it this Mixer itself, unlike
         * BroadcastConfiguration.changing, which works on a copy.
         */
        public static Mixer with(Builder<Mixer> m) { return m.op(new Mixer()); }

        public Mixer changing(Builder<Mixer> n) { return n.op(this); }

        public Slot[] slots = new Slot[] { new Slot() };

        private AspectMode canvasAspectMode = AspectMode.FIT;

        public AspectMode getCanvasAspectMode() {
            return canvasAspectMode;
        }

        public void setCanvasAspectMode(AspectMode canvasAspectMode) {
            this.canvasAspectMode = canvasAspectMode;
        }
    }

    /**
     * Off by default; the copy constructor carries over its single flag.
     */
    public static class AutoReconnect {
        public AutoReconnect(AutoReconnect that) {
            enabled = that.enabled;
        }

        public AutoReconnect() {
        }

        private boolean enabled = false;

        public boolean getEnabled() {
            return enabled;
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }
    }

    /**
     * Rejects null and any string shorter than 1 or longer than 50 as counted by String.length()
     * in UTF-16 units; exactly 50 passes. Slot.setName throws whenever this returns false.
     */
    public static boolean validateSlotName(String slotName) {
        if(slotName == null || slotName.length() < 1 || slotName.length() > 50) {
            return false;
        }

        return true;
    }

    /**
     * Field initializers run first and build default audio, video, mixer and autoReconnect
     * objects, which the body then replaces with copies of that's, so each of those must be
     * non-null. logLevel is copied rather than recomputed from Logging.isVerbose(), and
     * experiments points to the same array as the source.
     */
    public BroadcastConfiguration(BroadcastConfiguration that) {
        audio = new Audio(that.audio);
        video = new Video(that.video);
        mixer = new Mixer(that.mixer);
        autoReconnect = new AutoReconnect(that.autoReconnect);
        logLevel = that.logLevel;
        experiments = that.experiments;
    }

    boolean isStageBroadcaster = false;

    /**
     * The builder receives a fresh default configuration, and its result is returned.
     */
    public static BroadcastConfiguration with(Builder<BroadcastConfiguration> m) { return m.op(new BroadcastConfiguration()); }

    /**
     * Copies this configuration first, so the builder works on the copy and the original keeps its
     * values, apart from the shared experiments array.
     */
    public BroadcastConfiguration changing(Builder<BroadcastConfiguration> n) { return n.op(new BroadcastConfiguration(this)); }

    public Audio audio = new Audio();
    public Video video = new Video();
    public Mixer mixer = new Mixer();
    public AutoReconnect autoReconnect = new AutoReconnect();
    /**
     * Chosen per instance at construction: DEBUG when Logging.isVerbose() returns true, ERROR
     * otherwise.
     */
    public LogLevel logLevel = Logging.isVerbose() ? LogLevel.DEBUG : LogLevel.ERROR;
    public ExperimentData[] getExperiments() {
        return experiments;
    }
    public void setExperiments(ExperimentData[] experiments) {
        this.experiments = experiments;
    }

}
