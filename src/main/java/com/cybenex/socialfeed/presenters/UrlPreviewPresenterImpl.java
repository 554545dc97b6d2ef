package com.cybenex.socialfeed.presenters;

import com.cybenex.socialfeed.newmodels.UrlPreview;
import com.cybenex.util.Utilities;

import urlpreview.UrlPreviewPresenter;
import urlpreview.UrlPreviewView;

/**
 * Presents one link preview: no data hides the card, otherwise the image and the text info are
 * shown.
 */
public class UrlPreviewPresenterImpl implements UrlPreviewPresenter {

    public final UrlPreviewView view;
    public final UrlPreview urlPreviewData;

    public UrlPreviewPresenterImpl(UrlPreviewView view, UrlPreview urlPreviewData) {
        this.view = view;
        this.urlPreviewData = urlPreviewData;
    }

    @Override
    public void present() {
        if (urlPreviewData == null) {
            view.hide();
            return;
        }
        try {
            view.showImage(urlPreviewData);
            view.showInfo(urlPreviewData);
        } catch (Exception e) {
            Utilities.Log(e);
        }
    }
}
