package com.cybenex.network.processapi;

/**
 * A model that Gson fills through PostProcessingEnabler. postProcess runs once the fields are
 * read, so a model can derive its display values there. The default does nothing.
 */
public interface PostProcessable {

    /**
     * Called after deserialization has finished.
     */
    default void postProcess() {
    }
}
