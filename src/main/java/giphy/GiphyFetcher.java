package giphy;

import com.giphy.sdk.core.network.api.GPHApiClient;
import com.giphy.sdk.core.network.response.MediaResponse;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Looks up one GIF by its id on the GIF service. The service key is set once through
 * setApiKey (the key the screens pass to Giphy.configure); the result comes back on the
 * client's callback thread.
 */
public final class GiphyFetcher {

    private static String apiKey = "";
    private static GPHApiClient client;

    private GiphyFetcher() {
    }

    public static synchronized void setApiKey(String key) {
        apiKey = key != null ? key : "";
        client = null;
    }

    private static synchronized GPHApiClient client() {
        if (client == null) {
            client = new GPHApiClient(apiKey);
        }
        return client;
    }

    /**
     * Fetches the GIF with giphyId and hands (response, error) to callback.
     */
    public static void fetch(String giphyId, Function2<? super MediaResponse, ? super Throwable, Unit> callback) {
        client().gifById(giphyId, callback::invoke);
    }
}
