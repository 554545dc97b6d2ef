/*
 * Drawable that fills its bounds with one solid colour and draws one or two uppercase characters,
 * centred in white, on top. The background colour comes from the map returned by
 * Utilities.GetInitialsColorHashMap, with a grey fallback. The text size is a percentage of the
 * bounds height. The rectangle, text size and text origin are computed on the first draw and again
 * on every bounds change, then stored in rect, textX and textY for draw to use.
 */
package app.widget;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.cybenex.util.Utilities;

import java.util.Map;

public class InitialsDrawable extends Drawable {
    public String placeholder;
    public String initials;
    public Paint backgroundPaint;
    public Paint textPaint;
    public RectF rect;
    public float textY;
    public float textX;
    public int textSizePercent;
    public Map<String, String> colorMap;

    public InitialsDrawable(String firstCharacter) {
        // Defaults: text at 33% of the height and an empty placeholder.
        this(firstCharacter, 33, "");
    }

    public InitialsDrawable(String firstCharacter, int textSizePercent, String placeholder) {
        // placeholder must be set before extractInitials runs, since that method returns it for
        // input that is not one or two characters long.
        this.placeholder = orEmpty(placeholder);
        this.initials = extractInitials(firstCharacter);
        this.textSizePercent = textSizePercent;
        // colorMap must be assigned before lookupColor is called below, because that method reads
        // it.
        this.colorMap = Utilities.GetInitialsColorHashMap();

        // text paint settings
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(Color.parseColor("white"));
        textPaint.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));

        // background paint settings
        backgroundPaint = new Paint();
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setStyle(Paint.Style.FILL);
        String color = lookupColor(firstCharacter);
        backgroundPaint.setColor(Color.parseColor(color));
    }

    public final String orEmpty(String txt) {
        return !TextUtils.isEmpty(txt) ? txt : "";
    }

    /**
     * Out-of-range percentages are reset to 33 and stored back, so 150 becomes 33. With 33 and
     * bounds 96 px high, the size is 96 * 33 / 100 = 31.68.
     */
    public final float computeTextSize() {
        if (textSizePercent < 0 || textSizePercent > 100) {
            textSizePercent = 33;
        }
        return (float) getBounds().height() * textSizePercent / 100f;
    }

    public final float centerTextX() {
        float textWidth = textPaint.measureText(initials);
        // Left offset that centres the measured width: width 100 and text 40 give 50 - 20 = 30.
        return getBounds().width() / 2f - textWidth / 2f;
    }

    public final float centerTextY() {
        // Ascent is negative and descent positive, so subtracting their average pushes the
        // baseline down until the glyphs are vertically centred. Height 100, ascent -30 and
        // descent 8 give 50 - (-22 / 2) = 61.
        return getBounds().height() / 2f - (textPaint.ascent() + textPaint.descent()) / 2f;
    }

    /**
     * A string of three or more characters returns the placeholder rather than its first letters.
     * So "ab" yields "AB" but "abc" yields the placeholder.
     */
    public final String extractInitials(String id) {
        if (!TextUtils.isEmpty(id)) {
            if (id.length() == 2) {
                return id.substring(0, 2).toUpperCase();
            } else if (id.length() == 1) {
                return id.substring(0, 1).toUpperCase();
            } else {
                return placeholder;
            }
        } else {
            return placeholder;
        }
    }

    @Override
    public void draw(Canvas canvas) {

        // first draw
        if (rect == null) {
            // Layout is computed from the bounds on the first draw; later bounds changes
            // recompute the rectangle and text position in onBoundsChange.
            rect = new RectF(getBounds());
            updateTextLayout();
        }
        canvas.drawRect(rect, backgroundPaint);
        // textX and textY are offsets from the bounds' top-left corner, so rect.left and rect.top
        // are added back.
        canvas.drawText(initials, rect.left + textX, rect.top + textY, textPaint);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        rect = new RectF(bounds);
        updateTextLayout();
    }

    /**
     * For a two-character string, the colour is keyed by the second character. For any other
     * non-empty string, the whole string is the key, so a three-character string matches only if
     * the map has that exact key. Null, empty or unmatched input falls back to "#AFB2B1".
     */
    public final String lookupColor(String firstChar) {
        if (firstChar != null && firstChar.length() > 0) {
            if(firstChar.length() == 2){
                char[] chars = firstChar.toCharArray();
                if(colorMap.containsKey(String.valueOf(chars[1])))
                    return colorMap.get(String.valueOf(chars[1]));
            } else if(colorMap.containsKey(firstChar)) {
                return colorMap.get(firstChar);
            }
        }
        return "#AFB2B1";
    }

    public final void updateTextLayout() {
        // The text size must be set first, because centerTextX measures and centerTextY reads
        // ascent and descent from the paint at its current size.
        textPaint.setTextSize(computeTextSize());
        textX = centerTextX();
        textY = centerTextY();
    }

    @Override
    public void setAlpha(int alpha) {
        // Both paints take the alpha so the text and background fade together.
        textPaint.setAlpha(alpha);
        backgroundPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        textPaint.setColorFilter(cf);
        backgroundPaint.setColorFilter(cf);
    }

    @Override
    public int getOpacity() {
        // Reported as TRANSLUCENT whatever the colours or alpha.
        return PixelFormat.TRANSLUCENT;
    }
}
