package backend.routes;

import backend.Router;
import backend.Routes;

/** Routes of the social feed and recognitions (jobs 11 and 12). */
public final class SocialRoutes implements Routes {

    @Override
    public void register(Router router) {
    }
}
