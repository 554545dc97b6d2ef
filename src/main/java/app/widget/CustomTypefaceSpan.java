/*
 * Text span that applies a typeface loaded from the app's assets to both drawing and measuring,
 * and turns on subpixel text positioning. Typefaces live in a static LRU cache shared by all
 * instances and keyed by asset path. Repeated spans for one font therefore load the asset only
 * while it stays cached.
 */
package app.widget;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;
import android.util.LruCache;

public class CustomTypefaceSpan extends MetricAffectingSpan {
    /**
     * Holds at most 12 typefaces; adding a 13th evicts the least recently used one.
     */
    public static LruCache<String, Typeface> typefaceCache = new LruCache<>(12);

    public Typeface typeface;

    public CustomTypefaceSpan(Context context, String typefaceName) {
        typeface = typefaceCache.get(typefaceName);
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getApplicationContext().getAssets(), typefaceName);
            typefaceCache.put(typefaceName, typeface);
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setTypeface(typeface);
        ds.setFlags(ds.getFlags() | Paint.SUBPIXEL_TEXT_FLAG);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        paint.setTypeface(typeface);
        paint.setFlags(paint.getFlags() | Paint.SUBPIXEL_TEXT_FLAG);
    }

}
