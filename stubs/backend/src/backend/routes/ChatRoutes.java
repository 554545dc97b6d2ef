package backend.routes;

import backend.Call;
import backend.ChatServer;
import backend.Reply;
import backend.Router;
import backend.Routes;
import backend.Store;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Routes of chat (job 13), on the chat host: the socket.io events that the app emits
 * (ChatSocketClient, ChatRepository2 and the chat view models), answered as acknowledgements, and
 * the chat host's REST routes. The store holds the rooms (chatRooms: a one-to-one or group room
 * with its members, admins and name) and their messages (chatMessages: sender, text, type, sent
 * date, the users who read it, pinned flag and reactions). A message sent by one member is stored
 * and pushed as "new-message" to the sockets of the other members; history and the chat list
 * answer from what is stored.
 */
public final class ChatRoutes implements Routes {
    private static final String DATE = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";

    @Override
    public void register(Router router) {
        Store store = router.store;
        ChatServer.on("chat-list", (user, data) -> chatList(store, user));
        ChatServer.on("history", (user, data) -> history(store, user, data.getAsJsonObject()));
        ChatServer.on("send-message", (user, data) -> send(store, user, data.getAsJsonObject()));
        ChatServer.on("read-message", (user, data) -> read(store, user, data.getAsJsonObject()));
        ChatServer.on("deleted-messages", (user, data) -> deleted(store, data.getAsJsonObject()));
        router.chat("POST", "/sendMessage", call -> Reply.json(200, send(store, call.user, call.object())));
    }

    /** The user's rooms, newest message first, each as the chat list row (the app's Message). */
    private static JsonObject chatList(Store store, JsonObject user) {
        int me = user.get("id").getAsInt();
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject room : store.where("chatRooms", room -> member(room, me))) {
            rows.add(listRow(store, room, me));
        }
        rows.sort(Comparator.comparing((JsonObject row) -> row.get("sentDate").isJsonNull() ? "" : row.get("sentDate").getAsString()).reversed());
        return Reply.model(rows);
    }

    private static JsonObject listRow(Store store, JsonObject room, int me) {
        JsonObject row = new JsonObject();
        row.addProperty("roomId", room.get("roomId").getAsString());
        row.addProperty("roomType", room.get("type").getAsString());
        row.addProperty("isHistoryEnabled", 1);
        row.addProperty("canSend", true);
        row.addProperty("isPinned", room.has("pinned") && room.get("pinned").getAsBoolean());
        if (room.get("type").getAsString().equals("group")) {
            row.addProperty("roomName", room.get("name").getAsString());
            row.add("image", room.get("image"));
        } else {
            JsonObject other = otherMember(store, room, me);
            row.addProperty("roomName", fullName(other));
            row.add("firstName", other.get("firstName"));
            row.add("lastName", other.get("lastName"));
            row.add("otherUserId", other.get("id"));
            row.addProperty("isOnline", ChatServer.online(other.get("id").getAsInt()));
        }
        List<JsonObject> messages = messages(store, room.get("roomId").getAsString());
        int unread = 0;
        for (JsonObject message : messages) {
            if (message.get("from").getAsInt() != me && !readBy(message, me)) {
                unread++;
            }
        }
        row.addProperty("unreadCount", unread);
        JsonObject last = messages.isEmpty() ? null : messages.get(messages.size() - 1);
        row.add("messageId", last == null ? null : last.get("messageId"));
        row.add("messageType", last == null ? null : last.get("type"));
        row.add("message", last == null ? null : last.get("message"));
        row.add("sentDate", last == null ? room.get("createdDate") : last.get("sentDate"));
        row.add("from", last == null ? null : sender(store, last.get("from").getAsInt()));
        return row;
    }

    /**
     * A page of a room's history: the messages sent before endDate (all when it is empty), the
     * newest "limit" of them, and the room's pinned messages.
     */
    private static JsonObject history(Store store, JsonObject user, JsonObject request) {
        String roomId = request.get("roomId").getAsString();
        JsonObject room = store.find("chatRooms", "roomId", roomId);
        if (room == null || !member(room, user.get("id").getAsInt())) {
            return error("Not Authorized: Not participant");
        }
        String end = request.has("endDate") && !request.get("endDate").isJsonNull() ? request.get("endDate").getAsString() : "";
        int limit = request.has("limit") ? request.get("limit").getAsInt() : 50;
        List<JsonObject> page = new ArrayList<>();
        List<JsonObject> pinned = new ArrayList<>();
        for (JsonObject message : messages(store, roomId)) {
            if (end.isEmpty() || message.get("sentDate").getAsString().compareTo(end) < 0) {
                page.add(history(store, room, message, user.get("id").getAsInt()));
            }
            if (message.get("pinned").getAsBoolean()) {
                pinned.add(history(store, room, message, user.get("id").getAsInt()));
            }
        }
        List<JsonObject> newest = page.subList(Math.max(0, page.size() - limit), page.size());
        JsonObject answer = Reply.model(newest);
        answer.add("pinnedMessage", Reply.GSON.toJsonTree(pinned));
        return answer;
    }

    /** One stored message as the app's MessageHistory, as the user sees it. */
    private static JsonObject history(Store store, JsonObject room, JsonObject message, int me) {
        JsonObject row = new JsonObject();
        row.add("id", message.get("messageId"));
        row.add("localMessageId", message.get("localMessageId"));
        row.add("roomId", room.get("roomId"));
        row.add("roomType", room.get("type"));
        row.addProperty("roomName", room.get("type").getAsString().equals("group") ? room.get("name").getAsString()
                : fullName(store.find("users", message.get("from").getAsInt())));
        row.add("roomImage", room.get("image"));
        row.add("type", message.get("type"));
        row.add("message", message.get("message"));
        row.add("rawMessage", message.get("rawMessage"));
        row.add("sentDate", message.get("sentDate"));
        row.add("from", sender(store, message.get("from").getAsInt()));
        row.addProperty("status", others(room, message.get("from").getAsInt()).stream().allMatch(id -> readBy(message, id)) ? 1 : 2);
        row.add("isPinned", message.get("pinned"));
        row.addProperty("isDeleted", false);
        row.addProperty("canSend", true);
        row.addProperty("isHistoryEnabled", 1);
        row.addProperty("notification", false);
        if (room.get("type").getAsString().equals("individual")) {
            row.add("otherUserId", otherMember(store, room, me).get("id"));
        }
        return row;
    }

    /**
     * Stores a message the user sends to a room of theirs and pushes it as "new-message" to the
     * room's other members; answers the stored id and sent date against the app's local id.
     */
    private static JsonObject send(Store store, JsonObject user, JsonObject request) {
        int me = user.get("id").getAsInt();
        String roomId = request.has("roomId") ? request.get("roomId").getAsString() : "";
        JsonObject room = store.find("chatRooms", "roomId", roomId);
        if (room == null || !member(room, me)) {
            return error("Not Authorized: Not participant");
        }
        JsonObject message = new JsonObject();
        synchronized (store) {
            message.addProperty("id", store.nextId("chatMessages"));
            message.addProperty("messageId", "msg-" + message.get("id").getAsInt());
            message.addProperty("roomId", roomId);
            message.addProperty("from", me);
            message.add("localMessageId", request.get("localMessageId"));
            message.addProperty("type", request.has("type") ? request.get("type").getAsString() : "text");
            message.add("message", request.get("message"));
            message.add("rawMessage", request.has("rawMessage") ? request.get("rawMessage") : request.get("message"));
            message.addProperty("sentDate", now());
            JsonArray readers = new JsonArray();
            readers.add(me);
            message.add("readBy", readers);
            message.addProperty("pinned", false);
            message.add("reactions", new JsonArray());
            store.insert("chatMessages", message);
        }
        for (int other : others(room, me)) {
            ChatServer.emit(other, "new-message", Reply.model(history(store, room, message, other)));
        }
        JsonObject sent = new JsonObject();
        sent.add("id", message.get("messageId"));
        sent.add("localMessageId", message.get("localMessageId"));
        sent.add("sentDate", message.get("sentDate"));
        return Reply.model(sent);
    }

    /**
     * Marks the room's messages (up to the one named, or all) read by the user; answers the ids
     * of the user's own messages that every other member has now read, and tells their senders
     * through "read-message-update".
     */
    private static JsonObject read(Store store, JsonObject user, JsonObject request) {
        int me = user.get("id").getAsInt();
        String roomId = request.has("roomId") ? request.get("roomId").getAsString() : "";
        JsonObject room = store.find("chatRooms", "roomId", roomId);
        JsonArray ids = new JsonArray();
        if (room == null || !member(room, me)) {
            return error("Not Authorized: Not participant");
        }
        synchronized (store) {
            for (JsonObject message : messages(store, roomId)) {
                if (!readBy(message, me)) {
                    message.getAsJsonArray("readBy").add(me);
                    int from = message.get("from").getAsInt();
                    JsonObject update = new JsonObject();
                    update.add("messageId", message.get("messageId"));
                    update.addProperty("roomId", roomId);
                    ChatServer.emit(from, "read-message-update", Reply.model(update));
                }
                if (message.get("from").getAsInt() == me && others(room, me).stream().allMatch(id -> readBy(message, id))) {
                    ids.add(message.get("messageId"));
                }
            }
        }
        JsonObject data = new JsonObject();
        data.add("messageIds", ids);
        return Reply.model(data);
    }

    /** No message of the stand-in is ever deleted: an empty list of deleted ids. */
    private static JsonObject deleted(Store store, JsonObject request) {
        JsonObject data = new JsonObject();
        JsonArray ids = new JsonArray();
        for (JsonObject message : store.where("chatMessages", m -> m.has("isDeleted") && m.get("isDeleted").getAsBoolean()
                && m.get("roomId").getAsString().equals(request.get("roomId").getAsString()))) {
            ids.add(message.get("messageId"));
        }
        data.add("messageIds", ids);
        return Reply.model(data);
    }

    private static List<JsonObject> messages(Store store, String roomId) {
        List<JsonObject> messages = store.where("chatMessages", m -> m.get("roomId").getAsString().equals(roomId));
        messages.sort(Comparator.comparing(m -> m.get("sentDate").getAsString()));
        return messages;
    }

    private static boolean member(JsonObject room, int userId) {
        for (JsonElement id : room.getAsJsonArray("members")) {
            if (id.getAsInt() == userId) {
                return true;
            }
        }
        return false;
    }

    private static List<Integer> others(JsonObject room, int userId) {
        List<Integer> others = new ArrayList<>();
        for (JsonElement id : room.getAsJsonArray("members")) {
            if (id.getAsInt() != userId) {
                others.add(id.getAsInt());
            }
        }
        return others;
    }

    private static JsonObject otherMember(Store store, JsonObject room, int me) {
        List<Integer> others = others(room, me);
        return store.find("users", others.isEmpty() ? me : others.get(0));
    }

    private static boolean readBy(JsonObject message, int userId) {
        for (JsonElement id : message.getAsJsonArray("readBy")) {
            if (id.getAsInt() == userId) {
                return true;
            }
        }
        return false;
    }

    /** A user as the app's UserData: id, names and picture. */
    static JsonObject sender(Store store, int userId) {
        JsonObject user = store.find("users", userId);
        JsonObject data = new JsonObject();
        data.addProperty("id", userId);
        if (user != null) {
            data.add("firstName", user.get("firstName"));
            data.add("lastName", user.get("lastName"));
            data.add("preferredname", user.get("preferredName"));
            data.add("email", user.get("email"));
        }
        return data;
    }

    private static String fullName(JsonObject user) {
        return user == null ? "" : user.get("firstName").getAsString() + " " + user.get("lastName").getAsString();
    }

    private static JsonObject error(String message) {
        JsonObject answer = Reply.model(null);
        answer.getAsJsonArray("errors").add(message);
        return answer;
    }

    static String now() {
        SimpleDateFormat format = new SimpleDateFormat(DATE, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date());
    }
}
