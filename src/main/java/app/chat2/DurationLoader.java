/*
 * Reads a media source's duration with MediaMetadataRetriever and hands it to a callback as
 * zero-padded clock text. readDurationAsync queues the work on a single background thread, so
 * requests run one after another and the callback fires on that worker thread. Any failure goes to
 * onError, and the retriever is released in every case.
 */
package app.chat2;

import android.media.MediaMetadataRetriever;
import android.net.Uri;

import java.util.HashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class DurationLoader {
    public final Executor worker = Executors.newSingleThreadExecutor();

    public interface DurationCallback {
        void onDurationReady(String formatted);

        void onError();
    }

    public void readDurationAsync(String dataUrl, DurationCallback cb) {
        worker.execute(() -> readDuration(dataUrl, cb));
    }

    public static void readDuration(String dataUrl, DurationCallback cb) {

        MediaMetadataRetriever r = null;
        try {
            r = new MediaMetadataRetriever();
            r.setDataSource(String.valueOf(Uri.parse(dataUrl)), new HashMap<>());
            String ms = r.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // A missing duration key gives 0 seconds, shown as "00:00"; milliseconds are cut off,
            // so 125999 ms becomes 125 s.
            long sec = (ms != null ? Long.parseLong(ms) : 0) / 1000;
            // Hours appear only from one hour up: 3725 s gives "01:02:05", while 125 s gives
            // "02:05".
            String out = sec >= 3600
                    ? String.format("%02d:%02d:%02d", sec / 3600, (sec % 3600) / 60, sec % 60)
                    : String.format("%02d:%02d", (sec % 3600) / 60, sec % 60);
            cb.onDurationReady(out);
        } catch (Exception e) {
            e.printStackTrace();
            cb.onError();
        } finally {
            if (r != null) {
                try {
                    r.release();
                } catch (Exception ignored) {
                }
            }
        }

    }
}
