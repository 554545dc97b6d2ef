/*
 * Supplies full-screen ViewPager pages, one per MediaData item, each of which can be dragged away.
 * instantiateItem builds a DragToDismissLayout with a play button for video items, or inflates the
 * row_image layout with a draggable image view and a close button for everything else. It then
 * normalises the item's mediaUrl into a loadable URI and loads it. Drag dismissals from either
 * kind of page go to the single OnDismissListener. The close button ends the activity with its
 * exit transition, and the play button opens VideoPlayerActivity with the item's videoUrl.
 */
package com.cybenex.dragtodismiss;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import com.cybenex.hemediapicker.Utils.VideoPlayerActivity;
import com.cybenex.util.Utilities;

import app.resources3.DrawableIds;
import app.resources3.LayoutRes;
import app.resources3.StringResources;
import app.resources3.ViewIds;

import app.image.ImageLoader;

import clicks.DebouncedClickListener;

import java.util.List;
import java.util.Locale;

public class MediaPagerAdapter extends PagerAdapter {

    public List<MediaData> items;
    public Activity activity;
    public LayoutInflater inflater;

    /**
     * Set at construction; this class reads it only in onPlayClick.
     */
    public int selectedIndex;
    /**
     * Optional: both dismissal paths check it for null, so with no listener a drag dismissal does
     * nothing here.
     */
    public OnDismissListener dismissListener;

    public void setDismissListener(OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    /**
     * Called when the user drags a page away, for video pages and image pages alike.
     */
    public interface OnDismissListener {
        void onDismiss();
    }


    public MediaPagerAdapter(Activity activity, List<MediaData> items, int selectedIndex) {
        this.selectedIndex = selectedIndex;
        this.activity = activity;
        this.items = items;
        this.inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // A page's view is the object returned from instantiateItem, so identity comparison finds it; the cast
        // assumes every page root is a RelativeLayout.
        return view == (RelativeLayout) object;
    }

    @Override
    public Object instantiateItem(ViewGroup view, int position) {

        View layout = null;

        // isVideo picks the page kind: a video page is a DragToDismissLayout created in code, and
        // an image page is inflated from row_image.
        if (items.get(position).isVideo()) {
            try {
                layout = new DragToDismissLayout(activity);
                layout.findViewById(ViewIds.imageContainer);
                ImageView imageView = layout.findViewById(ViewIds.imageView);
                ImageView playButton = layout.findViewById(ViewIds.playButton);
                // Each transition name is the transition string resource followed by the position,
                // so page 2's name is that text with "2" appended and can pair with a view of the
                // same name in a shared element transition.
                imageView.setTransitionName(activity.getResources().getString(StringResources.transition) + position);

                ((DragToDismissLayout) layout).setDragListener(() -> onDragDismiss());
                playButton.setOnClickListener(v -> onPlayClick(position, v));

                if (!TextUtils.isEmpty(items.get(position).getMediaUrl())) {
                    String url = items.get(position).getMediaUrl();
                    if (!items.get(position).getMediaUrl().contains("http") && !items.get(position).getMediaUrl().contains("https")) {
                        if (items.get(position).getMediaUrl().startsWith("content://"))
                            url = items.get(position).getMediaUrl();
                        else if (!items.get(position).getMediaUrl().startsWith("file://"))
                            url = "file:///" + items.get(position).getMediaUrl();
                        else
                            url = items.get(position).getMediaUrl();
                    }
                    // Video pages load their still image through a separate loader engine, not
                    // through app.image.ImageLoader as image pages do.
                    imageloader.ImageLoader.getInstance().getEngine().loadImage(imageView, url);
                }

            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }

        } else {
            try {
                layout = inflater.inflate(LayoutRes.row_image, view, false);

                View rowImage = layout.findViewById(ViewIds.root);

                TouchImageViewWithDrag imageView = layout.findViewById(ViewIds.imageViewOnSwipe);
                imageView.setTransitionName(activity.getResources().getString(StringResources.transition) + position);

                imageView.setUpDrag(imageView,rowImage);
                imageView.setDragListener(new TouchImageViewWithDrag.DragListener() {
                    @Override
                    public void onDragStart() {

                    }

                    @Override
                    public void onDragDismiss() {
                        if(MediaPagerAdapter.this.dismissListener!=null){
                            MediaPagerAdapter.this.dismissListener.onDismiss();
                        }
                    }
                });

                ImageView ivClose = layout.findViewById(ViewIds.ivClose);
                ivClose.setOnClickListener(new DebouncedClickListener(v -> onCloseClick(v)));


                if (!TextUtils.isEmpty(items.get(position).getMediaUrl())) {
                    String url = items.get(position).getMediaUrl();
                    if (!items.get(position).getMediaUrl().contains("http") && !items.get(position).getMediaUrl().contains("https")) {
                        if (items.get(position).getMediaUrl().startsWith("content://"))
                            url = items.get(position).getMediaUrl();
                        else if (!items.get(position).getMediaUrl().startsWith("file://"))
                            url = "file:///" + items.get(position).getMediaUrl();
                        else
                            url = items.get(position).getMediaUrl();
                    }

                    if (app.helpers.ImageLoader.isGif(url)) {
                        loadImage(url, imageView);
                    } else if (url.toLowerCase(Locale.ROOT).endsWith(".png")) {
                        ImageLoader.getInstance().loadCached(activity, url, imageView, DrawableIds.ic_content_placeholder);
                    } else {
                        ImageLoader.getInstance().loadWithPlaceholder(activity, url, imageView, DrawableIds.ic_content_placeholder);
                    }
                }

            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }
        }

        // The page must be added to the container before it is returned; the returned layout is
        // the key that isViewFromObject and destroyItem later receive.
        view.addView(layout);

        return layout;
    }

    public final void onCloseClick(View view) {
        try {
            // finishAfterTransition plays the activity's return transition before finishing; any
            // exception is logged, so a close tap never propagates it.
            activity.finishAfterTransition();
        }catch (Exception e){
            Utilities.Log(e);
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the same view that instantiateItem added for this position.
        container.removeView((RelativeLayout) object);
    }

    /**
     * Glide target for GIF pages: every callback sets the image view directly, starting the GIF on
     * success and showing the content placeholder on start, failure and clear.
     */
    public static void loadImage(final String imageUrl, final ImageView imageView) {
        CustomTarget<Drawable> target = new CustomTarget<Drawable>() {

            @Override
            public void onResourceReady(@NonNull Drawable resource, Transition<? super Drawable> transition) {
                imageView.setImageDrawable(null);
                imageView.setImageDrawable(resource);

                if (resource instanceof GifDrawable) {
                    final GifDrawable gifDrawable = (GifDrawable) resource;
                    if (gifDrawable != null) {
                        gifDrawable.start();
                        // A loop count of -1 is Glide's LOOP_FOREVER, so the GIF repeats without
                        // end.
                        gifDrawable.setLoopCount(-1);
                    }
                }
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                super.onLoadFailed(errorDrawable);
                Utilities.LogError("Image", "Failed");
                imageView.setImageDrawable(ContextCompat.getDrawable(imageView.getContext(), DrawableIds.ic_content_placeholder));
            }

            @Override
            public void onLoadStarted(Drawable placeholder) {
                super.onLoadStarted(placeholder);
                // Shows the content placeholder as soon as loading begins, in place of whatever
                // placeholder Glide passes in.
                imageView.setImageDrawable(ContextCompat.getDrawable(imageView.getContext(), DrawableIds.ic_content_placeholder));
            }

            @Override
            public void onLoadCleared(Drawable placeholder) {
                // Glide requires the view to stop showing the cleared resource here, so the
                // placeholder replaces it.
                imageView.setImageDrawable(ContextCompat.getDrawable(imageView.getContext(), DrawableIds.ic_content_placeholder));
            }
        };

        ImageLoader.getInstance().loadWithTarget(imageView.getContext(), imageUrl, target, true);
    }


    public List<MediaData> getItems() {
        return items;
    }

    /**
     * Called from a video page's DragToDismissLayout; does nothing while no listener is set.
     */
    public final void onDragDismiss() {
        if (this.dismissListener != null) {
            this.dismissListener.onDismiss();
        }
    }


    public final void onPlayClick(int position, View view) {
        boolean canSkipped = selectedIndex > -1 && items.get(position).getDuration() > 0;
        if (canSkipped) {
            String duration = Integer.toString(items.get(position).getDuration());
        }
        // Plays the item's videoUrl rather than mediaUrl; if the activity fails to start, the
        // exception is printed and the pager stays open.
        try {
            VideoPlayerActivity.start(this.activity, items.get(position).getVideoUrl());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
