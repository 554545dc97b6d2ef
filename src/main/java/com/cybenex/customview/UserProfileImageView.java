/*
 * Draws a user avatar as an image view: a remote picture loaded through Glide or, when there is no
 * URL, a generated drawable showing the initials on a colour chosen from the letters. The
 * constructor reads the shape and border attributes and then builds the paints, rects and path.
 * onMeasure sizes the rects, and onDraw paints the background shape and clips the image to it. The
 * public setters store the initials and URL and end in updateDrawable, which first cancels any
 * pending load held in currentTarget and then takes either the photo path or the initials path.
 */
package com.cybenex.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.cybenex.util.Utilities;

import com.bumptech.glide.request.RequestListener;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.Target;

import androidx.core.content.ContextCompat;

import app.resources3.ColorIds;
import app.resources2.StringResources;
import app.resources3.StyleableIds;

import java.util.HashMap;
import java.util.Map;

import app.toolbar.ToolbarTheme;

import app.image.BitmapUtils;
import app.image.ImageLoader;
import app.image.NormalizedUrl;

import com.bumptech.glide.load.engine.GlideException;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.transition.Transition;

public class UserProfileImageView extends AppCompatImageView {

    /**
     * Both rects are allocated in initPaints but only sized in onMeasure: innerRect is the view
     * inset by 2 px on each side, and outerRect is the whole view. A draw before the first measure
     * uses empty rects.
     */
    public RectF outerRect;
    public RectF innerRect;
    /**
     * Rebuilt in every onDraw and used as the clip for the image, so the picture takes the same
     * outline as the background shape painted under it.
     */
    public Path path;
    public Paint fillPaint;
    public TextPaint textPaint;
    public Paint borderPaint;

    /**
     * Set from Utilities.dpToPx(4, ...). Shape 1 uses it as the corner radius, and shape 3
     * subtracts it from the fill circle's radius.
     */
    public int cornerRadius;
    /**
     * 0 is the default rounded rectangle whose radius is a third of its height, 1 is a rectangle
     * with cornerRadius corners, and 3 is a circle. readAttributes only yields these three, but
     * setShape accepts any int, and other values fall into the default branch in onDraw and in the
     * initials drawable.
     */
    public int shape;
    public boolean hasBorder;
    /**
     * Maps a single letter, or a whole initials string, to a colour string that Color.parseColor
     * must accept. The key DEFAULT is the fallback used by getBgColorAsPerName.
     */
    public Map<String, String> initialsColors;
    public Drawable initialsDrawable;
    public String initials = "";
    public String imageUrl;
    /**
     * When true and no image URL is set, updateDrawable forces the name-based fill colour and
     * white text over any theme colours.
     */
    public boolean whiteText=false;
    /**
     * Holds the Glide target of the last loadCurrentImage call, so the next updateDrawable can
     * clear that request before starting another.
     */
    private CustomTarget<Bitmap> currentTarget;

    /**
     * initPaints allocates every rect, path and paint that onMeasure and onDraw dereference, so
     * the constructor has to finish both calls before layout starts.
     */
    public UserProfileImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs);
        initPaints();
    }

    public int getShape() {
        return shape;
    }

    /**
     * Maps the avatar_shape string by comparing it with the rectangle and new_circle string
     * resources: a match gives 1 or 3, and a missing or unmatched value gives 0. The TypedArray is
     * recycled in finally, so it is released even if a lookup throws.
     */
    public final void readAttributes(AttributeSet attrs) {
        TypedArray a = getContext().obtainStyledAttributes(attrs, StyleableIds.UserProfileImageView);
        try {
            String shapeString = a.getString(StyleableIds.UserProfileImageView_avatar_shape);
            hasBorder = a.getBoolean(StyleableIds.UserProfileImageView_border, false);
            if (shapeString == null) {
                shape = 0;
            } else {
                if (getContext().getString(StringResources.rectangle).equals(shapeString)) {
                    shape = 1;
                } else {
                    if (getContext().getString(StringResources.new_circle).equals(shapeString)) {
                        shape = 3;
                    } else {
                        shape = 0;
                    }
                }
            }
        } finally {
            a.recycle();
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        path.reset();
        if (shape == 1) {
            canvas.drawRoundRect(innerRect, cornerRadius, cornerRadius, fillPaint);
            // Path is reset at the start of every draw, so it holds only the current outline.
            path.addRoundRect(innerRect, cornerRadius, cornerRadius, Path.Direction.CW);
        } else if (shape == 3) {
            // The fill circle is smaller than the clip circle by cornerRadius. With innerRect 44
            // px high and cornerRadius 8, the fill radius is 14 while the clip radius on the next
            // line is 22.
            canvas.drawCircle(innerRect.centerX(), innerRect.centerY(), innerRect.height() / 2 - cornerRadius, fillPaint);
            path.addCircle(innerRect.centerX(), innerRect.centerY(), innerRect.height() / 2, Path.Direction.CW);
        } else {
            // borderPaint keeps the default fill style, so it covers the whole view, and fillPaint
            // then covers innerRect, which is 2 px smaller per side. That leaves a 2 px ring in
            // the border colour. For a 48 px tall view the outer radius is 16 and the inner one
            // 44/3, about 14.7.
            canvas.drawRoundRect(outerRect, outerRect.height() / 3, outerRect.height() / 3, borderPaint);
            canvas.drawRoundRect(innerRect, innerRect.height() / 3, innerRect.height() / 3, fillPaint);
            path.addRoundRect(innerRect, innerRect.height() / 3, innerRect.height() / 3, Path.Direction.CW);
        }

        canvas.clipPath(path);
        super.onDraw(canvas);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int desiredWidth = getMeasuredWidth();
        int desiredHeight = getMeasuredHeight();

        innerRect.set(2, 2, desiredWidth - 2, desiredHeight - 2);
        outerRect.set(0, 0, desiredWidth, desiredHeight);
    }

    /**
     * Starts as the same blue that updateDrawable treats as unset. Only a theme colour different
     * from it replaces the name-based fill, so a theme that sets exactly this blue still gets
     * per-name colours.
     */
    public int backgroundColor = Color.parseColor("#1e88e5");
    public int foregroundColor = Color.WHITE;

    /**
     * Allocates the rects, path and paints and sets their defaults. It must run before the first
     * measure or draw, and calling it again would replace the paints that the theme methods
     * coloured.
     */
    public void initPaints() {
        setScaleType(ScaleType.CENTER_CROP);

        innerRect = new RectF();
        outerRect = new RectF();
        path = new Path();
        initialsColors = Utilities.GetInitialsColorHashMap();
        cornerRadius = Utilities.dpToPx(4, getResources());

        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setColor(Color.parseColor("#f1f1f1"));
        fillPaint.setAntiAlias(true);

        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        // This is only a starting size: the initials drawable resets it to a third of its bounds
        // height on every draw.
        textPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
        textPaint.setColor(Color.WHITE);
        textPaint.setAntiAlias(true);

        borderPaint = new Paint();
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStrokeWidth(Utilities.dpToPx(4, getResources()));
        borderPaint.setAntiAlias(true);
    }

    /**
     * Runs at the end of every content setter. It cancels the previous tracked load, picks the
     * fill colour, then either starts a Glide load or builds and shows the initials drawable. The
     * fill colour set here is also what onDraw paints behind a loaded photo.
     */
    private void updateDrawable() {
        if (currentTarget != null) {
            Glide.with(getContext().getApplicationContext()).clear(currentTarget);
            currentTarget = null;
        }
        if (backgroundColor != Color.parseColor("#1e88e5"))
            fillPaint.setColor(backgroundColor);
        else
            fillPaint.setColor(Color.parseColor(getBgColorAsPerName()));

        if (!TextUtils.isEmpty(imageUrl)) {
            loadCurrentImage();
        } else {
            // whiteText overrides both the theme background chosen above and the theme text
            // colour, but only on the initials path.
            if (whiteText){
                fillPaint.setColor(Color.parseColor(getBgColorAsPerName()));
                textPaint.setColor(Color.WHITE);
            }
            createInitialsDrawable();
            setImageDrawable(initialsDrawable);
            invalidate();
        }
    }

    /**
     * Two-character initials use the second character as the key, any other length uses the whole
     * string, and null or empty initials or a missing key use DEFAULT. For AB the key is B, for A
     * it is A, and for ABC it is ABC.
     */
    private String getBgColorAsPerName() {
        String colorCode;
        if (initials != null && initials.length() > 0) {
            if (initials.length() == 2) {
                // Two-letter initials are coloured by their second letter
                char[] initilas = this.initials.toCharArray();
                if (initialsColors.containsKey(String.valueOf(initilas[1]))) {
                    colorCode = initialsColors.get(String.valueOf(initilas[1]));
                } else {
                    colorCode = initialsColors.get("DEFAULT");
                }
            } else {
                if (initialsColors.containsKey(initials)) {
                    colorCode = initialsColors.get(initials);
                } else {
                    colorCode = initialsColors.get("DEFAULT");
                }
            }

        } else {
            colorCode = initialsColors.get("DEFAULT");
        }

        return colorCode;
    }

    /**
     * Shows the existing initials drawable as a placeholder and hands the thumbnail URL to
     * ImageLoader. This target is not stored in currentTarget, so updateDrawable does not cancel
     * it.
     */
    public void loadImageUrl(String thumb) {
        setImageDrawable(initialsDrawable);
        CustomTarget<Bitmap> target = new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                try {
                    // With hasBorder, the bitmap is first redrawn with a rounded mask and border
                    // by createRoundedBitmap. Only the bitmap is taken back out of the
                    // RoundedBitmapDrawable and scaled; the visible outline comes from the clip in
                    // onDraw.
                    RoundedBitmapDrawable roundImage = RoundedBitmapDrawableFactory.create(getResources(), hasBorder ? createRoundedBitmap(resource, getContext()) : resource);
                    setImageBitmap(BitmapUtils.scaleBitmap(roundImage.getBitmap()));
                    setScaleType(ScaleType.CENTER_CROP);
                } catch (Exception ex) {
                    Utilities.Log(ex);
                }
            }

            @Override
            public void onLoadStarted(Drawable placeholder) {
                super.onLoadStarted(placeholder);
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                super.onLoadFailed(errorDrawable);
                Utilities.e("UserImageFailed", "Failed");
            }

            @Override
            public void onLoadCleared(Drawable placeholder) {
            }
        };
        ImageLoader.getInstance().loadThumbnail(getContext(), thumb, target);
    }

    /**
     * Loads input as a bitmap into target through Glide with the application context, full disk
     * caching and a tenth-size thumbnail shown first. Nothing is requested when ImageLoader
     * reports the context inactive, and any exception thrown while building the request is logged
     * and swallowed.
     */
    public void loadGlideImage(Context contextNew, String input, CustomTarget<Bitmap> target) {
        try {
            if (ImageLoader.isContextActive(contextNew)) {
                Glide.with(contextNew.getApplicationContext()).asBitmap()
                        .load(new NormalizedUrl(input))
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .thumbnail(0.1f)
                        .listener(new RequestListener<Bitmap>() {

                            @Override
                            public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                                // Returning false lets Glide deliver the bitmap to the target as
                                // usual.
                                return false;
                            }

                            @Override
                            public boolean onLoadFailed(GlideException ex, Object model, Target<Bitmap> target,
                                             boolean isFirstResource) {
                                // On failure the initials drawable is rebuilt and shown. Returning
                                // false still lets Glide call the target's onLoadFailed, which
                                // logs the failure.
                                applyInitialsDrawable();
                                setImageDrawable(getInitialsDrawable());
                                return false;
                            }
                        })
                        .into(target);
            }
        } catch (Exception e) {
            Utilities.Log(e);
        }
    }

    private Drawable getInitialsDrawable() {
        return initialsDrawable;
    }

    private void applyInitialsDrawable() {
        createInitialsDrawable();
    }

    /**
     * The initials drawable reads hasBorder when it draws, so invalidate is enough for it. A photo
     * that is already loaded keeps the border state it was loaded with until the next load.
     */
    public void setBorder(boolean withBorder) {
        hasBorder = withBorder;
        invalidate();
    }

    /**
     * onDraw and the initials drawable read shape on each draw, so the new value shows at the next
     * redraw.
     */
    public void setShape(int shape) {
        this.shape = shape;
    }

    /**
     * Handles the bitmap the same way as loadImageUrl. Here the target is saved in currentTarget
     * before the request, so the next updateDrawable can clear it, and the load goes through
     * loadGlideImage, whose failure path shows the initials.
     */
    private void loadCurrentImage() {
        CustomTarget<Bitmap> target = new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                try {
                    RoundedBitmapDrawable roundImage = RoundedBitmapDrawableFactory.create(getResources(), hasBorder ? createRoundedBitmap(resource, getContext()) : resource);
                    setImageBitmap(BitmapUtils.scaleBitmap(roundImage.getBitmap()));
                    setScaleType(ScaleType.CENTER_CROP);
                } catch (Exception ex) {
                    Utilities.Log(ex);
                }
            }

            @Override
            public void onLoadStarted(Drawable placeholder) {
                super.onLoadStarted(placeholder);
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                super.onLoadFailed(errorDrawable);
                Utilities.e("UserImageFailed", "Failed");
            }

            @Override
            public void onLoadCleared(Drawable placeholder) {
            }
        };
        currentTarget = target;
        loadGlideImage(getContext(), imageUrl, target);
    }

    public static Bitmap createRoundedBitmap(Bitmap bitmap, Context context) {
        return createRoundedBorderedBitmap(bitmap, context);
    }

    /**
     * Returns a new ARGB_8888 bitmap 8 px larger than the input in each dimension. A filled
     * rounded rectangle with a radius of a third of the height is drawn as a mask, the source is
     * drawn at offset 4 with SRC_IN so it keeps only pixels inside that mask, and a 3 px white
     * stroke traces the same outline. A 100 x 60 input gives 108 x 68 with a corner radius of
     * about 22.7.
     */
    public static Bitmap createRoundedBorderedBitmap(Bitmap bitmap, Context context) {
        int width = bitmap.getWidth() + 8;
        int height = bitmap.getHeight() + 8;

        Bitmap image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        Canvas canvas = new Canvas(image);
        canvas.drawARGB(0, 0, 0, 0);

        //Draw the rect
        paint.setStyle(Paint.Style.FILL);
        RectF rect = new RectF();
        rect.set(0, 0, width, height);
        canvas.drawRoundRect(rect, rect.height() / 3, rect.height() / 3, paint);

        //Draw bitmap
        paint.setXfermode(new android.graphics.PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, 4, 4, paint);

        // Removing the transfer mode lets the border stroke paint over the image instead of being
        // masked by it.
        paint.setXfermode(null);

        //Draw border
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(ContextCompat.getColor(context, ColorIds.white));
        // The stroke is centred on the bitmap edge, so about half of its width falls outside the
        // canvas and is cut off.
        paint.setStrokeWidth(3);
        canvas.drawRoundRect(rect, rect.height() / 3, rect.height() / 3, paint);

        return image;
    }

    /**
     * Replaces initialsDrawable with a new drawable that reads the view's current shape, border,
     * paints and initials each time it draws, so colour changes only need a redraw. The caller
     * sets it on the view.
     */
    private void createInitialsDrawable() {
        initialsDrawable = new Drawable() {
            @Override
            public void draw(Canvas canvas) {
                int canvasWidthMiddle = Math.round(getBounds().width() * .5f);
                int canvasHeightMiddle = Math.round(getBounds().height() * .5f);

                if (!TextUtils.isEmpty(getInitials())) {
                    // Text size is a third of the bounds height, so 90 px bounds give 30. The
                    // height comes from the first character alone while the width covers the whole
                    // string, so centring uses the first glyph's height.
                    getTextPaint().setTextSize(getBounds().height() / 3f);
                    Rect textBoundsRect = new Rect();
                    getTextPaint().getTextBounds(String.valueOf(getInitials()), 0, 1, textBoundsRect);
                    float widthF = getTextPaint().measureText(String.valueOf(getInitials()));
                    float textHeight = textBoundsRect.height();

                    if (getShapeType() == 1) {
                        canvas.drawRoundRect(getInnerRect(), getCornerRadius(), getCornerRadius(), getFillPaint());
                    }
                    else if (getShapeType() == 3) {
                        if (hasBorder()) {
                            // The circle radius grows with the text width, so a wide string can
                            // push the circle past the bounds. With a border, dividing by 2.1
                            // instead of 2 leaves a ring of the border colour: for 90 px bounds
                            // the radii are 45 and about 42.9.
                            canvas.drawCircle(canvasWidthMiddle, canvasHeightMiddle, Math.max(getBounds().height() / 2.0f, widthF / 2), getBorderPaint());
                            canvas.drawCircle(canvasWidthMiddle, canvasHeightMiddle, (float) Math.max(getBounds().height() / 2.1, widthF / 2.1), getFillPaint());
                        } else {
                            canvas.drawCircle(canvasWidthMiddle, canvasHeightMiddle, (float) Math.max(getBounds().height() / 2.0, widthF / 2), getFillPaint());
                        }
                    } else {
                        if (hasBorder()) {
                            canvas.drawRoundRect(getInnerRect(), getInnerRect().height() / 3, getInnerRect().height() / 3, getBorderPaint());
                        }
                        canvas.drawRoundRect(getInnerRect(), getInnerRect().height() / 3, getInnerRect().height() / 3, getFillPaint());
                    }

                    // x centres the measured width. y is the baseline, placed half the first
                    // glyph's height below the centre so that glyph sits in the middle.
                    canvas.drawText(String.valueOf(getInitials()), (getBounds().width() / 2f) - (widthF / 2), (getBounds().height() / 2f) + (textHeight / 2), getTextPaint());
                }
            }

            @Override
            public void setAlpha(int alpha) {
            }

            @Override
            public void setColorFilter(ColorFilter colorFilter) {
            }

            // 0 is PixelFormat.UNKNOWN; alpha and colour filters are ignored by the two methods
            // above.
            @Override
            public int getOpacity() {
                return 0;
            }
        };
    }

    /**
     * Reads the toolbar style map and replaces each of the two colours only when its key is
     * present; otherwise the value from an earlier call, or the field default, stays. The
     * foreground colour goes to both the border and text paints, and whiteText is cleared before
     * the initials are normalised and updateDrawable runs.
     */
    public void applyThemeAndSetInitials(String initials, String imgUrl) {
        HashMap<String, String> toolbarMap = ToolbarTheme.loadStyles(getContext());
        if (toolbarMap != null && toolbarMap.containsKey("app_toolbar_background_color")) {
            backgroundColor = Color.parseColor(toolbarMap.get("app_toolbar_background_color"));
        }

        if (toolbarMap != null && toolbarMap.containsKey("app_toolbar_foreground_color")) {
            foregroundColor = Color.parseColor(toolbarMap.get("app_toolbar_foreground_color"));
        }

        borderPaint.setColor(foregroundColor);
        textPaint.setColor(foregroundColor);
        whiteText =false;
        // Null or empty initials become a single space, which TextUtils does not treat as empty,
        // so the drawable still paints its shape. Longer strings are trimmed, so three spaces
        // become an empty string: the drawable then draws nothing and the colour falls back to
        // DEFAULT.
        if (!TextUtils.isEmpty(initials)) {
            if (initials.length() > 1) {
                initials = initials.trim();
            }
        } else {
            initials = " ";
        }
        this.initials = initials;
        imageUrl = imgUrl;

        updateDrawable();
    }

    /**
     * Works the same as applyThemeAndSetInitials, except that whiteText takes isWhite. When it is
     * true and no URL is given, the theme colours are overridden on the initials path.
     */
    public void applyThemeAndSetInitialsWhite(String initials, String imgUrl, boolean isWhite) {
        HashMap<String, String> toolbarMap = ToolbarTheme.loadStyles(getContext());
        if (toolbarMap != null && toolbarMap.containsKey("app_toolbar_background_color")) {
            backgroundColor = Color.parseColor(toolbarMap.get("app_toolbar_background_color"));
        }

        if (toolbarMap != null && toolbarMap.containsKey("app_toolbar_foreground_color")) {
            foregroundColor = Color.parseColor(toolbarMap.get("app_toolbar_foreground_color"));
        }

        borderPaint.setColor(foregroundColor);
        textPaint.setColor(foregroundColor);
        this.whiteText = isWhite;
        if (!TextUtils.isEmpty(initials)) {
            if (initials.length() > 1) {
                initials = initials.trim();
            }
        } else {
            initials = " ";
        }
        this.initials = initials;
        imageUrl = imgUrl;

        updateDrawable();
    }

    /**
     * Updates content without reading the theme. The paints keep whatever colours the last theme
     * call or initPaints left, and backgroundColor keeps its last value.
     */
    public void setInitialsAndUrl(String initials, String imgUrl) {
        whiteText = false;
        if (!TextUtils.isEmpty(initials)) {
            if (initials.length() > 1) {
                initials = initials.trim();
            }
        } else {
            initials = " ";
        }
        this.initials = initials;
        imageUrl = imgUrl;

        updateDrawable();
    }

    /**
     * Works like setInitialsAndUrl, with whiteText set from isWhite.
     */
    public void setInitialsAndUrlWhite(String initials, String imgUrl, boolean isWhite) {
        this.whiteText = isWhite;
        if (!TextUtils.isEmpty(initials)) {
            if (initials.length() > 1) {
                initials = initials.trim();
            }
        } else {
            initials = " ";
        }
        this.initials = initials;
        imageUrl = imgUrl;

        updateDrawable();
    }

    /**
     * These private getters are called inside the initials drawable's draw, so the drawable always
     * sees the view's current values rather than values captured when it was built.
     */
    private int getShapeType() {
        return shape;
    }

    private boolean hasBorder() {
        return hasBorder;
    }

    private Paint getBorderPaint() {
        return borderPaint;
    }

    private int getCornerRadius() {
        return cornerRadius;
    }


    private RectF getInnerRect() {
        return innerRect;
    }

    private Paint getFillPaint() {
        return fillPaint;
    }

    private String getInitials() {
        return initials;
    }

    private TextPaint getTextPaint() {
        return textPaint;
    }

}
