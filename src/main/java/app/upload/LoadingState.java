/*
 * Named loading phases: a general start and completion pair, plus pairs for subscribing to a
 * channel and for fetching its details.
 */
package app.upload;

public enum LoadingState {

    LOADING_STARTED,LOADING_COMPLETED,LOADING_STARTED_SUBSCRIBE_CHANNEL,LOADING_COMPLETED_SUBSCRIBE_CHANNEL,
    LOADING_STARTED_GET_CHANNEL_DETAILS,LOADING_COMPLETED_GET_CHANNEL_DETAILS;

    /**
     * Returns a new array of all six constants in declaration order, the same contents as
     * values().
     */
    public static LoadingState[] allStates() {
        return new LoadingState[]{LOADING_STARTED, LOADING_COMPLETED, LOADING_STARTED_SUBSCRIBE_CHANNEL,
                LOADING_COMPLETED_SUBSCRIBE_CHANNEL, LOADING_STARTED_GET_CHANNEL_DETAILS,
                LOADING_COMPLETED_GET_CHANNEL_DETAILS};
    }
}
