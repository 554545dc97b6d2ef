/*
 * Builds and caches the Retrofit instances the app uses to reach its backend, each over its own
 * OkHttp client with its own timeouts, header scheme and token refresh setting. The constructor
 * copies the path segments into static fields and prepares one client builder per header scheme.
 * Each getter then lazily creates its Retrofit from the base URL plus a segment, an RxJava 3 call
 * adapter, a converter and one of those builders. All state is static, so every instance shares
 * it, and clearClients drops the cached instance and most Retrofits so the next getters rebuild
 * them.
 */
package app.upload;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.GsonBuilder;
import com.cybenex.network.processapi.PostProcessingEnabler;
import com.cybenex.preferences.NewPreferenceHelper;

import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class ApiClient {
    /**
     * Read once when the class loads, unlike the segments, which are copied again on every
     * constructor run.
     */
    public static final String baseUrl = NewPreferenceHelper.baseUrl;
    public static String apiSegment;
    public static String webSegment;
    public static GsonBuilder gson;
    public static ApiClient instance;
    /**
     * Each is null until its getter first runs and is reused after that; clearClients resets all
     * of these except rootRetrofit.
     */
    public static Retrofit apiRetrofit, apiRetrofitSecondary, webRetrofit, rootRetrofit, appRetrofit, appRetrofitFv;
    public static Retrofit rootRetrofitAlt;
    public static HttpLoggingInterceptor loggingInterceptor;
    public static OkHttpClient.Builder appClientBuilder;
    public static OkHttpClient.Builder redirectClientBuilder;
    public static OkHttpClient.Builder webClientBuilder;
    public static OkHttpClient.Builder tenantClientBuilder;
    public static OkHttpClient.Builder sessionClientBuilder;
    public static OkHttpClient.Builder secureClientBuilder;
    public static OkHttpClient.Builder keyClientBuilder;

    /**
     * Each run overwrites every static field, so the builders and segments replace those of any
     * older instance for all callers. The cached Retrofits are left alone, so constructing alone
     * does not change URLs already built.
     */
    public ApiClient() {
        apiSegment = NewPreferenceHelper.apiSegment;
        webSegment = NewPreferenceHelper.webSegment;
        loggingInterceptor = new HttpLoggingInterceptor();
        // Level NONE makes the shared logging interceptor a pass-through; raising it here affects
        // every client at once, since each builder adds this same object.
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.NONE);
        appClientBuilder = new OkHttpClient.Builder();
        webClientBuilder = new OkHttpClient.Builder();

        // App client: 30-second connect and read timeouts, auth headers plus device headers, and
        // the token authenticator so a 401 triggers a refresh and retry. The header interceptor
        // runs before logging, so any logged request would show the added headers.
        appClientBuilder.connectTimeout(30, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS)
                .addInterceptor(chain -> addAppHeaders(chain)).addInterceptor(loggingInterceptor).authenticator(TokenAuthenticator.getInstance()).build();
        // Three-minute connect, read and write timeouts; only the request header map is added, but
        // 401 responses still go through the authenticator.
        webClientBuilder.connectTimeout(3, TimeUnit.MINUTES).readTimeout(3, TimeUnit.MINUTES).writeTimeout(3, TimeUnit.MINUTES)
                .addInterceptor(chain -> addHeaders(chain)).addInterceptor(loggingInterceptor).authenticator(TokenAuthenticator.getInstance()).build();

        tenantClientBuilder = new OkHttpClient.Builder();
        // No authenticator on this client, so a 401 is returned to the caller without a refresh;
        // the same holds for the session and secure clients below.
        tenantClientBuilder.connectTimeout(30, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS)
                .addInterceptor(chain -> addTenantAndHeaders(chain)).addInterceptor(loggingInterceptor).build();

        sessionClientBuilder = new OkHttpClient.Builder();
        sessionClientBuilder.connectTimeout(30, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS)
                .addInterceptor(chain -> addRequestHeaders(chain)).addInterceptor(loggingInterceptor).build();

        secureClientBuilder = new OkHttpClient.Builder();
        secureClientBuilder.connectTimeout(30, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS)
                .addInterceptor(chain -> addSessionHeaders(chain)).addInterceptor(loggingInterceptor).build();

        keyClientBuilder = new OkHttpClient.Builder();
        // Five-minute timeouts for each phase, the longest of these clients, with token refresh on
        // 401.
        keyClientBuilder.connectTimeout(5, TimeUnit.MINUTES).readTimeout(5, TimeUnit.MINUTES).writeTimeout(5, TimeUnit.MINUTES)
                .addInterceptor(chain -> addKeyHeaders(chain)).addInterceptor(loggingInterceptor).authenticator(TokenAuthenticator.getInstance()).build();

        redirectClientBuilder = new OkHttpClient.Builder();
        // Redirects are not followed, so a 3xx comes back to the caller as the response itself;
        // the interceptor only prints its Location. No auth or request headers are added on this
        // client.
        redirectClientBuilder.connectTimeout(30, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS).followRedirects(false)
                .addInterceptor(new RedirectLoggingInterceptor()).addInterceptor(loggingInterceptor).build();

        // Kept as a builder so each getter creates its own Gson from it, with this factory
        // registered in every one.
        gson = new GsonBuilder().registerTypeAdapterFactory(new PostProcessingEnabler());
    }

    /**
     * Creates the shared instance on first call; after clearClients the next call runs the
     * constructor again and rebuilds every client builder.
     */
    public static ApiClient getInstance() {
        if (instance == null)
            instance = new ApiClient();
        return instance;
    }

    /**
     * Copies the request and adds each auth header whose value is neither null nor empty, then the
     * user agent, OS release and app version. addHeader appends rather than replaces, so a name
     * already on the request ends up with two values.
     */
    @NonNull
    public static Response addAppHeaders(@NonNull Interceptor.Chain chain) throws IOException {
        Request.Builder builder = chain.request().newBuilder();
        for (Map.Entry<String, String> entry : RequestHeaders.getAuthHeaders()
                .entrySet()) {
            if (!TextUtils.isEmpty(entry.getValue()))
                builder.addHeader(entry.getKey(), entry.getValue());
        }
        builder.addHeader("User-Agent", RequestHeaders.getUserAgent());
        builder.addHeader("osVersion", Build.VERSION.RELEASE);
        builder.addHeader("appVersion", RequestHeaders.getAppVersion());
        return chain.proceed(builder.build());
    }

    /**
     * Same pattern as addAppHeaders, but only the request header map is used and no device headers
     * are added.
     */
    @NonNull
    public static Response addHeaders(@NonNull Interceptor.Chain chain) throws IOException {
        Request.Builder builder = chain.request().newBuilder();
        for (Map.Entry<String, String> entry : RequestHeaders.getRequestHeaders()
                .entrySet()) {
            if (!TextUtils.isEmpty(entry.getValue()))
                builder.addHeader(entry.getKey(), entry.getValue());
        }
        return chain.proceed(builder.build());
    }

    /**
     * From the auth map only the entry named tenant, in any letter case, is taken; then every
     * non-empty request header follows. If both maps carry a tenant entry, the request gets both
     * values.
     */
    @NonNull
    public static Response addTenantAndHeaders(@NonNull Interceptor.Chain chain) throws IOException {
        Request.Builder builder = chain.request().newBuilder();
        for (Map.Entry<String, String> entry : RequestHeaders.getAuthHeaders()
                .entrySet()) {
            if (entry.getKey().equalsIgnoreCase("tenant") && !TextUtils.isEmpty(entry.getValue()))
                builder.addHeader(entry.getKey(), entry.getValue());
        }

        for (Map.Entry<String, String> entry : RequestHeaders.getRequestHeaders()
                .entrySet()) {
            if (!TextUtils.isEmpty(entry.getValue()))
                builder.addHeader(entry.getKey(), entry.getValue());
        }
        return chain.proceed(builder.build());
    }

    /**
     * Adds the non-empty request headers; addSessionHeaders and addKeyHeaders do the same, so a
     * change to one method does not reach the other two.
     */
    @NonNull
    public static Response addRequestHeaders(@NonNull Interceptor.Chain chain) throws IOException {
        Request.Builder builder = chain.request().newBuilder();
        for (Map.Entry<String, String> entry : RequestHeaders.getRequestHeaders().entrySet()) {
            if (!TextUtils.isEmpty(entry.getValue()))
                builder.addHeader(entry.getKey(), entry.getValue());
        }
        return chain.proceed(builder.build());
    }

    @NonNull
    public static Response addSessionHeaders(@NonNull Interceptor.Chain chain) throws IOException {
        Request.Builder builder = chain.request().newBuilder();
        for (Map.Entry<String, String> entry : RequestHeaders.getRequestHeaders().entrySet()) {
            if (!TextUtils.isEmpty(entry.getValue()))
                builder.addHeader(entry.getKey(), entry.getValue());
        }
        return chain.proceed(builder.build());
    }

    @NonNull
    public static Response addKeyHeaders(@NonNull Interceptor.Chain chain) throws IOException {
        Request.Builder builder = chain.request().newBuilder();
        for (Map.Entry<String, String> entry : RequestHeaders.getRequestHeaders().entrySet()) {
            if (!TextUtils.isEmpty(entry.getValue()))
                builder.addHeader(entry.getKey(), entry.getValue());
        }
        return chain.proceed(builder.build());
    }

    /**
     * The next getInstance and getters rebuild with the current segments. rootRetrofit and
     * rootRetrofitAlt keep their cached instances, and the client builders stay until the
     * constructor runs again.
     */
    public static void clearClients() {
        instance = null;
        appRetrofit = null;
        webRetrofit = null;
        apiRetrofitSecondary = null;
        apiRetrofit = null;
        appRetrofitFv = null;
    }

    /**
     * Built over the tenant client, so calls carry the tenant header without token refresh; the
     * builder's build() runs only when the cache is empty.
     */
    public Retrofit getApiRetrofit() {
        if (apiRetrofit == null) {
            apiRetrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl + apiSegment + "/api/") // baseUrl
                    .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create(gson.create())) // gson converter
                    .client(tenantClientBuilder.build())
                    .build();
        }
        return apiRetrofit;
    }

    /**
     * Uses the five-minute key client and the web segment as its base path instead of the api one.
     */
    public Retrofit getWebRetrofit() {
        if (webRetrofit == null) {
            webRetrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl + webSegment + "/") // baseUrl
                    .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create(gson.create())) // gson converter
                    .client(keyClientBuilder.build())
                    .build();
        }
        return webRetrofit;
    }

    /**
     * Same /app/ base as getAppRetrofit, but bodies are read as plain strings or primitives
     * through the scalars converter, over the client that does not follow redirects.
     */
    public Retrofit getAppRetrofitWithFv() {
        if (appRetrofitFv == null) {
            appRetrofitFv = new Retrofit.Builder()
                    .baseUrl(baseUrl + apiSegment + "/app/") // baseUrl
                    .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .client(redirectClientBuilder.build())
                    .build();
        }
        return appRetrofitFv;
    }

    /**
     * Same base URL as getApiRetrofit, but over the session client, which takes no tenant entry
     * from the auth map.
     */
    public Retrofit getApiRetrofitSecondary() {
        if (apiRetrofitSecondary == null) {
            apiRetrofitSecondary = new Retrofit.Builder()
                    .baseUrl(baseUrl + apiSegment + "/api/") // baseUrl
                    .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create(gson.create())) // gson converter
                    .client(sessionClientBuilder.build())
                    .build();
        }
        return apiRetrofitSecondary;
    }

    /**
     * The JSON client for /app/ paths whose requests carry the auth headers.
     */
    public Retrofit getAppRetrofit() {
        if (appRetrofit == null) {
            appRetrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl + apiSegment + "/app/") // baseUrl
                    .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create(gson.create())) // gson converter
                    .client(appClientBuilder.build())
                    .build();
        }
        return appRetrofit;
    }

    /**
     * Retrofit rejects a base URL whose path does not end in '/', so baseUrl plus apiSegment must
     * end with one for this getter to succeed.
     */
    public Retrofit getRootRetrofit() {
        if (rootRetrofit == null) {
            rootRetrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl + apiSegment) // baseUrl
                    .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create(gson.create())) // gson
                    .client(webClientBuilder.build())
                    .callbackExecutor(new Handler(Looper.getMainLooper())::post) // callbacks on the main thread, as on a device
                    .build();
        }
        return rootRetrofit;
    }

    /**
     * Same base URL as getRootRetrofit, but over the secure client, with Retrofit's default
     * callback executor and no token refresh.
     */
    public Retrofit getRootRetrofitAlt() {
        if (rootRetrofitAlt == null) {
            rootRetrofitAlt = new Retrofit.Builder()
                    .baseUrl(baseUrl + apiSegment) // baseUrl
                    .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create(gson.create())) // gson converter
                    .client(secureClientBuilder.build())
                    .build();
        }
        return rootRetrofitAlt;
    }

    /**
     * Passes every request through unchanged and only prints the Location header of redirect
     * responses to standard output.
     */
    public static class RedirectLoggingInterceptor implements Interceptor {
        @Override
        public Response intercept(@NonNull Interceptor.Chain chain) throws IOException {
            Response response = chain.proceed(chain.request());

            if (response.isRedirect()) {
                String redirectUrl = response.header("Location");
                if (redirectUrl != null) {
                    System.out.println("Redirected URL: " + redirectUrl);
                }
            }

            return response;
        }
    }

}
