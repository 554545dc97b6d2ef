/*
 * Keeps one shared Gson built with a PostProcessingEnabler type adapter factory, which
 * ChatFileUploader uses to parse error bodies.
 */
package app.upload;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.cybenex.network.processapi.PostProcessingEnabler;

public class GsonProvider {

    public static GsonBuilder gsonBuilder = new GsonBuilder().registerTypeAdapterFactory(new PostProcessingEnabler());
    public static Gson gson = gsonBuilder.create();

    synchronized public static Gson getGson() {
        return gson;
    }
}
