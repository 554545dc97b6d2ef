/*
 * Shows album files in a RecyclerView, one row layout per file, loading each thumbnail from the
 * file path through the shared image loader. Each row's selection frame and label are tinted with
 * the widget's accent color. Callers pass the list with setFiles and the click handler with
 * setListener. The listener must be set before rows are created, because each view holder copies
 * the listener value when it is built. A video file with a positive file type shows the frame, and
 * its label shows that number.
 */
package app.album;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cybenex.hemediapicker.album.AlbumFile;
import com.cybenex.hemediapicker.album.api.widget.Widget;

import java.util.List;

import app.resources3.LayoutRes;
import app.resources3.ViewIds;

import clicks2.OnItemClickListener;
import imageloader.ImageLoader;

public class AlbumContentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public final LayoutInflater inflater;
    /**
     * Held by reference. setFiles does not notify the adapter, so the caller must trigger a
     * refresh after replacing the list.
     */
    public List<AlbumFile> files;
    /**
     * Read only in onCreateViewHolder, so a listener set after holders exist never reaches those
     * holders.
     */
    public OnItemClickListener listener;
    public Context context;
    public Widget widget;


    public AlbumContentAdapter(Context context, Widget widget) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.widget = widget;
    }

    public void setFiles(List<AlbumFile> files) {
        this.files = files;
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same layout, and viewType is ignored.
        return new AlbumContentViewHolder(inflater.inflate(LayoutRes.album_item_content_gif, parent, false), listener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        AlbumFile file = files.get(position);
        AlbumContentViewHolder contentHolder = (AlbumContentViewHolder) holder;

        // The cast requires the frame's background to be a GradientDrawable. The stroke width of 4
        // is in pixels and is reapplied on every bind along with the label color, so recycled rows
        // also carry the accent color.
        GradientDrawable d = (GradientDrawable) AlbumContentViewHolder.getSelectedView(contentHolder).getBackground();
        d.setStroke(4, widget.getAccentColor());
        AlbumContentViewHolder.getTitleView(contentHolder).setBackgroundColor(widget.getAccentColor());
        // Example: a video with file type 3 shows the frame labelled "3", while a video with type
        // 0 or any non-video hides the frame.
        if(file.isVideo() && file.getFileType() > 0){
            AlbumContentViewHolder.getSelectedView(contentHolder).setVisibility(View.VISIBLE);
            // Concatenating with "" turns the int into text, because setText(int) would treat the
            // number as a string resource id.
            AlbumContentViewHolder.getTitleView(contentHolder).setText("" + file.getFileType());
        }else {
            AlbumContentViewHolder.getSelectedView(contentHolder).setVisibility(View.GONE);
        }

        // The file path is what gets passed to the configured image loader.
        ImageLoader.getInstance().getEngine().loadImage(AlbumContentViewHolder.getImageView(contentHolder), file.getPath());
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows, so the RecyclerView can lay out before setFiles is called.
        return files == null ? 0 : files.size();
    }

    public static class AlbumContentViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public RelativeLayout selectedView;
        public ImageView imageView;
        public OnItemClickListener listener;
        public TextView titleView;

        public AlbumContentViewHolder(View contentView, OnItemClickListener listener) {
            super(contentView);
            this.listener = listener;
            this.selectedView = contentView.findViewById(ViewIds.rlSelectedView);
            this.imageView = contentView.findViewById(ViewIds.iv_album_content_image);
            this.titleView = contentView.findViewById(ViewIds.tv);

            contentView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Only clicks on the row root are forwarded. The position is read at click time and
            // can be RecyclerView.NO_POSITION (-1) when the row is no longer bound to an item.
            if (v == itemView) {
                this.listener.onItemClick(v, getAdapterPosition());
            }
        }

        /**
         * The static accessors take the holder as an argument and return its view fields, which
         * lets the adapter reach them by that route.
         */
        public static ImageView getImageView(AlbumContentViewHolder contentViewHolder) {
            return contentViewHolder.imageView;
        }

        public static RelativeLayout getSelectedView(AlbumContentViewHolder contentViewHolder) {
            return contentViewHolder.selectedView;
        }

        public static TextView getTitleView(AlbumContentViewHolder contentViewHolder) {
            return contentViewHolder.titleView;
        }
    }
}
