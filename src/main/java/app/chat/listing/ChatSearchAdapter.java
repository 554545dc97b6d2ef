/*
 * Shows search results in a RecyclerView as three kinds of row chosen by getItemViewType: null
 * entries become a progress row, entries flagged as headers become header rows, and all others
 * become selectable user or group rows. onCreateViewHolder inflates the layout for the type, and
 * onBindViewHolder casts the holder back to it, so both switches and getItemViewType must stay in
 * step. The items list is shared with the caller, who can append and drop the trailing progress
 * entry with addProgressItem and removeProgressItem. Taps flip each UserData's selected flag and
 * report it to the ItemClickListener.
 */
package app.chat.listing;

import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.image.ImageLoader;
import app.resources3.ColorIds;
import app.resources3.LayoutRes;
import app.resources3.ViewIds;
import app.toolbar.ToolbarTheme;
import clicks.DebouncedClickListener;

import com.cybenex.base.model.UserData;
import com.cybenex.hechat.views.UserProfileChatImageView;
import com.cybenex.util.Utilities;

import java.util.ArrayList;

public class ChatSearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public ArrayList<UserData> items;
    public ItemClickListener listener;

    public ChatSearchAdapter(ItemClickListener listener,ArrayList<UserData> items){
        this.items=items;
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The entry is read before the try, so an out-of-range position throws out of this method.
        // For a progress row the entry is null.
        UserData user = items.get(position);
        if(holder!=null) {

            try {
                switch (holder.getItemViewType()) {
                    // The -1, 2 and 3 cases match the values returned by getItemViewType below; for -1 the entry
                    // is null, so user must not be touched in this branch.
                    case -1:

                            ProgressViewHolder progressViewHolder = (ProgressViewHolder)holder;
                            progressViewHolder.progressBar.setVisibility(View.VISIBLE);

                        break;
                    case 2:
                        UserViewHolder userViewHolder = (UserViewHolder) holder;
                        userViewHolder.rootLayout.setVisibility(View.VISIBLE);
                        // A non-empty group name marks the entry as a group: the row shows the
                        // group name, builds the avatar letters from it alone and shows the group
                        // icon. Otherwise the first and last name are used and the icon is hidden.
                        // Both branches set the icon's visibility because recycled rows keep the
                        // previous value.
                        if( (!TextUtils.isEmpty(user.getGroupName())) ){
                            userViewHolder.nameText.setText(user.getGroupName()); //   group name
                            userViewHolder.userImage.setLetterUnthemed(Utilities.getName(user.getGroupName(),""),user.getAvatarUrl(),true);
                            userViewHolder.groupIcon.setVisibility(View.VISIBLE);  // show group icon
                        }else{
                            userViewHolder.nameText.setText(Utilities.getUserName(user.getFirstName(),user.getLastName())); //   user name
                            userViewHolder.userImage.setLetterUnthemed(Utilities.getName(user.getFirstName(),user.getLastName()),user.getAvatarUrl(),false);
                            userViewHolder.groupIcon.setVisibility(View.GONE);     // group icon gone
                        }

                        // Selection is drawn from the entry's own flag. Each branch sets both the
                        // background and the check icon, so a recycled row never keeps the
                        // previous row's look.
                        if(user.isSelected()){
                            userViewHolder.rootLayout.setBackgroundColor(userViewHolder.itemView.getContext().getResources().getColor(ColorIds.message_selection_bg));
                            userViewHolder.selectionIcon.setVisibility(View.VISIBLE);
                        }else{
                            userViewHolder.rootLayout.setBackgroundColor(userViewHolder.itemView.getContext().getResources().getColor(ColorIds.white));
                            userViewHolder.selectionIcon.setVisibility(View.GONE);
                        }

                        // toggle selection on click
                        userViewHolder.rootLayout.setOnClickListener(new DebouncedClickListener(new View.OnClickListener()
                        {
                            // The click flips the selected flag on the shared UserData and rebinds
                            // this position so the new colors show. It then reports the position
                            // and entry to the listener, using the position captured when the row
                            // was bound.
                            public void onClick(View v)
                            {
                                    if(user.isSelected()){
                                        user.setSelected(false);
                                        notifyItemChanged(position);
                                        listener.onItemClick(position,user);
                                    }else{
                                        user.setSelected(true);
                                        notifyItemChanged(position);
                                        listener.onItemClick(position,user);
                                    }
                            }

                        }));


                        break;
                    case 3:
                        HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
                        // Header entries carry their heading text in the first-name field.
                        headerViewHolder.headerText.setText(user.getFirstName());
                        break;
                }

            } catch (Exception e) {
                Utilities.Log(e);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // viewType values mirror getItemViewType: -1 is the progress row, 2 a user row, 3 a header; any other
        // value, or a failed inflation, returns null.
        switch (viewType) {
            case -1: {
                try {
                    View view = inflater.inflate(LayoutRes.progress_item, parent, false);
                    return new ProgressViewHolder(view);
                } catch (Exception e) {
                    Utilities.Log(e);
                }
                return null;
            }
            case 2: {
                try {
                    View view = inflater.inflate(LayoutRes.user_chat_search_user_row, parent, false);
                    return new UserViewHolder(view);
                } catch (Exception e) {
                    Utilities.Log(e);
                }
                return null;
            }
            case 3: {
                try {
                    View view = inflater.inflate(LayoutRes.chat_list_header, parent, false);
                    return new HeaderViewHolder(view);
                } catch (Exception e) {
                    Utilities.Log(e);
                }
                return null;
            }

        }
        return null;
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {

        try {
            // Only user rows hold an avatar. Clearing it through ImageLoader and dropping its
            // drawable keeps a recycled row from showing the previous entry's avatar.
            if (holder instanceof UserViewHolder) {
                UserViewHolder itemHolder = (UserViewHolder) holder;
                ImageLoader.getInstance().clear(itemHolder.userImage);
                itemHolder.userImage.setImageDrawable(null);
            }
        } catch (Exception e) {
            Utilities.Log(e);
        }
        super.onViewRecycled(holder);

    }



    public void removeProgressItem() {
        // The list changes only when its last entry is null; a null or empty list is left alone.
        // notifyItemRemoved uses the size after removal, which equals the old last index. For
        // example, with 5 entries ending in null, index 4 is removed and 4 is reported.
        if (items != null && !items.isEmpty()) {
            if (items.get(items.size() - 1) == null) {
                items.remove(items.size() - 1);
                notifyItemRemoved(items.size());
            }
        }
    }

    /**
     * Appends a null entry, which getItemViewType maps to the progress row; throws NullPointerException if items
     * is null. removeProgressItem only drops a null in last place, so calling this twice leaves
     * one null after a single removal.
     */
    public void addProgressItem() throws NullPointerException, ArrayIndexOutOfBoundsException {
        items.add(null);
        notifyItemInserted(items.size() - 1);
    }

    @Override
    public int getItemCount() {
        // A null list reports no rows, so RecyclerView has no position to ask getItemViewType
        // about, and that method does not check for null.
        return items != null ? items.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // The null check must come first because isHeader cannot be called on the progress
        // placeholder.
        if (items.get(position) == null) {
            return -1;
        } else if (items.get(position).isHeader()) {
            return 3;
        } else {
            return 2;
        }
    }

    /**
     * Looks up the row's views once, so binding does not search the layout on every call.
     */
    public class UserViewHolder extends RecyclerView.ViewHolder {
        public TextView titleText;
        public RelativeLayout rootLayout;
        public RelativeLayout selectedLayout;
        public TextView nameText;
        public UserProfileChatImageView userImage;
        public ImageView statusIcon;
        public ImageView groupIcon;
        public ImageView selectionIcon;

        public UserViewHolder(View itemView) {
            super(itemView);
            titleText = (TextView) itemView.findViewById(ViewIds.tvTitle);
            nameText = (TextView) itemView.findViewById(ViewIds.firstName);
            userImage = (UserProfileChatImageView) itemView.findViewById(ViewIds.top_user_image);
            rootLayout = itemView.findViewById(ViewIds.rlMain);
            selectedLayout = itemView.findViewById(ViewIds.rlSelected);
            statusIcon = itemView.findViewById(ViewIds.ivStatus);
            groupIcon = itemView.findViewById(ViewIds.ivGroupIndicator);
            selectionIcon = itemView.findViewById(ViewIds.ivSelectionIndicator);
        }
    }


    public class HeaderViewHolder extends RecyclerView.ViewHolder {
        public TextView headerText;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            headerText = (TextView) itemView.findViewById(ViewIds.tvHeader);
        }
    }

    public class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public ProgressViewHolder(View itemView) {
            super(itemView);
            progressBar = itemView.findViewById(ViewIds.progressBar);
            // The indeterminate spinner is tinted with the toolbar theme's button color. A theme
            // value of -1 selects the fallback color resource instead.
            if (ToolbarTheme.getButtonBackgroundColor(itemView.getContext()) != -1) {
                progressBar.getIndeterminateDrawable().setColorFilter(ToolbarTheme.getButtonBackgroundColor(itemView.getContext()), PorterDuff.Mode.SRC_IN);
            } else {
                progressBar.getIndeterminateDrawable().setColorFilter(progressBar.getContext().getResources()
                        .getColor(ColorIds.social_feed_username_color), PorterDuff.Mode.SRC_IN);
            }
        }
    }

    /**
     * Receives the position and entry after a tap has already flipped the entry's selected flag.
     */
    public interface ItemClickListener {
        void onItemClick(int position, UserData user);
    }
}
