package imageloader

import android.content.Context
import com.facebook.imagepipeline.backends.okhttp3.OkHttpNetworkFetcher
import com.facebook.imagepipeline.core.ImagePipelineConfig
import okhttp3.OkHttpClient

object ImageLoaderProvider {

    @JvmStatic
    fun createImageLoader(
        context: Context,
        okHttpClient: OkHttpClient
    ): ImagePipelineConfig.Builder {
        // Every built loader gets an OkHttpNetworkFetcher over the passed client, so requests
        // share its settings.
        return ImagePipelineConfig.newBuilder(context)
            .setNetworkFetcher(OkHttpNetworkFetcher(okHttpClient))
    }
}
