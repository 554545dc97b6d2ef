package backend.routes;

import backend.Router;
import backend.Routes;

/** Routes of notifications and push (jobs 14 and 15). */
public final class NotificationRoutes implements Routes {

    @Override
    public void register(Router router) {
    }
}
