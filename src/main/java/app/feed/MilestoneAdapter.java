/*
 * Binds a list of MilestoneData to two row layouts: getItemViewType sends live-event items to a
 * banner layout (type 2) and every other item, null included, to the milestone layout (type 1).
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder fills the title, subtitle,
 * icon background and icon. getBackgroundColor, getIconResource and getSubtitle supply per-type
 * values, and these are the fallbacks when an item has no usable colour string or icon URL. Holder
 * constructors write the shared itemMargin that binds then apply as each row's right margin. Taps
 * go through setListener's listener.
 */
package app.feed;

import com.bumptech.glide.Glide;
import androidx.core.content.ContextCompat;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import app.resources3.ColorIds;
import app.resources3.DrawableIds;
import app.resources3.LayoutRes;
import app.resources3.StringResources;
import app.resources3.ViewIds;
import callbacks.MilestoneFeaturedListener;
import clicks.DebouncedClickListener;

import com.cybenex.content.new_models.MilestoneData;
import com.cybenex.dashboard.customviews.CustomMilestoneBannerCardView;
import com.cybenex.deeplinking.DeepLinkHandler;

import java.util.ArrayList;
import java.util.List;

public class MilestoneAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Starts empty and is replaced, not copied, by setItems; RecyclerView positions index straight
     * into it.
     */
    public List<MilestoneData> items;
    public MilestoneFeaturedListener listener;
    public Context context;
    /**
     * Right margin in pixels applied to every row; it stays 0 until the first holder constructor
     * sets it to 11 dp.
     */
    public int itemMargin = 0;

    public MilestoneAdapter(Context c) {
        items = new ArrayList<>();
        this.context = c;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        LayoutInflater inflater = LayoutInflater.from(context);
        // These type numbers must match getItemViewType: 1 is the milestone card and 2 the
        // live-event banner.
        if (viewType == 1) {
            try {
                View view = inflater.inflate(LayoutRes.item_milestone, parent, false);
                return new MilestoneViewHolder(view);
            } catch (Exception e) {
                e.printStackTrace();
                // Inflation and holder setup failures are rethrown unchecked; a layout without
                // custom_card_view makes setMilestoneSize throw and lands here.
                throw new RuntimeException(e);
            }
        } else if (viewType == 2) {
            try {
                View view = inflater.inflate(LayoutRes.live_item_banner, parent, false);
                return new BannerViewHolder(view);
            } catch (Exception e) {
                e.printStackTrace();
                throw new RuntimeException(e);
            }
        }

        // Reached only for a type other than 1 or 2, which getItemViewType never returns.
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Any exception while binding is swallowed, and the row's icon and click listener are
        // cleared. This covers a null item, which getItemViewType allows. A color string that
        // Color.parseColor rejects falls back to the type-based color.
        try {

            // Switches on the holder's type rather than re-deriving it from the item, so the cast
            // in each branch matches the holder that was created.
            switch (holder.getItemViewType()) {
                case 1:
                    MilestoneData milestoneData = items.get(position);
                    MilestoneViewHolder milestoneHolder = (MilestoneViewHolder) holder;
                    // New FrameLayout params on every bind replace whatever the parent set,
                    // keeping wrap-content size with only a right gap of itemMargin; for example,
                    // 11 dp at density 2.0 gives 22 px.
                    FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    param.setMargins(0, 0, itemMargin, 0);
                    milestoneHolder.itemView.setLayoutParams(param);

                    milestoneHolder.titleView.setText(milestoneData.getMilestoneName());
                    milestoneHolder.countView.setText(getSubtitle(milestoneData));
                    // The item's own colour string, such as "#FF5722", takes priority; null or
                    // empty uses the type colour from getBackgroundColor.
                    String colorValue = milestoneData.getIconBackgroundColor();
                    if (colorValue != null && !colorValue.isEmpty()) {
                        try {
                            int color = Color.parseColor(colorValue);
                            milestoneHolder.iconCard.setCardBackgroundColor(color);
                        } catch (IllegalArgumentException e) {
                            milestoneHolder.iconCard.setCardBackgroundColor(ContextCompat.getColor(context, getBackgroundColor(milestoneData)));
                        }
                    } else {
                        milestoneHolder.iconCard.setCardBackgroundColor(ContextCompat.getColor(context, getBackgroundColor(milestoneData)));
                    }
                    // With a URL, Glide loads it and shows the type icon only if the load fails;
                    // without one, the type icon is set directly.
                    if (milestoneData.getIconUrl() != null && !milestoneData.getIconUrl().isEmpty()) {
                        Glide.with(context).load(milestoneData.getIconUrl())
                                .error(context.getResources().getDrawable(getIconResource(milestoneData)))
                                .into(milestoneHolder.icon);
                    } else {
                        milestoneHolder.icon.setImageDrawable(context.getResources().getDrawable(getIconResource(milestoneData)));
                    }
                    // The lambda, wrapped in DebouncedClickListener, passes the bind-time position
                    // and item to onCardClick.
                    milestoneHolder.itemView.setOnClickListener(new DebouncedClickListener(v -> onCardClick(milestoneData, position, v)));
                    break;
                case 2:
                    MilestoneData bannerData = items.get(position);
                    BannerViewHolder bannerHolder = (BannerViewHolder) holder;
                    FrameLayout.LayoutParams bannerParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    bannerParams.setMargins(0, 0, itemMargin, 0);
                    bannerHolder.itemView.setLayoutParams(bannerParams);
                    // Live events hide the count line, whose subtitle is empty for them, and get
                    // the live banner background; other types clear the background so a recycled
                    // banner does not keep it.
                    if (bannerData.getMilestoneType() == DeepLinkHandler.MilestoneType.LIVE_EVENT.getValue()) {
                        bannerHolder.countView.setVisibility(View.GONE);
                        bannerHolder.bannerView.setBackground(ContextCompat.getDrawable(context, DrawableIds.live_event_banner));
                    } else {
                        bannerHolder.countView.setVisibility(View.VISIBLE);
                        bannerHolder.bannerView.setBackground(null);
                    }
                    bannerHolder.titleView.setText(bannerData.getMilestoneName());
                    bannerHolder.countView.setText(getSubtitle(bannerData));
                    String bannerColor = bannerData.getIconBackgroundColor();
                    if (bannerColor != null && !bannerColor.isEmpty()) {
                        try {
                            int color = Color.parseColor(bannerColor);
                            bannerHolder.iconCard.setCardBackgroundColor(color);
                        } catch (IllegalArgumentException e) {
                            bannerHolder.iconCard.setCardBackgroundColor(ContextCompat.getColor(context, getBackgroundColor(bannerData)));
                        }
                    } else {
                        bannerHolder.iconCard.setCardBackgroundColor(ContextCompat.getColor(context, getBackgroundColor(bannerData)));
                    }
                    if (bannerData.getIconUrl() != null && !bannerData.getIconUrl().isEmpty()) {
                        Glide.with(context).load(bannerData.getIconUrl())
                                .error(context.getResources().getDrawable(getIconResource(bannerData)))
                                .into(bannerHolder.icon);
                    } else {
                        bannerHolder.icon.setImageDrawable(context.getResources().getDrawable(getIconResource(bannerData)));
                    }
                    bannerHolder.itemView.setOnClickListener(new DebouncedClickListener(v -> onBannerClick(bannerData, position, v)));
                    break;
            }
        } catch (Exception ignored) {
            holder.itemView.setOnClickListener(null);
            ImageView staleIcon = holder.itemView.findViewById(ViewIds.icon);
            if (staleIcon != null) {
                // Clearing the Glide request keeps an earlier load from landing in this recycled
                // icon after the failed bind.
                Glide.with(context).clear(staleIcon);
                staleIcon.setImageDrawable(null);
            }
        }

    }

    public class BannerViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public TextView titleView;
        public TextView countView;
        public CardView iconCard;
        public CustomMilestoneBannerCardView bannerView;

        public BannerViewHolder(View view) {
            super(view);
            bannerView = (CustomMilestoneBannerCardView) view.findViewById(ViewIds.custom_card_view);
            icon = view.findViewById(ViewIds.icon);
            titleView = view.findViewById(ViewIds.title);
            countView = view.findViewById(ViewIds.event_count);
            iconCard = view.findViewById(ViewIds.icon_cardview);
            // items.size() is read once at creation, so the banner's size does not follow later
            // list changes until a new holder is made.
            bannerView.setMilestoneSize(items.size());
            // Every holder creation overwrites the adapter-wide itemMargin with 11 dp converted to
            // pixels; the result is the same each time for a given display.
            itemMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 11, context.getResources().getDisplayMetrics());
        }
    }

    public class MilestoneViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public TextView titleView;
        public TextView countView;
        public CardView iconCard;
        public CustomMilestoneBannerCardView bannerView;

        public MilestoneViewHolder(View view) {
            super(view);
            bannerView = (CustomMilestoneBannerCardView) view.findViewById(ViewIds.custom_card_view);
            icon = view.findViewById(ViewIds.icon);
            titleView = view.findViewById(ViewIds.title);
            countView = view.findViewById(ViewIds.event_count);
            iconCard = view.findViewById(ViewIds.icon_cardview);
            // Same creation-time read of the list size as the banner holder.
            bannerView.setMilestoneSize(items.size());
            itemMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 11, context.getResources().getDisplayMetrics());
        }
    }

    /**
     * Maps the milestone type to a colour resource; ATTRIBUTE and any unknown type share the tasks
     * colour.
     */
    public final int getBackgroundColor(MilestoneData data) {
        if (data.getMilestoneType() == DeepLinkHandler.MilestoneType.Birthday.getValue()) {
            return app.resources3.ColorIds.milestone_birthdays_color;
        } else if (data.getMilestoneType() == DeepLinkHandler.MilestoneType.Anniversary.getValue()) {
            return app.resources3.ColorIds.milestone_anniversary_color;
        } else if (data.getMilestoneType() == DeepLinkHandler.MilestoneType.ATTRIBUTE.getValue()) {
            return app.resources3.ColorIds.milestone_tasks_color;
        } else if (data.getMilestoneType() == DeepLinkHandler.MilestoneType.NEW_HIRE.getValue()) {
            return app.resources3.ColorIds.milestone_new_hires_color;
        } else if (data.getMilestoneType() == DeepLinkHandler.MilestoneType.LIVE_EVENT.getValue()) {
            return ColorIds.live_lightBlue;
        } else {
            return app.resources3.ColorIds.milestone_tasks_color;
        }
    }

    /**
     * Maps the milestone type to the fallback icon; ATTRIBUTE and unknown types share the tasks
     * icon.
     */
    public final int getIconResource(MilestoneData data) {
        if (data.getMilestoneType() == DeepLinkHandler.MilestoneType.Birthday.getValue()) {
            return app.resources3.DrawableIds.ic_milestone_birthday;
        } else if (data.getMilestoneType() == DeepLinkHandler.MilestoneType.Anniversary.getValue()) {
            return app.resources3.DrawableIds.ic_milestone_aniversary;
        } else if (data.getMilestoneType() == DeepLinkHandler.MilestoneType.ATTRIBUTE.getValue()) {
            return app.resources3.DrawableIds.ic_milestone_tasks;
        } else if (data.getMilestoneType() == DeepLinkHandler.MilestoneType.NEW_HIRE.getValue()) {
            return app.resources3.DrawableIds.ic_milestone_new_hires;
        } else if (data.getMilestoneType() == DeepLinkHandler.MilestoneType.LIVE_EVENT.getValue()) {
            return app.resources3.DrawableIds.new_live_logo;
        } else {
            return app.resources3.DrawableIds.ic_milestone_tasks;
        }
    }

    /**
     * Both click paths make the same listener call with the bind-time position; the view argument
     * is not used, and nothing happens without a listener.
     */
    public final void onCardClick(MilestoneData data, int position, View v) {
        if (listener != null)
            listener.onMilestoneSelected(data, position);
    }

    public final void onBannerClick(MilestoneData data, int position, View v) {
        if (listener != null)
            listener.onMilestoneSelected(data, position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * A null list is ignored. Otherwise the caller's list is used as is, and no notify is issued
     * here, so the caller must refresh the adapter.
     */
    public void setItems(List<MilestoneData> items) {
        if (items != null)
            this.items = items;
    }

    /**
     * Example: a Birthday item with count 3 gives "3 " followed by the milestone_upcoming string.
     * NEW_HIRE uses milestone_new, live events give an empty string, and unknown types fall
     * through to the upcoming form.
     */
    public final String getSubtitle(MilestoneData data) {
        if (data.getMilestoneType() == DeepLinkHandler.MilestoneType.Birthday.getValue()) {
            return  data.getCount() + " " + context.getString(StringResources.milestone_upcoming);
        } else if (data.getMilestoneType() == DeepLinkHandler.MilestoneType.Anniversary.getValue()) {
            return data.getCount() + " " + context.getString(StringResources.milestone_upcoming);
        } else if (data.getMilestoneType() == DeepLinkHandler.MilestoneType.ATTRIBUTE.getValue()) {
            return data.getCount() + " " + context.getString(StringResources.milestone_upcoming);
        } else if (data.getMilestoneType() == DeepLinkHandler.MilestoneType.NEW_HIRE.getValue()) {
            return data.getCount() + " " + context.getString(StringResources.milestone_new);
        } else if (data.getMilestoneType() == DeepLinkHandler.MilestoneType.LIVE_EVENT.getValue()) {
            return "";
        }

        return data.getCount() + " " + context.getString(StringResources.milestone_upcoming);
    }

    /**
     * A null argument is ignored, so an existing listener cannot be cleared through this method.
     */
    public void setListener(MilestoneFeaturedListener l) {
        if (l != null)
            this.listener = l;

    }


    @Override
    public int getItemViewType(int position) {

        // A null entry gets the milestone card type instead of failing here.
        if (items.get(position) == null)
            return 1;
        else if (items.get(position).getMilestoneType() == DeepLinkHandler.MilestoneType.LIVE_EVENT.getValue())
            return 2;
        else
            return 1;
    }

}
