/*
 * Receives chat socket events and turns each one into local storage updates, listener callbacks,
 * status broadcasts or system notifications. One shared handler is built by getInstance, and its
 * constructor registers it as the event listener of ChatSocketClient. resetSocket drops that
 * handler and tears down the client and the socket, so the next getInstance registers a new one.
 * Most handlers read the payload from the first argument as JSON, parse it with a Gson that has
 * PostProcessingEnabler registered, and pass the data to ChatRepository or ChatRepository2. The
 * open chat id, the muted flag and the current user id decide whether showNotificationForChat
 * runs, and the notificationHelper field must be assigned before it does.
 */
package app.chat.socket;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.style.StrikethroughSpan;

import app.chat.listing.MessageAdapter;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.cybenex.hechat.new_models.Message;
import com.cybenex.hechat.new_models.MessageHistory;
import com.cybenex.hechat.new_models.MessageHistoryResult;
import com.cybenex.hechat.new_models.MessageIdResult;
import com.cybenex.hechat.new_models.ReadMessageResult;
import com.cybenex.hechat.new_models.reactions.ReactionMessageResponse;
import com.cybenex.network.processapi.PostProcessingEnabler;
import com.cybenex.notifications.NotificationHandlerActivity;
import com.cybenex.preferences.NewPreferenceHelper;
import com.cybenex.room.AppDatabase;
import com.cybenex.util.Utilities;

import androidx.core.app.NotificationCompat;

import java.util.Random;

import app.resources3.StringResources;
import app.db.MessageHistoryDao;
import app.notification3.NotificationHelper;

import events.SocketEventListener;

import org.json.JSONObject;

import chat.ChatRepository;
import chat.ChatRepository2;

import org.commonmark.ext.gfm.strikethrough.Strikethrough;
import org.commonmark.node.BlockQuote;
import org.commonmark.node.Emphasis;
import org.commonmark.node.Heading;
import org.commonmark.node.Link;
import org.commonmark.node.StrongEmphasis;

import io.noties.markwon.MarkwonVisitor;
import io.noties.markwon.Markwon;
import io.noties.markwon.MarkwonSpansFactory;
import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.CompletableObserver;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;
import io.noties.markwon.AbstractMarkwonPlugin;

/**
 * Each callback catches its own exceptions and logs them, except onDataReceived and
 * onReadMessageUpdate, so a bad payload usually just drops that one event.
 */
public class ChatEventHandler implements SocketEventListener {

    /**
     * Created by the first getInstance call and set to null by resetSocket; the handler keeps the
     * context from whichever call created it.
     */
    public static ChatEventHandler instance;
    public Context context;
    /**
     * May be null; every call site checks for null before invoking it.
     */
    public ChatListener listener;
    /**
     * Rebuilt on every showNotificationForChat call and then used to turn the message markdown
     * into the notification text.
     */
    public Markwon messageNotifier;

    /**
     * Room id of the open chat, compared case-insensitively with incoming room ids; a match
     * suppresses the notification. It must stay non-null, because equalsIgnoreCase is called on
     * it.
     */
    public String  chatId = "";
    /**
     * When true, onNewMessage and onAddReaction skip notifications, but storage and listener
     * updates still happen.
     */
    public boolean muted  = false;
    /**
     * Replaced with a new helper just before each showNotificationForChat call, which reads this
     * field for its builders and manager.
     */
    public NotificationHelper notificationHelper;
    /**
     * Must be set through setNotifier before data events arrive, because onDataReceived calls it
     * without a null check or catch.
     */
    public SocketCallback notifier;

    /**
     * Supplies the per-room summary notification id in showNotificationForChat, drawn from 0 to
     * 999.
     */
    public Random random = new Random();


    /**
     * Callbacks for the chat screen: onMessageReceived fires only for messages from other users,
     * onChatUpdated after reaction or delete changes, and onConnected on each socket connect.
     */
    public interface ChatListener {
        void onChatUpdated();

        void onMessageReceived(MessageHistory message);

        void onConnected();
    }


    /**
     * Receives the raw argument array of generic data events through onDataReceived.
     */
    public interface SocketCallback {
        void onSocketEvent(Object... args);
    }


    /**
     * The client is initialized before this handler is registered, so the client is set up by the
     * time it holds the listener.
     */
    public ChatEventHandler(Context context) {
        this.context = context;
        ChatSocketClient.getInstance().initialize();
        ChatSocketClient.getInstance().setEventListener(this);
    }


    /**
     * A later call returns the existing handler and ignores the context passed to it.
     */
    public static ChatEventHandler getInstance(Context context) {
        if (instance == null) {
            instance = new ChatEventHandler(context);
        }
        return instance;
    }


    /**
     * Returns false both when no socket has been created and when one exists but is not connected.
     */
    public static boolean isSocketConnected() {
        return SocketManager.isConnected();
    }

    /**
     * Writes the new text for one message through the Room DAO, using the app-wide context. A
     * failure in the update is logged and not rethrown, but a failure while getting the DAO does
     * propagate. addChatMessage calls this on the io scheduler.
     */
    public static void updateChatMessageEditDate(String chatId, String messageId, String editText) throws Exception {
        MessageHistoryDao messageHistoryDao = AppDatabase.getInstance(NewPreferenceHelper.appContext).messageHistoryDao();
        try {
            messageHistoryDao.updateMessageText(chatId, messageId, editText);
        } catch (Exception ex) {
            Utilities.e("updateEditDateChatMessage", ex.getMessage());
        }
    }

    /**
     * Clears the shared handler so the next getInstance builds and registers a new one. It then
     * releases the client, disconnects the socket and clears it, in that order. If getSocket
     * returns null because there is no auth token, the disconnect throws, the catch logs it, and
     * clearSocket is not reached.
     */
    public static void resetSocket() {
        try {
            if (instance != null) {
                instance = null;
            }
            ChatSocketClient.getInstance().release();
            SocketManager.getSocket().disconnect();
            SocketManager.clearSocket();
            Utilities.e("SocketEventHandler", "On reset socket");
        } catch (Exception ex) {
            Utilities.e("SocketEventHandler", "On reset socket connection error");
        }
    }

    /**
     * setPackage limits delivery to receivers in this app. The type values sent here are 2 from
     * onReconnecting and 1 after the chat list is requested on connect.
     */
    public final void notifySocketStatus(int type) {
        Intent broadcast = new Intent("action_status_socket_connection");
        broadcast.setPackage(context.getPackageName());
        broadcast.putExtra("extra_socket_type", type);
        context.sendBroadcast(broadcast);
    }

    /**
     * The package name comes from the field context, while the broadcast is sent through the
     * context passed in.
     */
    public final void broadcastNotificationTriggered(Context context) {
        Intent broadcast = new Intent("action_notification_triggered");
        broadcast.setPackage(this.context.getPackageName());
        context.sendBroadcast(broadcast);
    }


    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    public void setListener(ChatListener listener) {
        this.listener = listener;
    }

    public void setNotifier(SocketCallback notifier) {
        this.notifier = notifier;
    }

    public void setCurrentChatId(String chatId) {
        this.chatId = chatId;
    }

    @Override
    public void onStart() throws Exception {

    }

    /**
     * Stores the pinned messages from a successful reply. If the argument array is empty, reading
     * the first argument throws, and the catch logs it.
     */
    @Override
    public void onPinMessage(Object... args) {
        try {
            GsonBuilder gsonb = new GsonBuilder();
            gsonb.registerTypeAdapterFactory(new PostProcessingEnabler());
            Gson gson = gsonb.create();
            MessageHistoryResult result = gson.fromJson(args[0].toString(), MessageHistoryResult.class);

            if (result.isSuccessful()) {
                Utilities.e("onPinMessage", args[0].toString());
                ChatRepository2.getInstance().updatePinnedMessages(context, result.getData());
            }
        } catch (Exception ex) {
            Utilities.Log(ex);
        }
    }

    /**
     * Works with a null array, an empty array or a null first argument; in those cases the log
     * line carries an empty suffix.
     */
    @Override
    public void onConnectError(Object... args) {
        Utilities.e("SocketEventHandler", "onConnectError" + (args != null && args.length > 0 && args[0] != null ? args[0].toString() : ""));
    }

    @Override
    public void onFailure(Throwable e) throws Exception {

    }

    @Override
    public void onTyping(Object... args) {

    }

    /**
     * Stores or clears data for the incoming message, tells the listener, and may show a
     * notification. Each of these steps reads the parsed data again, so a null getData() or
     * getFrom() throws, and the catch ends the whole handling of the event.
     */
    @Override
    public void onNewMessage(Object... args) {
        try {
            GsonBuilder gsonb = new GsonBuilder();
            gsonb.registerTypeAdapterFactory(new PostProcessingEnabler());
            Gson gson = gsonb.create();
            MessageHistoryResult result = gson.fromJson(args[0].toString(), MessageHistoryResult.class);


            if (result.isSuccessful()) {
                Utilities.e("onNewMessage", args[0].toString());
                // A pending-send message is added to both repositories; otherwise the messages
                // stored for that message's room are deleted from both.
                if (result.getData().isPendingSend()) {
                    ChatRepository2.getInstance().addChatMessage(context, result.getData());
                    ChatRepository.getInstance().saveHistory(context, result.getData());
                } else {
                    ChatRepository.getInstance().deleteMessage(context, result.getData().getRoomId());
                    ChatRepository2.getInstance().deleteMessagesByRoom(context, result.getData().getRoomId());
                }

                // The listener hears only about messages whose sender id differs from the saved
                // user id, so the user's own echoed messages are skipped.
                if (listener != null && result.getData().getFrom().getUserId() != NewPreferenceHelper.loadUserId(context)) {
                    listener.onMessageReceived(result.getData());
                }

                // Notifies only when all four hold: another user sent it, its room is not the open
                // chat, it is not flagged as a notification, and the handler is not muted.
                if (result.getData().getFrom().getUserId() != NewPreferenceHelper.loadUserId(context) && !chatId.equalsIgnoreCase(result.getData().getRoomId()) && !result.getData().isNotification() && !muted) {
                    Utilities.chatLog(ChatEventHandler.class.getSimpleName(), "Before calling showNotificationForChat method");
                    // Must come before the call below, because showNotificationForChat uses the
                    // field without creating it.
                    notificationHelper = new NotificationHelper(context);
                    // The sender's name is passed as the notification title text.
                    showNotificationForChat(context, result.getData(), result.getData().getFromName());
                    Utilities.chatLog(ChatEventHandler.class.getSimpleName(), "After calling showNotificationForChat method");
                }
            }
        } catch (Exception ex) {
            Utilities.Log(ex);
        }
    }

    /**
     * Builds and posts one chat notification and one summary notification for a message. The chat
     * notification id is the current time in milliseconds cut to an int. For example,
     * 1700000000000 keeps its low 32 bits and becomes -807049216, so ids can be negative, and two
     * calls within the same millisecond share an id. Any exception is logged and no notification
     * is shown.
     */
    public final void showNotificationForChat(Context context, MessageHistory messageHistory, String messageText) {
        try {
            Utilities.chatLog(ChatEventHandler.class.getSimpleName(), "Starrt of showNotificationForChat method");
            // Sent before anything is built, so receivers hear of it even if building the
            // notification later fails.
            broadcastNotificationTriggered(context);
            Long timeStamp = System.currentTimeMillis();
            int appIcon = Utilities.getNotificationIcon(context);
            int largeIcon = Utilities.getAppIcon(context);
            Utilities.getAppName(context);
            BitmapFactory.decodeResource(context.getResources(), largeIcon);
            // Copied from the history entry so the tap intent carries the message as its own
            // extra.
            Message message = new Message();
            message.setRoomId(messageHistory.getRoomId());
            message.setRoomName(messageHistory.getRoomName());
            message.setOtherUserId(messageHistory.getFrom().getUserId());
            message.setFirstName(messageHistory.getFrom().getFirstName());
            message.setLastName(messageHistory.getFrom().getLastName());
            message.setRoomType(messageHistory.getRoomType());
            message.setImage(messageHistory.getRoomImage());

            if (messageHistory.getFrom() != null && messageHistory.getRoomType().equalsIgnoreCase("individual") && messageHistory.getStatus() != 1) {
                message.setOtherUserId(messageHistory.getFrom().getUserId());
                message.setFirstName(messageHistory.getFrom().getFirstName());
                message.setLastName(messageHistory.getFrom().getLastName());
            }

            message.setRoomType(messageHistory.getRoomType());
                message.setMessage(messageHistory.getMessage());
            message.setMessageType(messageHistory.getType());
            message.setPendingSend(messageHistory.isPendingSend());
            message.setSentDate(messageHistory.getSentDate());

                // Strikethrough nodes become StrikethroughSpan, and the visitor entries for
                // emphasis, strong emphasis, block quotes, strikethrough, links and headings are
                // set to null. toMarkdown then renders the message text with these settings.
                messageNotifier = Markwon.builder(context).usePlugin(new AbstractMarkwonPlugin() {
                    @Override
                    public void configureSpansFactory(MarkwonSpansFactory.Builder registry) {
                        registry.setFactory(Strikethrough.class, (ctx, props) -> new StrikethroughSpan());
                    }

                    @Override
                    public void configureVisitor(MarkwonVisitor.Builder builder) {
                        builder.on(Emphasis.class, null)
                                .on(StrongEmphasis.class, null)
                                .on(BlockQuote.class, null)
                                .on(Strikethrough.class, null)
                                .on(Link.class, null)
                                .on(Heading.class, null);
                    }
                }).build();

            // Tapping opens NotificationHandlerActivity with FLAG_ACTIVITY_CLEAR_TOP and both
            // message forms, the sent date and the socket notification type.
            Intent intent = new Intent(context, NotificationHandlerActivity.class);
            intent.putExtra("extra_para_message", message);
            intent.putExtra("extra_para_messagehistory", messageHistory);
            intent.putExtra("LAST_SEEN_DATE", messageHistory.getSentDate());
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("extra_open_chatlist", false);
            intent.putExtra("extra_id", timeStamp.intValue());
            intent.putExtra("extra_notification_type", "extra_socket_notification");

            // The same time-based id is used as the request code, so each notification gets its
            // own PendingIntent and its extras are not merged with another's. FLAG_IMMUTABLE is
            // set.
            PendingIntent resultPending = PendingIntent.getActivity(context, timeStamp.intValue(), intent, PendingIntent.FLAG_IMMUTABLE);
            // The chat notification uses messageText as its title and the rendered markdown as its
            // body; the summary uses the same body and the same tap intent.
            NotificationCompat.Builder builder = notificationHelper.buildChatNotification(context, messageText, messageNotifier.toMarkdown(messageHistory.getMessage()), appIcon, messageHistory.getTitle(), resultPending);
            NotificationCompat.Builder summaryBuilder = notificationHelper.buildMediaUploadNotification(context, appIcon, messageNotifier.toMarkdown(messageHistory.getMessage()), messageHistory.getTitle(), resultPending);
            Utilities.chatLog(ChatEventHandler.class.getSimpleName(), "inside showNotificationForChat method after builder & summary builder creation");
            notificationHelper.getNotificationManager().notify(timeStamp.intValue(), builder.build());

            // A new random id from 0 to 999 is saved for the room on every call, then read back.
            // Because nextInt(1000) never returns -1, the summary is posted under the value read
            // back unless the preference store returns -1.
            NewPreferenceHelper.saveGroupCollapse(context, messageHistory.getRoomId(), (random.nextInt(1000)));
            if (NewPreferenceHelper.getGroupCollapseValue(context, messageHistory.getRoomId()) != -1) {
                notificationHelper.getNotificationManager().notify(NewPreferenceHelper.getGroupCollapseValue(context, messageHistory.getRoomId()).intValue(), summaryBuilder.build());
            }
            Utilities.chatLog(ChatEventHandler.class.getSimpleName(), "End of showNotificationForChat method");
        } catch (Exception ec) {
            Utilities.chatLog(ChatEventHandler.class.getSimpleName(), "showNotificationForChat method Exception");
            Utilities.Log(ec);
        }
    }

    @Override
    public void onPing() {

    }

    @Override
    public void onStopTyping(Object... args) {

    }

    /**
     * Stores an added reaction and tells the listener. Only the addReaction call depends on
     * isInvalid(); the listener call runs whatever that returns. A notification may then be shown,
     * with failures caught separately.
     */
    @Override
    public void onAddReaction(Object... args) {
        try {
            Utilities.e("Reacted user", args[0].toString());

            GsonBuilder gsonb = new GsonBuilder();
            gsonb.registerTypeAdapterFactory(new PostProcessingEnabler());
            Gson gson = gsonb.create();
            ReactionMessageResponse reactionMessageResponse = gson.fromJson(args[0].toString(), ReactionMessageResponse.class);

            if (reactionMessageResponse.isInvalid())
                ChatRepository2.getInstance().addReaction(reactionMessageResponse);

                if (listener != null) {
                    listener.onChatUpdated();
                }

            // Notify only when someone reacts to the current user's own message.
            try {

                    // Notifies only when the reacted-to message was sent by the current user;
                    // getData() is dereferenced before the null check below.
                    if (reactionMessageResponse.getData().getMessage().getFrom().getUserId() == NewPreferenceHelper.loadUserId(context) && !chatId.equalsIgnoreCase(reactionMessageResponse.getData().getRoomId()) && !muted) {
                        // Assigned before showNotificationForChat, which reads this field.
                        notificationHelper = new NotificationHelper(context);

                        if (reactionMessageResponse.getData() != null) {
                            // Notifies about the reacted-to message, with the reacting user's full
                            // name as the title.
                            showNotificationForChat(context, reactionMessageResponse.getData().getMessage(), reactionMessageResponse.getData().getUserReacted().getFullName());
                        }
                    }


            } catch (Exception ex) {
                // This inner catch keeps a notification failure from skipping the outer handler's
                // normal end.
                Utilities.e("showNotificationForChat", ex.toString());
            }

        } catch (Exception ex) {
            Utilities.Log(ex);
        }
    }

    /**
     * Status 2 tells receivers the socket is reconnecting.
     */
    @Override
    public void onReconnecting(Object... args) {
        Utilities.i("SocketEventHandler", "onReconnecting");
        notifySocketStatus(2);
    }

    /**
     * Passes the whole argument array through as the varargs parameter, with no parsing.
     */
    @Override
    public void onDataReceived(Object... args) {
        notifier.onSocketEvent(args);
    }

    /**
     * Removes a reaction when isInvalid() returns true. The listener is told in either case, so
     * the screen refreshes even when nothing was deleted.
     */
    @Override
    public void onRemoveReaction(Object... args) {
        try {
            Utilities.e("Reacted user", args[0].toString());

            GsonBuilder gsonb = new GsonBuilder();
            gsonb.registerTypeAdapterFactory(new PostProcessingEnabler());
            Gson gson = gsonb.create();
            ReactionMessageResponse reactionMessageResponse = gson.fromJson(args[0].toString(), ReactionMessageResponse.class);

            if (reactionMessageResponse.isInvalid())
                ChatRepository2.getInstance().deleteReaction(reactionMessageResponse);

            if (listener != null)
                listener.onChatUpdated();
        } catch (Exception ex) {
            Utilities.e("onRemoveReaction", ex.toString());
        }
    }

    @Override
    public void onUserStatusChanged(Object... args) {

    }

    @Override
    public void onThreadError(Throwable e, String tread) throws Exception {

    }

    /**
     * Tells the listener first, then after a 1000 ms delay requests the chat list on a new
     * background thread. The request is not run on the socket callback thread, and each connect
     * creates its own thread.
     */
    @Override
    public void onConnect(Object... args) {
        try {
            if (listener != null)
                listener.onConnected();

            Utilities.i("SocketEventHandler", "Socket Connected");

            // Each connect starts a new HandlerThread that quits after the chat-list request runs.
            HandlerThread thread = new HandlerThread("Test");
            thread.start();
            // The looper is ready once start() has returned, so the Handler can be bound to it
            // right away.
            Handler handler = new Handler(thread.getLooper());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        Utilities.i("SocketEventHandler", "OnConnect before chatlist");
                        // Requests the chat list with 0 as the second argument, the same call
                        // onChatRefresh makes.
                        ChatSocketClient.getInstance().requestChatList(context, 0);
                        // Status 1 is broadcast only if the chat list request did not throw.
                        notifySocketStatus(1);

                    } catch (Exception e) {
                        Utilities.Log(e);
                    }
                    // Sits outside the inner try, so the thread quits after the request whether or
                    // not it failed.
                    thread.quit();

                }
            }, 1000L);
        } catch (Exception ex) {
            Utilities.Log(ex);
        }


    }

    /**
     * Stores an edited message in three places. The message is added to ChatRepository2 again, its
     * text is updated in Room on a background thread, and the pinned copy is updated. Only a
     * successful reply is stored.
     */
    @Override
    public void onMessageEdited(Object... args) {
        try {
            GsonBuilder gsonb = new GsonBuilder();
            gsonb.registerTypeAdapterFactory(new PostProcessingEnabler());
            Gson gson = gsonb.create();
            MessageHistoryResult result = gson.fromJson(args[0].toString(), MessageHistoryResult.class);


            if (result.isSuccessful()) {
                Utilities.e("onNewEditedMessage", args[0].toString());
                ChatRepository2.getInstance().addChatMessage(context, result.getData());
                // Returns right away; the Room write finishes later on the io scheduler.
                addChatMessage(result.getData().getRoomId(), result.getData().getId(), result.getData().getMessage());
                ChatRepository2.getInstance().updatePinnedMessage(context, result.getData());
            }
        } catch (Exception ex) {
            Utilities.Log(ex);
        }
    }

    /**
     * Despite its name, it runs updateChatMessageEditDate off the main thread and only logs the
     * outcome. Completion and errors are reported on the main thread, and the subscription is not
     * kept, so it cannot be cancelled.
     */
    public final void addChatMessage(String chatId, String messageId, String messageText) throws Exception {
        Completable.fromAction(() -> {
                    updateChatMessageEditDate(chatId, messageId, messageText);
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new CompletableObserver() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onComplete() {
                        Utilities.e("addChatMessage", "updated message chat list database");
                    }

                    @Override
                    public void onError(Throwable e) {
                        Utilities.Log(e);
                    }
                });
    }


    /**
     * For a successful reply, the deleted messages get the localized deleted text and TYPE_DELETE
     * in ChatRepository2, and the same text in ChatRepository. They are then removed from the
     * client, and their ids are deleted from ChatRepository2. The listener is told even when the
     * reply was not successful.
     */
    @Override
    public void onMessageDeleted(Object... args) {

        try {
            Utilities.e("onMessageDeleted", args[0].toString());
            GsonBuilder gsonb = new GsonBuilder();
            gsonb.registerTypeAdapterFactory(new PostProcessingEnabler());
            Gson gson = gsonb.create();
            MessageIdResult result = gson.fromJson(args[0].toString(), MessageIdResult.class);
            if (result.isSuccessful()) {
                ChatRepository2.getInstance().setMessageText(result.getData(), NewPreferenceHelper.appContext.getString(StringResources.chat_msg_delete_text), MessageAdapter.TYPE_DELETE);
                ChatRepository.getInstance().updateMessageText(context, NewPreferenceHelper.appContext.getString(StringResources.chat_msg_delete_text), result.getData().getIds());
                ChatSocketClient.getInstance().removeMessage(result.getData());
                ChatRepository2.getInstance().deleteMessageIds(result.getData());
            }

            if (listener != null)
                listener.onChatUpdated();
        } catch (Exception ex) {
            Utilities.Log(ex);
        }
    }

    /**
     * This handler has no catch, so an empty argument array or a JSON syntax error propagates to
     * the caller of this callback.
     */
    @Override
    public void onReadMessageUpdate(Object... args) {
        Utilities.e("onReadMessageUpdate", args[0].toString());
        GsonBuilder gsonb = new GsonBuilder();
        gsonb.registerTypeAdapterFactory(new PostProcessingEnabler());
        Gson gson = gsonb.create();
        ReadMessageResult result = gson.fromJson(args[0].toString(), ReadMessageResult.class);
        if (result.isSuccessful()) {
            // State 1 (read) is stored for the message the reply names.
            ChatRepository2.getInstance().updateMessageState(NewPreferenceHelper.appContext, 1, result.getReadMessage().getMessageId());
        }
    }

    @Override
    public void onStop() throws Exception {

    }

    /**
     * Only logs, including the first argument when present; no status broadcast is sent and the
     * shared handler is kept.
     */
    @Override
    public void onDisconnect(Object... args) {
        try {

            Utilities.i("SocketEventHandler", "Socket DisConnected ");

            if (args != null && args.length > 0 && args[0] != null) {
                Utilities.i("SampleLifecycle", "Socket DisConnected " + args[0]);
            }

        } catch (Exception ex) {
            Utilities.Log(ex);
        }
    }

    /**
     * Requests a fresh chat list when data.type is 1. A missing data object or type field throws a
     * JSONException, which is printed, and then nothing is requested.
     */
    @Override
    public void onChatRefresh(Object... args) {
        try {
            if (args != null && args[0] != null) {
                JSONObject jobj = new JSONObject(args[0].toString());
                if (jobj.getJSONObject("data").getInt("type") == 1)
                    ChatSocketClient.getInstance().requestChatList(NewPreferenceHelper.appContext, 0);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Delegates to the client; incoming events depend on ChatSocketClient, not on this handler.
     */
    public void pauseHandling() {
        ChatSocketClient.getInstance().pause();
    }

    public void resumeHandling() {
        ChatSocketClient.getInstance().resume();
    }
}
