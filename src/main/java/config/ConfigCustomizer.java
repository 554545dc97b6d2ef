package config;

import okhttp3.OkHttpClient;

/**
 * Hooks for adjusting a network client while it is being built: the OkHttp builder and the
 * retry options. Both do nothing here; a subclass overrides the one it needs (an added
 * interceptor, no retries...).
 */
public class ConfigCustomizer {

    /**
     * Called with the OkHttp builder before the client is built.
     */
    public void configureHttpClient(OkHttpClient.Builder builder) {
    }

    /**
     * Called with the retry options builder before the options are built.
     */
    public void configureRetryOptions(RetryOptions.Builder builder) {
    }
}
