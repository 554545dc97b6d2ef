/*
 * Shows recognized users as rows with a name, a title, a list of profile attributes and a message
 * button. Binding builds one UserAttributeDetailsView for each shown attribute, skipping first and
 * last name. When the attributes failed to load, an error line appears instead. The message button
 * appears only when HubUtils.canInteractWithUser allows it. Attribute and message taps go to the
 * listener set through setListener and are ignored until one is set; recycling hides the error and
 * empties the attribute container.
 */
package ui.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.resources3.HubUtils;
import app.resources3.LayoutRes;
import app.resources3.StringResources;
import app.resources3.ViewIds;
import app.toolbar.ToolbarTheme;
import clicks.DebouncedClickListener;
import com.cybenex.base.model.UserData;
import com.cybenex.users.newmodels.UserProfileAttribute;
import com.cybenex.users.views.UserAttributeDetailsView;
import com.cybenex.util.Utilities;

import java.util.ArrayList;

public class RecognizedUsersAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Held by reference and must not be null, since getItemCount reads its size.
     */
    public ArrayList<UserData> users;
    /**
     * Used for inflating rows, building attribute views, theming and strings, including the
     * message label set in each holder's constructor.
     */
    public Context context;

    public interface OnRecognizedUserActionListener {

        void onSendMessageClicked(int position);

        void onAttributeClicked(UserProfileAttribute attribute, int position);
    }

    public OnRecognizedUserActionListener listener;

    public RecognizedUsersAdapter(ArrayList<UserData> users, Context context) {
        this.users = users;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof UserViewHolder) {
            UserViewHolder userViewHolder = (UserViewHolder) holder;
            // A null entry leaves the row as the holder last showed it, apart from what
            // onViewRecycled reset.
            if (users.get(position) == null)
                return;
            // With no first name the name text is cleared, so a recycled row never keeps the previous
            // user's name.
            if (!TextUtils.isEmpty(users.get(position).getFirstName())) {
                if (!TextUtils.isEmpty(users.get(position).getLastName()))
                    userViewHolder.nameView.setText(Utilities.getUserName(users.get(position).getFirstName(), users.get(position).getLastName()));
                else
                    userViewHolder.nameView.setText(Utilities.getUserName(users.get(position).getFirstName(), ""));
            } else
                userViewHolder.nameView.setText("");
            if (!TextUtils.isEmpty(users.get(position).getTitle())) {
                userViewHolder.designationView.setVisibility(View.VISIBLE);
                userViewHolder.designationView.setText(users.get(position).getTitle());
            } else
                userViewHolder.designationView.setVisibility(View.GONE);
            // The container is cleared before attribute views are added, so binding the same holder
            // twice without a recycle does not duplicate the rows.
            if (users.get(position).getAttributes() != null && !users.get(position).getAttributes().isEmpty()) {
                userViewHolder.errorView.setVisibility(View.GONE);
                userViewHolder.attributeContainer.removeAllViews();
                // Each bind builds fresh views, and every click lambda captures its attribute and
                // the bind-time position. getAttributeName must not return null for a non-null
                // attribute, because equalsIgnoreCase is called on it.
                for (UserProfileAttribute profileAttribute : users.get(position).getAttributes()) {
                    // Name attributes are already shown in the header
                    if (profileAttribute != null
                            && !profileAttribute.getAttributeName().equalsIgnoreCase("firstname")
                            && !profileAttribute.getAttributeName().equalsIgnoreCase("lastname")
                            && !TextUtils.isEmpty(profileAttribute.getText())) {
                        UserAttributeDetailsView userAttributeDetailsView = new UserAttributeDetailsView(context);
                        userAttributeDetailsView.setData(profileAttribute);
                        userAttributeDetailsView.setOnClickListener(new DebouncedClickListener(view -> onAttributeClick(profileAttribute, position, view)));
                        userViewHolder.attributeContainer.addView(userAttributeDetailsView);
                    }
                }
            } else {
                // An empty or null attribute list shows the error only when the failure flag is
                // set; either way the container is emptied.
                if (users.get(position).isAttributesLoadFailed()) {
                    userViewHolder.errorView.setVisibility(View.VISIBLE);
                    userViewHolder.errorView.setText(context.getString(StringResources.something_went_wrong));
                } else {
                    userViewHolder.errorView.setVisibility(View.GONE);
                }
                userViewHolder.attributeContainer.removeAllViews();
            }
            if (HubUtils.canInteractWithUser(context, users.get(position))) {
                userViewHolder.messageButton.setVisibility(View.VISIBLE);
                // The border and text color follow the theme's button background color and are
                // applied on every bind.
                ToolbarTheme.setBorderAndTextColor(userViewHolder.messageButton, ToolbarTheme.getButtonBackgroundColor(context));
                userViewHolder.messageButton.setOnClickListener(new DebouncedClickListener(view -> onSendMessageClick(position, view)));
            } else {
                // A hidden button keeps any listener from an earlier bind but cannot be tapped
                // while GONE.
                userViewHolder.messageButton.setVisibility(View.GONE);
            }
        }
    }

    public final void onAttributeClick(UserProfileAttribute profileAttribute, int position, View view) {
        if (listener != null)
            listener.onAttributeClicked(profileAttribute, position);
    }

    private void onSendMessageClick(int position, View view) {
        if (listener != null)
            listener.onSendMessageClicked(position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View messageView = LayoutInflater.from(context).inflate(LayoutRes.row_horizontal_recognized_user, parent, false);
        return new UserViewHolder(messageView);
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        // Emptying the container here drops the previous user's attribute views before the holder
        // is bound to another row.
        super.onViewRecycled(holder);
        if (holder instanceof UserViewHolder) {
            try {
                UserViewHolder userViewHolder = (UserViewHolder) holder;
                userViewHolder.errorView.setVisibility(View.GONE);
                if (userViewHolder.attributeContainer != null)
                    userViewHolder.attributeContainer.removeAllViews();
            } catch (Exception e) {
                Utilities.Log(e);
            }
        }
    }

    public class UserViewHolder extends RecyclerView.ViewHolder {
        public View rootView;
        public TextView nameView;
        public TextView designationView;
        public Button messageButton;
        public LinearLayout attributeContainer;
        public TextView errorView;

        public UserViewHolder(@NonNull View itemView) {
            super(itemView);
            rootView = itemView;
            nameView = itemView.findViewById(ViewIds.tvProfileName);
            designationView = itemView.findViewById(ViewIds.tvProfileDesignation);
            messageButton = itemView.findViewById(ViewIds.btnSendMessage);
            attributeContainer = itemView.findViewById(ViewIds.llAttributeContainer);
            // The label is set once per holder, since it is the same for every row.
            messageButton.setText(context.getResources().getString(StringResources.message));
            errorView = itemView.findViewById(ViewIds.tvError);
            errorView.setVisibility(View.GONE);
        }
    }

    /**
     * Can be set or replaced at any time. The click handlers read this field when tapped, so a
     * later listener also gets taps on rows already bound.
     */
    public void setListener(OnRecognizedUserActionListener listener) {
        this.listener = listener;
    }
}
