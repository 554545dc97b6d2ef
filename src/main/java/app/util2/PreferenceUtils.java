package app.util2;

import android.content.Context;

import com.cybenex.preferences.NewPreferenceHelper;

/**
 * Small preference reads used by the file helpers.
 */
public class PreferenceUtils {

    /**
     * Returns the stored upload size mode ("upload_size_mode" in the app preferences), 0 when
     * none is stored. Mode 1 limits uploads to 250 MB, any other mode to 500 MB.
     */
    public static int getUploadSizeMode(Context context) {
        return NewPreferenceHelper.getStoredInt(context, "upload_size_mode");
    }
}
