/*
 * Streams an HTTP response body to a file on a new thread, posting progress to a main-thread
 * Handler, then optionally extracts the file as a zip archive. FileDownloader.start must run
 * first: it creates the Handler that every later callback uses, posts onStarted, and starts the
 * thread running download. download ends with exactly one onCompleted or onFailed; any exception
 * in creating folders, fetching, writing or unzipping deletes the downloaded file and reports
 * failure.
 */
package com.cybenex.network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads one file to a local path on a background thread and, when asked, unzips it. The
 * listener is called on the main thread: onStarted, onProgress in percent, then onCompleted
 * with the unzip folder (or the file path when nothing is unzipped) or onFailed.
 */
public class FileDownloadService {

    /**
     * What to download, where to, and whether and where to unzip it.
     */
    public static class DownloadRequest {
        public final String url;
        public final String path;
        /**
         * Takes effect only when unzipPath is also set; otherwise the file is left as downloaded
         * and its path is reported.
         */
        public boolean unzip;
        /**
         * Consulted only after a successful unzip.
         */
        public boolean deleteAfterUnzip;
        public String unzipPath;

        public DownloadRequest(String url, String path) {
            this.url = url;
            this.path = path;
        }

        public void setUnzip(boolean unzip) {
            this.unzip = unzip;
        }

        public void setDeleteAfterUnzip(boolean deleteAfterUnzip) {
            this.deleteAfterUnzip = deleteAfterUnzip;
        }

        public void setUnzipPath(String unzipPath) {
            this.unzipPath = unzipPath;
        }
    }

    /**
     * Progress of one download, reported on the main thread.
     */
    public interface DownloadListener {
        void onStarted();

        void onProgress(int percentage);

        void onCompleted(String unZippedPath);

        void onFailed();
    }

    /**
     * Runs one DownloadRequest.
     */
    public static class FileDownloader {

        private final DownloadRequest request;
        private final DownloadListener listener;
        /**
         * Set in start; download relies on it, so download only works when reached through start.
         */
        private Handler handler;

        private FileDownloader(DownloadRequest request, DownloadListener listener) {
            this.request = request;
            this.listener = listener;
        }

        public static FileDownloader create(DownloadRequest request, DownloadListener listener) {
            return new FileDownloader(request, listener);
        }

        /**
         * Starts the download on a new thread; callbacks go to the context's main looper.
         */
        public void start(Context context) {
            // Falls back to the process main looper when the context reports none.
            handler = new Handler(context.getMainLooper() != null ? context.getMainLooper() : Looper.getMainLooper());
            // onStarted is queued before the thread exists, so it runs before any progress or
            // completion posted later on the same handler.
            handler.post(listener::onStarted);
            new Thread(this::download).start();
        }

        private void download() {
            File file = new File(request.path);
            try {
                // The mkdirs result is ignored; if the folder can't be made, opening the
                // FileOutputStream throws and the catch reports failure.
                if (file.getParentFile() != null) {
                    file.getParentFile().mkdirs();
                }
                Request httpRequest = new Request.Builder().url(request.url).build();
                try (Response response = new OkHttpClient().newCall(httpRequest).execute()) {
                    ResponseBody body = response.body();
                    // A non-2xx status or missing body becomes an IOException, sending control to
                    // the catch that deletes the file and posts onFailed.
                    if (!response.isSuccessful() || body == null) {
                        throw new IOException("download failed: " + response.code());
                    }
                    // Is -1 when the server sends no length; progress is then never reported, but
                    // the download still completes.
                    long total = body.contentLength();
                    try (InputStream in = new BufferedInputStream(body.byteStream());
                         OutputStream out = new FileOutputStream(file)) {
                        byte[] buffer = new byte[8192];
                        long done = 0;
                        int lastPercent = -1;
                        int read;
                        while ((read = in.read(buffer)) != -1) {
                            out.write(buffer, 0, read);
                            done += read;
                            if (total > 0) {
                                // Long arithmetic avoids int overflow on large files; e.g. 24576
                                // of 200000 bytes gives 2457600 / 200000 = 12. Comparing with
                                // lastPercent posts each whole percent at most once, so at most
                                // 101 progress calls.
                                int percent = (int) (done * 100 / total);
                                if (percent != lastPercent) {
                                    lastPercent = percent;
                                    handler.post(() -> listener.onProgress(percent));
                                }
                            }
                        }
                    }
                }
                String resultPath = request.path;
                if (request.unzip && request.unzipPath != null) {
                    unzip(file, new File(request.unzipPath));
                    if (request.deleteAfterUnzip) {
                        // The delete result is ignored; completion is reported with the unzip
                        // folder either way.
                        file.delete();
                    }
                    resultPath = request.unzipPath;
                }
                // The lambda needs an effectively final copy of resultPath.
                final String completedPath = resultPath;
                handler.post(() -> listener.onCompleted(completedPath));
            } catch (Exception e) {
                // Also runs when unzipping fails after a good download, so the archive itself is
                // removed then too.
                file.delete();
                handler.post(listener::onFailed);
            }
        }

        /**
         * Entries whose path would leave the target folder are skipped.
         */
        private static void unzip(File zipFile, File targetDir) throws IOException {
            targetDir.mkdirs();
            // The trailing separator stops a sibling folder sharing the prefix from matching: with
            // target /data/out the prefix is /data/out/, so an entry ../outx/a resolving to
            // /data/outx/a is skipped.
            String targetPath = targetDir.getCanonicalPath() + File.separator;
            try (ZipInputStream zip = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipFile)))) {
                ZipEntry entry;
                byte[] buffer = new byte[8192];
                while ((entry = zip.getNextEntry()) != null) {
                    File out = new File(targetDir, entry.getName());
                    if (!out.getCanonicalPath().startsWith(targetPath)) {
                        continue;
                    }
                    if (entry.isDirectory()) {
                        out.mkdirs();
                        continue;
                    }
                    if (out.getParentFile() != null) {
                        out.getParentFile().mkdirs();
                    }
                    // An existing file at the same path is overwritten.
                    try (OutputStream os = new FileOutputStream(out)) {
                        int read;
                        // zip.read returns -1 at the end of the current entry, not of the archive,
                        // so each file gets only its own bytes.
                        while ((read = zip.read(buffer)) != -1) {
                            os.write(buffer, 0, read);
                        }
                    }
                }
            }
        }
    }
}
