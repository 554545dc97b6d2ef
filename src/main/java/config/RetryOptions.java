package config;

/**
 * How often a failed request is tried again, built through {@link Builder}.
 */
public class RetryOptions {

    private final int maxRetryCount;

    public RetryOptions(int maxRetryCount) {
        this.maxRetryCount = maxRetryCount;
    }

    /**
     * The number of retries after the first attempt; 0 means a request is sent once.
     */
    public int getMaxRetryCount() {
        return maxRetryCount;
    }

    /**
     * Collects the values of a RetryOptions.
     */
    public static class Builder {
        private int maxRetryCount;

        public Builder setMaxRetryCount(int maxRetryCount) {
            this.maxRetryCount = maxRetryCount;
            return this;
        }

        public RetryOptions build() {
            return new RetryOptions(maxRetryCount);
        }
    }
}
