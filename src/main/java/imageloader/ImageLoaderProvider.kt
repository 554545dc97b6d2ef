package imageloader

import android.content.Context
import r9.i_2
import vt.OkHttpClient

object ImageLoaderProvider {

    @JvmStatic
    fun createImageLoader(
        context: Context,
        okHttpClient: OkHttpClient
    ): i_2.a_2 {
        // Every built loader gets an OkHttpFetcherFactory over the passed client, so requests
        // share its settings.
        return i_2.L.i(context)
            .P(OkHttpFetcherFactory(okHttpClient))
    }
}
