package com.cybenex.hechat.activities

import config.ConfigCustomizer

import okhttp3.OkHttpClient
import okhttp3.Interceptor

/**
 * Adds the given interceptor to every OkHttpClient built with this customizer.
 */
class BuilderInterceptorConfig(private val interceptor: Interceptor) : ConfigCustomizer() {
    override fun configureHttpClient(builder: OkHttpClient.Builder) {
        builder.addInterceptor(interceptor)
    }
}
