/*
 * Provides a lazily created singleton that passes group date writes and room lookups to an inner
 * ChatListDbOps worker backed by Room's chatListDateDao. Writes are queued on the RxJava io
 * scheduler and their errors are only logged. findName instead queries on the caller's own thread
 * and returns the result directly.
 */
package chat;

import android.content.Context;

import com.cybenex.hechat.models.ChatListGroupAddOnDate;
import com.cybenex.room.AppDatabase;
import com.cybenex.util.Utilities;

import io.reactivex.rxjava3.disposables.Disposable;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.CompletableObserver;

import io.reactivex.rxjava3.schedulers.Schedulers;

public class ChatListStore {

    public static ChatListStore instance;
    public ChatListDbOps worker;

    public ChatListStore() {
        worker = new ChatListDbOps();
    }

    /**
     * Because the method is synchronized on the class, callers that arrive together on the first
     * call still share a single instance.
     */
    public synchronized static ChatListStore getInstance() {
        if (instance == null) {
            instance = new ChatListStore();
        }
        return instance;
    }

    public void saveGroupDate(Context context, ChatListGroupAddOnDate chatListGroupAddOnDate) {
        // The call returns at once; the insert runs later on a background thread.
        worker.saveDate(context, chatListGroupAddOnDate);
    }

    public String findName(Context context, String roomId) {
        // The String returned is whatever getAddedOnDate gives for this roomId.
        return worker.queryName(context, roomId);
    }


    /**
     * Holds the DAO calls themselves; ChatListStore only forwards to it.
     */
    public class ChatListDbOps {

        /* blocking Room operation, run on a background scheduler */
        public static void insertDate(Context context, ChatListGroupAddOnDate chatListGroupAddOnDate) throws Exception {
            AppDatabase.getInstance(context).chatListDateDao().insertAddedOnDate(chatListGroupAddOnDate);
        }

        public void saveDate(Context context, ChatListGroupAddOnDate chatListGroupAddOnDate) {

            // Because insertDate declares Exception, fromAction passes any failure to onError. The
            // Disposable passed to onSubscribe is not kept, so the write cannot be cancelled.
            Completable.fromAction(() -> insertDate(context, chatListGroupAddOnDate))
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new CompletableObserver() {
                        @Override
                        public void onComplete() {
                        }
                        @Override
                        public void onError(Throwable e) {
                            // A failure is logged only; the caller of saveGroupDate is never told.
                            Utilities.Log(e);
                        }
                        @Override
                        public void onSubscribe(Disposable d) {
                        }
                    });
        }

        public String queryName(Context context, String roomId) {
            // No scheduler is involved, so this blocks the calling thread until the query returns.
            return AppDatabase.getInstance(context).chatListDateDao().getAddedOnDate(roomId);
        }
    }

}
