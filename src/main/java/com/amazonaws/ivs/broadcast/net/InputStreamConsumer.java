/*
 * Reads a request's body from a stream obtained from a Provider and passes it in chunks of up to
 * 16 KiB to a ReadCallback. After the last chunk comes one call with zero bytes and done set. Each
 * callback runs while holding the request's lock, and cancellation is checked again inside that
 * lock, so nothing is delivered once the request is cancelled.
 */
package com.amazonaws.ivs.broadcast.net;

import java.io.IOException;
import java.io.InputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;

class InputStreamConsumer implements StreamConsumer {
    private static final int BUFFER_SIZE = 16 * 1024;
    private final Request request;
    private final Provider provider;

    public InputStreamConsumer(Request request, Provider provider) {
        this.request = request;
        this.provider = provider;
    }

    @Override
    public void consume(ReadCallback callback) {
        final int timeout;
        // Reads the timeout under the lock and returns without opening the stream if the request
        // was cancelled first.
        synchronized (request.lock()) {
            if (request.isCancelled()) {
                return;
            }
            timeout = callback.getTimeout();
        }

        IOException exception = null;
        try (InputStream bodyStream = provider.getInputStream(timeout)) {
            // One direct buffer is reused for every chunk, so the callback must finish with its
            // contents before the next read overwrites them.
            ByteBuffer buffer = ByteBuffer.allocateDirect(BUFFER_SIZE);
            byte[] temp = new byte[BUFFER_SIZE];
            boolean done = false;
            while (!done && !request.isCancelled()) {
                final int read = bodyStream.read(temp);
                ((Buffer) buffer).rewind();
                final int bytesConsumed;
                if (read == -1) { // Done
                    bytesConsumed = 0;
                    done = true;
                } else { // Copy bytes to buffer
                    // The buffer was rewound to position 0, so each chunk starts at index 0.
                    // bytesConsumed tells how many bytes are valid, for example 300 after a short
                    // read.
                    buffer.put(temp, 0, read);
                    bytesConsumed = read;
                }
                synchronized (request.lock()) {
                    if (!request.isCancelled()) {
                        callback.onBuffer(buffer, bytesConsumed, done);
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            exception = e;
        }
        // The error is reported only after try-with-resources has closed the stream, and only if
        // the request is still not cancelled.
        if (exception != null) {
            synchronized (request.lock()) {
                if (!request.isCancelled()) {
                    callback.onError(exception);
                }
            }
        }
    }

    /**
     * Opens the body stream, given the timeout that came from the callback.
     */
    public interface Provider {
        InputStream getInputStream(int timeout) throws IOException;
    }
}
