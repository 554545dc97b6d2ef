/*
 * Shows nearby locations with loading rows mixed in. getItemViewType maps a null entry to a
 * progress row (type -1) and a location to a location row (type 1), and onCreateViewHolder and
 * onBindViewHolder switch on that type. A location row shows the name, a short address, and a
 * distance rounded to two decimals. The location decides whether the distance and "miles" views
 * are visible. Taps on a row's selected layout go through DebouncedClickListener to the listener
 * given to the constructor, and only when that listener is non-null.
 */
package app.feed.adapters;

import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cybenex.location.new_models.Location;
import com.cybenex.util.Utilities;

import java.util.ArrayList;

import app.resources3.ColorIds;
import app.resources3.DrawableIds;
import app.resources3.LayoutRes;
import app.resources3.ViewIds;

import app.helpers.AppHelper;
import app.toolbar.ToolbarTheme;
import app.image.ImageLoader;
import clicks.DebouncedClickListener;

public class LocationSelectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    /**
     * Null entries in this list are drawn as progress rows.
     */
    public ArrayList<Location> locations;

    public OnLocationSelectedListener listener;

    public interface OnLocationSelectedListener {
        void onLocationSelected(int position, Location location);
    }


    public LocationSelectAdapter(OnLocationSelectedListener listener, ArrayList<Location> locations) {
        this.locations = locations;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        try {
            View itemView;
            // viewType comes from getItemViewType, which only returns -1 or 1. Any other value
            // falls through and returns null.
            switch (viewType) {

                case -1:

                    itemView = inflater.inflate(LayoutRes.progress_item, parent, false);
                    return new LocationSelectAdapter.LocationProgressViewHolder(itemView);

                case 1:

                    itemView = inflater.inflate(LayoutRes.interaction_selected_location_row, parent, false);
                    return new LocationSelectAdapter.LocationViewHolder(itemView);

                default:
                    break;
            }
        } catch (Exception e) {
            // Errors are logged and rethrown so the original cause is reported.
            Utilities.Log(String.format("Class name : %1$s, %2$s", LocationSelectAdapter.class.getName(), e.getMessage()));
            throw new RuntimeException(e);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        try {
            // A null holder is skipped without binding.
            if (holder == null) {
                return;
            }
            switch (holder.getItemViewType()) {

                case -1:

                    LocationSelectAdapter.LocationProgressViewHolder progressViewHolder = (LocationSelectAdapter.LocationProgressViewHolder) holder;
                    progressViewHolder.progressBar.setVisibility(View.VISIBLE);
                    break;

                case 1:

                    Location location = locations.get(position);
                    LocationSelectAdapter.LocationViewHolder locationThumbViewHolder = (LocationSelectAdapter.LocationViewHolder) holder;

                    locationThumbViewHolder.nameView.setText(location.getName());
                    // The city line is always shown and holds AppHelper's short address for the
                    // location. stateView is looked up but never set.
                    locationThumbViewHolder.cityView.setVisibility(View.VISIBLE);
                    locationThumbViewHolder.cityView.setText(AppHelper.formatShortAddress(location));
                    // getDistanceVisibility is used directly as a View visibility constant for
                    // both the number and its unit label, so the two always match.
                    locationThumbViewHolder.distanceView.setVisibility(location.getDistanceVisibility());
                    locationThumbViewHolder.milesView.setVisibility(location.getDistanceVisibility());
                    // Rounds to two decimals. For example, 3.14159 becomes 314.159, which rounds
                    // to 314 and then 3.14. A whole distance such as 3 prints as "3.0", and 2.5
                    // prints as "2.5", not "2.50".
                    double distance = Math.round(location.getDistance() * 100.0) / 100.0;
                    locationThumbViewHolder.distanceView.setText(String.valueOf(distance));
                    // A non-empty URL loads with the location icon as placeholder and is cropped.
                    // A null or empty URL shows the icon centred.
                    if (!TextUtils.isEmpty(location.getImageUrl())) {
                        locationThumbViewHolder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        ImageLoader.getInstance().loadWithPlaceholder(locationThumbViewHolder.imageView.getContext(), location.getImageUrl(), locationThumbViewHolder.imageView, DrawableIds.ic_location_blue);
                    } else {
                        locationThumbViewHolder.imageView.setScaleType(ImageView.ScaleType.CENTER);
                        locationThumbViewHolder.imageView.setImageResource(DrawableIds.ic_location_blue);
                    }

                    // The handler is attached only when a listener exists, so onLocationClick
                    // never runs without one.
                    if (listener != null) {
                        locationThumbViewHolder.selectedLayout.setOnClickListener(new DebouncedClickListener(v -> onLocationClick(position, location, v)));
                    }
                    break;

                default:
                    break;
            }

        } catch (Exception ex) {
            // A bind error is logged and the row keeps its prior content.
            Utilities.Log(ex);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry maps to -1, and a Location entry maps to 1.
        if (locations.get(position) == null) {
            return -1;
        } else if (locations.get(position) instanceof Location) {
            return 1;
        }
        return -1;
    }

    private void onLocationClick(int position, Location location, View v) {
        // Calls the listener with no null check. It is reached only from click handlers attached
        // while the listener was non-null.
        listener.onLocationSelected(position, location);
    }

    public class LocationViewHolder extends RecyclerView.ViewHolder {

        public TextView nameView, cityView, stateView, milesView, distanceView;
        public ImageView imageView;
        public RelativeLayout selectedLayout;

        public LocationViewHolder(View itemView) {
            super(itemView);

            nameView = itemView.findViewById(ViewIds.LocationName);
            cityView = itemView.findViewById(ViewIds.City);
            stateView = itemView.findViewById(ViewIds.state);
            distanceView = itemView.findViewById(ViewIds.tvDistance);
            milesView = itemView.findViewById(ViewIds.tvMiles);
            imageView = itemView.findViewById(ViewIds.location_image);
            selectedLayout = itemView.findViewById(ViewIds.rlSelected);
        }
    }

    public class LocationProgressViewHolder extends RecyclerView.ViewHolder {

        public ProgressBar progressBar;

        public LocationProgressViewHolder(View itemView) {
            super(itemView);

            progressBar = itemView.findViewById(ViewIds.progressBar);
            // The theme's button color tints the spinner unless it returns -1, which is treated as
            // having no theme color. In that case the spinner uses the resource color.
            if (ToolbarTheme.getButtonBackgroundColor(itemView.getContext()) != -1) {
                progressBar.getIndeterminateDrawable().setColorFilter(ToolbarTheme.getButtonBackgroundColor(itemView.getContext()), PorterDuff.Mode.SRC_IN);
            } else {
                progressBar.getIndeterminateDrawable().setColorFilter(progressBar.getContext().getResources().getColor(ColorIds.social_feed_username_color), PorterDuff.Mode.SRC_IN);
            }

        }
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows.
        return locations != null ? locations.size() : 0;
    }
}
