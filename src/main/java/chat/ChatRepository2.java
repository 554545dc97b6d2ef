/*
 * Keeps the local chat database in step with a Socket.IO chat server and exposes the results to
 * screens. The outer class is a lazily created singleton whose public methods mostly forward to
 * two inner objects. SocketEvents emits requests, parses each acknowledgement with Gson, and hands
 * the result to the store or to the single SocketEventListener. MessageStore wraps DAO calls, most
 * of them in RxJava Completables that run on the io scheduler and are observed on the main thread.
 * Both inner classes read and write the outer fields, chiefly chatListener, loading,
 * lastMessageDate and the three LiveData holders, so the listener must be set before replies
 * arrive.
 */
package chat;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.sqlite.SQLiteConstraintException;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import app.chat2.ChatConfig;
import app.db.MessageHistoryDao;
import app.db.PinnedMessageDao;
import app.error.ErrorType;
import app.error.ServerException;
import events.SocketEventListener;
import app.chat.listing.MessageAdapter;
import app.resources3.StringResources;
import app.chat.socket.SocketManager;
import app.chat.socket.ChatSocketClient;
import app.upload.ApiClient;
import app.upload.HubApi;
import app.upload.HubEngageApi;
import app.upload.LoadingState2;

import com.github.nkzawa.emitter.Emitter;
import com.github.nkzawa.socketio.client.Ack;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.cybenex.base.model.UserData;
import com.cybenex.hechat.new_models.ChatHistoryResult;
import com.cybenex.hechat.new_models.Message;
import com.cybenex.hechat.new_models.MessageHistory;
import com.cybenex.hechat.new_models.MessageId;
import com.cybenex.hechat.new_models.MessageIdResult;
import com.cybenex.hechat.new_models.MessageStatus;
import com.cybenex.hechat.new_models.MessageStatusResult;
import com.cybenex.hechat.new_models.PinnedMessages;
import com.cybenex.hechat.new_models.SendMessage;
import com.cybenex.hechat.new_models.SendMessageResponse;
import com.cybenex.hechat.new_models.reactions.ReactionListResponse;
import com.cybenex.hechat.new_models.reactions.ReactionMessageResponse;
import com.cybenex.network.processapi.PostProcessingEnabler;
import com.cybenex.preferences.NewPreferenceHelper;
import com.cybenex.room.AppDatabase;
import com.cybenex.util.Utilities;

import androidx.paging.LoadType;
import androidx.paging.Pager;
import androidx.paging.PagingConfig;
import androidx.paging.PagingData;
import androidx.paging.PagingSource;
import androidx.paging.PagingState;
import androidx.paging.RemoteMediator;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.rxjava3.core.Maybe;
import io.reactivex.rxjava3.core.MaybeObserver;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.core.Single;

import org.json.JSONArray;
import org.json.JSONObject;
import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.CompletableObserver;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.SingleObserver;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;
import io.reactivex.rxjava3.functions.Action;
import io.reactivex.rxjava3.functions.Function;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.Flow;

/**
 * Process-wide chat repository that pairs socket requests (SocketEvents) with local database work
 * (MessageStore) and exposes results through LiveData and SocketEventListener callbacks. The fields are
 * public and shared by both inner classes, so a change to one field's meaning affects both.
 */
public class ChatRepository2 {
    public boolean isFirstLoad = true;
    /**
     * Holds the shared instance, created on the first call to getInstance. The constructor stays
     * public, so code that calls new gets a separate repository with its own LiveData holders and
     * its own listener.
     */
    public static ChatRepository2 instance;
    public HubEngageApi apiService = ApiClient.getInstance().getWebRetrofit()
            .create(HubEngageApi.class);
    public String historyStartDate = "";
    /**
     * Holds the newest stored message date that last triggered a history request from
     * fetchLastMessageDateAsync. A lookup that returns the same date again skips the request.
     * reset() empties the field, so the next lookup is compared against an empty string.
     */
    public String lastMessageDate = "";
    /**
     * True while a history request is outstanding. fetchChatHistory posts LOADING only when this
     * is false, and every acknowledgement clears it, so overlapping requests post LOADING once. A
     * request that never gets a reply leaves the flag set.
     */
    public boolean loading = false;
    public MessageStore messageStore;
    public SocketEvents socketEvents;
    /**
     * Posted by fetchChatHistory: LOADING when a request starts and none is pending, and
     * LOADING_COMPLETED as soon as a reply arrives, before that reply is parsed.
     */
    public MutableLiveData<LoadingState2> loadingState;
    /**
     * Receives the parsed get-reactions reply when its isInvalid() returns true. In every other
     * case fetchReactions posts to errorLiveData instead.
     */
    public MutableLiveData<ReactionListResponse> reactionsLiveData;
    /**
     * Receives error text from fetchReactions. The text is either the server's error, an exception
     * message, or the not-connected text. An exception without a message becomes the string "null"
     * through String.valueOf.
     */
    public MutableLiveData<String> errorLiveData;

    /**
     * Creates the instance lazily. The method is synchronized, so two threads calling at the same
     * moment cannot each build one. Observers must attach to this instance's LiveData objects,
     * because every construction makes new holders.
     */
    public static synchronized ChatRepository2 getInstance() {
        if (instance == null) {
            instance = new ChatRepository2();
        }
        return instance;
    }

    public MutableLiveData<String> getErrorLiveData() {
        return errorLiveData;
    }

    /**
     * Rewrites the text and type of every stored message whose id is listed. The work is queued on
     * the io scheduler and this method returns before it runs. Both delete handlers use it to turn
     * rows into the deleted-message placeholder.
     */
    public void setMessageText(MessageId messageIds, String messageText, int typeMessage) throws Exception {
        messageStore.setMessageTextAsync(messageIds, messageText,typeMessage);
    }

    /**
     * MessageStore.deleteMessagesByIdsAsync runs its DAO delete on the calling thread, so it is
     * wrapped here in a Completable on the io scheduler. A null or empty array does nothing, and
     * failures are only logged.
     */
    public void deleteMessagesByIds(Long[] ids) {
        Completable.fromAction(new Action() {
                    @Override
                    public void run() throws Exception {
                        messageStore.deleteMessagesByIdsAsync(ids);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CompletableObserver() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Utilities.Log(e);
                    }
                });
    }

    public MutableLiveData<ReactionListResponse> getReactionsLiveData() {
        return reactionsLiveData;
    }

    /**
     * Only the pinned copies of the given ids are removed, with one DAO call per id on the io
     * scheduler; the history rows stay. In both shown delete handlers, setMessageText is called on
     * the same ids before this.
     */
    public void deleteMessageIds(MessageId messageIds) throws Exception {
        messageStore.deleteMessageIdsAsync(messageIds);
    }

    /**
     * apiService is built by its field initializer before this body runs, so ApiClient must
     * already be usable when the repository is first created.
     */
    public ChatRepository2() {
        loadingState = new MutableLiveData<>();
        reactionsLiveData = new MutableLiveData<>();
        errorLiveData = new MutableLiveData<>();
        messageStore = new MessageStore();
        socketEvents = new SocketEvents();
    }

    /**
     * This is the one receiver for socket results, set by setSocketEventListener. The three
     * Emitter listeners skip it when it is null. The acknowledgement handlers call it directly, so
     * without a listener those calls throw, and the exception ends in the handler's catch block
     * where there is one.
     */
    public SocketEventListener chatListener;


    /**
     * Sends the given request as a deleted-messages query and returns at once. Matching local rows
     * are rewritten only when the reply succeeds. Nothing is sent when the socket is down.
     */
    public void syncDeletedMessages(JSONObject deletedMessageJSON) throws Exception {

        socketEvents.fetchDeletedMessages(deletedMessageJSON);

    }


    /**
     * Methods that talk over the socket first check that it is connected. When it is not, they
     * return without sending or calling back, except fetchChatHistory, which logs, and
     * fetchReactions, which posts an error. Replies arrive later in Ack callbacks, where args[0]
     * holds the JSON reply that each handler parses.
     */
    public class SocketEvents {
        /**
         * Forwards the raw arguments of a server type-start event unchanged; parsing is left to
         * the listener. typeEndListener does the same for type-end.
         */
        public Emitter.Listener typeStartListener = new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                if (chatListener != null)
                    chatListener.onTyping(args);
            }
        };
        public Emitter.Listener typeEndListener = new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                if (chatListener != null)
                    chatListener.onStopTyping(args);
            }
        };
        /**
         * Only this listener wraps the callback in try/catch, so an exception thrown by
         * onChatRefresh is logged instead of escaping into the socket event thread.
         */
        public Emitter.Listener refreshChatListListener = new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                try {
                    if (chatListener != null)
                        chatListener.onChatRefresh(args);
                } catch (Exception e) {
                    Utilities.Log(e);
                }
            }
        };

        public SocketEvents() {
        }

        /**
         * Attaches the three push listeners to the socket that getSocket() currently returns.
         * Emitter.on adds to the handler list rather than replacing it, so calling this twice
         * makes each event reach the listener twice. If getSocket() later returns a different
         * socket, that socket has none of these listeners until this runs again.
         */
        public final void registerSocketListeners() {
            SocketManager.getSocket().on(
                    "type-start",
                    typeStartListener);

            SocketManager.getSocket().on(
                    "type-end",
                    typeEndListener);

            SocketManager.getSocket().on(
                    "refresh-chat-list",
                    refreshChatListListener);


        }

        /**
         * The acknowledgement is stored only when both isInvalid() and isPermitted() return true.
         * The names are used as they stand; by the same pattern in reactToMessage and
         * fetchReactions, isInvalid() returning true marks a usable response. The stored update
         * goes through MessageStore.deleteReactionAsync, which re-applies the reaction list sent
         * by the server and marks the removed reaction inactive.
         */
        public final void removeReaction(JSONObject messageRequest) {
            // When the socket is down the removal is not sent, and neither the reactions table nor
            // the stored message changes.
            if (SocketManager.getSocket().connected()) {
                Utilities.e("Remove Reaction Request", messageRequest.toString());
                SocketManager.getSocket().emit(
                        "remove-reaction",
                        messageRequest, new Ack() {
                            @Override
                            public void call(Object... args) {
                                try {
                                    Utilities.e("APP_SOCKET", "remove-reaction " + args[0].toString());
                                    PostProcessingEnabler processingEnabler = new PostProcessingEnabler();
                                    GsonBuilder gsonBuilder = new GsonBuilder();

                                    Gson customGson = gsonBuilder.registerTypeAdapterFactory(processingEnabler).create();

                                    ReactionMessageResponse messageResponse = customGson.fromJson(args[0].toString(),
                                            ReactionMessageResponse.class);

                                    if (messageResponse.isInvalid() && messageResponse.isPermitted()) {
                                        deleteReaction(messageResponse);
                                    }

                                } catch (Exception e) {
                                    Utilities.Log(e);

                                }
                            }
                        });
            }
        }

        /**
         * On a successful edit the local row gets its new edit date and the chat list text is
         * refreshed from messageChatInfo. Any failed reply calls onUserStatusChanged (edit failed), which assumes
         * chatListener is set.
         */
        public final void editMessage(final JSONObject messageRequest, final Message messageChatInfo) {
            if (SocketManager.getSocket().connected()) {
                Utilities.e("Send Message Request", messageRequest.toString());
                SocketManager.getSocket().emit(
                        "edit-message",
                        messageRequest, new Ack() {
                            @Override
                            public void call(Object... args) {
                                try {
                                    Utilities.e("Edit Message", args[0].toString());

                                    PostProcessingEnabler processingEnabler = new PostProcessingEnabler();
                                    GsonBuilder gsonBuilder = new GsonBuilder();

                                    Gson customGson = gsonBuilder.registerTypeAdapterFactory(processingEnabler).create();

                                    SendMessageResponse messageResponse = customGson
                                            .fromJson(args[0].toString(), SendMessageResponse.class);

                                    // A reply without errors that is not permitted falls through
                                    // silently, with no store update and no listener call.
                                    // sendMessage calls onStop in the same case.
                                    if (messageResponse.hasNoErrors()) {
                                        // updateEditedMessageAsync receives the server id, the
                                        // local id and the edit date, in that order. Only the last
                                        // two are written, through the DAO's updateLocalId.
                                        if (messageResponse.isPermitted()) {
                                            //update in local
                                            messageStore.updateEditedMessageAsync(NewPreferenceHelper.appContext, messageResponse.getData().getId(), messageResponse.getData().getLocalMessageId(), messageResponse.getData().getEditDate());
                                            // Runs after the edit-date update has only been
                                            // queued, so the two background writes are not ordered
                                            // against each other.
                                            updateMessageChatList(messageRequest, messageChatInfo);


                                        }
                                    } else {
                                        chatListener.onUserStatusChanged();
                                    }

                                } catch (Exception e) {
                                    Utilities.Log(e);
                                }
                            }
                        });
            }
        }

        /**
         * Emits read-message. On a successful reply it sets status 1 on the ids listed in the
         * reply, not on those in the request.
         */
        public final void markMessagesRead(final Context context, JSONObject readRequest) {
            try {
                Utilities.e("Read Message Request", readRequest.toString());
                // The surrounding try covers only building and emitting the request. The
                // acknowledgement runs later, outside it, and has no catch of its own.
                if (SocketManager.getSocket().connected()) {
                    SocketManager.getSocket().emit(
                            "read-message",
                            readRequest, new Ack() {
                                @Override
                                public void call(Object... args) {
                                    Utilities.e("Read Message", args[0].toString());

                                    PostProcessingEnabler processingEnabler = new PostProcessingEnabler();
                                    GsonBuilder gsonBuilder = new GsonBuilder();

                                    Gson customGson = gsonBuilder.registerTypeAdapterFactory(processingEnabler).create();
                                    MessageIdResult messageIdResult =
                                            customGson.fromJson(args[0].toString(),
                                                    MessageIdResult.class);

                                    if (messageIdResult.isSuccessful()) {
                                        // readIds is copied into a String array sized to the list.
                                        // An empty list gives a zero-length array, which is still
                                        // passed on.
                                        ArrayList<String> readIds = messageIdResult.getData().getIds();

                                        markMessagesStatus(context, 1,
                                                readIds.toArray(new String[readIds.size()]));

                                    }
                                }
                            });
                }
            } catch (Exception e) {
                Utilities.Log(e);
            }
        }

        /**
         * Emits message-status and applies each returned status to the message with the returned
         * id. Each entry starts its own background write, so a reply with five entries queues five
         * separate updates. The acknowledgement has no try block.
         */
        public final void handleMessageStatus(JSONObject statusRequest) {
            if (SocketManager.getSocket().connected()) {
                Utilities.e("Message Status Request", statusRequest.toString());
                SocketManager.getSocket().emit("message-status",
                        statusRequest, new Ack() {
                            @Override
                            public void call(Object... args) {
                                Utilities.e("Message Status", args[0].toString());

                                PostProcessingEnabler processingEnabler = new PostProcessingEnabler();
                                GsonBuilder gsonBuilder = new GsonBuilder();

                                Gson customGson = gsonBuilder.registerTypeAdapterFactory(processingEnabler).create();
                                MessageStatusResult statusResult =
                                        customGson.fromJson(args[0].toString(), MessageStatusResult.class);

                                if (statusResult.isSuccessful()) {
                                    //update the status
                                    for (MessageStatus messageStatus :
                                            statusResult.getData()) {
                                        // This call resolves to
                                        // ChatRepository2.updateMessageState, not to
                                        // MessageStore's static method of the same name, which is
                                        // not in scope inside SocketEvents. The write is therefore
                                        // asynchronous.
                                        updateMessageState(NewPreferenceHelper.appContext,
                                                messageStatus.getStatus(),
                                                messageStatus.getMessageId());
                                    }
                                }
                            }
                        });
            }
        }

        /**
         * Socket send path. The HTTP counterpart, sendMessageOverHttp, shares the same decision
         * tree: a permitted success stores the server id and sent date against the local message
         * and updates the chat list row; a refusal calls onStop (not permitted); an error either signals
         * "not participant" or asks the listener to remove the local message.
         */
        public final void sendMessage(final JSONObject messageRequest, final Message messageChatInfo) {
            if (SocketManager.getSocket().connected()) {
                Utilities.e("sendMessage Send Message Request", messageRequest.toString());
                SocketManager.getSocket().emit(
                        "send-message",
                        messageRequest, new Ack() {
                            @Override
                            public void call(Object... args) {
                                try {
                                    Utilities.e("Send Message", args[0].toString());

                                    PostProcessingEnabler processingEnabler = new PostProcessingEnabler();
                                    GsonBuilder gsonBuilder = new GsonBuilder();

                                    Gson customGson = gsonBuilder.registerTypeAdapterFactory(processingEnabler).create();

                                    SendMessageResponse messageResponse = customGson
                                            .fromJson(args[0].toString(), SendMessageResponse.class);

                                    if (messageResponse.hasNoErrors()) {
                                        if (messageResponse.isPermitted()) {
                                            messageStore.saveSentMessageAsync(NewPreferenceHelper.appContext, messageResponse.getData());
                                            // The chat list entry is updated only when the caller
                                            // passed chat info. With null, the server id and sent
                                            // date are still stored against the local message.
                                            if (messageChatInfo != null)
                                                insertOrUpdateUserFromJson(messageRequest, messageResponse.getData().getSentDate(), messageChatInfo, messageResponse.getData().getId());
                                        } else {
                                            chatListener.onStop();
                                        }
                                    } else {
                                        //not successful - not participant, insufficient credit,
                                        if (messageResponse.getError().equalsIgnoreCase("Not Authorized: Not participant")) {
                                            chatListener.onStart();
                                        } else if (messageResponse.isShouldRemoveMessage()) {
                                            // getString throws when the request has no
                                            // localMessageId. The catch below then logs the
                                            // exception, and the listener is not told.
                                            String localMessageId = messageRequest.getString("localMessageId");
                                            chatListener.onThreadError(new ServerException(messageResponse.getError()), localMessageId);
                                        }
                                    }

                                } catch (Exception e) {
                                    Utilities.Log(e);
                                }
                            }
                        });
            }
        }

        /**
         * Sends the message over HTTP through HubApi instead of the socket. It subscribes on io
         * and observes on main, so listener calls on this path run on the main thread. The reply
         * arrives already parsed. A transport failure only logs its message: the listener hears
         * nothing and no local row is touched.
         */
        public final void sendMessageOverHttp(MessageHistory messageHistory, final Message messageChatInfo) {
            HubApi.getInstance().sendChatMessage(messageHistory)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<SendMessageResponse>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(SendMessageResponse messageResponse) {
                            try {
                                Gson gson = new GsonBuilder()
                                        .registerTypeAdapterFactory(new PostProcessingEnabler())
                                        .create();
                                if (messageResponse.hasNoErrors()) {
                                    if (messageResponse.isPermitted()) {
                                        messageStore.saveSentMessageAsync(NewPreferenceHelper.appContext, messageResponse.getData());
                                        if (messageChatInfo != null)
                                            insertOrUpdateUser(messageHistory, messageResponse.getData().getSentDate(), messageChatInfo, messageResponse.getData().getId());
                                    } else {
                                        chatListener.onStop();
                                    }
                                } else {
                                    //not successful - not participant, insufficient credit,
                                    if (messageResponse.getError().equalsIgnoreCase("Not Authorized: Not participant")) {
                                        chatListener.onStart();
                                    } else if (messageResponse.isShouldRemoveMessage()) {
                                        // The local id is taken from the history object itself
                                        // rather than from a JSON field.
                                        String localMessageId = messageHistory.getLocalMessageId();
                                        chatListener.onThreadError(new ServerException(messageResponse.getError()), localMessageId);
                                    }
                                }

                            } catch (Exception e) {
                                Utilities.Log(e);
                            }
                        }

                        @Override
                        public void onError(Throwable throwable) {
                            Utilities.e("sendMessage", throwable.getMessage());
                        }

                        @Override
                        public void onComplete() {
                        }
                    });
        }

        /**
         * Emits pin-message and reacts only to failure. A reply with errors is reported through
         * onFailure as a toast-type ServerException carrying the generic something-went-wrong
         * text. Nothing here writes local pin state; in the code shown, syncPinnedMessages,
         * reached through updatePinnedMessages, is what does.
         */
        public final void pinMessage(final JSONObject pinMessageRequest, final Boolean pintag, MessageHistory messageHistoryDB) {
            if (SocketManager.getSocket().connected()) {
                Utilities.e("Pin Message Request", pinMessageRequest.toString());
                SocketManager.getSocket().emit(
                        "pin-message",
                        pinMessageRequest, new Ack() {
                            @Override
                            public void call(Object... args) {
                                try {
                                    Utilities.e("Pin Message", args[0].toString());

                                    PostProcessingEnabler processingEnabler = new PostProcessingEnabler();
                                    GsonBuilder gsonBuilder = new GsonBuilder();

                                    Gson customGson = gsonBuilder.registerTypeAdapterFactory(processingEnabler).create();

                                    SendMessageResponse messageResponse =
                                            customGson.fromJson(args[0].toString(), SendMessageResponse.class);
                                    if (!messageResponse.hasNoErrors()) {
                                        ServerException exception = new ServerException(NewPreferenceHelper.appContext.getResources().getString(StringResources.something_went_wrong),
                                                ErrorType.ERROR_TOAST);
                                        chatListener.onFailure(exception);
                                    }

                                } catch (Exception e) {
                                    Utilities.Log(e);
                                }
                            }
                        });
            }
        }

        /**
         * On a permitted, usable reply the server's reaction data is applied onto the stored copy
         * of the message, as addReaction does, and handed to saveMessageHistory. The object passed
         * in is the chat window's own row item and stays as it is, so that the window's list sees
         * the stored change and redraws the row.
         */
        public final void reactToMessage(final JSONObject reactionRequest, final MessageHistory messageHistory) {
            if (SocketManager.getSocket().connected()) {
                Utilities.e("Send Message Request", reactionRequest.toString());
                SocketManager.getSocket().emit(
                        "react-message",
                        reactionRequest, new Ack() {
                            @Override
                            public void call(Object... args) {
                                try {
                                    Utilities.e("APP_SOCKET", "emit react-message" + args[0].toString());

                                    PostProcessingEnabler processingEnabler = new PostProcessingEnabler();
                                    GsonBuilder gsonBuilder = new GsonBuilder();

                                    Gson customGson = gsonBuilder.registerTypeAdapterFactory(processingEnabler).create();

                                    ReactionMessageResponse messageResponse = customGson.fromJson(args[0].toString(),
                                            ReactionMessageResponse.class);

                                    if (messageResponse.isInvalid()) {
                                        if (messageResponse.isPermitted()) {
                                            // The stored row is re-read by id synchronously inside
                                            // the socket callback. If that lookup returns null,
                                            // applyReaction returns null unchanged and
                                            // saveReactions receives null; its exception is
                                            // swallowed there.
                                            MessageHistory reactedHistory = applyReaction(AppDatabase.getInstance(NewPreferenceHelper.appContext)
                                                    .messageHistoryDao().getMessageHistory(messageHistory.getId()), messageResponse);
                                            //update in local
                                            saveMessageHistory(reactedHistory);
                                        }
                                    }

                                } catch (Exception e) {
                                    Utilities.Log(e);
                                }
                            }
                        });
            }
        }

        /**
         * Sends {"roomId": id} as type-end, and the reply is only logged. JSONObject.put can
         * throw; the catch logs that as well as any emit failure.
         */
        public final void sendTypingEnd(String mRoomId) {
            try {
                if (SocketManager.getSocket().connected()) {
                    JSONObject request = new JSONObject();
                    request.put("roomId", mRoomId);
                    Utilities.e("Typing End Request", request.toString());

                    SocketManager.getSocket().emit(
                            "type-end",
                            request,
                            new Ack() {
                                @Override
                                public void call(Object... args) {
                                    Utilities.e("Typing End", args[0].toString());
                                }
                            });
                }
            } catch (Exception e) {
                Utilities.Log(e);
            }
        }

        /**
         * Uses the same request shape as sendTypingEnd, under type-start. With a closed socket
         * nothing is sent and nobody is told.
         */
        public final void sendTypingStart(String mRoomId) {
            try {
                if (SocketManager.getSocket().connected()) {
                    JSONObject request = new JSONObject();
                    request.put("roomId", mRoomId);
                    Utilities.e("Typing Start Request", request.toString());

                    SocketManager.getSocket().emit(
                            "type-start",
                            request,
                            new Ack() {
                                @Override
                                public void call(Object... args) {
                                    Utilities.e("Typing Start", args[0].toString());
                                }
                            });
                }
            } catch (Exception e) {
                Utilities.Log(e);
            }
        }


        /**
         * Updates the chat list after an HTTP send. The message type, compared ignoring case,
         * picks the preview text. For example, "IMAGE" gives "Image", "text" gives the message
         * body itself, and a type not in the list gives an empty preview. The room's stored
         * message count then decides between creating a new entry and updating the existing one.
         */
        public final void insertOrUpdateUser(final MessageHistory messageHistory, final String sendDate, final Message messageChatInfo, final String messageId) throws Exception {
            final String roomId = messageHistory.getRoomId();
            final String type = messageHistory.getType();
            String message = "";
            // type must not be null, because equalsIgnoreCase is called on it. The resulting
            // NullPointerException reaches the caller, since this method declares throws Exception
            // and has no catch around this part.
            if (type.equalsIgnoreCase("audio")) {
                message = "Audio";
            } else if (type.equalsIgnoreCase("video")) {
                message = "Video";

            } else if (type.equalsIgnoreCase("image")) {
                message = "Image";
            } else if (type.equalsIgnoreCase("document")) {
                message = "Document";

            } else if (type.equalsIgnoreCase("giphy")) {
                message = "Giphy";

            } else if (type.equalsIgnoreCase("text")) {
                message = messageHistory.getMessage();
            } else if (type.equalsIgnoreCase("content")) {
                message = "Content";
            } else if (type.equalsIgnoreCase("socialfeed")) {
                message = "Social Feed";

            } else if (type.equalsIgnoreCase("interaction")) {
                message = "Interaction";

            } else if (type.equalsIgnoreCase("profile")) {
                message = "Profile";

            }
            final String lastMessage = message;
            // The count query runs on io and its result comes back on the main thread. The insert
            // or update it chooses is then queued again on io. A count of 0 means the room has no
            // stored rows yet, so a new entry is built from the current user's data and the
            // caller's chat info.
            messageStore.observeMessageCount(NewPreferenceHelper.appContext, roomId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SingleObserver<Integer>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onSuccess(Integer count) {
                            try {
                                if (count == 0) {
                                    //insert a sent message user
                                    Utilities.e("InsertNew User", "InsertNew User");
                                    UserData userData = NewPreferenceHelper.loadUserData(NewPreferenceHelper.appContext);
                                    Message messageChatList = new Message();
                                    messageChatList.setRoomId(roomId);
                                    // The new entry is always typed individual, and its sender is
                                    // the current user. Both shown callers are send paths, so the
                                    // last message in the room is one this user sent.
                                    messageChatList.setRoomType("individual");
                                    messageChatList.setRoomName(messageChatInfo.getRoomName());
                                    messageChatList.setSender(userData);
                                    messageChatList.setMessage(lastMessage);
                                    messageChatList.setSentDate(sendDate);
                                    messageChatList.setMessageId(messageId);
                                    messageChatList.setOtherUserId(messageChatInfo.getOtherUserId());
                                    messageChatList.setFirstName(messageChatInfo.getFirstName());
                                    messageChatList.setLastName(messageChatInfo.getLastName());
                                    messageChatList.setImage(messageChatInfo.getImage());
                                    messageStore.addMessageRecord(NewPreferenceHelper.appContext, messageChatList);

                                } else {
                                    //update that user.
                                    Utilities.e("Update User", "Update User");

                                    // Stores the preview text and send date through
                                    // updateUserMessagesAsync, which adds the current user's name
                                    // and id.
                                    messageStore.updateUserMessagesAsync(NewPreferenceHelper.appContext, roomId, lastMessage, sendDate);
                                }

                            } catch (Exception exception) {
                                Utilities.Log(exception);
                            }

                        }

                        @Override
                        public void onError(Throwable e) {
                            Utilities.Log(e);
                        }
                    });


        }

        /**
         * Applies the same preview and count logic as insertOrUpdateUser, but reads roomId, type
         * and message from the socket request JSON. getString throws JSONException for a missing
         * key before any query starts. Only the text type reads message, so other types may leave
         * it out.
         */
        public final void insertOrUpdateUserFromJson(final JSONObject messageHistory, final String sendDate, final Message messageChatInfo, final String messageId) throws Exception {
            final String roomId = messageHistory.getString("roomId");
            final String type = messageHistory.getString("type");
            String message = "";
            if (type.equalsIgnoreCase("audio")) {
                message = "Audio";
            } else if (type.equalsIgnoreCase("video")) {
                message = "Video";

            } else if (type.equalsIgnoreCase("image")) {
                message = "Image";
            } else if (type.equalsIgnoreCase("document")) {
                message = "Document";

            } else if (type.equalsIgnoreCase("giphy")) {
                message = "Giphy";

            } else if (type.equalsIgnoreCase("text")) {
                message = messageHistory.getString("message");
            } else if (type.equalsIgnoreCase("content")) {
                message = "Content";
            } else if (type.equalsIgnoreCase("socialfeed")) {
                message = "Social Feed";

            } else if (type.equalsIgnoreCase("interaction")) {
                message = "Interaction";

            } else if (type.equalsIgnoreCase("profile")) {
                message = "Profile";

            }

            final String lastMessage = message;
            messageStore.observeMessageCount(NewPreferenceHelper.appContext, roomId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SingleObserver<Integer>() {

                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onSuccess(Integer count) {
                            try {
                                if (count == 0) {
                                    //insert a sent message user
                                    Utilities.e("InsertNew User", "InsertNew User");
                                    UserData userData = NewPreferenceHelper.loadUserData(NewPreferenceHelper.appContext);
                                    Message messageChatList = new Message();
                                    messageChatList.setRoomId(roomId);
                                    messageChatList.setRoomType("individual");
                                    messageChatList.setRoomName(messageChatInfo.getRoomName());
                                    messageChatList.setSender(userData);
                                    messageChatList.setMessage(lastMessage);
                                    messageChatList.setSentDate(sendDate);
                                    messageChatList.setMessageId(messageId);

                                    messageChatList.setOtherUserId(messageChatInfo.getOtherUserId());
                                    messageChatList.setFirstName(messageChatInfo.getFirstName());
                                    messageChatList.setLastName(messageChatInfo.getLastName());
                                    messageChatList.setImage(messageChatInfo.getImage());
                                    messageStore.addMessageRecord(NewPreferenceHelper.appContext, messageChatList);

                                } else {
                                    //update that user.
                                    Utilities.e("Update User", "Update User");

                                    messageStore.updateUserMessagesAsync(NewPreferenceHelper.appContext, roomId, lastMessage, sendDate);
                                }

                            } catch (Exception exception) {
                                Utilities.Log(exception);
                            }

                        }

                        @Override
                        public void onError(Throwable e) {
                            Utilities.Log(e);
                        }
                    });
        }

        /**
         * roomId and messageId are read before anything is queued, so a missing key throws to the
         * caller, where editMessage's catch logs it, and no update runs. The new text comes from
         * messageChatInfo, not from the request.
         */
        public final void updateMessageChatList(JSONObject messageHistory, final Message messageChatInfo) throws Exception {
            final String roomId = messageHistory.getString("roomId");
            final String messageId = messageHistory.getString("messageId");
            final String message = messageChatInfo.getMessage();
            Completable.fromAction(new Action() {
                @Override
                public void run() throws Exception {
                    updateChatMessageDate(roomId, messageId, message);
                }
            })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new CompletableObserver() {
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
         * Writes the message text for the given room and message id. A DAO failure is logged with
         * its message and swallowed, so the Completable in updateMessageChatList still completes
         * and logs success.
         */
        public static void updateChatMessageDate(String roomId, String messageId, String message) throws Exception {
            MessageHistoryDao dao = AppDatabase.getInstance(NewPreferenceHelper.appContext).messageHistoryDao();
            try {

                dao.updateMessageText(roomId, messageId, message);
            } catch (Exception e) {
                Utilities.e("updateEditDateChatMessage", e.getMessage());
            }
        }

        /**
         * Stores the message with its reactions in place of the stored one. Exceptions are
         * swallowed without logging, and the success line is logged either way.
         */
        public final void saveReactions(MessageHistory messageCustom) {
            // Runs on whatever thread calls it. Exceptions from the write are dropped without a
            // trace.
            MessageHistoryDao dao = AppDatabase.getInstance(NewPreferenceHelper.appContext).messageHistoryDao();
            try {
                dao.insertOrReplaceMessageHistory(messageCustom);
            } catch (Exception e) {
            }
            Utilities.i("Reactions Updated", "______Updated Successfully_______");
        }

        /**
         * Builds {roomId, startDate, endDate, limit}. The limit sent is always 50, and callers
         * cannot change it. Every shown caller passes an empty start date. Each call also writes
         * the request to the log.
         */
        public final JSONObject buildHistoryRequest(String roomId, String sentDate, String pendingDate) throws Exception {
            JSONObject object = new JSONObject();
            object.put("roomId", roomId);
            object.put("startDate", sentDate);
            object.put("endDate", pendingDate);
            object.put("limit", 50);
            Utilities.e("History Request", object.toString());
            return object;
        }

        /**
         * Wraps the ids in a JSON array; for example, ["m1","m2"] gives
         * {"messageIds":["m1","m2"]}. An empty list still produces a request, with an empty array.
         */
        public final JSONObject buildReactionRequest(ArrayList<String> messageIds) throws Exception {
            JSONObject object = new JSONObject();
            object.put("messageIds", new JSONArray(messageIds));
            Utilities.e("Reaction Message History Request", object.toString());
            return object;
        }

        /**
         * Uses a plain Gson here, without PostProcessingEnabler, unlike the other handlers. On
         * success the affected rows are rewritten to the deleted-text placeholder with the delete
         * type rather than removed, the chat list is asked for again, and then their pinned copies
         * are dropped.
         */
        public final void deleteMessageRequest(JSONObject deleteRequest) throws Exception {
            if (SocketManager.getSocket().connected()) {
                Utilities.e("Delete Message Request", deleteRequest.toString());

                SocketManager.getSocket().emit(
                        "delete-message",
                        deleteRequest, new Ack() {
                            @Override
                            public void call(Object... args) {
                                try {
                                    Utilities.e("Delete-Message", args[0].toString());
                                    Gson gson = new Gson();
                                    MessageIdResult ids = gson.fromJson(args[0].toString(), MessageIdResult.class);
                                    if (ids.isSuccessful()) {
                                        // Both store calls return once their work is queued on io.
                                        // The rewrite and the pinned-copy removal therefore finish
                                        // after this callback, in no fixed order relative to each
                                        // other.
                                        setMessageText(ids.getData(), NewPreferenceHelper.appContext.getString(StringResources.chat_msg_delete_text), MessageAdapter.TYPE_DELETE);
                                        ChatSocketClient.getInstance().removeMessage(ids.getData());
                                        deleteMessageIds(ids.getData());
                                    } else if (!ids.isPermitted()) {
                                        // A failed reply that is still permitted does nothing.
                                        // Only a refusal reaches onStop.
                                        chatListener.onStop();
                                    }
                                } catch (Exception e) {
                                    Utilities.Log(e);
                                }

                            }
                        });
            }
        }

        /**
         * Requests one page of history for a room and bulk-stores it. The completion state and
         * loading=false are set before parsing, so a malformed reply still ends the loading
         * indicator. onPing (history loaded) fires after both success and error replies, but not when an
         * exception is thrown.
         */
        public final void fetchChatHistory(final Context context, final String mRoomId, String startDate, String endDate) throws Exception {
            final MessageHistoryDao dao = AppDatabase.getInstance(context).messageHistoryDao();
            final PinnedMessageDao pinnedDao = AppDatabase.getInstance(context).pinnedMessageDao();

            if (SocketManager.getSocket().connected()) {
                // Only the first of overlapping requests posts LOADING. Later ones still emit, and
                // each of their replies posts LOADING_COMPLETED again.
                if (!loading) {
                    loading = true;
                    loadingState.postValue(LoadingState2.LOADING);
                }

                // buildHistoryRequest runs twice, once for this log line and once for the emit.
                // This gives two equal request objects and two "History Request" log entries.
                Utilities.appendLog("getChatHistory - Request:" + buildHistoryRequest(mRoomId, startDate, endDate));


                SocketManager.getSocket().emit(
                        "history",
                        buildHistoryRequest(mRoomId, startDate, endDate),
                        new Ack() {
                            @Override
                            public void call(Object... args) {
                                try {
                                    Utilities.e("getChatHistory", "Response:" + args[0].toString());
                                    Utilities.appendLog("getChatHistory - Response:" + args[0].toString());

                                    loadingState.postValue(LoadingState2.LOADING_COMPLETED);
                                    loading = false;

                                    PostProcessingEnabler processingEnabler = new PostProcessingEnabler();
                                    GsonBuilder gsonBuilder = new GsonBuilder();

                                    Gson gson = gsonBuilder.registerTypeAdapterFactory(processingEnabler).create();
                                    ChatHistoryResult chatHistory =
                                            gson.fromJson(args[0].toString(),
                                                    ChatHistoryResult.class);

                                    if (chatHistory.isSuccessful()) {
                                        if (chatHistory.isPermitted()) {

                                            // An empty or missing message list skips storage
                                            // entirely, including the pinned list that came in the
                                            // same reply.
                                            if (chatHistory.getMessages() != null && chatHistory.getMessages().size() > 0) {
                                                try {
                                                    dao.insertMessageHistoryList(chatHistory.getMessages());
                                                    // Pinned messages are saved only after the bulk
                                                    // insert succeeds. If queuing that save throws, the
                                                    // per-row fallback below runs over messages that
                                                    // were already inserted.
                                                    if (chatHistory.getPinnedMessages() != null) {
                                                        savePinnedMessages(mRoomId, chatHistory.getPinnedMessages());
                                                    }


                                                } catch (Exception e) {
                                                    // fall back to saving the messages one by one
                                                    for (MessageHistory messageHistory : chatHistory.getMessages()) {
                                                        // In the per-row fallback, a constraint violation
                                                        // turns the upsert into an update, and any other
                                                        // failure deletes that row. One bad row therefore
                                                        // does not stop the others.
                                                        if (messageHistory != null) {

                                                            try {
                                                                dao.upsertMessageHistory(messageHistory);
                                                            } catch (SQLiteConstraintException sqle) {
                                                                dao.updateMessageHistory(messageHistory);
                                                            } catch (Exception ee) {
                                                                dao.deleteMessageHistory(messageHistory);
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        } else {
                                            chatListener.onStop();
                                        }
                                    } else {
                                        //not successful - not participant, insufficient credit,
                                        ServerException exception = new ServerException(context.getResources().getString(StringResources.no_conversation), ErrorType.ERROR_VIEW);
                                        chatListener.onFailure(exception);
                                        if (chatHistory.isPermitted()) {

                                            if (chatHistory.getErrors() != null && !chatHistory.getErrors().isEmpty()) {
                                                if (chatHistory.getFirstError().equalsIgnoreCase("Not Authorized: Not participant")) {
                                                    chatListener.onStart();
                                                }
                                            }
                                        } else {
                                            chatListener.onStop();
                                        }

                                    }
                                    chatListener.onPing();

                                } catch (Exception e) {
                                    Utilities.Log(e);
                                    Utilities.appendLog("getChatHistory - Response: Exception");
                                }
                            }
                        });
            } else {
                Utilities.appendLog("getChatHistory - Socket Not connected:");
            }

        }


        /**
         * Order matters: the rows are first rewritten as deleted placeholders, then ChatSocketClient
         * is told about the ids, then their pinned copies are removed. A failure part way stops
         * the later steps, because the exception is caught around all three.
         */
        public final void fetchDeletedMessages(JSONObject messageHistory) throws Exception {

            if (SocketManager.getSocket().connected()) {
                Utilities.e("Deleted Message Request", messageHistory.toString());
                SocketManager.getSocket().emit(
                        "deleted-messages",
                        messageHistory, new Ack() {
                            @Override
                            public void call(Object... args) {
                                try {
                                    Utilities.e("Deleted Message", args[0].toString());

                                    PostProcessingEnabler processingEnabler = new PostProcessingEnabler();
                                    GsonBuilder gsonBuilder = new GsonBuilder();

                                    Gson customGson = gsonBuilder.registerTypeAdapterFactory(processingEnabler).create();

                                    MessageIdResult messageIdResult =
                                            customGson.fromJson(args[0].toString(),
                                                    MessageIdResult.class);
                                    if (messageIdResult.isSuccessful()) {
                                        // As in deleteMessageRequest, these two store calls only
                                        // queue their work on io and return before it finishes.
                                        setMessageText(messageIdResult.getData(), NewPreferenceHelper.appContext.getString(StringResources.chat_msg_delete_text), MessageAdapter.TYPE_DELETE);
                                        ChatSocketClient.getInstance().removeMessage(messageIdResult.getData());
                                        deleteMessageIds(messageIdResult.getData());

                                    } else if (!messageIdResult.isPermitted()) {
                                        chatListener.onStop();
                                    }

                                } catch (Exception e) {
                                    Utilities.Log(e);
                                }
                            }
                        });
            }

        }


        /**
         * Results go only to the LiveData holders, never to chatListener, so their observers see
         * every outcome, including a closed socket. postValue works from the acknowledgement's
         * thread. Several posts made before the main thread runs are merged, and observers see
         * only the last one.
         */
        public final void fetchReactions(ArrayList<String> messageIds) throws Exception {


            if (SocketManager.getSocket().connected()) {
                Utilities.appendLog("getChatHistory - Request:" + buildReactionRequest(messageIds));
                SocketManager.getSocket().emit(
                        "get-reactions",
                        buildReactionRequest(messageIds),
                        new Ack() {
                            @Override
                            public void call(Object... args) {
                                try {
                                    Utilities.e("APP_SOCKET", "get-reactions" + args[0].toString());
                                    PostProcessingEnabler processingEnabler = new PostProcessingEnabler();
                                    GsonBuilder gsonBuilder = new GsonBuilder();

                                    Gson customGson = gsonBuilder.registerTypeAdapterFactory(processingEnabler).create();

                                    ReactionListResponse reactionListResponse = customGson.fromJson(args[0].toString(),
                                            ReactionListResponse.class);

                                    if (reactionListResponse.isInvalid()) {
                                        reactionsLiveData.postValue(reactionListResponse);

                                    } else {
                                        errorLiveData.postValue(reactionListResponse.getError());

                                    }

                                } catch (Exception e) {
                                    Utilities.Log(e);
                                    errorLiveData.postValue(String.valueOf(e.getMessage()));

                                }
                            }
                        });

            } else {
                errorLiveData.postValue("Socket not connected");
            }

        }
    }

    /**
     * Database side of the repository. Most methods ending in Async wrap a static helper in a
     * Completable on io, observed on main. The static helpers do their DAO work on the calling
     * thread and can be called directly from background code. Among the Completables, only
     * saveSentMessageAsync leaves its error callback empty; the rest log failures.
     */
    public class MessageStore {

        public MessageStore() {
        }

        /**
         * postProcess runs on the caller's thread before any write. The upsert comes first. A
         * SQLiteConstraintException falls back to a plain update, and any other exception deletes
         * the row, so a message that cannot be written ends up removed. Java requires the
         * constraint catch to come before the general one.
         */
        public static void insertOrReplaceMessage(Context context, MessageHistory messageHistory) throws Exception {
            final MessageHistoryDao dao = AppDatabase.getInstance(context).messageHistoryDao();
            messageHistory.postProcess();
            try {

                dao.upsertMessageHistory(messageHistory);
            } catch (SQLiteConstraintException sqle) {
                dao.updateMessageHistory(messageHistory);
            } catch (Exception ee) {
                dao.deleteMessageHistory(messageHistory);
            }

        }

        public void addMessageAsync(final Context context, final MessageHistory messageHistory) {
            // Moves insertOrReplaceMessage onto io. The success log line runs on the main thread
            // after the write.
            Completable.fromAction(() -> {
                        insertOrReplaceMessage(context, messageHistory);
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new CompletableObserver() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onComplete() {
                            Utilities.e("addChatMessage", "Added message to database");
                        }

                        @Override
                        public void onError(Throwable e) {
                            Utilities.Log(e);
                        }
                    });
        }

        /**
         * Replaces a room's pinned list: the deletion runs on io and the insertion after it. The
         * insert runs from both onComplete and onError, so the new list is written even when the
         * delete fails.
         */
        public void savePinnedMessagesAsync(final String roomId, final List<PinnedMessages> pinnedMessages) throws Exception {
            final PinnedMessageDao dao = AppDatabase.getInstance(NewPreferenceHelper.appContext).pinnedMessageDao();
            // clear the room's pinned messages, then store the new ones
            Completable.fromAction(new Action() {
                @Override
                public void run() throws Exception {
                    dao.deletePinnedMessages(roomId);
                }
            })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new CompletableObserver() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onComplete() {
                            // This insert runs in the completion callback on the scheduler chosen
                            // by .observeOn(...) rather than on the background one, so it must be allowed
                            // on that thread.
                            dao.insertPinnedMessages(pinnedMessages);
                        }

                        @Override
                        public void onError(Throwable e) {
                            Utilities.Log(e);
                            dao.insertPinnedMessages(pinnedMessages);

                        }
                    });
        }

        /**
         * Runs on the calling thread; ChatRepository2.deleteMessagesByIds supplies the background
         * thread. A null or empty array does nothing.
         */
        public void deleteMessagesByIdsAsync(Long[] ids) {
            if (ids != null && ids.length > 0) {
                final MessageHistoryDao messageHistoryDao = AppDatabase.getInstance(NewPreferenceHelper.appContext).messageHistoryDao();
                messageHistoryDao.deleteMessagesByIds(ids);
            }
        }

        public void deleteMessageIdsAsync(final MessageId messageIds) throws Exception {

            AsyncDelete:
            {
            }
            Completable.fromAction(new Action() {
                @Override
                public void run() throws Exception {
                    // A null holder, a null list or an empty list makes the action a no-op that
                    // still completes. Each id is passed to deletePinnedMessages, the same DAO
                    // method that savePinnedMessagesAsync calls with a room id.
                    if (messageIds != null && messageIds.getIds() != null && !messageIds.getIds().isEmpty()) {
                        PinnedMessageDao pinnedMessageDao = AppDatabase.getInstance(NewPreferenceHelper.appContext).pinnedMessageDao();

                        for (int index = 0; index < messageIds.getIds().size(); index++) {

                            pinnedMessageDao.deletePinnedMessages(messageIds.getIds().get(index));

                        }
                    }
                }
            })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new CompletableObserver() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onComplete() {
                        }

                        @Override
                        public void onError(Throwable e) {
                            Utilities.Log(e);
                        }
                    });

        }

        public void setMessageTextAsync(MessageId messageIds, String messageText, int typeMessage) throws Exception {
            Completable.fromAction(new Action() {
                @Override
                public void run() throws Exception {
                    // Null or empty ids make this a no-op. Otherwise saveMessage is called once
                    // per id with the literal "text", the given text, the id, true, false and the
                    // adapter type. If one call throws, the loop stops; calls for earlier ids have
                    // already been made, and the error is logged.
                    if (messageIds != null && messageIds.getIds() != null && !messageIds.getIds().isEmpty()) {
                        MessageHistoryDao dao = AppDatabase.getInstance(NewPreferenceHelper.appContext).messageHistoryDao();
                        for (int index = 0; index < messageIds.getIds().size(); index++) {
                            dao.saveMessage("text",
                                    messageText,
                                    messageIds.getIds().get(index), true, false, typeMessage);


                        }
                    }
                }
            })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new CompletableObserver() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onComplete() {
                        }

                        @Override
                        public void onError(Throwable e) {
                            Utilities.Log(e);
                        }
                    });

        }

        /**
         * Reads the room's pinned list on io. The matching and the update then run in onSuccess on
         * the main thread. Ids are compared ignoring case. An empty result or an error does
         * nothing, so a message that is not pinned leaves the pinned table as it was.
         */
        public void updatePinnedMessageAsync(final Context context, final MessageHistory messageHistory) {
            // refresh the pinned copy of this message, if there is one
            final PinnedMessageDao pinnedMessageDao = AppDatabase.getInstance(context).pinnedMessageDao();

            pinnedMessageDao.getPinnedMessages(messageHistory.getRoomId())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new MaybeObserver<List<PinnedMessages>>() {

                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onSuccess(List<PinnedMessages> pinnedDBList) {
                            for (PinnedMessages pinnedmsg : pinnedDBList) {
                                if (pinnedmsg.getId().equalsIgnoreCase(messageHistory.getId()))
                                    pinnedMessageDao.updatePinnedMessage(toPinnedMessage(messageHistory));
                            }
                        }

                        @Override
                        public void onComplete() {

                        }

                        @Override
                        public void onError(Throwable e) {

                        }
                    });

        }

        /**
         * Clears the whole message history table on the calling thread; clearMessagesAsync is its
         * background wrapper.
         */
        public static void deleteAllMessages(Context context) throws Exception {
            AppDatabase.getInstance(context).messageHistoryDao().deleteAllMessages();
        }

        /**
         * Passes roomId to the DAO's deleteMessageById, so here the room id is the value the DAO
         * matches on.
         */
        public static void deleteMessagesInRoom(Context context, String roomId) throws Exception {

            AppDatabase.getInstance(context).messageHistoryDao().deleteMessageById(roomId);
        }

        public static void deleteRestrictedMessage(Context context, String roomId, String messageId) throws Exception {

            AppDatabase.getInstance(context).messageHistoryDao().deleteMessagesForRoom(roomId, messageId);
        }

        /**
         * This and the next two methods are background wrappers for the three static deletes
         * above. Their failures are only logged.
         */
        public final void clearMessagesAsync(final Context context) {
            Completable.fromAction(() -> {
                deleteAllMessages(context);
            })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new CompletableObserver() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onComplete() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            Utilities.Log(e);
                        }
                    });
        }

        public final void deleteMessagesByRoomAsync(Context context, String roomId) {
            Completable.fromAction(() -> {
                deleteMessagesInRoom(context, roomId);
            })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new CompletableObserver() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onComplete() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            Utilities.Log(e);
                        }
                    });
        }

        public final void deleteMessageFromRoomAsync(Context context, String roomId, String messageId) {
            Completable.fromAction(() -> {
                deleteRestrictedMessage(context, roomId, messageId);
            })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new CompletableObserver() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onComplete() {
                            Utilities.e("deleteMessageFromRoom", "Restricted message deleted From Room");

                        }

                        @Override
                        public void onError(Throwable e) {
                            Utilities.Log(e);
                        }
                    });
        }

        /**
         * The Pager arguments are, in order: the config, a null initial key that leaves the
         * starting page to the source, the RemoteMediator built by createPagingSource, and a
         * factory that builds a new DAO source whenever the pager needs one. The mediator only
         * triggers server requests, while the returned flow pages rows from the DAO source.
         */
        @SuppressLint("UnsafeOptInUsageError")
        public final Flow<PagingData<MessageHistory>> getPagedMessagesAsync(Context context, String roomId) {
            final MessageHistoryDao dao = AppDatabase.getInstance(context).messageHistoryDao();
            @SuppressLint("UnsafeOptInUsageError") Pager<Integer, MessageHistory> pager = new Pager<>(createPagingConfig(), null,
                    createPagingSource(roomId),
                    () -> createMessageDataSource(dao, roomId));
            return pager.getFlow();
        }

        @SuppressLint("UnsafeOptInUsageError")
        public final LiveData<List<PinnedMessages>> getPinnedMessagesAsync(Context context, String roomId) {
            final PinnedMessageDao dao = AppDatabase.getInstance(context).pinnedMessageDao();
            // Returns the DAO's observable query directly; nothing is copied or filtered here.
            return dao.observePinnedMessagesLive(roomId);
        }

        /**
         * In PagingConfig order, these are page size 100, prefetch distance 200, placeholders
         * enabled, initial load size 300, and max size and jump threshold both Integer.MAX_VALUE.
         * The last two mean loaded pages are never dropped and no jump is triggered.
         */
        public PagingConfig createPagingConfig() {
            return new PagingConfig(100, 200,
                    true, 300, Integer.MAX_VALUE, Integer.MAX_VALUE);

        }


        /**
         * Called from the paging APPEND step. getMessageId emits a String that this code treats as
         * the newest stored date for the room, and history is requested up to it only when it
         * differs from lastMessageDate. For example, with lastMessageDate empty, a lookup giving
         * D1 requests history up to D1 and remembers D1. A second APPEND that still finds D1 sends
         * nothing.
         */
        public final void fetchLastMessageDateAsync(final Context con, final String mRoomId, String dateThread) {
            Utilities.appendLog("getLastMessageDate start");
            AppDatabase.getInstance(con).messageHistoryDao().getMessageId(mRoomId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SingleObserver<String>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onSuccess(String date) {
                            try {
                                Utilities.e("onSuccess", lastMessageDate + " " + date);
                                Utilities.appendLog("getLastMessageDate  LAST MESSAGE DATE:" + date);
                                // only request history again when the date changed
                                if (!lastMessageDate.equalsIgnoreCase(date)) {
                                    lastMessageDate = date;
                                    Utilities.e("History", "Old");
                                    socketEvents.fetchChatHistory(con, mRoomId, "", date);
                                }
                            } catch (Exception e) {
                                Utilities.Log(e);
                                Utilities.appendLog("getLastMessageDate - EXCEPTION:");
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            try {
                                Utilities.e("onError", lastMessageDate + " " + dateThread);

                                // When the lookup fails, the caller's dateThread, which is the
                                // current UTC time when called from the mediator, takes the stored
                                // date's place under the same duplicate check.
                                if (!lastMessageDate.equalsIgnoreCase(dateThread)) {
                                    lastMessageDate = dateThread;
                                    Utilities.e("History", "Old Error");
                                    socketEvents.fetchChatHistory(con, mRoomId, "", dateThread);
                                }
                            } catch (Exception nfe) {
                                Utilities.Log(nfe);
                            }

                        }
                    });
        }


        public Single<Message> observeMessages(Context context, String roomId) {
            return AppDatabase.getInstance(context).messageHistoryDao()
                    .getMessage(roomId);

        }

        /**
         * Emits the room's stored message count once. The two insertOrUpdateUser methods use a
         * count of 0 to choose between creating and updating the chat list entry.
         */
        public Single<Integer> observeMessageCount(Context context, String roomId) {
            return AppDatabase.getInstance(context).messageHistoryDao()
                    .countMessages(roomId);
        }

        /**
         * Builds a new pinned row, with pinId taken from the message number and the other set
         * fields copied as they are. Only the fields set here carry over, so the pinned copy goes
         * stale until updatePinnedMessageAsync or syncPinnedMessages writes it again.
         */
        public PinnedMessages toPinnedMessage(MessageHistory messageHistory) {
            PinnedMessages message = new PinnedMessages();

            message.setPinId(messageHistory.getMessageNumber());
            message.setId(messageHistory.getId());
            message.setType(messageHistory.getType());
            message.setMessage(messageHistory.getMessage());
            message.setSentDate(messageHistory.getSentDate());
            message.setLocalMessageId(messageHistory.getLocalMessageId());
            message.setAttachment(messageHistory.getAttachment());
            message.setRoomId(messageHistory.getRoomId());
            message.setPinned(messageHistory.isPinned());
            message.setRawMessage(messageHistory.getRawMessage());
            message.setRawCaption(messageHistory.getRawCaption());

            return message;

        }

        public Single<Message> observeSingleMessage(Context context, String messageId) {
            return AppDatabase.getInstance(context).messageHistoryDao()
                    .observeMessage(messageId);
        }

        /**
         * The four query methods pass both dates to the DAO in the order they receive them. The
         * outer wrappers send their first argument, afterSeq, into the first position, beforeDate.
         * The methods differ only in which DAO query runs; the last two also pass a type array.
         */
        public final Maybe<List<MessageHistory>> queryMessagesBetween(String beforeDate, String afterDate) {

            return AppDatabase.getInstance(NewPreferenceHelper.appContext).messageHistoryDao()
                    .observeMessages(beforeDate, afterDate);

        }

        public final Maybe<List<MessageHistory>> queryMessagesByDate(String beforeDate, String afterDate) {

            return AppDatabase.getInstance(NewPreferenceHelper.appContext).messageHistoryDao()
                    .observeMessageHistory(beforeDate, afterDate);

        }

        public final Maybe<List<MessageHistory>> queryMessagesByTypes(String beforeDate, String afterDate, String[] types) {

            return AppDatabase.getInstance(NewPreferenceHelper.appContext).messageHistoryDao()
                    .observeMessagesByIds(beforeDate, afterDate, types);

        }

        public final Maybe<List<MessageHistory>> queryMessagesExcluding(String beforeDate, String afterDate, String[] excludeTypes) {

            return AppDatabase.getInstance(NewPreferenceHelper.appContext).messageHistoryDao().
                            observeMessagesFiltered(beforeDate, afterDate, excludeTypes);

        }


        /**
         * Pager calls this factory again whenever its current source is invalidated, so it must
         * return a new source each time rather than a cached one.
         */
        public static PagingSource<Integer, MessageHistory> createMessageDataSource(
                MessageHistoryDao dao, String roomId) {
            return dao.getMessagesPagedSource(roomId);
        }


        /**
         * Inserts a chat list Message, not a MessageHistory, through the history DAO's
         * insertMessage on io.
         */
        public final void addMessageRecord(Context context, Message grp) {
            Completable.fromAction(() -> {
                insertMessage(context, grp);
            })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new CompletableObserver() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onComplete() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            Utilities.Log(e);
                        }
                    });
        }

        public static void insertMessage(Context context, Message grp) throws Exception {
            AppDatabase.getInstance(context).messageHistoryDao().insertMessage(grp);
        }


        /**
         * Asks for the newest history page with an empty start date and pendingId as the end date;
         * the mediator passes the current UTC time. Exceptions from building or sending the
         * request are logged here, so a REFRESH still reports success.
         */
        public final void refreshPagingSource(Context con, String mRoomId, String pendingId) {
            Utilities.appendLog("refreshPagingSource start");
            try {
                socketEvents.fetchChatHistory(con, mRoomId, "", pendingId);
            } catch (Exception e) {
                Utilities.Log(e);
                Utilities.appendLog("refreshPagingSource - EXCEPTION:");
            }
        }

        /**
         * Returns a RemoteMediator, despite the method name. load only starts socket requests and
         * returns at once: REFRESH fetches history up to now, and APPEND fetches up to the newest
         * stored date if it changed. Each result says only that a request was started, because the
         * reply is stored later, on its own.
         */
        @SuppressLint("UnsafeOptInUsageError")
        public final RemoteMediator<Integer, MessageHistory> createPagingSource(final String roomId) {


            return new RemoteMediator<Integer, MessageHistory>() {
                @Override
                public Object initialize(Continuation<? super RemoteMediator.InitializeAction> continuation) {
                    // Requests an initial REFRESH every time a pager using this mediator starts,
                    // even when rows for the room are already stored.
                    return RemoteMediator.InitializeAction.LAUNCH_INITIAL_REFRESH;
                }

                @Override
                public Object load(LoadType loadType, PagingState<Integer, MessageHistory> state, Continuation<? super RemoteMediator.MediatorResult> continuation) {
                    try {
                        if (loadType == LoadType.REFRESH) {
                            Utilities.d("Paging3", "REFRESH");
                            refreshPagingSource(NewPreferenceHelper.appContext, roomId, Utilities.getDateInUTCFormat());
                        } else if (loadType == LoadType.PREPEND) {
                            Utilities.d("Paging3", "PREPEND");
                            // Reports PREPEND as finished, so the paging library stops asking the
                            // mediator for that end. Only REFRESH and APPEND reach the server.
                            return new RemoteMediator.MediatorResult.Success(true);
                        } else if (loadType == LoadType.APPEND) {
                            Utilities.d("Paging3", "APPEND");
                            fetchLastMessageDateAsync(NewPreferenceHelper.appContext, roomId, Utilities.getDateInUTCFormat());
                        }

                        // endOfPaginationReached is false, so the paging library may call APPEND
                        // again. The duplicate-date check in fetchLastMessageDateAsync is what
                        // keeps repeats from reaching the server.
                        return new RemoteMediator.MediatorResult.Success(false);
                    } catch (Exception e) {
                        return new RemoteMediator.MediatorResult.Error(e);
                    }

                }
            };
        }


        /**
         * The helper it runs calls the DAO's deleteMessage with the given id.
         */
        public void resetMessageCountAsync(final Context context, final String id) {
            Completable.fromAction(() -> {
                        resetCount(context, id);
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new CompletableObserver() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onComplete() {
                            Utilities.e("setMessageCountAsZero", "SetCountAsZero");
                        }

                        @Override
                        public void onError(Throwable e) {
                            Utilities.Log(e);
                        }
                    });
        }

        public static void resetCount(Context context, String id) throws Exception {
            AppDatabase.getInstance(context).messageHistoryDao().deleteMessage(id);
        }

        /**
         * Writes isopen as the read status for id through updateReadStatus, on io.
         */
        public final void updateMessageFlagAsync(final Context context, final String id, boolean isopen) {
            Completable.fromAction(() -> {
                        setMessageFlag(context, id, isopen);
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new CompletableObserver() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onComplete() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            Utilities.Log(e);
                        }
                    });
        }

        public static void setMessageFlag(Context context, String id, boolean isopen) throws Exception {
            AppDatabase.getInstance(context).messageHistoryDao().updateReadStatus(id, isopen);
        }

        /**
         * Writes the message first. Its pinned copy is refreshed only after the write completes,
         * so a failed write leaves the pinned copy as it was.
         */
        public void updateMessageAsync(final Context context, final MessageHistory messageHistory) {
            Completable.fromAction(() -> {
                        updateMessageRecord(context, messageHistory);
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new CompletableObserver() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onComplete() {
                            //update pinned messages
                            updatePinnedMessageAsync(context, messageHistory);

                            Utilities.e("addChatMessage", "updated message to database");

                        }

                        @Override
                        public void onError(Throwable e) {
                            Utilities.Log(e);
                        }
                    });
        }

        /**
         * Runs postProcess first, then insert-or-replace. If that write throws, the row is deleted
         * rather than kept.
         */
        public static void updateMessageRecord(Context context, final MessageHistory messageHistoryDb) throws Exception {
            final MessageHistoryDao dao = AppDatabase.getInstance(context).messageHistoryDao();
            messageHistoryDb.postProcess();
            try {

                dao.insertOrReplaceMessageHistory(messageHistoryDb);
            } catch (Exception e) {
                dao.deleteMessageHistory(messageHistoryDb);
            }
        }


        /**
         * One DAO call sets the status on all the given ids; markMessagesRead uses status 1.
         */
        public void markMessagesStatusAsync(final Context context, final int status, final String[] messageIds) {
            Completable.fromAction(() -> {
                        updateMessageStatuses(context, status, messageIds);
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new CompletableObserver() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onComplete() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            Utilities.Log(e);
                        }
                    });
        }

        public static void updateMessageStatuses(Context context, int status, String[] ids) throws Exception {

            AppDatabase.getInstance(context).messageHistoryDao().updateMessagesStatus(status, ids);

        }

        public void updateEditedMessageAsync(final Context context, final String roomId, String pendingId, String messageId) {
            Completable.fromAction(() -> {
                        updateEditDate(context, pendingId, messageId);
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new CompletableObserver() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onComplete() {
                            Utilities.e("addChatMessage", "updated message to database");

                        }

                        @Override
                        public void onError(Throwable e) {
                            Utilities.Log(e);
                        }
                    });
        }

        /**
         * Passes localId and sentDate, in that order, to the DAO's updateLocalId; from editMessage
         * these are the message's local id and its edit date. DAO failures are logged and
         * swallowed here.
         */
        public static void updateEditDate(Context context, String localId, String sentDate) throws Exception {
            final MessageHistoryDao dao = AppDatabase.getInstance(context).messageHistoryDao();
            try {
                dao.updateLocalId(localId, sentDate);
            } catch (Exception e) {
                Utilities.e("updateEditDateChatMessage", e.getMessage());
            }
        }

        public void updateUserMessagesAsync(final Context context, final String roomId, String mes, String seentime) {
            Completable.fromAction(() -> {
                        updateMessageByUser(context, roomId, mes, seentime);
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new CompletableObserver() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onComplete() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            Utilities.Log(e);
                        }
                    });
        }

        /**
         * Loads the current user from preferences. It passes the room id, the preview text (the
         * parameter named roomname), the send time and the user's first name, last name and id to
         * the DAO's insertMessageHistory.
         */
        public static void updateMessageByUser(Context context, String roomId, String roomname, String sent) throws Exception {
            MessageHistoryDao dao = AppDatabase.getInstance(context).messageHistoryDao();
            UserData userData = NewPreferenceHelper.loadUserData(context);
            dao.insertMessageHistory(roomId, roomname, sent, userData.getFirstName(), userData.getLastName(), userData.getUserId());
        }

        /**
         * Runs fire and forget: both callbacks are empty, so a failed write leaves no log.
         */
        public void saveSentMessageAsync(final Context context, final SendMessage sendMessage) {
            Completable.fromAction(() -> {
                        insertSentMessage(context, sendMessage);
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new CompletableObserver() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onComplete() {


                        }

                        @Override
                        public void onError(Throwable e) {

                        }
                    });
        }

        public static void insertSentMessage(Context context, SendMessage sendMessage) throws Exception {
            AppDatabase.getInstance(context).messageHistoryDao().updateMessageContent(0,
                    sendMessage.getId(), sendMessage.getSentDate(), sendMessage.getLocalMessageId());
        }


        /**
         * Applies a pin or unpin to both the pinned table and the history table. The room's pinned
         * list is read on io, and all writes then happen in onSuccess on the main thread. If the
         * Maybe completes empty or fails, nothing is written, not even the history flag.
         */
        public void syncPinnedMessages(Context context, MessageHistory messageHistory) {
            final PinnedMessageDao pinnedMessageDao = AppDatabase.getInstance(context).pinnedMessageDao();
            final MessageHistoryDao messageHistoryDao = AppDatabase.getInstance(context).messageHistoryDao();
            pinnedMessageDao.getPinnedMessages(messageHistory.getRoomId())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new MaybeObserver<List<PinnedMessages>>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onSuccess(List<PinnedMessages> pinnedDBList) {
                            // With a limit of 3, pinning while 2 are stored just upserts. With 3
                            // stored, the last entry of the list as the DAO returns it is evicted
                            // and the new message upserted, keeping 3. With a limit of 0 the list
                            // is empty and neither branch pins, yet the history row below is still
                            // marked pinned.
                            if (messageHistory.isPinned()) {
                                //to pin message
                                if (pinnedDBList.size() < ChatConfig.INSTANCE.getMaxPinnedMessages()) {
                                    //just pin - upsert
                                    pinnedMessageDao.upsertPinnedMessage(toPinnedMessage(messageHistory));
                                } else {
                                    //unpin the last listed message & pin the current message
                                    if (pinnedDBList.size() > 0) {
                                        // The evicted entry is removed from the pinned table by id
                                        // and its history row set to unpinned before the new
                                        // message is stored.
                                        pinnedMessageDao.deletePinnedMessage(pinnedDBList.get(pinnedDBList.size() - 1).getId());

                                        messageHistoryDao.updatePinned(pinnedDBList.get(pinnedDBList.size() - 1).getId(), false);
                                        pinnedMessageDao.upsertPinnedMessage(toPinnedMessage(messageHistory));
                                    }
                                }
                            } else {
                                //to unpin message
                                pinnedMessageDao.deletePinnedMessage(messageHistory.getId());


                            }
                            //update the primary db
                            messageHistoryDao.updatePinned(messageHistory.getId(), messageHistory.isPinned());
                        }

                        @Override
                        public void onComplete() {

                        }

                        @Override
                        public void onError(Throwable e) {

                        }
                    });
        }

        /**
         * Writes the message's status (read state) against its local id on a background thread. Every
         * outcome, including errors, is ignored.
         */
        public void markMessageReadAsync(final Context ctx, final MessageHistory messageHistory) {
            Observable completable = Observable.just(messageHistory)
                    .map(new Function<MessageHistory, Object>() {
                        @Override
                        public Object apply(MessageHistory cus) throws Exception {
                            MessageHistoryDao dao = AppDatabase.getInstance(ctx).messageHistoryDao();
                            // postProcess runs on the captured messageHistory, which is the same
                            // object as cus, before its status and local id are read.
                            messageHistory.postProcess();
                            dao.updateMessageSequence(cus.getStatus(), cus.getLocalMessageId());
                            return null;
                        }
                    });
            completable
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<Object>() {
                        @Override
                        public void onSubscribe(final Disposable d) {

                        }

                        @Override
                        public void onNext(final Object i) {

                        }

                        @Override
                        public void onError(final Throwable e) {

                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        }


        /**
         * Runs two independent steps on io. First the stored message is re-read by the id inside
         * the reply, given the reply's reactions through applyReaction, and saved. Then the
         * reactions row for the reply's data id is marked true with the user's reaction. Each step
         * has its own catch using printStackTrace, so the second runs even when the first fails.
         */
        public void addReaction(final ReactionMessageResponse reaction) {
            Completable.fromAction(new Action() {
                        @Override
                        public void run() throws Exception {
                            if (reaction != null) {
                                try {

                                    MessageHistory messageHistoryDB = AppDatabase.getInstance(NewPreferenceHelper.appContext).messageHistoryDao().
                                                    getMessageHistory(reaction.getData().getMessage().getId());
                                    MessageHistory messageCustom = applyReaction(messageHistoryDB, reaction);
                                    saveMessageHistory(messageCustom);

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                try {
                                    AppDatabase.getInstance(NewPreferenceHelper.appContext).reactionsDao()
                                            .updateReaction(reaction.getData().getId(), reaction.getData().getUserReaction().getReaction(), true);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }

                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new CompletableObserver() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onComplete() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            Utilities.Log(e);
                        }
                    });
        }

        /**
         * The history step matches addReaction. The second step uses the removed reaction's own id
         * and reaction, not the reply's data id. A null reply does nothing and completes.
         */
        public void deleteReactionAsync(final ReactionMessageResponse reaction) {
            Completable.fromAction(new Action() {
                        @Override
                        public void run() throws Exception {
                            if (reaction != null) {
                                try {
                                    MessageHistory messageHistoryDB = AppDatabase.getInstance(NewPreferenceHelper.appContext).messageHistoryDao().
                                                    getMessageHistory(reaction.getData().getMessage().getId());
                                    MessageHistory messageCustom = applyReaction(messageHistoryDB, reaction);

                                    saveMessageHistory(messageCustom);

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                try {
                                    AppDatabase.getInstance(NewPreferenceHelper.appContext).reactionsDao()
                                            .updateReaction(reaction.getData().getRemovedReaction().getId(), reaction.getData().getRemovedReaction().getReaction(), false);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }

                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new CompletableObserver() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onComplete() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            Utilities.Log(e);
                        }
                    });
        }

        public final void updateMessageStateAsync(final Context context, final int state, final String localId) {
            Completable.fromAction(() -> {
                        updateMessageState(context, state, localId);
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new CompletableObserver() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onComplete() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            Utilities.Log(e);
                        }
                    });
        }

        public static void updateMessageState(Context context, int state, String localId) throws Exception {
            AppDatabase.getInstance(context).messageHistoryDao().updateMessageState(state, localId);
        }


    }

    /**
     * Clears only lastMessageDate and isFirstLoad. loading, the LiveData values and the listener
     * are kept, so a history request still in flight will still post its completion.
     */
    public void reset() {
        lastMessageDate = "";
        isFirstLoad = true;
    }

    /**
     * Reads synchronously on the calling thread, unlike getMessageHistory below, which returns a
     * Single.
     */
    public MessageHistory getLocalMessage(String localId) {
        return AppDatabase.getInstance(NewPreferenceHelper.appContext).messageHistoryDao().findMessageHistory(localId);
    }

    public Single<MessageHistory> getMessageHistory(String localId) {
        return AppDatabase.getInstance(NewPreferenceHelper.appContext).messageHistoryDao().getLatestMessage(localId);
    }

    public Single<Message> observeMessages(Context context, String roomId) {
        return messageStore.observeMessages(context, roomId);
    }

    public Single<Message> observeSingleMessage(Context context, String messageId) {
        return messageStore.observeSingleMessage(context, messageId);
    }


    public Maybe<List<MessageHistory>> getMessagesBetweenDates(String afterSeq,
                                                             String beforeSeq) {
        return messageStore.queryMessagesBetween(afterSeq, beforeSeq);
    }


    public Maybe<List<MessageHistory>> getMessagesByDate(String afterSeq,
                                                       String beforeSeq) {
        return messageStore.queryMessagesByDate(afterSeq, beforeSeq);
    }


    public Maybe<List<MessageHistory>> getMessagesByTypes(String afterSeq,
                                                        String beforeSeq, String[] typesId) {
        return messageStore.queryMessagesByTypes(afterSeq, beforeSeq, typesId);
    }

    public Maybe<List<MessageHistory>> getMessagesExcludingTypes(String afterSeq,
                                                               String beforeSeq, String[] typesId) {
        return messageStore.queryMessagesExcluding(afterSeq, beforeSeq, typesId);
    }

    /**
     * Counts synchronously on the calling thread. The result is true only for a count of exactly
     * 1: a count of 0 gives false, and so does 2.
     */
    public boolean hasMessage(Context ctx, String channel, String message) {
        int mm = AppDatabase.getInstance(ctx).messageHistoryDao().countPendingMessages(channel, message);
        if (mm == 1)
            return true;
        else return false;
    }


    /**
     * Uses the current UTC time as the fallback end date when the newest-date lookup fails.
     */
    public void fetchLatestMessageDate(final Context con, final String mRoomId) {
        fetchLastMessageDate(con, mRoomId, Utilities.getDateInUTCFormat());

    }

    /**
     * Neither reads nor updates lastMessageDate, unlike MessageStore.fetchLastMessageDateAsync, so
     * every call that gets a result sends a history request.
     */
    public final void fetchLastMessageDate(final Context con, final String mRoomId, String dateThread) {
        Utilities.appendLog("getLastMessageDate start");
        AppDatabase.getInstance(con).messageHistoryDao().getMessageId(mRoomId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(String date) {
                        try {
                            Utilities.appendLog("getLastMessageDate  LAST MESSAGE DATE:" + date);
                            socketEvents.fetchChatHistory(con, mRoomId, "", date);
                        } catch (Exception e) {
                            Utilities.Log(e);
                            Utilities.appendLog("getLastMessageDate - EXCEPTION:");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        try {
                            socketEvents.fetchChatHistory(con, mRoomId, "", dateThread);
                        } catch (Exception nfe) {
                            Utilities.Log(nfe);
                        }
                    }
                });
    }

    public void registerListeners() {
        socketEvents.registerSocketListeners();
    }


    public void pinMessage(JSONObject messageData, final Boolean pinTag, MessageHistory messageHistory) throws Exception {
        socketEvents.pinMessage(messageData, pinTag, messageHistory);
    }

    public void reactToMessage(final JSONObject messageData, MessageHistory messageHistory) throws Exception {
        socketEvents.reactToMessage(messageData, messageHistory);
    }

    public void removeReaction(final JSONObject messageData) throws Exception {
        socketEvents.removeReaction(messageData);
    }


    public void sendMessage(final JSONObject messageData, final Message messageRecord) throws Exception {
        socketEvents.sendMessage(messageData, messageRecord);
    }


    public void sendMessageOverHttp(MessageHistory messageHistory, Message messageRecord) throws Exception {
        socketEvents.sendMessageOverHttp(messageHistory, messageRecord);
    }


    public void markMessagesRead(final Context ctx, JSONObject readRequest) {
        socketEvents.markMessagesRead(ctx, readRequest);
    }

    public void updateMessageStatus(JSONObject statusRequest) {
        socketEvents.handleMessageStatus(statusRequest);
    }

    public void sendTypingEnd(String roomId) {
        socketEvents.sendTypingEnd(roomId);
    }

    public void sendTypingStart(String roomId) {
        socketEvents.sendTypingStart(roomId);
    }

    /**
     * Replaces any previous listener. There is one listener for all rooms, so whoever sets it last
     * receives every callback, including the typing and refresh push events.
     */
    public void setSocketEventListener(SocketEventListener listener) {
        this.chatListener = listener;
    }

    public void resetMessageCount(final Context context, final String id) throws Exception {
        messageStore.resetMessageCountAsync(context, id);

    }

    public MutableLiveData<LoadingState2> getLoadingState() {
        return loadingState;
    }

    public void setMessageFlag(final Context context, final String id, boolean isOpen) {
        messageStore.updateMessageFlagAsync(context, id, isOpen);
    }

    public void updateMessage(Context ctx, MessageHistory messageCustom) {
        messageStore.updateMessageAsync(ctx, messageCustom);

    }

    public void updateMessageState(Context ctx, int state, String localId) {
        messageStore.updateMessageStateAsync(ctx, state, localId);
    }

    public void markMessagesStatus(Context ctx, int state, String[] localId) {
        messageStore.markMessagesStatusAsync(ctx, state, localId);
    }

    public void updatePinnedMessages(Context ctx, MessageHistory messageCustom) {
        messageStore.syncPinnedMessages(ctx, messageCustom);
    }

    public void markMessageRead(Context ctx, MessageHistory messageCustom) {
        messageStore.markMessageReadAsync(ctx, messageCustom);
    }

    public void addChatMessage(Context ctx, MessageHistory messageCustom) {
        messageStore.addMessageAsync(ctx, messageCustom);
    }


    public void addReaction(final ReactionMessageResponse reaction) throws Exception {
        messageStore.addReaction(reaction);
    }


    public void fetchReactions(ArrayList<String > messageIds) throws Exception{

        socketEvents.fetchReactions(messageIds);
    }

    /**
     * Performs a synchronous insert-or-replace on the calling thread through
     * SocketEvents.saveReactions. addReaction calls it from io, and reactToMessage from the socket
     * acknowledgement.
     */
    public void saveMessageHistory(MessageHistory messageCustom) throws Exception{
        socketEvents.saveReactions(messageCustom);
    }

    /**
     * Overwrites the reactions and count on the given object and returns that same object. The
     * user's own reaction is kept only when the reply's user id equals the stored current user id.
     * For example, user 42 reacting while 42 is signed in sets it, while user 17's reaction clears
     * it to null and an empty string. A null message or reply returns the input untouched.
     */
    public MessageHistory applyReaction(MessageHistory messageCustom,ReactionMessageResponse reactionMessageResponse){

        if(reactionMessageResponse != null && messageCustom != null) {
            messageCustom.setReactions(reactionMessageResponse.getData().getReactions());
            messageCustom.setReactionCount(reactionMessageResponse.getData().getReactionCount());

            // keep "my reaction" only when the reacting user is the current user
            if (reactionMessageResponse.getData() != null && reactionMessageResponse.getData().getUserReaction() != null
                    && reactionMessageResponse.getUser() != null
                    && reactionMessageResponse.getUser().getUserId().intValue() == NewPreferenceHelper.loadUserId(NewPreferenceHelper.appContext)) {
                messageCustom.setUserReaction(reactionMessageResponse.getData().getUserReaction());
                messageCustom.setUserReactionString(reactionMessageResponse.getData().getUserReaction().getReaction());

            } else {
                messageCustom.setUserReaction(null);
                messageCustom.setUserReactionString("");


            }
        }
        return messageCustom;

    }


    public void deleteReaction(final ReactionMessageResponse reaction) throws Exception {
        messageStore.deleteReactionAsync(reaction);
    }

    public void clearMessages(Context ctx) throws Exception {
        messageStore.clearMessagesAsync(ctx);
    }


    public void deleteMessagesByRoom(Context ctx, String rId) throws Exception {
        messageStore.deleteMessagesByRoomAsync(ctx, rId);
    }

    public void savePinnedMessages(String id, List<PinnedMessages> pinnedMessages) throws Exception {
        messageStore.savePinnedMessagesAsync(id, pinnedMessages);
    }


    public void deleteMessage(final JSONObject deleteRequest) throws Exception {
        socketEvents.deleteMessageRequest(deleteRequest);
    }

    public void deleteMessageFromRoom(Context ctx, String rId, String msgId) throws Exception {
        messageStore.deleteMessageFromRoomAsync(ctx, rId, msgId);
    }


    /**
     * Runs the count once, synchronously on the calling thread, and wraps it in a new
     * MutableLiveData. The value never changes afterwards unless someone sets it, and each call
     * creates a new holder.
     */
    public LiveData<Integer> getMessageCount(Context context, String channel, String message) {
        MessageHistoryDao dao = AppDatabase.getInstance(context).messageHistoryDao();
        MutableLiveData<Integer> _liveData = new MutableLiveData<Integer>(dao.getMessageCount(channel, message));
        LiveData<Integer> liveData = _liveData;

        return liveData;
    }


    public void editMessage(final JSONObject editMessageRequest, final Message messageChatInfo) throws Exception {
        socketEvents.editMessage(editMessageRequest, messageChatInfo);
    }


    public void updatePinnedMessage(Context ctx, MessageHistory messageCustom) {
        messageStore.updatePinnedMessageAsync(ctx, messageCustom);
    }

    /**
     * Requests the newest page, with an empty start date and the current UTC time as the end date.
     */
    public void fetchChatHistory(Context context, String mRoomId) throws Exception {
        Utilities.e("ChatHistory, RoomId: getChatHistory() - ", mRoomId);
        Utilities.appendLog("getChatHistory in Chatwindow Repository- RoomId:" + mRoomId);
        socketEvents.fetchChatHistory(context, mRoomId, "", Utilities.getDateInUTCFormat());
    }

    public Flow<PagingData<MessageHistory>> getPagedMessages(final Context context, final String roomId) {
        return messageStore.getPagedMessagesAsync(context, roomId);


    }

    public LiveData<List<PinnedMessages>> getPinnedMessages(final Context context, final String roomId) {
        return messageStore.getPinnedMessagesAsync(context, roomId);


    }




}
