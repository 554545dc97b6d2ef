/*
 * Holds one snapshot of transmission figures: bitrates and round-trip time are kept as given, and
 * the quality and network-health ratios are converted to enum levels at construction.
 */
package com.amazonaws.ivs.broadcast;

import android.annotation.SuppressLint;

public class TransmissionStats {
    /**
     * Describes the broadcast quality, derived from a quality ratio.
     */
    public enum BroadcastQuality {
        /**
         * Highest quality level.
         */
        NEAR_MAXIMUM,
        /**
         * High quality.
         */
        HIGH,
        /**
         * Medium quality.
         */
        MEDIUM,
        /**
         * Low quality.
         */
        LOW,
        /**
         * Lowest quality level.
         */
        NEAR_MINIMUM;

        /**
         * Thresholds are strict: 0.8 gives NEAR_MAXIMUM, exactly 0.75 gives HIGH and exactly 0.25
         * gives LOW. Zero, negatives and NaN fall through to NEAR_MINIMUM because every comparison
         * fails, and values above 1 still map to NEAR_MAXIMUM.
         */
        private static BroadcastQuality of(double bitQuality) {
            if (bitQuality > 0.75) {
                return BroadcastQuality.NEAR_MAXIMUM;
            } else if (bitQuality > 0.5) {
                return BroadcastQuality.HIGH;
            } else if (bitQuality > 0.25) {
                return BroadcastQuality.MEDIUM;
            } else if (bitQuality > 0) {
                return BroadcastQuality.LOW;
            } else {
                return BroadcastQuality.NEAR_MINIMUM;
            }
        }
    }

    /**
     * Describes the network status, derived from a health ratio.
     */
    public enum NetworkHealth {
        /**
         * Excellent network health.
         */
        EXCELLENT,
        /**
         * High network health.
         */
        HIGH,
        /**
         * Medium network health.
         */
        MEDIUM,
        /**
         * Low network health.
         */
        LOW,
        /**
         * Bad network health.
         */
        BAD;

        /**
         * Uses the same bands as BroadcastQuality.of: 0.6 gives HIGH, 0.1 gives LOW, and 0,
         * negatives or NaN give BAD.
         */
        private static NetworkHealth of(double networkHealth) {
            if (networkHealth > 0.75) {
                return NetworkHealth.EXCELLENT;
            } else if (networkHealth > 0.5) {
                return NetworkHealth.HIGH;
            } else if (networkHealth > 0.25) {
                return NetworkHealth.MEDIUM;
            } else if (networkHealth > 0) {
                return NetworkHealth.LOW;
            } else {
                return NetworkHealth.BAD;
            }
        }
    }

    /**
     * Measured bitrate.
     */
    public final double measuredBitrate;
    /**
     * Recommended bitrate.
     */
    public final double recommendedBitrate;
    /**
     * Round-trip time (RTT).
     */
    public final double roundTripTime;
    public final BroadcastQuality broadcastQuality;
    public final NetworkHealth networkHealth;

    /**
     * The last two arguments are raw ratios, not levels; they are banded into enums below and the
     * ratios themselves are not kept.
     */
    public TransmissionStats(double measuredBitrate, double recommendedBitrate, double roundTripTime, double broadcastQuality, double networkHealth) {
        this.measuredBitrate = measuredBitrate;
        this.recommendedBitrate = recommendedBitrate;
        this.roundTripTime = roundTripTime;
        this.broadcastQuality = BroadcastQuality.of(broadcastQuality);
        this.networkHealth = NetworkHealth.of(networkHealth);
    }

    @SuppressLint("DefaultLocale")
    @Override
    public String toString() {
        // String.format uses the default locale, so the %f values, printed with six decimals, may
        // use a comma separator in some locales.
        return String.format("Transmission statistics: measuredBitrate=%f;recommendedBitrate=%f;roundTripTime=%f;broadcastQuality=%s;networkHealth=%s", measuredBitrate, recommendedBitrate, roundTripTime, broadcastQuality.toString(), networkHealth.toString());
    }
}
