/*
 * Contract for objects that own a replaceable ListenerHolder and can cancel it.
 */
package app.location2;

import apicall.ListenerHolder;

public interface ListenerHolderOwner
{
    void cancel();

    ListenerHolder getHolder();

    void setHolder(ListenerHolder holder);
}
