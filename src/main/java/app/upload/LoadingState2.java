/*
 * Names paired start and completion states for four kinds of loading indicator.
 */
package app.upload;

public enum LoadingState2 {
    LOADING,
    LOADING_COMPLETED,

    SHIMMER_LOADING,
    SHIMMER_LOADING_COMPLETED,

    SURVEY_LOADING,
    SURVEY_LOADING_COMPLETED,

    CIRCULAR_LOADING,
    CIRCULAR_LOADING_COMPLETED,;

    /**
     * Returns a new array in declaration order on each call, so a caller can change it without
     * affecting other callers.
     */
    public static LoadingState2[] getValues() {
        return new LoadingState2[]{
                LOADING,
                LOADING_COMPLETED,

                SHIMMER_LOADING,
                SHIMMER_LOADING_COMPLETED,

                SURVEY_LOADING,
                SURVEY_LOADING_COMPLETED,

                CIRCULAR_LOADING,
                CIRCULAR_LOADING_COMPLETED
        };
    }
}
