// Stand-in for com.amazonaws.ivs.broadcast.Releasable of the live-video broadcast SDK
// (com.amazonaws:ivs-broadcast), which the registry does not serve; this folder is a partial copy.
package com.amazonaws.ivs.broadcast;

/**
 * An object that holds native resources until release is called.
 */
public interface Releasable {
    void release();
}
