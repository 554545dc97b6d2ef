/*
 * Draws a tooltip background as a filled circle whose centre slides from the anchor's centre
 * toward edgePoint while its radius grows. prepare computes edgePoint and maxRadius from the
 * anchor, pointer and screen bounds. update then sets radius, centre and fade for each animation
 * progress value, and draw and contains use the result. setColor must run before update, because
 * update scales the alpha that setColor stores.
 */
package ripple;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;

import tooltip.BackgroundShape;
import tooltip.GeometryUtils;
import tooltip.TooltipOptions;
import tooltip.TooltipPointer;

/**
 * Tooltip ripple that expands radially.
 */
public class CircularRevealRipple extends BackgroundShape {

    public Paint paint;
    /**
     * center is where the circle is drawn now; edgePoint is where it ends at full progress.
     */
    public PointF center, edgePoint;
    public float maxRadius;
    public float radius;
    /**
     * Base alpha from setColor; update scales it.
     */
    public int alpha;

    public CircularRevealRipple() {
        paint = new Paint();
        paint.setAntiAlias(true);

        center = new PointF();
        edgePoint = new PointF();
    }

    @Override
    public boolean contains(float x, float y) {
        return GeometryUtils.isPointInCircle(x, y, center, radius);
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawCircle(center.x, center.y, radius, paint);
    }

    @Override
    public void prepare(TooltipOptions options, boolean normal, Rect bounds) {
        TooltipPointer pointer = options.getPointer();
        RectF anchor = options.getAnchorShape().getBounds();
        float anchorCenterX = anchor.centerX();
        float anchorCenterY = anchor.centerY();

        float offset = options.getOffset();
        RectF pointerBounds = pointer.getPointerBounds();
        float anchorPadding = options.getPadding();

        RectF boundsScaled = new RectF(bounds);
        float inset = options.getResourceProvider().getResources().getDisplayMetrics().density * 88f;
        boundsScaled.inset(inset, inset);

        // The three-point circle is used unless the anchor centre lies outside the 88dp-inset
        // range on both axes, that is, near a corner.
        if ((anchorCenterX > boundsScaled.left && anchorCenterX < boundsScaled.right) ||
                (anchorCenterY > boundsScaled.top && anchorCenterY < boundsScaled.bottom)) {

            float pointerWidth = pointerBounds.width();
            // Reduces to 90 * (anchorCenterX - left + width / 2) / width: with a width of 200 and
            // the centre 100 past left, halfSweep is 90, so theta is 90 or 270.
            float halfSweep = 100 / pointerWidth * (anchorCenterX - pointerBounds.left + pointerWidth / 2) / 100 * 90;
            float theta;

            if (pointerBounds.top < anchor.top) {
                theta = 180 - halfSweep;
            } else {
                theta = 180 + halfSweep;
            }

            PointF offsetPoint = options.getAnchorShape().getPointAtAngle(theta, offset);

            float x = offsetPoint.x;
            float y = offsetPoint.y;
            float rx = pointerBounds.left - anchorPadding;
            // The pointer's top edge when it begins above the anchor, otherwise its bottom edge.
            float ry = pointerBounds.top < anchor.top ? pointerBounds.top : pointerBounds.bottom;
            float tx = pointerBounds.right + anchorPadding;
            // When the anchor reaches past the pointer's right side, the right corner moves to the
            // anchor's right edge plus offset.
            if (anchor.right > tx) {
                tx = anchor.right + offset;
            }

            // Centre of the circle through the offset point and both pointer corners.
            double ab = Math.pow(rx, 2) + Math.pow(ry, 2);
            double aa = (Math.pow(x, 2) + Math.pow(y, 2) - ab) / 2D;
            double bb = (ab - Math.pow(tx, 2) - Math.pow(ry, 2)) / 2D;
            float deltaX1 = x - rx;
            // Both corners share ry, so this is zero and the x result reduces to (rx + tx) / 2.
            float deltaY2 = ry - ry;
            float deltaX2 = rx - tx;
            float deltaY1 = y - ry;
            // If y equals ry or rx equals tx, this is infinite and edgePoint is not finite.
            double divisor = 1D / (deltaX1 * deltaY2 - deltaX2 * deltaY1);

            edgePoint.set((float) ((deltaY2 * aa - deltaY1 * bb) * divisor), (float) ((bb * deltaX1 - aa * deltaX2) * divisor));
            // The radius of that circle, measured to the left corner.
            maxRadius = (float) Math.sqrt(Math.pow(rx - edgePoint.x, 2) + Math.pow(ry - edgePoint.y, 2));
        } else {
            edgePoint.set(anchorCenterX, anchorCenterY);
            float sx = Math.max(Math.abs(pointerBounds.right - anchorCenterX),
                    Math.abs(pointerBounds.left - anchorCenterX)) + anchorPadding;
            // sx reaches the farther pointer side plus padding, and sy spans half the anchor, the
            // offset and the pointer; sx 120 and sy 160 give a maxRadius of 200.
            float sy = anchor.height() / 2 + offset + pointerBounds.height();
            maxRadius = (float) Math.sqrt(Math.pow(sx, 2) + Math.pow(sy, 2));
        }

        // Until update runs, the circle sits at its final centre.
        center.set(edgePoint);
    }

    @Override
    public void setColor(int bgColor) {
        paint.setColor(bgColor);
        // Keeps the colour's own alpha so that update fades relative to it.
        alpha = Color.alpha(bgColor);
        paint.setAlpha(alpha);
    }

    @Override
    public void update(TooltipOptions options, float progress, float alpha) {
        RectF anchor = options.getAnchorShape().getBounds();
        float anchorCenterX = anchor.centerX();
        float anchorCenterY = anchor.centerY();

        radius = maxRadius * progress;
        if (options.shouldDoubleRadius()) {
            radius *= 2;
        }
        // A base alpha of 200 with alpha 0.5 gives a paint alpha of 100.
        paint.setAlpha((int) (this.alpha * alpha));

        // Moves linearly from the anchor centre at progress 0 to edgePoint at 1, reading the
        // anchor bounds fresh on each call.
        center.set(
                anchorCenterX + progress * (edgePoint.x - anchorCenterX),
                anchorCenterY + progress * (edgePoint.y - anchorCenterY)
        );
    }
}
