/*
 * Computes display sizes for PDF pages under a width, height or both-bounds fit policy. The
 * constructor runs computeScale once, which fits one of the two stored sizes into maxSize and
 * scales the other by the resulting ratio, recording scaledSize, optimalSize and the width or
 * height ratio. computeFitSize then reuses those ratios so that other pages are sized the same
 * way, unless fitEachPage makes every page fit maxSize directly.
 */
package app.pdf.layout;

import com.shockwave.pdfium.util.Size;
import com.shockwave.pdfium.util.SizeF;

public class PageSizeCalculator {

    public FitPolicy fitPolicy;

    public final Size pageSize;
    public final Size originalSize;
    public final Size maxSize;
    public boolean fitEachPage;

    public SizeF scaledSize;

    public SizeF optimalSize;

    /**
     * Set only by computeScale: WIDTH sets only widthRatio, HEIGHT only heightRatio, and BOTH sets
     * both.
     */
    public float heightRatio;

    public float widthRatio;

    public PageSizeCalculator(FitPolicy fitPolicy, Size oSize, Size pSize, Size maxSize, boolean fitEachPage) {

        this.fitPolicy = fitPolicy;
        this.originalSize = oSize;
        this.pageSize = pSize;
        this.maxSize = maxSize;
        this.fitEachPage = fitEachPage;

        this.computeScale();
    }

    public SizeF computeFitSize(Size size) {

        // A zero or negative dimension yields 0×0 instead of reaching the divisions in the fit
        // helpers.
        if (size.getWidth() <= 0 || size.getHeight() <= 0)
            return new SizeF(0, 0);

        // With fitEachPage the bound is maxSize itself; otherwise it is the page's own dimension
        // times the stored ratio, so width 600 with widthRatio 1.8 gives a bound of 1080.
        float wRatio = fitEachPage ? maxSize.getWidth() : size.getWidth() * widthRatio;
        float hRatio = fitEachPage ? maxSize.getHeight() : size.getHeight() * heightRatio;

        switch (fitPolicy) {

            case HEIGHT:

                return fitHeight(size, hRatio);
            case BOTH:

                return fitBoth(size, wRatio, hRatio);
            case WIDTH:
            default:

                return fitWidth(size, wRatio);
        }
    }

    public final void computeScale() {

        switch (fitPolicy) {

            case HEIGHT:
                scaledSize = fitHeight(pageSize, maxSize.getHeight());

                heightRatio = scaledSize.getHeight() / pageSize.getHeight();

                optimalSize = fitHeight(originalSize, originalSize.getHeight() * heightRatio);
                break;
            case BOTH:

                // This local widthRatio shadows the field; it is the share of originalSize's width
                // that survives fitting into maxSize, and it bounds pageSize's width on the next
                // line.
                float widthRatio = fitBoth(originalSize, maxSize.getWidth(), maxSize.getHeight()).getWidth() / originalSize.getWidth();

                scaledSize = fitBoth(pageSize, pageSize.getWidth() * widthRatio, maxSize.getHeight());

                heightRatio = scaledSize.getHeight() / pageSize.getHeight();

                optimalSize = fitBoth(originalSize, maxSize.getWidth(), originalSize.getHeight() * heightRatio);

                this.widthRatio = optimalSize.getWidth() / originalSize.getWidth();
                break;
            case WIDTH:
            default:
                optimalSize = fitWidth(originalSize, maxSize.getWidth());

                widthRatio = optimalSize.getWidth() / originalSize.getWidth();

                scaledSize = fitWidth(pageSize, pageSize.getWidth() * widthRatio);
                break;
        }
    }

    /**
     * Fills boundedWidth first and falls back to boundedHeight if the height overflows: 1000×500
     * into 800×300 has ratio 2, floor(800/2)=400 exceeds 300, so the result is floor(300×2)=600 by
     * 300.
     */
    public final SizeF fitBoth(Size size, float boundedWidth, float boundedHeight) {

        float ratio = (float) size.getWidth() / size.getHeight();

        float newWidth = boundedWidth;
        float newHeight = (float) Math.floor(newWidth / ratio);

        if (newHeight > boundedHeight) {
            newHeight = boundedHeight;
            newWidth = (float) Math.floor(newHeight * ratio);
        }

        return new SizeF(newWidth, newHeight);
    }

    public final SizeF fitHeight(Size size, float boundedHeight) {

        float ratio = (float) size.getHeight() / size.getWidth();

        float newHeight = boundedHeight;
        // The width is floored: a 500×1000 page at height 800 has ratio 2 and gets width 400.
        float newWidth = (float) Math.floor(newHeight / ratio);

        return new SizeF(newWidth, newHeight);
    }

    public final SizeF fitWidth(Size size, float boundedWidth) {

        float ratio = (float) size.getWidth() / size.getHeight();

        float newWidth = boundedWidth;
        // The height is floored: a 1000×333 page at width 1080 gets floor(1080/3.003)=359.
        float newHeight = (float) Math.floor(newWidth / ratio);

        return new SizeF(newWidth, newHeight);
    }

    public SizeF getScaledSize() {

        return scaledSize;
    }

    public SizeF getOptimalSize() {

        return optimalSize;
    }
}
