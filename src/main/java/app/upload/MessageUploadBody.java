package app.upload;

import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;

import com.cybenex.hechat.new_models.MessageHistory;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import okhttp3.RequestBody;
import okhttp3.MediaType;
import okio.BufferedSink;

public class MessageUploadBody extends RequestBody {

    public MessageHistory message;
    public File file;
    public ResultReceiver receiver;
    public UploadListener listener;

    public MessageUploadBody(MessageHistory message, ResultReceiver receiver, File file, UploadListener listener) {
        super();
        this.receiver = receiver;
        this.message = message;
        this.file = file;
        this.listener = listener;

        // Called from the constructor, so listener must be non-null, and it runs on whatever
        // thread builds the body.
        this.listener.onPrepared();
    }

    @Override
    public MediaType contentType() {
        return MediaType.parse("*/*");
    }

    @Override
    public long contentLength() throws IOException {
        return this.file.length();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        long fileLength = this.file.length();
        byte[] buffer = new byte[2048];
        FileInputStream in = new FileInputStream(this.file);
        try {

            // Counted locally in each writeTo call, so a second write starts again from zero.
            long uploaded = 0;
            Handler handler = new Handler(Looper.getMainLooper());
            for (int read; (read = in.read(buffer)) != -1; ) {
                uploaded += read;
                sink.write(buffer, 0, read);

                // An empty file reads nothing, so no runnable is posted and the listener gets
                // neither progress nor success.
                handler.post(new ChunkProgressRunnable(uploaded, fileLength));

            }
        } finally {
            in.close();
        }
    }

    public class ChunkProgressRunnable implements Runnable {
        public long uploadedBytes;
        public long totalBytes;

        public ChunkProgressRunnable(long uploadedBytes, long totalBytes) {
            this.uploadedBytes = uploadedBytes;
            this.totalBytes = totalBytes;
        }

        @Override
        public void run() {
            try {
                double step = (uploadedBytes / (double) totalBytes) * 100;
                // Integer division throws ArithmeticException when the total is zero
                long finalProgress = (uploadedBytes * 100) / totalBytes;

                // The cast truncates, so 4095 of 4096 bytes (99.97) stays onProgress(99). Only the
                // final chunk reaches onSuccess, which means all bytes went into the sink, not
                // that the server answered.
                if ((int) step == 100) {
                    listener.onSuccess(message, receiver);
                } else {
                    listener.onProgress(message, receiver, (int) step);

                }
            } catch (ArithmeticException arithmeticException) {
                listener.onStart();
                arithmeticException.printStackTrace();
            }
        }
    }

    public interface UploadListener {


        void onStart();

        void onPrepared();

        void onProgress(MessageHistory message, ResultReceiver receiver, int percentage);

        void onSuccess(MessageHistory message, ResultReceiver receiver);
    }
}
