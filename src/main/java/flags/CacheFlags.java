package flags;

/**
 * Process-wide flag set when the social feed was shown from the offline cache, so a later load
 * knows the list has to be replaced with live data.
 */
public class CacheFlags {

    public static boolean loadedFromCache = false;
}
