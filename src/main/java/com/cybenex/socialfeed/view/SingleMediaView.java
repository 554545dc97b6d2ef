/*
 * Shows one feed media item (image, animated GIF or video thumbnail) as a rounded card. The
 * constructor finds the host Activity and styles the card. buildLayout then creates the child
 * views, and it must run before bindMedia, which dereferences those children. bindMedia decides
 * the GIF path, the load URL and the play-icon state. loadBitmap later loads the stored url into
 * mainImage. Taps on the card and on the remove button both go to the listener set through
 * setListener, tagged with the bound position and an action string.
 */
package com.cybenex.socialfeed.view;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import com.bumptech.glide.Glide;

import callbacks.CommentActionListener;
import listeners.MediaViewHost;

import com.cybenex.socialfeed.models.MediaData;
import com.cybenex.util.Utilities;
import com.cybenex.util.roundedimageview.FeedSingleImageView;

import com.bumptech.glide.request.target.CustomTarget;

import com.bumptech.glide.request.transition.Transition;

import com.bumptech.glide.load.resource.gif.GifDrawable;

import androidx.core.content.ContextCompat;

import app.image.ImageLoader;

import app.resources3.ColorIds;
import app.resources3.DrawableIds;

/**
 * Acts as the MediaViewHost passed into FeedSingleImageView, so that view can call back into
 * loadBitmap.
 */
public class SingleMediaView extends CardView implements MediaViewHost {

    public FeedSingleImageView mainImage;

    public ImageView playIcon, gifIcon, removeButton, animatedImage;
    public String url;
    public RelativeLayout container;
    public Activity activity;
    public CommentActionListener listener;
    /**
     * Stays -1 until bindMedia stores the adapter position; every listener callback from this view
     * reports this value.
     */
    public int position = -1;

    /**
     * The Activity lookup runs first because buildLayout later creates every child view with the
     * activity field as its context.
     */
    public SingleMediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setContext(context);
        setupCard();
    }

    private void setupCard() {
        setUseCompatPadding(false);
        setRadius(Utilities.dpToPx(6, getResources()));
        setElevation(0f);
        setCardBackgroundColor(ContextCompat.getColor(getContext(), ColorIds.view_divider_color));
        // Card taps report the "isListing" action. listener must already be set through
        // setListener when the user taps, because it is dereferenced without a check.
        setOnClickListener(view -> listener.onMediaClick(position, view,"isListing",0,0));
    }

    /**
     * Loads url into target. If the result is an GifDrawable, it starts it, and tapping
     * gifIcon starts it again. A failed load shows the content placeholder instead.
     */
    private void loadImageWithGif(String url, ImageView target, ImageView gifIcon) {
        // Requests a Drawable rather than a Bitmap so Glide can return a GifDrawable for animated
        // sources; static images arrive as plain drawables.
        CustomTarget<Drawable> iv = new CustomTarget<Drawable>() {
            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                super.onLoadFailed(errorDrawable);
                Utilities.e("ChatImage", "Failed");
                Utilities.e("LeftChatImageUrl", url);
                // On failure the content placeholder replaces whatever the target showed, so a
                // recycled card does not keep a previous item's image.
                target.setImageDrawable(target.getContext().getResources().getDrawable(DrawableIds.ic_content_placeholder));
            }

            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                target.setImageDrawable(resource);
                // Only animated results get the GIF badge and its tap handler; the handler
                // restarts the same drawable instance that was loaded.
                if (resource instanceof GifDrawable) {
                    final GifDrawable gifDrawable = (GifDrawable) resource;
                    if (gifIcon != null) {
                        gifIcon.setImageDrawable(gifIcon.getContext().getDrawable(DrawableIds.gif_icon));
                        gifIcon.setOnClickListener(view -> gifDrawable.start());
                    }
                    gifDrawable.start();
                    // A loop count of -1 makes the GIF repeat indefinitely instead of stopping
                    // after its intrinsic count.
                    gifDrawable.setLoopCount(-1);
                }
            }

            @Override
            public void onLoadStarted(@Nullable Drawable placeholder) {
                super.onLoadStarted(placeholder);
            }
        };
        // The load is asynchronous; target is filled later by the callbacks above, on whatever
        // thread Glide delivers to.
        ImageLoader.getInstance().loadWithTarget(target.getContext(), url, iv, true);
        try {
            Handler handler = new Handler();
            // The badge is placed after 500 ms, by which point target normally has a measured
            // height to position against. This runs whether or not the result turns out to be a
            // GIF.
            handler.postDelayed(() -> {
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(80, 80);
                // The top margin puts the 80 px badge near the bottom edge of the image: for a
                // target 600 px high the top margin is 510 px, with 10 px right inset.
                layoutParams.setMargins(0, target.getHeight() - 90, 10, 0);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_END, RelativeLayout.TRUE);
                gifIcon.setLayoutParams(layoutParams);
                gifIcon.setVisibility(VISIBLE);
            }, 500);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * activity is set only when the view is inflated with a context that is or wraps an Activity. Otherwise it stays
     * null, and buildLayout passes it to every view it creates.
     */
    private void setContext(Context context) {
        try {
            // Strips wrapper contexts layer by layer until an Activity or a non-wrapper context is
            // reached, so inflating through a themed wrapper still finds the Activity.
            while (context instanceof ContextWrapper && !(context instanceof Activity)) {
                context = ((ContextWrapper) context).getBaseContext();
            }
            if (context instanceof Activity) {
                activity = (Activity) context;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void loadBitmap() {
        CustomTarget<Bitmap> imageTargetBitmap = new CustomTarget<Bitmap>() {
            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                super.onLoadFailed(errorDrawable);
                mainImage.setVisibility(GONE);
            }

            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                if (resource != null) {
                    try {
                        mainImage.setImageBitmap(resource);
                    } catch (Exception e) {
                        try {
                            mainImage.setImageBitmap(resource);
                        } catch (Exception retryException) {
                            Utilities.Log(retryException);
                        }
                    }
                }
            }

            @Override
            public void onLoadStarted(@Nullable Drawable placeholder) {
                super.onLoadStarted(placeholder);
            }
        };
        try {
            // Loads the current url blurred into mainImage, using activity as the Glide context;
            // any exception is only printed.
            ImageLoader.getInstance().loadBlurred(activity, this.url, mainImage);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the view tree inner card, then container, then mainImage, animatedImage,
     * removeButton, playIcon and gifIcon, sized to the pixel dimensions passed in. It has to be
     * called once before bindMedia or recycleImages can reach the children.
     */
    public void buildLayout(int mainImageWidth, int mainImageHeight) {
        try {
            CardView mainCardView = new CardView(activity);
            MarginLayoutParams p = new LayoutParams(MarginLayoutParams.MATCH_PARENT, MarginLayoutParams.MATCH_PARENT);
            // A 1 dp inset on every side lets the outer card's background show as a thin border
            // around the inner card.
            p.setMargins(Utilities.dpToPx(1, getResources()), Utilities.dpToPx(1, getResources()), Utilities.dpToPx(1, getResources()), Utilities.dpToPx(1, getResources()));
            mainCardView.setLayoutParams(p);
            mainCardView.setUseCompatPadding(false);
            mainCardView.setRadius(Utilities.dpToPx(6, getResources()));
            mainCardView.setElevation(0f);
            addView(mainCardView);

            container = new RelativeLayout(activity);
            LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            container.setLayoutParams(layoutParams);
            container.setBackgroundColor(ContextCompat.getColor(getContext(), ColorIds.divider_color));

            mainCardView.addView(container);

            // The image view receives this card as its host plus the target size, so it can
            // trigger loadBitmap itself.
            mainImage = new FeedSingleImageView(activity, this, mainImageWidth, mainImageHeight);
            mainImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
            RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(mainImageWidth, mainImageHeight);
            imageParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            mainImage.setLayoutParams(imageParams);

            playIcon = new ImageView(activity);
            gifIcon = new ImageView(activity);
            animatedImage = new ImageView(activity);
            removeButton = new ImageView(activity);
            // animatedImage reuses the very same params object as mainImage, so both share the
            // centred size and overlap exactly.
            animatedImage.setLayoutParams(mainImage.getLayoutParams());
            animatedImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
            animatedImage.setVisibility(GONE);
            // A 150 by 150 px play icon is centred over the image.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(150, 150);
            params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

            RelativeLayout.LayoutParams removeButtonParams = new RelativeLayout.LayoutParams(40, 40);
            removeButtonParams.setMargins(0, 10, 10, 0);
            removeButtonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            removeButton.setLayoutParams(removeButtonParams);

            removeButton.setImageResource(DrawableIds.ic_remove);
            removeButton.setClickable(true);
            removeButton.setVisibility(GONE);
            // The remove button reports the "isDeleting" action with the same position, but it
            // starts hidden and bindMedia keeps it hidden.
            removeButton.setOnClickListener(view -> listener.onMediaClick(position, view,"isDeleting",0,0));
            playIcon.setLayoutParams(params);
            playIcon.setImageResource(DrawableIds.content_play);
            playIcon.setVisibility(VISIBLE);
            // Children are added in drawing order, so the GIF layer, remove button, play icon and
            // GIF badge all draw above the static image.
            container.addView(mainImage);
            container.addView(animatedImage);
            container.addView(removeButton);
            container.addView(playIcon);
            gifIcon.setVisibility(GONE);
            container.addView(gifIcon);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Releases Glide requests and drawables for reuse, and paints mainImage with the divider
     * colour so an empty slot shows a neutral block.
     */
    public void recycleImages() {
        if (mainImage != null) {
            Glide.with(mainImage.getContext()).clear(mainImage);
            mainImage.setImageDrawable(null);
            mainImage.setImageBitmap(null);
            mainImage.setBackgroundColor(getResources().getColor(ColorIds.view_divider_color));
        }
        if (playIcon != null) {
            Glide.with(playIcon.getContext()).clear(playIcon);
            playIcon.setImageDrawable(null);
            playIcon.setImageBitmap(null);
        }
    }

    /**
     * A null data leaves the view untouched. Otherwise the position is stored, the GIF layer is
     * set up or cleared, the url is chosen, and the play icon is set from the video flag.
     */
    public void bindMedia(MediaData data, int position) {
        if (data != null) {
            this.position = position;
            // Any URL containing the substring "gif" anywhere takes the animated path.
            if (data.getImageUrl() != null && data.getImageUrl().contains("gif")) {
                animatedImage.setVisibility(VISIBLE);
                removeButton.setVisibility(GONE);
                if (data.getImageUrl() != null) {
                    // Paths without an http scheme are treated as local files
                    if (!data.getImageUrl().contains("http") && !data.getImageUrl().contains("https")) {
                        this.url = "file:///" + data.getImageUrl();
                    } else {
                        removeButton.setVisibility(GONE);
                        this.url = data.getImageUrl();
                    }
                    // The GIF load starts here with the url just computed; the following block
                    // recomputes url for the static image, the same way.
                    loadImageWithGif(this.url, animatedImage, gifIcon);
                }
            } else {
                animatedImage.setImageDrawable(null);
                animatedImage.setVisibility(GONE);
                gifIcon.setVisibility(GONE);
            }
            if (data.getImageUrl() != null) {
                if (!data.getImageUrl().contains("http") && !data.getImageUrl().contains("https")) {
                    this.url = "file:///" + data.getImageUrl();
                } else {
                    this.url = data.getImageUrl();
                }
            }else
                if (data.getImageVisibility() == VISIBLE) {
                if (!TextUtils.isEmpty(data.getImageUrl())) {
                    if (!data.getImageUrl().contains("http") && !data.getImageUrl().contains("https")) {
                        this.url = "file:///" + data.getImageUrl();
                    } else {
                        this.url = data.getImageUrl();
                    }
                }
            } else if (data.isVideoVisible()) {
                // For videos the local-or-remote decision is taken from the video URL, but the
                // value stored is the thumbnail URL, so the card shows the thumbnail.
                if (data.getVideoUrl() != null) {
                    if (!data.getVideoUrl().contains("http") && !data.getVideoUrl().contains("https")) {
                        this.url = "file:///" + data.getThumbnailUrl();
                    } else {
                        this.url = data.getThumbnailUrl();
                    }
                }
            }
            // The play icon is shown only for video items and hidden for all others, so recycled
            // cards do not keep a stale icon.
            if (data.isVideoVisible()) {
                playIcon.setImageResource(DrawableIds.content_play);
                playIcon.setVisibility(VISIBLE);
            } else {
                playIcon.setVisibility(GONE);
            }
        }
    }

    public void setListener(CommentActionListener listener) {
        this.listener = listener;
    }
}
