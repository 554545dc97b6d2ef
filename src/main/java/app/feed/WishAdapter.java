/*
 * Shows milestone wishes as colored cards, choosing each card's icon, card color, border color and
 * title from the entry's milestone type. Four lookup methods each compare that type with the
 * Birthday, Anniversary, ATTRIBUTE and NEW_HIRE values in the same order, and each has a default
 * for any other value. onBindViewHolder calls all four and sets a debounced click listener that
 * reports the position to MilestoneFeaturedListener. The list starts empty and is filled through
 * setWishes. The constructor's context is used both for inflation and for resolving every
 * resource.
 */
package app.feed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;
import com.cybenex.content.new_models.Content;
import com.cybenex.deeplinking.DeepLinkHandler;
import com.cybenex.util.Utilities;

import java.util.ArrayList;
import java.util.List;

import app.resources3.ColorIds;
import app.resources3.DrawableIds;
import app.resources3.LayoutRes;
import app.resources3.StringResources;
import app.resources3.ViewIds;
import callbacks.MilestoneFeaturedListener;
import clicks.DebouncedClickListener;

public class WishAdapter extends RecyclerView.Adapter {

    public Context context;
    /**
     * setWishes ignores null, so this stays non-null through that method. getItemCount reads its
     * size directly.
     */
    public List<Content> wishes = new ArrayList<>();
    public MilestoneFeaturedListener clickListener;

    /**
     * The first argument to onFeaturedSelected is always null here; only the position identifies
     * the card.
     */
    private void onItemClicked(int position, View view) {
        if (clickListener != null) {
            clickListener.onFeaturedSelected(null, position);
        }
    }

    /**
     * Views are looked up once per holder. A NotFoundException during the lookup is logged and
     * leaves the fields after the failing one null.
     */
    public class WishViewHolder extends RecyclerView.ViewHolder {

        public View rootView;
        public ImageView image;
        public MaterialCardView card;
        public AppCompatTextView text;

        public WishViewHolder(@NonNull View itemView) {
            super(itemView);
            try {
                rootView = itemView;
                image = itemView.findViewById(ViewIds.ivWishImage);
                card = itemView.findViewById(ViewIds.topWishLayout);
                text = itemView.findViewById(ViewIds.tvWish);
            } catch (Resources.NotFoundException e) {
                Utilities.Log(e);
            }
        }

    }

    public WishAdapter(Context context) {
        this.context = context;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The click lambda captures the bind-time position, so it reports the index this card had
        // when it was last bound.
        try {
            ImageView image = ((WishViewHolder) holder).image;
            // For example, an Anniversary entry binds own_anniversary, wish_anniversary_color,
            // milestone_anniversary_border_color and your_anniversary.
            image.setImageDrawable(context.getResources().getDrawable(getIconRes(position)));

            ((WishViewHolder) holder).card.setCardBackgroundColor(
                    ContextCompat.getColor(context, getColorRes(position)));

            ((WishViewHolder) holder).card
                    .setStrokeColor(
                            ColorStateList.valueOf(
                                    ContextCompat.getColor(
                                            context,
                                            getBorderColorRes(position)))
                    );

            AppCompatTextView text = ((WishViewHolder) holder).text;
            text.setText(context.getString(getTitleRes(position)));

            ((WishViewHolder) holder).rootView.setOnClickListener(new DebouncedClickListener(view -> onItemClicked(position, view)));

        } catch (Exception e) {
            // A failure while binding, such as a missing resource or a wrong holder type, is
            // logged, and the card keeps what it showed before.
            Utilities.Log(e);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates with the adapter's stored context rather than the parent's.
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(LayoutRes.item_wish, parent, false);
        return new WishViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return wishes.size();
    }

    public final @DrawableRes
    int getIconRes(int position) {
        // ATTRIBUTE and any unlisted type get the birthday icon. Anniversary and NEW_HIRE get
        // their own icons.
        int res = DrawableIds.own_birthday;
        if (wishes.get(position).getMilestoneType() == DeepLinkHandler.MilestoneType.Birthday.getValue()) {
            res = DrawableIds.own_birthday;
        } else if (wishes.get(position).getMilestoneType() == DeepLinkHandler.MilestoneType.Anniversary.getValue()) {
            res = DrawableIds.own_anniversary;
        } else if (wishes.get(position).getMilestoneType() == DeepLinkHandler.MilestoneType.ATTRIBUTE.getValue()) {
            res = DrawableIds.own_birthday;
        } else if (wishes.get(position).getMilestoneType() == DeepLinkHandler.MilestoneType.NEW_HIRE.getValue()) {
            res = DrawableIds.own_new_hire;
        }
        return res;
    }

    public final @ColorRes
    int getColorRes(int position) {
        // The tasks color is the default, shared by ATTRIBUTE and any unlisted type. Birthday,
        // Anniversary and NEW_HIRE each get their own color.
        int res = ColorIds.wish_tasks_color;
        if (wishes.get(position).getMilestoneType() == DeepLinkHandler.MilestoneType.Birthday.getValue()) {
            res = ColorIds.wish_birthdays_color;
        } else if (wishes.get(position).getMilestoneType() == DeepLinkHandler.MilestoneType.Anniversary.getValue()) {
            res = ColorIds.wish_anniversary_color;
        } else if (wishes.get(position).getMilestoneType() == DeepLinkHandler.MilestoneType.ATTRIBUTE.getValue()) {
            res = ColorIds.wish_tasks_color;
        } else if (wishes.get(position).getMilestoneType() == DeepLinkHandler.MilestoneType.NEW_HIRE.getValue()) {
            res = ColorIds.wish_new_hires_color;
        }
        return res;
    }

    public final @ColorRes
    int getBorderColorRes(int position) {
        // The tasks border is the default, shared by ATTRIBUTE and any unlisted type, matching the
        // card color choice in getColorRes.
        int res = ColorIds.milestone_tasks_border_color;
        if (wishes.get(position).getMilestoneType() == DeepLinkHandler.MilestoneType.Birthday.getValue()) {
            res = ColorIds.milestone_birthdays_border_color;
        } else if (wishes.get(position).getMilestoneType() == DeepLinkHandler.MilestoneType.Anniversary.getValue()) {
            res = ColorIds.milestone_anniversary_border_color;
        } else if (wishes.get(position).getMilestoneType() == DeepLinkHandler.MilestoneType.ATTRIBUTE.getValue()) {
            res = ColorIds.milestone_tasks_border_color;
        } else if (wishes.get(position).getMilestoneType() == DeepLinkHandler.MilestoneType.NEW_HIRE.getValue()) {
            res = ColorIds.milestone_new_hires_border_color;
        }
        return res;
    }

    public final @StringRes int getTitleRes(int position) {
        // ATTRIBUTE and unlisted types get the your_birthday title, while NEW_HIRE gets
        // your_first_day.
        int res = StringResources.your_birthday;
        if (wishes.get(position).getMilestoneType() == DeepLinkHandler.MilestoneType.Birthday.getValue()) {
            res = StringResources.your_birthday;
        } else if (wishes.get(position).getMilestoneType() == DeepLinkHandler.MilestoneType.Anniversary.getValue()) {
            res = StringResources.your_anniversary;
        } else if (wishes.get(position).getMilestoneType() == DeepLinkHandler.MilestoneType.ATTRIBUTE.getValue()) {
            res = StringResources.your_birthday;
        } else if (wishes.get(position).getMilestoneType() == DeepLinkHandler.MilestoneType.NEW_HIRE.getValue()) {
            res = StringResources.your_first_day;
        }
        return res;
    }


    /**
     * Null is ignored and keeps the current list. The new list is stored by reference and no
     * notify is issued here, so the visible cards change only after the adapter is notified.
     */
    public void setWishes(List<Content> wishes) {
        if (wishes != null)
            this.wishes = wishes;
    }

    /**
     * A null listener is ignored, so once set, the listener cannot be cleared through this method.
     */
    public void setClickListener(MilestoneFeaturedListener clickListener) {
        if (clickListener != null)
            this.clickListener = clickListener;
    }


}
