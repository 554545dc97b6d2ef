/*
 * Blurs a bitmap and sets the result as a view's background, using a builder that collects blur
 * settings and a request that applies them. A Builder holds one BlurOptions object, and from()
 * hands that same object to a BitmapRequest. Later builder setters and each apply call therefore
 * change settings shared by every request made from that builder. Each apply method writes the
 * bitmap's size into the options. When fadeIn is set it runs a BlurTask whose callback sets the
 * background; otherwise it blurs on the calling thread through BlurUtils. Every failure is caught
 * and logged, never thrown.
 */
package app.image2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import app.blur.BlurOptions;
import app.blur.BlurTask;
import app.blur.BlurCallback;
import app.blur.BlurUtils;

import com.cybenex.customview.AspectRatioImageView;
import com.cybenex.customview.ListAspectRatioImageViewWithFixedWidth;
import com.cybenex.util.Utilities;

public class ImageLoader {

    /**
     * Single value used as the tag of the Builder's tagView; getTag returns it.
     */
    public static final String TAG = "d";

    public static String getTag() {
        return TAG;
    }


    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    /**
     * Collects settings through chained setters; each setter changes this builder and returns it.
     */
    public static class Builder {
        public Context context;

        public int fadeDuration = 300;
        /**
         * False by default; enableFade turns it on, which sends the apply methods down the
         * asynchronous BlurTask path.
         */
        public boolean fadeIn;

        public BlurOptions options;
        public View tagView;

        public Builder(Context context) {
            this.context = context;
            // The tag view is created only for an active context, so tagView stays null otherwise;
            // a failure while creating or tagging it is logged rather than thrown.
            if (app.image.ImageLoader.isContextActive(context)) {
                try {
                    tagView = new View(context);
                    tagView.setTag(getTag());
                } catch (Exception e) {
                    Utilities.Log(e);
                }
            }
            // Created after the context check so options exist even when tagView does not.
            options = new BlurOptions();
        }


        public Builder enableFade() {
            fadeIn = true;
            return this;
        }

        public Builder setRadius(int radius) {
            options.radius = radius;
            return this;
        }

        public Builder setScaleType(int scaleType) {
            options.scaleType = scaleType;
            return this;
        }

        /**
         * The request receives the builder's options object itself, not a copy, so builder calls
         * made after this still change it; no callback is passed.
         */
        public BitmapRequest from(Bitmap bitmap) {
            return new BitmapRequest(context, bitmap, options, fadeIn, null);
        }
    }


    /**
     * One bitmap plus its settings, applied to one of three view types by the apply methods below.
     */
    public static class BitmapRequest {
        public Bitmap bitmap;
        public BlurOptions options;
        public Context context;
        public boolean fadeIn;

        public BitmapRequest(Context context, Bitmap bitmap,
                             BlurOptions options, boolean fadeIn, BlurCallback callback) {
            this.context = context;
            this.bitmap = bitmap;
            this.options = options;
            this.fadeIn = fadeIn;
        }

        /**
         * With fadeIn, the blur runs in a BlurTask if the view's context is active, and the
         * background is set later from its callback. Without it, BlurUtils.blur runs here on the
         * calling thread, and only the builder's context is checked. A null bitmap throws at
         * getWidth and is logged by the outer catch.
         */
        public void applyToImageView(ImageView imageView) {
            try {
                // Width and height are written into the shared options before blurring, so the
                // blur sees this bitmap's size, e.g. 640 by 480 for a 640x480 bitmap.
                options.width = bitmap.getWidth();
                options.height = bitmap.getHeight();
                if (fadeIn) {
                    try {
                        if (app.image.ImageLoader.isContextActive(imageView.getContext())) {
                            new BlurTask(imageView.getContext(), bitmap, options,
                                    drawable -> setImageViewDrawable(imageView, drawable)).execute();
                        }
                    } catch (Exception e) {
                        Utilities.Log(e);
                    }
                } else {
                    try {
                        if (app.image.ImageLoader.isContextActive(context)) {
                            imageView.setBackground(new BitmapDrawable(context.getResources(),
                                    BlurUtils.blur(imageView.getContext(), bitmap, options)));
                        }
                    } catch (Exception e) {
                        Utilities.Log(e);
                    }
                }
            } catch (Exception e) {
                Utilities.Log(e);
            }
        }


        /**
         * Same flow as applyToImageView, but the synchronous path requires both the builder's
         * context and the view's context to be active.
         */
        public void applyToAspectRatioImage(AspectRatioImageView imageView) {

            try {
                options.width = bitmap.getWidth();
                options.height = bitmap.getHeight();
                if (fadeIn) {
                    try {
                        if (app.image.ImageLoader.isContextActive(imageView.getContext())) {
                            new BlurTask(imageView.getContext(), bitmap, options,
                                    drawable -> setAspectRatioDrawable(imageView, drawable)).execute();
                        }
                    } catch (Exception e) {
                        Utilities.Log(e);
                    }
                } else {
                    try {
                        if (app.image.ImageLoader.isContextActive(context) && app.image.ImageLoader.isContextActive(imageView.getContext())) {
                            imageView.setBackground(new BitmapDrawable(context.getResources(),
                                    BlurUtils.blur(imageView.getContext(), bitmap, options)));
                        }
                    } catch (Exception e) {
                        Utilities.Log(e);
                    }
                }
            } catch (Exception e) {
                Utilities.Log(e);
            }
        }

        /**
         * Same flow again for the fixed-width list view, with the same double context check on the
         * synchronous path.
         */
        public void applyToFixedWidthImage(ListAspectRatioImageViewWithFixedWidth imageView) {

            try {
                options.width = bitmap.getWidth();
                options.height = bitmap.getHeight();
                if (fadeIn) {
                    try {
                        if (app.image.ImageLoader.isContextActive(imageView.getContext())) {
                            new BlurTask(imageView.getContext(), bitmap, options,
                                    drawable -> setFixedWidthDrawable(imageView, drawable)).execute();
                        }
                    } catch (Exception e) {
                        Utilities.Log(e);
                    }
                } else {
                    try {
                        if (app.image.ImageLoader.isContextActive(context) && app.image.ImageLoader.isContextActive(imageView.getContext())) {
                            imageView.setBackground(new BitmapDrawable(context.getResources(),
                                    BlurUtils.blur(imageView.getContext(), bitmap, options)));
                        }
                    } catch (Exception e) {
                        Utilities.Log(e);
                    }
                }
            } catch (Exception e) {
                Utilities.Log(e);
            }
        }

        /**
         * Callback target for the BlurTask; sets the drawable as the view's background, not its
         * image content, and logs any failure.
         */
        public final void setImageViewDrawable(ImageView imageView, BitmapDrawable drawable) {
            try {
                imageView.setBackground(drawable);
            } catch (Exception e) {
                Utilities.Log(e);
            }
        }

        /**
         * Fixed-width counterpart of setImageViewDrawable, with the same background-only
         * behaviour.
         */
        public final void setFixedWidthDrawable(ListAspectRatioImageViewWithFixedWidth imageView, BitmapDrawable drawable) {
            try {
                imageView.setBackground(drawable);
            } catch (Exception e) {
                Utilities.Log(e);
            }
        }

        /**
         * Aspect-ratio counterpart of setImageViewDrawable, with the same background-only
         * behaviour.
         */
        public final void setAspectRatioDrawable(AspectRatioImageView imageView, BitmapDrawable drawable) {
            try {
                imageView.setBackground(drawable);
            } catch (Exception e) {
                Utilities.Log(e);
            }

        }

    }


}
