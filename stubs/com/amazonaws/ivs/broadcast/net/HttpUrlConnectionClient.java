// Stand-in for part of the network layer of the live-video broadcast SDK (com.amazonaws:ivs-broadcast),
// which the registry does not serve; this folder is a partial copy.
package com.amazonaws.ivs.broadcast.net;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * HttpClient on java.net.HttpURLConnection, one background thread per request.
 */
class HttpUrlConnectionClient implements HttpClient {
    private final ExecutorService executor = Executors.newCachedThreadPool();

    @Override
    public void execute(Request request, ResponseCallback callback) {
        executor.execute(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(request.url).openConnection();
                connection.setRequestMethod(request.method.name());
                connection.setConnectTimeout(request.timeout);
                connection.setReadTimeout(request.timeout);
                for (Map.Entry<String, String> header : request.headers.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
                if (request.body != null) {
                    connection.setDoOutput(true);
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(request.body);
                    }
                }
                int status = connection.getResponseCode();
                Map<String, String> headers = new HashMap<>();
                for (Map.Entry<String, List<String>> entry : connection.getHeaderFields().entrySet()) {
                    if (entry.getKey() != null && !entry.getValue().isEmpty()) {
                        headers.put(entry.getKey(), entry.getValue().get(0));
                    }
                }
                StreamConsumer body = new InputStreamConsumer(request, timeout -> {
                    connection.setReadTimeout(timeout);
                    return status >= 400 ? connection.getErrorStream() : connection.getInputStream();
                });
                synchronized (request.lock()) {
                    if (!request.isCancelled()) {
                        callback.onResponse(new Response(status, headers, body));
                    }
                }
            } catch (Exception e) {
                synchronized (request.lock()) {
                    if (!request.isCancelled()) {
                        callback.onError(e);
                    }
                }
            }
        });
    }

    @Override
    public void release() {
        executor.shutdown();
    }
}
