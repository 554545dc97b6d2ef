/*
 * Runs BlurUtils.blur on a shared cached thread pool and posts the wrapped result back through a
 * main-looper Handler; each execute call submits one job.
 */
package app.blur;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Blurs a bitmap on a background thread and hands the result to the callback on the main thread.
 */
public class BlurTask {

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    /**
     * Held weakly so a queued job does not keep the context alive; if it has been collected by the
     * time the job runs, the job ends without calling back.
     */
    private final WeakReference<Context> contextRef;
    private final Bitmap bitmap;
    private final BlurOptions options;
    private final BlurCallback callback;

    public BlurTask(Context context, Bitmap bitmap, BlurOptions options, BlurCallback callback) {
        this.contextRef = new WeakReference<>(context);
        this.bitmap = bitmap;
        this.options = options;
        this.callback = callback;
    }

    public void execute() {
        // Bound to the main looper, so done runs on the main thread whatever thread called
        // execute.
        Handler main = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(() -> {
            Context context = contextRef.get();
            if (context == null) {
                return;
            }
            BitmapDrawable drawable = new BitmapDrawable(context.getResources(),
                    BlurUtils.blur(context, bitmap, options));
            // Without a callback the blur still runs, but its result is dropped.
            if (callback != null) {
                main.post(() -> callback.done(drawable));
            }
        });
    }
}
