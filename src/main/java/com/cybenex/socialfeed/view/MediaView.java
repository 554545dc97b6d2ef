/*
 * Shows one media item, an image, a GIF or a video thumbnail, inside a listing. bindData decides
 * which child views are visible from the MediaData URL and flags, then starts loads: still images
 * go blurred into imageView through loadImage, and URLs containing "gif" also go through
 * loadImageWithGif into gifImageView with a GIF badge. A tap anywhere on the view passes through a
 * debounced listener to the CommentActionListener given to setListener, along with the position
 * from the last bindData. clearImages cancels Glide requests and empties the views before reuse.
 */
package com.cybenex.socialfeed.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import clicks.DebouncedClickListener;

import com.bumptech.glide.Glide;
import com.cybenex.socialfeed.models.MediaData;
import com.cybenex.util.Utilities;
import com.cybenex.util.roundedimageview.RoundedImageView;

import com.bumptech.glide.load.resource.gif.GifDrawable;

import app.image.ImageLoader;

import callbacks.CommentActionListener;

import app.resources3.DrawableIds;
import app.resources3.LayoutRes;
import app.resources3.ViewIds;

import com.bumptech.glide.request.target.CustomTarget;

import com.bumptech.glide.request.transition.Transition;

public class MediaView extends RelativeLayout {
    public RoundedImageView imageView;
    public ImageView gifImageView;
    public ImageView playIcon;
    public ImageView gifPlayIcon;
    public ImageView deleteImage;
    public Activity activity;
    /**
     * Stays -1 until bindData receives non-null data.
     */
    public int position = -1;
    /**
     * Must be set before the first tap; the click handler built in initViews calls it without a
     * null check.
     */
    public CommentActionListener listener;

    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Runs before initViews. A non-Activity context leaves activity null; initViews inflates
        // through the view's own context.
        setContext(context);
        initViews();
    }

    /**
     * Only a direct Activity is kept; wrapped contexts are not unwrapped, so activity can stay
     * null.
     */
    private void setContext(Context context){
        try {
            if(context instanceof Activity) {
                activity = (Activity) context;
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads into a custom target instead of the ImageView so the result can be checked for
     * GifDrawable. For a GIF, the badge is shown and tapping it restarts the animation; the
     * animation is started and its loop count set to -1, Glide's value for looping forever.
     */
    public static void loadImageWithGif(String url, ImageView imageview, ImageView GifButton){
        CustomTarget<Drawable> target = new CustomTarget<Drawable>() {
            @Override
            public void onLoadCleared(Drawable placeholder) {
            }

            @Override
            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                // Clearing first means ImageView treats the result as a new drawable even if the
                // same instance was already set, so it is always refreshed.
                imageview.setImageDrawable(null);
                imageview.setImageDrawable(resource);

                if(resource instanceof GifDrawable) {

                    GifDrawable gifDrawable = (GifDrawable) resource ;
                    // A null badge view is allowed; the GIF still animates, just without the
                    // badge.
                    if(GifButton != null) {
                        GifButton.setImageDrawable(GifButton.getContext().getDrawable(DrawableIds.gif_icon));
                        GifButton.setVisibility(VISIBLE);
                        GifButton.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                gifDrawable.start();
                            }
                        });
                    }
                    gifDrawable.start();
                    gifDrawable.setLoopCount(-1);
                }
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                super.onLoadFailed(errorDrawable);
                // Failures are only logged; the ImageView keeps whatever it showed before.
                Utilities.logError("Image","Failed");
            }

            @Override
            public void onLoadStarted(Drawable placeholder) {
                super.onLoadStarted(placeholder);
            }
        };

        // Uses the ImageView's own context, so this static helper needs no Activity.
        ImageLoader.getInstance().loadWithTarget(imageview.getContext(), url, target, true);
    }

    /**
     * Returns -1 for a view that has never been bound with data.
     */
    public static int getPosition(MediaView mediaView){
        return mediaView.position;
    }

    /**
     * Only imageView, playIcon and gifPlayIcon are cleared; gifImageView and deleteImage are left
     * as they are.
     */
    public void clearImages(){
        if(imageView != null){
            Glide.with(imageView.getContext()).clear(imageView);
            imageView.setImageDrawable(null);
            imageView.setImageBitmap(null);
        }

        if(playIcon != null){
            Glide.with(playIcon.getContext()).clear(playIcon);
            playIcon.setImageDrawable(null);
            playIcon.setImageBitmap(null);
        }

        if(gifPlayIcon != null){
            Glide.with(gifPlayIcon.getContext()).clear(gifPlayIcon);
            gifPlayIcon.setImageDrawable(null);
            gifPlayIcon.setImageBitmap(null);
        }
    }

    /**
     * Declared final, so the call from the constructor cannot reach a subclass override.
     */
    public final void initViews() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(LayoutRes.view_media, this);
        imageView = view.findViewById(ViewIds.mImageView);
        gifImageView = view.findViewById(ViewIds.mImageViewGif);
        playIcon = view.findViewById(ViewIds.ivPlay);
        gifPlayIcon = view.findViewById(ViewIds.imgGifPlay);
        deleteImage = view.findViewById(ViewIds.ivDelete);
        setOnClickListener(new DebouncedClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The view passed on is this MediaView itself, with the fixed type "isListing" and
                // zero row and data indexes.
                listener.onMediaClick(position, view, "isListing", 0, 0);
            }
        }));
    }

    /**
     * Passes the activity found by setContext to the loader; any exception is printed and
     * swallowed, leaving imageView unchanged.
     */
    public final void loadImage(String url){
        try {
            ImageLoader.getInstance().loadBlurred(activity, url, imageView);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * A null mediaData leaves the view exactly as it was. The four image views are hidden first,
     * then re-shown according to the URL and type.
     */
    public void bindData(MediaData mediaData, int position){
        if(mediaData != null) {
            this.position = position;
            imageView.setVisibility(View.GONE);
            gifImageView.setVisibility(View.GONE);
            gifPlayIcon.setVisibility(View.GONE);
            deleteImage.setVisibility(View.GONE);

            if(mediaData.getImageUrl() != null) {
                // Matches "gif" anywhere in the URL, not only the extension, so any URL containing
                // those letters takes the GIF path.
                if (mediaData.getImageUrl().contains("gif")) {
                    gifImageView.setVisibility(View.VISIBLE);
                    if (mediaData.getImageUrl() != null) {
                        String imagePath = "";
                        if(!mediaData.getImageUrl().contains("http") && !mediaData.getImageUrl().contains("https")) imagePath= "file:///" + mediaData.getImageUrl();
                        else {
                            deleteImage.setVisibility(View.GONE);
                            imagePath = mediaData.getImageUrl();
                        }
                         loadImageWithGif(imagePath, gifImageView, gifPlayIcon);
                    }
                }
            }

            // Any non-null URL, a GIF included, also loads a blurred still into imageView, so a
            // GIF shows both imageView and gifImageView. The two else-if branches run only when
            // the URL is null: the type 0 branch then only makes imageView visible, and the video
            // branch loads the thumbnail.
            if (mediaData.getImageUrl() != null) {
                imageView.setVisibility(View.VISIBLE);
                String imagePath = "";
                if(!mediaData.getImageUrl().contains("http") && !mediaData.getImageUrl().contains("https")) imagePath= "file:///" + mediaData.getImageUrl();
                else imagePath = mediaData.getImageUrl();
                loadImage(imagePath);
            } else if (mediaData.getType() == 0) {
                imageView.setVisibility(View.VISIBLE);
                if (mediaData.getImageUrl() != null) {
                    String imagePath = "";
                    if(!mediaData.getImageUrl().contains("http") && !mediaData.getImageUrl().contains("https")) imagePath= "file:///" + mediaData.getImageUrl();
                    else imagePath = mediaData.getImageUrl();
                    loadImage(imagePath);
                }
            }  else if(mediaData.isVideoVisible()) {
                imageView.setVisibility(View.VISIBLE);
                if(mediaData.getThumbnailUrl() != null) {
                    String imagePath = "";
                    if(!mediaData.getThumbnailUrl().contains("http") && !mediaData.getThumbnailUrl().contains("https")) imagePath= "file:///" + mediaData.getThumbnailUrl();
                    else imagePath = mediaData.getThumbnailUrl();

                    loadImage(imagePath);
                }
            }
            // The play icon follows isVideoVisible alone, whatever the URL.
            if (mediaData.isVideoVisible()) {
                playIcon.setVisibility(View.VISIBLE);
            } else {
                playIcon.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Must be called before the view can be tapped; see the listener field.
     */
    public void setListener(CommentActionListener listener) {
        this.listener = listener;
    }
}
