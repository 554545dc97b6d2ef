package pivot;

import android.view.View;

/**
 * The point of a page that scaling turns around, on one axis: a page transformer applies one
 * pivot per axis to the page before it scales it.
 */
public class PivotMode {

    private final boolean horizontal;
    private final float fraction;

    public PivotMode(boolean horizontal, float fraction) {
        this.horizontal = horizontal;
        this.fraction = fraction;
    }

    /**
     * Sets the view's pivot on this axis to the same fraction of its width or height.
     */
    public void applyTo(View view) {
        if (horizontal) {
            view.setPivotX(view.getWidth() * fraction);
        } else {
            view.setPivotY(view.getHeight() * fraction);
        }
    }

    /**
     * Pivot points on the horizontal axis.
     */
    public enum HorizontalMode {
        CENTER(0.5f);

        private final float fraction;

        HorizontalMode(float fraction) {
            this.fraction = fraction;
        }

        public PivotMode toPivot() {
            return new PivotMode(true, fraction);
        }
    }

    /**
     * Pivot points on the vertical axis.
     */
    public enum VerticalMode {
        CENTER(0.5f);

        private final float fraction;

        VerticalMode(float fraction) {
            this.fraction = fraction;
        }

        public PivotMode toPivot() {
            return new PivotMode(false, fraction);
        }
    }
}
