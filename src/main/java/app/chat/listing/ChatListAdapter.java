/*
 * Binds a list of UserData to chat rows in a RecyclerView, with the visible count capped at limit
 * until showAll is turned on. onCreateViewHolder inflates a row, and ChatRowViewHolder looks up
 * its views once. onBindViewHolder then fills in the name, admin subtitle, online indicator and
 * avatar for each position, and wires clicks to the optional PositionListener. Callers should use
 * setShowAll rather than writing the field, because its notifyDataSetChanged makes the list ask
 * getItemCount again.
 */
package app.chat.listing;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.image.ImageLoader;
import app.resources3.DrawableIds;
import app.resources3.LayoutRes;
import app.resources3.StringResources;
import app.resources3.ViewIds;
import app.widget.InitialsDrawable;
import media.callbacks.PositionListener;

import com.cybenex.base.model.UserData;
import com.cybenex.hechat.views.UserProfileChatImageView;
import com.cybenex.preferences.NewPreferenceHelper;
import com.cybenex.util.Utilities;

import java.util.ArrayList;

public class ChatListAdapter extends RecyclerView.Adapter<ChatListAdapter.ChatRowViewHolder> {
    public ArrayList<UserData> users;
    public PositionListener listener;
    public boolean showAll = false;
    public int limit;

    public ChatListAdapter(ArrayList<UserData> users,int limit){
        this.users = users;
        this.limit = limit;
    }


    @Override
    public void onBindViewHolder(final ChatRowViewHolder holder, final int position) {
        try {
            // Any exception during binding, such as one from an out-of-range position, is caught
            // and logged below. A failure therefore leaves the row with whatever state its
            // previous binding gave it.
            final UserData user = users.get(position);
            // The row for the signed-in user, matched by id against the stored preference, shows
            // the localized "you" string instead of the user's name.
            if(NewPreferenceHelper.getUserId()==user.getUserId()){
                holder.nameText.setText(holder.itemView.getContext().getString(StringResources.you));
            }else{
                holder.nameText.setText(Utilities.getUserName(user.getFirstName(),user.getLastName()));
            }

            if(user.isAdmin()){
                holder.subtitleText.setVisibility(View.VISIBLE);
            }else{
                holder.subtitleText.setVisibility(View.GONE);
            }

            if(user.isOnline()){
                holder.statusIndicator.setImageResource(DrawableIds.chat_online_circle);
            }else{
                holder.statusIndicator.setImageResource(DrawableIds.chat_offline_circle);

            }
            InitialsDrawable drawable = new InitialsDrawable(Utilities.getName(user.getFirstName(),user.getLastName()));
            ImageLoader.getInstance().loadProfile(holder.userImage, drawable, user.getAvatar());

            // Both listeners capture the position from this bind. A long press reports
            // onPositionSelected and returns false, so the event is not consumed. A tap reports
            // onPositionRemoved. With a null listener both do nothing.
            holder.rootView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (listener != null) {
                        listener.onPositionSelected(position);
                    }
                    return false;
                }
            });

            holder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onPositionRemoved(position);
                    }
                }
            });

        } catch (Exception e) {
            Utilities.Log(e);
        }
    }

    @Override
    public ChatRowViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.chat_list_row, parent, false);
        return new ChatRowViewHolder(view);

    }

    public void setListener(PositionListener listener) {
        this.listener = listener;
    }


    /**
     * getItemCount depends on this flag, so the row count changes with it.
     */
    public void setShowAll(boolean showAll) {
        this.showAll = showAll;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Only lists longer than limit are cut. With 10 users and limit 3 the count is 3, or 10
        // once showAll is true. With 2 users it is 2 either way.
        if (users.size() > limit) {
            if (showAll) {
                return users.size();
            } else {
                return limit;
            }
        } else {
            return users.size();
        }
    }

    public class ChatRowViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout rootView;
        public TextView nameText;
        public TextView subtitleText;
        public UserProfileChatImageView userImage;
        public ImageView statusIndicator;

        public ChatRowViewHolder(View itemView) {
            super(itemView);
            rootView = itemView.findViewById(ViewIds.rootView);
            nameText = itemView.findViewById(ViewIds.tvUserName);
            subtitleText = itemView.findViewById(ViewIds.tvShowner);
            userImage = itemView.findViewById(ViewIds.ivUser);
            statusIndicator = itemView.findViewById(ViewIds.ivUserStatusIndicator);
        }
    }
}
