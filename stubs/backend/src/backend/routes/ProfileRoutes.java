package backend.routes;

import backend.Router;
import backend.Routes;

/** Routes of profile, settings, rewards and leaderboards (jobs 18 and 19). */
public final class ProfileRoutes implements Routes {

    @Override
    public void register(Router router) {
    }
}
