package backend.routes;

import backend.Call;
import backend.Reply;
import backend.Router;
import backend.Routes;
import backend.Store;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Routes of notifications and push: the notifications feed of the signed-in user
 * (the campaigns sent to them), a campaign's items and actions, views and opens tracked, deletes,
 * the notification settings, and the device a push token belongs to. The backend's sending side
 * is played by the /push routes: they build the data message that Firebase would deliver for a
 * campaign (a new content item is one) or a chat message, address it to every push token the
 * recipient registered, and keep it in the table pushOutbox, from which a run hands it to the
 * app's messaging service.
 */
public final class NotificationRoutes implements Routes {

    /** Rows a page of the notifications feed holds. */
    private static final int PAGE_SIZE = 10;

    @Override
    public void register(Router router) {
        Store store = router.store;
        router.api("GET", "/app/notification", call -> feed(store, call));
        router.api("GET", "/app/notification/{id}/feed", call -> details(store, call, campaign(store, call, "id")));
        router.api("GET", "/app/campaign/{uuid}", call -> details(store, call, campaignByLink(store, call)));
        router.api("PATCH", "/app/notification/multiple-view", call -> track(store, call));
        router.api("DELETE", "/app/notification/delete-all", call -> delete(store, call));
        router.api("GET", "/app/user/notification-permission", call -> permissions(store, call));
        router.api("POST", "/app/user/notification-permission", call -> savePermissions(store, call));
        router.api("POST", "/app/hub/user/register-device", call -> registerDevice(store, call));
        router.api("DELETE", "/app/hub/user/device", call -> unregisterDevice(store, call));
        router.open("POST", "/push/campaign/{id}", call -> pushCampaign(store, call));
        router.open("POST", "/push/chat/{messageId}", call -> pushChat(store, call));
    }

    /** The user's campaigns, newest first, a page at a time (offset counts pages from 0). */
    private static Reply feed(Store store, Call call) {
        int me = Router.userId(call);
        List<JsonObject> mine = store.where("notifications", row -> row.get("userId").getAsInt() == me);
        mine.sort(Comparator.comparing((JsonObject row) -> row.get("sentOn").getAsString()).reversed());
        int offset = Math.max(0, call.intField("offset", 0));
        JsonArray page = new JsonArray();
        for (int i = offset * PAGE_SIZE; i < Math.min(mine.size(), (offset + 1) * PAGE_SIZE); i++) {
            page.add(notification(mine.get(i)));
        }
        return Reply.page(page, page(offset, mine.size()));
    }

    /** One row of the feed as the app's Notification reads it. */
    private static JsonObject notification(JsonObject campaign) {
        JsonObject row = new JsonObject();
        row.add("id", campaign.get("id"));
        row.add("message", campaign.get("message"));
        row.add("sentOn", campaign.get("sentOn"));
        row.addProperty("userInteracted", campaign.get("isRead").getAsBoolean() || campaign.get("opened").getAsBoolean());
        row.add("actionExists", campaign.get("actionExists"));
        row.add("threadId", campaign.get("threadId"));
        return row;
    }

    private static JsonObject page(int offset, int total) {
        JsonObject page = new JsonObject();
        page.addProperty("offset", offset);
        page.addProperty("total", total);
        page.addProperty("hasMore", (offset + 1) * PAGE_SIZE < total);
        return page;
    }

    /** The user's own campaign named by a route segment, or null. */
    private static JsonObject campaign(Store store, Call call, String segment) {
        JsonObject campaign = store.find("notifications", "id", call.field(segment));
        return campaign != null && campaign.get("userId").getAsInt() == Router.userId(call) ? campaign : null;
    }

    /** The user's own campaign that a campaign link names by its uuid, or null. */
    private static JsonObject campaignByLink(Store store, Call call) {
        int me = Router.userId(call);
        List<JsonObject> linked = store.where("notifications", row -> row.has("uuid")
                && row.get("uuid").getAsString().equals(call.field("uuid")) && row.get("userId").getAsInt() == me);
        return linked.isEmpty() ? null : linked.get(0);
    }

    /** A campaign's message with its items and actions (NotificationDetails). */
    private static Reply details(Store store, Call call, JsonObject campaign) {
        if (campaign == null) {
            return Reply.error(404, "This notification is not available.");
        }
        JsonObject details = new JsonObject();
        details.add("message", campaign.get("message"));
        JsonArray items = campaign.getAsJsonArray("items");
        details.add("items", items.size() == 0 ? null : items);
        JsonArray actions = campaign.getAsJsonArray("actions");
        details.add("actions", actions.size() == 0 ? null : actions);
        return Reply.page(details, page(0, items.size() + actions.size()));
    }

    /** Marks the user's campaigns viewed, and opened where the app says so; answers their ids. */
    private static Reply track(Store store, Call call) {
        int me = Router.userId(call);
        JsonArray tracked = new JsonArray();
        JsonElement body = call.json();
        if (body.isJsonArray()) {
            synchronized (store) {
                for (JsonElement element : body.getAsJsonArray()) {
                    JsonObject request = element.getAsJsonObject();
                    JsonObject campaign = store.find("notifications", "id", request.get("id").getAsInt());
                    if (campaign == null || campaign.get("userId").getAsInt() != me) {
                        continue;
                    }
                    if (request.has("viewed") && request.get("viewed").getAsBoolean()) {
                        campaign.addProperty("isRead", true);
                        campaign.add("viewedOn", request.get("viewedOn"));
                    }
                    if (request.has("opened") && request.get("opened").getAsBoolean()) {
                        campaign.addProperty("opened", true);
                        campaign.add("openedOn", request.get("openedOn"));
                    }
                    JsonObject row = new JsonObject();
                    row.add("id", campaign.get("id"));
                    tracked.add(row);
                }
            }
        }
        return Reply.data(tracked);
    }

    /** Deletes the campaigns whose ids the app sends, or all of the user's when it sends none. */
    private static Reply delete(Store store, Call call) {
        int me = Router.userId(call);
        JsonObject body = call.object();
        List<Integer> ids = new ArrayList<>();
        if (body.has("ids") && body.get("ids").isJsonArray()) {
            body.getAsJsonArray("ids").forEach(id -> ids.add(id.getAsInt()));
        } else {
            store.where("notifications", row -> row.get("userId").getAsInt() == me)
                    .forEach(row -> ids.add(row.get("id").getAsInt()));
        }
        JsonArray deleted = new JsonArray();
        for (int id : ids) {
            JsonObject campaign = store.find("notifications", id);
            if (campaign != null && campaign.get("userId").getAsInt() == me && store.delete("notifications", id)) {
                deleted.add(id);
            }
        }
        JsonObject result = new JsonObject();
        result.add("successIds", deleted);
        return Reply.data(result);
    }

    /** The user's notification settings; a user who never saved any gets all switched on. */
    private static Reply permissions(Store store, Call call) {
        JsonObject row = store.find("notificationPermissions", "userId", Router.userId(call));
        JsonObject model = new JsonObject();
        model.add("permissions", row == null ? defaultPermissions(store) : row.get("permissions"));
        return Reply.data(model);
    }

    private static JsonObject defaultPermissions(Store store) {
        JsonObject all = new JsonObject();
        JsonObject first = store.table("notificationPermissions").isEmpty() ? new JsonObject()
                : store.table("notificationPermissions").get(0).getAsJsonObject("permissions");
        first.keySet().forEach(name -> all.addProperty(name, true));
        return all;
    }

    /** Stores the settings the app sends as the user's and answers them. */
    private static Reply savePermissions(Store store, Call call) {
        JsonObject body = call.object();
        if (!body.has("permissions") || !body.get("permissions").isJsonObject()) {
            return Reply.error(400, "permissions are required.");
        }
        int me = Router.userId(call);
        synchronized (store) {
            JsonObject row = store.find("notificationPermissions", "userId", me);
            if (row == null) {
                row = new JsonObject();
                row.addProperty("userId", me);
                store.insert("notificationPermissions", row);
            }
            row.add("permissions", body.get("permissions"));
        }
        JsonObject model = new JsonObject();
        model.add("permissions", body.get("permissions"));
        return Reply.data(model);
    }

    /** Keeps the device's push token for the user, one row a device id. */
    private static Reply registerDevice(Store store, Call call) {
        JsonObject body = call.object();
        String deviceId = call.field("deviceId");
        String token = call.field("deviceToken");
        if (deviceId == null || token == null || token.isEmpty()) {
            return Reply.error(400, "deviceId and deviceToken are required.");
        }
        synchronized (store) {
            JsonObject row = store.find("pushDevices", "deviceId", deviceId);
            if (row == null) {
                row = new JsonObject();
                row.addProperty("deviceId", deviceId);
                store.insert("pushDevices", row);
            }
            row.addProperty("userId", Router.userId(call));
            row.addProperty("deviceToken", token);
            row.add("platform", body.get("platform"));
            row.add("deviceModel", body.get("deviceModel"));
            row.add("osVersion", body.get("osVersion"));
            return Reply.data(row);
        }
    }

    /** Forgets the user's device, so that no push goes to its token any more. */
    private static Reply unregisterDevice(Store store, Call call) {
        JsonObject row = store.find("pushDevices", "deviceId", String.valueOf(call.field("deviceId")));
        if (row == null || row.get("userId").getAsInt() != Router.userId(call)) {
            return Reply.error(404, "This device is not registered.");
        }
        store.delete("pushDevices", row.get("id").getAsInt());
        return Reply.data(row);
    }

    /**
     * Sends a campaign (a new content item is one) to its user's devices: the data message of
     * Firebase with the push type, the hub's name as title and the campaign as JSON text, marked
     * triggered unless the campaign's row says otherwise.
     */
    private static Reply pushCampaign(Store store, Call call) {
        JsonObject campaign = store.find("notifications", call.intField("id", 0));
        if (campaign == null) {
            return Reply.error(404, "No campaign " + call.field("id"));
        }
        JsonObject info = new JsonObject();
        info.add("campaignTrackID", campaign.get("id"));
        info.add("message", campaign.get("message"));
        info.add("thread-id", campaign.get("threadId"));
        info.addProperty("collapse-id", campaign.get("id").getAsString());
        info.add("collapseGroupId", campaign.get("collapseGroupId"));
        info.add("actionExists", campaign.get("actionExists"));
        JsonObject message = new JsonObject();
        message.addProperty("campaignTriggered", !campaign.has("campaignTriggered") || campaign.get("campaignTriggered").getAsBoolean());
        message.add("campaign", info);
        JsonObject data = new JsonObject();
        data.add("type", campaign.get("pushType"));
        data.addProperty("title", hubName(store));
        data.addProperty("message", message.toString());
        return send(store, campaign.get("userId").getAsInt(), data);
    }

    /**
     * Sends a chat message of the chat stand-in's store to the devices of the room's other
     * members: the message as the history row the app reads, titled with the sender's name.
     */
    private static Reply pushChat(Store store, Call call) {
        JsonObject message = store.find("chatMessages", "messageId", call.field("messageId"));
        JsonObject room = message == null ? null : store.find("chatRooms", "roomId", message.get("roomId").getAsString());
        if (room == null) {
            return Reply.error(404, "No chat message " + call.field("messageId"));
        }
        JsonObject from = store.find("users", message.get("from").getAsInt());
        String name = from.get("firstName").getAsString() + " " + from.get("lastName").getAsString();
        JsonObject sender = new JsonObject();
        sender.add("id", from.get("id"));
        sender.add("firstName", from.get("firstName"));
        sender.add("lastName", from.get("lastName"));
        JsonObject history = new JsonObject();
        history.add("id", message.get("messageId"));
        history.add("localMessageId", message.get("localMessageId"));
        history.add("roomId", room.get("roomId"));
        history.add("roomType", room.get("type"));
        history.addProperty("roomName", room.get("name").isJsonNull() ? name : room.get("name").getAsString());
        history.add("roomImage", room.get("image"));
        history.add("type", message.get("type"));
        history.add("message", message.get("message"));
        history.add("sentDate", message.get("sentDate"));
        history.add("from", sender);
        boolean readByAll = true;
        for (JsonElement member : room.getAsJsonArray("members")) {
            readByAll &= member.getAsInt() == from.get("id").getAsInt() || contains(message.getAsJsonArray("readBy"), member.getAsInt());
        }
        history.addProperty("status", readByAll ? 1 : 2);
        history.addProperty("isHistoryEnabled", 1);
        history.addProperty("notification", false);
        history.addProperty("title", name);
        JsonObject data = new JsonObject();
        data.addProperty("type", "chat");
        data.addProperty("title", name);
        data.addProperty("message", history.toString());
        JsonArray sent = new JsonArray();
        for (JsonElement member : room.getAsJsonArray("members")) {
            if (member.getAsInt() != from.get("id").getAsInt()) {
                sent.addAll(outbox(store, member.getAsInt(), data));
            }
        }
        return sent.size() == 0 ? Reply.error(409, "No member of the room has a device registered.") : Reply.data(sent);
    }

    private static boolean contains(JsonArray ids, int id) {
        if (ids != null) {
            for (JsonElement element : ids) {
                if (element.getAsInt() == id) {
                    return true;
                }
            }
        }
        return false;
    }

    private static Reply send(Store store, int userId, JsonObject data) {
        JsonArray sent = outbox(store, userId, data);
        return sent.size() == 0 ? Reply.error(409, "The user has no device registered.") : Reply.data(sent);
    }

    /** Puts one data message a registered device of the user in the outbox; answers them. */
    private static JsonArray outbox(Store store, int userId, JsonObject data) {
        JsonArray sent = new JsonArray();
        for (JsonObject device : store.where("pushDevices", row -> row.get("userId").getAsInt() == userId)) {
            JsonObject push = new JsonObject();
            push.addProperty("userId", userId);
            push.add("to", device.get("deviceToken"));
            push.add("data", data);
            push.addProperty("sentOn", ContentRoutes.now());
            sent.add(store.insert("pushOutbox", push));
        }
        return sent;
    }

    private static String hubName(Store store) {
        List<JsonObject> hubs = store.table("hubs");
        return hubs.isEmpty() ? "" : hubs.get(0).get("name").getAsString();
    }
}
