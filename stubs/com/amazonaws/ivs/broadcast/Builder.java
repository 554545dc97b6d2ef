// Stand-in for com.amazonaws.ivs.broadcast.Builder of the live-video broadcast SDK
// (com.amazonaws:ivs-broadcast), which the registry does not serve; this folder is a partial copy.
package com.amazonaws.ivs.broadcast;

/**
 * Changes a configuration object and returns it (BroadcastConfiguration.with / changing).
 */
public interface Builder<T> {
    T op(T value);
}
