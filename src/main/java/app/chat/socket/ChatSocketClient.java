package app.chat.socket;

import android.content.Context;

import com.github.nkzawa.emitter.Emitter;
import com.github.nkzawa.socketio.client.Ack;
import com.github.nkzawa.socketio.client.Socket;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.cybenex.hechat.new_models.MessageId;
import com.cybenex.hechat.new_models.MessageListResult;
import com.cybenex.network.processapi.PostProcessingEnabler;
import com.cybenex.preferences.NewPreferenceHelper;
import com.cybenex.util.Utilities;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

import chat.ChatRepository;
import events.SocketEventListener;

/**
 * Lazily created singleton that hooks the chat socket of SocketManager to one
 * SocketEventListener (ChatEventHandler): the connection events and the chat events the server
 * pushes are passed on with the raw arguments the socket delivered. The chat list is requested
 * through it as well.
 */
public class ChatSocketClient {

    /*
     * Incoming event names. "type-start", "type-end" and "refresh-chat-list" are the names
     * ChatRepository2 registers on the same socket. The other names appear nowhere in the code:
     * they are taken from the listener method, in the kebab-case of the events the app emits
     * ("group-info", "get-room", "pin-message", "remove-reaction", ...).
     */
    public static final String EVENT_NEW_MESSAGE = "new-message";
    public static final String EVENT_MESSAGE_EDITED = "message-edited";
    public static final String EVENT_MESSAGE_DELETED = "message-deleted";
    public static final String EVENT_READ_MESSAGE_UPDATE = "read-message-update";
    public static final String EVENT_PIN_MESSAGE = "pin-message";
    public static final String EVENT_TYPING = "type-start";
    public static final String EVENT_STOP_TYPING = "type-end";
    public static final String EVENT_ADD_REACTION = "add-reaction";
    public static final String EVENT_REMOVE_REACTION = "remove-reaction";
    public static final String EVENT_USER_STATUS_CHANGED = "user-status-changed";
    public static final String EVENT_CHAT_REFRESH = "refresh-chat-list";
    public static final String EVENT_DATA_RECEIVED = "data-received";

    /**
     * Outgoing chat list request, named the same way; its acknowledgement carries the list.
     */
    public static final String EVENT_CHAT_LIST = "chat-list";

    public static ChatSocketClient instance;

    /**
     * The socket the handlers are registered on; null while released.
     */
    public Socket socket;
    public SocketEventListener eventListener;

    /**
     * False while events are held back (see pause and resume); the socket stays connected.
     */
    public boolean passEvents = true;

    /**
     * Event name to handler, in the order they are registered and unregistered.
     */
    public final Map<String, Emitter.Listener> handlers = new LinkedHashMap<>();

    public ChatSocketClient() {
        handlers.put(Socket.EVENT_CONNECT, args -> {
            if (canPass()) eventListener.onConnect(args);
        });
        handlers.put(Socket.EVENT_DISCONNECT, args -> {
            if (canPass()) eventListener.onDisconnect(args);
        });
        handlers.put(Socket.EVENT_CONNECT_ERROR, args -> {
            if (canPass()) eventListener.onConnectError(args);
        });
        handlers.put(Socket.EVENT_RECONNECTING, args -> {
            if (canPass()) eventListener.onReconnecting(args);
        });
        handlers.put(EVENT_NEW_MESSAGE, args -> {
            if (canPass()) eventListener.onNewMessage(args);
        });
        handlers.put(EVENT_MESSAGE_EDITED, args -> {
            if (canPass()) eventListener.onMessageEdited(args);
        });
        handlers.put(EVENT_MESSAGE_DELETED, args -> {
            if (canPass()) eventListener.onMessageDeleted(args);
        });
        handlers.put(EVENT_READ_MESSAGE_UPDATE, args -> {
            if (canPass()) eventListener.onReadMessageUpdate(args);
        });
        handlers.put(EVENT_PIN_MESSAGE, args -> {
            if (canPass()) eventListener.onPinMessage(args);
        });
        handlers.put(EVENT_TYPING, args -> {
            if (canPass()) eventListener.onTyping(args);
        });
        handlers.put(EVENT_STOP_TYPING, args -> {
            if (canPass()) eventListener.onStopTyping(args);
        });
        handlers.put(EVENT_ADD_REACTION, args -> {
            if (canPass()) eventListener.onAddReaction(args);
        });
        handlers.put(EVENT_REMOVE_REACTION, args -> {
            if (canPass()) eventListener.onRemoveReaction(args);
        });
        handlers.put(EVENT_USER_STATUS_CHANGED, args -> {
            if (canPass()) eventListener.onUserStatusChanged(args);
        });
        handlers.put(EVENT_CHAT_REFRESH, args -> {
            if (canPass()) eventListener.onChatRefresh(args);
        });
        handlers.put(EVENT_DATA_RECEIVED, args -> {
            if (canPass()) eventListener.onDataReceived(args);
        });
    }

    /**
     * Synchronized so concurrent first calls still create only one instance.
     */
    public synchronized static ChatSocketClient getInstance() {
        if (instance == null) {
            instance = new ChatSocketClient();
        }
        return instance;
    }

    /**
     * Registers the handlers on the current socket and connects it. A socket that is already
     * hooked is not hooked twice; one from before a reset is released first. Does nothing while
     * no auth token is stored, as SocketManager then builds no socket.
     */
    public synchronized void initialize() {
        Socket current = SocketManager.getSocket();
        if (current == null) {
            return;
        }
        if (current != socket) {
            release();
            socket = current;
            for (Map.Entry<String, Emitter.Listener> handler : handlers.entrySet()) {
                socket.on(handler.getKey(), handler.getValue());
            }
        }
        if (!socket.connected()) {
            socket.connect();
        }
    }

    /**
     * The listener that gets every event from now on; one listener at a time.
     */
    public void setEventListener(SocketEventListener eventListener) {
        this.eventListener = eventListener;
    }

    /**
     * Unregisters this client's handlers only, so ChatRepository2's own handlers on the same
     * socket stay. Does not disconnect; ChatEventHandler.resetSocket does that next.
     */
    public synchronized void release() {
        if (socket != null) {
            for (Map.Entry<String, Emitter.Listener> handler : handlers.entrySet()) {
                socket.off(handler.getKey(), handler.getValue());
            }
            socket = null;
        }
    }

    /**
     * Asks the server for the chat list from the given offset. The rows of the reply replace the
     * stored chat list when the offset is 0 and are added to it otherwise. Skipped while the
     * socket is not connected, as the other requests are; a reply that cannot be read goes to
     * ChatRepository's errors, which the chat list screen shows.
     */
    public void requestChatList(Context context, int offset) throws Exception {
        if (SocketManager.isConnected()) {
            JSONObject request = new JSONObject();
            request.put("offset", offset);
            Utilities.e("Chat List Request", request.toString());

            SocketManager.getSocket().emit(
                    EVENT_CHAT_LIST,
                    request, new Ack() {
                        @Override
                        public void call(Object... args) {
                            try {
                                Utilities.e("Chat List", args[0].toString());
                                Gson gson = new GsonBuilder().registerTypeAdapterFactory(new PostProcessingEnabler()).create();
                                MessageListResult result = gson.fromJson(args[0].toString(), MessageListResult.class);

                                if (result.isSuccessful() && result.getData() != null) {
                                    if (offset == 0) {
                                        ChatRepository.getInstance().saveMessages(context, result.getData());
                                    } else {
                                        ChatRepository.getInstance().updateMessages(context, result.getData());
                                    }
                                }
                            } catch (Exception e) {
                                Utilities.Log(e);
                                ChatRepository.getInstance().getErrors().postValue(e);
                            }
                        }
                    });
        }
    }

    /**
     * Called after the server has reported deleted messages (their rows are already rewritten as
     * deleted placeholders): asks for the first page of the chat list again, so the chat list
     * rows' last-message previews follow the deletion.
     */
    public void removeMessage(MessageId messageId) throws Exception {
        requestChatList(NewPreferenceHelper.appContext, 0);
    }

    /**
     * Passes the socket's events on again. The callers call it right after the socket has been
     * rebuilt: when the app comes back to the foreground (AppLifecycleObserver) and after a token
     * refresh (TokenAuthenticator).
     */
    public void pause() {
        passEvents = true;
    }

    /**
     * Holds the socket's events back; the socket stays connected. The caller calls it when the
     * app goes to the background (AppLifecycleObserver, whose comment notes that the two names
     * are used the other way round), where chat messages arrive as push notifications.
     */
    public void resume() {
        passEvents = false;
    }

    private boolean canPass() {
        return passEvents && eventListener != null;
    }
}
