/*
 * Provides a generic RecyclerView adapter base that holds the item list and callbacks, binds each
 * row through the subclass's bindItem, and asks a PagingListener for more data when a row near
 * either end is bound. setup must run before binding or addItems, since it supplies the list both
 * of them read; getItemCount comes from the subclass. Paging notifications are posted to the main
 * looper after a short delay rather than sent during the bind.
 */
package app.comments;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import callbacks.CommentActionListener;
import listeners.FeedActionListener;

import app.paging.ActionHandler;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseCommentAdapter<VH extends RecyclerView.ViewHolder, DataItem> extends RecyclerView.Adapter<VH> implements FeedActionListener, ActionHandler {

    public interface PagingListener {
        void onStartReached();

        void onEndReached();
    }

    public Context context;
    public ActionHandler actionListener;
    public FeedActionListener mediaListener;
    public CommentActionListener dataProvider;
    public List<DataItem> items;
    public PagingListener pagingListener = null;
    /**
     * How many rows before the last one the end trigger fires; at 0 it fires only when the last
     * row is bound.
     */
    public int loadThreshold = 0;
    public boolean firstLoad = true;
    public boolean showReply = true;
    public boolean showLike = true;

    @Override
    public void onBindViewHolder(VH holder, int position) {

        bindItem(holder, items.get(position), position);

        // With 20 items and loadThreshold 3, binding position 16 gives 16 + 3 >= 19 and posts an
        // end notification. firstLoad keeps the very first bind of row 0 from posting a start
        // notification; once cleared, any later bind of row 0 posts one, and in a one-item list
        // that start check wins over the end check.
        if (position == 0 && !firstLoad) {
            scheduleStart();
        } else if (position + loadThreshold >= getItemCount() - 1) {
            scheduleEnd();
        }
        firstLoad = false;
    }

    public abstract void bindItem(VH holder, DataItem item, int position);

    /**
     * Appends by inserting at the current count; a null or empty list changes nothing and sends no
     * notification.
     */
    public void addItems(ArrayList<DataItem> comments) {
        if (this.items == null) {
            throw new NullPointerException("Data container is `null`. Are you missing a call to setDataContainer()?");
        } else if (comments == null || comments.isEmpty()) {
        } else {
            final int prev = getItemCount();
            this.items.addAll(prev, comments);
            notifyItemRangeInserted(prev, comments.size());
        }
    }

    private void notifyEnd() {
        if (pagingListener != null) {
            pagingListener.onEndReached();
        }
    }

    private void notifyStart() {
        if (pagingListener != null) {
            pagingListener.onStartReached();
        }
    }

    /**
     * Each call posts its own 50 ms delayed notification, so consecutive binds near the end each
     * post one; nothing here merges them.
     */
    public void scheduleEnd() {
        new Handler(Looper.getMainLooper()).postDelayed(this::notifyEnd, 50);

    }

    public void scheduleStart() {
        new Handler(Looper.getMainLooper()).postDelayed(this::notifyStart, 50);
    }

    /**
     * isShowReply and isShowLike are unboxed into the boolean fields, so passing null for either
     * throws.
     */
    public void setup(List<DataItem> items, Context context, ActionHandler actionHandler, FeedActionListener mediaActionListener, CommentActionListener commentActionListener, Boolean isShowReply, Boolean isShowLike) {
        this.context = context;
        this.items = items;
        this.showReply = isShowReply;
        this.showLike = isShowLike;
        actionListener = actionHandler;
        mediaListener = mediaActionListener;
        dataProvider = commentActionListener;
    }

    public void setPagingListener(PagingListener listener) {
        this.pagingListener = listener;
    }
}
