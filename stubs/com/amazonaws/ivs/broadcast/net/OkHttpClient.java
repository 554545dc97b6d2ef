// Stand-in for part of the network layer of the live-video broadcast SDK (com.amazonaws:ivs-broadcast),
// which the registry does not serve; this folder is a partial copy.
package com.amazonaws.ivs.broadcast.net;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.RequestBody;

/**
 * HttpClient on OkHttp.
 */
class OkHttpClient implements HttpClient {
    private final okhttp3.OkHttpClient client = new okhttp3.OkHttpClient();

    @Override
    public void execute(Request request, ResponseCallback callback) {
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder().url(request.url);
        for (Map.Entry<String, String> header : request.headers.entrySet()) {
            builder.addHeader(header.getKey(), header.getValue());
        }
        RequestBody body = request.body != null ? RequestBody.create(request.body) : null;
        builder.method(request.method.name(), body);
        okhttp3.OkHttpClient timed = client.newBuilder()
                .connectTimeout(request.timeout, TimeUnit.MILLISECONDS)
                .readTimeout(request.timeout, TimeUnit.MILLISECONDS)
                .build();
        timed.newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, java.io.IOException e) {
                synchronized (request.lock()) {
                    if (!request.isCancelled()) {
                        callback.onError(e);
                    }
                }
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) {
                Map<String, String> headers = new HashMap<>();
                for (String name : response.headers().names()) {
                    headers.put(name, response.header(name));
                }
                StreamConsumer consumer = new InputStreamConsumer(request, timeout -> response.body().byteStream());
                synchronized (request.lock()) {
                    if (!request.isCancelled()) {
                        callback.onResponse(new Response(response.code(), headers, consumer));
                    }
                }
            }
        });
    }

    @Override
    public void release() {
        client.dispatcher().executorService().shutdown();
    }
}
