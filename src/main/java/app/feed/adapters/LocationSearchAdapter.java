/*
 * Lists locations returned by a search. Each row shows the location name, its image from a URL or
 * a placeholder, and a delete icon. Tapping the icon, or the row that holds it, passes the
 * position and location to the listener set with setListener. Taps made before a listener is set
 * are dropped.
 */
package app.feed.adapters;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cybenex.customview.UserProfileImageView;
import com.cybenex.location.new_models.Location;

import java.util.List;

import app.resources3.DrawableIds;
import app.resources3.LayoutRes;
import app.resources3.ViewIds;

import app.image.ImageLoader;

public class LocationSearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public List<Location> locations;
    public boolean selectable;
    public boolean enabled;
    public OnLocationSearchClickListener listener;


    /**
     * Only selectable and the list come from the arguments.
     */
    public LocationSearchAdapter(List<Location> locationList, boolean selectable){
        super();
        this.selectable = selectable;
        this.enabled = enabled;
        this.locations = locationList;
    }

    public interface OnLocationSearchClickListener{
        void onLocationSelected(int position, Location location);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        try {
            // If inflation fails, the stack trace is printed and null is returned instead of a
            // holder.
            View itemView = inflater.inflate(LayoutRes.row_location_search, parent, false);
            return new LocationSearchAdapter.LocationSearchViewHolder(itemView);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Any exception while binding is printed, and the row keeps its previous state.
        try{

            LocationSearchAdapter.LocationSearchViewHolder searchHolder= (LocationSearchAdapter.LocationSearchViewHolder)holder;
            Location location= locations.get(position);

                searchHolder.nameView.setText(locations.get(position).getName());

                // TextUtils.isEmpty treats null as empty, so a location with a null URL or an
                // empty one ("") takes the placeholder branch.
                if(!TextUtils.isEmpty(location.getImageUrl())){
                    searchHolder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    ImageLoader.getInstance().loadWithPlaceholder(searchHolder.imageView.getContext(), location.getImageUrl(), searchHolder.imageView, DrawableIds.ic_location_placeholder);
                }else {
                    // The container and image are made visible only in this branch. The URL branch
                    // leaves their visibility as it was.
                    searchHolder.imageContainer.setVisibility(View.VISIBLE);
                    searchHolder.imageView.setImageDrawable(searchHolder.itemView.getContext().getResources().getDrawable(DrawableIds.ic_location_placeholder));
                    searchHolder.imageView.setVisibility(View.VISIBLE);
                    searchHolder.imageView.setScaleType(ImageView.ScaleType.CENTER);
                }

            // The delete icon is made visible and raised on every bind. Its click lambda captures
            // the position and location at bind time.
            searchHolder.deleteView.setVisibility(View.VISIBLE);
            searchHolder.deleteView.bringToFront();
            searchHolder.deleteView.setOnClickListener(v -> onLocationClick(position,location,v));

        }catch (Exception ex){
            ex.printStackTrace();
        }

    }

    public final void onLocationClick(int position, Location location, View v) {
        // With no listener set, the tap is ignored.
        if(listener!=null){
            listener.onLocationSelected(position,location);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so a holder is only reused for the same position.
        // For example, row 2 can only take a recycled holder built for row 2.
        return position;
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows.
        return locations != null ? locations.size() : 0;
    }

    public void setListener(OnLocationSearchClickListener listener) {
        this.listener = listener;
    }

    public class LocationSearchViewHolder extends  RecyclerView.ViewHolder{
        public TextView nameView;
        public UserProfileImageView imageView;
        public ImageView deleteView;
        public RelativeLayout imageContainer;

        public LocationSearchViewHolder(View itemView) {
            super(itemView);

            nameView = itemView.findViewById(ViewIds.tvLocationName);
            imageView = itemView.findViewById(ViewIds.iv_LocationImage);
            deleteView = itemView.findViewById(ViewIds.ivDelete);
            // The delete icon sits with its word in a row that passes its tap to the icon.
            ((View) deleteView.getParent()).setOnClickListener(row -> deleteView.performClick());
            // This lookup does not depend on the click wiring above, so its order relative to that
            // wiring has no effect.
            imageContainer=itemView.findViewById(ViewIds.rlImage);
        }
    }
}
