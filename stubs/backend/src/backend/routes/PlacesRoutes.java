package backend.routes;

import backend.Router;
import backend.Routes;

/** Routes of locations, departments, displays and documents (jobs 20 and 21). */
public final class PlacesRoutes implements Routes {

    @Override
    public void register(Router router) {
    }
}
