package app.resources3;

import com.cybenex.app.R;

/**
 * Boolean resource ids, each taken from the R.bool entry of the same name.
 */
public final class BoolResources {

    public static final int isBrandedApp = R.bool.isBrandedApp;
    public static final int showPublicContent = R.bool.showPublicContent;
}
