/*
 * Shows album files as thumbnails in a RecyclerView, framing the one at currentPosition and
 * forwarding taps and long presses to listeners. The files and current position come through
 * setters that do not notify, so the caller follows them with refresh(), which redraws every row.
 * Binding loads each image through the shared ImageLoader engine and attaches handlers that read
 * the holder's position when the event happens. A tap goes to the click listener and then the
 * select listener; a long press goes to the secondary listener with the pressed and the current
 * position.
 */
package album.gallery;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cybenex.app.R;
import com.cybenex.hemediapicker.album.AlbumFile;
import com.cybenex.hemediapicker.album.api.widget.Widget;

import java.util.ArrayList;

import clicks2.OnItemClickListener;
import clicks2.OnPositionChangedListener;
import imageloader.ImageLoader;

/**
 * The strip of thumbnails under the caption screen's pager. The current item gets a frame in the
 * widget's accent colour; a tap selects an item, a long press reports (position, current position)
 * to the secondary listener.
 */
public class ThumbnailAdapter extends RecyclerView.Adapter<ThumbnailAdapter.ThumbnailHolder> {

    private final LayoutInflater inflater;
    private final Widget widget;
    /**
     * Never null: it starts empty and setAlbumFiles substitutes an empty list for null, so
     * getItemCount and binding need no null check.
     */
    private ArrayList<AlbumFile> albumFiles = new ArrayList<>();
    /**
     * Index of the framed thumbnail; changing it does not redraw any row by itself.
     */
    private int currentPosition;
    private OnItemClickListener itemClickListener;
    private OnPositionChangedListener secondaryClickListener;
    private OnItemClickListener itemSelectListener;

    public ThumbnailAdapter(Context context, Widget widget) {
        this.inflater = LayoutInflater.from(context);
        this.widget = widget;
    }

    public void setAlbumFiles(ArrayList<AlbumFile> albumFiles) {
        this.albumFiles = albumFiles != null ? albumFiles : new ArrayList<>();
    }

    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
    }

    /**
     * Redraws every thumbnail (after the files or the current position changed).
     */
    public void refresh() {
        notifyDataSetChanged();
    }

    public void setItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setSecondaryClickListener(OnPositionChangedListener listener) {
        this.secondaryClickListener = listener;
    }

    public void setItemSelectListener(OnItemClickListener listener) {
        this.itemSelectListener = listener;
    }

    @NonNull
    @Override
    public ThumbnailHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ThumbnailHolder(inflater.inflate(R.layout.album_item_thumbnail, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ThumbnailHolder holder, int position) {
        AlbumFile file = albumFiles.get(position);
        ImageLoader.getInstance().getEngine().loadFile(holder.imageView, file);
        // Each bind either builds the frame or clears the background, so a recycled holder never
        // keeps the frame of a row it showed before.
        if (position == currentPosition) {
            GradientDrawable frame = new GradientDrawable();
            // A 4-pixel stroke in the widget's accent colour, with no fill, so only an outline
            // shows around the image.
            frame.setStroke(4, widget.getAccentColor());
            holder.layerView.setBackground(frame);
        } else {
            holder.layerView.setBackground(null);
        }
        holder.itemView.setOnClickListener(v -> {
            // Read at tap time, not captured at bind, so a list that shifted since binding still
            // reports the right index; NO_POSITION, as for a row being removed, is dropped.
            int pos = holder.getBindingAdapterPosition();
            if (pos == RecyclerView.NO_POSITION) {
                return;
            }
            // Both listeners get the same view and position, the click listener first.
            if (itemClickListener != null) {
                itemClickListener.onItemClick(v, pos);
            }
            if (itemSelectListener != null) {
                itemSelectListener.onItemClick(v, pos);
            }
        });
        holder.itemView.setOnLongClickListener(v -> {
            int pos = holder.getBindingAdapterPosition();
            // The long press is consumed (true) only when it was reported; otherwise false leaves
            // it to the view's default handling.
            if (pos != RecyclerView.NO_POSITION && secondaryClickListener != null) {
                // For example, a long press on thumbnail 3 while thumbnail 1 is framed reports (3,
                // 1).
                secondaryClickListener.onPositionChanged(pos, currentPosition);
                return true;
            }
            return false;
        });
    }

    @Override
    public int getItemCount() {
        return albumFiles.size();
    }

    static class ThumbnailHolder extends RecyclerView.ViewHolder {
        final ImageView imageView;
        final View layerView;

        ThumbnailHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.iv_album_content_image);
            layerView = itemView.findViewById(R.id.layout_layer);
        }
    }
}
