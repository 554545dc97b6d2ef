// Stand-in for part of the network layer of the live-video broadcast SDK (com.amazonaws:ivs-broadcast),
// which the registry does not serve; this folder is a partial copy.
package com.amazonaws.ivs.broadcast.net;

import android.content.Context;

/**
 * The Cronet client of the SDK. Cronet is not part of this app (HttpClientFactory never selects
 * it), so requests run on HttpURLConnection.
 */
class CronetHttpClient extends HttpUrlConnectionClient {
    private static CronetHttpClient instance;

    private CronetHttpClient() {
    }

    static synchronized CronetHttpClient getInstance(Context context) {
        if (instance == null) {
            instance = new CronetHttpClient();
        }
        return instance;
    }
}
