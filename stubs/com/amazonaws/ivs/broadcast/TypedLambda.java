// Stand-in for com.amazonaws.ivs.broadcast.TypedLambda of the live-video broadcast SDK
// (com.amazonaws:ivs-broadcast), which the registry does not serve; this folder is a partial copy.
package com.amazonaws.ivs.broadcast;

/**
 * A callback taking one value.
 */
public interface TypedLambda<T> {
    void op(T value);
}
