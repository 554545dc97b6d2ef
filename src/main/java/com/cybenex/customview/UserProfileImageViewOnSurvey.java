/*
 * Shows a user or group avatar in a square view sized from the device width: a Glide thumbnail, a
 * group icon, or initials on a colour chosen from the letters. The constructor reads the shape
 * attribute, and initView stores the context and builds the paints. setInitialsAndUrl stores the
 * text and URL and calls updateDrawable, which always rebuilds the initials drawable first so it
 * can serve as the placeholder. onDraw fills the shape and clips the image to it.
 */
package com.cybenex.customview;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.cybenex.util.Utilities;

import com.bumptech.glide.request.target.CustomTarget;

import app.resources2.DrawableIds;
import app.resources2.StringResources;
import app.resources3.StyleableIds;

import java.util.Map;

import app.image.ImageLoader;
import app.image.BitmapUtils;
import com.bumptech.glide.request.transition.Transition;

public class UserProfileImageViewOnSurvey extends AppCompatImageView {

    /**
     * onMeasure sets this to the full square with no inset. It is the fill shape in onDraw and
     * also the shape the initials drawable paints.
     */
    public RectF innerRect;
    public Path path;
    public Paint fillPaint;
    public TextPaint textPaint;
    public Paint borderPaint;

    public int cornerRadius;
    public int shape;
    public Map<String, String> initialsColors;
    public Drawable initialsDrawable;
    public String initials = "";
    public String imageUrl;
    /**
     * Kept from the constructor for onMeasure, which casts it to Activity, so the view has to be
     * created with an Activity context.
     */
    public Context context;
    /**
     * When true, updateDrawable loads even without a URL, and loadImage uses the placeholder-based
     * loader with the group icon instead of the thumbnail target. It has to be set before
     * setInitialsAndUrl to take effect.
     */
    public boolean useGroupIcon=false;

    public UserProfileImageViewOnSurvey(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs);
        initView(context);
    }

    /**
     * Only the rectangle string resource is recognised, giving shape 1. Anything else, including a
     * missing attribute, gives the default rounded rectangle 0. The TypedArray is recycled in
     * finally.
     */
    private void readAttributes(AttributeSet attrs) {
        TypedArray a = getContext().getTheme().obtainStyledAttributes(attrs, StyleableIds.UserProfileImageView, 0, 0);
        try {
            String shapeString = a.getString(StyleableIds.UserProfileImageView_avatar_shape);
            if (shapeString == null) {
                shape = 0;
            } else {
                if (getContext().getString(StringResources.rectangle).equals(shapeString)) {
                    shape = 1;
                } else {
                    shape = 0;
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
        } else {

            canvas.drawRoundRect(innerRect, innerRect.height() / 3, innerRect.height() / 3, fillPaint);
            path.addRoundRect(innerRect, innerRect.height() / 3, innerRect.height() / 3, Path.Direction.CW);
        }

        canvas.clipPath(path);
        super.onDraw(canvas);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        super.onMeasure(widthMeasureSpec, widthMeasureSpec); // Set a square layout

        // Side length follows the device width
        int _dimensions = (int) (Utilities.GetDeviceWidth((Activity)context)*0.35000000000000003);

        setMeasuredDimension(_dimensions, _dimensions);

        innerRect.set(0, 0, _dimensions, _dimensions);
    }

    public void initView(Context context) {
        this.context =context;
        setScaleType(ScaleType.CENTER_CROP);
        innerRect = new RectF();
        path = new Path();
        initialsColors = Utilities.GetInitialsColorHashMap();
        cornerRadius = Utilities.dpToPx(2, getResources());

        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setColor(Color.parseColor("#f1f1f1"));

        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
        textPaint.setColor(Color.WHITE);

        borderPaint  = new Paint();
        borderPaint.setStrokeWidth(5);
        borderPaint.setColor(Color.parseColor("#D3D3D3"));
        borderPaint.setStyle(Paint.Style.STROKE);
    }

    /**
     * Here the fill colour always follows the initials, with no theme override. The initials
     * drawable is rebuilt before any load so that loadImage shows the current letters as the
     * placeholder.
     */
    private void updateDrawable() {
        fillPaint.setColor(Color.parseColor(getBgColorAsPerName()));
        createInitialsDrawable();
        if (!TextUtils.isEmpty(imageUrl)) {
            loadImage();
        } else {
            if(useGroupIcon){
                loadImage();
            }else{
                setImageDrawable(initialsDrawable);
                invalidate();
            }

        }
    }

    /**
     * Two characters use the second one as the key, other lengths use the whole string, and empty
     * initials or a missing key use DEFAULT.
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
     * Shows the initials drawable first. With useGroupIcon, the URL goes to loadWithPlaceholder
     * with this view and the group icon, and the local target is not used. Otherwise the thumbnail
     * is delivered to the target, which scales it and sets it on the view. The target is not kept,
     * so a new call does not cancel an earlier request.
     */
    private void loadImage() {
        setImageDrawable(initialsDrawable);
        CustomTarget<Bitmap> target = new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                try {
                    setImageBitmap(BitmapUtils.scaleBitmap(resource));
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
            public void onLoadCleared(Drawable placeholder) {
            }
        };
        if(useGroupIcon){
            ImageLoader.getInstance().loadWithPlaceholder(getContext(), imageUrl, this, DrawableIds.ic_group);
        }else{
            ImageLoader.getInstance().loadThumbnail(getContext(), imageUrl, target);
        }

    }

    private void createInitialsDrawable() {
        initialsDrawable = new Drawable() {
            @Override
            public void draw(Canvas canvas) {
                if (!TextUtils.isEmpty(getInitials())) {
                    // canvas.getHeight() is an int, so this is integer division: a 100 px canvas
                    // gives text size 33. Sizes and text positions here come from the canvas, not
                    // from the drawable bounds.
                    textPaint.setTextSize(canvas.getHeight() / 3);
                    Rect textBoundsRect = new Rect();
                    textPaint.getTextBounds(String.valueOf(getInitials()), 0, 1, textBoundsRect);
                    float widthF = textPaint.measureText(String.valueOf(getInitials()));
                    float textHeight = textBoundsRect.height();

                    if (shape == 1) {
                        canvas.drawRoundRect(innerRect, cornerRadius, cornerRadius, fillPaint);
                    } else {
                        canvas.drawRoundRect(innerRect, innerRect.height() / 3, innerRect.height() / 3, fillPaint);
                    }
                    // The baseline sits half the first character's height below the centre, and x
                    // is offset by half the whole string's width.
                    canvas.drawText(String.valueOf(getInitials()), canvas.getWidth() / 2.0f - widthF/2, canvas.getHeight() / 2.0f + textHeight/2, textPaint);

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
     * Null or empty initials become a single space so the shape is still painted. Longer strings
     * are trimmed, and a string of only spaces ends up empty, so the drawable then paints nothing
     * and the colour falls back to DEFAULT.
     */
    public void setInitialsAndUrl(String initials, String imageUrl) {
        if (!TextUtils.isEmpty(initials)) {
            if (initials.length() > 1) {
                initials = initials.trim();
            }
        } else {
            initials = " ";
        }
        this.initials = initials;
        this.imageUrl = imageUrl;

        updateDrawable();
    }

    private String getInitials() {
        return initials;
    }

}
