// Stand-in for com.giphy.sdk.ui.Giphy of the GIF service's UI kit (com.giphy.sdk:ui), which the
// registry does not serve. The GIF service is an outside service: configuring keeps no key.
package com.giphy.sdk.ui;

import android.content.Context;

/**
 * Entry point of the GIF kit. Callers configure it before showing GIF views; the stand-in talks
 * to no service, so configuring records nothing.
 */
public final class Giphy {
    public static final Giphy INSTANCE = new Giphy();

    private Giphy() {
    }

    /**
     * Accepts the service key and verification flag and keeps neither, since the stand-in fetches
     * nothing.
     */
    public static void configure(Context context, String apiKey, boolean verificationMode) {
    }
}
