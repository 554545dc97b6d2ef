/*
 * Hands out the bundled Noto Sans semibold and regular typefaces through one shared instance; each
 * call builds a new Typeface from the app's assets, and nothing is cached.
 */
package clicks;

import android.content.Context;
import android.graphics.Typeface;

/**
 * Used to create and access fonts from the assets folder
 */

public class FontLoader {
    public static FontLoader instance = null;

    public static FontLoader getInstance(){
        if(instance == null){
            instance = new FontLoader();
        }

        return instance;
    }

    public Typeface loadSemiBoldFont(Context context){
        return Typeface.createFromAsset(context.getAssets(), "fonts/notosans_semibold.ttf");
    }

    public Typeface loadRegularFont(Context context){
        return Typeface.createFromAsset(context.getAssets(), "fonts/notosans_regular.ttf");
    }
}
