package app.image.decode

import aa.c_2
import r9.a_2
import z9.e0_2

object DecoderFactoryProvider {

    @JvmStatic
    fun create(
        poolFactory: e0_2,
        platformDecoder: c_2,
        closeableReferenceFactory: a_2,
    ): ImageDecoder = PooledBitmapDecoder(
        poolFactory.b(),
        closeableReferenceFactory
    )
}
