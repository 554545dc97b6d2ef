package backend.routes;

import backend.Call;
import backend.Reply;
import backend.Router;
import backend.Routes;
import backend.Store;
import backend.Tokens;

import com.google.gson.JsonObject;

/**
 * Routes of the start and the account (jobs 1 to 5): the hub key lookup, the sign-in stand-in
 * (its page and its token endpoint) and the token refresh.
 */
public final class StartRoutes implements Routes {

    @Override
    public void register(Router router) {
        Store store = router.store;
        router.open("GET", "/api/hub/domain", call -> domain(store, call));
        router.open("GET", "/auth/login", call -> Reply.html(loginPage(call.field("tenant"))));
        router.open("POST", "/auth/token", call -> signIn(store, call));
        router.open("POST", "/api/refresh-token", call -> refresh(store, call));
    }

    /** A known key gives its tenant and the sign-in's address; any other the backend's error. */
    private static Reply domain(Store store, Call call) {
        String key = call.field("search") == null ? "" : call.field("search").trim();
        JsonObject hub = store.find("hubs", "key", key);
        if (hub == null) {
            return Reply.error(404, "The organization key " + key + " was not found.");
        }
        JsonObject domain = new JsonObject();
        domain.add("tenantKey", hub.get("tenant"));
        domain.addProperty("authUrl", "https://" + call.header("host") + "/auth/login?tenant=" + hub.get("tenant").getAsString());
        return Reply.data(domain);
    }

    /** The sign-in page: a plain form that posts the email and password to /auth/token. */
    private static String loginPage(String tenant) {
        return "<!DOCTYPE html><html><body><form method=\"post\" action=\"/auth/token\">"
                + "<input type=\"hidden\" name=\"tenant\" value=\"" + tenant + "\">"
                + "<input type=\"email\" name=\"email\"><input type=\"password\" name=\"password\">"
                + "<button type=\"submit\">Sign in</button></form></body></html>";
    }

    /**
     * Checks the email and password against the hub's users and answers the token pair (the JSON
     * that the page hands to the app's postMessage bridge), or the error the page shows.
     */
    private static Reply signIn(Store store, Call call) {
        String email = call.field("email");
        String password = call.field("password");
        JsonObject user = email == null ? null : store.find("users", "email", email.trim());
        if (user == null || !user.get("password").getAsString().equals(password)
                || (call.field("tenant") != null && !user.get("tenant").getAsString().equals(call.field("tenant")))) {
            JsonObject error = new JsonObject();
            error.addProperty("error", "The email or password is not correct.");
            return Reply.json(401, error);
        }
        return Reply.json(200, Tokens.pair(store, user));
    }

    /** A stored refresh token gives a new pair; a used or unknown one is refused. */
    private static Reply refresh(Store store, Call call) {
        JsonObject user = Tokens.redeem(store, call.field("refreshToken"));
        if (user == null) {
            return Reply.error(401, "The refresh token is not valid.");
        }
        return Reply.data(Tokens.pair(store, user));
    }
}
