/*
 * Drives movement of a PDFView, either from an OverScroller fling or from ValueAnimator tweens of
 * the x offset, the y offset or the zoom. Each step moves or zooms the view and asks it to load
 * pages for the new offset. When a movement finishes, the full page load runs and the scroll
 * handle is refreshed, with a page snap after flings and completed zooms. The flinging and
 * animating flags feed isRunning, and each new fling or animation first stops the previous one
 * through stopAnimation, so only one movement runs at a time.
 */
package pdf.render;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.PointF;
import android.view.animation.DecelerateInterpolator;
import android.widget.OverScroller;

import com.cybenex.pdfviewer.PDFView;

/**
 * Manages fling scrolling and snap animations for the PDF view.
 */
public class PdfScroller {

    public OverScroller scroller;
    public ValueAnimator animator;
    public PDFView pdfView;

    /**
     * Set by fling and cleared either when continueFling sees the scroller finish or by stopFling.
     */
    public boolean flinging = false;
    public boolean animating = false;

    public PdfScroller(PDFView pdfView) {
        this.pdfView = pdfView;
        scroller = new OverScroller(pdfView.getContext());
    }

    /**
     * Continues the fling until it finishes, then reloads the pages and snaps to a page.
     */
    public void continueFling() {
        // computeScrollOffset is true while the fling still has distance left; each call moves the
        // view to the scroller's current position.
        if (scroller.computeScrollOffset()) {
            pdfView.moveTo(scroller.getCurrX(), scroller.getCurrY());
            pdfView.loadPageByOffset();
        } else if (flinging) {
            flinging = false;
            pdfView.loadPages();
            updateScrollHandle();
            pdfView.performPageSnap();
        }
    }

    public final void updateScrollHandle() {
        pdfView.getScrollHandle();
    }

    public boolean isRunning() {
        return flinging || animating;
    }

    public void fling(int xOffset, int yOffset, int velocityX, int velocityY, int minX,
                      int maxX, int minY, int maxY) {
        // Must come before the flag is set, because stopAnimation calls stopFling, which clears
        // flinging.
        stopAnimation();
        flinging = true;
        scroller.fling(xOffset, yOffset, velocityX, velocityY, minX, maxX, minY, maxY);
    }

    public void startSnapAnimation(float finalOffset) {
        if (pdfView.isSwipeVertical()) {
            animateYOffset(pdfView.getCurrentYOffset(), finalOffset);
        } else {
            animateXOffset(pdfView.getCurrentXOffset(), finalOffset);
        }
        // Set after the animation starts because animateXOffset or animateYOffset cancels any
        // previous animator, and that animator's listener clears the flag in its cancel and end
        // callbacks.
        animating = true;
    }

    public void animateXOffset(float xOffset, float finalXOffset) {
        stopAnimation();
        animator = ValueAnimator.ofFloat(xOffset, finalXOffset);
        HorizontalAnimatorListener listener = new HorizontalAnimatorListener();
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(listener);
        animator.addListener(listener);
        // The same 400 ms duration and decelerating curve are used for the horizontal, vertical
        // and zoom animations.
        animator.setDuration(400L);
        animator.start();
    }

    public void animateYOffset(float yOffset, float finalYOffset) {
        stopAnimation();
        animator = ValueAnimator.ofFloat(yOffset, finalYOffset);
        VerticalAnimatorListener listener = new VerticalAnimatorListener();
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(listener);
        animator.addListener(listener);
        animator.setDuration(400L);
        animator.start();
    }

    /**
     * Unlike the snap animation, this leaves the animating flag unchanged.
     */
    public void animateZoom(float pointX, float pointY, float start, float end) {
        stopAnimation();
        animator = ValueAnimator.ofFloat(start, end);
        animator.setInterpolator(new DecelerateInterpolator());
        ZoomAnimatorListener listener = new ZoomAnimatorListener(pointX, pointY);
        animator.addUpdateListener(listener);
        animator.addListener(listener);
        animator.setDuration(400L);
        animator.start();
    }

    public void stopAnimation() {
        if (animator != null) {
            // Cancelling a running ValueAnimator calls its listener's cancel and end callbacks, so
            // pages are reloaded for the position where it stopped.
            animator.cancel();
            animator = null;
        }
        stopFling();
    }

    public void stopFling() {
        flinging = false;
        // forceFinished makes the next computeScrollOffset return false, and since flinging is
        // already false, continueFling then does nothing.
        scroller.forceFinished(true);
    }

    public class HorizontalAnimatorListener extends AnimatorListenerAdapter implements ValueAnimator.AnimatorUpdateListener {
        public void onAnimationUpdate(ValueAnimator animation) {
            float xOffset = (float) animation.getAnimatedValue();
            // Only the x offset comes from the animation; the current y offset is kept.
            pdfView.moveTo(xOffset, pdfView.getCurrentYOffset());
            pdfView.loadPageByOffset();
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            pdfView.loadPages();
            animating = false;
            updateScrollHandle();
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            pdfView.loadPages();
            animating = false;
            updateScrollHandle();
        }
    }

    public class VerticalAnimatorListener extends AnimatorListenerAdapter implements ValueAnimator.AnimatorUpdateListener {
        public void onAnimationUpdate(ValueAnimator animation) {
            float yOffset = (float) animation.getAnimatedValue();
            pdfView.moveTo(pdfView.getCurrentXOffset(), yOffset);
            pdfView.loadPageByOffset();
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            pdfView.loadPages();
            animating = false;
            updateScrollHandle();
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            pdfView.loadPages();
            animating = false;
            updateScrollHandle();
        }
    }

    /**
     * Animates the zoom around a fixed point and snaps to a page when it ends.
     */
    public class ZoomAnimatorListener implements ValueAnimator.AnimatorUpdateListener, Animator.AnimatorListener {
        public final float pointX;
        public final float pointY;

        public ZoomAnimatorListener(float pointX, float pointY) {
            this.pointX = pointX;
            this.pointY = pointY;
        }

        @Override
        public void onAnimationStart(Animator animation) {
        }

        public void onAnimationUpdate(ValueAnimator animation) {
            float scale = (float) animation.getAnimatedValue();
            // Zooms to each animated scale around the point given to the constructor.
            pdfView.zoomCenteredTo(scale, new PointF(pointX, pointY));
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            pdfView.loadPages();
            pdfView.performPageSnap();
            updateScrollHandle();
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            // A cancelled zoom reloads pages but skips the page snap that onAnimationEnd performs.
            pdfView.loadPages();
            updateScrollHandle();
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }
    }
}
