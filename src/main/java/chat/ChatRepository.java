/*
 * Provides a lazily created singleton that stores chat list Message rows in Room's messageDao and
 * exposes them as LiveData, a paged Flow and an Rx Single. Most writes pass through the inner
 * MessageDbOps worker. It wraps each blocking DAO call in a Completable that runs on the io
 * scheduler and is observed on the main thread, and it either logs or ignores errors.
 * processHistory turns an incoming MessageHistory into a Message and fills it from the row already
 * cached under that room id. saveMessages clears the table, then inserts the new rows, then calls
 * ChatRepository2.deleteMessagesByRoom once for each room that has a hidden message.
 */
package chat;

import android.annotation.SuppressLint;
import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import app.upload.ApiClient;
import app.upload.HubEngageApi;
import app.upload.UploadConfigFactory;

import com.cybenex.hechat.new_models.Message;
import com.cybenex.hechat.new_models.MessageHistory;
import com.cybenex.preferences.NewPreferenceHelper;
import com.cybenex.room.AppDatabase;
import com.cybenex.util.Utilities;

import app.db.MessageDao;

import io.reactivex.rxjava3.disposables.Disposable;

import kotlinx.coroutines.flow.Flow;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import androidx.paging.Pager;
import androidx.paging.PagingData;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.CompletableObserver;
import io.reactivex.rxjava3.core.Single;

import io.reactivex.rxjava3.schedulers.Schedulers;

import app.chat.socket.ChatSocketClient;

public class ChatRepository {

    public static ChatRepository instance;
    public MessageDbOps worker;
    public HubEngageApi service;
    public MutableLiveData<Throwable> errors;
    /**
     * Posted true from saveMessage when a message from another user is stored.
     */
    public MutableLiveData<Boolean> loading;

    public ChatRepository() {
        this.worker = new MessageDbOps();
        this.errors = new MutableLiveData<>();
        this.loading = new MutableLiveData<>();
        // Built once per instance, so the first getInstance call also creates the HubEngageApi from
        // ApiClient's web Retrofit.
        this.service = ApiClient.getInstance().getWebRetrofit().create(HubEngageApi.class);
    }

    public synchronized static ChatRepository getInstance() {
        if (instance == null) {
            // The first call also builds the HubEngageApi service, through the constructor.
            instance = new ChatRepository();
        }
        return instance;
    }

    public void saveHistory(Context context, MessageHistory arg) {
        // The call returns at once; the actual write happens on the io scheduler.
        worker.processHistory(context, arg);
    }

    public void clearData(Context context) {
        worker.clearHistory(context);
    }

    public void saveMessages(Context context, List<Message> arg) {
        // This replaces the table rather than adding to it: all rows are cleared first, then the
        // list is inserted.
        worker.clearAndRefresh(context, arg);
    }

    public void deleteMessage(Context context, String msgId) {
        // msgId is passed on as the chat id for deleteRoomMessages.
        worker.deleteUser(context, msgId);
    }

    public Single<Integer> countUnreadMessages(Context context) {
        // The Single has no scheduler, so the count runs on whichever thread subscribes.
        return worker.countUnread(context);
    }

    public Flow<PagingData<Message>> pagedMessages(Context context) {
        return worker.pagedMessages(context);
    }

    public List<Message> getCurrentChatList(Context context) {
        // The query runs synchronously on the caller's thread.
        return AppDatabase.getInstance(context).messageDao().getPendingMessages();
    }

    public MutableLiveData<Throwable> getErrors() {
        return errors;
    }

    public MutableLiveData<Boolean> getLoading() {
        return loading;
    }

    public LiveData<List<Message>> getMessages(Context context) {
        return worker.observeMessages(context);
    }

    public LiveData<Integer> observeUnreadCount(Context context) {
        final MessageDao dao = AppDatabase.getInstance(context).messageDao();
        // The count is read once, synchronously. The returned LiveData holds that snapshot, and
        // nothing here posts a new value to it.
        var count = dao.countByStatus(true);
        return new MutableLiveData<>(count);
    }

    public void updateMessages(Context context, List<Message> messages) {
        // The rows are inserted without clearing the table first; after the insert,
        // deleteMediaFiles runs.
        worker.saveMessages(context, messages);
    }

    /**
     * Sets the text of each listed message's chat list row, off the main thread.
     */
    public void updateMessageText(
            Context context,
            String text,
            ArrayList<String> messageIds) {
        worker.updateMessageText(context, text, messageIds);
    }

    public void setMessageFlag(Context context, Boolean isSync, String messageKey) {
        // The sync flag is written off the main thread, and failures are only logged.
        worker.saveFlag(context, isSync, messageKey);
    }




    /**
     * Runs the message database operations on a background scheduler and
     * delivers the results on the main thread.
     */
    public class MessageDbOps {

        /* blocking Room operations, run on a background scheduler */
        public static void deleteAllMessages(Context context) throws Exception {
            // This makes the same DAO call as clearAllMessages; clearHistory uses this one and
            // clearAndRefresh uses the other.
            AppDatabase.getInstance(context).messageDao().clearMessages();
        }

        public static void clearAllMessages(Context context) throws Exception {
            AppDatabase.getInstance(context).messageDao().clearMessages();
        }

        public static void deleteMessageById(Context context, String chatId) throws Exception {
            AppDatabase.getInstance(context).messageDao().deleteRoomMessages(chatId);
        }

        public static void insertMessages(Context context, List<Message> Message) throws Exception {
            AppDatabase.getInstance(context).messageDao().insertMessages(Message);
        }

        public static void writeMessageText(
                Context context,
                ArrayList<String> messageIds,
                String text) throws Exception {

            var messageDao = AppDatabase.getInstance(context).messageDao();
            // One updateMessageKey call per message id, all with the same text; an empty list
            // makes no calls.
            for (var messageId : messageIds) {
                messageDao.updateMessageKey(text, messageId);
            }
        }

        public static void updateFlagInDb(
                Context context,
                Boolean isSync,
                String messageKey) throws Exception {
            // The flag is set through setSyncStatus for the message with this key.
            AppDatabase.getInstance(context).messageDao().setSyncStatus(isSync, messageKey);
        }

        public void processHistory(Context context, MessageHistory arg) {

            // an individual chat sent by the current user is only stored when its room already exists
            if (!isSelfIndividualChat(context, arg) || hasMessage(context, arg.getRoomId())) {

                // saveMessage does the lookup, the build and the write together on one io thread.
                Completable.fromAction(() -> saveMessage(context, arg))
                        .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new CompletableObserver() {
                            @Override
                            public void onComplete() {
                                Utilities.e("On NewMessage",
                                        "Add or Updated ChatUser on NewMessage");
                            }
                            @Override
                            public void onError(Throwable e) {
                                Utilities.Log(e);
                            }
                            @Override
                            public void onSubscribe(Disposable d) {
                            }
                        });

            } else {
                try {
                    // Instead of storing the message, the chat list is requested again from
                    // offset 0; any exception is printed and not rethrown.
                    ChatSocketClient.getInstance().requestChatList(context, 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        public void clearHistory(Context context) {

            // Failures are swallowed completely; they are not even logged.
            Completable.fromAction(() -> deleteAllMessages(context))
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new CompletableObserver() {
                        @Override
                        public void onComplete() {
                        }
                        @Override
                        public void onError(Throwable e) {
                            // do nothing on error
                        }
                        @Override
                        public void onSubscribe(Disposable d) {
                        }
                    });
        }

        public void clearAndRefresh(Context context, List<Message> messages) {

            // The insert starts only in onComplete, after the clear has finished, so the clear
            // cannot wipe out the new rows. If the clear fails, nothing is inserted.
            var op = Completable.fromAction(() -> clearAllMessages(context));
            op.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new CompletableObserver() {
                        @Override
                        public void onComplete() {
                            saveMessages(context, messages);
                        }
                        @Override
                        public void onError(Throwable e) {
                            // do nothing on error
                        }
                        @Override
                        public void onSubscribe(Disposable d) {}
                    });
        }

        public void deleteUser(Context context, String chatId) {

            Completable.fromAction(() -> deleteMessageById(context, chatId))
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new CompletableObserver() {
                        @Override
                        public void onComplete() {
                            Utilities.e("Delete ChatUser", chatId);
                        }
                        @Override
                        public void onError(Throwable e) {
                            Utilities.Log(e);
                        }
                        @Override
                        public void onSubscribe(Disposable d) {
                        }
                    });
        }

        public Single<Integer> countUnread(Context context) {
            // The count comes from countAllMessages, not from countByStatus.
            return Single.fromCallable((Callable<Integer>) () -> AppDatabase.getInstance(context).messageDao().countAllMessages());
        }

        @SuppressLint("UnsafeOptInUsageError")
        public Flow<PagingData<Message>> pagedMessages(Context context) {
            var dao = AppDatabase.getInstance(context).messageDao();
            // The Pager calls getMessagesPagedSource for each new paging source it needs, using
            // the config from UploadConfigFactory.create().
            var pager = new Pager<>(
                    UploadConfigFactory.create(),
                    dao::getMessagesPagedSource
            );
            return pager.getFlow();
        }

        public LiveData<List<Message>> observeMessages(Context context) {
            return AppDatabase.getInstance(context).messageDao().observeAllMessages();
        }

        public boolean isSelfIndividualChat(
                Context context,
                MessageHistory arg) {

            // The room type is compared without regard to case. For example, roomType "Individual"
            // from the saved user id gives true. A null sender gives false.
            return arg.getRoomType().equalsIgnoreCase("individual") &&
                    (arg.getFrom() != null &&
                            arg.getFrom().getUserId() == NewPreferenceHelper.loadUserId(context));
        }

        public boolean hasMessage(Context context, String roomId) {
            // The row is looked up by room id, the same key that saveMessage uses for the cached
            // row.
            return AppDatabase.getInstance(context).messageDao().getMessageById(roomId) != null;
        }

        public final void saveMessage(Context context, MessageHistory messageHistory) throws Exception {

            MessageDao dao = AppDatabase.getInstance(context).messageDao();
            // The cached row for this room; it is null the first time the room is seen.
            Message currentCachedMessage = dao.getMessageById(messageHistory.getRoomId());

            // A fresh Message is built instead of editing the cached one. Any field not set below
            // keeps the value new Message() gives it.
            Message newMessage = new Message();
            newMessage.setMessageId(messageHistory.getId());
            newMessage.setDeleted(messageHistory.isDeleted());
            newMessage.setMessageType(messageHistory.getType());
            newMessage.setRoomType(messageHistory.getRoomType());
            newMessage.setRoomName(messageHistory.getRoomName());
            newMessage.setRoomId(messageHistory.getRoomId());

            if (messageHistory.getRoomType().equalsIgnoreCase("individual")) {

                // If the sender is another user, the peer details come from the sender and the
                // peer is marked online. Otherwise, when the current user sent it or there is no
                // sender, the peer's name and id are copied from the cached row, and the image is
                // copied only if it is not null.
                if (messageHistory.getFrom() != null
                        && messageHistory.getFrom().getUserId() != NewPreferenceHelper.loadUserId(context)) {

                    newMessage.setImage(messageHistory.getFrom().getAvatarUrl());
                    newMessage.setFirstName(messageHistory.getFrom().getFirstName());
                    newMessage.setLastName(messageHistory.getFrom().getLastName());
                    newMessage.setOtherUserId(messageHistory.getFrom().getUserId());
                    newMessage.setOnline(true);

                } else {
                    if (currentCachedMessage != null) {
                        if (currentCachedMessage.getImage() != null) {
                            newMessage.setImage(currentCachedMessage.getImage());
                        }
                        newMessage.setFirstName(currentCachedMessage.getFirstName());
                        newMessage.setLastName(currentCachedMessage.getLastName());
                        newMessage.setOtherUserId(currentCachedMessage.getOtherUserId());
                    }
                }

            } else { // Group chatMessage
                // Group rooms always take the room's own image.
                newMessage.setImage(messageHistory.getRoomImage());
            }

            newMessage.setSender(messageHistory.getFrom());
            // Only a message from another user changes the unread count and carries over the
            // pinned flag. For example, a cached count of 4 becomes 5, and a room with no cached
            // row starts at 1. For the user's own messages, both values stay at their defaults.
            if (messageHistory.getFrom() != null &&
                    messageHistory.getFrom().getUserId() != NewPreferenceHelper.loadUserId(context)) {

                // postValue is used because this runs on the io thread.
                loading.postValue(true);
                if (currentCachedMessage != null) {
                    newMessage.setPinned(currentCachedMessage.isPinned());
                    newMessage.setUnreadCount(currentCachedMessage.getUnreadCount() + 1);
                } else {
                    newMessage.setUnreadCount(1);
                }
            }

            newMessage.setMessage(messageHistory.getMessage());
            newMessage.setSentDate(messageHistory.getSentDate());
            newMessage.setNotification(messageHistory.isNotification());
            newMessage.setPendingSend(messageHistory.isCanSend());

            // This single write stores the row built above.
            dao.saveMessage(newMessage);
        }

        public void saveMessages(Context context, List<Message> messages) {

            var op = Completable.fromAction(() -> insertMessages(context, messages));
            op.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new CompletableObserver() {
                        @Override
                        public void onComplete() {
                            // ChatRepository.this reaches the outer repository from inside the
                            // inner worker; this runs on the main thread after the insert.
                            ChatRepository.this.deleteMediaFiles(context, messages);
                        }
                        @Override
                        public void onError(Throwable e) {
                            Utilities.Log(e);
                        }
                        @Override
                        public void onSubscribe(Disposable d) {}
                    });
        }

        public void updateMessageText(Context context,
                                      String text,
                                      ArrayList<String> messageIds) {

            // One Completable covers the whole loop, so an exception on one id stops the updates
            // for the ids after it and goes to onError.
            Completable.fromAction(() -> writeMessageText(context, messageIds, text))
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new CompletableObserver() {
                        @Override
                        public void onComplete() {
                            // do nothing on success
                        }
                        @Override
                        public void onError(Throwable e) {
                            Utilities.Log(e);
                        }
                        @Override
                        public void onSubscribe(Disposable d) {}
                    });

        }

        public void saveFlag(Context context,
                             Boolean isSync,
                             String messageKey) {

            // The same scheduling applies as in the other writes: io for the update, main thread
            // for the callbacks.
            Completable.fromAction( () -> updateFlagInDb(context, isSync, messageKey))
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new CompletableObserver() {
                        @Override
                        public void onComplete() {
                            // do nothing on success
                        }
                        @Override
                        public void onError(Throwable e) {
                            Utilities.Log(e);
                        }
                        @Override
                        public void onSubscribe(Disposable d) {
                        }
                    });
        }

    }

    public final void deleteMediaFiles(Context context, List<Message> messages) {

        // Room ids of hidden messages are collected once each, in first-seen order. For example,
        // rooms A (hidden), B, A (hidden) and C (hidden) give [A, C].
        var roomIds = new ArrayList<String>();
        messages.stream()
                .filter(Message::isHidden)
                .map(message -> message.getRoomId())
                .distinct()
                .forEach(roomIds::add);

        ChatRepository2 chatRepository2 = ChatRepository2.getInstance();
        for (String roomId : roomIds) {
            try {
                chatRepository2.deleteMessagesByRoom(context, roomId);
            } catch (Exception e) {
                // Any failure is rethrown unchecked, which ends the loop before the remaining
                // rooms are reached.
                throw new RuntimeException(e);
            }
        }
    }
}
