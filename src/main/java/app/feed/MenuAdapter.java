/*
 * Renders AppMenu entries as dashboard menu cells; entries whose id is 0 become empty header cells
 * that get no binding. Each cell picks one of four looks from its icon URL, label and showLabel
 * flag, is colored from the AppStyle, and shows a badge when the count is positive. Its
 * accessibility description depends on whether it has sub-menus. Taps reach MenuItemCallback with
 * the tapped entry, the current style and its position. Style and listener are set after
 * construction and take effect on the next bind or tap, and icons are loaded through ImageLoader.
 */
package app.feed;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.cybenex.dashboard.newmodels.appstylemodels.AppStyle;
import com.cybenex.dashboard.newmodels.menumodels.AppMenu;

import app.image.ImageLoader;
import app.resources3.HubUtils;
import app.resources3.LayoutRes;
import app.resources3.StringResources;
import app.resources3.ViewIds;
import app.toolbar.ToolbarTheme;
import app.ui.callbacks.MenuItemCallback;
import clicks.DebouncedClickListener;

import java.util.ArrayList;

public class MenuAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public ArrayList<AppMenu> menus;
    /**
     * Left null by the constructor and created from the parent's context by the first
     * onCreateViewHolder, then reused for every later holder.
     */
    public LayoutInflater inflater;
    public Context context;
    public MenuItemCallback listener;
    /**
     * Created empty in the constructor and replaced by setStyle. Binding treats null as no styling
     * and an empty color string as keep the view's current color.
     */
    public AppStyle style;

    // Constructor
    public MenuAdapter(Context context, ArrayList<AppMenu> menus) {
        this.menus = menus;
        this.context = context;
        style = new AppStyle();

    }

    /**
     * Id 0 marks a header cell: type 0 inflates the empty header layout and onBindViewHolder skips
     * it. Any other id is a menu cell of type 1.
     */
    @Override
    public int getItemViewType(int position) {
        return menus.get(position).getId() == 0 ?
                0 : 1;
    }

    // Event callback for each item in the list
    public class MenuViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView menuIcon;
        public TextView menuLabel;
        public LinearLayout rowLayout;
        public TextView badgeCount;
        public ImageView menuIconOnlyImage;
        public TextView menuIconOnlyLabel;
        public CardView cardView;
        public RelativeLayout mainLayout;

        public MenuViewHolder(View v) {

            super(v);
            menuIcon = v.findViewById(ViewIds.ivMenuIcon);
            menuLabel = v.findViewById(ViewIds.tvMenuLabel);
            menuIconOnlyImage = v.findViewById(ViewIds.ivMenuIconOnlyImage);
            menuIconOnlyLabel = v.findViewById(ViewIds.tvMenuLabelOnlyText);
            badgeCount = v.findViewById(ViewIds.tvMenuBadgeCount);
            rowLayout = v.findViewById(ViewIds.rlMenuParent);
            cardView = v.findViewById(ViewIds.card_view);
            mainLayout = v.findViewById(ViewIds.mainRL);

            // The listener is attached once per holder. onClick reads the adapter position at tap
            // time, so a moved cell reports its current entry, and taps while the position is
            // NO_POSITION are dropped.
            v.setOnClickListener(new DebouncedClickListener(this));
        }

        @Override
        public void onClick(View view) {
            int position = getAdapterPosition();
            if (listener != null && position != RecyclerView.NO_POSITION) {
                listener.bindMenuItem(view, menus.get(position), style, position);
            }
        }
    }

    /**
     * Header cells carry no views or data of their own.
     */
    public class HeaderViewHolder extends RecyclerView.ViewHolder {

        public HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int pos) {
        // Header cells (id 0) are left untouched.
        if (getItemViewType(pos) != 0) {
            try {
                MenuViewHolder menuViewHolder = (MenuViewHolder) holder;
                AppMenu menu = menus.get(pos);

                // An entry whose hasSubMenu flag is set and whose sub-menu list is non-empty gets
                // the swipe_from_bottom hint; any other entry gets double_tap_open. Both
                // descriptions start with the label and the image_button string.
                if (menu.isHasSubMenu() && menu.getSubMenus() != null && menu.getSubMenus().size() > 0) {
                    menuViewHolder.itemView.setContentDescription(menu.getLabel() + context.getString(StringResources.image_button) + context.getString(StringResources.swipe_from_bottom));
                } else {
                    menuViewHolder.itemView.setContentDescription(menu.getLabel() + context.getString(StringResources.image_button) + context.getString(StringResources.double_tap_open));
                }

                menuViewHolder.menuLabel.setId(pos);
                // Each color is applied only when its string is non-empty; otherwise the view
                // keeps its current color.
                if (style != null) {
                    if (!TextUtils.isEmpty(style.getMenuItemForegroundColor())) {
                        menuViewHolder.menuLabel.setTextColor(Color.parseColor(style.getMenuItemForegroundColor()));
                        menuViewHolder.menuIconOnlyLabel.setTextColor(Color.parseColor(style.getMenuItemForegroundColor()));
                    }

                    if (!TextUtils.isEmpty(style.getMenuItemBackgroundColor())) {
                        menuViewHolder.mainLayout.setBackgroundColor(Color.parseColor(style.getMenuItemBackgroundColor()));
                    }
                    if (!TextUtils.isEmpty(style.getMenuBadgeBackgroundColor())) {
                        HubUtils.tintBackground(this.context, menuViewHolder.badgeCount, style.getMenuBadgeBackgroundColor());
                    }

                    if (!TextUtils.isEmpty(style.getMenuBadgeForegroundColor())) {
                        menuViewHolder.badgeCount.setTextColor(Color.parseColor(style.getMenuBadgeForegroundColor()));
                    }
                }
                // There are four exclusive looks. Icon with label needs an icon URL, showLabel and
                // a non-empty label. Icon alone covers a URL without a shown label; for example, a
                // URL with showLabel false lands in the second branch. Label alone covers no URL
                // but a shown, non-empty label. Otherwise all three groups are hidden. Each branch
                // hides the other groups so a recycled holder drops its previous look.
                if (!TextUtils.isEmpty(menu.getIconUrl()) && menu.isShowLabel() && !TextUtils.isEmpty(menu.getLabel())) {

                    menuViewHolder.menuIconOnlyImage.setVisibility(View.GONE);
                    menuViewHolder.menuIconOnlyLabel.setVisibility(View.GONE);

                    menuViewHolder.rowLayout.setVisibility(View.VISIBLE);
                    menuViewHolder.menuIcon.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().loadPreview(context, menu.getIconUrl(), menuViewHolder.menuIcon);

                    menuViewHolder.menuLabel.setVisibility(View.VISIBLE);
                    menuViewHolder.menuLabel.setText(menu.getLabel());

                } else if (!TextUtils.isEmpty(menu.getIconUrl())) {

                    menuViewHolder.rowLayout.setVisibility(View.GONE);
                    menuViewHolder.menuIconOnlyLabel.setVisibility(View.GONE);

                    menuViewHolder.menuIconOnlyImage.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().loadPreview(context, menu.getIconUrl(), menuViewHolder.menuIconOnlyImage);

                } else if (menu.isShowLabel() && !TextUtils.isEmpty(menu.getLabel())) {
                    menuViewHolder.rowLayout.setVisibility(View.GONE);
                    menuViewHolder.menuIconOnlyImage.setVisibility(View.GONE);

                    menuViewHolder.menuIconOnlyLabel.setVisibility(View.VISIBLE);
                    menuViewHolder.menuIconOnlyLabel.setText(menu.getLabel());

                } else {
                    menuViewHolder.menuIconOnlyImage.setVisibility(View.GONE);
                    menuViewHolder.menuIconOnlyLabel.setVisibility(View.GONE);
                    menuViewHolder.rowLayout.setVisibility(View.GONE);
                }
                // A zero badge is GONE here and takes no space, unlike the INVISIBLE badge in the
                // action sheet.
                if (menu.getBadgeCount() > 0) {
                    menuViewHolder.badgeCount.setVisibility(View.VISIBLE);
                    menuViewHolder.badgeCount.setText(ToolbarTheme.formatBadgeCount(menu.getBadgeCount()));
                } else {
                    menuViewHolder.badgeCount.setVisibility(View.GONE);
                }

            } catch (Exception e) {
                // An exception during binding is printed, and the rest of this cell's bind is
                // skipped.
                e.printStackTrace();
            }
        }
    } // onBindViewHolder(ViewHolder, int)

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        if (inflater == null) {
            inflater = LayoutInflater.from(parent.getContext());
        }
        if (viewType == 0) {
            View view = inflater.inflate(LayoutRes.layout_sticky_view_header_null, parent, false);
            return new HeaderViewHolder(view);
        } else {
            View view = inflater.inflate(LayoutRes.itemview_horizontal_dashboard_menu, parent, false);
            return new MenuViewHolder(view);
        }
    } // onCreateViewHolder(ViewGroup, int)

    @Override
    public int getItemCount() {
        return menus.size();
    } // getItemCount()

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        try {
            // Menu holders hand menuIcon to ImageLoader.clear when recycled. Header holders fail
            // the instanceof test and are skipped.
            if (holder instanceof MenuViewHolder) {
                final MenuViewHolder userHolder = (MenuViewHolder) holder;
                if (userHolder.menuIcon != null) {
                    ImageLoader.getInstance().clear(userHolder.menuIcon);

                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setListener(MenuItemCallback listener) {
        this.listener = listener;
    }

    /**
     * Replaces the style used by later binds and passed to the callback on later taps. Rows
     * already shown keep their colors until rebound.
     */
    public void setStyle(AppStyle style) throws Exception {
        this.style = style;
    }

}
