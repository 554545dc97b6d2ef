package backend.routes;

import backend.Call;
import backend.Reply;
import backend.Router;
import backend.Routes;
import backend.Store;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;

/** Routes of media, live video and the in-app update. */
public final class MediaRoutes implements Routes {

    /** The folder of the files that this part's routes serve (small plain files). */
    private static final Path FILES = Paths.get(System.getProperty("standins.files", "stubs/backend/files"), "media");

    @Override
    public void register(Router router) {
        Store store = router.store;
        router.api("GET", "/app/hub/app-update", call -> appUpdate(store, call));
        router.open("GET", "/files/media/{name}", MediaRoutes::file);
        router.open("POST", "/live/{streamKey}", call -> startStream(store, call));
        router.open("DELETE", "/live/{streamKey}", call -> endStream(store, call));
        router.api("POST", "/app/events/{id}/join", call -> joinEvent(store, call));
    }

    /**
     * Joins a live event as its host or as a viewer (isHost): the join is stored in eventJoins,
     * and the event is answered as the app's Content reads it.
     */
    private static Reply joinEvent(Store store, Call call) {
        JsonObject row = store.find("contentItems", call.intField("id", 0));
        if (row == null) {
            return Reply.error(404, "The event was not found.");
        }
        JsonObject join = new JsonObject();
        join.add("contentId", row.get("id"));
        join.addProperty("userId", Router.userId(call));
        join.addProperty("isHost", Boolean.parseBoolean(call.field("isHost")));
        synchronized (store) {
            store.insert("eventJoins", join);
        }
        return Reply.data(ContentRoutes.content(store, row, Router.userId(call)));
    }

    /**
     * The ingest server of the live events (their hosts' streamIngestEndpoint on this host): a
     * broadcast starts with the host's stream key, which must be one a live event gives its host;
     * the stream is recorded live in mediaLiveStreams.
     */
    private static Reply startStream(Store store, Call call) {
        String key = call.field("streamKey");
        for (JsonObject content : store.where("contentItems", row -> row.has("eventStreaming"))) {
            for (JsonElement host : content.getAsJsonObject("eventStreaming").getAsJsonArray("hosts")) {
                if (key.equals(host.getAsJsonObject().get("streamKey").getAsString())) {
                    JsonObject stream = new JsonObject();
                    stream.addProperty("contentId", content.get("id").getAsInt());
                    stream.addProperty("streamKey", key);
                    stream.addProperty("status", "live");
                    return Reply.data(store.insert("mediaLiveStreams", stream));
                }
            }
        }
        return Reply.error(403, "Unknown stream key");
    }

    /** Ends the live stream of this key: its row in mediaLiveStreams is marked ended. */
    private static Reply endStream(Store store, Call call) {
        List<JsonObject> live = store.where("mediaLiveStreams", row -> row.get("streamKey").getAsString()
                .equals(call.field("streamKey")) && row.get("status").getAsString().equals("live"));
        if (live.isEmpty()) {
            return Reply.error(404, "No live stream of this key");
        }
        synchronized (store) {
            live.forEach(row -> row.addProperty("status", "ended"));
        }
        return Reply.data(live.get(0));
    }

    /**
     * The newest Android build that the hub of the asked domain (its tenant) has published: its
     * version, build number and oldest build still allowed, and where its apk is downloaded.
     */
    private static Reply appUpdate(Store store, Call call) {
        String tenant = call.field("domain");
        List<JsonObject> builds = store.where("mediaAppBuilds", row -> row.get("tenant").getAsString().equals(tenant));
        if (builds.isEmpty()) {
            return Reply.error(404, "No build is published for " + tenant + ".");
        }
        JsonObject newest = builds.get(0);
        for (JsonObject build : builds) {
            if (build.get("androidAppBuild").getAsDouble() > newest.get("androidAppBuild").getAsDouble()) {
                newest = build;
            }
        }
        JsonObject details = new JsonObject();
        for (String name : new String[]{"appTitle", "appDescription", "androidAppVersion", "androidAppBuild", "androidMinVersion"}) {
            details.add(name, newest.get(name));
        }
        JsonObject update = new JsonObject();
        update.add("appType", newest.get("appType"));
        update.add("appDetails", details);
        update.addProperty("androidUrl", "https://" + call.header("host") + "/files/media/" + newest.get("file").getAsString());
        return Reply.data(update);
    }

    /** A file of stubs/backend/files/media, by its name; an unknown name answers 404. */
    private static Reply file(Call call) throws IOException {
        String name = call.field("name");
        Path path = FILES.resolve(name).normalize();
        if (!path.startsWith(FILES) || !Files.isRegularFile(path)) {
            return Reply.error(404, "No file " + name);
        }
        String type = Files.probeContentType(path);
        if (name.endsWith(".apk")) {
            type = "application/vnd.android.package-archive";
        }
        return Reply.file(type == null ? "application/octet-stream" : type, Files.readAllBytes(path));
    }
}
