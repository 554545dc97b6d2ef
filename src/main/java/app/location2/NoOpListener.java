/*
 * Empty implementation of LocationListenerApi that adds no members of its own.
 */
package app.location2;

import location.LocationListenerApi;

public final class NoOpListener implements LocationListenerApi {
}
