package backend;

import backend.routes.ChatRoutes;
import backend.routes.ContentRoutes;
import backend.routes.MediaRoutes;
import backend.routes.NotificationRoutes;
import backend.routes.PlacesRoutes;
import backend.routes.ProfileRoutes;
import backend.routes.SocialRoutes;
import backend.routes.StartRoutes;
import backend.routes.SurveyRoutes;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds the route of a call by host, method and path, checks the bearer token on the routes that
 * need one (401 when it is missing, wrong or expired) and answers 404 for a path no route has.
 * A path pattern is matched segment by segment; a {name} segment matches any one segment and is
 * handed to the route as a parameter, a trailing * matches the rest of the path.
 */
public final class Router {

    /** The host a route answers on. */
    public enum Host { API, CHAT }

    /** Every part's routes, registered here in one place. */
    static final Routes[] ROUTES = {
            new StartRoutes(), new ContentRoutes(), new SocialRoutes(), new ChatRoutes(),
            new NotificationRoutes(), new SurveyRoutes(), new ProfileRoutes(), new PlacesRoutes(),
            new MediaRoutes(),
    };

    private static final class Route {
        Host host;
        String method;
        String[] segments;
        boolean signedIn;
        Handler handler;
    }

    public final Store store;
    private final List<Route> routes = new ArrayList<>();

    public Router(Store store) {
        this.store = store;
        for (Routes part : ROUTES) {
            part.register(this);
        }
        // A path that a literal route and a {name} route both match goes to the literal one.
        routes.sort(java.util.Comparator.comparingInt(route -> (int) java.util.Arrays.stream(route.segments)
                .filter(segment -> segment.startsWith("{") || segment.equals("*")).count()));
    }

    /** A route of the API host that needs a signed-in user. */
    public void api(String method, String pattern, Handler handler) {
        add(Host.API, method, pattern, true, handler);
    }

    /** A route of the API host that anybody may call (the key lookup, the sign-in). */
    public void open(String method, String pattern, Handler handler) {
        add(Host.API, method, pattern, false, handler);
    }

    /** A route of the chat host that needs a signed-in user. */
    public void chat(String method, String pattern, Handler handler) {
        add(Host.CHAT, method, pattern, true, handler);
    }

    private void add(Host host, String method, String pattern, boolean signedIn, Handler handler) {
        Route route = new Route();
        route.host = host;
        route.method = method;
        route.segments = split(pattern);
        route.signedIn = signedIn;
        route.handler = handler;
        routes.add(route);
    }

    /** Answers a call of the given host. */
    public Reply dispatch(Host host, Call call) {
        String[] path = split(call.path);
        for (Route route : routes) {
            if (route.host != host || !route.method.equalsIgnoreCase(call.method) || !matches(route, path, call)) {
                continue;
            }
            if (route.signedIn) {
                call.user = Tokens.userOf(store, call.header("authorization"));
                if (call.user == null) {
                    return Reply.error(401, "Unauthorized");
                }
            }
            try {
                return route.handler.handle(call);
            } catch (Exception e) {
                e.printStackTrace();
                return Reply.error(500, String.valueOf(e));
            }
        }
        System.out.println("stand-in: no route for " + host + " " + call.method + " " + call.path);
        return Reply.error(404, "No route for " + call.method + " " + call.path);
    }

    private static boolean matches(Route route, String[] path, Call call) {
        String[] pattern = route.segments;
        boolean rest = pattern.length > 0 && pattern[pattern.length - 1].equals("*");
        if (rest ? path.length < pattern.length - 1 : path.length != pattern.length) {
            return false;
        }
        for (int i = 0; i < pattern.length; i++) {
            if (rest && i == pattern.length - 1) {
                break;
            }
            if (pattern[i].startsWith("{") && pattern[i].endsWith("}")) {
                call.params.put(pattern[i].substring(1, pattern[i].length() - 1), path[i]);
            } else if (!pattern[i].equalsIgnoreCase(path[i])) {
                call.params.clear();
                return false;
            }
        }
        return true;
    }

    private static String[] split(String path) {
        String trimmed = path.replaceAll("^/+|/+$", "").replaceAll("/+", "/");
        return trimmed.isEmpty() ? new String[0] : trimmed.split("/");
    }

    /** The user's own row of the store, for the routes: the token's id. */
    public static int userId(Call call) {
        JsonObject user = call.user;
        return user == null ? 0 : user.get("id").getAsInt();
    }
}
