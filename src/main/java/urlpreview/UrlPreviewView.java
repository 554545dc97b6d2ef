package urlpreview;

import com.cybenex.socialfeed.newmodels.UrlPreview;

/**
 * The link preview card as its presenter drives it.
 */
public interface UrlPreviewView {

    void hide();

    void showImage(UrlPreview urlPreviewData) throws Exception;

    void showInfo(UrlPreview urlPreviewData) throws Exception;
}
