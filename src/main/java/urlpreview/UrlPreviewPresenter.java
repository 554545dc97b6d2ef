package urlpreview;

/**
 * Shows one link preview on its view.
 */
public interface UrlPreviewPresenter {

    void present();
}
