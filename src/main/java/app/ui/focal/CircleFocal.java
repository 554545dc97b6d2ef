/*
 * Draws a circular highlight around a tooltip target. setTarget finds the target's middle relative
 * to the parent root, and setCenter places the center and a square bounds of side twice
 * baseRadius, so withRadius must come first. prepare scales the drawn radius and paint alpha by
 * animation fractions and builds a new circle path, while update sizes and fades the shadow
 * circle. draw paints the shadow when the base class enables it and then the path, so prepare must
 * run before the first draw.
 */
package app.ui.focal;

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

public class CircleFocal extends Focal {
    private Paint paint;
    private Path path;
    private PointF center;
    private float radius;
    private float baseRadius;
    private float shadowRadius;
    private int fullAlpha;
    private int alpha;
    private RectF bounds;

    public CircleFocal() {
        paint = new Paint();
        paint.setAntiAlias(true);
        center = new PointF();
        bounds = new RectF();
    }

    /**
     * Sets only baseRadius; bounds pick it up at the next setCenter, and prepare scales the drawn
     * radius from it.
     */
    public CircleFocal withRadius(float radius) {
        baseRadius = radius;
        return this;
    }

    /**
     * Returns the point at angle degrees on a circle about the bounds center, at a distance of the
     * full bounds width plus refinement. With baseRadius 20 and refinement 5, r is 45, so angle 0
     * gives a point 45 px right of center and angle 90 one 45 px below, as canvas y grows
     * downward.
     */
    @Override
    public PointF getPointAt(float angle, float refinement) {
        float r = bounds.width() + refinement;
        return new PointF(computeX(angle, r, bounds.centerX()),
                          computeY(angle, r, bounds.centerY()));
    }

    private float computeX(float theta, float r, float centerX) {
        return centerX + r * ((float) Math.cos(Math.toRadians(theta)));
    }

    private float computeY(float theta, float r, float centerY) {
        return centerY + r * ((float) Math.sin(Math.toRadians(theta)));
    }

    /**
     * Tests against the animated radius, so the touch area follows the drawn circle rather than
     * baseRadius.
     */
    @Override
    public boolean contains(float x, float y) {
        return FocalGeometry.isInsideCircle(x, y, center, radius);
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
            // shadowRadius and alpha are whatever the last update call set.
            canvas.drawCircle(center.x, center.y, shadowRadius, paint);
            // Restore original paint values
            paint.setColor(originalPaintColor);
            paint.setAlpha(originalPaintAlpha);
        }
        canvas.drawPath(getPath(), paint);
    }

    @Override
    public RectF getBounds() {
        return bounds;
    }

    @Override
    public Path getPath() {
        return path;
    }

    /**
     * Bounds are the square around the center: center (100, 50) with baseRadius 30 gives left 70,
     * top 20, right 130, bottom 80.
     */
    @Override
    public void setCenter(TooltipOptions options, float x, float y) {
        center.x = x;
        center.y = y;
        // Update the bounds
        bounds.left = x - baseRadius;
        bounds.top = y - baseRadius;
        bounds.right = x + baseRadius;
        bounds.bottom = y + baseRadius;
    }

    @Override
    public void setTarget(TooltipOptions options, View target, int[] parentRootViewLocation){
        int[] targetLocation = new int[2];
        target.getLocationInWindow(targetLocation);

        // Window positions minus the parent root's give coordinates inside the parent; integer
        // halving drops a pixel on odd sizes, so width 41 adds 20.
        int centerX = (targetLocation[0] - parentRootViewLocation[0]) + (target.getWidth() / 2);
        int centerY = (targetLocation[1] - parentRootViewLocation[1]) + (target.getHeight() / 2);

        this.setCenter(options, centerX, centerY);
    }

    /**
     * Keeps the color's own alpha as fullAlpha, which prepare fades against.
     */
    @Override
    public void setColor(int color) {
        paint.setColor(color);
        fullAlpha = Color.alpha(color);
        paint.setAlpha(fullAlpha);
    }

    /**
     * Fraction 0.5 of baseRadius 40 gives radius 20; alpha 0.5 with fullAlpha 200 gives paint
     * alpha 100.
     */
    @Override
    public void prepare(TooltipOptions options, float fraction, float alpha) {
        paint.setAlpha((int) (fullAlpha * alpha));
        radius = baseRadius * fraction;
        path = new Path();
        path.addCircle(center.x, center.y, radius, Path.Direction.CW);
    }

    /**
     * shadowAlpha comes from Focal; a fraction above 1 makes the shadow wider than the base
     * radius.
     */
    @Override
    public void update(float fraction, float alpha) {
        shadowRadius = baseRadius * fraction;
        this.alpha = (int) (shadowAlpha * alpha);
    }
}
