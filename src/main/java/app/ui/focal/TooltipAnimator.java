/*
 * Draws a rounded-rectangle highlight around a tooltip target, padded by 8 dp with 2 dp corners.
 * outerBounds holds the full-size padded rectangle, set by setTarget from the view's own size or,
 * when size is set, by setCenter around the view's middle. prepare derives the drawn bounds from
 * outerBounds through FocalGeometry.scaleRect and rebuilds the path, and update does the same for
 * shadowBounds. draw paints the shadow when the base class enables it and then the path, so
 * prepare must run first.
 */
package app.ui.focal;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.View;

import app.tooltip.Focal;
import app.tooltip.FocalGeometry;
import app.tooltip.TooltipOptions;

public class TooltipAnimator extends Focal {
    private Paint paint;
    private RectF bounds;
    private RectF outerBounds;
    private RectF shadowBounds;
    private PointF center;
    /**
     * Optional fixed dimensions; while null, setTarget uses the target view's own size and
     * setCenter throws.
     */
    private PointF size;
    private Path path;
    private int fullAlpha;
    private int alpha;
    private float cornerX;
    private float cornerY;
    private float padding;

    public TooltipAnimator() {
        paint = new Paint();
        paint.setAntiAlias(true);
        bounds = new RectF();
        outerBounds = new RectF();
        center = new PointF();
        shadowBounds = new RectF();

        // Converts dp to pixels with the system density: at density 3, the corners are 6 px and
        // the padding 24 px.
        final float density = Resources.getSystem().getDisplayMetrics().density;
        cornerX = cornerY = 2 * density;
        padding = 8 * density;
    }

    /**
     * Hit-tests the animated bounds, not the padded outerBounds that getBounds returns.
     */
    @Override
    public boolean contains(float x, float y) {
        return bounds.contains(x, y);
    }

    @Override
    public void draw(Canvas canvas) {
        if (hasShadow) {
            // Save original paint alpha and color values
            int originalPaintAlpha = paint.getAlpha(), originalPaintColor = paint.getColor();
            // Shadow color should be white when the focal is transparent
            if (originalPaintColor == Color.TRANSPARENT) paint.setColor(Color.WHITE);
            // Draw shadow with the desired alpha
            paint.setAlpha(alpha);
            canvas.drawRoundRect(shadowBounds, cornerX, cornerY, paint);
            // Restore original paint values
            paint.setColor(originalPaintColor);
            paint.setAlpha(originalPaintAlpha);
        }
        canvas.drawPath(getPath(), paint);
    }

    @Override
    public RectF getBounds() {
        return outerBounds;
    }

    @Override
    public Path getPath() {
        return path;
    }

    /**
     * With size (100, 40), padding 24 and center (200, 100), outerBounds becomes left 126, top 56,
     * right 274, bottom 144.
     */
    @Override
    public void setCenter(TooltipOptions options, float x, float y) {
        if (size == null)
            throw new UnsupportedOperationException("RectanglePromptFocal size must be set using setSize(PointF)");
        float halfWidth = size.x / 2;
        float halfHeight = size.y / 2;
        outerBounds.left = x - halfWidth - padding;
        outerBounds.top = y - halfHeight - padding;
        outerBounds.right = x + halfWidth + padding;
        outerBounds.bottom = y + halfHeight + padding;
        center.x = x;
        center.y = y;
    }

    @Override
    public void setTarget(TooltipOptions options, View target, int[] parentRootViewLocation) {
        int[] targetLocation = new int[2];
        target.getLocationInWindow(targetLocation);

        float x = targetLocation[0] - parentRootViewLocation[0];
        float y = targetLocation[1] - parentRootViewLocation[1];

        int w = target.getWidth();
        int h = target.getHeight();

        // Without a fixed size the view's own rectangle is padded: x 10, y 20, w 100, h 50 and
        // padding 8 give 2, 12, 118, 78 with center (60, 45). w / 2 is integer division.
        if (size == null) {
            outerBounds.left = x - padding;
            outerBounds.top = y - padding;
            outerBounds.right = x + w + padding;
            outerBounds.bottom = y + h + padding;
            center.x = x + (w / 2);
            center.y = y + (h / 2);
        } else {
            // With a fixed size, a rectangle of that size is centered on the view's middle
            // instead.
            this.setCenter(options, x + (w / 2), y + (h / 2));
        }
    }

    @Override
    public void setColor(int color) {
        paint.setColor(color);
        fullAlpha = Color.alpha(color);
        paint.setAlpha(fullAlpha);
    }

    /**
     * Creates a new path on each call; the paint alpha is fullAlpha scaled by alpha.
     */
    @Override
    public void prepare(TooltipOptions options, float fraction, float alpha) {
        FocalGeometry.scaleRect(center, outerBounds, bounds, fraction, true);
        path = new Path();
        path.addRoundRect(bounds, cornerX, cornerY, Path.Direction.CW);
        paint.setAlpha((int) (fullAlpha * alpha));
    }

    /**
     * Shadow bounds come from the same outerBounds and center, scaled by this fraction;
     * shadowAlpha comes from Focal.
     */
    @Override
    public void update(float fraction, float alpha) {
        FocalGeometry.scaleRect(center, outerBounds, shadowBounds, fraction, true);
        this.alpha = (int)(shadowAlpha * alpha);
    }
}
