/*
 * Animates a crop overlay and its image from a saved start state to a saved end state by blending
 * three things linearly: the crop window rectangle, eight outline coordinates and the nine image
 * matrix values. Callers first call setStartState while the overlay still shows the old crop
 * window. They then move the overlay to its new window and call setTargetState, because both
 * setters read the overlay's current rectangle, and then start the animation on the image view.
 * Each frame, applyTransformation pushes the blended values into the overlay and the image view,
 * and the end listener clears the animation from the view.
 */
package app.cropwindow;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;

import com.canhub.cropper.CropOverlayView;

public final class CropWindowAnimation extends Animation
        implements Animation.AnimationListener {

    public final float[] mStartPoints = new float[8];
    public final float[] mEndPoints = new float[8];

    public final RectF mStartRect = new RectF();
    public final RectF mEndRect = new RectF();

    public final float[] mStartMatrix = new float[9];
    public final float[] mEndMatrix = new float[9];

    /**
     * Per-frame scratch values, overwritten on every applyTransformation call so nothing is
     * allocated while animating.
     */
    public final RectF mCurrentRect = new RectF();
    public final float[] mCurrentPoints = new float[8];
    public final float[] mCurrentMatrix = new float[9];

    public final ImageView imageView;
    public final CropOverlayView cropOverlayView;


    public CropWindowAnimation(ImageView imageView, CropOverlayView cropOverlayView) {
        this.imageView = imageView;
        this.cropOverlayView = cropOverlayView;
        setDuration(300);
        // Fill-after keeps the last frame's values applied once the 300 ms run ends.
        setFillAfter(true);
        setInterpolator(new AccelerateDecelerateInterpolator());
        setAnimationListener(this);
    }

    @Override
    public void applyTransformation(float interpolatedTime, Transformation transformation) {
        // Adjust the current crop window to the interpolated value.
        mCurrentRect.left = mStartRect.left + ((mEndRect.left - mStartRect.left) * interpolatedTime);
        // Each edge is start + (end - start) * t, so a left edge going from 100 to 200 sits at 150
        // when the interpolator returns t = 0.5.
        mCurrentRect.top = mStartRect.top + ((mEndRect.top - mStartRect.top) * interpolatedTime);
        mCurrentRect.right = mStartRect.right + ((mEndRect.right - mStartRect.right) * interpolatedTime);
        mCurrentRect.bottom = mStartRect.bottom + ((mEndRect.bottom - mStartRect.bottom) * interpolatedTime);

        cropOverlayView.setCropWindowRect(mCurrentRect);

        // Adjust the outline points to the interpolated values.
        for (int i = 0; i < mCurrentPoints.length; i++) {
            mCurrentPoints[i] = mStartPoints[i] + ((mEndPoints[i] - mStartPoints[i]) * interpolatedTime);
        }

        cropOverlayView.setBounds(
                mCurrentPoints,
                imageView.getWidth(),
                imageView.getHeight()
        );

        // Adjust the image matrix to the interpolated values.
        for (int i = 0; i < mCurrentMatrix.length; i++) {
            mCurrentMatrix[i] = mStartMatrix[i] + ((mEndMatrix[i] - mStartMatrix[i]) * interpolatedTime);
        }

        // The interpolated values replace all nine matrix entries and setImageMatrix reapplies the
        // matrix; both views are then invalidated so they redraw this frame.
        Matrix m = imageView.getImageMatrix();
        m.setValues(mCurrentMatrix);
        imageView.setImageMatrix(m);
        imageView.invalidate();
        cropOverlayView.invalidate();
    }

    /**
     * endPoints must hold at least eight entries; the end rectangle is whatever the overlay holds
     * at this call, not a passed value.
     */
    public void setTargetState(float[] endPoints, Matrix matrix) {
        // Save the target state values.
        System.arraycopy(endPoints, 0, mEndPoints, 0, 8);
        mEndRect.set(cropOverlayView.getCropWindowRect());
        matrix.getValues(mEndMatrix);
    }

    /**
     * reset() returns the Animation to its unstarted state so it can be run again with the new
     * values.
     */
    public void setStartState(float[] imagePoints, Matrix mImageMatrix) {
        reset();

        System.arraycopy(imagePoints, 0, mStartPoints, 0, 8);
        mStartRect.set(cropOverlayView.getCropWindowRect());
        mImageMatrix.getValues(mStartMatrix);
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        imageView.clearAnimation();
    }
}
