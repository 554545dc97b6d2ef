/*
 * Shows a link preview card with an optional image and a title, description and host line, each
 * hidden when its value is empty. setData hands the preview model to UrlPreviewPresenterImpl and
 * gives it this view as the UrlPreviewView, whose hide, showImage and showInfo methods display the
 * result. The constructor inflates the layout into this view. Image loading goes through
 * ImageLoader with a target that shows a placeholder, then the scaled image, then a blurred copy.
 */
package com.cybenex.socialfeed.view;

import jp.wasabeef.blurry.Blurry;

import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.request.target.CustomTarget;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cybenex.customview.AspectRatioImageView;
import com.cybenex.socialfeed.presenters.UrlPreviewPresenterImpl;
import com.cybenex.util.Utilities;

import app.resources.DrawableRes;

import app.resources3.LayoutRes;
import app.resources3.ViewIds;

import app.image.BitmapUtils;
import app.image.ImageLoader;

import java.net.URI;

import urlpreview.UrlPreviewPresenter;
import urlpreview.UrlPreviewView;

public class UrlPreview extends RelativeLayout implements UrlPreviewView {

    private UrlPreviewPresenter presenter;
    private TextView titleView;
    private TextView descriptionView;
    private TextView urlView;
    /**
     * Public so callers can attach their own close handler; this class sets no listener on it.
     */
    public ImageView closeButton;
    private AspectRatioImageView imageView;
    private RelativeLayout parentLayout;
    private RelativeLayout infoLayout;


    /**
     * Chains to the four-argument constructor with a style attribute and style resource of 0.
     */
    public UrlPreview(Context context, AttributeSet attrs) {
        this(context,attrs,0);
    }

    public UrlPreview(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);

    }

    public UrlPreview(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // Inflation errors are logged, not thrown, so the view can exist with its child fields
        // left null; reset's own catch absorbs the exceptions that result.
        try {
            inflateViews(context);
        }catch (Exception e){
            Utilities.Log(e);
        }

    }

    @Override
    public void hide() {
        // Hiding rlParent hides the whole card, info and image alike.
        parentLayout.setVisibility(View.GONE);
    }

    @Override
    public void showImage(com.cybenex.socialfeed.newmodels.UrlPreview urlPreviewData) throws Exception {
        // Makes the card visible even when there is no image; in that case only the image view is
        // hidden.
        parentLayout.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(urlPreviewData.getImage())){
            Utilities.e("Image Url",urlPreviewData.getImage());
            imageView.setVisibility(View.VISIBLE);
            loadImage(urlPreviewData.getImage(),imageView);
        }else {
            imageView.setVisibility(View.GONE);
        }

    }

    @Override
    public void showInfo(com.cybenex.socialfeed.newmodels.UrlPreview urlPreviewData) throws Exception {
        // Both the info block and the card are shown before each field decides its own visibility.
        infoLayout.setVisibility(View.VISIBLE);
        parentLayout.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(urlPreviewData.getTitle())){
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(urlPreviewData.getTitle());
        }else {
            titleView.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(urlPreviewData.getDescription())){
            descriptionView.setVisibility(View.VISIBLE);
            descriptionView.setText(urlPreviewData.getDescription());
        }else {
            descriptionView.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(urlPreviewData.getDomain())){
            urlView.setVisibility(View.VISIBLE);
            String url = urlPreviewData.getDomain();
            if (url.startsWith("www.")) {
                url = url.substring(4);
            }
            urlView.setText(url);
        }else if (!TextUtils.isEmpty(urlPreviewData.getUrl())){
            // java.net.URI throws URISyntaxException for a malformed URL, which leaves this method
            // through its throws clause. getHost returns null when the URL has no host, such as a
            // relative path, and TextView then shows empty text.
            String url = new URI(urlPreviewData.getUrl()).getHost();
            if (url != null && url.startsWith("www.")) {
                url = url.substring(4);
            }
            urlView.setVisibility(View.VISIBLE);
            urlView.setText(url);
        }else {
            urlView.setVisibility(View.GONE);
        }

    }

    public void reset() throws Exception {
        try {
            // Returns the card to its hidden, empty state. Exceptions are logged and not rethrown,
            // despite the throws clause.
            hide();
            imageView.setVisibility(View.GONE);
            infoLayout.setVisibility(View.GONE);
            titleView.setText("");
            descriptionView.setText("");
            urlView.setText("");
        }catch (Exception e){
            Utilities.Log(e);
        }

    }

    private void inflateViews(Context context) throws Exception{
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this as the root attaches the layout's children to this RelativeLayout,
        // so the returned view is this same view.
        View view = mInflater.inflate(LayoutRes.layout_editor_url_preview, this);
        infoLayout = (RelativeLayout) view.findViewById(ViewIds.rlUrlPreviewInfo);
        parentLayout = (RelativeLayout) view.findViewById(ViewIds.rlParent);
        titleView = (TextView) view.findViewById(ViewIds.tvUrlTitle);
        descriptionView = (TextView) view.findViewById(ViewIds.tvUrlDescription);
        urlView = (TextView) view.findViewById(ViewIds.tvCannonicalUrl);
        closeButton = (ImageView) view.findViewById(ViewIds.ivUrlPreviewClose);
        imageView = (AspectRatioImageView) view.findViewById(ViewIds.ivUrlPreviewImage);
    }

    private void loadImage(final String url, final ImageView imageView){

        // An empty URL starts no load and leaves whatever the image view already shows.
        if (!TextUtils.isEmpty(url)) {
            CustomTarget imageTarget = new CustomTarget<Bitmap>()
            {

                @Override
                public void onLoadCleared(Drawable placeholder) {
                }
                @Override
                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                    Bitmap backgroud = resource;
                    try
                    {
                        if (resource != null) {
                            // The scaled bitmap is shown at once. Blurry then blurs a second
                            // scaled copy off the main thread (radius 10, sampling 8) and sets the
                            // blurred result into the same image view, replacing the sharp one.
                            backgroud = BitmapUtils.scaleBitmap(resource);
                            imageView.setImageBitmap(backgroud);
                            Blurry.with(imageView.getContext())
                                    .async()
                                    .radius(10)
                                    .sampling(8)
                                    .from(BitmapUtils.scaleBitmap(resource))
                                    .into(imageView);
                        }

                    } catch (Exception ignore) {
                        // Scaling or blurring errors are only logged; the image view keeps
                        // whatever it showed last.
                        Utilities.Log(ignore);
                    }
                }
                @Override
                public void onLoadFailed(Drawable errorDrawable) {
                    super.onLoadFailed(errorDrawable);
                    Utilities.e("ImageUrl",url);
                    // A failed load logs the URL and shows the placeholder drawable in place of
                    // the image.
                    imageView.setImageDrawable(imageView.getContext().getResources().getDrawable(DrawableRes.ic_content_placeholder));
                }

                @Override
                public void onLoadStarted(Drawable placeholder) {
                    super.onLoadStarted(placeholder);
                    // The placeholder is shown while the load runs, replacing any image from an
                    // earlier preview.
                    imageView.setImageDrawable(imageView.getContext().getResources().getDrawable(DrawableRes.ic_content_placeholder));

                }
            };
            // ImageLoader.preload receives the target, whose callbacks above fill the image view.
            ImageLoader.getInstance().preload(imageView.getContext(), url, imageTarget);
        }
    }

    public void setData(com.cybenex.socialfeed.newmodels.UrlPreview urlPreviewData) {
        // A new presenter is created on every call, bound to this view and the given model.
        presenter = new UrlPreviewPresenterImpl(this, urlPreviewData);
        presenter.present();
    }

}
