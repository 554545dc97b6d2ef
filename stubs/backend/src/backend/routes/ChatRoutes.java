package backend.routes;

import backend.Router;
import backend.Routes;

/** Routes of chat (job 13), on the chat host and the API host. */
public final class ChatRoutes implements Routes {

    @Override
    public void register(Router router) {
    }
}
