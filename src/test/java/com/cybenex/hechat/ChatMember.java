package com.cybenex.hechat;

import com.cybenex.app.AppRun;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * The other member of a chat, played by the run: signs in on the sign-in stand-in and opens a
 * socket.io connection (engine.io 3 over a websocket) to the chat server stand-in, as the app's
 * socket client does; keeps the events the server pushes to it and emits events of its own with
 * their acknowledgements.
 */
final class ChatMember {
    private final WebSocket socket;
    private final List<JsonArray> events = new CopyOnWriteArrayList<>();
    private final Map<Integer, JsonElement> acks = new ConcurrentHashMap<>();
    private volatile boolean connected;
    private int nextAck;

    private ChatMember(String token) {
        Request request = new Request.Builder()
                .url("https://chatv2.qa-platform.example/socket.io/?EIO=3&transport=websocket&authorization=" + token)
                .build();
        socket = new OkHttpClient().newWebSocket(request, new WebSocketListener() {
            @Override
            public void onMessage(WebSocket webSocket, String text) {
                if (text.equals("40")) {
                    connected = true;
                } else if (text.startsWith("42")) {
                    events.add(JsonParser.parseString(text.substring(2)).getAsJsonArray());
                } else if (text.startsWith("43")) {
                    int end = text.indexOf('[');
                    acks.put(Integer.parseInt(text.substring(2, end)),
                            JsonParser.parseString(text.substring(end)).getAsJsonArray().get(0));
                }
            }
        });
    }

    /** Signs the user in and connects its socket; waits until the server has let it in. */
    static ChatMember connect(String email, String password) throws Exception {
        JsonObject pair = AppRun.standIn("POST", "/auth/token", "email=" + URLEncoder.encode(email, StandardCharsets.UTF_8)
                + "&password=" + URLEncoder.encode(password, StandardCharsets.UTF_8)).getAsJsonObject();
        ChatMember member = new ChatMember(pair.get("accessToken").getAsString());
        AppRun.waitFor(() -> member.connected);
        return member;
    }

    /** Emits an event and waits for its acknowledgement's data. */
    JsonElement emit(String event, JsonObject data) throws InterruptedException {
        int id = nextAck++;
        JsonArray packet = new JsonArray();
        packet.add(event);
        packet.add(data);
        socket.send("42" + id + packet);
        AppRun.waitFor(() -> acks.containsKey(id));
        return acks.get(id);
    }

    /** The data of the first pushed event of that name whose JSON holds the text, or null. */
    JsonObject received(String event, String text) {
        for (JsonArray pushed : events) {
            if (pushed.get(0).getAsString().equals(event) && pushed.get(1).toString().contains(text)) {
                return pushed.get(1).getAsJsonObject();
            }
        }
        return null;
    }

    void close() {
        socket.close(1000, null);
    }
}
