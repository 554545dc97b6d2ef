package app.image;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;

import com.cybenex.util.Utilities;

import jp.wasabeef.blurry.Blurry;

/**
 * The app's one image loader, built on Glide. Remote URLs are loaded through NormalizedUrl so a
 * signed URL keeps one cache entry; every call is skipped once its context is no longer active.
 */
public class ImageLoader {

    private static ImageLoader instance;

    private ImageLoader() {
    }

    public static synchronized ImageLoader getInstance() {
        if (instance == null) {
            instance = new ImageLoader();
        }
        return instance;
    }

    /**
     * False for a null context and for an activity (or a context wrapping one) that is finishing
     * or destroyed, where Glide would throw.
     */
    public static boolean isContextActive(Context context) {
        if (context == null) {
            return false;
        }
        Context base = context;
        while (base instanceof ContextWrapper && !(base instanceof Activity)) {
            Context next = ((ContextWrapper) base).getBaseContext();
            if (next == null || next == base) {
                break;
            }
            base = next;
        }
        if (base instanceof Activity) {
            Activity activity = (Activity) base;
            return !activity.isFinishing() && !activity.isDestroyed();
        }
        return true;
    }

    /**
     * The Glide model for a URL: remote URLs keep one cache key, anything else (a local path, a
     * content URI) is passed as it is.
     */
    private static Object model(String url) {
        if (!TextUtils.isEmpty(url) && url.startsWith("http")) {
            return new NormalizedUrl(url);
        }
        return url;
    }

    /**
     * Loads url into imageView.
     */
    public void load(Context context, String url, ImageView imageView) {
        try {
            if (isContextActive(context)) {
                Glide.with(context)
                        .load(model(url))
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(imageView);
            }
        } catch (Exception e) {
            Utilities.Log(e);
        }
    }

    /**
     * Loads a logo url into imageView, fitted inside the view.
     */
    public void loadUrl(Context context, String url, ImageView imageView) {
        try {
            if (isContextActive(context)) {
                Glide.with(context)
                        .load(model(url))
                        .fitCenter()
                        .into(imageView);
            }
        } catch (Exception e) {
            Utilities.Log(e);
        }
    }

    /**
     * Loads url into imageView, cropped to fill it.
     */
    public void loadImage(Context context, String url, ImageView imageView) {
        try {
            if (isContextActive(context)) {
                Glide.with(context)
                        .load(model(url))
                        .centerCrop()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(imageView);
            }
        } catch (Exception e) {
            Utilities.Log(e);
        }
    }

    /**
     * Loads a small preview (an icon) of url into imageView, showing a low-resolution thumbnail first.
     */
    public void loadPreview(Context context, String url, ImageView imageView) {
        try {
            if (isContextActive(context)) {
                Glide.with(context)
                        .load(model(url))
                        .thumbnail(0.1f)
                        .into(imageView);
            }
        } catch (Exception e) {
            Utilities.Log(e);
        }
    }

    /**
     * Loads url into imageView without caching it on disk, for images whose content changes
     * under the same URL.
     */
    public void loadPlaceholder(Context context, String url, ImageView imageView) {
        try {
            if (isContextActive(context)) {
                Glide.with(context)
                        .load(url)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .skipMemoryCache(true)
                        .into(imageView);
            }
        } catch (Exception e) {
            Utilities.Log(e);
        }
    }

    /**
     * Loads url into imageView with placeholderRes shown while loading and on failure (an empty
     * url shows just the placeholder).
     */
    public void loadWithPlaceholder(Context context, String url, ImageView imageView, int placeholderRes) {
        try {
            if (isContextActive(context)) {
                Glide.with(context)
                        .load(model(url))
                        .placeholder(placeholderRes)
                        .error(placeholderRes)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(imageView);
            }
        } catch (Exception e) {
            Utilities.Log(e);
        }
    }

    /**
     * Shows url from the cache only (no network), with placeholderRes while loading and on a miss.
     */
    public void loadCached(Context context, String url, ImageView imageView, int placeholderRes) {
        try {
            if (isContextActive(context)) {
                Glide.with(context)
                        .load(model(url))
                        .onlyRetrieveFromCache(true)
                        .placeholder(placeholderRes)
                        .error(placeholderRes)
                        .into(imageView);
            }
        } catch (Exception e) {
            Utilities.Log(e);
        }
    }

    /**
     * Loads url into imageView, showing errorRes when it fails.
     */
    public void loadWithError(ImageView imageView, String url, int errorRes) {
        try {
            if (isContextActive(imageView.getContext())) {
                Glide.with(imageView.getContext())
                        .load(model(url))
                        .error(errorRes)
                        .into(imageView);
            }
        } catch (Exception e) {
            Utilities.Log(e);
        }
    }

    /**
     * Loads url into imageView cropped to a circle.
     */
    public void loadCircle(ImageView imageView, String url) {
        try {
            if (isContextActive(imageView.getContext())) {
                Glide.with(imageView.getContext())
                        .load(model(url))
                        .apply(RequestOptions.circleCropTransform())
                        .into(imageView);
            }
        } catch (Exception e) {
            Utilities.Log(e);
        }
    }

    /**
     * Loads a user's avatar url into imageView as a circle; placeholder (the user's initials)
     * stands while loading and when there is no avatar.
     */
    public void loadProfile(ImageView imageView, Drawable placeholder, String url) {
        try {
            if (isContextActive(imageView.getContext())) {
                if (TextUtils.isEmpty(url)) {
                    Glide.with(imageView.getContext()).clear(imageView);
                    imageView.setImageDrawable(placeholder);
                    return;
                }
                Glide.with(imageView.getContext())
                        .load(model(url))
                        .placeholder(placeholder)
                        .error(placeholder)
                        .apply(RequestOptions.circleCropTransform())
                        .into(imageView);
            }
        } catch (Exception e) {
            Utilities.Log(e);
        }
    }

    /**
     * Loads url as a bitmap into target.
     */
    public void preload(Context context, String url, Target<Bitmap> target) {
        try {
            if (isContextActive(context)) {
                Glide.with(context)
                        .asBitmap()
                        .load(model(url))
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(target);
            }
        } catch (Exception e) {
            Utilities.Log(e);
        }
    }

    /**
     * Loads url as a bitmap into target, at the image's own size.
     */
    public void loadBitmap(Context context, String url, Target<Bitmap> target) {
        try {
            if (isContextActive(context)) {
                Glide.with(context)
                        .asBitmap()
                        .load(model(url))
                        .override(Target.SIZE_ORIGINAL)
                        .into(target);
            }
        } catch (Exception e) {
            Utilities.Log(e);
        }
    }

    /**
     * Loads a small copy of url (a profile thumbnail) as a bitmap into target.
     */
    public void loadThumbnail(Context context, String url, Target<Bitmap> target) {
        try {
            if (isContextActive(context)) {
                Glide.with(context)
                        .asBitmap()
                        .load(model(url))
                        .thumbnail(0.1f)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(target);
            }
        } catch (Exception e) {
            Utilities.Log(e);
        }
    }

    /**
     * Loads url as a bitmap into target; the target receives placeholderRes while loading and
     * when it fails (an empty url gives just the placeholder).
     */
    public void loadWithSize(Context context, String url, Target<Bitmap> target, int placeholderRes) {
        try {
            if (isContextActive(context)) {
                Glide.with(context)
                        .asBitmap()
                        .load(model(url))
                        .placeholder(placeholderRes)
                        .error(placeholderRes)
                        .into(target);
            }
        } catch (Exception e) {
            Utilities.Log(e);
        }
    }

    /**
     * Loads url as a drawable (a GIF stays animated) into target; with normalize the remote URL
     * keeps one cache key whatever its query.
     */
    public void loadWithTarget(Context context, String url, Target<Drawable> target, boolean normalize) {
        try {
            if (isContextActive(context)) {
                Glide.with(context)
                        .load(normalize ? model(url) : url)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(target);
            }
        } catch (Exception e) {
            Utilities.Log(e);
        }
    }

    /**
     * Loads a remote url as a drawable into target, at the image's own size; with normalize the
     * URL keeps one cache key whatever its query.
     */
    public void loadRemote(Context context, String url, Target<Drawable> target, boolean normalize) {
        try {
            if (isContextActive(context)) {
                Glide.with(context)
                        .load(normalize ? model(url) : url)
                        .override(Target.SIZE_ORIGINAL)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(target);
            }
        } catch (Exception e) {
            Utilities.Log(e);
        }
    }

    /**
     * Loads url and shows a blurred copy of it in imageView (radius 10, sampling 8, as the
     * other blurred headers).
     */
    public void loadBlurred(Activity activity, String url, ImageView imageView) {
        try {
            if (isContextActive(activity)) {
                Glide.with(activity)
                        .asBitmap()
                        .load(model(url))
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(new CustomTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                try {
                                    if (isContextActive(activity)) {
                                        Blurry.with(activity)
                                                .async()
                                                .radius(10)
                                                .sampling(8)
                                                .from(BitmapUtils.scaleBitmap(resource))
                                                .into(imageView);
                                    }
                                } catch (Exception e) {
                                    Utilities.Log(e);
                                }
                            }

                            @Override
                            public void onLoadCleared(Drawable placeholder) {
                            }
                        });
            }
        } catch (Exception e) {
            Utilities.Log(e);
        }
    }

    /**
     * Cancels a pending load of view and frees its image (for recycled rows).
     */
    public void clear(View view) {
        try {
            if (view != null && isContextActive(view.getContext())) {
                Glide.with(view.getContext()).clear(view);
            }
        } catch (Exception e) {
            Utilities.Log(e);
        }
    }
}
