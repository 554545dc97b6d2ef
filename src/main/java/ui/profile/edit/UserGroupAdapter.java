/*
 * Shows a list of profile attribute chips read straight from the list it was given. Each bind
 * hides the image and shows the label. When deletable is set, tapping the cross runs
 * onRemoveClick, which announces the removal to the RecyclerView and then either hands the item to
 * the listener or drops it from the list itself.
 */
package ui.profile.edit;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cybenex.customview.UserProfileImageView;
import com.cybenex.users.newmodels.UserProfileAttribute;

import java.util.ArrayList;
import java.util.List;

import app.resources3.LayoutRes;
import app.resources3.ViewIds;
import clicks.DebouncedClickListener;

/**
 * Chips of the user groups chosen on the profile. When deletable, each chip shows a cross that
 * removes the group and reports it to the listener.
 */
public class UserGroupAdapter extends RecyclerView.Adapter<UserGroupAdapter.UserGroupViewHolder> {

    public List<UserProfileAttribute> items;
    public boolean deletable;
    /**
     * When a listener is set, the adapter leaves items unchanged on removal, so taking the item
     * out of the list is left to the listener.
     */
    public OnUserRemovedListener listener;

    /**
     * Told when a chip is removed, with its position before the removal.
     */
    public interface OnUserRemovedListener {
        void onItemRemoved(int position, UserProfileAttribute item);
    }

    public static class UserGroupViewHolder extends RecyclerView.ViewHolder {
        public UserProfileImageView imageView;
        public TextView nameView;
        public TextView removeView;

        public UserGroupViewHolder(View v) {
            super(v);
            imageView = v.findViewById(ViewIds.ivUser);
            nameView = v.findViewById(ViewIds.tag_txt);
            removeView = v.findViewById(ViewIds.delete_txt);
        }
    }

    public UserGroupAdapter(List<UserProfileAttribute> items, boolean deletable) {
        // The given list is kept, not copied, so later changes to it show here after a notify. A
        // null argument becomes an empty list, so items is never null and the size methods need no
        // null check.
        this.items = items == null ? new ArrayList<>() : items;
        this.deletable = deletable;
    }

    public void setOnUserRemovedListener(OnUserRemovedListener listener) {
        this.listener = listener;
    }

    /**
     * Rebinds every chip.
     */
    public void refreshItems() {
        // Needed after the shared list is changed from outside, since the adapter sees those
        // changes only when notified.
        notifyDataSetChanged();
    }

    public int getListSize() {
        return items.size();
    }

    @NonNull
    @Override
    public UserGroupViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.tag, parent, false);
        return new UserGroupViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull UserGroupViewHolder holder, int position) {
        UserProfileAttribute item = items.get(position);
        // Hidden on every bind, so group chips show only their label.
        holder.imageView.setVisibility(View.GONE);
        holder.nameView.setText(item.getAttributeLabel());
        if (deletable) {
            holder.removeView.setVisibility(View.VISIBLE);
            holder.removeView.setText("×");
            // The click captures the holder rather than position, so the index is read at tap time
            // and stays right after earlier chips are removed.
            holder.removeView.setOnClickListener(new DebouncedClickListener(v -> onRemoveClick(holder)));
        } else {
            // Holders are recycled, so a chip bound while deletable was true would keep its cross
            // without this branch.
            holder.removeView.setVisibility(View.GONE);
        }
    }

    private void onRemoveClick(UserGroupViewHolder holder) {
        int position = holder.getAdapterPosition();
        // NO_POSITION means the holder is no longer bound to a row. The size check stops a stale
        // index that points past the end of the list.
        if (position == RecyclerView.NO_POSITION || position >= items.size()) {
            return;
        }
        // The item is read before anything is removed, so the removed element itself is reported.
        // With [A, B, C] and a tap on the second chip, position 1 and B are passed on, and without
        // a listener items becomes [A, C].
        UserProfileAttribute item = items.get(position);
        notifyItemRemoved(position);
        if (listener != null) {
            // The listener (HorizontalUserGroupListView) removes the item from the shared list.
            listener.onItemRemoved(position, item);
        } else {
            items.remove(position);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
