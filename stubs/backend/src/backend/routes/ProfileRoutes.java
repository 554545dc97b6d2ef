package backend.routes;

import backend.Call;
import backend.Reply;
import backend.Router;
import backend.Routes;
import backend.Store;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/**
 * Routes of profile, settings, rewards and leaderboards. A user's profile is the
 * user row of the start section (with the attribute values the profile edit stores on it) together
 * with this section's details row (title until edited, referral code, gifts link), this section's
 * stored values of the hub's other profile attributes, and points: earned in the points ledger
 * less the points of the user's reward claims.
 */
public final class ProfileRoutes implements Routes {

    /** The pictures of stubs/backend/files/profile that the details rows name. */
    private static final Path FILES = Paths.get(System.getProperty("standins.files", "stubs/backend/files"), "profile");

    /** Attribute names that stand on the user row itself, and the row's member for each. */
    private static final String[][] USER_FIELDS = {
            {"firstname", "firstName"}, {"lastname", "lastName"}, {"preferredname", "preferredName"},
            {"email", "email"}, {"title", "title"},
    };

    @Override
    public void register(Router router) {
        Store store = router.store;
        router.api("GET", "/app/hub/app-referral", call -> referral(store, call));
        router.api("GET", "/app/user/activity", call -> Reply.data(store.rows("pointActivities")));
        router.api("POST", "/app/user/activity", call -> logActivities(store, call));
        router.api("GET", "/app/user/orgchart", call -> orgChart(call));
        router.open("GET", "/orgchart/{userId}", call -> Reply.html(teamPage(store, call.intField("userId", 0))));
        router.api("GET", "/app/user/addresses", call -> Reply.data(addresses(store, call.user)));
        router.api("GET", "/app/country/{countryId}/state", call -> Reply.data(store.where("profileStates",
                state -> state.get("countryId").getAsInt() == call.intField("countryId", 0))));
        router.api("GET", "/app/user", call -> users(store, call));
        router.api("GET", "/app/usergroup", call -> userGroups(store, call));
        router.open("GET", "/files/profile/{name}", ProfileRoutes::file);
        router.api("GET", "/app/user/{userId}", call -> user(store, call));
        router.api("PATCH", "/app/user/{langCode}", call -> language(store, call));
        router.api("GET", "/app/reward", call -> rewards(store, call));
        router.api("GET", "/app/reward/claim", call -> claims(store, call));
        router.api("POST", "/app/reward/claim", call -> claim(store, call));
        router.api("GET", "/app/reward/claim/{id}", call -> claimDetail(store, call));
        router.api("GET", "/app/reward/{id}", call -> reward(store, call));
        router.api("GET", "/app/leaderboard", call -> leaderboards(store, call));
        router.api("GET", "/app/leaderboard/{id}", call -> leaderboard(store, call));
        router.api("GET", "/app/leaderboard/{id}/activities", call -> leaderboardActivities(store, call));
    }

    private static final int PAGE = 10;

    /**
     * A request the backend understood but refuses: HTTP 200 with the BaseModel's errors and
     * message, which the app's view models read as a server error (an HTTP error status would
     * reach the screens as its status line alone).
     */
    private static Reply refused(String message) {
        Reply error = Reply.error(400, message);
        return new Reply(200, error.contentType, error.body);
    }

    /** One page of a list, from the offset the app sends, with the page object BaseModel reads. */
    private static Reply page(JsonArray all, Call call) {
        int offset = Math.max(0, call.intField("offset", 0));
        JsonArray rows = new JsonArray();
        for (int i = offset; i < Math.min(all.size(), offset + PAGE); i++) {
            rows.add(all.get(i));
        }
        JsonObject page = new JsonObject();
        page.addProperty("offset", offset);
        page.addProperty("total", all.size());
        page.addProperty("hasMore", offset + PAGE < all.size());
        return Reply.page(rows, page);
    }

    /** The claims of one user of one reward. */
    private static int claimedBy(Store store, int userId, int rewardId) {
        int quantity = 0;
        for (JsonObject claim : store.where("rewardClaims", claim -> claim.get("userId").getAsInt() == userId
                && claim.get("rewardId").getAsInt() == rewardId)) {
            quantity += claim.get("quantity").getAsInt();
        }
        return quantity;
    }

    /**
     * A reward as the user sees it: availableQuantity is the stock left (absent when unlimited),
     * availableClaims how many more this user may claim (the per-user limit less the user's
     * claims, capped by the stock).
     */
    private static JsonObject rewardFor(Store store, JsonObject reward, int userId) {
        JsonObject answer = reward.deepCopy();
        answer.remove("claimLimit");
        answer.remove("stock");
        int left = reward.get("claimLimit").getAsInt() - claimedBy(store, userId, reward.get("id").getAsInt());
        if (reward.has("stock")) {
            int stock = reward.get("stock").getAsInt();
            answer.addProperty("availableQuantity", stock);
            left = Math.min(left, stock);
        }
        answer.addProperty("availableClaims", Math.max(0, left));
        return answer;
    }

    /** The hub's reward catalogue, a page at a time. */
    private static Reply rewards(Store store, Call call) {
        JsonArray all = new JsonArray();
        for (JsonObject reward : store.table("rewards")) {
            all.add(rewardFor(store, reward, Router.userId(call)));
        }
        return page(all, call);
    }

    private static Reply reward(Store store, Call call) {
        JsonObject reward = store.find("rewards", call.intField("id", 0));
        return reward == null ? Reply.error(404, "The reward was not found.") : Reply.data(rewardFor(store, reward, Router.userId(call)));
    }

    /**
     * Claims a reward for the signed-in user: refused when the reward is gone, sold out, over the
     * user's claim limit, beyond the user's point balance, or (for a shipped reward) without a
     * street and city; otherwise the claim is stored with its address, the stock goes down and the
     * points are taken (the balance is earned less claimed). Answers the reward as it now stands.
     */
    private static Reply claim(Store store, Call call) {
        JsonObject body = call.object();
        int userId = Router.userId(call);
        int quantity = Math.max(1, call.intField("quantity", 1));
        synchronized (store) {
            JsonObject reward = store.find("rewards", call.intField("rewardId", 0));
            if (reward == null) {
                return Reply.error(404, "The reward was not found.");
            }
            JsonObject shown = rewardFor(store, reward, userId);
            if (reward.has("stock") && reward.get("stock").getAsInt() < quantity) {
                return refused("The reward " + reward.get("title").getAsString() + " is sold out.");
            }
            if (shown.get("availableClaims").getAsInt() < quantity) {
                return refused("You have reached the claim limit of this reward.");
            }
            int points = reward.get("points").getAsInt() * quantity;
            int balance = earnedPoints(store, userId) - redeemedPoints(store, userId);
            if (points > balance) {
                return refused("Not enough points: the reward needs " + points + " and your balance is " + balance + ".");
            }
            JsonObject address = body.has("address") && body.get("address").isJsonObject() ? body.getAsJsonObject("address") : null;
            if (reward.get("redemptionOption").getAsInt() != 1 && (address == null || blank(address, "street") || blank(address, "city"))) {
                return refused("A shipping address with street and city is required.");
            }
            JsonObject claim = new JsonObject();
            claim.addProperty("userId", userId);
            claim.addProperty("rewardId", reward.get("id").getAsInt());
            claim.add("title", reward.get("title"));
            claim.add("description", reward.get("description"));
            claim.add("redemptionOption", reward.get("redemptionOption"));
            claim.addProperty("quantity", quantity);
            claim.addProperty("points", points);
            claim.addProperty("claimedOn", ContentRoutes.now());
            claim.addProperty("isRedeemed", false);
            claim.add("claimMessage", reward.get("claimMessage"));
            if (address != null) {
                claim.add("address", address);
            }
            store.insert("rewardClaims", claim);
            if (reward.has("stock")) {
                reward.addProperty("stock", reward.get("stock").getAsInt() - quantity);
            }
            JsonObject answer = rewardFor(store, reward, userId);
            answer.add("rewardId", reward.get("id"));
            answer.add("rewardClaimId", claim.get("id"));
            answer.add("claimedOn", claim.get("claimedOn"));
            return Reply.data(answer);
        }
    }

    private static boolean blank(JsonObject object, String name) {
        return !object.has(name) || object.get(name).isJsonNull() || object.get(name).getAsString().trim().isEmpty();
    }

    /** The signed-in user's claims, newest first, a page at a time. */
    private static Reply claims(Store store, Call call) {
        int userId = Router.userId(call);
        JsonArray all = new JsonArray();
        List<JsonObject> mine = store.where("rewardClaims", claim -> claim.get("userId").getAsInt() == userId);
        for (int i = mine.size() - 1; i >= 0; i--) {
            all.add(mine.get(i));
        }
        return page(all, call);
    }

    private static Reply claimDetail(Store store, Call call) {
        JsonObject claim = store.find("rewardClaims", call.intField("id", 0));
        if (claim == null || claim.get("userId").getAsInt() != Router.userId(call)) {
            return Reply.error(404, "The claim was not found.");
        }
        return Reply.data(claim);
    }

    /** The points a user has earned: the sum of the user's entries in the points ledger. */
    public static int earnedPoints(Store store, int userId) {
        int points = 0;
        for (JsonObject entry : store.where("pointsLedger", entry -> entry.get("userId").getAsInt() == userId)) {
            points += entry.get("points").getAsInt();
        }
        return points;
    }

    /** A user's score on a leaderboard: the ledger points of the activities the board counts. */
    private static int score(Store store, JsonObject board, int userId) {
        List<Integer> counted = new ArrayList<>();
        for (JsonElement id : board.getAsJsonArray("activityIds")) {
            counted.add(id.getAsInt());
        }
        int points = 0;
        for (JsonObject entry : store.where("pointsLedger", entry -> entry.get("userId").getAsInt() == userId
                && counted.contains(entry.get("activityId").getAsInt()))) {
            points += entry.get("points").getAsInt();
        }
        return points;
    }

    /** The hub's users on a board, highest score first, with their ranks (ties share a rank). */
    private static List<JsonObject> standings(Store store, JsonObject board) {
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject user : store.table("users")) {
            JsonObject item = new JsonObject();
            int userId = user.get("id").getAsInt();
            item.addProperty("id", userId);
            item.add("firstName", user.get("firstName"));
            item.add("lastName", user.get("lastName"));
            JsonObject details = store.find("profileDetails", "userId", userId);
            item.add("title", user.has("title") ? user.get("title") : details == null ? JsonNull.INSTANCE : details.get("title"));
            item.addProperty("score", score(store, board, userId));
            items.add(item);
        }
        items.sort((a, b) -> b.get("score").getAsInt() - a.get("score").getAsInt());
        for (int i = 0; i < items.size(); i++) {
            int rank = i > 0 && items.get(i).get("score").getAsInt() == items.get(i - 1).get("score").getAsInt()
                    ? items.get(i - 1).get("currentRank").getAsInt() : i + 1;
            items.get(i).addProperty("currentRank", rank);
        }
        return items;
    }

    private static int rankOf(List<JsonObject> standings, int userId) {
        for (JsonObject item : standings) {
            if (item.get("id").getAsInt() == userId) {
                return item.get("currentRank").getAsInt();
            }
        }
        return 0;
    }

    /** The hub's leaderboards with the signed-in user's rank on each. */
    private static Reply leaderboards(Store store, Call call) {
        JsonArray boards = new JsonArray();
        for (JsonObject board : store.table("leaderboards")) {
            JsonObject answer = new JsonObject();
            answer.add("id", board.get("id"));
            answer.add("title", board.get("title"));
            answer.add("rankType", board.get("rankType"));
            answer.addProperty("userCurrentRank", rankOf(standings(store, board), Router.userId(call)));
            answer.addProperty("isPreviousLeaderboardExist", false);
            boards.add(answer);
        }
        return Reply.data(boards);
    }

    /** One board's standings, a page at a time, with the signed-in user's rank. */
    private static Reply leaderboard(Store store, Call call) {
        JsonObject board = store.find("leaderboards", call.intField("id", 0));
        if (board == null) {
            return Reply.error(404, "The leaderboard was not found.");
        }
        List<JsonObject> standings = standings(store, board);
        int offset = Math.max(0, call.intField("offset", 0));
        JsonArray items = new JsonArray();
        for (int i = offset; i < Math.min(standings.size(), offset + PAGE); i++) {
            items.add(standings.get(i));
        }
        JsonObject data = new JsonObject();
        data.addProperty("lastUpdatedOn", ContentRoutes.now());
        data.addProperty("myCurrentRank", rankOf(standings, Router.userId(call)));
        data.add("items", items);
        JsonObject page = new JsonObject();
        page.addProperty("offset", offset);
        page.addProperty("total", standings.size());
        page.addProperty("hasMore", offset + PAGE < standings.size());
        return Reply.page(data, page);
    }

    /** The activities a board counts, with the points each earns, from the hub's catalogue. */
    private static Reply leaderboardActivities(Store store, Call call) {
        JsonObject board = store.find("leaderboards", call.intField("id", 0));
        if (board == null) {
            return Reply.error(404, "The leaderboard was not found.");
        }
        JsonArray activities = new JsonArray();
        for (JsonElement id : board.getAsJsonArray("activityIds")) {
            JsonObject activity = store.find("pointActivities", id.getAsInt());
            if (activity != null) {
                activities.add(activity);
            }
        }
        JsonObject data = new JsonObject();
        data.add("id", board.get("id"));
        data.add("title", board.get("title"));
        data.add("countType", board.get("rankType"));
        data.add("activities", activities);
        return Reply.data(data);
    }

    /**
     * The hub's invitation to the app (title, message, link), with the signed-in user's own
     * referral code; not valid for a user without one.
     */
    private static Reply referral(Store store, Call call) {
        JsonObject referral = store.setting("profileReferral").deepCopy();
        JsonObject details = store.find("profileDetails", "userId", Router.userId(call));
        boolean valid = details != null && details.has("referralCode");
        referral.addProperty("isValid", valid);
        if (valid) {
            referral.add("referralCode", details.get("referralCode"));
        }
        referral.addProperty("userName", call.user.get("firstName").getAsString() + " " + call.user.get("lastName").getAsString());
        return Reply.data(referral);
    }

    /**
     * Stores a batch of the app's activity log (views of feeds, documents and menus, app events)
     * for the signed-in user, each as the app sent it; answers the batch as ActivityTracker reads
     * it, each named by its activity type.
     */
    private static Reply logActivities(Store store, Call call) {
        JsonArray logged = new JsonArray();
        synchronized (store) {
            for (JsonElement sent : call.json().getAsJsonArray()) {
                JsonObject activity = sent.getAsJsonObject().deepCopy();
                activity.addProperty("userId", Router.userId(call));
                store.insert("activityLog", activity);
                JsonObject tracker = new JsonObject();
                tracker.add("name", activity.get("activityType"));
                logged.add(tracker);
            }
        }
        return Reply.data(logged);
    }

    /** Where the signed-in user's team chart is: the stand-in's page of the user's team. */
    private static Reply orgChart(Call call) {
        JsonObject chart = new JsonObject();
        chart.addProperty("url", "https://" + call.header("host") + "/orgchart/" + Router.userId(call));
        return Reply.data(chart);
    }

    /** The team chart: the hub's users who share the user's team attribute, with their titles. */
    private static String teamPage(Store store, int userId) {
        JsonObject user = store.find("users", userId);
        JsonObject team = store.find("profileAttributes", "attributeName", "team");
        if (user == null || team == null) {
            return "<!DOCTYPE html><html><body><p>No team</p></body></html>";
        }
        JsonElement mine = valueOf(store, user, team);
        StringBuilder page = new StringBuilder("<!DOCTYPE html><html><body><ul>");
        for (JsonObject member : store.table("users")) {
            if (valueOf(store, member, team).equals(mine)) {
                JsonElement title = valueOf(store, member, store.find("profileAttributes", "attributeName", "title"));
                page.append("<li>").append(member.get("firstName").getAsString()).append(' ')
                        .append(member.get("lastName").getAsString())
                        .append(title.isJsonNull() ? "" : ", " + title.getAsString()).append("</li>");
            }
        }
        return page.append("</ul></body></html>").toString();
    }

    /** The hub's users whose name holds the searched text, a page at a time, as UserData reads them. */
    private static Reply users(Store store, Call call) {
        String search = call.field("search") == null ? "" : call.field("search").trim().toLowerCase();
        JsonArray found = new JsonArray();
        for (JsonObject row : store.table("users")) {
            String name = row.get("firstName").getAsString() + " " + row.get("lastName").getAsString();
            if (name.toLowerCase().contains(search)) {
                found.add(base(store, row));
            }
        }
        return page(found, call);
    }

    /** A picture of stubs/backend/files/profile, by its name; an unknown name answers 404. */
    private static Reply file(Call call) throws IOException {
        String name = call.field("name");
        Path path = FILES.resolve(name).normalize();
        if (!path.startsWith(FILES) || !Files.isRegularFile(path)) {
            return Reply.error(404, "No file " + name);
        }
        return Reply.file("image/png", Files.readAllBytes(path));
    }

    /** A user's profile as another user sees it; 404 for an id the hub lacks. */
    private static Reply user(Store store, Call call) {
        JsonObject row = store.find("users", call.intField("userId", 0));
        return row == null ? Reply.error(404, "The user was not found.") : Reply.data(profile(store, row));
    }

    /** The hub's user groups, a page of "limit" from "offset" (rows, not pages). */
    private static Reply userGroups(Store store, Call call) {
        List<JsonObject> groups = store.table("userGroups");
        int from = Math.min(call.intField("offset", 0), groups.size());
        int to = Math.min(from + call.intField("limit", 30), groups.size());
        JsonObject page = new JsonObject();
        page.addProperty("offset", from);
        page.addProperty("total", groups.size());
        page.addProperty("hasMore", to < groups.size());
        return Reply.page(groups.subList(from, to), page);
    }

    /**
     * The profile as the app's UserData reads it: the user's names and flags, the details row,
     * points (earned less the points of the user's claims), the hub's profile permissions, and
     * each attribute shown on profiles with its value for display (a choice as {id, value}, a
     * manager as that user).
     */
    public static JsonObject profile(Store store, JsonObject row) {
        JsonObject user = base(store, row);
        JsonArray attributes = new JsonArray();
        for (JsonObject definition : store.table("profileAttributes")) {
            if (!definition.get("displayedOnProfile").getAsBoolean()) {
                continue;
            }
            JsonObject attribute = definition.deepCopy();
            attribute.remove("choices");
            JsonElement value = valueOf(store, row, definition);
            if (definition.has("choices")) {
                JsonArray picked = new JsonArray();
                for (JsonElement choice : choices(store, definition)) {
                    if (contains(value, choice.getAsJsonObject().get("id").getAsInt())) {
                        JsonObject shown = new JsonObject();
                        shown.add("id", choice.getAsJsonObject().get("id"));
                        shown.add("value", choice.getAsJsonObject().get("attributeLabel"));
                        picked.add(shown);
                    }
                }
                value = definition.get("attributeType").getAsString().equals("CHOICE") ? picked
                        : picked.size() == 0 ? JsonNull.INSTANCE : picked.get(0);
            } else if (definition.get("attributeName").getAsString().toLowerCase().contains("manager") && value.isJsonPrimitive()) {
                JsonObject manager = store.find("users", value.getAsInt());
                value = manager == null ? JsonNull.INSTANCE : base(store, manager);
            }
            attribute.add("value", value);
            attributes.add(attribute);
        }
        user.add("attributes", attributes);
        return user;
    }

    /**
     * An attribute of the hub as the edit screens read it: the user's value of it (left out when
     * the user has none), and each of its choices marked selected where that value holds it.
     */
    public static JsonObject editable(Store store, JsonObject row, JsonObject definition) {
        JsonObject attribute = definition.deepCopy();
        JsonElement value = valueOf(store, row, definition);
        if (!value.isJsonNull()) {
            attribute.add("value", value);
        }
        if (attribute.has("choices")) {
            attribute.add("choices", choices(store, attribute));
            for (JsonElement choice : attribute.getAsJsonArray("choices")) {
                choice.getAsJsonObject().addProperty("selected", contains(value, choice.getAsJsonObject().get("id").getAsInt()));
            }
        }
        return attribute;
    }

    /** The signed-in user with just the address attributes, each holding its address. */
    private static JsonObject addresses(Store store, JsonObject row) {
        JsonObject user = base(store, row);
        JsonArray attributes = new JsonArray();
        for (JsonObject definition : store.where("profileAttributes", definition -> definition.get("attributeType").getAsString().equals("ADDRESS"))) {
            JsonObject attribute = definition.deepCopy();
            attribute.add("value", valueOf(store, row, definition));
            attributes.add(attribute);
        }
        user.add("attributes", attributes);
        return user;
    }

    private static JsonObject base(Store store, JsonObject row) {
        JsonObject user = new JsonObject();
        int userId = row.get("id").getAsInt();
        user.addProperty("id", userId);
        for (String name : new String[]{"firstName", "lastName", "email", "langCode", "isAdmin", "title", "imageUrl"}) {
            if (row.has(name)) {
                user.add(name, row.get(name));
            }
        }
        if (row.has("preferredName")) {
            user.add("preferredname", row.get("preferredName"));
        }
        if (row.has("imageUrl")) {
            user.add("profileImageUrl", row.get("imageUrl"));
        }
        JsonObject details = store.find("profileDetails", "userId", userId);
        if (details != null) {
            for (String name : new String[]{"title", "referralCode", "giftsLink", "currencyValue", "imageUrl"}) {
                if (details.has(name) && !user.has(name)) {
                    user.add(name, details.get(name));
                }
            }
            int earned = earnedPoints(store, userId);
            int redeemed = redeemedPoints(store, userId);
            user.addProperty("pointsEarned", earned);
            user.addProperty("pointsRedeemed", redeemed);
            user.addProperty("pointsBalance", earned - redeemed);
        }
        user.add("permissions", row.has("permissions") ? row.get("permissions") : store.setting("profilePermissions"));
        return user;
    }

    /** The points of all the rewards that the user has claimed. */
    public static int redeemedPoints(Store store, int userId) {
        int points = 0;
        for (JsonObject claim : store.where("rewardClaims", claim -> claim.get("userId").getAsInt() == userId)) {
            points += claim.get("points").getAsInt();
        }
        return points;
    }

    /**
     * An attribute's value for a user: a member of the user row (or, until edited, of the details
     * row), or the stored value row's.
     */
    private static JsonElement valueOf(Store store, JsonObject row, JsonObject definition) {
        String name = definition.get("attributeName").getAsString();
        if (row.has("attributeValues") && row.getAsJsonObject("attributeValues").has(name)) {
            return row.getAsJsonObject("attributeValues").get(name);
        }
        for (String[] field : USER_FIELDS) {
            if (field[0].equalsIgnoreCase(name)) {
                JsonObject details = store.find("profileDetails", "userId", row.get("id").getAsInt());
                return row.has(field[1]) ? row.get(field[1])
                        : details != null && details.has(field[1]) ? details.get(field[1]) : JsonNull.INSTANCE;
            }
        }
        int userId = row.get("id").getAsInt();
        int attributeId = definition.get("attributeId").getAsInt();
        for (JsonObject value : store.where("profileValues", value -> value.get("userId").getAsInt() == userId
                && value.get("attributeId").getAsInt() == attributeId)) {
            return value.get("value");
        }
        return JsonNull.INSTANCE;
    }

    /** An attribute's choices: for the user groups attribute, the hub's groups that its list route serves. */
    private static JsonArray choices(Store store, JsonObject attribute) {
        if (!attribute.get("attributeName").getAsString().equals("usergroup")) {
            return attribute.getAsJsonArray("choices");
        }
        JsonArray groups = new JsonArray();
        for (JsonObject group : store.table("userGroups")) {
            JsonObject choice = new JsonObject();
            choice.add("id", group.get("id"));
            choice.add("attributeLabel", group.get("name"));
            groups.add(choice);
        }
        return groups;
    }

    private static boolean contains(JsonElement value, int id) {
        if (value == null || value.isJsonNull()) {
            return false;
        }
        if (value.isJsonArray()) {
            for (JsonElement element : value.getAsJsonArray()) {
                // A stored choice is its id, or the choice as the edit screen reads it ({id, value}).
                JsonElement picked = element.isJsonObject() ? element.getAsJsonObject().get("id") : element;
                if (picked.isJsonPrimitive() && picked.getAsDouble() == id) {
                    return true;
                }
            }
            return false;
        }
        return value.isJsonPrimitive() && value.getAsJsonPrimitive().isNumber() && value.getAsDouble() == id;
    }

    /** Sets the signed-in user's language to one the hub offers; answers the profile. */
    private static Reply language(Store store, Call call) {
        String code = call.field("langCode");
        JsonObject hub = store.find("hubs", "tenant", call.user.get("tenant").getAsString());
        boolean offered = false;
        if (hub != null && hub.has("hubLanguages")) {
            for (JsonElement language : hub.getAsJsonArray("hubLanguages")) {
                offered |= language.getAsJsonObject().get("code").getAsString().equalsIgnoreCase(code);
            }
        }
        if (!offered) {
            return refused("The language " + code + " is not offered by the hub.");
        }
        synchronized (store) {
            call.user.addProperty("langCode", code);
        }
        return Reply.data(profile(store, call.user));
    }
}
