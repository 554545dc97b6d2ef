/*
 * Configuration customizer that sets the maximum retry count to zero.
 */
package com.cybenex.hechat.activities

import config.ConfigCustomizer
import config.RetryOptions

class ZeroRetryConfig : ConfigCustomizer() {
    override fun configureRetryOptions(builder: RetryOptions.Builder) {
        builder.setMaxRetryCount(0)
    }
}
