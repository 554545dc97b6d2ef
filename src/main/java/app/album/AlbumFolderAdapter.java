/*
 * Lists album folders in a RecyclerView, each row showing a cover image, the folder name with its
 * file count, and a radio button for the selected state. The radio tint is applied once per holder
 * at creation; binding reads everything else from the folder. A tap reports the holder's current
 * position to the click listener. The adapter never changes selection itself: the checked state
 * comes from each folder's selected flag, so the caller updates those flags and redraws.
 */
package app.album;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.recyclerview.widget.RecyclerView;

import com.cybenex.app.R;
import com.cybenex.hemediapicker.album.AlbumFolder;

import java.util.List;

import clicks2.OnItemClickListener;
import imageloader.ImageLoader;

/**
 * Rows of the folder chooser: the folder's first file as cover, its name with the file count, and
 * a radio button (tinted with the widget's folder style) marking the selected folder.
 */
public class AlbumFolderAdapter extends RecyclerView.Adapter<AlbumFolderAdapter.FolderHolder> {

    private final LayoutInflater inflater;
    /**
     * The caller's list, held as given; getItemCount treats null as empty.
     */
    private final List<AlbumFolder> folders;
    private final ColorStateList checkTint;
    private OnItemClickListener itemClickListener;

    public AlbumFolderAdapter(Context context, List<AlbumFolder> folders, ColorStateList checkTint) {
        this.inflater = LayoutInflater.from(context);
        this.folders = folders;
        this.checkTint = checkTint;
    }

    public void setItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @NonNull
    @Override
    public FolderHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        FolderHolder holder = new FolderHolder(inflater.inflate(R.layout.album_item_dialog_folder, parent, false));
        // The tint is the same for every row, so it is set when the holder is made rather than on
        // each bind.
        holder.checkView.setSupportButtonTintList(checkTint);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull FolderHolder holder, int position) {
        AlbumFolder folder = folders.get(position);
        // A folder with no file list counts as 0. For example, a folder named Camera with 12 files
        // reads "Camera (12)".
        int count = folder.getAlbumFiles() == null ? 0 : folder.getAlbumFiles().size();
        holder.titleView.setText(folder.getName() + " (" + count + ")");
        holder.checkView.setChecked(folder.isSelected());
        // The cover is the first file. An empty folder clears the image so a recycled row does not
        // keep another folder's cover.
        if (count > 0) {
            ImageLoader.getInstance().getEngine().loadFile(holder.coverView, folder.getAlbumFiles().get(0));
        } else {
            holder.coverView.setImageDrawable(null);
        }
        holder.itemView.setOnClickListener(v -> {
            // Position is read at tap time; NO_POSITION or a missing listener means the tap is
            // ignored.
            int pos = holder.getBindingAdapterPosition();
            if (pos != RecyclerView.NO_POSITION && itemClickListener != null) {
                itemClickListener.onItemClick(v, pos);
            }
        });
    }

    @Override
    public int getItemCount() {
        return folders == null ? 0 : folders.size();
    }

    static class FolderHolder extends RecyclerView.ViewHolder {
        final ImageView coverView;
        final TextView titleView;
        final AppCompatRadioButton checkView;

        FolderHolder(View itemView) {
            super(itemView);
            coverView = itemView.findViewById(R.id.iv_gallery_preview_image);
            titleView = itemView.findViewById(R.id.tv_gallery_preview_title);
            checkView = itemView.findViewById(R.id.rb_gallery_preview_check);
        }
    }
}
