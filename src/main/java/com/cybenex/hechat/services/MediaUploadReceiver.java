/*
 * Base ResultReceiver that ignores results; with no Handler, results arrive on the sending thread.
 */
package com.cybenex.hechat.services;

import android.os.Bundle;
import android.os.ResultReceiver;

public class MediaUploadReceiver extends ResultReceiver {

    protected MediaUploadReceiver() {
        super(null);
    }

    @Override
    public void onReceiveResult(int resultCode, Bundle resultData) {
    }
}
