/*
 * Binds a list of AppMenu entries into action-sheet rows. Each row is either a labelled, tappable
 * row with an optional badge, or a loading row with an animated spinner. The caller builds the
 * adapter with the menu list, then may call setColors and setActionListener. The colors are read
 * on every bind, and textColor is also read once per holder, at creation, to tint the spinner
 * frames. Touch handling on the label highlights the row on press and reports the bound position
 * to the ProgressListener on release. Holders are reused, so each bind resets the visibility,
 * colors and animation that the other branch may have left on the holder.
 */
package app.feed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.cybenex.dashboard.newmodels.menumodels.AppMenu;

import java.util.ArrayList;

import app.progress.ProgressListener;
import app.resources3.ColorIds;
import app.resources3.DrawableIds;
import app.resources3.HubUtils;
import app.resources3.LayoutRes;
import app.resources3.StringResources;
import app.resources3.ViewIds;
import app.toolbar.ToolbarTheme;

public class ActionSheetAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public ArrayList<AppMenu> menus; // List of menu
    public LayoutInflater inflater;
    public Context context;
    /**
     * Each non-empty color string goes to Color.parseColor, so it must be a form that method
     * accepts, such as "#RRGGBB". An empty string keeps the layout's own color.
     */
    public String textColor = "";
    public String backgroundColor = "";
    public String badgeBackgroundColor = "";
    public String badgeTextColor = "";
    /**
     * Receives the adapter position of a released row through onProgress. It may stay null, in
     * which case touches only change the highlight.
     */
    public ProgressListener actionListener;

    public ActionSheetAdapter(Context context, ArrayList<AppMenu> menus) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.menus = menus;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = inflater.inflate(LayoutRes.action_sheet_row, parent, false);
        ActionSheetViewHolder holder = new ActionSheetViewHolder(view);

        return holder;
    }

    /**
     * Both types inflate the same layout in onCreateViewHolder. Binding checks the loading flags
     * rather than this value, so the type just keeps loading and loaded holders in separate
     * recycling pools.
     */
    @Override
    public int getItemViewType(int position) {
        // View type 0 marks a row that is still loading its social channels
        return (menus.get(position).getAppMenuType() == 15)
                && (menus.get(position).getMenuSubType() == 4 || menus.get(position).getMenuSubType() == 5) && menus.get(position).isLoadingSocialChannels()
                ? 0 : 1;
    }

    @Override
    public int getItemCount() {
        return menus.size();

    } // getItemCount()

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int pos) {
        final ActionSheetViewHolder sheetViewHolder = (ActionSheetViewHolder) holder;
        // A row counts as loading if either flag is set. Loading rows skip the text, badge and
        // touch setup and show the spinner instead.
        if (!menus.get(pos).isLoadingSocialChannels() && !menus.get(pos).isLoadingLeaderboard()) {
            // The first row has no divider above it, and every later row shows one.
            if (pos == 0) {
                sheetViewHolder.divider.setVisibility(View.GONE);
            } else {
                sheetViewHolder.divider.setVisibility(View.VISIBLE);
            }
            // Undo what a loading bind may have left on this recycled holder: show the content,
            // then hide and stop the spinner.
            sheetViewHolder.subMenuContainer.setVisibility(View.VISIBLE);
            sheetViewHolder.loadingImage.setVisibility(View.GONE);
            sheetViewHolder.loadingAnimation.stop();
            sheetViewHolder.menuText.setSingleLine(false);

            // Channel view types 2 and 3 get the error title color on white with up to two lines,
            // ignoring the custom colors. All other types are limited to one line and use the
            // custom or default colors.
            if (menus.get(pos).getChannelViewType() == 2 || menus.get(pos).getChannelViewType() == 3) {
                sheetViewHolder.menuText.setTextColor(ContextCompat.getColor(context, ColorIds.color_channel_error_item_title));
                sheetViewHolder.menuText.setMaxLines(2);
                sheetViewHolder.rowLayout.setBackgroundColor(ContextCompat.getColor(context, ColorIds.white));
                sheetViewHolder.menuText.setBackgroundColor(ContextCompat.getColor(context, ColorIds.white));
            } else {
                sheetViewHolder.menuText.setMaxLines(1);
                if (!TextUtils.isEmpty(textColor)) {
                    sheetViewHolder.menuText.setTextColor(Color.parseColor(textColor));
                } else {
                    // defaultTextColors was taken from the freshly inflated layout, so an empty
                    // textColor puts a recycled holder back to the layout's color.
                    sheetViewHolder.menuText.setTextColor(sheetViewHolder.defaultTextColors);
                }
                if (!TextUtils.isEmpty(backgroundColor)) {
                    sheetViewHolder.rowLayout.setBackgroundColor(Color.parseColor(backgroundColor));
                    sheetViewHolder.menuText.setBackgroundColor(Color.parseColor(backgroundColor));
                }
            }
            if (!TextUtils.isEmpty(badgeTextColor)) {
                sheetViewHolder.badgeNumber.setTextColor(Color.parseColor(badgeTextColor));
            }
            if (!TextUtils.isEmpty(badgeBackgroundColor)) {
                HubUtils.tintBackground(this.context, sheetViewHolder.badgeNumber, badgeBackgroundColor);
            }
            sheetViewHolder.menuText.setText(menus.get(pos).getLabel());
            // A positive count is shown through ToolbarTheme.formatBadgeCount. Zero or less makes
            // the badge INVISIBLE, which still reserves its space in the row.
            if (menus.get(pos).getBadgeCount() > 0) {
                sheetViewHolder.badgeNumber.setVisibility(View.VISIBLE);
                sheetViewHolder.badgeNumber.setText(ToolbarTheme.formatBadgeCount(menus.get(pos).getBadgeCount()));
            } else {
                sheetViewHolder.badgeNumber.setVisibility(View.INVISIBLE);
            }
            // DOWN highlights the row light grey and consumes the event. UP fires the action and
            // restores the background. Other actions, such as MOVE or CANCEL, restore the
            // background and return false.
            sheetViewHolder.menuText.setOnTouchListener((v, motionEvent) -> {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    sheetViewHolder.rowLayout.setBackgroundColor(context.getResources().getColor(ColorIds.light_grey));
                    sheetViewHolder.menuText.setBackgroundColor(context.getResources().getColor(ColorIds.light_grey));
                    return true;
                } else {
                    boolean up = motionEvent.getAction() == MotionEvent.ACTION_UP;
                    // pos is the position captured when the row was bound. Channel view types 1, 2
                    // and 3 never fire the action, so those rows react to touch only with the
                    // highlight.
                    if (up && actionListener != null && (menus.get(pos).getChannelViewType() != 1 && menus.get(pos).getChannelViewType() != 2 && menus.get(pos).getChannelViewType() != 3)) {
                        actionListener.onProgress(pos);
                    }
                    // With no backgroundColor set, the restore goes to white rather than to the
                    // layout's own background.
                    if (!TextUtils.isEmpty(backgroundColor)) {
                        sheetViewHolder.rowLayout.setBackgroundColor(Color.parseColor(backgroundColor));
                        sheetViewHolder.menuText.setBackgroundColor(Color.parseColor(backgroundColor));
                    } else {
                        sheetViewHolder.rowLayout.setBackgroundColor(context.getResources().getColor(android.R.color.white));
                        sheetViewHolder.menuText.setBackgroundColor(context.getResources().getColor(android.R.color.white));
                    }

                    return up;
                }
            });

            // The accessibility description is the label followed by the double_tap string. It is
            // set only when the label is non-empty.
            if (!TextUtils.isEmpty(menus.get(pos).getLabel())) {
                sheetViewHolder.menuText.setContentDescription(menus.get(pos).getLabel() + context.getString(StringResources.double_tap));
            }

        }else{
            // Loading row: the content is hidden and only the spinner shows. The background is
            // tinted only when backgroundColor is set.
            sheetViewHolder.subMenuContainer.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(backgroundColor)) {
                sheetViewHolder.rowLayout.setBackgroundColor(Color.parseColor(backgroundColor));
            }
            sheetViewHolder.loadingImage.setVisibility(View.VISIBLE);
            sheetViewHolder.loadingAnimation.start();
        }
    }

    /**
     * Takes the badge text color before the badge background color. Values apply on the next bind,
     * so rows already shown change only after a rebind. textColor reaches the spinner tint only
     * for holders created after this call.
     */
    public void setColors(String textColor, String backgroundColor, String badgeTextColor, String badgeBackgroundColor) {
        this.textColor = textColor;
        this.backgroundColor = backgroundColor;
        this.badgeBackgroundColor = badgeBackgroundColor;
        this.badgeTextColor = badgeTextColor;

    }

    public void setActionListener(ProgressListener actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * Holds the row's views, the spinner drawable and the label's original text colors, all looked
     * up once at creation.
     */
    public class ActionSheetViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView menuText;
        public TextView badgeNumber;
        public RelativeLayout rowLayout;
        public RelativeLayout subMenuContainer;
        public View divider;
        public ImageView loadingImage;
        public AnimationDrawable loadingAnimation;
        public ColorStateList defaultTextColors;

        public ActionSheetViewHolder(View v) {
            super(v);
            loadingImage = v.findViewById(ViewIds.ivLoading);
            // Setting the animation as the background and reading it back gives the
            // AnimationDrawable that binding starts and stops.
            loadingImage.setBackgroundResource(DrawableIds.loading_animation);
            loadingAnimation = (AnimationDrawable) loadingImage.getBackground();
            // getFrame is called for indices 0 to 4, so the animation must hold at least five
            // frames. The tint uses textColor as it stands when this holder is created.
            if (!TextUtils.isEmpty(textColor)) {
                int color = Color.parseColor(textColor);
                loadingAnimation.getFrame(0).setTint(color);
                loadingAnimation.getFrame(1).setTint(color);
                loadingAnimation.getFrame(2).setTint(color);
                loadingAnimation.getFrame(3).setTint(color);
                loadingAnimation.getFrame(4).setTint(color);
            }

            menuText = v.findViewById(ViewIds.tvMenu);
            // Read before any bind changes the color, so it keeps the layout's color for later
            // resets.
            defaultTextColors = menuText.getTextColors();
            badgeNumber = v.findViewById(ViewIds.tvBadgeNumber);
            rowLayout = v.findViewById(ViewIds.llRow);
            subMenuContainer = v.findViewById(ViewIds.rlSubMenuContainer);
            divider = v.findViewById(ViewIds.divider);
        } // ActionSheetViewHolder(View)

        /**
         * Reports the holder's adapter position, read at click time, to actionListener when one is
         * set.
         */
        @Override
        public void onClick(View view) {

            if (actionListener != null) {
                actionListener.onProgress(getAdapterPosition());
            }
        }


    } // ActionSheetViewHolder class

} // ActionSheetAdapter class
