/*
 * Shows one image or GIF, loaded with Glide, inside an inflated layout that holds the image and a
 * GIF indicator icon. Each load treats the URL as a GIF when its path, without the query, ends in
 * ".gif". GIF requests attach GifPlayListener, which sets the loop count from gifMode and
 * gifPlayCount. loadImage can first show a blurred bitmap preview, which is skipped once the full
 * image has set a drawable. onMeasure sizes the view from Utilities' width and height values and
 * aspectRatio rather than from the parent's measure specs, with a one-time intrinsic-size
 * adjustment for portrait ratios.
 */
package com.cybenex.customview;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.cybenex.socialfeed.models.MediaData;
import com.cybenex.util.Utilities;

import java.io.File;

import app.resources3.ColorIds;
import app.resources3.LayoutRes;
import app.resources3.StyleableIds;
import app.resources3.ViewIds;

import app.image.NormalizedUrl;
import app.image.BitmapUtils;

import app.helpers.ImageLoader;

import com.bumptech.glide.load.engine.GlideException;

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import jp.wasabeef.blurry.Blurry;

public class ContentImageView extends RelativeLayout {

    /**
     * Both paddings are in dp. onMeasure converts them with dpToPx and subtracts them from the
     * Utilities width and height.
     */
    public int HEIGHT_PADDING = 16;
    public int WIDTH_PADDING = 45;
    /**
     * When true, setAspectRatio always stores 16:9 whatever the argument.
     */
    public boolean fixedAspect = false;
    /**
     * readAttributes sets this to true whenever attributes are present, which makes GIFs loop
     * forever instead of using gifPlayCount.
     */
    public boolean gifMode = false;
    public boolean showGifIcon = false;

    /**
     * Width divided by height, because onMeasure computes the height as width / aspectRatio.
     * Defaults to 16:9.
     */
    public Double aspectRatio = 1.7777777777777777;
    public int unsetValue = -1;
    public int gifPlayCount = 0;

    public ImageView imageView;
    public ImageView indicatorView;
    /**
     * The current blurred-preview request. loadImage clears it on each call so a stale preview
     * cannot draw over a newer image.
     */
    private CustomTarget<Bitmap> previewTarget;

    public ContentImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
        readAttributes(attrs);
    }

    public final void initView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(LayoutRes.content_image_view, this, true);
        imageView = (ImageView) findViewById(ViewIds.imageView);
        indicatorView = (ImageView) findViewById(ViewIds.indicatorImageView);
    }

    public final void readAttributes(AttributeSet attr) {
        if (attr != null) {
            TypedArray ta = getContext().obtainStyledAttributes(attr, StyleableIds.ContentImageView);
            gifPlayCount = ta.getInt(StyleableIds.ContentImageView_gifPlayCount, 0);
            fixedAspect = ta.getBoolean(StyleableIds.ContentImageView_fixedAspect, false);
            ta.getBoolean(StyleableIds.ContentImageView_forever, false);
            gifMode = true;
            // showGifIcon defaults to true and is read only by loadImage.
            showGifIcon = ta.getBoolean(StyleableIds.ContentImageView_showGifIcon, true);
            ta.recycle();
        }

    }

    /**
     * Returns true if any ancestor ViewGroup asks to delay its children's pressed state. onMeasure
     * uses this to skip capping the adjusted height.
     */
    public final boolean shouldDelayPress() {
        ViewParent viewParent = getParent();
        while (viewParent != null && viewParent instanceof ViewGroup) {
            if (((ViewGroup) viewParent).shouldDelayChildPressedState())
                return true;
            viewParent = viewParent.getParent();
        }
        return false;
    }

    /**
     * A null ratio falls back to 16:9. No requestLayout is made, so the new ratio applies at the
     * next measure pass.
     */
    public void setAspectRatio(Double aspectRatio, int widthPadding) {
        double asp = 1.7777777777777777;
        if (fixedAspect==true){
            this.aspectRatio=asp;
        }else {
            if (aspectRatio != null) {
                this.aspectRatio = aspectRatio;
            } else {
                this.aspectRatio = asp;
            }
        }
    }


    public int getHEIGHT_PADDING() {
        return HEIGHT_PADDING;
    }

    public void setHEIGHT_PADDING(int HEIGHT_PADDING) {
        this.HEIGHT_PADDING = HEIGHT_PADDING;
    }

    public int getWIDTH_PADDING() {
        return WIDTH_PADDING;
    }

    public void setWIDTH_PADDING(int WIDTH_PADDING) {
        this.WIDTH_PADDING = WIDTH_PADDING;
    }

    public void loadMedia(MediaData mData, boolean islocal) {

        String url = mData.getImageUrl();

        // The query is stripped so a URL like image.gif?x=1 still counts as a GIF. If stripping
        // yields empty text, the whole URL is tested instead.
        String path = ImageLoader.stripQuery(url);
        boolean isGifUrl=false;
        if(!TextUtils.isEmpty(path)){
            isGifUrl = path.toLowerCase().endsWith(".gif");
        }else {
            isGifUrl = url.toLowerCase().endsWith(".gif");
        }
        if (isGifUrl) {
            indicatorView.setVisibility(VISIBLE);
            // Local media loads from a file Uri built from the image URL string, and remote URLs
            // go through NormalizedUrl. Here the GIF indicator is shown for every GIF, whatever
            // showGifIcon says.
            Glide.with(getContext())
                    .asGif()
                    .load(islocal ? Uri.fromFile(new File(mData.getImageUrl())) :new NormalizedUrl(url))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .listener(new GifPlayListener())
                   .transition(DrawableTransitionOptions.withCrossFade())
                    .into(imageView);
        } else {
            indicatorView.setVisibility(GONE);
            Glide.with(getContext())
                    .load(islocal ? Uri.fromFile(new File(mData.getImageUrl())) : new NormalizedUrl(url))

                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(imageView);
        }

    }

    public void loadImage(String url, boolean showDummy) {

        String path = ImageLoader.stripQuery(url);
        boolean isGifUrl=false;
        if(!TextUtils.isEmpty(path)){
            isGifUrl = path.toLowerCase().endsWith(".gif");
        }else {
            isGifUrl = url.toLowerCase().endsWith(".gif");
        }
        // Cancels any earlier preview so its callback cannot blur an outdated bitmap into
        // imageView.
        if (previewTarget != null) {
            Glide.with(getContext()).clear(previewTarget);
            previewTarget = null;
        }
        if (showDummy) {
            // Shows a blurred copy of the image while it loads
            CustomTarget<Bitmap> target = new CustomTarget<Bitmap>() {
                @Override
                public void onLoadCleared(Drawable placeholder) {

                }
                @Override
                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                    // The blur is drawn only if this target is still the current preview and the
                    // full image has not yet set a drawable, so a fast main load is not covered by
                    // the preview.
                    if (resource != null && previewTarget == this && imageView.getDrawable() == null) {
                        try {
                            // Blur radius 10 with a sampling factor of 8, applied to the bitmap
                            // returned by BitmapUtils.scaleBitmap.
                            Blurry.with(getContext()).radius(10).sampling(8).from(BitmapUtils.scaleBitmap(resource)).into(imageView);
                        } catch (Exception e) {
                            Utilities.Log(e);
                        }
                    }
                }
                @Override
                public void onLoadFailed(Drawable errorDrawable) {
                    try {
                        // If the preview fails, the image area is filled gray instead.
                        imageView.setBackgroundColor(getContext().getResources().getColor(ColorIds.gray));
                    } catch (Resources.NotFoundException e) {
                        e.printStackTrace();
                    }
                }
            };
            previewTarget = target;
            // The preview request uses immediate priority and resource-only disk caching. The main
            // request below starts right after it.
            Glide.with(getContext())
                    .asBitmap()
                    .load(new NormalizedUrl(url))
                    .skipMemoryCache(false)
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .priority(Priority.IMMEDIATE)
                    .into(target);

        }
        if (isGifUrl) {
            // Only loadImage honours showGifIcon.
            if (showGifIcon) {
                indicatorView.setVisibility(VISIBLE);
            } else {
                indicatorView.setVisibility(GONE);
            }
            Glide.with(getContext())
                    .asGif()
                    .load(new NormalizedUrl(url))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .listener(new GifPlayListener())
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(imageView);
        } else {
            indicatorView.setVisibility(GONE);
            Glide.with(getContext())
                    .load(new NormalizedUrl(url))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(imageView);
        }


    }


    /**
     * Worked example, assuming Utilities reports 1080x2340 px, dpToPx(45)=135 and dpToPx(16)=48.
     * That gives targetWidth 945 and targetHeight (2292*0.35)=802. At 16:9 the height becomes
     * 945/1.778≈531 and the width stays 945.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthPadding = WIDTH_PADDING;
        int heightPadding = HEIGHT_PADDING;
        int targetWidth = Utilities.getWidth(getContext()) - Utilities.dpToPx(widthPadding, getResources());
        int targetHeight = (int) ((Utilities.getHeight(getContext()) - Utilities.dpToPx(heightPadding, getResources())) * 0.35);
        double scaledHeight;
        // A null or zero ratio is replaced with 1.0, making the view square unless capped. In the
        // example 945 exceeds 802, giving 802x802.
        if ((this.aspectRatio != null) && (this.aspectRatio != 0.0)) {
            scaledHeight = (double) targetWidth / this.aspectRatio;
            if (scaledHeight >= (double) targetHeight) {
                scaledHeight = targetHeight;
            }
        } else {
            this.aspectRatio = 1.0;
            scaledHeight = (double) targetWidth / this.aspectRatio;
            if (scaledHeight >= (double) targetHeight) {
                scaledHeight = targetHeight;
            }
        }
        // Portrait ratios take the full target height and derive the width from it, so 0.5 gives
        // 802 high and 401 wide in the example. Landscape widths are recomputed from the height,
        // which may have been capped.
        if (this.aspectRatio < 1.0) {
            scaledHeight = targetHeight;
            targetWidth = (int) Math.round(this.aspectRatio.doubleValue() * scaledHeight);
        } else {
            targetWidth = (int) Math.round(this.aspectRatio.doubleValue() * scaledHeight);
        }

        // The child ImageView gets the same size, and FIT_CENTER fits the drawable inside it
        // without cropping.
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.getLayoutParams().width = targetWidth;
        imageView.getLayoutParams().height = (int) scaledHeight;
        imageView.requestLayout();
        setMeasuredDimension(targetWidth, (int) scaledHeight);
        // For portrait ratios, once per view and only once a drawable exists, the height is
        // re-derived from the drawable's intrinsic aspect at the exact width given by the parent.
        if(this.aspectRatio < 1.0 && !hasAdjustedHeight){
            Drawable d = imageView.getDrawable();
            if (d == null)
                return;
            int origW = d.getIntrinsicWidth();
            int origH = d.getIntrinsicHeight();
            int msrdHmst = View.MeasureSpec.getSize(heightMeasureSpec);
            int msrdWdth = View.MeasureSpec.getSize(widthMeasureSpec);
            int msrdHmde = View.MeasureSpec.getMode(heightMeasureSpec);
            int msrdWdthMd = View.MeasureSpec.getMode(widthMeasureSpec);
            if((msrdWdthMd == View.MeasureSpec.EXACTLY) && (msrdHmde != View.MeasureSpec.EXACTLY) ){
                // Example: a 600x1200 drawable at an exact width of 945 gives a height of 1890.
                // The height is capped to the spec size unless an ancestor delays pressed state.
                int newH = origH * msrdWdth / origW;
                if(shouldDelayPress()){
                    setMeasuredDimension(msrdWdth, newH);
                }else {
                    setMeasuredDimension(Math.min(msrdWdth, msrdWdth), Math.min(newH, msrdHmst));
                }
                hasAdjustedHeight = true;
            }else{
                // Otherwise RelativeLayout's own measurement replaces the computed size. The flag
                // stays false, so the adjustment is tried again on later passes.
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        }

    }
    /**
     * Set after the first intrinsic adjustment. Once true, onMeasure keeps the screen-based size.
     */
    public boolean hasAdjustedHeight;


    public void setDrawable(int col) {
        // Clearing first stops a pending Glide load from later overwriting what is set here. The
        // colour is applied as the background.
        Glide.with(this).clear(imageView);

        imageView.setBackgroundColor(col);
    }

    public void setImageBitmap(Bitmap bitmap) {
        Glide.with(this).clear(imageView);
        imageView.setImageBitmap(bitmap);
    }

    public void setImageDrawable(Drawable drawable) {
        Glide.with(this).clear(imageView);
        imageView.setImageDrawable(drawable);
    }

    /**
     * Works like loadImage without a preview, except that the indicator shows for every GIF.
     */
    public void setImageUrl(String url) {
        String path = ImageLoader.stripQuery(url);
        boolean isGifUrl=false;
        if(!TextUtils.isEmpty(path)){
            isGifUrl = path.toLowerCase().endsWith(".gif");
        }else {
            isGifUrl = url.toLowerCase().endsWith(".gif");
        }
        if (isGifUrl) {
            indicatorView.setVisibility(VISIBLE);
            Glide.with(getContext())
                    .asGif()
                    .load(new NormalizedUrl(url))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .listener(new GifPlayListener())
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(imageView);
        } else {
            indicatorView.setVisibility(GONE);
            Glide.with(getContext())
                    .load(new NormalizedUrl(url))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(imageView);
        }
    }

    public void setGifPlayCount(int gifPlayCount) {
        this.gifPlayCount = gifPlayCount;
    }

    // Sets how often a loaded GIF loops
    public class GifPlayListener implements RequestListener<GifDrawable> {

        @Override
        public boolean onLoadFailed(GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
            return false;
        }

        @Override
        public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
            if (gifMode) {
                resource.setLoopCount(-1);
            } else {
                resource.setLoopCount(gifPlayCount);
            }
            return false;
        }

    }
}
