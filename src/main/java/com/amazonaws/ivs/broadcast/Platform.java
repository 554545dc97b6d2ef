/*
 * Static platform helpers for the native broadcast core: they create the HTTP client and network
 * link info, load the native library, and return named raw resources as text. readResource maps a
 * fixed set of names to raw resource ids, reads the resource line by line, and returns null rather
 * than throwing on any failure.
 */
package com.amazonaws.ivs.broadcast;

import android.content.Context;

import com.cybenex.app.R;

import com.amazonaws.ivs.broadcast.net.HttpClient;
import com.amazonaws.ivs.broadcast.net.HttpClientFactory;
import com.amazonaws.ivs.broadcast.net.NetworkLinkInfo;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;

class Platform {
    public static final String LIBRARY_NAME = "broadcastcore";

    public Platform() {}

    public static HttpClient createHttpClient(Context context) {
        return HttpClientFactory.create(context);
    }

    public static NetworkLinkInfo createNetworkLinkInfo(Context context) {
        return new NetworkLinkInfo(context);
    }

    /**
     * A load failure is only logged, so callers get no signal that the native library is absent.
     */
    public static void loadBroadcastLibrary() {
        try {
            System.loadLibrary(Platform.LIBRARY_NAME);
            Logging.d("Found library " + Platform.LIBRARY_NAME);
        } catch (UnsatisfiedLinkError e) {
            Logging.e("Failed to load " + Platform.LIBRARY_NAME, e);
        }
    }

    public static String readResource(Context context, String name) {
        try {
            int resourceId;
            // String switch uses equals. A null name throws NullPointerException here; the catch
            // below handles it, so the method returns null.
            switch (name) {
                case "es2_base":
                    resourceId = R.raw.es2_base;
                    break;

                case "es2_bgra_bgra":
                    resourceId = R.raw.es2_bgra_bgra;
                    break;

                case "es2_bgra_nv12":
                    resourceId = R.raw.es2_bgra_nv12;
                    break;

                case "es2_nv12_nv12":
                    resourceId = R.raw.es2_nv12_nv12;
                    break;

                case "es2_nv12_bgra":
                    resourceId = R.raw.es2_nv12_bgra;
                    break;

                case "es2_rgba_bgra":
                    resourceId = R.raw.es2_rgba_bgra;
                    break;

                case "es2_y420p_bgra":
                    resourceId = R.raw.es2_y420p_bgra;
                    break;

                case "es2_imc4_bgra":
                    resourceId = R.raw.es2_imc4_bgra;
                    break;

                case "es2_y420p_nv12":
                    resourceId = R.raw.es2_y420p_nv12;
                    break;

                case "es3_base":
                    resourceId = R.raw.es3_base;
                    break;

                case "es3_bgra_bgra":
                    resourceId = R.raw.es3_bgra_bgra;
                    break;

                case "es3_bgra_nv12":
                    resourceId = R.raw.es3_bgra_nv12;
                    break;

                case "es3_nv12_nv12":
                    resourceId = R.raw.es3_nv12_nv12;
                    break;

                case "es3_nv12_bgra":
                    resourceId = R.raw.es3_nv12_bgra;
                    break;

                case "es3_rgba_bgra":
                    resourceId = R.raw.es3_rgba_bgra;
                    break;

                case "es3_y420p_bgra":
                    resourceId = R.raw.es3_y420p_bgra;
                    break;

                case "es3_imc4_bgra":
                    resourceId = R.raw.es3_imc4_bgra;
                    break;

                case "es3_y420p_nv12":
                    resourceId = R.raw.es3_y420p_nv12;
                    break;

                // Any name outside the listed set is rejected before a resource is opened.
                default:
                    Logging.e("Read resource error, no resource lookup, name=" + name);
                    return null;
            }
            InputStream stream = context.getResources().openRawResource(resourceId);
            // If available() reports 0, the read is skipped and the method falls through to the
            // final null, so an empty resource yields null, not "".
            if(stream.available() > 0) {
                StringBuilder sb = new StringBuilder();
                // try-with-resources closes the reader and with it the raw stream. Decoding uses
                // the platform default charset.
                try(BufferedReader rd = new BufferedReader(new InputStreamReader(stream, Charset.defaultCharset()))) {
                    String line;
                    while ((line = rd.readLine()) != null) {
                        // readLine strips terminators, so each line is rejoined with "\n" and a
                        // trailing newline is always added; "a\r\nb" becomes "a\nb\n".
                        sb.append(line).append("\n");
                    }
                }
                return sb.toString();
            }
        } catch (Exception ex) {
            // Failures while opening or reading are logged together with the name and turned into
            // null.
            Logging.e("Read resource exception, name=" + name + " : " + ex);
            return null;
        }

        return null;
    }
}
