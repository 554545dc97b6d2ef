package com.cybenex.hemediapicker.album.provider;

import android.content.Context;

import androidx.core.content.FileProvider;

/**
 * File provider of the media picker: shares the files that the camera writes (and other picker
 * files) with other apps through content URIs. Declared in the manifest under getAuthority.
 */
public class CameraFileProvider extends FileProvider {

    /**
     * The provider's authority: the application id followed by ".app.file.provider".
     */
    public static String getAuthority(Context context) {
        return context.getPackageName() + ".app.file.provider";
    }
}
