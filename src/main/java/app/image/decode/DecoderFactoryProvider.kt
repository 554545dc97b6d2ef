/*
 * Builds a PlatformBitmapFactory from Fresco's ArtBitmapFactory, taking bitmaps from the pool
 * factory's bitmap pool and wrapping them through the given closeable reference factory.
 */
package app.image.decode

import com.facebook.imagepipeline.bitmaps.ArtBitmapFactory
import com.facebook.imagepipeline.bitmaps.PlatformBitmapFactory
import com.facebook.imagepipeline.core.CloseableReferenceFactory
import com.facebook.imagepipeline.memory.PoolFactory
import com.facebook.imagepipeline.platform.PlatformDecoder

object DecoderFactoryProvider {

    @JvmStatic
    fun create(
        poolFactory: PoolFactory,
        platformDecoder: PlatformDecoder,
        closeableReferenceFactory: CloseableReferenceFactory,
    ): PlatformBitmapFactory = ArtBitmapFactory(
        poolFactory.bitmapPool,
        closeableReferenceFactory
    )
}
