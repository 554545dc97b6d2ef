package app.helpers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;

import app.image.BitmapUtils;

import com.cybenex.customview.ContentImageView;
import com.cybenex.customview.ListAspectRatioImageViewWithFixedWidth;
import com.cybenex.util.Utilities;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Image loading helpers built on Glide, each skipped when the context is no longer active.
 */
public class ImageLoader {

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
        // Relative or schemeless strings come back unchanged.
        return url;
    }

    public static boolean isGif(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Uri uri = Uri.parse(url);
        String path = uri.getPath();
        // Checks only the path extension, case-insensitive; a GIF served under another name is not
        // detected.
        return (path != null && path.toLowerCase().endsWith(".gif"));
    }


    public static void loadImage(Context context, String url, final ImageView imageView) {
        try {
            // Checking the context first avoids starting a load for a screen that is already gone;
            // the application context then keeps the request from being tied to it.
            if (!TextUtils.isEmpty(url) && app.image.ImageLoader.isContextActive(context)) {
                com.bumptech.glide.b_2
                        .t(context.getApplicationContext())
                        .x(url)
                        .E0(new e7.f_2<Drawable>() {
                            @Override
                            public boolean a(o6.q_2 e, Object model, f7.k_2<Drawable> target, boolean isFirstResource) {
                                // Returning false lets Glide go on with its own failure handling.
                                return false;
                            }

                            @Override
                            public boolean b(Drawable resource, Object model, f7.k_2<Drawable> target, m6.a_2 dataSource, boolean isFirstResource) {
                                // The cast throws for drawables that are not bitmaps, for example
                                // animated GIFs; the error is only logged and the load still
                                // completes.
                                try {
                                    ((BitmapDrawable) resource).getBitmap();
                                } catch (Exception e) {
                                    Utilities.Log(e);
                                }
                                // Returning false lets Glide put the image into the view itself.
                                return false;
                            }
                        })
                        .i()
                        .h(o6.j_2.a)
                        .L0(0.1f)
                        .C0(imageView);
            }
        } catch (Exception exception) {
            Utilities.Log(exception);
        }
    }

    public static void loadImageWithSize(Context context, String url, final ImageView imageView, int size) {
        try {
            // Same as loadImage with a size passed to the request as well.
            if (!TextUtils.isEmpty(url) && app.image.ImageLoader.isContextActive(context)) {
                com.bumptech.glide.b_2
                        .t(context.getApplicationContext())
                        .x(url)
                        .E0(new e7.f_2<Drawable>() {
                            @Override
                            public boolean a(o6.q_2 e, Object model, f7.k_2<Drawable> target, boolean isFirstResource) {
                                return false;
                            }

                            @Override
                            public boolean b(Drawable resource, Object model, f7.k_2<Drawable> target, m6.a_2 dataSource, boolean isFirstResource) {
                                try {
                                    ((BitmapDrawable) resource).getBitmap();
                                } catch (Exception e) {
                                    Utilities.Log(e);
                                }
                                return false;
                            }
                        })
                        .i()
                        .h(o6.j_2.a)
                        .Z(size)
                        .L0(0.1f)
                        .C0(imageView);
            }
        } catch (Exception exception) {
            Utilities.Log(exception);
        }
    }

    public static void loadBlurredImage(Context context, String url, final ListAspectRatioImageViewWithFixedWidth imageView) {
        try {
            if (!TextUtils.isEmpty(url) && app.image.ImageLoader.isContextActive(context)) {
                com.bumptech.glide.b_2
                        .t(context.getApplicationContext())
                        .x(url)
                        .E0(new e7.f_2<Drawable>() {
                            @Override
                            public boolean a(o6.q_2 e, Object model, f7.k_2<Drawable> target, boolean isFirstResource) {
                                return false;
                            }

                            @Override
                            public boolean b(Drawable resource, Object model, f7.k_2<Drawable> target, m6.a_2 dataSource, boolean isFirstResource) {
                                try {
                                    // The sharp image is still set by Glide below; the blurred
                                    // copy is then applied to the same view once it is ready, so
                                    // the view may show the plain image first.
                                    Bitmap bitmap = ((BitmapDrawable) resource).getBitmap();
                                    if (bitmap != null) {
                                        // Blur is run on a scaled-down copy of the bitmap, with
                                        // the two numbers passed straight to the blur builder.
                                        zg.d_2.b(context)
                                                .a()
                                                .c(10).d(8)
                                                .b(BitmapUtils.scaleBitmap(bitmap))
                                                .f(imageView);
                                    }
                                } catch (Exception e) {
                                    Utilities.Log(e);
                                }
                                return false;
                            }
                        })
                        .i()
                        .h(o6.j_2.a)
                        .L0(0.1f)
                        .C0(imageView);
            }
        } catch (Exception exception) {
            Utilities.Log(exception);
        }
    }

    public static void loadContentImage(Context context, String url, ContentImageView imageView) {
        // Loading is left to the view itself; an inactive context skips it silently.
        if (app.image.ImageLoader.isContextActive(context)) {
            imageView.loadImage(url, true);
        }
    }
}
