/*
 * Binds a list of users to avatar cells that show initials and, where present, a picture from each
 * user's avatar URL. The list and a context come in through the constructor; the context is used
 * only to read the string that starts each avatar's content description. Binding fills the avatar
 * from the user at that position. Recycling clears any image load on the avatar, so a reused cell
 * does not keep the previous user's picture.
 */
package ui.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.image.ImageLoader;
import app.resources3.LayoutRes;
import app.resources3.StringResources;
import app.resources3.ViewIds;

import com.cybenex.base.model.UserData;
import com.cybenex.customview.UserProfileImageView;
import com.cybenex.util.Utilities;

import java.util.ArrayList;

public class RecognizedUserAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public ArrayList<UserData> users;

    public Context context;

    public RecognizedUserAdapter(Context context, ArrayList<UserData> users) {
        this.users = users;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.item_recognized_user, parent, false);
        return new RecognizedUserAdapter.UserViewHolder(v);
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        // Only UserViewHolder carries an avatar; other holder types are left to the base class.
        if (holder instanceof UserViewHolder) {
            UserViewHolder vh = (UserViewHolder) holder;
            if (vh.avatarView != null)
                ImageLoader.getInstance().clear(vh.avatarView);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        try {
            if (holder instanceof UserViewHolder) {
                UserViewHolder vh = (UserViewHolder) holder;
                // Users with an empty first name get their initials and content description
                // cleared.
                if (!TextUtils.isEmpty(users.get(position).getFirstName())) {
                    // With a first name set, the last name decides whether both names are passed
                    // to the name helpers or the first name with "" as the last name; a user with
                    // a first name but an empty last name takes the else branch below.
                    if (!TextUtils.isEmpty(users.get(position).getLastName())) {
                        // The content description is the image_for string with the result of
                        // Utilities.getUserName appended directly, with no separator added here.
                        vh.avatarView.setContentDescription(context.getResources().getString(StringResources.image_for) + Utilities.getUserName(users.get(position).getFirstName(), users.get(position).getLastName()));
                        // An empty or null avatar URL is passed on as "", so the view gets only
                        // initials.
                        if (!TextUtils.isEmpty(users.get(position).getAvatarUrl())) {
                            vh.avatarView.setInitialsAndUrl(Utilities.getName(users.get(position).getFirstName(), users.get(position).getLastName()), users.get(position).getAvatarUrl());
                        } else {
                            vh.avatarView.setInitialsAndUrl(Utilities.getName(users.get(position).getFirstName(), users.get(position).getLastName()), "");
                        }
                    } else {
                        vh.avatarView.setContentDescription(context.getResources().getString(StringResources.image_for) + Utilities.getUserName(users.get(position).getFirstName(), ""));
                        if (!TextUtils.isEmpty(users.get(position).getAvatarUrl())) {
                            vh.avatarView.setInitialsAndUrl(Utilities.getName(users.get(position).getFirstName(), ""), users.get(position).getAvatarUrl());
                        } else {
                            vh.avatarView.setInitialsAndUrl(Utilities.getName(users.get(position).getFirstName(), ""), "");
                        }
                    }
                } else {
                    vh.avatarView.setContentDescription(null);
                    vh.avatarView.setInitialsAndUrl("", "");
                }
            }
        } catch (Exception e) {
            // Any failure while binding, such as a position outside the list, is logged rather
            // than thrown, so one bad entry does not stop the list from drawing.
            Utilities.Log(e);
        }
    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    public class UserViewHolder extends RecyclerView.ViewHolder {
        public View rootView;
        public UserProfileImageView avatarView;

        public UserViewHolder(@NonNull View itemView) {
            super(itemView);
            // rootView and itemView refer to the same view.
            this.rootView = itemView;
            avatarView = itemView.findViewById(ViewIds.ivProfileImage);
        }
    }
}
