package shadows.media;

import android.media.MediaCodecInfo.CodecCapabilities;
import android.media.MediaCodecInfo.CodecProfileLevel;
import android.media.MediaCrypto;
import android.media.MediaFormat;
import android.view.Surface;

import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;

import java.nio.ByteBuffer;

/**
 * Stands in for a device's H.264 (video/avc) decoder, which the host lacks: listed in the
 * device's codec list (Robolectric's ShadowMediaCodecList) with the profiles and the sizes of a
 * phone's decoder, and run by Robolectric's ShadowMediaCodec. Each coded frame that it is given
 * comes out as a plain frame (YUV 4:2:0) of the size the video was configured with.
 */
public final class AvcDecoder implements ShadowMediaCodec.CodecConfig.Codec {

    private static final String NAME = "c2.android.avc.decoder";
    private static final int MAX_WIDTH = 1280;
    private static final int MAX_HEIGHT = 720;

    private int frameSize;

    /** Lists the decoder on the device, as a phone's codec list holds one. */
    public static void install() {
        MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, MAX_WIDTH, MAX_HEIGHT);
        CodecProfileLevel baseline = new CodecProfileLevel();
        baseline.profile = CodecProfileLevel.AVCProfileBaseline;
        baseline.level = CodecProfileLevel.AVCLevel31;
        CodecProfileLevel main = new CodecProfileLevel();
        main.profile = CodecProfileLevel.AVCProfileMain;
        main.level = CodecProfileLevel.AVCLevel31;
        CodecProfileLevel high = new CodecProfileLevel();
        high.profile = CodecProfileLevel.AVCProfileHigh;
        high.level = CodecProfileLevel.AVCLevel31;
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder()
                .setName(NAME)
                .setIsEncoder(false)
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                        .setMediaFormat(format)
                        .setIsEncoder(false)
                        .setProfileLevels(new CodecProfileLevel[] {baseline, main, high})
                        .setColorFormats(new int[] {CodecCapabilities.COLOR_FormatYUV420Flexible})
                        .build())
                .build());
        ShadowMediaCodec.addDecoder(NAME, new ShadowMediaCodec.CodecConfig(64 * 1024, MAX_WIDTH * MAX_HEIGHT * 3 / 2, new AvcDecoder()));
    }

    @Override
    public void onConfigured(MediaFormat format, Surface surface, MediaCrypto crypto, int flags) {
        frameSize = format.getInteger(MediaFormat.KEY_WIDTH) * format.getInteger(MediaFormat.KEY_HEIGHT) * 3 / 2;
    }

    @Override
    public void process(ByteBuffer in, ByteBuffer out) {
        if (!in.hasRemaining()) {
            return;
        }
        in.position(in.limit());
        // A plain frame: mid-grey luma and neutral chroma.
        int size = Math.min(frameSize, out.remaining());
        for (int i = 0; i < size; i++) {
            out.put((byte) 128);
        }
    }
}
