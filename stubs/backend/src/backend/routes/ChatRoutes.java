package backend.routes;

import backend.BackendServer;
import backend.Call;
import backend.ChatServer;
import backend.Multipart;
import backend.Reply;
import backend.Router;
import backend.Routes;
import backend.Store;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URI;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Routes of chat, on the chat host: the socket.io events that the app emits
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
        ChatServer.on("type-start", (user, data) -> typing(store, user, data.getAsJsonObject(), "type-start"));
        ChatServer.on("type-end", (user, data) -> typing(store, user, data.getAsJsonObject(), "type-end"));
        ChatServer.on("online-users", (user, data) -> onlineUsers(store, user, data.getAsJsonObject()));
        ChatServer.on("create-group", (user, data) -> createGroup(store, user, data.getAsJsonObject()));
        ChatServer.on("group-info", (user, data) -> groupInfo(store, user, data.getAsJsonObject()));
        ChatServer.on("update-group", (user, data) -> updateGroup(store, user, data.getAsJsonObject()));
        ChatServer.on("add-participant", (user, data) -> addParticipants(store, user, data.getAsJsonObject()));
        ChatServer.on("remove-participant", (user, data) -> removeParticipant(store, user, data.getAsJsonObject()));
        ChatServer.on("make-admin", (user, data) -> admin(store, user, data.getAsJsonObject(), true));
        ChatServer.on("remove-admin", (user, data) -> admin(store, user, data.getAsJsonObject(), false));
        ChatServer.on("leave-group", (user, data) -> leaveGroup(store, user, data.getAsJsonObject()));
        ChatServer.on("delete-group", (user, data) -> deleteGroup(store, user, data.getAsJsonObject()));
        ChatServer.on("forward-message", (user, data) -> forward(store, user, data.getAsJsonObject()));
        ChatServer.on("get-room", (user, data) -> room(store, user, data.getAsJsonObject()));
        ChatServer.on("search-message", (user, data) -> search(store, user, data.getAsJsonObject()));
        ChatServer.on("pin-message", (user, data) -> pin(store, user, data.getAsJsonObject()));
        ChatServer.on("react-message", (user, data) -> react(store, user, data.getAsJsonObject()));
        ChatServer.on("message-status-group", (user, data) -> readers(store, user, data.getAsJsonObject()));
        ChatServer.on("edit-message", (user, data) -> edit(store, user, data.getAsJsonObject()));
        ChatServer.on("delete-message", (user, data) -> delete(store, user, data.getAsJsonObject()));
        ChatServer.on("get-reactions", (user, data) -> reactions(store, user, data.getAsJsonObject()));
        ChatServer.on("remove-reaction", (user, data) -> unreact(store, user, data.getAsJsonObject()));
        router.chat("POST", "/sendMessage", call -> Reply.json(200, send(store, call.user, call.object())));
        router.api("GET", "/app/chat/list", call -> Reply.data(chatUsers(store, call)));
        router.chat("POST", "/rooms/attachment/{type}", call -> attachment(store, call));
        router.chat("GET", "/rooms/{roomId}/{type}", call -> shared(store, call));
        router.api("GET", "/app/chat/user", call -> Reply.data(people(store, call)));
        router.open("GET", "/files/chat/{name}", call -> chatFile(store, call));
        ChatServer.on("pin-room", (user, data) -> pinRooms(store, user, data.getAsJsonObject()));
        ChatServer.on("hide-chat-thread", (user, data) -> hide(store, user, data.getAsJsonObject()));
        ChatServer.on("message-status", (user, data) -> status(store, user, data.getAsJsonObject()));
        router.chat("GET", "/link-preview", call -> linkPreview(router, call));
    }

    /**
     * The preview of a link (the app's UrlPreview): a page that this machine serves on the API
     * host is read for its title, its description and its image (its meta tags); a link elsewhere
     * has no preview.
     */
    private static Reply linkPreview(Router router, Call call) {
        String url = call.field("url") == null ? "" : call.field("url");
        URI address = URI.create(url);
        if (!BackendServer.API_HOST.equalsIgnoreCase(address.getHost())) {
            return Reply.invalid("No preview for " + url);
        }
        Reply page = router.dispatch(Router.Host.API, new Call("API", "GET", address.getPath(), address.getRawQuery(),
                new java.util.HashMap<>(), new byte[0]));
        if (page.status != 200 || !page.contentType.startsWith("text/html")) {
            return Reply.invalid("No preview for " + url);
        }
        String html = new String(page.body, java.nio.charset.StandardCharsets.UTF_8);
        JsonObject preview = new JsonObject();
        preview.addProperty("title", firstMatch(html, "<title>(.*?)</title>"));
        preview.addProperty("description", firstMatch(html, "<meta name=\"description\" content=\"(.*?)\""));
        preview.addProperty("image", firstMatch(html, "<meta property=\"og:image\" content=\"(.*?)\""));
        preview.addProperty("url", url);
        preview.addProperty("domain", address.getHost());
        return Reply.data(preview);
    }

    /** The first group of the pattern's first match in the text, or null. */
    private static String firstMatch(String text, String pattern) {
        Matcher found = Pattern.compile(pattern, Pattern.CASE_INSENSITIVE | Pattern.DOTALL).matcher(text);
        return found.find() ? found.group(1).trim() : null;
    }

    /** The link preview that a sent or edited message carries (a JSON text), as an object; null for none. */
    private static JsonElement preview(JsonObject request) {
        JsonElement sent = request.get("urlPreview");
        return sent == null || sent.isJsonNull() ? com.google.gson.JsonNull.INSTANCE
                : sent.isJsonPrimitive() ? com.google.gson.JsonParser.parseString(sent.getAsString()) : sent;
    }

    /** The hub's other users whose name or email holds the search text (members to pick). */
    private static List<JsonObject> people(Store store, Call call) {
        int me = Router.userId(call);
        String search = call.field("search") == null ? "" : call.field("search").trim().toLowerCase(Locale.ROOT);
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject user : store.where("users", user -> user.get("id").getAsInt() != me
                && user.get("tenant").getAsString().equals(call.user.get("tenant").getAsString()))) {
            String text = (user.get("firstName").getAsString() + " " + user.get("lastName").getAsString() + " "
                    + user.get("email").getAsString()).toLowerCase(Locale.ROOT);
            if (text.contains(search)) {
                found.add(sender(store, user.get("id").getAsInt()));
            }
        }
        return found;
    }

    /**
     * Pins or unpins messages (messageId: [ids]) of a room of the user, and tells every member
     * through "pin-message" with the message as each sees it.
     */
    private static JsonObject pin(Store store, JsonObject user, JsonObject request) {
        int me = user.get("id").getAsInt();
        JsonObject room = store.find("chatRooms", "roomId", request.has("roomId") ? request.get("roomId").getAsString() : "");
        if (room == null || !member(room, me)) {
            return error("Not Authorized: Not participant");
        }
        boolean pinned = request.has("isPin") && request.get("isPin").getAsBoolean();
        JsonArray ids = request.has("messageId") && request.get("messageId").isJsonArray() ? request.getAsJsonArray("messageId") : new JsonArray();
        JsonArray done = new JsonArray();
        for (JsonElement id : ids) {
            JsonObject message = store.find("chatMessages", "messageId", id.getAsString());
            if (message == null || !message.get("roomId").equals(room.get("roomId"))) {
                continue;
            }
            synchronized (store) {
                message.addProperty("pinned", pinned);
            }
            done.add(message.get("messageId"));
            for (JsonElement memberId : room.getAsJsonArray("members")) {
                ChatServer.emit(memberId.getAsInt(), "pin-message", Reply.model(history(store, room, message, memberId.getAsInt())));
            }
        }
        JsonObject data = new JsonObject();
        data.add("messageIds", done);
        return Reply.model(data);
    }

    /**
     * Keeps the user's reaction to a message of their room (one a user, a new one replaces the
     * old), answers the message's reactions and tells the other members through "add-reaction".
     */
    private static JsonObject react(Store store, JsonObject user, JsonObject request) {
        int me = user.get("id").getAsInt();
        JsonObject message = store.find("chatMessages", "messageId", request.has("messageId") ? request.get("messageId").getAsString() : "");
        JsonObject room = message == null ? null : store.find("chatRooms", "roomId", message.get("roomId").getAsString());
        String reaction = request.has("reaction") ? request.get("reaction").getAsString() : "";
        if (room == null || !member(room, me) || reaction.isEmpty()) {
            return error("Not Authorized: Not participant");
        }
        JsonObject mine = new JsonObject();
        synchronized (store) {
            JsonArray kept = new JsonArray();
            for (JsonElement given : message.getAsJsonArray("reactions")) {
                if (given.getAsJsonObject().get("userId").getAsInt() != me) {
                    kept.add(given);
                }
            }
            mine.addProperty("id", message.get("messageId").getAsString() + "-" + me);
            mine.add("messageId", message.get("messageId"));
            mine.addProperty("userId", me);
            mine.addProperty("reaction", reaction);
            kept.add(mine);
            message.add("reactions", kept);
        }
        for (int other : others(room, me)) {
            ChatServer.emit(other, "add-reaction", Reply.model(reacted(store, room, message, user, other)));
        }
        return Reply.model(reacted(store, room, message, user, me));
    }

    /**
     * Takes the user's reaction back from a message of their room, answers the message's
     * reactions with the one removed, and tells the other members through "remove-reaction".
     */
    private static JsonObject unreact(Store store, JsonObject user, JsonObject request) {
        int me = user.get("id").getAsInt();
        JsonObject message = store.find("chatMessages", "messageId", request.has("messageId") ? request.get("messageId").getAsString() : "");
        JsonObject room = message == null ? null : store.find("chatRooms", "roomId", message.get("roomId").getAsString());
        if (room == null || !member(room, me)) {
            return error("Not Authorized: Not participant");
        }
        JsonObject removed = null;
        synchronized (store) {
            JsonArray kept = new JsonArray();
            for (JsonElement given : message.getAsJsonArray("reactions")) {
                if (given.getAsJsonObject().get("userId").getAsInt() == me) {
                    removed = given.getAsJsonObject();
                } else {
                    kept.add(given);
                }
            }
            message.add("reactions", kept);
        }
        if (removed == null) {
            return error("No reaction to remove");
        }
        for (int other : others(room, me)) {
            JsonObject seen = reacted(store, room, message, user, other);
            seen.add("removedReaction", removed);
            ChatServer.emit(other, "remove-reaction", Reply.model(seen));
        }
        JsonObject data = reacted(store, room, message, user, me);
        data.add("removedReaction", removed);
        return Reply.model(data);
    }

    /**
     * The reactions to messages of the user's rooms (messageIds), one entry a message: who
     * reacted with what, and each reaction with its count.
     */
    private static JsonObject reactions(Store store, JsonObject user, JsonObject request) {
        int me = user.get("id").getAsInt();
        JsonArray answer = new JsonArray();
        JsonArray ids = request.has("messageIds") ? request.getAsJsonArray("messageIds") : new JsonArray();
        for (JsonElement id : ids) {
            JsonObject message = store.find("chatMessages", "messageId", id.getAsString());
            JsonObject room = message == null ? null : store.find("chatRooms", "roomId", message.get("roomId").getAsString());
            if (room == null || !member(room, me)) {
                return error("Not Authorized: Not participant");
            }
            JsonArray details = new JsonArray();
            JsonArray counts = new JsonArray();
            for (JsonElement given : message.getAsJsonArray("reactions")) {
                JsonObject detail = new JsonObject();
                detail.add("reaction", given.getAsJsonObject().get("reaction"));
                detail.add("reactedBy", sender(store, given.getAsJsonObject().get("userId").getAsInt()));
                details.add(detail);
                JsonObject count = null;
                for (JsonElement counted : counts) {
                    if (counted.getAsJsonObject().get("reaction").equals(detail.get("reaction"))) {
                        count = counted.getAsJsonObject();
                    }
                }
                if (count == null) {
                    count = new JsonObject();
                    count.add("reaction", detail.get("reaction"));
                    count.addProperty("count", 0);
                    counts.add(count);
                }
                count.addProperty("count", count.get("count").getAsInt() + 1);
            }
            JsonObject entry = new JsonObject();
            entry.add("messageId", message.get("messageId"));
            entry.add("reactionDetails", details);
            entry.add("reactions", counts);
            answer.add(entry);
        }
        return Reply.model(answer);
    }

    /**
     * Stores the user's edit of their own message (its text or a media message's caption, the
     * mentions) with the edit's date, answers the message's ids and the date, and tells the other
     * members through "message-edited".
     */
    private static JsonObject edit(Store store, JsonObject user, JsonObject request) {
        int me = user.get("id").getAsInt();
        JsonObject message = store.find("chatMessages", "messageId", request.has("messageId") ? request.get("messageId").getAsString() : "");
        JsonObject room = message == null ? null : store.find("chatRooms", "roomId", message.get("roomId").getAsString());
        if (room == null || !member(room, me) || message.get("from").getAsInt() != me) {
            return error("Not Authorized: Not the sender");
        }
        synchronized (store) {
            if (message.get("type").getAsString().equals("text")) {
                message.add("message", request.get("updatedText"));
                message.add("rawMessage", request.has("rawMessage") ? request.get("rawMessage") : request.get("updatedText"));
                message.add("urlPreview", preview(request));
                message.add("mentionUsers", request.get("mentionUsers"));
            } else {
                message.add("caption", request.get("updatedText"));
                message.add("rawCaption", request.get("rawCaption"));
            }
            message.addProperty("editDate", now());
        }
        for (int other : others(room, me)) {
            ChatServer.emit(other, "message-edited", Reply.model(history(store, room, message, other)));
        }
        JsonObject edited = new JsonObject();
        edited.add("id", message.get("messageId"));
        edited.add("localMessageId", message.get("localMessageId"));
        edited.add("sentDate", message.get("sentDate"));
        edited.add("editDate", message.get("editDate"));
        return Reply.model(edited);
    }

    /**
     * Marks the user's own messages (messageIds) deleted, answers their ids and tells the other
     * members through "message-deleted"; history then shows them deleted.
     */
    private static JsonObject delete(Store store, JsonObject user, JsonObject request) {
        int me = user.get("id").getAsInt();
        JsonArray ids = request.has("messageIds") ? request.getAsJsonArray("messageIds") : new JsonArray();
        JsonArray done = new JsonArray();
        JsonObject room = null;
        for (JsonElement id : ids) {
            JsonObject message = store.find("chatMessages", "messageId", id.getAsString());
            if (message == null || message.get("from").getAsInt() != me) {
                continue;
            }
            synchronized (store) {
                message.addProperty("isDeleted", true);
                message.addProperty("pinned", false);
            }
            room = store.find("chatRooms", "roomId", message.get("roomId").getAsString());
            done.add(message.get("messageId"));
        }
        if (done.size() == 0) {
            return error("Not Authorized: Not the sender");
        }
        JsonObject data = new JsonObject();
        data.add("messageIds", done);
        for (int other : others(room, me)) {
            ChatServer.emit(other, "message-deleted", Reply.model(data));
        }
        return Reply.model(data);
    }

    /** A reaction of a user to a message, as the app's ReactionMessage, seen by a member. */
    private static JsonObject reacted(Store store, JsonObject room, JsonObject message, JsonObject user, int seenBy) {
        JsonObject data = history(store, room, message, seenBy);
        data.add("message", history(store, room, message, seenBy));
        data.add("userReacted", sender(store, user.get("id").getAsInt()));
        for (JsonElement given : message.getAsJsonArray("reactions")) {
            if (given.getAsJsonObject().get("userId").getAsInt() == user.get("id").getAsInt()) {
                data.add("userReaction", given);
            }
        }
        return data;
    }

    /** The members, but the sender, who have read a message of the user's room (message info). */
    private static JsonObject readers(Store store, JsonObject user, JsonObject request) {
        JsonObject message = store.find("chatMessages", "messageId", request.has("messageId") ? request.get("messageId").getAsString() : "");
        JsonObject room = message == null ? null : store.find("chatRooms", "roomId", message.get("roomId").getAsString());
        if (room == null || !member(room, user.get("id").getAsInt())) {
            return error("Not Authorized: Not participant");
        }
        JsonArray readers = new JsonArray();
        for (JsonElement id : message.getAsJsonArray("readBy")) {
            if (id.getAsInt() != message.get("from").getAsInt()) {
                readers.add(sender(store, id.getAsInt()));
            }
        }
        return Reply.model(readers);
    }

    /**
     * Keeps the file part of a chat media upload and a video's thumbnail part (chatFiles: its name,
     * type, uploader and bytes; an image's copy of itself is left out), and answers the addresses
     * they are served at (the app's ChatMediaResult).
     */
    private static Reply attachment(Store store, Call call) {
        Multipart.Part file = null;
        Multipart.Part thumbnail = null;
        for (Multipart.Part part : Multipart.parts(call.header("content-type"), call.body)) {
            if ("file".equals(part.name) && part.fileName != null) {
                file = part;
            } else if ("thumbnail".equals(part.name) && part.fileName != null && "video".equals(call.field("type"))) {
                thumbnail = part;
            }
        }
        if (file == null || file.bytes.length == 0) {
            return Reply.json(400, error("No file was sent."));
        }
        JsonObject media = new JsonObject();
        media.addProperty("file", keepFile(store, call, file));
        media.addProperty("url", "https://apiv2.qa-platform.example/files/chat/" + media.get("file").getAsString());
        if (thumbnail != null) {
            media.addProperty("thumbnail", "https://apiv2.qa-platform.example/files/chat/" + keepFile(store, call, thumbnail));
        }
        return Reply.json(200, Reply.model(media));
    }

    /** Keeps an uploaded part in chatFiles; answers the name it is served under. */
    private static String keepFile(Store store, Call call, Multipart.Part file) {
        JsonObject row = new JsonObject();
        synchronized (store) {
            row.addProperty("id", store.nextId("chatFiles"));
            row.addProperty("name", row.get("id").getAsInt() + "-" + file.fileName);
            row.addProperty("type", call.field("type"));
            row.addProperty("contentType", file.contentType);
            row.addProperty("from", Router.userId(call));
            row.addProperty("bytes", Base64.getEncoder().encodeToString(file.bytes));
            store.insert("chatFiles", row);
        }
        return row.get("name").getAsString();
    }

    /**
     * What a room's messages shared, newest first, a page by the page number that the app sends as
     * its offset: "media" the image, video and GIF messages and "document" the document messages,
     * each with its attachment (the address its message holds), and "link" the text messages that
     * hold a web address, each with that address as its preview.
     */
    private static Reply shared(Store store, Call call) {
        JsonObject room = store.find("chatRooms", "roomId", call.field("roomId"));
        if (room == null || !member(room, Router.userId(call))) {
            return Reply.json(200, error("Not Authorized: Not participant"));
        }
        String kind = call.field("type");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject message : messages(store, room.get("roomId").getAsString())) {
            String type = message.get("type").getAsString();
            String text = message.get("message").isJsonNull() ? "" : message.get("message").getAsString();
            JsonObject item = new JsonObject();
            item.add("messageId", message.get("messageId"));
            item.add("user", sender(store, message.get("from").getAsInt()));
            Matcher link = Pattern.compile("https?://\\S+").matcher(text);
            if (kind.equals("link") && type.equals("text") && link.find()) {
                JsonObject preview = new JsonObject();
                preview.addProperty("url", link.group());
                preview.addProperty("domain", URI.create(link.group()).getHost());
                preview.addProperty("type", "link");
                preview.add("sentDate", message.get("sentDate"));
                item.add("urlPreview", preview);
            } else if (kind.equals("media") && List.of("image", "video", "giphy").contains(type)
                    || kind.equals("document") && type.equals("document")) {
                item.add("attachment", attachment(message));
            } else {
                continue;
            }
            found.add(0, item);
        }
        int limit = Math.max(call.intField("limit", 30), 1);
        int from = call.intField("offset", 0) * limit;
        JsonObject page = new JsonObject();
        page.addProperty("offset", call.intField("offset", 0));
        page.addProperty("total", found.size());
        page.addProperty("hasMore", from + limit < found.size());
        return Reply.page(found.subList(Math.min(from, found.size()), Math.min(from + limit, found.size())), page);
    }

    /**
     * A media message's attachment: the address that the message holds, with an image's aspect
     * ratio after it (a voice note's length stays in its address, where the app reads it), its
     * type, the file's name as the app sent it (else the address's last part), its caption, a
     * video's thumbnail and its sent date.
     */
    private static JsonObject attachment(JsonObject message) {
        String text = message.get("message").getAsString();
        String[] address = text.substring(text.indexOf('=') + 1).split("\\?aspectRatio=");
        JsonObject attachment = new JsonObject();
        attachment.addProperty("url", address[0]);
        attachment.addProperty("aspectRatio", address.length > 1 ? address[1] : null);
        attachment.addProperty("attachmentType", message.get("type").getAsString());
        attachment.addProperty("fileName", message.has("fileName") && !message.get("fileName").isJsonNull()
                ? message.get("fileName").getAsString() : address[0].substring(address[0].lastIndexOf('/') + 1));
        attachment.add("caption", message.get("caption"));
        attachment.add("rawCaption", message.get("rawCaption"));
        attachment.add("thumbnail", message.get("thumbnail"));
        attachment.add("sentDate", message.get("sentDate"));
        return attachment;
    }

    /** A file uploaded to the chat, by its name. */
    private static Reply chatFile(Store store, Call call) {
        JsonObject row = store.find("chatFiles", "name", call.field("name"));
        if (row == null) {
            return Reply.error(404, "No file " + call.field("name"));
        }
        return Reply.file(row.get("contentType").isJsonNull() ? "application/octet-stream" : row.get("contentType").getAsString(),
                Base64.getDecoder().decode(row.get("bytes").getAsString()));
    }

    /**
     * The user's one-to-one room with the asked user (userId: [id]), made when they have none yet,
     * or the asked room (roomId) when the user is in it.
     */
    private static JsonObject room(Store store, JsonObject user, JsonObject request) {
        int me = user.get("id").getAsInt();
        JsonObject found = null;
        int other = 0;
        if (request.has("userId")) {
            other = request.getAsJsonArray("userId").get(0).getAsInt();
            if (store.find("users", other) == null || other == me) {
                return error("No such user");
            }
            int with = other;
            synchronized (store) {
                for (JsonObject room : store.where("chatRooms", room -> room.get("type").getAsString().equals("individual")
                        && member(room, me) && member(room, with))) {
                    found = room;
                }
                if (found == null) {
                    found = new JsonObject();
                    found.addProperty("id", store.nextId("chatRooms"));
                    found.addProperty("roomId", "room-" + found.get("id").getAsInt());
                    found.addProperty("type", "individual");
                    found.add("name", null);
                    found.add("image", null);
                    JsonArray members = new JsonArray();
                    members.add(me);
                    members.add(other);
                    found.add("members", members);
                    found.add("admins", new JsonArray());
                    found.addProperty("createdDate", now());
                    store.insert("chatRooms", found);
                }
            }
        } else if (request.has("roomId")) {
            found = store.find("chatRooms", "roomId", request.get("roomId").getAsString());
            if (found == null || !member(found, me)) {
                return error("Not Authorized: Not participant");
            }
        }
        JsonArray rooms = new JsonArray();
        if (found != null) {
            JsonObject room = new JsonObject();
            room.add("id", found.get("roomId"));
            room.addProperty("otherUserId", other);
            room.addProperty("userId", me);
            rooms.add(room);
        }
        return Reply.model(rooms);
    }

    /**
     * The messages of the user's rooms whose text holds the search term, newest first, a page of
     * "size" from "from", with the rooms they stand in.
     */
    private static JsonObject search(Store store, JsonObject user, JsonObject request) {
        int me = user.get("id").getAsInt();
        String term = request.has("searchTerm") ? request.get("searchTerm").getAsString() : "";
        int from = request.has("from") ? request.get("from").getAsInt() : 0;
        int size = request.has("size") ? request.get("size").getAsInt() : 30;
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject message : store.where("chatMessages", m -> m.get("message").getAsString().toLowerCase(Locale.ROOT)
                .contains(term.toLowerCase(Locale.ROOT)))) {
            JsonObject room = store.find("chatRooms", "roomId", message.get("roomId").getAsString());
            // A room's search (roomId) finds only that room's messages, and none deleted.
            if (!term.isEmpty() && room != null && member(room, me) && !(message.has("isDeleted") && message.get("isDeleted").getAsBoolean())
                    && (!request.has("roomId") || room.get("roomId").equals(request.get("roomId")))) {
                found.add(message);
            }
        }
        found.sort(Comparator.comparing((JsonObject m) -> m.get("sentDate").getAsString()).reversed());
        JsonArray messages = new JsonArray();
        JsonArray rooms = new JsonArray();
        List<String> roomIds = new ArrayList<>();
        for (JsonObject message : found.subList(Math.min(from, found.size()), Math.min(from + size, found.size()))) {
            JsonObject room = store.find("chatRooms", "roomId", message.get("roomId").getAsString());
            messages.add(history(store, room, message, me));
            if (!roomIds.contains(room.get("roomId").getAsString())) {
                roomIds.add(room.get("roomId").getAsString());
                JsonObject row = listRow(store, room, me);
                JsonObject info = new JsonObject();
                for (String name : new String[]{"roomId", "roomType", "roomName", "firstName", "lastName", "image", "otherUserId"}) {
                    if (row.has(name)) {
                        info.add(name, row.get(name));
                    }
                }
                info.add("groupName", room.get("name"));
                rooms.add(info);
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("searchTerm", term);
        data.add("messages", messages);
        data.add("rooms", rooms);
        JsonObject page = new JsonObject();
        page.addProperty("offset", from);
        page.addProperty("total", found.size());
        page.addProperty("hasMore", from + size < found.size());
        // Nothing found is answered as the error that no message holds the words.
        JsonObject answer = found.isEmpty() ? error("No messages found") : Reply.model(data);
        answer.addProperty("searchTerm", term);
        answer.add("page", page);
        return answer;
    }

    /**
     * The people and groups the user can chat with whose name or email holds the search text:
     * the hub's other users (UserData) and the user's groups (with roomId and groupName).
     */
    private static List<JsonObject> chatUsers(Store store, Call call) {
        int me = Router.userId(call);
        String search = call.field("search") == null ? "" : call.field("search").trim().toLowerCase(Locale.ROOT);
        List<JsonObject> found = people(store, call);
        // A person with whom the user has a one-to-one room carries that room's id (the chat to
        // share or forward into).
        for (JsonObject person : found) {
            for (JsonObject room : store.where("chatRooms", room -> room.get("type").getAsString().equals("individual")
                    && member(room, me) && member(room, person.get("id").getAsInt()))) {
                person.add("roomId", room.get("roomId"));
            }
        }
        for (JsonObject room : store.where("chatRooms", room -> room.get("type").getAsString().equals("group") && member(room, me))) {
            if (room.get("name").getAsString().toLowerCase(Locale.ROOT).contains(search)) {
                JsonObject group = new JsonObject();
                group.add("roomId", room.get("roomId"));
                group.add("groupName", room.get("name"));
                group.add("imageUrl", room.get("image"));
                found.add(group);
            }
        }
        return found;
    }

    /** Passes a member's typing start or end on to the room's other members, and acknowledges it. */
    private static JsonElement typing(Store store, JsonObject user, JsonObject request, String event) {
        JsonObject room = store.find("chatRooms", "roomId", request.has("roomId") ? request.get("roomId").getAsString() : "");
        if (room != null && member(room, user.get("id").getAsInt())) {
            JsonObject typing = new JsonObject();
            typing.add("roomId", room.get("roomId"));
            JsonObject from = sender(store, user.get("id").getAsInt());
            typing.add("userId", from.get("id"));
            typing.add("userName", from.get("firstName"));
            for (int other : others(room, user.get("id").getAsInt())) {
                ChatServer.emit(other, event, Reply.model(typing));
            }
            return Reply.model(typing);
        }
        return null;
    }

    /** Which of the asked users have a socket open now, with the user's one-to-one room with each. */
    private static JsonObject onlineUsers(Store store, JsonObject user, JsonObject request) {
        int me = user.get("id").getAsInt();
        JsonArray online = new JsonArray();
        JsonArray asked = request.has("userIds") && request.get("userIds").isJsonArray() ? request.getAsJsonArray("userIds") : new JsonArray();
        for (JsonElement id : asked) {
            JsonObject status = new JsonObject();
            status.add("id", id);
            for (JsonObject room : store.where("chatRooms", room -> room.get("type").getAsString().equals("individual")
                    && member(room, me) && member(room, id.getAsInt()))) {
                status.add("roomId", room.get("roomId"));
            }
            status.addProperty("isOnline", ChatServer.online(id.getAsInt()));
            online.add(status);
        }
        return Reply.model(online);
    }

    /**
     * Creates a group of the user (its owner and admin) and the chosen participants, and tells
     * every member to load their chat list again.
     */
    private static JsonObject createGroup(Store store, JsonObject user, JsonObject request) {
        String name = request.has("name") ? request.get("name").getAsString().trim() : "";
        if (name.isEmpty()) {
            return error("The group needs a name.");
        }
        int me = user.get("id").getAsInt();
        JsonObject room = new JsonObject();
        synchronized (store) {
            room.addProperty("id", store.nextId("chatRooms"));
            room.addProperty("roomId", "room-" + room.get("id").getAsInt());
            room.addProperty("type", "group");
            room.addProperty("name", name);
            room.add("image", request.has("image") ? request.get("image") : null);
            JsonArray members = new JsonArray();
            members.add(me);
            for (JsonElement id : request.has("participants") ? request.getAsJsonArray("participants") : new JsonArray()) {
                if (id.getAsInt() != me && store.find("users", id.getAsInt()) != null) {
                    members.add(id.getAsInt());
                }
            }
            room.add("members", members);
            JsonArray admins = new JsonArray();
            admins.add(me);
            room.add("admins", admins);
            room.addProperty("isHistoryEnabled", !request.has("isHistoryEnabled") || request.get("isHistoryEnabled").getAsBoolean());
            room.addProperty("createdDate", now());
            store.insert("chatRooms", room);
            JsonObject created = new JsonObject();
            created.addProperty("id", store.nextId("chatMessages"));
            created.addProperty("messageId", "msg-" + created.get("id").getAsInt());
            created.add("roomId", room.get("roomId"));
            created.addProperty("from", me);
            created.addProperty("type", "text");
            created.addProperty("notification", true);
            created.addProperty("message", fullName(user) + " created the group " + name);
            created.add("rawMessage", created.get("message"));
            created.add("sentDate", room.get("createdDate"));
            JsonArray readers = new JsonArray();
            readers.add(me);
            created.add("readBy", readers);
            created.addProperty("pinned", false);
            created.add("reactions", new JsonArray());
            store.insert("chatMessages", created);
        }
        // A new group changes every member's list, the creator's too (0 is no member).
        refreshLists(room, 0);
        JsonObject group = new JsonObject();
        group.add("roomId", room.get("roomId"));
        group.add("groupName", room.get("name"));
        group.add("image", room.get("image"));
        group.addProperty("groupOwner", String.valueOf(me));
        group.addProperty("isDeleted", 0);
        return Reply.model(group);
    }

    /** A group of the user with its participants (the app's GroupDetails). */
    private static JsonObject groupInfo(Store store, JsonObject user, JsonObject request) {
        JsonObject room = store.find("chatRooms", "roomId", request.has("roomId") ? request.get("roomId").getAsString() : "");
        if (room == null || !member(room, user.get("id").getAsInt())) {
            return error("Not Authorized: Not participant");
        }
        return Reply.model(groupDetails(store, room));
    }

    /** Renames a group of which the user is an admin, or changes its picture. */
    private static JsonObject updateGroup(Store store, JsonObject user, JsonObject request) {
        JsonObject room = store.find("chatRooms", "roomId", request.has("roomId") ? request.get("roomId").getAsString() : "");
        if (room == null || !contains(room.getAsJsonArray("admins"), user.get("id").getAsInt())) {
            return error("Not Authorized: Not an admin of the group");
        }
        synchronized (store) {
            if (request.has("name") && !request.get("name").getAsString().trim().isEmpty()) {
                room.addProperty("name", request.get("name").getAsString().trim());
            }
            if (request.has("image")) {
                room.add("image", request.get("image"));
            }
        }
        // A new name or picture changes every member's list, the renamer's too (0 is no member).
        refreshLists(room, 0);
        return Reply.model(groupDetails(store, room));
    }

    /** A group of which the user is an admin, or null. */
    private static JsonObject adminsGroup(Store store, JsonObject user, JsonObject request) {
        JsonObject room = store.find("chatRooms", "roomId", request.has("roomId") ? request.get("roomId").getAsString() : "");
        return room == null || !contains(room.getAsJsonArray("admins"), user.get("id").getAsInt()) ? null : room;
    }

    /** Adds the hub's users named in "participants" to a group of which the user is an admin. */
    private static JsonObject addParticipants(Store store, JsonObject user, JsonObject request) {
        JsonObject room = adminsGroup(store, user, request);
        if (room == null) {
            return error("Not Authorized: Not an admin of the group");
        }
        synchronized (store) {
            for (JsonElement id : request.has("participants") ? request.getAsJsonArray("participants") : new JsonArray()) {
                if (!member(room, id.getAsInt()) && store.find("users", id.getAsInt()) != null) {
                    room.getAsJsonArray("members").add(id.getAsInt());
                }
            }
        }
        refreshLists(room, user.get("id").getAsInt());
        return Reply.model(groupDetails(store, room));
    }

    /** Takes the member "userId" out of a group of which the user is an admin. */
    private static JsonObject removeParticipant(Store store, JsonObject user, JsonObject request) {
        JsonObject room = adminsGroup(store, user, request);
        if (room == null || !request.has("userId")) {
            return error("Not Authorized: Not an admin of the group");
        }
        int removed = request.get("userId").getAsInt();
        refreshLists(room, user.get("id").getAsInt());
        synchronized (store) {
            remove(room.getAsJsonArray("members"), removed);
            remove(room.getAsJsonArray("admins"), removed);
        }
        return Reply.model(groupDetails(store, room));
    }

    /** Makes the member "userId" an admin of the group, or no longer one. */
    private static JsonObject admin(Store store, JsonObject user, JsonObject request, boolean admin) {
        JsonObject room = adminsGroup(store, user, request);
        if (room == null || !request.has("userId") || !member(room, request.get("userId").getAsInt())) {
            return error("Not Authorized: Not an admin of the group");
        }
        int member = request.get("userId").getAsInt();
        synchronized (store) {
            remove(room.getAsJsonArray("admins"), member);
            if (admin) {
                room.getAsJsonArray("admins").add(member);
            }
        }
        return Reply.model(groupDetails(store, room));
    }

    /** Takes the user out of a group of theirs, which leaves the user's list; answers the app's GroupDelete with hasLeft. */
    private static JsonObject leaveGroup(Store store, JsonObject user, JsonObject request) {
        int me = user.get("id").getAsInt();
        JsonObject room = store.find("chatRooms", "roomId", request.has("roomId") ? request.get("roomId").getAsString() : "");
        if (room == null || !member(room, me) || !room.get("type").getAsString().equals("group")) {
            return error("Not Authorized: Not participant");
        }
        synchronized (store) {
            remove(room.getAsJsonArray("members"), me);
            remove(room.getAsJsonArray("admins"), me);
        }
        refreshLists(room, me);
        dropFromLists(room, List.of(me));
        JsonObject left = new JsonObject();
        left.add("roomId", room.get("roomId"));
        left.addProperty("hasLeft", true);
        left.addProperty("isDeleted", false);
        return Reply.model(left);
    }

    /**
     * Deletes a group of which the user is an admin, with its messages, and tells every member that
     * it leaves their list; answers isDeleted.
     */
    private static JsonObject deleteGroup(Store store, JsonObject user, JsonObject request) {
        JsonObject room = adminsGroup(store, user, request);
        if (room == null) {
            return error("Not Authorized: Not an admin of the group");
        }
        dropFromLists(room, others(room, 0));
        synchronized (store) {
            for (JsonObject message : messages(store, room.get("roomId").getAsString())) {
                store.delete("chatMessages", message.get("id").getAsInt());
            }
            store.delete("chatRooms", room.get("id").getAsInt());
        }
        JsonObject deleted = new JsonObject();
        deleted.add("roomId", room.get("roomId"));
        deleted.addProperty("hasLeft", false);
        deleted.addProperty("isDeleted", true);
        return Reply.model(deleted);
    }

    /**
     * Sends each of "messages" (a stored message "messageId" to the room "forwardToRoomId" of the
     * user, under the app's "localMessageId") again as the user's message in that room; answers the
     * stored ids and sent dates against the local ids (the app's ForwardedMessage list).
     */
    private static JsonObject forward(Store store, JsonObject user, JsonObject request) {
        List<JsonObject> sent = new ArrayList<>();
        for (JsonElement element : request.has("messages") ? request.getAsJsonArray("messages") : new JsonArray()) {
            JsonObject forward = element.getAsJsonObject();
            JsonObject original = store.find("chatMessages", "messageId", forward.get("messageId").getAsString());
            JsonObject from = original == null ? null : store.find("chatRooms", "roomId", original.get("roomId").getAsString());
            if (from == null || !member(from, user.get("id").getAsInt())) {
                return error("Not Authorized: Not participant");
            }
            JsonObject copy = new JsonObject();
            copy.add("roomId", forward.get("forwardToRoomId"));
            copy.add("localMessageId", forward.get("localMessageId"));
            copy.add("type", original.get("type"));
            copy.add("message", original.get("message"));
            copy.add("rawMessage", original.get("rawMessage"));
            copy.add("rawCaption", original.get("rawCaption"));
            JsonObject answer = send(store, user, copy);
            if (answer.get("data").isJsonNull()) {
                return answer;
            }
            sent.add(answer.getAsJsonObject("data"));
        }
        return Reply.model(sent);
    }

    private static void remove(JsonArray ids, int userId) {
        for (int i = ids.size() - 1; i >= 0; i--) {
            if (ids.get(i).getAsInt() == userId) {
                ids.remove(i);
            }
        }
    }

    private static JsonObject groupDetails(Store store, JsonObject room) {
        JsonObject details = new JsonObject();
        details.add("roomId", room.get("roomId"));
        details.add("groupName", room.get("name"));
        details.add("image", room.get("image"));
        details.add("roomType", room.get("type"));
        details.add("ownerId", room.getAsJsonArray("admins").size() > 0 ? room.getAsJsonArray("admins").get(0) : null);
        details.addProperty("isHistoryEnabled", 1);
        JsonArray participants = new JsonArray();
        for (JsonElement id : room.getAsJsonArray("members")) {
            JsonObject participant = sender(store, id.getAsInt());
            participant.addProperty("isAdmin", contains(room.getAsJsonArray("admins"), id.getAsInt()));
            participants.add(participant);
        }
        details.add("participants", participants);
        return details;
    }

    /** Tells the room's other members, through "refresh-chat-list" of type 1, to load their list again. */
    private static void refreshLists(JsonObject room, int me) {
        JsonObject refresh = new JsonObject();
        refresh.addProperty("type", 1);
        refresh.add("roomId", room.get("roomId"));
        for (int other : others(room, me)) {
            ChatServer.emit(other, "refresh-chat-list", Reply.model(refresh));
        }
    }

    /** Tells each of the users that the room has left their chat list (type 2: the app drops its row). */
    private static void dropFromLists(JsonObject room, List<Integer> userIds) {
        JsonObject drop = new JsonObject();
        drop.addProperty("type", 2);
        drop.add("roomId", room.get("roomId"));
        for (int userId : userIds) {
            ChatServer.emit(userId, "refresh-chat-list", Reply.model(drop));
        }
    }

    private static boolean contains(JsonArray ids, int userId) {
        for (JsonElement id : ids) {
            if (id.getAsInt() == userId) {
                return true;
            }
        }
        return false;
    }

    /**
     * How many messages of the user's rooms, sent by others, the user has not read yet: the chat
     * count of the dashboard's chat tab (the API host's notification count).
     */
    public static int unreadCount(Store store, int userId) {
        int unread = 0;
        for (JsonObject room : store.where("chatRooms", room -> member(room, userId))) {
            for (JsonObject message : messages(store, room.get("roomId").getAsString())) {
                if (message.get("from").getAsInt() != userId && !readBy(message, userId)) {
                    unread++;
                }
            }
        }
        return unread;
    }

    /** The user's rooms, newest message first, each as the chat list row (the app's Message). */
    private static JsonObject chatList(Store store, JsonObject user) {
        int me = user.get("id").getAsInt();
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject room : store.where("chatRooms", room -> member(room, me) && !marked(room, "hiddenBy", me))) {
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
        row.addProperty("isPinned", marked(room, "pinnedBy", me));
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
        row.addProperty("isDeleted", last != null && last.has("isDeleted") && last.get("isDeleted").getAsBoolean());
        row.addProperty("notification", last != null && last.has("notification") && last.get("notification").getAsBoolean());
        row.add("sentDate", last == null ? room.get("createdDate") : last.get("sentDate"));
        row.add("from", last == null ? null : sender(store, last.get("from").getAsInt()));
        return row;
    }

    /** Whether the room's list of users under this name (pinnedBy, hiddenBy) holds the user. */
    private static boolean marked(JsonObject room, String list, int userId) {
        return room.has(list) && contains(room.getAsJsonArray(list), userId);
    }

    /**
     * The chat list's pin: pins (isPin true) or unpins the user's rooms named in roomId, for the
     * user alone; answers with no errors, or the error of a room the user is not in.
     */
    private static JsonObject pinRooms(Store store, JsonObject user, JsonObject request) {
        int me = user.get("id").getAsInt();
        boolean pin = request.get("isPin").getAsBoolean();
        synchronized (store) {
            for (JsonElement roomId : request.getAsJsonArray("roomId")) {
                JsonObject room = store.find("chatRooms", "roomId", roomId.getAsString());
                if (room == null || !member(room, me)) {
                    return error("Not Authorized: Not participant");
                }
                JsonArray pinnedBy = room.has("pinnedBy") ? room.getAsJsonArray("pinnedBy") : new JsonArray();
                pinnedBy.remove(new com.google.gson.JsonPrimitive(me));
                if (pin) {
                    pinnedBy.add(me);
                }
                room.add("pinnedBy", pinnedBy);
            }
        }
        return Reply.model(new JsonObject());
    }

    /** The chat list's hide: the room leaves the user's chat list; answers the room hidden for the user. */
    private static JsonObject hide(Store store, JsonObject user, JsonObject request) {
        int me = user.get("id").getAsInt();
        String roomId = request.get("roomId").getAsString();
        JsonObject room = store.find("chatRooms", "roomId", roomId);
        if (room == null || !member(room, me)) {
            return error("Not Authorized: Not participant");
        }
        synchronized (store) {
            JsonArray hiddenBy = room.has("hiddenBy") ? room.getAsJsonArray("hiddenBy") : new JsonArray();
            if (!contains(hiddenBy, me)) {
                hiddenBy.add(me);
            }
            room.add("hiddenBy", hiddenBy);
        }
        JsonObject data = new JsonObject();
        data.addProperty("roomId", roomId);
        data.addProperty("userId", me);
        data.addProperty("isHidden", 1);
        return Reply.model(data);
    }

    /**
     * The messages named in messageIds, of the user's rooms: those sent by others are marked read
     * by the user; answers each message's status as history gives it (1 once every other member
     * has read it).
     */
    private static JsonObject status(Store store, JsonObject user, JsonObject request) {
        int me = user.get("id").getAsInt();
        JsonArray statuses = new JsonArray();
        synchronized (store) {
            for (JsonElement id : request.getAsJsonArray("messageIds")) {
                JsonObject message = store.find("chatMessages", "messageId", id.getAsString());
                JsonObject room = message == null ? null : store.find("chatRooms", "roomId", message.get("roomId").getAsString());
                if (room == null || !member(room, me)) {
                    continue;
                }
                if (message.get("from").getAsInt() != me && !readBy(message, me)) {
                    message.getAsJsonArray("readBy").add(me);
                }
                JsonObject status = new JsonObject();
                status.add("messageId", message.get("messageId"));
                status.addProperty("status", others(room, message.get("from").getAsInt()).stream().allMatch(other -> readBy(message, other)) ? 1 : 2);
                statuses.add(status);
            }
        }
        return Reply.model(statuses);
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
        row.add("rawCaption", message.get("rawCaption"));
        if (List.of("image", "video", "giphy", "document", "audio").contains(message.get("type").getAsString())) {
            row.add("attachment", attachment(message));
        }
        row.add("sentDate", message.get("sentDate"));
        row.add("from", sender(store, message.get("from").getAsInt()));
        row.addProperty("status", others(room, message.get("from").getAsInt()).stream().allMatch(id -> readBy(message, id)) ? 1 : 0);
        row.add("editDate", message.get("editDate"));
        if (message.has("quotedMessageId") && !message.get("quotedMessageId").isJsonNull()) {
            JsonObject quoted = store.find("chatMessages", "messageId", message.get("quotedMessageId").getAsString());
            if (quoted != null) {
                row.add("quotedMessage", quote(store, quoted));
            }
        }
        row.add("urlPreview", message.get("urlPreview"));
        JsonArray mentioned = new JsonArray();
        if (message.has("mentionUsers") && message.get("mentionUsers").isJsonArray()) {
            // The users the message mentions (their ids as sent), each with the name that the
            // message's @{id} stands for.
            for (JsonElement id : message.getAsJsonArray("mentionUsers")) {
                mentioned.add(sender(store, id.getAsInt()));
            }
        }
        row.add("mentionUsers", mentioned);
        row.add("isPinned", message.get("pinned"));
        List<String> reactions = new ArrayList<>();
        for (JsonElement given : message.getAsJsonArray("reactions")) {
            String reaction = given.getAsJsonObject().get("reaction").getAsString();
            if (!reactions.contains(reaction)) {
                reactions.add(reaction);
            }
            if (given.getAsJsonObject().get("userId").getAsInt() == me) {
                row.add("userReaction", given);
            }
        }
        row.addProperty("reactions", String.join(",", reactions));
        row.addProperty("reactionCount", message.getAsJsonArray("reactions").size());
        row.addProperty("isDeleted", message.has("isDeleted") && message.get("isDeleted").getAsBoolean());
        row.addProperty("canSend", true);
        row.addProperty("isHistoryEnabled", 1);
        row.addProperty("notification", message.has("notification") && message.get("notification").getAsBoolean());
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
            message.add("rawCaption", request.get("rawCaption"));
            message.add("fileName", request.get("fileName"));
            message.add("caption", request.get("caption"));
            message.add("thumbnail", request.get("thumbnail"));
            message.add("quotedMessageId", request.get("quotedMessageId"));
            message.add("urlPreview", preview(request));
            message.add("mentionUsers", request.get("mentionUsers"));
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
        JsonObject named = request.has("messageId") ? store.find("chatMessages", "messageId", request.get("messageId").getAsString()) : null;
        String roomId = request.has("roomId") ? request.get("roomId").getAsString() : named != null ? named.get("roomId").getAsString() : "";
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

    /** The ids of the room's messages that their senders deleted. */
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

    /** A message replied to, as the app's QuotedMessage: its text and sender. */
    private static JsonObject quote(Store store, JsonObject message) {
        JsonObject sender = store.find("users", message.get("from").getAsInt());
        JsonObject quote = new JsonObject();
        quote.add("id", message.get("messageId"));
        quote.add("message", message.get("message"));
        quote.add("type", message.get("type"));
        quote.add("sentDate", message.get("sentDate"));
        quote.addProperty("isDeleted", message.has("isDeleted") && message.get("isDeleted").getAsBoolean());
        quote.add("senderFirstName", sender.get("firstName"));
        quote.add("senderLastName", sender.get("lastName"));
        return quote;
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
