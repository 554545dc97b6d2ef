/*
 * Shows each user of a list as a row with the user's full name and a profile image built from
 * initials and the avatar URL. The inflater is created once from the constructor's context and
 * reused for every row. Binding reads the user at the row's position directly from the list given
 * at construction, without copying it.
 */
package ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.resources3.LayoutRes;
import app.resources3.ViewIds;

import com.cybenex.base.model.UserData;
import com.cybenex.customview.UserProfileImageView;
import com.cybenex.util.Utilities;

import java.util.ArrayList;

public class UserListAdapter2 extends RecyclerView.Adapter<UserListAdapter2.ViewHolder> {

    public LayoutInflater inflater;
    public Context context;
    public ArrayList<UserData> users;

    public UserListAdapter2(ArrayList<UserData> users, Context context) {
        this.context = context;
        // The inflater comes from the constructor context rather than from the parent, so rows are
        // inflated with that context.
        this.inflater = LayoutInflater.from(context);
        this.users = users;
    }


    @Override
    public int getItemCount() {
        return users.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public UserProfileImageView avatarView;

        public ViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(ViewIds.tvUserName);
            avatarView = itemView.findViewById(ViewIds.ivUserProfile);
            itemView.setOnClickListener(v -> {
                onItemClicked(v);
            });
        }

        private static void onItemClicked(View v) {
        }

    }

    @Override
    public UserListAdapter2.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(LayoutRes.recognized_users, parent, false);
        return new ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(UserListAdapter2.ViewHolder holder, int position) {
        // The name comes from Utilities.getUserName and the avatar initials from
        // Utilities.getName, both given the same first and last names.
        holder.nameView.setText(
                Utilities.getUserName(users.get(position).getFirstName(),
                        users.get(position).getLastName()));
        // The URL is passed on as it is, with no empty check before it.
        String url = users.get(position).getAvatarUrl();
        holder.avatarView.setInitialsAndUrl(Utilities.getName(users.get(position).getFirstName(),
                users.get(position).getLastName()), url);
    }
}
