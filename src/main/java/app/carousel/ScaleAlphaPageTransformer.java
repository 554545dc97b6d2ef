/*
 * Scales and fades each carousel item by its signed distance from the centre slot, where 0 is
 * centred and ±1 is one slot away. Scale grows linearly from baseScale at distance 1 to baseScale
 * + scaleDelta at 0. Alpha is 1 at the centre and never drops below minAlpha. The Builder derives
 * scaleDelta from a target scale.
 */
package app.carousel;

import android.view.View;

import com.cybenex.util.Utilities;

import pivot.PivotMode;
import com.omega_r.libs.omegarecyclerview.viewpager.transform.ItemTransformer;

public class ScaleAlphaPageTransformer implements ItemTransformer {

    public float minAlpha = 0.8f;
    public PivotMode horizontalPivot = PivotMode.HorizontalMode.CENTER.toPivot();
    public PivotMode verticalPivot = PivotMode.VerticalMode.CENTER.toPivot();
    public float baseScale = 0.8f;

    public float scaleDelta = 0.2f;

    @Override
    public void transformItem(View page, float position, boolean doubleSidePaging, int indexInCurrentList) {

        horizontalPivot.applyTo(page);
        verticalPivot.applyTo(page);

        // Example with defaults: position 0.5 gives 0.8 + 0.5 × 0.2 = 0.9. Nothing clamps the
        // result, so past distance 1 the scale keeps falling below baseScale.
        float currentScale = baseScale + (1 - Math.abs(position)) * scaleDelta;

        page.setScaleX(currentScale);
        page.setScaleY(currentScale);
        try {
            float absPos = Math.abs(position);
            if (position <= -1.0f || position >= 1.0f) {
                page.setAlpha(minAlpha);
            } else if (position == 0f) {
                page.setAlpha(1f);
            } else {    // position is between -1.0F & 0.0F OR 0.0F & 1.0F
                // With minAlpha 0.8 the floor wins once the distance reaches 0.2: position 0.5
                // gives max(0.8, 0.5) = 0.8.
                page.setAlpha(Math.max(minAlpha, 1 - absPos));
            }
        }catch (Exception ex){
            Utilities.Log(ex);
        }
    }

    public static class Builder {

        public ScaleAlphaPageTransformer transformer;

        public float targetScale = 1.0f;

        public Builder() {
            transformer = new ScaleAlphaPageTransformer();
        }

        public ScaleAlphaPageTransformer build() {
            // Computed at build time, so setBaseScale and setTargetScale may be called in any
            // order; base 0.8 and target 1.0 give a delta of 0.2.
            transformer.scaleDelta = this.targetScale - transformer.baseScale;
            return this.transformer;
        }

        public Builder setTargetScale(float targetScale) {
            this.targetScale = targetScale;
            return this;
        }

        public Builder setBaseScale(float baseScale) {
            transformer.baseScale = baseScale;
            return this;
        }
    }
}
