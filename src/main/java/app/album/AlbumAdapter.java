/*
 * Feeds a RecyclerView grid of album media, optionally preceded by a camera tile at position 0.
 * getItemViewType picks one of four view types from the camera flag and each file's getIndex
 * value. onCreateViewHolder inflates the matching layout and holder, and onBindViewHolder maps the
 * adapter position back to an index in albumFiles before filling the holder. The file list and
 * listeners come in through setters and are read later, so they must be in place before holders
 * are created or bound. The three media holders share one abstract contract for binding data,
 * showing a number badge and hiding it.
 */
package app.album;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.resources3.LayoutRes;
import app.resources3.ViewIds;
import app.util2.DrawableTintHelper;

import clicks2.OnItemClickListener;
import clicks2.OnPositionChangedListener;

import com.cybenex.hemediapicker.album.AlbumFile;
import com.cybenex.hemediapicker.album.api.widget.Widget;

import java.util.List;

import imageloader.ImageLoader;

public class AlbumAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View-type codes returned by getItemViewType and switched on in onCreateViewHolder and
     * onBindViewHolder; a code without a case in either switch ends in an AssertionError.
     */
    private static final int TYPE_CAMERA = 1;
    private static final int TYPE_IMAGE = 2;
    private static final int TYPE_VIDEO = 3;
    private static final int TYPE_GIF = 4;

    public final LayoutInflater inflater;

    /**
     * When true, adapter position 0 is the camera tile and every file sits one position after its
     * list index.
     */
    public final boolean showCamera;
    public final int columnCount;
    public final Widget widget;

    /**
     * May be null until setAlbumFiles is called; getItemCount then counts only the camera tile,
     * but any view-type or bind lookup needs a non-null list.
     */
    public List<AlbumFile> albumFiles;

    /**
     * cameraListener and mediaClickListener are handed to holders when they are created, so
     * replacing either later only reaches holders created afterwards; previewListener is read from
     * this field on each media click.
     */
    public OnItemClickListener cameraListener;
    public OnItemClickListener mediaClickListener;
    public OnPositionChangedListener previewListener;

    /**
     * The inflater is taken from the given context once and reused for every holder this adapter
     * creates.
     */
    public AlbumAdapter(Context context, boolean showCamera, int columnCount, Widget widget) {
        this.inflater = LayoutInflater.from(context);

        this.showCamera = showCamera;
        this.columnCount = columnCount;
        this.widget = widget;
    }

    @Override public int getItemViewType(int position) {
        // Example with showCamera true: position 0 gives TYPE_CAMERA, and position 3 is shifted to
        // list index 2 before that file's getIndex value is read.
        if (position == 0 && showCamera) {
            return TYPE_CAMERA;
        } else {
            if (showCamera) position -= 1;

            int viewType;
            AlbumFile albumFile = albumFiles.get(position);
            // File type 2 is shown as video, 3 as gif, anything else as image.
            switch (albumFile.getIndex()) {
                case 2: {
                    viewType = TYPE_VIDEO;
                    break;
                }
                default: {
                    viewType = TYPE_IMAGE;
                    break;
                }
                case 3: {
                    viewType = TYPE_GIF;
                    break;
                }
            }
            return viewType;
        }
    }

    /**
     * Each media holder receives the camera flag as its showCheckBox value, which it uses as the
     * position offset when it reports clicks.
     */
    @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case TYPE_VIDEO: {
                return new VideoViewHolder(inflater.inflate(LayoutRes.album_item_content_video, parent, false), showCamera, mediaClickListener, widget, previewListener);
            }
            case TYPE_IMAGE: {
                return new ImageViewHolder(inflater.inflate(LayoutRes.album_item_content_image, parent, false), showCamera, mediaClickListener, widget, previewListener);
            }
            case TYPE_CAMERA: {
                return new ButtonViewHolder(inflater.inflate(LayoutRes.album_item_content_button, parent, false), cameraListener);
            }
            case TYPE_GIF: {
                return new GifViewHolder(inflater.inflate(LayoutRes.album_item_content_gif, parent, false), showCamera, mediaClickListener, widget, previewListener);
            }
            default: {
                // Reached only for a code that getItemViewType never returns.
                throw new AssertionError("This should not be the case.");
            }
        }
    }

    @SuppressWarnings("ConstantConditions")
    @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The type is recomputed from position; for the image, video and gif types
        // onCreateViewHolder always builds a MediaViewHolder, which is what makes the cast below
        // valid.
        switch (getItemViewType(position)) {
            case TYPE_CAMERA: {
                // The camera tile needs no binding; its click handling is set up in
                // ButtonViewHolder's constructor.
                break;
            }
            case TYPE_IMAGE:
            case TYPE_VIDEO:
            case TYPE_GIF: {
                MediaViewHolder mediaHolder = (MediaViewHolder) holder;
                final int offset = showCamera ? 1 : 0;
                // The index comes from getAdapterPosition, minus one when the camera tile is
                // shown; for example, adapter position 5 with the camera shown maps to albumFiles
                // index 4.
                final int albumIndex = holder.getAdapterPosition() - offset;
                mediaHolder.bindData(albumFiles.get(albumIndex));
                // A badge with the getFileType value is shown only when isVideo is true and
                // getFileType is positive; every other file has its badge hidden, which also
                // clears a badge left on a recycled holder.
                if (albumFiles.get(albumIndex).isVideo() && albumFiles.get(albumIndex).getFileType() > 0) {
                    mediaHolder.showNumber(albumFiles.get(albumIndex).getFileType());
                } else {
                    mediaHolder.hideSelected();
                }

                // Setting this listener replaces the one the holder set on itemView in its
                // constructor, so taps on the tile go to previewListener with the bound position
                // and index, while taps on layerView still reach the holder's onClick.
                mediaHolder.itemView.setOnClickListener(view -> {
                    onMediaItemClick(position, albumIndex, view);
                });
                break;
            }
            default: {
                throw new AssertionError("This should not be the case.");
            }
        }
    }

    /**
     * Forwards both the raw adapter position and the list index; previewListener must be set
     * before any media tile is tapped.
     */
    public final void onMediaItemClick(int position, int albumIndex, View view) {
        previewListener.onPositionChanged(position, albumIndex);
    }

    public void setCameraListener(OnItemClickListener cameraListener) {
        this.cameraListener = cameraListener;
    }

    /**
     * Stores the given list as is; a notify call is needed afterwards for the grid to show the
     * change.
     */
    public void setAlbumFiles(List<AlbumFile> albumFileList) {
        this.albumFiles = albumFileList;
    }

    public void setPreviewListener(OnPositionChangedListener previewListener) {
        this.previewListener = previewListener;
    }

    public void setMediaClickListener(OnItemClickListener mediaClickListener) {
        this.mediaClickListener = mediaClickListener;
    }

    @Override public int getItemCount() {
        // One for the camera tile plus the list size, so 10 files with the camera shown give 11
        // items, and a null list gives 1 or 0.
        int itemCount = showCamera ? 1 : 0;
        if (albumFiles != null) itemCount += albumFiles.size();
        return itemCount;
    }

    /**
     * Common contract for the three media holders, so that onBindViewHolder can bind any of them
     * through a single cast.
     */
    public abstract static class MediaViewHolder extends RecyclerView.ViewHolder {

        public MediaViewHolder(View itemView) {
            super(itemView);
        }

        public abstract void hideSelected();

        public abstract void bindData(AlbumFile albumFile);

        /**
         * Shows the badge with the given number; onBindViewHolder passes the file's getFileType
         * value here.
         */
        public abstract void showNumber(int position);
    }

    /**
     * Camera tile holder; it registers itself as the tile's click listener, reports every click
     * with position 0, and ignores clicks when no listener was given.
     */
    public static class ButtonViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public final OnItemClickListener clickListener;

        public ButtonViewHolder(View itemView, OnItemClickListener clickListener) {
            super(itemView);
            this.clickListener = clickListener;
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (clickListener != null && v == itemView)
                clickListener.onItemClick(v, 0);
        }
    }

    /**
     * Video tile: loads a thumbnail through ImageLoader from the file's getKey value, shows a
     * duration formatted from getBucketId, and shows layerView only when isGif is true.
     */
    public static class VideoViewHolder extends MediaViewHolder implements View.OnClickListener {

        public final boolean showCheckBox;

        public final OnItemClickListener itemClickListener;
        public final OnPositionChangedListener previewClickListener;

        public ImageView imageView;
        public TextView durationView;
        public FrameLayout layerView;
        public RelativeLayout selectedView;
        public TextView numberView;

        public VideoViewHolder(View itemView, boolean showCheckBox, OnItemClickListener itemClickListener, Widget widget, OnPositionChangedListener previewClickListener) {
            super(itemView);
            this.showCheckBox = showCheckBox;
            this.itemClickListener = itemClickListener;
            this.previewClickListener = previewClickListener;
            imageView = itemView.findViewById(ViewIds.iv_album_content_image);
            durationView = itemView.findViewById(ViewIds.tv_duration);
            layerView = itemView.findViewById(ViewIds.layout_layer);
            selectedView = itemView.findViewById(ViewIds.rlSelectedView);
            numberView = itemView.findViewById(ViewIds.tv);

            // The selection frame's background must be a GradientDrawable for this cast; it gets a
            // 4 pixel stroke in the toolbar color, and the badge takes the toolbar color as fill
            // and the title color as text.
            final GradientDrawable drawable = (GradientDrawable) selectedView.getBackground();
            drawable.setStroke(4, widget.getToolBarColor());
            numberView.setBackgroundColor(widget.getToolBarColor());
            numberView.setTextColor(widget.getTitleColor());

            itemView.setOnClickListener(this);
            layerView.setOnClickListener(this);
        }

        @Override public void hideSelected() {
            selectedView.setVisibility(View.GONE);
        }

        @Override public void bindData(AlbumFile albumFile) {
            ImageLoader.getInstance().getEngine().loadImageFromUrl(imageView, albumFile.getKey());
            durationView.setText(DrawableTintHelper.formatDuration(albumFile.getBucketId()));

            boolean showLayer = albumFile.isGif();
            layerView.setVisibility(showLayer ? View.VISIBLE : View.GONE);
        }

        @Override public void showNumber(int position) {
            selectedView.setVisibility(View.VISIBLE);
            // Joining with an empty string passes text rather than an int, which TextView.setText
            // would treat as a string resource id.
            numberView.setText("" + position);
        }

        @Override
        public void onClick(View v) {
            if (v == itemView) {
                // Reported positions leave out the camera tile, so adapter position 4 with the
                // camera shown is reported as 3; this branch only runs while no later listener has
                // replaced this one on itemView, and onBindViewHolder sets its own.
                final int offset = showCheckBox ? 1 : 0;
                itemClickListener.onItemClick(v, getAdapterPosition() - offset);
            } else if (v == layerView) {
                if (itemClickListener != null) {
                    final int offset = showCheckBox ? 1 : 0;
                    itemClickListener.onItemClick(v, getAdapterPosition() - offset);
                }
            }
        }
    }

    /**
     * Image tile: wired the same way as the video holder but without a duration, and its thumbnail
     * is loaded from getDisplayName rather than getKey.
     */
    public static class ImageViewHolder extends MediaViewHolder implements View.OnClickListener {

        public final boolean showCheckBox;

        public final OnItemClickListener itemClickListener;
        public final OnPositionChangedListener previewClickListener;

        public ImageView imageView;
        public FrameLayout layerView;
        public RelativeLayout selectedView;
        public TextView numberView;

        public ImageViewHolder(View itemView, boolean showCheckBox, OnItemClickListener itemClickListener, Widget widget, OnPositionChangedListener previewClickListener) {
            super(itemView);
            this.showCheckBox = showCheckBox;
            this.itemClickListener = itemClickListener;
            this.previewClickListener = previewClickListener;
            imageView = itemView.findViewById(ViewIds.iv_album_content_image);
            layerView = itemView.findViewById(ViewIds.layout_layer);
            selectedView = itemView.findViewById(ViewIds.rlSelectedView);
            numberView = itemView.findViewById(ViewIds.tv);

            final GradientDrawable drawable = (GradientDrawable) selectedView.getBackground();
            drawable.setStroke(4, widget.getToolBarColor());
            numberView.setBackgroundColor(widget.getToolBarColor());
            numberView.setTextColor(widget.getTitleColor());

            itemView.setOnClickListener(this);
            layerView.setOnClickListener(this);
        }

        @Override public void hideSelected() {
            selectedView.setVisibility(View.GONE);
        }

        @Override public void bindData(AlbumFile albumFile) {
            ImageLoader.getInstance().getEngine().loadImageFromUrl(imageView, albumFile.getDisplayName());

            boolean showLayer = albumFile.isGif();
            layerView.setVisibility(showLayer ? View.VISIBLE : View.GONE);
        }

        @Override public void showNumber(int position) {
            selectedView.setVisibility(View.VISIBLE);
            numberView.setText("" + position);
        }

        @Override
        public void onClick(View v) {
            if (v == itemView) {
                final int offset = showCheckBox ? 1 : 0;
                itemClickListener.onItemClick(v, getAdapterPosition() - offset);
            } else if (v == layerView) {
                final int offset = showCheckBox ? 1 : 0;
                itemClickListener.onItemClick(v, getAdapterPosition() - offset);
            }
        }
    }

    /**
     * Gif tile: binds and handles clicks the same way as ImageViewHolder, on the gif layout
     * inflated in onCreateViewHolder.
     */
    public static class GifViewHolder extends MediaViewHolder implements View.OnClickListener {

        public final boolean showCheckBox;

        public final OnItemClickListener itemClickListener;
        public final OnPositionChangedListener previewClickListener;

        public ImageView imageView;
        public FrameLayout layerView;
        public RelativeLayout selectedView;
        public TextView numberView;

        public GifViewHolder(View itemView, boolean showCheckBox, OnItemClickListener itemClickListener, Widget widget, OnPositionChangedListener previewClickListener) {
            super(itemView);
            this.showCheckBox = showCheckBox;
            this.itemClickListener = itemClickListener;
            this.previewClickListener = previewClickListener;
            imageView = itemView.findViewById(ViewIds.iv_album_content_image);
            layerView = itemView.findViewById(ViewIds.layout_layer);
            selectedView = itemView.findViewById(ViewIds.rlSelectedView);
            numberView = itemView.findViewById(ViewIds.tv);

            final GradientDrawable drawable = (GradientDrawable) selectedView.getBackground();
            drawable.setStroke(4, widget.getToolBarColor());
            numberView.setBackgroundColor(widget.getToolBarColor());
            numberView.setTextColor(widget.getTitleColor());

            itemView.setOnClickListener(this);
            layerView.setOnClickListener(this);
        }

        @Override public void hideSelected() {
            selectedView.setVisibility(View.GONE);
        }

        @Override public void bindData(AlbumFile albumFile) {
            ImageLoader.getInstance().getEngine().loadImageFromUrl(imageView, albumFile.getDisplayName());

            boolean showLayer = albumFile.isGif();
            layerView.setVisibility(showLayer ? View.VISIBLE : View.GONE);
        }

        @Override public void showNumber(int position) {
            selectedView.setVisibility(View.VISIBLE);
            numberView.setText("" + position);
        }

        @Override
        public void onClick(View v) {
            if (v == itemView) {
                final int offset = showCheckBox ? 1 : 0;
                itemClickListener.onItemClick(v, getAdapterPosition() - offset);
            } else if (v == layerView) {
                final int offset = showCheckBox ? 1 : 0;
                itemClickListener.onItemClick(v, getAdapterPosition() - offset);
            }
        }
    }
}
