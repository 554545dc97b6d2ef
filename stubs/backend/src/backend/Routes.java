package backend;

/** The routes of one part of the app, registered on the router in one place (Router.ROUTES). */
public interface Routes {
    void register(Router router);
}
