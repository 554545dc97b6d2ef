// Stand-in for com.omega_r.libs.omegarecyclerview.viewpager.transform.ScaleTransformer of the
// OmegaRecyclerView library, which the registry does not serve.
package com.omega_r.libs.omegarecyclerview.viewpager.transform;

import android.view.View;

/**
 * Shows the current page at the largest scale and shrinks pages as they move away, down to the
 * smallest scale one page off.
 */
public class ScaleTransformer implements ItemTransformer {
    private float maxScale = 1f;
    private float minScale = 0.8f;

    @Override
    public void transformItem(View view, float position, boolean isHorizontal, int adapterPosition) {
        float distance = Math.min(1f, Math.abs(position));
        // With 1.0 and 0.9, a page half a page off is drawn at 0.95.
        float scale = maxScale - (maxScale - minScale) * distance;
        view.setScaleX(scale);
        view.setScaleY(scale);
    }

    /**
     * Builds a transformer; scales not set keep 1.0 and 0.8.
     */
    public static class Builder {
        private final ScaleTransformer transformer = new ScaleTransformer();

        public Builder setMaxScale(float maxScale) {
            transformer.maxScale = maxScale;
            return this;
        }

        public Builder setMinScale(float minScale) {
            transformer.minScale = minScale;
            return this;
        }

        public ScaleTransformer build() {
            return transformer;
        }
    }
}
