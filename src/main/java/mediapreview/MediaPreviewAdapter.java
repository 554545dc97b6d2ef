package mediapreview;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.cybenex.app.R;
import com.cybenex.hemediapicker.album.AlbumFile;

import java.util.List;

/**
 * Shows the media picked for a comment as a row of thumbnails above the editor. Tapping a
 * thumbnail opens it in the preview, and its remove button takes it out of the selection.
 */
public class MediaPreviewAdapter extends RecyclerView.Adapter<MediaPreviewAdapter.ViewHolder> {

    /**
     * Receives the taps on the thumbnails.
     */
    public interface MediaItemListener {

        /**
         * The remove button of the item at position was tapped.
         */
        void onMediaRemoved(int position, AlbumFile file);

        /**
         * The thumbnail at position was tapped.
         */
        void onAddMediaClicked(int position);
    }

    private final MediaItemListener listener;
    private final List<AlbumFile> items;

    public MediaPreviewAdapter(MediaItemListener listener, List<AlbumFile> items) {
        this.listener = listener;
        this.items = items;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_media_preview, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        AlbumFile file = items.get(position);
        Glide.with(holder.itemView).load(file.getKey()).centerCrop().into(holder.thumbnail);
        holder.playIcon.setVisibility(file.getIndex() == 2 ? View.VISIBLE : View.GONE);
        holder.thumbnail.setOnClickListener(view -> listener.onAddMediaClicked(holder.getAdapterPosition()));
        holder.removeButton.setOnClickListener(view -> {
            int index = holder.getAdapterPosition();
            if (index != RecyclerView.NO_POSITION) {
                listener.onMediaRemoved(index, items.get(index));
            }
        });
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView thumbnail;
        final ImageView playIcon;
        final ImageView removeButton;

        ViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.ivMediaPreview);
            playIcon = itemView.findViewById(R.id.ivMediaPreviewPlay);
            removeButton = itemView.findViewById(R.id.ivMediaPreviewRemove);
        }
    }
}
