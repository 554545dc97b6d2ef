package backend.routes;

import backend.Call;
import backend.Reply;
import backend.Router;
import backend.Routes;
import backend.Store;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;

/** Routes of media, live video and the in-app update (jobs 22 to 24). */
public final class MediaRoutes implements Routes {

    /** The folder of the files that this part's routes serve (small plain files). */
    private static final Path FILES = Paths.get(System.getProperty("standins.files", "stubs/backend/files"), "media");

    @Override
    public void register(Router router) {
        Store store = router.store;
        router.api("GET", "/app/hub/app-update", call -> appUpdate(store, call));
        router.open("GET", "/files/media/{name}", MediaRoutes::file);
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
