/*
 * Chooses which HTTP client to build by walking the Implementation enum in declaration order and
 * taking the first entry marked supported in a shared map. The map is filled on the first call.
 * HttpURLConnection is always marked, and OkHttp is marked only when its class can be found.
 */
package com.amazonaws.ivs.broadcast.net;

import android.content.Context;
import android.util.Log;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

public class HttpClientFactory {
    private static final String TAG = "AmazonIVSNet";
    private static final boolean CRONET_ENABLED = false;

    /**
     * Enum-keyed support table shared across threads through a synchronized wrapper. An absent key
     * counts as unsupported.
     */
    private static final Map<Implementation, Boolean> supported = Collections.synchronizedMap(new EnumMap<Implementation, Boolean>(Implementation.class));

    private HttpClientFactory() {
    }

    public static HttpClient create(Context context) {
        Implementation implementation = getHttpImplementation(context);
        Log.i(TAG, "create http client " + implementation.toString().toLowerCase());
        switch (implementation) {
            case CRONET:
                return CronetHttpClient.getInstance(context);
            case OKHTTP:
                return new OkHttpClient();
            default:
                return new HttpUrlConnectionClient();
        }
    }

    private static Implementation getHttpImplementation(Context context) {
        // Returns the first supported implementation
        if (supported.isEmpty()) {
            supported.put(Implementation.HTTP_URL_CONNECTION, true);
            try {
                // Passing false for initialize checks that the class can be found without running
                // its static initializers.
                Class.forName("okhttp3.OkHttpClient", false, HttpClientFactory.class.getClassLoader()); // Make sure optional library exists
                supported.put(Implementation.OKHTTP, true);
            } catch (ClassNotFoundException e) {
                // Ignore
            }
        }
        // Declaration order sets the preference. With OkHttp present, CRONET is absent, so OKHTTP
        // is returned.
        for (Implementation it : Implementation.values()) {
            if (supported.containsKey(it) && supported.get(it)) {
                return it;
            }
        }
        // Reached only if no entry is marked supported.
        return Implementation.HTTP_URL_CONNECTION;
    }

    public enum Implementation {
        CRONET,
        OKHTTP,
        HTTP_URL_CONNECTION
    }
}
