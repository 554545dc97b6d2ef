// Stand-in for part of the network layer of the live-video broadcast SDK (com.amazonaws:ivs-broadcast),
// which the registry does not serve; this folder is a partial copy.
package com.amazonaws.ivs.broadcast.net;

import java.util.Map;

/**
 * Status and headers of a response; the body is read through read(ReadCallback).
 */
public class Response {
    private final int status;
    private final Map<String, String> headers;
    private final StreamConsumer body;

    Response(int status, Map<String, String> headers, StreamConsumer body) {
        this.status = status;
        this.headers = headers;
        this.body = body;
    }

    public int getStatus() {
        return status;
    }

    public String getHeader(String name) {
        return headers.get(name);
    }

    public void read(ReadCallback callback) {
        body.consume(callback);
    }
}
