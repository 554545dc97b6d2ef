/*
 * Shows UserProfileAttribute choices in a RecyclerView, with an optional progress row at the end.
 * A null entry in the shared attributes list stands for that progress row. getItemViewType maps it
 * to type 0 and real entries to type 1, and onCreateViewHolder picks the matching layout and
 * holder. addLoadingItem and removeLoadingItem append and drop the trailing null. Tapping an
 * attribute flips its selected flag, rebinds its row and reports it to the AttributeClickListener.
 * Selected rows show a badge tinted from ToolbarTheme, and onViewRecycled resets the badge before
 * a holder is reused.
 */
package ui.profile.edit;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cybenex.users.newmodels.UserProfileAttribute;
import com.cybenex.util.Utilities;

import java.util.ArrayList;

import app.resources3.ColorIds;
import app.resources3.ViewIds;

public class ProfileAttributeAdapter extends RecyclerView.Adapter {

    /**
     * May hold null entries; each null is drawn as a progress row, not an attribute.
     */
    public ArrayList<UserProfileAttribute> attributes;
    public AttributeClickListener listener;
    public Context context;
    public int accentColor;
    public int textColor;

    public interface AttributeClickListener {
        /**
         * Receives the entry after its selected flag has been flipped and a rebind of its row
         * requested.
         */
        void onAttributeClicked(UserProfileAttribute attribute, int position);
    }

    public ProfileAttributeAdapter(Context context, ArrayList<UserProfileAttribute> attributes, int accentColor, int textColor, AttributeClickListener listener) {
        this.context = context;
        this.attributes = attributes;
        this.listener = listener;
        this.accentColor = accentColor;
        this.textColor = textColor;
    }

    private void onAttributeClick(int position, View v) {
        // Flips the flag and requests a rebind of this position, so the row is redrawn with the
        // new state. The listener then gets the already-flipped entry.
        attributes.get(position).setSelected(!attributes.get(position).isSelected());
        notifyItemChanged(position);
        if (listener != null)
            listener.onAttributeClicked(attributes.get(position), position);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The view type picks the branch, and type 1 rows are also type-checked before the cast.
        if (getItemViewType(position) == 1) {
            if (holder instanceof AttributeViewHolder) {
                AttributeViewHolder attributeViewHolder = (AttributeViewHolder) holder;
                // An empty label clears the title a recycled holder showed before.
                if (!TextUtils.isEmpty(attributes.get(position).getAttributeLabel())) {
                    attributeViewHolder.titleView.setText(attributes.get(position).getAttributeLabel());
                } else {
                    attributeViewHolder.titleView.setText("");
                }
                // The description is shown only when non-empty; otherwise its view is set to GONE
                // and takes no space.
                if (!TextUtils.isEmpty(attributes.get(position).getDescription())) {
                    attributeViewHolder.descriptionView.setVisibility(View.VISIBLE);
                    attributeViewHolder.descriptionView.setText(attributes.get(position).getDescription());
                } else {
                    attributeViewHolder.descriptionView.setVisibility(View.GONE);
                }

                if (attributes.get(position).isSelected()) {
                    // The rlSelected background must be a GradientDrawable, or this cast throws.
                    // mutate gives this view its own drawable state, so recolouring it leaves
                    // other rows from the same resource unchanged.
                    GradientDrawable bgShape = (GradientDrawable) attributeViewHolder.selectedContainer.getBackground();
                    bgShape.mutate();
                    bgShape.setColor(app.toolbar.ToolbarTheme.getButtonBackgroundColor(context));
                    attributeViewHolder.selectedContainer.setBackground(bgShape);
                    // SRC_IN keeps the icon's shape and replaces its colours with the given one.
                    attributeViewHolder.selectedIcon.setColorFilter(app.toolbar.ToolbarTheme.getButtonForegroundColor(context), PorterDuff.Mode.SRC_IN);
                    attributeViewHolder.selectedContainer.setVisibility(View.VISIBLE);

                    // Swap the colours when the button background would be barely visible on white
                    if (Utilities.isTooCloseToWhiteButtonBg(app.toolbar.ToolbarTheme.getButtonBackgroundColor(context))) {
                        bgShape.setColor(app.toolbar.ToolbarTheme.getButtonForegroundColor(context));
                        attributeViewHolder.selectedIcon.setColorFilter(app.toolbar.ToolbarTheme.getButtonBackgroundColor(context), PorterDuff.Mode.SRC_IN);
                    }
                } else {
                    // Hides only the icon and leaves the container as it is; onViewRecycled sets
                    // the container to GONE and the icon to VISIBLE before a holder is reused.
                    attributeViewHolder.selectedIcon.setVisibility(View.GONE);
                }
                // Set on every bind and captures this bind's position.
                attributeViewHolder.rootView.setOnClickListener(v -> onAttributeClick(position, v));
            }
        } else {
            // No type check is needed: getItemViewType yields only 0 or 1, and onCreateViewHolder
            // returns a ProgressViewHolder for every type other than 1.
            ProgressViewHolder progressViewHolder = (ProgressViewHolder) holder;
            progressViewHolder.progressBar.setVisibility(View.VISIBLE);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        if (viewType == 1) {
            View inflatedView = layoutInflater.inflate(app.resources3.LayoutRes.item_choice_edit_profile, parent, false);
            return new AttributeViewHolder(inflatedView);
        } else {
            View inflate = LayoutInflater.from(context).inflate(app.resources3.LayoutRes.progress_item, parent, false);
            return new ProgressViewHolder(inflate);
        }
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        // Restores the badge's starting state, a hidden container and a visible icon, so the next
        // bind begins the same way whichever row the holder showed before.
        if (holder instanceof AttributeViewHolder) {
            AttributeViewHolder thisHolder = (AttributeViewHolder) holder;
            if (thisHolder.selectedContainer != null) {
                thisHolder.selectedContainer.setVisibility(View.GONE);
            }
            if (thisHolder.selectedIcon != null) {
                thisHolder.selectedIcon.setVisibility(View.VISIBLE);
            }
        }

    }

    public class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public ProgressViewHolder(View itemView) {
            super(itemView);
            progressBar = itemView.findViewById(ViewIds.progressBar);
            // A theme button background of -1 selects the social feed username colour resource
            // instead. The spinner tint is set once, when the holder is created.
            if (app.toolbar.ToolbarTheme.getButtonBackgroundColor(itemView.getContext()) != -1) {
                progressBar.getIndeterminateDrawable().setColorFilter(app.toolbar.ToolbarTheme.getButtonBackgroundColor(itemView.getContext()), PorterDuff.Mode.SRC_IN);
            } else {
                progressBar.getIndeterminateDrawable().setColorFilter(progressBar.getContext().getResources().getColor(ColorIds.social_feed_username_color), PorterDuff.Mode.SRC_IN);
            }

        }
    }

    // The loading row is a trailing null entry in the list
    public void removeLoadingItem() {
        // Only a trailing null is removed; an empty list, a non-null last entry or a null
        // elsewhere leaves the list as it is. After removal the size equals the old last index:
        // for example, 6 entries become 5 and row 5 is reported removed.
        if (attributes != null && !attributes.isEmpty() && attributes.get(attributes.size() - 1) == null) {
            attributes.remove(attributes.size() - 1);
            notifyItemRemoved(attributes.size());
        }

    }

    public void addLoadingItem() {
        // Each call appends another null, while removeLoadingItem drops one per call. The insert
        // is reported at the new last index: for example, 5 entries become 6 and row 5 is
        // inserted.
        attributes.add(null);
        notifyItemInserted(attributes.size() - 1);
    }

    public class AttributeViewHolder extends RecyclerView.ViewHolder {
        public View rootView;
        public TextView titleView;
        public TextView descriptionView;
        public RelativeLayout selectedContainer;
        public ImageView selectedIcon;

        public AttributeViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            titleView = itemView.findViewById(ViewIds.tvTitleView);
            descriptionView = itemView.findViewById(ViewIds.tvDescription);
            selectedContainer = itemView.findViewById(ViewIds.rlSelected);
            selectedIcon = itemView.findViewById(ViewIds.ivSelected);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Null maps to 0 (progress row) and anything else to 1 (attribute row); create and bind
        // both rely on these two values.
        return attributes.get(position) == null ? 0 : 1;
    }

    @Override
    public int getItemCount() {
        // The count includes any null progress entries.
        return attributes.size();
    }
}
