/*
 * RecyclerView adapter for a list of locations, where a null entry in the list stands for a
 * trailing loading row. getItemViewType maps null to type 1 (progress spinner) and non-null to
 * type 0 (location row), onCreateViewHolder inflates the matching layout, and onBindViewHolder
 * fills it. A location row shows the name, short address, rounded distance and an image that
 * ImageLoader delivers into a view-bound target, and onViewRecycled clears those loads.
 * addLoadingItem and removeLoadingItem append and strip the null entry while the caller pages in
 * more data, and row clicks go to the ItemCallback together with the clickEnabled flag.
 */
package app.location.list;

import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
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
import com.bumptech.glide.request.target.CustomViewTarget;
import com.bumptech.glide.request.transition.Transition;
import media.callbacks.ItemCallback;

import java.util.ArrayList;

public class LocationListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The list is held by reference, so the caller and the adapter share it; null entries render
     * as progress rows, and any change made outside addLoadingItem or removeLoadingItem needs its
     * own notify call.
     */
    public ArrayList<Location> locations;

    /**
     * Passed to the callback on every click; the two-argument constructor leaves it false.
     */
    public boolean clickEnabled;
    public ItemCallback listener;

    public LocationListAdapter(ArrayList<Location> locations, ItemCallback listener, boolean clickEnabled) {
        this.listener = listener;
        this.locations = locations;
        this.clickEnabled = clickEnabled;
    }

    public LocationListAdapter(ArrayList<Location> locations, ItemCallback listener) {
        this.listener = listener;
        this.locations = locations;
    }

    /**
     * Called only from the click listener set in onBindViewHolder, which is attached only when
     * listener is non-null.
     */
    private void notifyItemClicked(int position, Location item, View view) {
        listener.onValueChanged(position, item, clickEnabled);
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        // Type 1 gets the progress layout, and 0 or any other type gets a location row; an
        // exception while inflating or building the holder is printed and null is returned.
        try {
            switch (viewType) {
                case 1: {
                    View view = inflater.inflate(LayoutRes.progress_item, parent, false);
                    return new ProgressViewHolder(view);
                }
                case 0:
                default: {
                    View view = inflater.inflate(LayoutRes.he_location_list_row, parent, false);
                    return new LocationViewHolder(view);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        if (holder == null)
            return;
        try {

            // The type comes from getItemViewType, so it depends on whether the entry at this
            // position is null; an exception while binding is logged and leaves the row partly
            // bound.
            int viewType = holder.getItemViewType();
            // bind view to data
            switch (viewType) {
                case 0: {
                    final Location item = locations.get(position);
                    final LocationViewHolder locationHolder = (LocationViewHolder) holder;

                    locationHolder.nameText.setText(item.getName());

                    locationHolder.cityText.setText(AppHelper.formatShortAddress(item));

                    // A row without a short address collapses the city line so it takes no space.
                    if (TextUtils.isEmpty(AppHelper.formatShortAddress(item))) {
                        locationHolder.cityText.setVisibility(View.GONE);
                    } else {
                        locationHolder.cityText.setVisibility(View.VISIBLE);
                    }

                    // The Location decides distance visibility, and the number, its container and
                    // the unit label all follow that one value.
                    locationHolder.distanceText.setVisibility(item.getDistanceVisibility());
                    locationHolder.distanceLayout.setVisibility(item.getDistanceVisibility());
                    locationHolder.milesText.setVisibility(item.getDistanceVisibility());

                    // Rounds to two decimals: 3.14159 becomes 314.159, Math.round gives 314, and
                    // dividing gives 3.14; String.valueOf prints 2.5 rather than 2.50.
                    double formattedDist = Math.round(item.getDistance() * 100.0) / 100.0;
                    locationHolder.distanceText.setText(String.valueOf(formattedDist));

                    // Bound to the view, so a rebind or recycle cancels the earlier item's load.
                    CustomViewTarget<ImageView, Bitmap> target = new CustomViewTarget<ImageView, Bitmap>(locationHolder.profileImage) {
                        @Override
                        public void onResourceLoading(@Nullable Drawable placeholder) {

                        }

                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            if (resource != null) {

                                // The loaded bitmap is passed through BitmapUtils.scaleBitmap
                                // before it is shown, and the image container is swapped for
                                // profileImage.
                                Bitmap bitmap = BitmapUtils.scaleBitmap(resource);

                                locationHolder.profileImage.setImageBitmap(bitmap);

                                locationHolder.imageLayout.setVisibility(View.GONE);
                                locationHolder.profileImage.setVisibility(View.VISIBLE);
                            }
                        }

                        @Override
                        public void onLoadFailed(@Nullable Drawable errorDrawable) {
                            // A failed load falls back to the location placeholder drawable.
                            locationHolder.profileImage.setImageDrawable(locationHolder.itemView.getContext().getResources().getDrawable(DrawableIds.ic_location_placeholder));
                            locationHolder.imageLayout.setVisibility(View.GONE);
                            locationHolder.profileImage.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onResourceCleared(@Nullable Drawable placeholder) {
                            // When the request is cleared, for example by onViewRecycled, the view
                            // shows whatever placeholder the loader passes, which may be null.
                            locationHolder.profileImage.setImageDrawable(placeholder);
                        }
                    };


                    // Both branches hide imageLayout and show profileImage; only the URL branch
                    // relies on the loader to fill in the picture.
                    if (!TextUtils.isEmpty(item.getImageUrl())) {
                        locationHolder.imageLayout.setVisibility(View.GONE);
                        locationHolder.profileImage.setVisibility(View.VISIBLE);

                        ImageLoader.getInstance().preload(locationHolder.itemView.getContext(), item.getImageUrl(), target);

                    } else {

                        // The empty URL still goes through the loader with this bind's target, so
                        // the new target takes the view over from an earlier row's request; the
                        // placeholder is then set directly.
                        ImageLoader.getInstance().preload(locationHolder.itemView.getContext(), "", target);

                        locationHolder.imageLayout.setVisibility(View.GONE);
                        locationHolder.profileImage.setImageDrawable(locationHolder.itemView.getContext().getResources().getDrawable(DrawableIds.ic_location_placeholder));
                        locationHolder.profileImage.setVisibility(View.VISIBLE);
                    }

                    // The lambda captures the position and item from this bind, and
                    // DebouncedClickListener wraps it.
                    if (listener != null) {
                        locationHolder.itemView.setOnClickListener(new DebouncedClickListener(v -> notifyItemClicked(position, item, v)));
                    }

                    break;
                }

                case 1: {
                    ((ProgressViewHolder) holder).progressBar.setVisibility(View.VISIBLE);
                    break;
                }


            }
        } catch (Exception e) {
            Utilities.Log(e);
        }
    }

    @Override
    public void onViewRecycled(@NonNull final RecyclerView.ViewHolder holder) {
        try {
            if (holder instanceof LocationViewHolder) {
                final LocationViewHolder locationHolder = (LocationViewHolder) holder;
                if (locationHolder.profileImage != null) {
                    ImageLoader.getInstance().clear(locationHolder.profileImage);
                    locationHolder.profileImage.setImageBitmap(null);
                    locationHolder.profileImage.setImageDrawable(null);
                }

                if (locationHolder.locationImage != null) {
                    ImageLoader.getInstance().clear(locationHolder.locationImage);

                }
            }
            super.onViewRecycled(holder);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public long getItemId(int position) {


        // Ids are positions, so an item's id changes when rows are inserted or removed before it.
        return position;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return locations != null ? this.locations.size() : 0;
    }

    /**
     * Removes the last entry only when it is null. After the removal size() equals the removed
     * index, which is why it is passed to notifyItemRemoved: [A, B, null] loses index 2, size
     * becomes 2, and notifyItemRemoved(2) is called.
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
     * Appends the null entry that getItemViewType turns into a progress row; nothing checks for an
     * existing one, so two calls add two spinners.
     */
    public void addLoadingItem() {
        locations.add(null);
        notifyItemInserted(locations.size() - 1);
    }

    public class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public ProgressViewHolder(@NonNull View itemView) {
            super(itemView);
            progressBar = itemView.findViewById(ViewIds.progressBar);

            // A theme color of -1 is treated as unset, and the spinner is then tinted with the
            // fallback color resource.
            if (ToolbarTheme.getButtonBackgroundColor(itemView.getContext()) != -1) {
                progressBar.getIndeterminateDrawable().setColorFilter(ToolbarTheme.getButtonBackgroundColor(itemView.getContext()), PorterDuff.Mode.SRC_IN);
            } else {
                progressBar.getIndeterminateDrawable().setColorFilter(progressBar.getContext().getResources().getColor(ColorIds.social_feed_username_color), PorterDuff.Mode.SRC_IN);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (locations.get(position) == null) {
            return 1;
        } else {
            return 0;
        }
    }

    /**
     * The unit label is set once per holder, because it depends only on the metric setting and not
     * on the item.
     */
    public class LocationViewHolder extends RecyclerView.ViewHolder {

        public TextView nameText, cityText, stateText, distanceText, milesText;
        public ImageView locationImage;
        public LinearLayout distanceLayout;

        public UserProfileImageView profileImage;

        public RelativeLayout imageLayout;

        public LocationViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(ViewIds.LocationName);
            cityText = itemView.findViewById(ViewIds.City);
            stateText = itemView.findViewById(ViewIds.state);
            distanceText = itemView.findViewById(ViewIds.tvDistance);
            milesText = itemView.findViewById(ViewIds.tvMiles);

            locationImage = itemView.findViewById(ViewIds.location_image);
            distanceLayout = itemView.findViewById(ViewIds.llDistance);

            profileImage = itemView.findViewById(ViewIds.newImage);
            imageLayout = itemView.findViewById(ViewIds.rlImage);

            // Metric units show the kilometer string in upper case; otherwise the miles string is
            // shown trimmed.
            if (AppHelper.usesMetricSystem()){
                milesText.setText(itemView.getContext().getString(StringResources.kilometer).toUpperCase());
            } else {
                milesText.setText(itemView.getContext().getString(StringResources.miles).trim());
            }



        }
    }
}
