package com.cybenex.hechat.activities

import config.ConfigCustomizer

import network.HttpClient
import okhttp3.Interceptor

/**
 * Adds the given interceptor to every HttpClient built with this customizer.
 */
class BuilderInterceptorConfig(private val interceptor: Interceptor) : ConfigCustomizer() {
    override fun configureHttpClient(builder: HttpClient.Builder) {
        builder.addInterceptor(interceptor)
    }
}
