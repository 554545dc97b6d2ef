package backend.routes;

import backend.Router;
import backend.Routes;

/** Routes of media, live video and the in-app update (jobs 22 to 24). */
public final class MediaRoutes implements Routes {

    @Override
    public void register(Router router) {
    }
}
