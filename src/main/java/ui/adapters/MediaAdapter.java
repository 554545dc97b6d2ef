/*
 * Shows a grid of media thumbnails in one of several modes. The grid is capped at five cells in
 * "isListing" and eight in "isDetail", with a "+N" overlay on the last cell when there are more
 * items. Binding picks the image source per item: URLs containing "gif" go through loadMediaImage
 * with a custom Glide target, and all others go through ImageLoader.load. Each custom target is
 * stored as a view tag, so late results for a reused view are dropped. Taps on a cell and on the
 * overlay both reach CommentActionListener.onMediaClick with the mode and source ids.
 */
package ui.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import app.image.ImageLoader;
import app.resources3.DrawableIds;
import app.resources3.LayoutRes;
import app.resources3.ViewIds;
import callbacks.CommentActionListener;
import com.cybenex.socialfeed.models.MediaData;
import com.cybenex.util.Utilities;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.load.resource.gif.GifDrawable;

import java.util.ArrayList;

public class MediaAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Context context;
    public ArrayList<MediaData> media = new ArrayList<>();
    public CommentActionListener listener;
    /**
     * Compared case-insensitively against "isListing", "isDetail", "isComments" and "isReply". It
     * must not be null, since getItemCount and binding call equalsIgnoreCase on it.
     */
    public String mode;
    public int sourceId;
    public int sourceType;

    /**
     * Keeps the passed list by reference, replacing the empty list from the field initializer.
     */
    public MediaAdapter(ArrayList<MediaData> media, Context context, CommentActionListener listener, String mode, int sourceId, int sourceType) {
        this.media = media;
        this.context = context;
        this.listener = listener;
        this.mode = mode;
        this.sourceId = sourceId;
        this.sourceType = sourceType;
    }

    public ArrayList<MediaData> getMedia() {
        return media;
    }

    @Override
    public int getItemCount() {
        // Example: 12 items give 5 rows in listing mode, 8 in detail mode and 12 in any other
        // mode.
        if (mode.equalsIgnoreCase("isListing")){
            if (media.size()>5){
                return 5;
            }
        }else if (mode.equalsIgnoreCase("isDetail")){
            if (media.size()>8){
                return 8;
            }
        }
        return media.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        MediaViewHolder holder = (MediaViewHolder) viewHolder;
        // Clearing the target tag first means a GIF load still running for this view's previous
        // item fails the tag check in loadMediaImage and cannot paint over the new item.
        holder.mediaView.setTag(ViewIds.imgMedia, null);
        if (holder.extraMedia != null) holder.extraMedia.setTag(ViewIds.imgMedia, null);
        // In "isListing" the overlay is reset before it is shown again, so a recycled holder does
        // not keep it on other positions.
        if (mode.equalsIgnoreCase("isListing")){
            holder.extraCard.setVisibility(View.GONE);
            if (media.size()>5){
                if (position==4){
                    // The count includes the covered cell: with 9 items only positions 0 to 4
                    // show, and position 4 reads "+5".
                    holder.extraText.setText("+"+(media.size()-4));
                    holder.extraCard.setVisibility(View.VISIBLE);
                }
            }
        }else if (mode.equalsIgnoreCase("isDetail")){
            holder.extraCard.setVisibility(View.GONE);
            if (media.size()>8){
                if (position==7){
                    // With 10 items, positions 0 to 7 show and position 7 reads "+3".
                    holder.extraText.setText("+"+(media.size()-7));
                    holder.extraCard.setVisibility(View.VISIBLE);
                }
            }
        }
        if (media.get(position).isVideoVisible()) {
            holder.playButton.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the button's space in the layout, unlike GONE.
            holder.playButton.setVisibility(View.INVISIBLE);
        }
        // Only the GIF badge uses isGif. Which loader runs below is chosen by a plain "gif"
        // substring test on the URL.
        if (app.helpers.ImageLoader.isGif(media.get(position).getImageUrl())){
            holder.gifPlayView.setVisibility(View.VISIBLE);
        }else {
            holder.gifPlayView.setVisibility(View.INVISIBLE);
        }
        String imageToLoad;
        if (media.get(position).getImageUrl()!=null && media.get(position).getImageUrl().contains("gif")) {
            if (media.get(position).getImageUrl()!=null) {
                // Local paths get a file scheme
                if (!media.get(position).getImageUrl().contains("http") && !media.get(position).getImageUrl().contains("https")){
                    imageToLoad ="file:///"+ media.get(position).getImageUrl();
                }else {
                    imageToLoad = media.get(position).getImageUrl();
                }
                loadMediaImage(imageToLoad, holder.mediaView,holder.gifPlayView);
                if (mode.equalsIgnoreCase("isListing")){
                    if (media.size()>5){
                        if (position==4){
                            // The overlay image gets the same source, and the badge passed along
                            // is the cell's own gifPlayView.
                            loadMediaImage(imageToLoad, holder.extraMedia,holder.gifPlayView);
                        }
                    }
                }else if (mode.equalsIgnoreCase("isDetail")){
                    if (media.size()>8){
                        if (position==7){
                            loadMediaImage(imageToLoad, holder.extraMedia,holder.gifPlayView);
                        }
                    }
                }
            }
        }
        else {
            // Listing mode uses the thumbnail when it has one. Every other mode, and listing
            // without a thumbnail, loads the full image URL.
            if (mode.equalsIgnoreCase("isListing") && !TextUtils.isEmpty(media.get(position).getThumbnailUrl()))
            imageToLoad = media.get(position).getThumbnailUrl();
            else imageToLoad = media.get(position).getImageUrl();
            //Load Media View Thumbnails
            ImageLoader.getInstance().load(holder.itemView.getContext(), imageToLoad , holder.mediaView);
            if (mode.equalsIgnoreCase("isListing")){
                if (media.size()>5){
                    if (position==4){
                        ImageLoader.getInstance().load(holder.itemView.getContext(), imageToLoad , holder.extraMedia);
                    }
                }
            }else if (mode.equalsIgnoreCase("isDetail")){
                if (media.size()>8){
                    if (position==7){
                        ImageLoader.getInstance().load(holder.itemView.getContext(), imageToLoad , holder.extraMedia);
                    }
                }
            }
        }
        // Both listeners capture the bind-time position and pass it on unchanged.
        holder.mediaView.setOnClickListener(view -> onMediaClick(position, view));
        holder.extraCard.setOnClickListener(view -> onPlayClick(position, view));
    }

    /**
     * The target is tagged onto imageView before loadRemote starts. Every callback that draws
     * first checks that the tag is still this target, and a rebind clears or replaces the tag, so
     * stale results are discarded.
     */
    private static void loadMediaImage(String imageToLoad, ImageView imageView, ImageView playBtn) {
        final CustomTarget<Drawable> target = new CustomTarget<Drawable>() {
            @Override
            public void onLoadStarted(@Nullable Drawable placeholder) {
                super.onLoadStarted(placeholder);
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                super.onLoadFailed(errorDrawable);
                if (imageView.getTag(ViewIds.imgMedia) != this) return;
                Utilities.e("CommentImage", "Failed");
                // On failure the placeholder drawable replaces the image.
                imageView.setImageDrawable(imageView.getContext().getResources().getDrawable(DrawableIds.ic_content_placeholder));
            }

            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                if (imageView.getTag(ViewIds.imgMedia) != this) return;
                imageView.setImageDrawable(resource);
                // For animated GIFs the badge switches to the GIF icon and playback starts; a loop
                // count of -1 makes Glide repeat the animation without end.
                if (resource instanceof GifDrawable) {
                    GifDrawable gifDrawable = (GifDrawable) resource;
                    if (playBtn != null){
                        playBtn.setImageDrawable(playBtn.getContext().getDrawable(DrawableIds.gif_icon));
                    }
                    gifDrawable.start();
                    gifDrawable.setLoopCount(-1);
                }
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
            }
        };
        imageView.setTag(ViewIds.imgMedia, target);
        ImageLoader.getInstance().loadRemote(imageView.getContext(), imageToLoad, target, true);
    }


    private void onMediaClick(int position, View view) {
        try {
            listener.onMediaClick(position, view, mode, sourceId, sourceType);
        } catch (Exception e) {
            Utilities.Log(e);
        }

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int position) {
        View messageView = LayoutInflater.from(viewGroup.getContext()).inflate(LayoutRes.content_media_square_item, viewGroup, false);
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) messageView.getLayoutParams();
        // Four columns by default; listing, comments and reply modes use five, and detail mode
        // stays at four.
        int numberOfColumns = 4;
        if (mode.equalsIgnoreCase("isListing") || mode.equalsIgnoreCase("isComments") || mode.equalsIgnoreCase("isReply"))
            numberOfColumns = 5;
        // Example: a 1000 px parent in listing mode with 4 px side margins gives 1000 / 5 - 4 - 4
        // = 192 px per cell.
        layoutParams.width = viewGroup.getWidth() / numberOfColumns - layoutParams.leftMargin - layoutParams.rightMargin;
        messageView.setLayoutParams(layoutParams);
        return new MediaViewHolder(messageView);
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        // Clearing the drawable stops a reused cell from briefly showing its previous image. The
        // overlay image view is not cleared here.
        try {
            if (holder instanceof MediaViewHolder) {
                MediaViewHolder viewHolder = (MediaViewHolder) holder;
                if (viewHolder.mediaView != null) {
                    viewHolder.mediaView.setImageDrawable(null);
                    viewHolder.mediaView.setImageBitmap(null);
                }
            }

        } catch (Exception e) {
            Utilities.Log(e);
        }
        super.onViewRecycled(holder);
    }

    /**
     * All six views come from the content_media_square_item layout. Binding null-checks extraMedia
     * only where it resets its tag, and uses the others directly.
     */
    public class MediaViewHolder extends RecyclerView.ViewHolder {
        public ImageView mediaView;
        public ImageView gifPlayView;
        public ImageView playButton;
        public CardView extraCard;
        public TextView extraText;
        public ImageView extraMedia;

        public MediaViewHolder(View itemView) {
            super(itemView);
            mediaView = itemView.findViewById(ViewIds.imgMedia);
            playButton = itemView.findViewById(ViewIds.imgPlayBtn);
            gifPlayView = itemView.findViewById(ViewIds.imgGifPlay);
            extraCard = itemView.findViewById(ViewIds.cd_extra);
            extraText = itemView.findViewById(ViewIds.tv_extra);
            extraMedia = itemView.findViewById(ViewIds.iv_extra_Media);
        }
    }

    /**
     * Makes the same call as onMediaClick, so an overlay tap is reported as a tap on that cell's
     * position.
     */
    public final void onPlayClick(int position, View view) {
        try {
            listener.onMediaClick(position, view, mode, sourceId, sourceType);
        } catch (Exception e) {
            Utilities.Log(e);
        }
    }
}
