package backend.routes;

import backend.BackendServer;
import backend.Call;
import backend.HubKeys;
import backend.Reply;
import backend.Router;
import backend.Routes;
import backend.Store;
import backend.Tokens;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Routes of the start and the account: the hub key lookup, the sign-in stand-in
 * (its page and its token endpoint) and the token refresh.
 */
public final class StartRoutes implements Routes {

    @Override
    public void register(Router router) {
        Store store = router.store;
        router.open("GET", "/api/hub/domain", call -> domain(store, call));
        router.open("POST", "/api/update-legacy-appkey", call -> domainOf(store, call.field("hubKey")));
        router.open("POST", "/api/update-legacy-token", call -> migrate(store, call));
        router.open("GET", "/auth/login", call -> Reply.html(loginPage(call.field("tenant"))));
        router.open("POST", "/auth/token", call -> signIn(store, call));
        router.open("POST", "/api/refresh-token", call -> refresh(store, call));
        router.open("GET", "/pub/hub", call -> publicHub(store, call));
        router.open("GET", "/pub/content/posts", call -> publicPosts(store, call));
        router.open("GET", "/pub/tos", call -> publicTerms(store, call));
        router.open("POST", "/support", call -> requestKey(store, call));
        router.api("GET", "/app/hub", call -> setting(store, call, "appHub"));
        router.api("GET", "/app/ui", call -> setting(store, call, "appUi"));
        router.api("GET", "/app/user/apppermission", call -> setting(store, call, "appPermissions"));
        router.api("GET", "/app/hub-language", call -> languages(store, call));
        router.api("GET", "/app/tos", call -> terms(store, call));
        router.api("POST", "/app/tos/{id}", call -> acceptTerms(store, call));
        router.api("GET", "/app/notification/count", call -> counts(store, call));
        router.api("GET", "/api/logout", call -> signOut(store, call));
        router.api("PUT", "/app/user/reset-password", call -> changePassword(store, call));
        router.api("GET", "/app/hub/encryption", call -> {
            JsonObject key = new JsonObject();
            key.addProperty("encryptionPubKey", HubKeys.publicKey());
            return Reply.data(key);
        });
        router.api("GET", "/app/user/edit", call -> Reply.data(editableProfile(store, call.user)));
        router.api("PUT", "/app/user/edit", call -> editProfile(store, call));
        router.api("GET", "/app/country", call -> Reply.data(store.where("countries", row -> call.field("search") == null
                || row.get("name").getAsString().toLowerCase().contains(call.field("search").toLowerCase()))));
        router.api("PATCH", "/app/user/timezone", call -> timezone(store, call));
        router.api("GET", "/app/menu", call -> Reply.data(menus(store)));
        router.api("GET", "/app/menu/badges", call -> Reply.data(badges(store, Router.userId(call))));
    }

    /**
     * The badge of each content menu (news, 5, and events, 2): its id and the count of the
     * published items it lists (of its content type, and of its categories where it names some)
     * that the user has not opened.
     */
    private static JsonArray badges(Store store, int user) {
        JsonArray badges = new JsonArray();
        for (JsonElement element : menus(store)) {
            JsonObject menu = element.getAsJsonObject();
            int menuType = menu.get("appMenuType").getAsInt();
            if (menuType != 5 && menuType != 2) {
                continue;
            }
            List<String> categories = new ArrayList<>();
            if (menu.has("options") && menu.getAsJsonObject("options").has("categoryIds")) {
                menu.getAsJsonObject("options").getAsJsonArray("categoryIds").forEach(id -> categories.add(id.getAsString()));
            }
            int count = 0;
            for (JsonObject row : ContentRoutes.published(store)) {
                if (row.get("type").getAsInt() == (menuType == 2 ? 2 : 1)
                        && (categories.isEmpty() || ContentRoutes.inCategories(row, categories))
                        && !ContentRoutes.holds(row, "viewedBy", user)) {
                    count++;
                }
            }
            JsonObject badge = new JsonObject();
            badge.add("id", menu.get("id"));
            badge.addProperty("count", count);
            badges.add(badge);
        }
        return badges;
    }

    /**
     * The hub's menus: the rows of every part's table named "...Menus" in the seed, in their
     * order.
     */
    private static JsonArray menus(Store store) {
        List<JsonObject> menus = new ArrayList<>();
        for (String table : store.tableNames()) {
            if (table.endsWith("Menus")) {
                menus.addAll(store.table(table));
            }
        }
        menus.sort(Comparator.comparingInt(row -> row.has("order") ? row.get("order").getAsInt() : 0));
        JsonArray array = new JsonArray();
        menus.forEach(array::add);
        return array;
    }

    /**
     * The user as the app's UserData reads it: the row less the sign-in's own fields, with the
     * preferred name under the key UserData gives it.
     */
    public static JsonObject userData(JsonObject row) {
        JsonObject user = row.deepCopy();
        for (String name : new String[]{"password", "tenant", "sub", "isFirstLogin", "preferredName"}) {
            user.remove(name);
        }
        if (row.has("preferredName")) {
            user.add("preferredname", row.get("preferredName"));
        }
        return user;
    }

    /** A setting that the signed-in user's hub holds (its settings, style or permissions). */
    private static Reply setting(Store store, Call call, String name) {
        JsonObject hub = store.find("hubs", "tenant", call.user.get("tenant").getAsString());
        return Reply.data(hub.get(name));
    }

    /** The hub's languages as the settings' Language list reads them. */
    private static Reply languages(Store store, Call call) {
        JsonObject hub = store.find("hubs", "tenant", call.user.get("tenant").getAsString());
        com.google.gson.JsonArray languages = new com.google.gson.JsonArray();
        for (com.google.gson.JsonElement element : hub.getAsJsonArray("hubLanguages")) {
            JsonObject language = element.getAsJsonObject().deepCopy();
            language.add("hubsLanguageId", language.get("id"));
            language.addProperty("isActivate", true);
            languages.add(language);
        }
        return Reply.data(languages);
    }

    /** The hub's current terms of service, with whether this user has accepted them. */
    private static Reply terms(Store store, Call call) {
        JsonObject current = null;
        for (JsonObject terms : store.where("terms", row -> row.get("isActive").getAsBoolean())) {
            current = terms;
        }
        if (current == null) {
            return Reply.data(null);
        }
        return Reply.data(termsFor(store, current, Router.userId(call)));
    }

    private static JsonObject termsFor(Store store, JsonObject terms, int userId) {
        JsonObject answer = terms.deepCopy();
        answer.addProperty("isAccepted", !store.where("termsAccepted", row -> row.get("userId").getAsInt() == userId
                && row.get("termsId").getAsInt() == terms.get("id").getAsInt()).isEmpty());
        return answer;
    }

    /** Records that the user accepted the terms with this id. */
    private static Reply acceptTerms(Store store, Call call) {
        JsonObject terms = store.find("terms", call.intField("id", 0));
        if (terms == null) {
            return Reply.error(404, "No such terms of service");
        }
        JsonObject accepted = new JsonObject();
        accepted.addProperty("userId", Router.userId(call));
        accepted.addProperty("termsId", terms.get("id").getAsInt());
        store.insert("termsAccepted", accepted);
        return Reply.data(termsFor(store, terms, Router.userId(call)));
    }

    /** The tab badges: the user's unread notifications and unread chat messages. */
    private static Reply counts(Store store, Call call) {
        int userId = Router.userId(call);
        JsonObject counts = new JsonObject();
        counts.addProperty("notificationCount", store.where("notifications", row -> row.get("userId").getAsInt() == userId
                && !(row.has("isRead") && row.get("isRead").getAsBoolean())).size());
        counts.addProperty("chatMessageCount", ChatRoutes.unreadCount(store, userId));
        return Reply.data(counts);
    }

    /** Signs the device out: the user's refresh tokens are given up. */
    private static Reply signOut(Store store, Call call) {
        int userId = Router.userId(call);
        synchronized (store) {
            store.table("refreshTokens").removeIf(row -> row.get("userId").getAsInt() == userId);
        }
        JsonObject result = new JsonObject();
        result.addProperty("signedOut", true);
        return Reply.data(result);
    }

    /**
     * Changes the user's password: the current one must match, and the new one and its
     * confirmation agree. The app sends them encrypted with the hub's key when it has it.
     */
    private static Reply changePassword(Store store, Call call) {
        JsonObject body = call.object();
        boolean encrypted = body.has("encrypted") && !body.get("encrypted").isJsonNull() && body.get("encrypted").getAsBoolean();
        String current = body.get("currentPassword").getAsString();
        String next = body.get("newPassword").getAsString();
        String confirm = body.get("confirmPassword").getAsString();
        if (encrypted) {
            current = HubKeys.decrypt(current);
            next = HubKeys.decrypt(next);
            confirm = HubKeys.decrypt(confirm);
        }
        synchronized (store) {
            if (!call.user.get("password").getAsString().equals(current)) {
                return Reply.invalid("The current password is not correct.");
            }
            if (!next.equals(confirm)) {
                return Reply.invalid("The new password and its confirmation differ.");
            }
            call.user.addProperty("password", next);
        }
        return Reply.data(null);
    }

    /**
     * The user with the hub's profile attributes (profileAttributes), each carrying the value the
     * profile holds (stored on the user row or seeded for the profile), its choices marked
     * selected, as the profile editors read them.
     */
    public static JsonObject editableProfile(Store store, JsonObject row) {
        JsonObject user = userData(row);
        com.google.gson.JsonArray attributes = new com.google.gson.JsonArray();
        for (JsonObject definition : store.table("profileAttributes")) {
            attributes.add(ProfileRoutes.editable(store, row, definition));
        }
        user.add("attributes", attributes);
        user.remove("attributeValues");
        return user;
    }

    /**
     * Stores the edited profile: each attribute's value, and the names, email and title on the
     * user itself. A first sign-in is complete once the profile is saved. Answers the user as
     * GET /app/user/{userId} does.
     */
    private static Reply editProfile(Store store, Call call) {
        JsonObject body = call.object();
        synchronized (store) {
            JsonObject row = call.user;
            if (!row.has("attributeValues")) {
                row.add("attributeValues", new JsonObject());
            }
            if (body.has("userAttributes")) {
                // An attribute sent once per pick (a choice of several) keeps all its picks.
                java.util.Set<String> sent = new java.util.HashSet<>();
                for (com.google.gson.JsonElement element : body.getAsJsonArray("userAttributes")) {
                    JsonObject attribute = element.getAsJsonObject();
                    String name = attribute.get("attributeName").getAsString();
                    com.google.gson.JsonElement value = attribute.get("value");
                    if (attribute.has("isEncrypted") && attribute.get("isEncrypted").getAsBoolean()) {
                        value = new com.google.gson.JsonPrimitive(HubKeys.decrypt(value.getAsString()));
                    }
                    JsonObject values = row.getAsJsonObject("attributeValues");
                    if (!sent.add(name)) {
                        JsonArray picks = values.get(name).isJsonArray() ? values.getAsJsonArray(name) : new JsonArray();
                        if (!values.get(name).isJsonArray()) {
                            picks.add(values.get(name));
                        }
                        picks.add(value);
                        value = picks;
                    }
                    values.add(name, value);
                    String field = PROFILE_FIELDS.get(name.toLowerCase());
                    if (field != null && value != null && value.isJsonPrimitive()) {
                        row.add(field, value);
                    }
                }
            }
            if (body.has("imageUrl") && !body.get("imageUrl").isJsonNull()) {
                // A picture uploaded to its signed address is sent by its key: the user keeps
                // the address it is served at.
                JsonObject media = store.find("surveyMedia", "key", body.get("imageUrl").getAsString());
                row.add("imageUrl", media == null ? body.get("imageUrl")
                        : new com.google.gson.JsonPrimitive("https://" + call.header("host") + "/files/surveys/" + media.get("key").getAsString()));
            }
            row.addProperty("isFirstLogin", false);
        }
        return Reply.data(ProfileRoutes.profile(store, call.user));
    }

    /** Attributes whose value is also a field of the user. */
    private static final java.util.Map<String, String> PROFILE_FIELDS = java.util.Map.of(
            "firstname", "firstName", "lastname", "lastName", "email", "email", "title", "title",
            "preferredname", "preferredName", "phone", "phone");

    /** Stores the device's time zone on the user. */
    private static Reply timezone(Store store, Call call) {
        synchronized (store) {
            call.user.addProperty("timezone", call.field("timeZone"));
        }
        return Reply.data(userData(call.user));
    }

    /** The hub of the call's tenant header, or null. */
    static JsonObject hubOf(Store store, Call call) {
        return call.header("tenant") == null ? null : store.find("hubs", "tenant", call.header("tenant"));
    }

    /** The tenant's public posts, newest first, ten a page from the offset. */
    private static Reply publicPosts(Store store, Call call) {
        JsonObject hub = hubOf(store, call);
        if (hub == null) {
            return Reply.error(404, "Unknown tenant");
        }
        java.util.List<JsonObject> posts = store.where("publicPosts", row -> row.get("tenant").getAsString()
                .equals(hub.get("tenant").getAsString()));
        posts.sort((a, b) -> b.get("publishedOn").getAsString().compareTo(a.get("publishedOn").getAsString()));
        int offset = Math.min(call.intField("offset", 0), posts.size());
        JsonObject page = new JsonObject();
        page.addProperty("offset", offset);
        page.addProperty("total", posts.size());
        page.addProperty("hasMore", offset + 10 < posts.size());
        return Reply.page(posts.subList(offset, Math.min(offset + 10, posts.size())), page);
    }

    /** The current terms of service, shown before sign-in. */
    private static Reply publicTerms(Store store, Call call) {
        if (hubOf(store, call) == null) {
            return Reply.error(404, "Unknown tenant");
        }
        JsonObject current = null;
        for (JsonObject terms : store.where("terms", row -> row.get("isActive").getAsBoolean())) {
            current = terms;
        }
        return Reply.data(current);
    }

    /** Keeps a request for an organisation key, for the hubs' administrators to answer. */
    private static Reply requestKey(Store store, Call call) {
        JsonObject request = call.object();
        if (!request.has("email") || request.get("email").getAsString().isEmpty()) {
            return Reply.invalid("An email address is needed.");
        }
        store.insert("keyRequests", request);
        return Reply.data(null);
    }

    /** The public face of the tenant's hub, shown before sign-in: names, languages and style. */
    private static Reply publicHub(Store store, Call call) {
        JsonObject hub = hubOf(store, call);
        if (hub == null) {
            return Reply.error(404, "Unknown tenant");
        }
        JsonObject data = new JsonObject();
        for (String name : new String[]{"id", "name", "companyName", "domain", "description", "website",
                "supportEmail", "hubLanguages", "appUi"}) {
            if (hub.has(name)) {
                data.add(name, hub.get(name));
            }
        }
        return Reply.data(data);
    }

    /** A known key gives its tenant and the sign-in's address; any other the backend's error. */
    private static Reply domain(Store store, Call call) {
        return domainOf(store, call.field("search"));
    }

    private static Reply domainOf(Store store, String search) {
        String key = search == null ? "" : search.trim();
        JsonObject hub = store.find("hubs", "key", key);
        if (hub == null) {
            return Reply.invalid("The organization key " + key + " was not found.");
        }
        JsonObject domain = new JsonObject();
        domain.add("tenantKey", hub.get("tenant"));
        domain.addProperty("authUrl", "https://" + BackendServer.API_HOST + "/auth/login?tenant=" + hub.get("tenant").getAsString());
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

    /**
     * A legacy install's session (its user id and session id, under the tenant's header) is
     * exchanged once for a token pair of the sign-in.
     */
    private static Reply migrate(Store store, Call call) {
        int userId = call.intField("userId", 0);
        String sessionId = call.field("sessionId");
        JsonObject user = store.find("users", userId);
        synchronized (store) {
            JsonObject session = null;
            for (JsonObject row : store.where("legacySessions", row -> row.get("userId").getAsInt() == userId
                    && row.get("sessionId").getAsString().equals(sessionId))) {
                session = row;
            }
            if (session == null || user == null || !user.get("tenant").getAsString().equals(call.header("tenant"))) {
                return Reply.invalid("The earlier session is not known.");
            }
            store.table("legacySessions").remove(session);
        }
        JsonObject answer = new JsonObject();
        answer.add("token", Tokens.pair(store, user));
        return Reply.data(answer);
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
