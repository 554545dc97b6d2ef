/*
 * Wraps a native handle for one recommended-settings test;
 * BroadcastSession.recommendedVideoSettings creates it and attaches the completion callback right
 * away. onNewResult forwards each Result to that callback, and cancel passes the handle to the
 * native cancelImpl.
 */
package com.amazonaws.ivs.broadcast;

public class BroadcastSessionTest {

    public enum Status {
        CONNECTING,
        TESTING,
        SUCCESS,
        ERROR
    }

    public static class Result {
        public final float progress;
        public final Status status;
        public final BroadcastConfiguration.Video[] recommendations;
        public final BroadcastException exception;

        /**
         * @param recommendations is array of BroadcastConfiguration.Video
         * @param exception is the exception
         */
        public Result(
                float progress,
                Status status,
                BroadcastConfiguration.Video[] recommendations,
                BroadcastException exception
        ) {
            this.progress = progress;
            this.status = status;
            this.recommendations = recommendations;
            this.exception = exception;
        }
    }

    private final long handle;
    private TypedLambda<Result> listener;

    public BroadcastSessionTest(long handle) {
        this.handle = handle;
    }

    public void attachListener(TypedLambda<BroadcastSessionTest.Result> listener) {
        this.listener = listener;
    }

    private native void cancelImpl(long handle);

    public void cancel() {
        cancelImpl(handle);
    }

    /**
     * Reads listener once into a local, so the null check and the call use the same reference; a
     * result arriving before attachListener is dropped.
     */
    public void onNewResult(Result result) {
        final TypedLambda<Result> l = listener;
        if(l != null) {
            l.op(result);
        }
    }
}
