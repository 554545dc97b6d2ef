// Stand-in for part of the network layer of the live-video broadcast SDK (com.amazonaws:ivs-broadcast),
// which the registry does not serve; this folder is a partial copy.
package com.amazonaws.ivs.broadcast.net;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One HTTP request: url, method, headers, body and timeout. cancel may be called from any thread;
 * readers check isCancelled under lock().
 */
public class Request {
    private final Object lock = new Object();
    final String url;
    final Method method;
    final Map<String, String> headers = new LinkedHashMap<>();
    byte[] body;
    int timeout;
    private boolean cancelled;

    public Request(String url, String method) {
        this.url = url;
        this.method = Method.valueOf(method);
    }

    public void setHeader(String name, String value) {
        headers.put(name, value);
    }

    public void setBody(byte[] body) {
        this.body = body;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    Object lock() {
        return lock;
    }

    public boolean isCancelled() {
        synchronized (lock) {
            return cancelled;
        }
    }

    public void cancel() {
        synchronized (lock) {
            cancelled = true;
        }
    }
}
