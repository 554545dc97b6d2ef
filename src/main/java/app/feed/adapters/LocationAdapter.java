/*
 * Lists locations in a paged RecyclerView, where a trailing null entry in the shared list is shown
 * as a loading spinner. Each location row shows the name, a short address, the distance rounded to
 * two decimals with a miles or kilometre label, a photo or placeholder, and a selection mark. Each
 * row has two tap targets: the info button, which reports onLocationMenuClicked, and the whole
 * row, whose callback depends on isSearchMode. The photo is loaded through a Glide
 * CustomViewTarget tied to the image view. onViewRecycled clears the images, so a reused holder
 * starts without the last picture.
 */
package app.feed.adapters;

import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.request.target.CustomViewTarget;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import app.helpers.AppHelper;
import app.image.BitmapUtils;
import app.image.ImageLoader;
import app.resources3.ColorIds;
import app.resources3.DrawableIds;
import app.resources3.LayoutRes;
import app.resources3.StringResources;
import app.resources3.ViewIds;
import app.toolbar.ToolbarTheme;
import clicks.DebouncedClickListener;

import com.cybenex.customview.UserProfileImageView;
import com.cybenex.location.new_models.Location;
import com.cybenex.util.Utilities;

import java.util.ArrayList;

public class LocationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type codes: -1 for the null loading entry and 2 for a location row. They are only
     * compared with each other in the switches.
     */
    private static final int ITEM_LOADING = -1;
    private static final int ITEM_NORMAL = 2;

    /**
     * When null, no row-tap listener is attached during bind.
     */
    public LocationListener listener;
    public ArrayList<Location> locations;
    /**
     * Chooses the callback in onLocationClick; only the six-argument constructor sets it.
     */
    public boolean isSearchMode;
    public int pageSize, pageOffset;

    /**
     * This constructor leaves isSearchMode false, so row clicks go to onLocationItemSelected.
     */
    public LocationAdapter(LocationListener listener, ArrayList<Location> locations, int pageSize, int pageOffset, boolean flag) {
        this.locations = locations;
        this.listener = listener;
        this.pageSize = pageSize;
        this.pageOffset = pageOffset;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Read before the holder check. For the loading row this is null, which is harmless
        // because only the normal branch uses it.
        Location location = locations.get(position);

        if (holder == null) return;

        try {
            switch (holder.getItemViewType()) {
                case ITEM_LOADING:
                    ProgressViewHolder progressViewHolder = (ProgressViewHolder) holder;
                    progressViewHolder.progressBar.setVisibility(View.VISIBLE);
                    break;
                case ITEM_NORMAL:
                    final Location location1 = locations.get(position);
                    final LocationViewHolder locationViewHolder = (LocationViewHolder) holder;
                    locationViewHolder.nameText.setText(location1.getName());

                    // Made visible first because holders are reused, then hidden again when
                    // formatShortAddress returns an empty string.
                    locationViewHolder.locationLayout.setVisibility(View.VISIBLE);
                    if (AppHelper.formatShortAddress(location1).equalsIgnoreCase("")) {
                        locationViewHolder.locationLayout.setVisibility(View.GONE);
                    }

                    // The address text is set even when its layout has just been hidden.
                    locationViewHolder.cityText.setText(AppHelper.formatShortAddress(location1));
                    // The model's value goes straight into setVisibility, so it must be
                    // View.VISIBLE, INVISIBLE or GONE. The number, its layout and the unit label
                    // all share it.
                    locationViewHolder.distanceText.setVisibility(location1.getDistanceVisibility());
                    locationViewHolder.distanceLayout.setVisibility(location1.getDistanceVisibility());
                    locationViewHolder.milesText.setVisibility(location1.getDistanceVisibility());
                    // Rounds to two decimals: 3.14159 times 100 is 314.159, which rounds to 314
                    // and divides back to 3.14. String.valueOf prints 2.5 as "2.5", not "2.50".
                    double roundedDistance = Math.round(location1.getDistance() * 100.0) / 100.0;
                    locationViewHolder.distanceText.setText(String.valueOf(roundedDistance));

                    // On success, the bitmap is scaled and replaces the image container. On error,
                    // the location placeholder is shown instead.
                    // Bound to the view, so a rebind or recycle cancels the earlier item's load.
                    CustomViewTarget<ImageView, Bitmap> imageTarget = new CustomViewTarget<ImageView, Bitmap>(locationViewHolder.profileImage) {
                        // Shows the scaled bitmap in the profile view and hides the image
                        // container that stood in its place.
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            locationViewHolder.profileImage.setImageBitmap(BitmapUtils.scaleBitmap(resource));
                            locationViewHolder.imageContainer.setVisibility(View.GONE);
                            locationViewHolder.profileImage.setVisibility(View.VISIBLE);
                        }

                        // On failure the location placeholder is shown in the same way as a loaded
                        // photo.
                        @Override
                        public void onLoadFailed(@Nullable Drawable errorDrawable) {
                            Drawable dr = locationViewHolder.itemView.getContext().getResources().getDrawable(DrawableIds.ic_location_placeholder);
                            locationViewHolder.profileImage.setImageDrawable(dr);
                            locationViewHolder.imageContainer.setVisibility(View.GONE);
                            locationViewHolder.profileImage.setVisibility(View.VISIBLE);
                        }

                        // Nothing is drawn while the request is in progress.
                        @Override
                        public void onResourceLoading(@Nullable Drawable drawable) {
                        }

                        // Glide calls this when the request is cleared on rebind or recycle; the
                        // drawable it passes may be null, which empties the view.
                        @Override
                        public void onResourceCleared(@Nullable Drawable drawable) {
                            locationViewHolder.profileImage.setImageDrawable(drawable);
                        }
                    };


                    // A photo is requested only when the location has an image object and a
                    // non-empty URL. Otherwise the loader is called with an empty URL, and the
                    // placeholder is also set directly so the row shows it straight away.
                    if (location1.getImage() != null && !TextUtils.isEmpty(location1.getImageUrl())) {
                        ImageLoader.getInstance().loadWithSize(locationViewHolder.itemView.getContext(), location1.getImageUrl(), imageTarget, DrawableIds.ic_location_placeholder);
                    } else {
                        ImageLoader.getInstance().loadWithSize(locationViewHolder.itemView.getContext(), "", imageTarget, DrawableIds.ic_location_placeholder);
                        Drawable dr = locationViewHolder.itemView.getContext().getResources().getDrawable(DrawableIds.ic_location_placeholder);
                        locationViewHolder.profileImage.setImageDrawable(dr);
                        locationViewHolder.imageContainer.setVisibility(View.GONE);
                        locationViewHolder.profileImage.setVisibility(View.VISIBLE);
                    }

                    // Reads the selected flag from location, the same entry as location1.
                    if (location.isSelected()) {
                        // The mark's round shape (the row layout's background) takes the hub's
                        // button colour and the tick its foreground colour.
                        Drawable backgroundDrawable = locationViewHolder.selectedContainer.getBackground();
                        ((GradientDrawable) backgroundDrawable).setColor(ToolbarTheme.getButtonBackgroundColor(locationViewHolder.selectedIcon.getContext()));

                        locationViewHolder.selectedContainer.setBackground(backgroundDrawable);

                        locationViewHolder.selectedIcon.setColorFilter(ToolbarTheme.getButtonForegroundColor(locationViewHolder.selectedIcon.getContext()), PorterDuff.Mode.SRC_IN);
                        locationViewHolder.selectedContainer.setVisibility(View.VISIBLE);

                        // Swap the colours when the button background is too close to white
                        if (Utilities.isTooCloseToWhiteButtonBg(ToolbarTheme.getButtonBackgroundColor(locationViewHolder.selectedIcon.getContext()))) {
                            ((GradientDrawable) backgroundDrawable).setColor(ToolbarTheme.getButtonForegroundColor(locationViewHolder.selectedIcon.getContext()));
                            locationViewHolder.selectedIcon.setColorFilter(ToolbarTheme.getButtonBackgroundColor(locationViewHolder.selectedIcon.getContext()), PorterDuff.Mode.SRC_IN);
                        }
                    } else {
                        locationViewHolder.selectedContainer.setVisibility(View.GONE);
                    }

                    // The info button is wired on every bind and reports onLocationMenuClicked
                    // with the bind-time position.
                    locationViewHolder.menuButton.setOnClickListener(new DebouncedClickListener(view -> {
                        onLocationItemClick(position, location1, view);
                    }));

                    // Row taps go through onLocationClick, which picks the callback from
                    // isSearchMode.
                    if (listener != null) {
                        locationViewHolder.itemView.setOnClickListener(new DebouncedClickListener(view -> {
                            onLocationClick(position, location1, view);
                        }));
                    }
                    break;
            }
        } catch (Exception e) {
            Utilities.Log(e);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(viewGroup.getContext());
        try {
            // Returns null for an unknown view type or when inflation throws; getItemViewType only
            // produces the two types handled here.
            switch (viewType) {
                case ITEM_NORMAL:
                    View locView = layoutInflater.inflate(LayoutRes.search_location_row, viewGroup, false);
                    return new LocationViewHolder(locView);
                case ITEM_LOADING:
                    View progressView = layoutInflater.inflate(LayoutRes.progress_item, viewGroup, false);
                    return new ProgressViewHolder(progressView);
            }

        } catch (Exception e) {
            Utilities.Log(String.format("Class name : %1$s, %2$s", LocationAdapter.class.getName(), e.getMessage()));
        }
        return null;
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        try {
            if (holder instanceof LocationViewHolder) {
                LocationViewHolder locationViewHolder = (LocationViewHolder) holder;

                // Clears the photo's load in the loader, then empties the view as both bitmap and
                // drawable, so a reused holder shows no picture until it is bound again.
                if (locationViewHolder.profileImage != null) {
                    ImageLoader.getInstance().clear(locationViewHolder.profileImage);
                    locationViewHolder.profileImage.setImageBitmap(null);
                    locationViewHolder.profileImage.setImageDrawable(null);
                }

                // The second image view is cleared in the loader as well.
                if (locationViewHolder.locationImage != null) {
                    ImageLoader.getInstance().clear(locationViewHolder.locationImage);
                }
            }

            super.onViewRecycled(holder);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes the trailing null only if it is there, so a repeat call, or a call on an empty or
     * null list, does nothing. Example: 21 entries with null at index 20 become 20, and index 20
     * is reported as removed.
     */
    public void removeLoadingItem() {
        if (locations != null && !locations.isEmpty()) {
            if (locations.get(locations.size() - 1) == null) {
                locations.remove(locations.size() - 1);
                notifyItemRemoved(locations.size());
            }
        }
    }

    /**
     * Appends the null loading entry and reports it at the new last index: 20 entries become 21,
     * and index 20 is reported as inserted. A null list throws, and each call adds another loading
     * row.
     */
    public void addLoadingItem() throws NullPointerException, ArrayIndexOutOfBoundsException {
        locations.add(null);
        notifyItemInserted(locations.size() - 1);
    }

    /**
     * getItemCount returns 0 for a null list, so this is only asked for a position when the list
     * exists.
     */
    @Override
    public int getItemViewType(int position) {
        // A null entry stands for the loading row
        return locations.get(position) == null ? ITEM_LOADING : ITEM_NORMAL;
    }

    @Override
    public int getItemCount() {
        return locations != null ? locations.size() : 0;
    }

    /**
     * Same as the five-argument constructor, plus isSearchMode.
     */
    public LocationAdapter(LocationListener listener, ArrayList<Location> locations, int pageSize, int pageOffset, boolean flag, boolean isSearchMode) {
        this.locations = locations;
        this.listener = listener;
        this.isSearchMode = isSearchMode;
        this.pageSize = pageSize;
        this.pageOffset = pageOffset;
    }

    /**
     * The info button's callback does not depend on isSearchMode.
     */
    private void onLocationItemClick(int position, Location location, View view) {
        listener.onLocationMenuClicked(position, location);
    }

    /**
     * In search mode a row tap reports onLocationLongSelected, otherwise onLocationItemSelected.
     * This is the opposite pairing from DepartmentAdapter, where search mode reports
     * onDepartmentSelected.
     */
    public final void onLocationClick(int position, Location location, View view) {
        if (isSearchMode) {
            listener.onLocationLongSelected(position, location);
        } else {
            listener.onLocationItemSelected(position, location);
        }
    }

    /**
     * Holds one location row's views. The unit label is set once, here, since it does not depend
     * on the row.
     */
    public class LocationViewHolder extends RecyclerView.ViewHolder {

        public TextView nameText;
        public RelativeLayout selectedContainer;
        public ImageView selectedIcon;
        public TextView cityText;
        public TextView stateText;
        public TextView distanceText;
        public LinearLayout distanceLayout;
        public TextView milesText;
        public ImageView locationImage;
        public RelativeLayout imageContainer;
        /**
         * Cast to UserProfileImageView, so the layout's newImage view must be of that class or
         * construction throws.
         */
        public UserProfileImageView profileImage;
        public ImageView menuButton;

        public LinearLayout locationLayout;

        public LocationViewHolder(View view) {
            super(view);

            nameText = view.findViewById(ViewIds.LocationName);
            selectedContainer = view.findViewById(ViewIds.rlSelected);
            selectedIcon = view.findViewById(ViewIds.tvSelected);

            cityText = view.findViewById(ViewIds.City);
            stateText = view.findViewById(ViewIds.state);

            distanceText = view.findViewById(ViewIds.tvDistance);
            distanceLayout = view.findViewById(ViewIds.llDistance);

            milesText = view.findViewById(ViewIds.tvMiles);
            locationImage = view.findViewById(ViewIds.location_image);

            imageContainer = view.findViewById(ViewIds.rlImage);
            profileImage = (UserProfileImageView) view.findViewById(ViewIds.newImage);

            menuButton = view.findViewById(ViewIds.iv_menu);
            // The info icon sits with its word in a row that passes its tap to the icon.
            ((View) menuButton.getParent()).setOnClickListener(row -> menuButton.performClick());
            locationLayout = view.findViewById(ViewIds.lin_location);

            // When AppHelper reports the metric system, the kilometer string is shown in upper
            // case; otherwise the miles string is shown trimmed.
            if (AppHelper.usesMetricSystem()) {
                milesText.setText(view.getContext().getString(StringResources.kilometer).toUpperCase());
            } else {
                milesText.setText(view.getContext().getString(StringResources.miles).trim());
            }

        }
    }

    /**
     * Tints the spinner once, when the holder is created. It uses the theme's button background
     * colour, or social_feed_username_color when the theme returns -1.
     */
    public class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public ProgressViewHolder(View view) {
            super(view);
            progressBar = (ProgressBar) view.findViewById(ViewIds.progressBar);

            if (ToolbarTheme.getButtonBackgroundColor(view.getContext()) != -1)
                progressBar.getIndeterminateDrawable().setColorFilter(ToolbarTheme.getButtonBackgroundColor(view.getContext()),
                        PorterDuff.Mode.SRC_IN);
            else
                progressBar.getIndeterminateDrawable().setColorFilter(progressBar.getContext().getResources().getColor(ColorIds.social_feed_username_color), PorterDuff.Mode.SRC_IN);
        }

    }

    /**
     * onLocationItemSelected and onLocationLongSelected receive row taps, split by isSearchMode;
     * onLocationMenuClicked receives info-button taps.
     */
    public interface LocationListener {
        void onLocationItemSelected(int position, Location location);

        void onLocationMenuClicked(int position, Location location);

        void onLocationLongSelected(int position, Location location);
    }
}
