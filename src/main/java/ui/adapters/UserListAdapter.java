/*
 * Lists users with an avatar and a display name built from first and last name. A tap on a row
 * goes to the UserClickListener along with the user at that row's current position. The caller
 * supplies the list and the listener at construction, and the adapter reads the list on every
 * count, bind and click.
 */
package ui.adapters;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.resources3.LayoutRes;
import app.resources3.ViewIds;

import clicks.DebouncedClickListener;

import com.cybenex.base.model.UserData;
import com.cybenex.customview.UserProfileImageView;
import com.cybenex.util.Utilities;

import java.util.ArrayList;

public class UserListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    public UserClickListener listener;
    /**
     * This empty list is replaced by whatever the constructor receives.
     */
    public ArrayList<UserData> users = new ArrayList<>();

    public UserListAdapter(UserClickListener listener, ArrayList<UserData> users) {
        this.listener = listener;
        this.users = users;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

        try {
            UserViewHolder holder = (UserViewHolder) viewHolder;
            UserData user = users.get(position);

            // The avatar gets initials from Utilities.getName and the profile image URL.
            holder.profileImage.setInitialsAndUrl(Utilities.getName(user.getFirstName(),
                    user.getLastName()), user.getProfileImageUrlValue());


            //set first and last name
            String userName = "";

            // With only a last name present the text is just the last name, with no leading space.
            if (!TextUtils.isEmpty(user.getFirstName())) {
                userName = user.getFirstName();
            }

            // Examples: "Ana" and "Lee" give "Ana Lee"; "Ana" with an empty last name gives "Ana";
            // both empty leave an empty string.
            if (!TextUtils.isEmpty(user.getLastName())) {
                userName = userName.isEmpty() ? user.getLastName() : userName + " " + user.getLastName();
            }
            holder.nameText.setText(userName);


            // The current adapter position is read at click time, so moves without a rebind are
            // reported correctly.
            holder.itemView.setOnClickListener(new DebouncedClickListener(v -> {
                int currentPosition = holder.getAdapterPosition();
                // RecyclerView reports NO_POSITION for a row being removed or whose data is
                // pending, so such taps are ignored.
                if (currentPosition != RecyclerView.NO_POSITION) {
                    onUserItemClick(currentPosition, v);
                }
            }));

        } catch (Exception e) {
            Utilities.Log(e);
        }

    }

    /**
     * The index is not range-checked; the row's click passes the holder's current adapter position.
     */
    private void onUserItemClick(int position, View v) {

        // With no listener set, a tap does nothing.
        if (listener != null) {
            UserData user = users.get(position);
            listener.onUserClicked(position, user);

        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Returned as null if inflating the row layout throws, since the exception is only
        // printed.
        RecyclerView.ViewHolder viewHolder = null;
        try {
            View view = inflater.inflate(LayoutRes.pick_recognition_user, parent, false);
            viewHolder = new UserViewHolder(view);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return viewHolder;
    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    public interface UserClickListener {
        void onUserClicked(int position, UserData data);

    }

    /**
     * Holds the avatar, name and close views of one row.
     */
    public class UserViewHolder extends RecyclerView.ViewHolder {
        public UserProfileImageView profileImage;
        public TextView nameText;
        public ImageView closeButton;


        public UserViewHolder(View itemView) {
            super(itemView);
            profileImage = itemView.findViewById(ViewIds.ivUserProfile);
            nameText = itemView.findViewById(ViewIds.tvUserName);
            closeButton = itemView.findViewById(ViewIds.ivClose);
        }
    }
}
