package app.media3;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.media.MediaMuxer;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.HashMap;

/**
 * Copies chosen tracks of a video file into a new MP4 file with MediaExtractor and MediaMuxer,
 * without re-encoding. MuteVideoTask uses it to write a video without its audio track.
 */
public class VideoTranscoder {

    /** Sample buffer size used when no track states its largest sample. */
    private static final int DEFAULT_BUFFER_SIZE = 1024 * 1024;

    /**
     * Writes the audio and/or video tracks of srcPath to dstPath. startMs and endMs trim the copy;
     * a value of 0 or less means from the start and to the end. The rotation of the source is kept.
     */
    public void transcode(String srcPath, String dstPath, int startMs, int endMs,
                          boolean useAudio, boolean useVideo) throws IOException {
        MediaExtractor extractor = new MediaExtractor();
        MediaMuxer muxer = null;
        try {
            extractor.setDataSource(srcPath);
            int trackCount = extractor.getTrackCount();
            muxer = new MediaMuxer(dstPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);

            // Source track index -> muxer track index, for the tracks that are copied.
            HashMap<Integer, Integer> indexMap = new HashMap<>(trackCount);
            int bufferSize = -1;
            for (int i = 0; i < trackCount; i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                String mime = format.getString(MediaFormat.KEY_MIME);
                boolean selected = mime != null
                        && ((mime.startsWith("audio/") && useAudio) || (mime.startsWith("video/") && useVideo));
                if (selected) {
                    extractor.selectTrack(i);
                    indexMap.put(i, muxer.addTrack(format));
                    if (format.containsKey(MediaFormat.KEY_MAX_INPUT_SIZE)) {
                        bufferSize = Math.max(bufferSize, format.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE));
                    }
                }
            }
            if (bufferSize < 0) {
                bufferSize = DEFAULT_BUFFER_SIZE;
            }

            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(srcPath);
                String degrees = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
                if (degrees != null) {
                    muxer.setOrientationHint(Integer.parseInt(degrees));
                }
            } finally {
                retriever.release();
            }

            if (startMs > 0) {
                extractor.seekTo(startMs * 1000L, MediaExtractor.SEEK_TO_CLOSEST_SYNC);
            }

            ByteBuffer buffer = ByteBuffer.allocate(bufferSize);
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            muxer.start();
            while (true) {
                info.offset = 0;
                info.size = extractor.readSampleData(buffer, 0);
                if (info.size < 0) {
                    break;
                }
                info.presentationTimeUs = extractor.getSampleTime();
                if (endMs > 0 && info.presentationTimeUs > endMs * 1000L) {
                    break;
                }
                // MediaExtractor's SAMPLE_FLAG_SYNC has the value of MediaCodec's key-frame flag.
                info.flags = extractor.getSampleFlags();
                muxer.writeSampleData(indexMap.get(extractor.getSampleTrackIndex()), buffer, info);
                extractor.advance();
            }
            muxer.stop();
        } finally {
            if (muxer != null) {
                muxer.release();
            }
            extractor.release();
        }
    }
}
