package backend.routes;

import backend.Call;
import backend.Reply;
import backend.Router;
import backend.Routes;
import backend.Store;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Routes of locations, departments, displays and documents. Lists are paged as
 * the app asks: "offset" counts pages and "limit" is the page size; "search" keeps the rows whose
 * name (or a location's city) holds the text. The files that documents attach are served from
 * stubs/backend/files/places.
 */
public final class PlacesRoutes implements Routes {

    /** Page size when the app sends none. */
    private static final int PAGE_SIZE = 20;

    @Override
    public void register(Router router) {
        Store store = router.store;
        router.api("GET", "/app/location", call -> locations(store, call));
        router.api("GET", "/app/location/{id}", call -> location(store, call));
        router.api("GET", "/app/department", call -> page(call, matching(store, "departments", call.field("search"))));
        router.api("GET", "/app/display/location", call -> locations(store, call));
        router.api("POST", "/app/display/list", call -> displays(store, call));
        router.api("POST", "/app/display/group/list", call -> page(call, matching(store, "displayGroups", call.field("search"))));
        router.api("POST", "/app/display/setting/list", call -> page(call, settings(store, call)));
        router.api("POST", "/app/display", call -> createDisplay(store, call));
        router.api("PUT", "/app/display/enabled", call -> enableDisplays(store, call));
        router.api("POST", "/app/display/token/{id}", call -> signInDisplay(store, call));
        router.api("GET", "/app/folder/{id}", call -> folder(store, call));
        router.api("GET", "/app/userdocument/user/{id}", call -> userDocuments(store, call));
        router.api("GET", "/app/document/{uuid}", call -> document(store, call));
        router.api("GET", "/app/folder/uuid/{uuid}", call -> folderByUuid(store, call));
        router.open("GET", "/files/places/{name}", PlacesRoutes::file);
    }

    /** The rows of a table whose name holds the search text (all rows without one), by name. */
    private static List<JsonObject> matching(Store store, String table, String search) {
        String text = search == null ? "" : search.trim().toLowerCase(Locale.ROOT);
        List<JsonObject> rows = store.where(table, row -> text.isEmpty()
                || name(row).toLowerCase(Locale.ROOT).contains(text)
                || (row.has("city") && row.get("city").getAsString().toLowerCase(Locale.ROOT).contains(text)));
        rows.sort(Comparator.comparing(PlacesRoutes::name, String.CASE_INSENSITIVE_ORDER));
        return rows;
    }

    private static String name(JsonObject row) {
        JsonElement name = row.has("name") ? row.get("name") : row.get("displayName");
        return name == null || name.isJsonNull() ? "" : name.getAsString();
    }

    /** One page of rows: page "offset" of "limit" rows, with the page object the app reads. */
    private static Reply page(Call call, List<JsonObject> rows) {
        int limit = Math.max(1, call.intField("limit", PAGE_SIZE));
        int offset = Math.max(0, call.intField("offset", 0));
        int from = Math.min(rows.size(), offset * limit);
        int to = Math.min(rows.size(), from + limit);
        JsonObject page = new JsonObject();
        page.addProperty("offset", offset);
        page.addProperty("total", rows.size());
        page.addProperty("hasMore", to < rows.size());
        return Reply.page(new ArrayList<>(rows.subList(from, to)), page);
    }

    /**
     * The matching locations; the distance sort ("sort" 1 with the device's "latitude" and
     * "longitude") gives each its distance in miles and puts the nearest first, those without
     * coordinates last, and keeps the device's position with the user for the details.
     */
    private static Reply locations(Store store, Call call) {
        List<JsonObject> rows = matching(store, "locations", call.field("search"));
        if ("1".equals(call.field("sort")) && call.field("latitude") != null && call.field("longitude") != null) {
            JsonObject position = new JsonObject();
            position.addProperty("latitude", Double.parseDouble(call.field("latitude")));
            position.addProperty("longitude", Double.parseDouble(call.field("longitude")));
            call.user.add("position", position);
            rows.replaceAll(row -> located(row, position));
            rows.sort(Comparator.comparingDouble(row -> row.has("distance") ? row.get("distance").getAsDouble() : Double.MAX_VALUE));
        }
        return page(call, rows);
    }

    /** One location, with its distance from the user's last known position when there is one. */
    private static Reply location(Store store, Call call) {
        JsonObject location = store.find("locations", call.intField("id", 0));
        if (location == null) {
            return Reply.error(404, "The location was not found.");
        }
        JsonObject position = call.user.getAsJsonObject("position");
        return Reply.data(position == null ? location : located(location, position));
    }

    /** A copy of the location with its distance in miles from the position, if it has coordinates. */
    private static JsonObject located(JsonObject location, JsonObject position) {
        JsonObject copy = location.deepCopy();
        if (location.has("coordinates")) {
            JsonObject at = location.getAsJsonObject("coordinates");
            copy.addProperty("distance", miles(position.get("latitude").getAsDouble(), position.get("longitude").getAsDouble(),
                    at.get("latitude").getAsDouble(), at.get("longitude").getAsDouble()));
        }
        return copy;
    }

    /** The great-circle distance in miles between two points (haversine, earth radius 3958.8 miles). */
    private static double miles(double fromLatitude, double fromLongitude, double toLatitude, double toLongitude) {
        double dLatitude = Math.toRadians(toLatitude - fromLatitude);
        double dLongitude = Math.toRadians(toLongitude - fromLongitude);
        double a = Math.pow(Math.sin(dLatitude / 2), 2) + Math.cos(Math.toRadians(fromLatitude))
                * Math.cos(Math.toRadians(toLatitude)) * Math.pow(Math.sin(dLongitude / 2), 2);
        return 2 * 3958.8 * Math.asin(Math.sqrt(a));
    }

    /** The hub's display settings, with the chosen ids only when the body names some. */
    private static List<JsonObject> settings(Store store, Call call) {
        List<JsonObject> rows = matching(store, "displaySettings", call.field("search"));
        JsonArray ids = call.object().has("settingIds") && call.object().get("settingIds").isJsonArray()
                ? call.object().getAsJsonArray("settingIds") : new JsonArray();
        if (ids.size() > 0) {
            rows.removeIf(row -> !ids.contains(row.get("id")));
        }
        return rows;
    }

    /**
     * The hub's displays that the filters of the body keep (search, locationIds, settingIds,
     * isEnabled), each with its location's name and its setting.
     */
    private static Reply displays(Store store, Call call) {
        JsonObject body = call.object();
        List<JsonObject> rows = matching(store, "displays", call.field("search"));
        if (body.has("locationIds") && body.get("locationIds").isJsonArray() && body.getAsJsonArray("locationIds").size() > 0) {
            rows.removeIf(row -> !body.getAsJsonArray("locationIds").contains(row.get("locationId")));
        }
        if (body.has("settingIds") && body.get("settingIds").isJsonArray() && body.getAsJsonArray("settingIds").size() > 0) {
            rows.removeIf(row -> !body.getAsJsonArray("settingIds").contains(row.get("hubDisplaySettingId")));
        }
        if (body.has("isEnabled") && !body.get("isEnabled").isJsonNull()) {
            rows.removeIf(row -> row.get("isEnabled").getAsBoolean() != body.get("isEnabled").getAsBoolean());
        }
        List<JsonObject> shown = new ArrayList<>();
        for (JsonObject row : rows) {
            shown.add(shownDisplay(store, row));
        }
        return page(call, shown);
    }

    /** A display as the app reads it: the stored row with its location's name and its setting. */
    private static JsonObject shownDisplay(Store store, JsonObject row) {
        JsonObject display = row.deepCopy();
        JsonObject location = store.find("locations", row.get("locationId").getAsInt());
        display.addProperty("locationName", location == null ? null : location.get("name").getAsString());
        JsonObject setting = store.find("displaySettings", row.get("hubDisplaySettingId").getAsInt());
        display.add("hubDisplaySetting", setting);
        JsonArray groups = row.has("hubDisplayGroupIds") ? row.getAsJsonArray("hubDisplayGroupIds") : new JsonArray();
        display.addProperty("hubDisplayGroupId", groups.size() > 0 ? groups.get(0).getAsInt() : 0);
        return display;
    }

    /**
     * Stores the display the app creates: a name, a known location and a known setting are
     * needed; the groups named must exist.
     */
    private static Reply createDisplay(Store store, Call call) {
        JsonObject body = call.object();
        String name = call.field("displayName");
        if (name == null || name.trim().isEmpty()) {
            return Reply.error(400, "The display name is required.");
        }
        JsonObject location = store.find("locations", call.intField("locationId", 0));
        if (location == null) {
            return Reply.error(400, "The location was not found.");
        }
        if (store.find("displaySettings", call.intField("hubDisplaySettingId", 0)) == null) {
            return Reply.error(400, "The display setting was not found.");
        }
        JsonArray groups = body.has("hubDisplayGroupIds") && body.get("hubDisplayGroupIds").isJsonArray()
                ? body.getAsJsonArray("hubDisplayGroupIds") : new JsonArray();
        for (JsonElement group : groups) {
            if (store.find("displayGroups", group.getAsInt()) == null) {
                return Reply.error(400, "The display group " + group + " was not found.");
            }
        }
        JsonObject row = new JsonObject();
        row.addProperty("displayName", name.trim());
        row.addProperty("locationId", location.get("id").getAsInt());
        row.addProperty("hubDisplaySettingId", call.intField("hubDisplaySettingId", 0));
        row.add("hubDisplayGroupIds", groups);
        row.addProperty("isEnabled", body.has("isEnabled") && body.get("isEnabled").getAsBoolean());
        row.addProperty("status", "NOT_AUTHENTICATED");
        row.addProperty("switchedOn", false);
        String timeZone = call.field("timeZone");
        row.addProperty("timeZone", timeZone != null || !location.has("timezone") ? timeZone : location.get("timezone").getAsString());
        row.add("tenant", call.user.get("tenant"));
        row.addProperty("createdBy", call.user.get("id").getAsInt());
        store.insert("displays", row);
        return Reply.data(shownDisplay(store, row));
    }

    /** Turns the named displays on or off and answers them. */
    private static Reply enableDisplays(Store store, Call call) {
        JsonObject body = call.object();
        boolean enabled = body.has("isEnabled") && body.get("isEnabled").getAsBoolean();
        List<JsonObject> changed = new ArrayList<>();
        if (body.has("ids") && body.get("ids").isJsonArray()) {
            synchronized (store) {
                for (JsonElement id : body.getAsJsonArray("ids")) {
                    JsonObject row = store.find("displays", id.getAsInt());
                    if (row != null) {
                        row.addProperty("isEnabled", enabled);
                        changed.add(shownDisplay(store, row));
                    }
                }
            }
        }
        return Reply.data(changed);
    }

    /**
     * Signs an enabled display in with the login code that a signage device shows (a row of
     * displayLoginCodes): the display takes the device and is authenticated, and the code is used
     * up. An unknown code is refused as the backend refuses what was asked (its error under
     * HTTP 200).
     */
    private static Reply signInDisplay(Store store, Call call) {
        synchronized (store) {
            JsonObject display = store.find("displays", call.intField("id", 0));
            if (display == null || !display.get("isEnabled").getAsBoolean()) {
                return Reply.invalid("The display is not enabled.");
            }
            String code = call.field("loginToken");
            JsonObject device = store.find("displayLoginCodes", "code", code == null ? "" : code.trim().toUpperCase(Locale.ROOT));
            if (device == null) {
                return Reply.invalid("The login code " + code + " is not valid.");
            }
            for (String name : new String[]{"deviceId", "deviceType", "appVersion", "osVersion"}) {
                display.add(name, device.get(name));
            }
            display.addProperty("status", "AUTHENTICATED");
            display.addProperty("switchedOn", true);
            store.delete("displayLoginCodes", device.get("id").getAsInt());
            return Reply.data(shownDisplay(store, display));
        }
    }

    /**
     * A folder of the general documents (0 is the top): its documents and sub-folders. A search
     * with isSearchRecursive looks through every folder.
     */
    private static Reply folder(Store store, Call call) {
        int folderId = call.intField("id", 0);
        boolean everywhere = "1".equals(call.field("isSearchRecursive")) && call.field("search") != null;
        List<JsonObject> rows = matching(store, "documents", call.field("search"));
        if (!everywhere) {
            rows.removeIf(row -> row.get("folderId").getAsInt() != folderId);
        }
        return documents(rows);
    }

    /** One general document by the uuid that its link names. */
    private static Reply document(Store store, Call call) {
        JsonObject document = store.find("documents", "uuid", call.field("uuid"));
        return document == null ? Reply.invalid("The document was not found.") : Reply.data(document);
    }

    /** The documents of the folder that a link names by its uuid, searched as a folder is. */
    private static Reply folderByUuid(Store store, Call call) {
        JsonObject folder = store.find("documents", "uuid", call.field("uuid"));
        if (folder == null) {
            return Reply.invalid("The folder was not found.");
        }
        List<JsonObject> rows = matching(store, "documents", call.field("search"));
        rows.removeIf(row -> row.get("folderId").getAsInt() != folder.get("id").getAsInt());
        return documents(rows);
    }

    /** A user's personal documents, which only that user or an admin may read. */
    private static Reply userDocuments(Store store, Call call) {
        int userId = call.intField("id", 0);
        if (userId != Router.userId(call) && !call.user.get("isAdmin").getAsBoolean()) {
            return Reply.error(403, "These documents are not yours.");
        }
        List<JsonObject> rows = matching(store, "userDocuments", call.field("search"));
        rows.removeIf(row -> row.get("userId").getAsInt() != userId);
        return documents(rows);
    }

    /** The app's document page: {"documents": [...]}. */
    private static Reply documents(List<JsonObject> rows) {
        JsonObject page = new JsonObject();
        JsonArray documents = new JsonArray();
        rows.forEach(documents::add);
        page.add("documents", documents);
        return Reply.data(page);
    }

    /** A file of stubs/backend/files/places, by name. */
    private static Reply file(Call call) throws IOException {
        Path folder = Paths.get(System.getProperty("standins.seed", "stubs/backend/seed.json"))
                .toAbsolutePath().getParent().resolve("files").resolve("places");
        Path file = folder.resolve(call.field("name")).normalize();
        if (!file.startsWith(folder) || !Files.isRegularFile(file)) {
            return Reply.error(404, "No file " + call.field("name"));
        }
        String type = file.toString().endsWith(".pdf") ? "application/pdf"
                : file.toString().endsWith(".html") ? "text/html; charset=utf-8" : "application/octet-stream";
        return Reply.file(type, Files.readAllBytes(file));
    }
}
