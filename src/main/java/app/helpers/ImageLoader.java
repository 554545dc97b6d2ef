/*
 * Loads remote images into views with Glide: plain center-cropped loads, a variant fixed to a
 * square size, and one that also blurs the decoded bitmap with Blurry. Each load is skipped for an
 * empty URL or when app.image.ImageLoader.isContextActive rejects the context, and requests use
 * the application context. The listeners return false, so Glide still applies the result to the
 * view itself. Two URL helpers strip queries and detect GIF paths.
 */
package app.helpers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;

import app.image.BitmapUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import com.cybenex.customview.ContentImageView;
import com.cybenex.customview.ListAspectRatioImageViewWithFixedWidth;
import com.cybenex.util.Utilities;

import java.net.MalformedURLException;
import java.net.URL;

import jp.wasabeef.blurry.Blurry;

public class ImageLoader {

    /**
     * Rebuilds the URI from scheme, authority and path only, which drops the query and fragment,
     * then round-trips it through java.net.URL. A URI lacking any of those parts, or using a
     * scheme java.net.URL does not know, comes back unchanged.
     */
    public static String stripQuery(String url) {
        Uri uri = Uri.parse(url);
        if (uri.getScheme() != null && uri.getAuthority() != null && uri.getPath() != null) {
            uri = new Uri.Builder()
                    .scheme(uri.getScheme())
                    .authority(uri.getAuthority())
                    .path(uri.getPath())
                    .build();
            try {
                return new URL(uri.toString()).toString();
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
        }
        return url;
    }

    /**
     * Checks only the path, case-insensitively, so a query after the name does not matter: a path
     * ending in .GIF with ?x=1 after it still counts.
     */
    public static boolean isGif(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Uri uri = Uri.parse(url);
        String path = uri.getPath();
        return (path != null && path.toLowerCase().endsWith(".gif"));
    }


    public static void loadImage(Context context, String url, final ImageView imageView) {
        try {
            if (!TextUtils.isEmpty(url) && app.image.ImageLoader.isContextActive(context)) {
                // Using the application context ties the request to the app's lifecycle rather
                // than the screen's. thumbnail(0.1f) first shows a tenth-size load, and
                // DiskCacheStrategy.ALL caches both source and resized data.
                Glide
                        .with(context.getApplicationContext())
                        .load(url)
                        .listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                // Returning false keeps Glide's normal failure handling for the
                                // target.
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                // The bitmap is fetched and dropped. A drawable that is not a
                                // BitmapDrawable, such as an animated GIF, throws here and is only
                                // logged.
                                try {
                                    ((BitmapDrawable) resource).getBitmap();
                                } catch (Exception e) {
                                    Utilities.Log(e);
                                }
                                // Returning false lets Glide go on to set the drawable into the
                                // target.
                                return false;
                            }
                        })
                        .centerCrop()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .thumbnail(0.1f)
                        .into(imageView);
            }
        } catch (Exception exception) {
            Utilities.Log(exception);
        }
    }

    /**
     * Works like loadImage, but override(size) requests a size-by-size square before center
     * cropping, so 200 gives 200x200.
     */
    public static void loadImageWithSize(Context context, String url, final ImageView imageView, int size) {
        try {
            if (!TextUtils.isEmpty(url) && app.image.ImageLoader.isContextActive(context)) {
                Glide
                        .with(context.getApplicationContext())
                        .load(url)
                        .listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                try {
                                    ((BitmapDrawable) resource).getBitmap();
                                } catch (Exception e) {
                                    Utilities.Log(e);
                                }
                                return false;
                            }
                        })
                        .centerCrop()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .override(size)
                        .thumbnail(0.1f)
                        .into(imageView);
            }
        } catch (Exception exception) {
            Utilities.Log(exception);
        }
    }

    /**
     * Glide fills the view with the sharp image. Blurry, started from the listener, blurs a scaled
     * copy with radius 10 and sampling 8 off the main thread and then writes into the same view.
     */
    public static void loadBlurredImage(Context context, String url, final ListAspectRatioImageViewWithFixedWidth imageView) {
        try {
            if (!TextUtils.isEmpty(url) && app.image.ImageLoader.isContextActive(context)) {
                Glide
                        .with(context.getApplicationContext())
                        .load(url)
                        .listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                try {
                                    // Blurring needs a Bitmap, so non-bitmap drawables fall into
                                    // the catch and the view keeps the unblurred image.
                                    Bitmap bitmap = ((BitmapDrawable) resource).getBitmap();
                                    if (bitmap != null) {
                                        Blurry.with(context)
                                                .async()
                                                .radius(10).sampling(8)
                                                .from(BitmapUtils.scaleBitmap(bitmap))
                                                .into(imageView);
                                    }
                                } catch (Exception e) {
                                    Utilities.Log(e);
                                }
                                return false;
                            }
                        })
                        .centerCrop()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .thumbnail(0.1f)
                        .into(imageView);
            }
        } catch (Exception exception) {
            Utilities.Log(exception);
        }
    }

    /**
     * Delegates to the view's own loader when the context is active; no empty-URL check is made
     * here.
     */
    public static void loadContentImage(Context context, String url, ContentImageView imageView) {
        if (app.image.ImageLoader.isContextActive(context)) {
            imageView.loadImage(url, true);
        }
    }
}
