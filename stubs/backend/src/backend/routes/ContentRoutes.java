package backend.routes;

import backend.Router;
import backend.Routes;

/** Routes of home, content and comments (jobs 6 to 10). */
public final class ContentRoutes implements Routes {

    @Override
    public void register(Router router) {
    }
}
