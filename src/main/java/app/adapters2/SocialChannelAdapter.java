/*
 * Lists social channels for single selection, each row showing a title, a description, an icon
 * with initials or an image, and a radio button mirroring the model's selected flag. As in the
 * likes list, a null entry marks a loading spinner row, but the type numbers are swapped: 0 is
 * loading and 1 is a channel. Tapping an unselected row only reports it through
 * ChannelSelectListener; the adapter never changes isSelected, so the listener must update the
 * models and refresh rows for the radio buttons to move. onViewRecycled clears a channel row's
 * icon before reuse.
 */
package app.adapters2;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cybenex.base.model.SocialChannelModel;
import com.cybenex.customview.UserProfileImageView;
import com.cybenex.util.Utilities;

import java.util.ArrayList;

import app.resources3.ColorIds;
import app.resources3.LayoutRes;
import app.resources3.ViewIds;
import app.toolbar.ToolbarTheme;
import app.image.ImageLoader;
import androidx.core.widget.CompoundButtonCompat;

public class SocialChannelAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Held by reference; addLoadingItem and removeLoadingItem edit the caller's list directly.
     */
    public ArrayList<SocialChannelModel> channels;
    public ChannelSelectListener listener;
    /**
     * Used to inflate rows and, from the inner holder class, to read the radio button tint; the
     * parent's context is not used.
     */
    public Context context;


    public SocialChannelAdapter(Context context, ArrayList<SocialChannelModel> channels, ChannelSelectListener listener) {
        this.context = context;
        this.channels = channels;
        this.listener = listener;

    }

    @Override
    public int getItemCount() {
        return channels.size();
    }

    @Override
    public int getItemViewType(int position) {

        // Null entries are the loading marker (type 0); any other entry is a channel row (type 1).
        if (channels.get(position) == null) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        try {
            if (getItemViewType(position) == 1) {
                if (channels.get(position) != null) {
                    ChannelViewHolder channelViewHolder = (ChannelViewHolder) holder;
                    // An empty title or description hides its view, so a recycled row cannot keep
                    // the previous channel's text visible.
                    if (!TextUtils.isEmpty(channels.get(position).getName())) {
                        channelViewHolder.titleView.setVisibility(View.VISIBLE);
                        channelViewHolder.titleView.setText(channels.get(position).getName());
                    } else {
                        channelViewHolder.titleView.setVisibility(View.GONE);
                    }
                    if (!TextUtils.isEmpty(channels.get(position).getDescription())) {
                        channelViewHolder.descriptionView.setVisibility(View.VISIBLE);
                        channelViewHolder.descriptionView.setText(channels.get(position).getDescription());
                    } else {
                        channelViewHolder.descriptionView.setVisibility(View.GONE);
                    }


                    // For channel rows the global icon is always hidden and the initials icon
                    // always shown.
                    channelViewHolder.globalIconView.setVisibility(View.GONE);
                    channelViewHolder.iconView.setVisibility(View.VISIBLE);
                    // Without media or an image URL the icon gets the name's initials and an empty
                    // URL; with a URL it gets both. When the name is empty the icon is not set at
                    // all, keeping what onViewRecycled left.
                    if (channels.get(position).getMedia() == null || TextUtils.isEmpty(channels.get(position).getMedia().getImageUrl())) {
                        if (!TextUtils.isEmpty(channels.get(position).getName())) {
                            channelViewHolder.iconView.setInitialsAndUrl(Utilities.getName(channels.get(position).getName(), ""), "");
                        }

                    } else {
                        if (!TextUtils.isEmpty(channels.get(position).getName())) {
                            channelViewHolder.iconView.setInitialsAndUrl(Utilities.getName(channels.get(position).getName(), ""), channels.get(position).getMedia().getImageUrl());
                        }
                    }
                    if (channels.get(position).isSelected()) {
                        channelViewHolder.radioButton.setChecked(true);
                    } else {
                        channelViewHolder.radioButton.setChecked(false);
                    }

                    // The handler uses the position captured at this bind and ignores rows already
                    // selected, so tapping the checked channel does nothing.
                    channelViewHolder.rowView.setOnClickListener(new clicks.DebouncedClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (!channels.get(position).isSelected()) {
                                listener.onChannelSelected(channels.get(position), position);
                            }
                        }
                    }));
                }
            } else if (getItemViewType(position) == 0) {
                ChannelLoadingViewHolder channelLoadingViewHolder = (ChannelLoadingViewHolder) holder;
                channelLoadingViewHolder.progressBar.setVisibility(View.VISIBLE);
            }
        } catch (Resources.NotFoundException e) {
            // Only a missing resource is caught and logged here; other exceptions from binding
            // propagate.
            Utilities.Log(e);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflates with the stored context; an unknown view type falls back to a channel row.
        LayoutInflater inflater = LayoutInflater.from(context);
        View view;

        if (viewType == 1) {
            view = inflater.inflate(LayoutRes.item_social_channel_pick, parent, false);
            return new ChannelViewHolder(view);
        } else if (viewType == 0) {
            view = inflater.inflate(LayoutRes.progress_item, parent, false);
            return new ChannelLoadingViewHolder(view);

        } else {
            view = inflater.inflate(LayoutRes.item_social_channel_pick, parent, false);
            return new ChannelViewHolder(view);
        }
    }

    public class ChannelViewHolder extends RecyclerView.ViewHolder {

        public TextView descriptionView, titleView;
        public RadioButton radioButton;
        public UserProfileImageView iconView;
        public ImageView globalIconView;
        public View rowView;


        public ChannelViewHolder(View view) {
            super(view);
            rowView = view;
            iconView = view.findViewById(ViewIds.ivIcon);
            globalIconView = rowView.findViewById(ViewIds.ivIconGlobal);
            descriptionView = rowView.findViewById(ViewIds.tvDescription);
            titleView = rowView.findViewById(ViewIds.tvTitle);
            radioButton = rowView.findViewById(ViewIds.radioButton);

            // Both the checked and unchecked states get the same contrast button color, so the
            // tint does not change with selection.
            ColorStateList colorStateList = new ColorStateList(
                    new int[][]{
                            new int[]{-android.R.attr.state_checked}, // unchecked
                            new int[]{android.R.attr.state_checked}  // checked
                    },
                    new int[]{
                            ToolbarTheme.getContrastButtonBackground(context),
                            ToolbarTheme.getContrastButtonBackground(context)
                    }
            );

            CompoundButtonCompat.setButtonTintList(radioButton, colorStateList);
        }
    }

    public class ChannelLoadingViewHolder extends RecyclerView.ViewHolder {

        public ProgressBar progressBar;

        public ChannelLoadingViewHolder(View itemView) {
            super(itemView);

            progressBar = (ProgressBar) itemView.findViewById(ViewIds.progressBar);

            // Same tint rule as the likes list: the theme's button color, or a fixed color
            // resource when the lookup returns -1.
            if (ToolbarTheme.getButtonBackgroundColor(itemView.getContext()) != -1) {
                progressBar.getIndeterminateDrawable().setColorFilter(ToolbarTheme.getButtonBackgroundColor(itemView.getContext()), PorterDuff.Mode.SRC_IN);
            } else {
                progressBar.getIndeterminateDrawable().setColorFilter(progressBar.getContext().getResources().getColor(ColorIds.social_feed_username_color), PorterDuff.Mode.SRC_IN);
            }
        }
    }

    /**
     * Appends the null marker; with 10 channels it lands at index 10 and that index is notified.
     */
    public void addLoadingItem() {
        channels.add(null);
        notifyItemInserted(channels.size() - 1);
    }

    /**
     * Drops the marker only when it is last; after removal the new size equals its old index,
     * which is the index notified.
     */
    public void removeLoadingItem() {
        if (channels != null && !channels.isEmpty()) {
            if (channels.get(channels.size() - 1) == null) {
                channels.remove(channels.size() - 1);
                notifyItemRemoved(channels.size());
            }
        }


    }

    /**
     * Receives the channel and the adapter position captured when its row was bound.
     */
    public interface ChannelSelectListener {
        void onChannelSelected(SocialChannelModel social, int position);
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {

        try {
            if (holder instanceof ChannelViewHolder) {
                ChannelViewHolder userViewHolder = (ChannelViewHolder) holder;
                if (userViewHolder.iconView != null) {
                    // Clears both drawable and bitmap and asks ImageLoader to clear this view, so
                    // the old channel's image is dropped before the row is reused.
                    userViewHolder.iconView.setImageDrawable(null);
                    userViewHolder.iconView.setImageBitmap(null);
                    ImageLoader.getInstance().clear(userViewHolder.iconView);
                }
                super.onViewRecycled(holder);
            }
        } catch (Exception e) {
            // Failures while clearing are printed and ignored.
            e.printStackTrace();
        }

    }

}
