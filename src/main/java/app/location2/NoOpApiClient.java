/*
 * Empty implementation of LocationApi that adds no members of its own.
 */
package app.location2;

import location.LocationApi;

public final class NoOpApiClient implements LocationApi {

}
