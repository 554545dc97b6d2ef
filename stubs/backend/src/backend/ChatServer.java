package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.SSLContext;

import okhttp3.Headers;
import okhttp3.Protocol;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The chat server stand-in on the chat host, port 443: its REST routes (Router.Host.CHAT, from
 * ChatRoutes) and socket.io on /socket.io/ (engine.io protocol 3 over the websocket transport, as
 * the app's socket.io client 0.6.0 asks), both served by one okhttp MockWebServer whose dispatcher
 * answers the REST calls through the router and upgrades the socket.io calls to a websocket.
 *
 * A socket is signed in by the access token in its handshake query (authorization), as
 * SocketManager sends it; a wrong one is refused with a socket.io error packet. The events a
 * socket emits go to the handlers that ChatRoutes registers with on(); a handler's answer is
 * sent back as the event's acknowledgement. emit() pushes an event to every socket of a user.
 */
public final class ChatServer {

    /** A socket.io event handler: the signed-in user and the event's data give the ack's data. */
    public interface Event {
        /** Returns the acknowledgement's data, or null for none. */
        JsonElement handle(JsonObject user, JsonElement data) throws Exception;
    }

    private static final Map<String, Event> EVENTS = new ConcurrentHashMap<>();
    private static final Map<Integer, List<WebSocket>> SOCKETS = new ConcurrentHashMap<>();

    private ChatServer() {
    }

    /** Registers the handler of an event that the app emits. */
    public static void on(String event, Event handler) {
        EVENTS.put(event, handler);
    }

    /** Pushes an event with its data to every open socket of the user; false when it has none. */
    public static boolean emit(int userId, String event, JsonElement data) {
        JsonArray packet = new JsonArray();
        packet.add(event);
        packet.add(data);
        List<WebSocket> sockets = SOCKETS.getOrDefault(userId, new ArrayList<>());
        for (WebSocket socket : sockets) {
            socket.send("42" + packet);
        }
        System.out.println("CHAT socket emit " + event + " to user " + userId + " (" + sockets.size() + " sockets)");
        return !sockets.isEmpty();
    }

    /** Whether the user has a socket open now. */
    public static boolean online(int userId) {
        return !SOCKETS.getOrDefault(userId, new ArrayList<>()).isEmpty();
    }

    public static void start(InetAddress address, SSLContext ssl, Router router) throws IOException {
        MockWebServer server = new MockWebServer();
        server.useHttps(ssl.getSocketFactory(), false);
        server.setProtocols(List.of(Protocol.HTTP_1_1));
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                if (request.getRequestUrl().encodedPath().startsWith("/socket.io")) {
                    return upgrade(router.store, request);
                }
                return answer(router, request);
            }
        });
        server.start(address, 443);
    }

    /** Answers a REST call of the chat host through the router, as BackendServer.answer does. */
    private static MockResponse answer(Router router, RecordedRequest request) {
        Map<String, String> headers = new HashMap<>();
        Headers given = request.getHeaders();
        for (String name : given.names()) {
            headers.put(name.toLowerCase(), String.join(",", given.values(name)));
        }
        Call call = new Call(Router.Host.CHAT.name(), request.getMethod(), request.getRequestUrl().encodedPath(),
                request.getRequestUrl().encodedQuery(), headers, request.getBody().readByteArray());
        Reply reply = router.dispatch(Router.Host.CHAT, call);
        System.out.println("CHAT " + call.method + " " + request.getPath() + " -> " + reply.status);
        return new MockResponse().setResponseCode(reply.status)
                .setHeader("Content-Type", reply.contentType)
                .setBody(new okio.Buffer().write(reply.body));
    }

    /** Upgrades a socket.io call to a websocket signed in as the token's user, or refuses it. */
    private static MockResponse upgrade(Store store, RecordedRequest request) {
        String token = request.getRequestUrl().queryParameter("authorization");
        JsonObject user = Tokens.userOf(store, token);
        System.out.println(System.currentTimeMillis() + " CHAT socket.io " + request.getRequestUrl().encodedPath() + " user "
                + (user == null ? "refused" : user.get("id").getAsString()));
        return new MockResponse().withWebSocketUpgrade(new Session(user));
    }

    /** One engine.io connection with its socket.io default namespace. */
    private static final class Session extends WebSocketListener {
        private final JsonObject user;

        Session(JsonObject user) {
            this.user = user;
        }

        @Override
        public void onOpen(WebSocket socket, Response response) {
            JsonObject open = new JsonObject();
            open.addProperty("sid", UUID.randomUUID().toString());
            open.add("upgrades", new JsonArray());
            open.addProperty("pingInterval", 25000);
            open.addProperty("pingTimeout", 60000);
            socket.send("0" + open);
            if (user == null) {
                socket.send("44\"Not Authorized\"");
                return;
            }
            SOCKETS.computeIfAbsent(user.get("id").getAsInt(), id -> new CopyOnWriteArrayList<>()).add(socket);
            socket.send("40");
        }

        @Override
        public void onMessage(WebSocket socket, String text) {
            if (text.startsWith("2")) {
                socket.send("3" + text.substring(1));
            } else if (text.startsWith("42") && user != null) {
                event(socket, text.substring(2));
            } else if (text.startsWith("1") || text.startsWith("41")) {
                socket.close(1000, null);
            }
        }

        /** Reads "[ackId]["event", data]" and answers the handler's data as the acknowledgement. */
        private void event(WebSocket socket, String packet) {
            int start = 0;
            while (start < packet.length() && Character.isDigit(packet.charAt(start))) {
                start++;
            }
            String ackId = packet.substring(0, start);
            JsonArray args = JsonParser.parseString(packet.substring(start)).getAsJsonArray();
            String name = args.get(0).getAsString();
            Event handler = EVENTS.get(name);
            JsonElement answer = null;
            try {
                answer = handler == null ? null : handler.handle(user, args.size() > 1 ? args.get(1) : new JsonObject());
            } catch (Exception e) {
                e.printStackTrace();
                JsonObject error = Reply.model(null);
                error.getAsJsonArray("errors").add(String.valueOf(e));
                answer = error;
            }
            System.out.println(System.currentTimeMillis() + " CHAT socket " + name + " from user " + user.get("id").getAsString()
                    + (handler == null ? " -> no handler" : " -> " + (answer == null ? "no ack" : "ack")));
            if (!ackId.isEmpty() && answer != null) {
                JsonArray ack = new JsonArray();
                ack.add(answer);
                socket.send("43" + ackId + ack);
            }
        }

        @Override
        public void onClosing(WebSocket socket, int code, String reason) {
            drop(socket);
            socket.close(1000, null);
        }

        @Override
        public void onFailure(WebSocket socket, Throwable t, Response response) {
            drop(socket);
        }

        private void drop(WebSocket socket) {
            if (user != null) {
                SOCKETS.getOrDefault(user.get("id").getAsInt(), new ArrayList<>()).remove(socket);
            }
        }
    }
}
