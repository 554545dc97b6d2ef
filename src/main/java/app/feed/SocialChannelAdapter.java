/*
 * Shows a list of SocialChannelModel rows in one layout, each with an avatar, a name, an optional
 * description and a join button whose visibility depends on access and membership. The list is the
 * one passed to the constructor, so removeItem and setChannelJoined change the caller's objects
 * and then notify the RecyclerView. Click handlers resolve the holder's position at tap time and
 * call the ActionListener; row taps reach it only for channel view types other than 1, 2 and 3.
 */
package app.feed;

import androidx.core.content.ContextCompat;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import actions.ActionListener;
import app.resources3.ColorIds;
import app.resources3.LayoutRes;
import app.resources3.ViewIds;
import app.toolbar.ToolbarTheme;
import clicks.DebouncedClickListener;

import com.cybenex.base.model.SocialChannelModel;
import com.cybenex.customview.UserProfileImageView;
import com.cybenex.util.Utilities;

import java.util.ArrayList;

public class SocialChannelAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The caller's list itself, not a copy; it must be non-null because getItemCount reads its
     * size.
     */
    public ArrayList<SocialChannelModel> channels;
    public LayoutInflater inflater;
    public Context context;
    public ActionListener listener;
    public String headerTitle = "";
    public String headerSubtitle = "";
    public String headerFooter = "";
    public String headerAction = "";

    public SocialChannelAdapter(Context context, ArrayList<SocialChannelModel> items) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        channels = items;
    }

    /**
     * Row taps are dropped for view types 1, 2 and 3; types 2 and 3 are also the ones bound with
     * the error title colour.
     */
    private void onChannelClick(int position, View view) {
        if (listener != null && channels.get(position).getChannelViewType() != 1
                && channels.get(position).getChannelViewType() != 2
                && channels.get(position).getChannelViewType() != 3
                )
            listener.onChannelSelected(position, channels.get(position));
    }

    /**
     * Null is accepted here and turns off both row and join callbacks, since each checks for a
     * listener.
     */
    public void setListener(ActionListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // One layout serves every row; viewType is not consulted.
        View view = inflater.inflate(LayoutRes.social_channel_dialog_item_layout, parent, false);
        return new SocialChannelViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Every read of channels below is indexed with the holder's binding position rather than
        // the position argument.
        final int finalPosition = holder.getBindingAdapterPosition();
        // A loading row only hides its menu container and skips all text, avatar, button and
        // listener setup.
        if (channels.get(finalPosition).isLoading()) {
            ((SocialChannelViewHolder) holder).subMenuContainer.setVisibility(View.GONE);
        } else {
            // The first row has no divider above it.
            if (finalPosition == 0) {
                ((SocialChannelViewHolder) holder).divider.setVisibility(View.GONE);
            } else {
                ((SocialChannelViewHolder) holder).divider.setVisibility(View.VISIBLE);
            }
            ((SocialChannelViewHolder) holder).subMenuContainer.setVisibility(View.VISIBLE);
            // Types 2 and 3 get the error title colour; every other type gets the normal text
            // colour.
            if (channels.get(finalPosition).getChannelViewType() == 2
                    || channels.get(finalPosition).getChannelViewType() == 3) {
                ((SocialChannelViewHolder) holder).titleView.setTextColor(ContextCompat.getColor(context, ColorIds.color_channel_error_item_title));
            } else {
                ((SocialChannelViewHolder) holder).titleView.setTextColor(ContextCompat.getColor(context, ColorIds.text_color));
            }
            ((SocialChannelViewHolder) holder).titleView.setText(channels.get(finalPosition).getName());
            if (!TextUtils.isEmpty(channels.get(finalPosition).getDescription())) {
                ((SocialChannelViewHolder) holder).descriptionView.setVisibility(View.VISIBLE);
                ((SocialChannelViewHolder) holder).descriptionView.setText(channels.get(finalPosition).getDescription());
            } else {
                ((SocialChannelViewHolder) holder).descriptionView.setVisibility(View.GONE);
            }
            // The avatar gets initials from the name plus the media URL when one exists, or an
            // empty URL otherwise; with no name it is not updated.
            if (channels.get(finalPosition).getMedia() != null && !TextUtils.isEmpty(channels.get(finalPosition).getMedia().getUrl())) {
                if (!TextUtils.isEmpty(channels.get(finalPosition).getName())) {
                    ((SocialChannelViewHolder) holder).avatar.setInitialsAndUrl(Utilities.getName(channels.get(finalPosition).getName(), ""), channels.get(finalPosition).getMedia().getUrl());
                }
            } else {
                if (!TextUtils.isEmpty(channels.get(finalPosition).getName())) {
                    ((SocialChannelViewHolder) holder).avatar.setInitialsAndUrl(Utilities.getName(channels.get(finalPosition).getName(), ""), "");
                }
            }

            if (channels.get(finalPosition).isAccessible()) {
                // getPublic and getMember are null-checked before unboxing. A channel that is both
                // public and a membership hides the button, whose text is still set to leave.
                if (channels.get(finalPosition).getPublic() != null && channels.get(finalPosition).getPublic()
                        && channels.get(finalPosition).getMember() != null && channels.get(finalPosition).getMember()) {
                    ((SocialChannelViewHolder) holder).joinButton.setVisibility(View.GONE);
                    ((SocialChannelViewHolder) holder).joinButton.setText(app.resources3.StringResources.leave);
                } else {
                    ((SocialChannelViewHolder) holder).joinButton.setVisibility(View.VISIBLE);
                    ((SocialChannelViewHolder) holder).joinButton.setText(app.resources3.StringResources.join);
                }
                ((SocialChannelViewHolder) holder).joinButton.setBackgroundColor(ToolbarTheme.getButtonBackgroundColor(context));
                ((SocialChannelViewHolder) holder).joinButton.setTextColor(ToolbarTheme.getButtonForegroundColor(context));
            } else {
                ((SocialChannelViewHolder) holder).joinButton.setVisibility(View.GONE);
            }

            ((SocialChannelViewHolder) holder).itemView.setOnClickListener((View v) -> {
                // Both click listeners read the holder's current adapter position at click time.
                int pos = holder.getBindingAdapterPosition();
                // NO_POSITION means the row is no longer bound to a valid index, so the tap is
                // ignored.
                if (pos != RecyclerView.NO_POSITION) {
                    onChannelClick(pos, v);
                }
            });
            ((SocialChannelViewHolder) holder).joinButton.setOnClickListener(new DebouncedClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    int pos = holder.getBindingAdapterPosition();
                    if (listener != null && pos != RecyclerView.NO_POSITION) {
                        // Uses the click-time position, so the right channel is reported even
                        // after removeItem has shifted the rows.
                        listener.onJoinChannel(pos, channels.get(pos));
                    }
                }
            }));

            // Screen readers get the name followed by the double_tap string; with no name, the
            // previous description stays.
            if (!TextUtils.isEmpty(channels.get(finalPosition).getName()))
                ((SocialChannelViewHolder) holder).titleView.setContentDescription(channels.get(finalPosition).getName() + context.getString(app.resources3.StringResources.double_tap));
        }
    }


    /**
     * Keeps the channel sheet's four colours (menu-item background, primary text, text, group
     * text) in the header fields, in that order: title, subtitle, action, footer. No row reads
     * them.
     */
    public void setColors(String headerTitle, String headerSubtitle, String headerAction, String headerFooter) {
        this.headerTitle = headerTitle;
        this.headerSubtitle = headerSubtitle;
        this.headerFooter = headerFooter;
        this.headerAction = headerAction;

    }

    /**
     * Removes the channel at position from the shared list and from the view.
     */
    public void removeItem(int position) {
        // The position must be in range or remove throws; notifyItemRemoved lets the following
        // rows shift without a full rebind.
        channels.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * Marks the channel public and joined, so the rebind triggered by notifyItemChanged hides its
     * join button when the channel is accessible.
     */
    public void setChannelJoined(int position) {
        if (channels != null) {
            channels.get(position).setPublic(true);
            channels.get(position).setMember(true);
            notifyItemChanged(position);
        }
    }

    @Override
    public int getItemCount() {
        return channels.size();
    }

    public class SocialChannelViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public UserProfileImageView avatar;
        public TextView titleView;
        public TextView descriptionView;
        public RelativeLayout rowLayout;
        public LinearLayout contentLayout;
        public Button joinButton;
        public RelativeLayout subMenuContainer;
        public View divider;

        /**
         * Looks up the row's views once per holder; the casts require the layout to use these view
         * classes at these ids.
         */
        public SocialChannelViewHolder(@NonNull View itemView) {
            super(itemView);

            avatar = (UserProfileImageView) itemView.findViewById(ViewIds.ivIcon);
            joinButton = (Button) itemView.findViewById(ViewIds.btnJoin);
            titleView = (TextView) itemView.findViewById(ViewIds.tvMenu);
            rowLayout = (RelativeLayout) itemView.findViewById(ViewIds.llRow);
            subMenuContainer = (RelativeLayout) itemView.findViewById(ViewIds.rlSubMenuContainer);
            contentLayout = (LinearLayout) itemView.findViewById(ViewIds.llContent);
            descriptionView = (TextView) itemView.findViewById(ViewIds.tvMenuDescription);
            divider = itemView.findViewById(ViewIds.divider);
        }


        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onChannelSelected(getLayoutPosition(), channels.get(getLayoutPosition()));
            }
        }
    }
}
