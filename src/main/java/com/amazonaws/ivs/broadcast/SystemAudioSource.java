/*
 * Captures other apps' playback audio (media, game and unknown usages) through an AudioRecord and
 * feeds it to the native audio source as stereo 48 kHz float PCM. The constructor builds the
 * recorder and sends the format to native code, then starts a dedicated thread that reads
 * fixed-size chunks in a loop. The loop and setRunning share the instance monitor. invalidate
 * clears the running flag and waits up to one second for the thread, then stops and releases the
 * recorder and the projection.
 */
package com.amazonaws.ivs.broadcast;

import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioPlaybackCaptureConfiguration;
import android.media.AudioRecord;

import java.nio.ByteBuffer;

class SystemAudioSource extends AudioSource {
    private final static int SampleRate = 48000;
    private final static int ChannelCount = 2;
    private final static int SampleCount = 960;
    /**
     * 960 frames × 2 channels × 4 bytes per float sample = 7680 bytes, one 20 ms chunk.
     */
    private final static int BufferSize = SampleCount * ChannelCount * 4;
    /**
     * Reads cycle through the direct buffers in order 0, 1, 2, 0, and so on.
     */
    private final static int BufferCount = 3;
    /**
     * Duration of one chunk in microseconds: 960 × 1000000 / 48000 = 20000.
     */
    private final static long BufferTime = (SampleCount * 1000000L) / SampleRate;

    private final Thread recordThread = new Thread(new Runnable() {
        @Override
        public void run() {
            int index = 0;
            ByteBuffer[] buffers = new ByteBuffer[BufferCount];
            for(int i = 0; i < BufferCount; i++) {
                buffers[i] = ByteBuffer.allocateDirect(BufferSize);
            }

            while (true) {
                synchronized (SystemAudioSource.this) {
                    if (!running) {
                        break;
                    }

                    ByteBuffer buffer = buffers[index];
                    int result = record.read(buffer, BufferSize, AudioRecord.READ_BLOCKING);
                    if (result > 0) {
                        appendBuffer(handle, buffer, result, pts);
                    } else if (result == AudioRecord.ERROR_DEAD_OBJECT) {
                        Logging.d("AudioRecord object has completed");
                        break;
                    } else {
                        Logging.e("Audio error " + result);
                    }
                    index = (index + 1) % BufferCount;
                    // pts advances by one chunk duration on every pass, including passes where the
                    // read failed.
                    pts += BufferTime;
                }
            }
        }
    }, "AudioRecorder Thread");

    private MediaProjection projection;
    private AudioRecord record;
    private long pts = 0;
    private boolean running;

    public SystemAudioSource(MediaProjection projection, String tag, long handle) {
        super(tag, handle);
        // Retained here; invalidate releases it and nulls the field, so a second invalidate skips
        // the release.
        this.projection = projection.retain();

        AudioCaptureSupport.initialize();
        AudioPlaybackCaptureConfiguration config = PlaybackCaptureFactory.createBuilder(projection.getProjection())
            .addMatchingUsage(AudioAttributes.USAGE_MEDIA)
            .addMatchingUsage(AudioAttributes.USAGE_GAME)
            .addMatchingUsage(AudioAttributes.USAGE_UNKNOWN)
            .build();

        record = new AudioRecord.Builder()
            .setAudioPlaybackCaptureConfig(config)
            .setBufferSizeInBytes(BufferSize)
            .setAudioFormat(new AudioFormat.Builder()
                .setEncoding(AudioFormat.ENCODING_PCM_FLOAT)
                .setSampleRate(SampleRate)
                .setChannelMask(AudioFormat.CHANNEL_IN_STEREO)
                .build())
            .build();

        // Native code gets the format before recording starts, matching the AudioRecord's 2
        // channels, 48000 Hz and float encoding.
        setConfiguration(handle, ChannelCount, SampleRate, AudioDevice.Format.FLOAT32.ordinal());
        startRecording();
    }

    private synchronized void setRunning(boolean running) {
        this.running = running;
    }

    private void startRecording() {
        record.startRecording();
        // running is set before the thread starts, so the first loop check does not exit
        // immediately.
        setRunning(true);
        recordThread.start();
    }

    @Override
    public Device.Descriptor getDescriptor() {
        // Overrides type and friendly name on the descriptor returned by the superclass.
        Device.Descriptor outgoing = super.getDescriptor();
        outgoing.type = Device.Descriptor.DeviceType.SYSTEM_AUDIO;
        outgoing.friendlyName = "System Audio Source";
        return outgoing;
    }

    @Override
    public void invalidate() {
        setRunning(false);
        try {
            if (recordThread.isAlive()) {
                // Waits at most one second, then proceeds to stop and release the recorder.
                recordThread.join(1000);
            }
        } catch (Exception ex) {
            Logging.e(ex.toString());
        }
        if (record != null) {
            record.stop();
            record.release();
            record = null;
        }
        if (projection != null) {
            projection.release();
            projection = null;
        }
        super.invalidate();
    }
}
