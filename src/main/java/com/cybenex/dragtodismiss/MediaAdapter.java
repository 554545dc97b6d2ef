/*
 * Shows a list of MediaData items as thumbnails in a RecyclerView and reports edit and remove taps
 * to one OnMediaActionListener. onCreateViewHolder inflates a row, and onBindViewHolder hands the
 * item to MediaViewHolder.bind and wires both clicks to the bound position. bind turns a bare
 * local path into a file URI and picks which overlay icon to show. It hides the remove button when
 * readOnly is set, then loads the thumbnail: GIFs go through the static Glide target path so they
 * animate, and everything else goes through the shared ImageLoader.
 */
package com.cybenex.dragtodismiss;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import com.cybenex.util.Utilities;

import app.image.ImageLoader;
import app.resources3.DrawableIds;
import app.resources3.LayoutRes;
import app.resources3.ViewIds;

import java.util.List;

public class MediaAdapter extends RecyclerView.Adapter<MediaAdapter.MediaViewHolder> {

    /**
     * onEdit receives the item at the tapped position together with that position; onRemove
     * receives only the position.
     */
    public interface OnMediaActionListener {
        void onEdit(MediaData object, int position);

        void onRemove(int position);
    }

    public Activity activity;
    public LayoutInflater inflater;
    public List<MediaData> items;
    public OnMediaActionListener listener;
    /**
     * When true, bind hides each row's remove button; the whole row still gets its edit click
     * listener either way.
     */
    public boolean readOnly;

    public MediaAdapter(Activity activity, List<MediaData> items, boolean readOnly) {
        this.activity = activity;
        this.inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.items = items;
        this.readOnly = readOnly;
    }

    @NonNull
    @Override
    public MediaViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(LayoutRes.item_media_list, parent, false);
        return new MediaViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MediaViewHolder holder, int position) {
        holder.bind(items.get(position));
        // Both lambdas capture the position from this bind call, and the edit handler reads items
        // again at that index when tapped.
        holder.itemView.setOnClickListener(view -> this.onEditClick(position, view));
        holder.removeButton.setOnClickListener(view -> this.onRemoveClick(position, view));
    }

    /**
     * Passes the item currently stored at the position, plus the position, to the listener given
     * through setListener.
     */
    private void onEditClick(int position, View view) {
        listener.onEdit(items.get(position), position);
    }

    private void onRemoveClick(int position, View view) {
        listener.onRemove(position);
    }

    public void setListener(OnMediaActionListener onEditingMedia) {
        this.listener = onEditingMedia;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    // Each position gets its own view type.
    @Override
    public int getItemViewType(int position) {
        return position;
    }


    /**
     * Non-static so bind can read the adapter's readOnly flag and activity.
     */
    public class MediaViewHolder extends RecyclerView.ViewHolder {

        public final ImageView thumbnail;
        /**
         * playButton marks video items and gifPlayButton marks GIFs; bind shows at most one of the
         * two.
         */
        public final ImageView playButton, gifPlayButton;
        public ImageView removeButton, editButton;

        public MediaViewHolder(View itemView) {
            super(itemView);
            this.thumbnail = itemView.findViewById(ViewIds.mImageView);
            this.playButton = itemView.findViewById(ViewIds.ivPlay);
            gifPlayButton = itemView.findViewById(ViewIds.imgGifPlay);
            this.removeButton = itemView.findViewById(ViewIds.ivRemove);
            this.editButton = itemView.findViewById(ViewIds.ivEdit);
        }

        /**
         * With a null mediaUrl nothing below runs, so the row's views keep whatever state they
         * already had.
         */
        public void bind(MediaData object) {
            if (object.getMediaUrl() != null) {
                String url = object.getMediaUrl();
                // Local paths are turned into file URIs
                if (!object.getMediaUrl().contains("http") && !object.getMediaUrl().contains("https"))
                    url = "file:///" + object.getMediaUrl();
                // The gif check runs on the converted URL, the same check the loader uses below.
                if (app.helpers.ImageLoader.isGif(url)) {
                    // The GIF test comes first, so an item flagged as video whose URL is a GIF
                    // shows the GIF icon and hides the play icon.
                    gifPlayButton.setImageDrawable(playButton.getContext().getDrawable(DrawableIds.gif_icon));
                    gifPlayButton.setVisibility(View.VISIBLE);
                    playButton.setVisibility(View.GONE);
                } else if (object.isVideo()) {
                    playButton.setImageDrawable(playButton.getContext().getDrawable(DrawableIds.content_play));
                    playButton.setVisibility(View.VISIBLE);
                    gifPlayButton.setVisibility(View.GONE);
                } else {
                    playButton.setVisibility(View.GONE);
                    gifPlayButton.setVisibility(View.GONE);
                }
                if (readOnly) {
                    removeButton.setVisibility(View.GONE);
                } else {
                    removeButton.setVisibility(View.VISIBLE);
                }

                // The gif check here runs on the converted URL, matching the icon choice above.
                if (app.helpers.ImageLoader.isGif(url)) {
                    // GIFs go through loadImage so the drawable can be started and the GIF icon
                    // can restart it; other media use the shared loader's plain load into the
                    // thumbnail.
                    loadImage(url, thumbnail, gifPlayButton);
                } else {
                    ImageLoader.getInstance().load(activity, url, thumbnail);
                }
            }
        }
    }

    /**
     * gifPlayButton may be null, in which case only the image is set and the animation started.
     */
    public static void loadImage(String imageUrl, ImageView view,ImageView gifPlayButton) {
        loadImageWithGif(imageUrl, view, gifPlayButton);
    }

    /**
     * Builds a Glide CustomTarget tied to the given views and hands it to the shared ImageLoader,
     * so the views change only through these callbacks.
     */
    private static void loadImageWithGif(final String imageUrl, final ImageView imageView,ImageView gifPlayButton) {
        CustomTarget<Drawable> target = new CustomTarget<Drawable>() {

            @Override
            public void onResourceReady(@NonNull Drawable resource, Transition<? super Drawable> transition) {
                imageView.setImageDrawable(null);
                imageView.setImageDrawable(resource);
                if (resource instanceof GifDrawable) {
                    final GifDrawable gifDrawable = (GifDrawable) resource;
                    if(gifPlayButton!=null){
                        gifPlayButton.setImageDrawable(gifPlayButton.getContext().getDrawable(DrawableIds.gif_icon));
                        gifPlayButton.setVisibility(View.VISIBLE);
                        // Tapping the icon calls start on this same drawable, which resumes
                        // playback if the animation has stopped.
                        gifPlayButton.setOnClickListener(v -> startGifAnimation(gifDrawable,v));
                    }

                    gifDrawable.start();
                    // A loop count of -1 is Glide's GifDrawable.LOOP_FOREVER, so the animation
                    // repeats without end.
                    gifDrawable.setLoopCount(-1);
                }
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                super.onLoadFailed(errorDrawable);
                // Logs a fixed tag and the failing URL, then shows the content placeholder in
                // place of the image.
                Utilities.LogError("ChatImage", "Failed");
                Utilities.LogError("LeftChatImageUrl", imageUrl);
                imageView.setImageDrawable(imageView.getContext().getResources().getDrawable(DrawableIds.ic_content_placeholder));
            }

            @Override
            public void onLoadStarted(Drawable placeholder) {
                super.onLoadStarted(placeholder);
            }

            @Override
            public void onLoadCleared(Drawable placeholder) {
                // Glide calls this when the request is cleared; the view switches to Glide's
                // placeholder, which may be null, so it stops drawing the released resource.
                imageView.setImageDrawable(placeholder);
            }
        };

        ImageLoader.getInstance().loadWithTarget(imageView.getContext(), imageUrl, target, true);
    }

    private static void startGifAnimation(GifDrawable gifDrawable, View view) {
        gifDrawable.start();
    }

}
