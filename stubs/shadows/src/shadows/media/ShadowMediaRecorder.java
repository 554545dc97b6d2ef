// Stand-in for the device's microphone, as android.media.MediaRecorder records from it: a
// Robolectric shadow (on the shadows= line of src/test/resources/robolectric.properties), since
// the host has no microphone and no audio encoder. It writes what a phone writes: the recording,
// of the length recorded, to the output file the code sets.
package shadows.media;

import android.media.MediaRecorder;
import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

/**
 * Records from start to stop, by the device's clock (SystemClock), the silence of a quiet room:
 * at stop the output file gets an MPEG-4 file (brand 3gp4 for the 3GPP output format) with one
 * mono AAC-LC track at the sampling rate set (8 kHz, a phone's default, when none is), whose
 * frames of 1024 samples cover the time recorded. A phone's media player reads the length from
 * the file's header; Robolectric's MediaPlayer reads no file, so it is given the length the file
 * holds.
 */
@Implements(MediaRecorder.class)
public class ShadowMediaRecorder extends org.robolectric.shadows.ShadowMediaRecorder {

    /** One AAC-LC frame of silence for one channel: a single channel element with no bands, then the end. */
    private static final byte[] SILENT_FRAME = {0x01, 0x40, 0x20, 0x07};
    private static final int[] SAMPLING_RATES = {96000, 88200, 64000, 48000, 44100, 32000, 24000, 22050, 16000, 12000, 11025, 8000, 7350};

    private long startedAt;

    @Implementation
    @Override
    protected void start() {
        super.start();
        startedAt = SystemClock.elapsedRealtime();
    }

    @Implementation
    @Override
    protected void stop() {
        super.stop();
        int rate = getAudioSamplingRate() > 0 ? getAudioSamplingRate() : 8000;
        long recorded = SystemClock.elapsedRealtime() - startedAt;
        int frames = (int) Math.max(1, (recorded * rate / 1000 + 1023) / 1024);
        try (FileOutputStream out = new FileOutputStream(getOutputPath())) {
            out.write(mp4(rate, frames));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(getOutputPath()),
                new ShadowMediaPlayer.MediaInfo((int) (frames * 1024L * 1000 / rate), 0));
    }

    /** The file: its type, the frames, then the movie box that describes them. */
    private byte[] mp4(int rate, int frames) throws IOException {
        byte[] type = box("ftyp", ascii(getOutputFormat() == MediaRecorder.OutputFormat.THREE_GPP ? "3gp4" : "isom"),
                ints(0), ascii("isom3gp4"));
        ByteArrayOutputStream samples = new ByteArrayOutputStream();
        for (int i = 0; i < frames; i++) {
            samples.write(SILENT_FRAME);
        }
        byte[] data = box("mdat", samples.toByteArray());
        int index = 0;
        while (SAMPLING_RATES[index] != rate) {
            index++;
        }
        // AudioSpecificConfig: object type 2 (AAC-LC), the rate's index, one channel.
        byte[] config = {(byte) (2 << 3 | index >> 1), (byte) ((index & 1) << 7 | 1 << 3)};
        byte[] decoderConfig = descriptor(0x04, new byte[] {0x40, 0x15, 0, 0, 0}, ints(0, 0), descriptor(0x05, config));
        byte[] esds = full("esds", descriptor(0x03, new byte[] {0, 1, 0}, decoderConfig, descriptor(0x06, new byte[] {2})));
        byte[] mp4a = box("mp4a", new byte[6], shorts(1), ints(0, 0), shorts(1, 16, 0, 0), ints(rate << 16), esds);
        long millis = frames * 1024L * 1000 / rate;
        byte[] matrix = ints(0x10000, 0, 0, 0, 0x10000, 0, 0, 0, 0x40000000);
        byte[] table = box("stbl",
                full("stsd", ints(1), mp4a),
                full("stts", ints(1, frames, 1024)),
                full("stsc", ints(1, 1, frames, 1)),
                full("stsz", ints(SILENT_FRAME.length, frames)),
                full("stco", ints(1, type.length + 8)));
        byte[] media = box("mdia",
                full("mdhd", ints(0, 0, rate, frames * 1024), shorts(0x55c4, 0)),
                full("hdlr", ints(0), ascii("soun"), ints(0, 0, 0), ascii("SoundHandler\0")),
                box("minf", full("smhd", ints(0)), box("dinf", full("dref", ints(1), box("url ", ints(1)))), table));
        byte[] track = box("trak",
                full("tkhd", 7, ints(0, 0, 1, 0, (int) millis, 0, 0), shorts(0, 0, 0x100, 0), matrix, ints(0, 0)),
                media);
        byte[] movie = box("moov",
                full("mvhd", ints(0, 0, 1000, (int) millis, 0x10000), shorts(0x100, 0), ints(0, 0), matrix, ints(0, 0, 0, 0, 0, 0, 2)),
                track);
        return concat(type, data, movie);
    }

    private static byte[] box(String name, byte[]... parts) throws IOException {
        byte[] body = concat(parts);
        return concat(ints(8 + body.length), ascii(name), body);
    }

    /** A box with a version (0) and flags. */
    private static byte[] full(String name, byte[]... parts) throws IOException {
        return full(name, 0, parts);
    }

    private static byte[] full(String name, int flags, byte[]... parts) throws IOException {
        return box(name, concat(ints(flags), concat(parts)));
    }

    /** An MPEG-4 descriptor: its tag, its length in one byte, its content. */
    private static byte[] descriptor(int tag, byte[]... parts) throws IOException {
        byte[] body = concat(parts);
        return concat(new byte[] {(byte) tag, (byte) body.length}, body);
    }

    /** Big-endian 32-bit values. */
    private static byte[] ints(int... values) {
        ByteBuffer bytes = ByteBuffer.allocate(4 * values.length);
        for (int value : values) {
            bytes.putInt(value);
        }
        return bytes.array();
    }

    /** Big-endian 16-bit values. */
    private static byte[] shorts(int... values) {
        ByteBuffer bytes = ByteBuffer.allocate(2 * values.length);
        for (int value : values) {
            bytes.putShort((short) value);
        }
        return bytes.array();
    }

    private static byte[] ascii(String text) {
        return text.getBytes(StandardCharsets.US_ASCII);
    }

    private static byte[] concat(byte[]... parts) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        for (byte[] part : parts) {
            bytes.write(part);
        }
        return bytes.toByteArray();
    }
}
