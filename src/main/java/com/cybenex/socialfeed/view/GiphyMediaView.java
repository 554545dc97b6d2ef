/*
 * Renders one GIF entry of a feed row in one of two modes chosen by giphyMode: a Giphy SDK media
 * view filled by an asynchronous fetch by GIF id, or a static layout that shows the GIF through
 * the social media grid or through an image view with a play button. bind is the single entry
 * point. It records the listener, type and id, resets itemAvailable, and increments bindGeneration
 * so that a fetch callback from an earlier bind of a recycled view is dropped. Taps on either path
 * reach GiphyClickListener.onGiphyClicked with the row and data indexes; the social grid path
 * arrives through onMediaClick.
 */
package com.cybenex.socialfeed.view;

import android.content.Context;
import android.content.ContextWrapper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import clicks.DebouncedClickListener;

import com.giphy.sdk.core.models.enums.RenditionType;
import com.giphy.sdk.core.network.response.MediaResponse;
import com.giphy.sdk.ui.views.GPHMediaView;
import com.cybenex.socialfeed.models.GiphyMedia;
import com.cybenex.socialfeed.models.MediaData;

import app.helpers.AppHelper;

import java.util.ArrayList;

import callbacks.CommentActionListener;
import callbacks.GiphyClickListener;

import giphy.GiphyFetcher;

import app.resources3.LayoutRes;
import app.resources3.ViewIds;

import com.giphy.sdk.ui.Giphy;

import app.resources.DrawableRes;

/**
 * Implements CommentActionListener so the social media grid built in bind can report taps back to
 * this view.
 */
public class GiphyMediaView extends RelativeLayout implements CommentActionListener {
    public RelativeLayout mainLayout, giphyMediaLayout, commentLayout, socialLayout;
    public GPHMediaView gphMediaView;
    public ImageView giphyImage, playButton, watermarkImage;
    /**
     * Read on every bind; a caller that sets it to false before bind gets the static layout path
     * instead of the SDK fetch.
     */
    public Boolean giphyMode = true;
    public AsymmetricView socialFeedDetails;
    public ProgressBar progressBar;
    public AppCompatActivity activity;
    /**
     * False from the start of each bind until the fetch for that same bind returns media; the
     * static path never sets it to true.
     */
    public boolean itemAvailable = false;
    public GiphyClickListener listener;
    public int position = 0;
    /**
     * Counter bumped by each bind. Fetch callbacks compare their captured value against it, e.g.
     * bind A takes 1, the view is rebound as B with 2, and A's late response sees 1 != 2 and
     * returns without touching the views.
     */
    private int bindGeneration = 0;
    /**
     * Kept from the last bind so onMediaClick, which is not given them, can forward the right type
     * and GIF id.
     */
    private String boundType;
    private String boundGiphyId;

    public GiphyMediaView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GiphyMediaView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * Both shorter constructors land here with zero style values; setContext runs first but
     * initViews inflates through the passed context and does not read activity.
     */
    public GiphyMediaView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setContext(context);
        initViews(context);
    }

    /**
     * Any exception while inflating or looking up children is printed and swallowed, leaving the
     * fields not yet assigned null.
     */
    private void initViews(Context context) {
        try{
            Giphy.INSTANCE.configure(getContext(), "YOUR_GIPHY_API_KEY", false);
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(LayoutRes.view_giphy_media, this);
            mainLayout = view.findViewById(ViewIds.mainGiphyLay);
            giphyMediaLayout = view.findViewById(ViewIds.relGiphyMedia);
            commentLayout = view.findViewById(ViewIds.rel_comment);
            socialLayout = view.findViewById(ViewIds.rel_social);
            socialFeedDetails = view.findViewById(ViewIds.asymmtricview_social_feed_details);
            giphyImage = view.findViewById(ViewIds.imgGiphy);
            playButton = view.findViewById(ViewIds.imgPlayBtnGiphyMedia);
            watermarkImage = view.findViewById(ViewIds.imgWatermarkGiphy);
            gphMediaView = view.findViewById(ViewIds.gphMediaView);
            progressBar = view.findViewById(ViewIds.giphyProgressBar);
            gphMediaView.setClickable(false);
            gphMediaView.setLongClickable(false);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Takes the context as an AppCompatActivity directly or one ContextWrapper level down; if the
     * cast fails, the exception is caught and activity stays null.
     */
    private void setContext(Context context){
        try {
            if(context instanceof AppCompatActivity) {
                activity = (AppCompatActivity) context;
            }else {
                Context baseContext = ((ContextWrapper) context).getBaseContext();
                activity = (AppCompatActivity) baseContext;
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isItemAvailable() {
        return itemAvailable;
    }

    public void setItemAvailble(boolean isAvailable){
        this.itemAvailable = isAvailable;
    }

    /**
     * showDimmedImage only decides whether the progress bar is visible while loading; giphy mode
     * hides it again when the fetch finishes either way.
     */
    public void bind(GiphyMedia giphyMedia, String type, int rowIndex, int dataIndex, GiphyClickListener giphyClickListener, boolean showDimmedImage){
        this.listener = giphyClickListener;
        this.itemAvailable = false;
        this.boundType = type;
        this.boundGiphyId = giphyMedia.getId();
        final int generation = ++bindGeneration;
        if(showDimmedImage)
            progressBar.setVisibility(VISIBLE);
        else progressBar.setVisibility(GONE);

        if(giphyMode) {
            giphyMediaLayout.setVisibility(View.GONE);
            gphMediaView.setBackgroundVisible(false);
            gphMediaView.setAspectRatio(giphyMedia.getAspectRatio());
            // Wrap-content sizing lets the row follow the media view, whose height comes from the
            // aspect ratio set just above.
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
            mainLayout.setLayoutParams(params);
            gphMediaView.setOnClickListener(new DebouncedClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    giphyClickListener.onGiphyClicked(type, rowIndex, dataIndex, gphMediaView, giphyMedia.getId());
                }
            }));

            // Hidden and emptied before fetching so a recycled view does not briefly show the
            // previous GIF.
            gphMediaView.setVisibility(View.INVISIBLE);
            gphMediaView.setMedia(null, RenditionType.original,null);
            GiphyFetcher.fetch(giphyMedia.getId(), (MediaResponse mediaResponse, Throwable throwable) -> {
                // Stale response from an earlier bind: ignored so it cannot overwrite the current
                // item.
                if (generation != bindGeneration) return null;
                // Success and failure are checked independently; if both values were non-null, the
                // failure branch runs second and the placeholder is what stays shown.
                if (mediaResponse != null) {
                    gphMediaView.setMedia(mediaResponse.getData(), RenditionType.original,null);
                    progressBar.setVisibility(GONE);
                    gphMediaView.setVisibility(View.VISIBLE);
                    itemAvailable = true;
                }
                if (throwable != null) {
                    // Uses the view's own context, so it does not depend on setContext resolving
                    // an activity.
                    gphMediaView.setMedia(null, RenditionType.original, getContext().getResources().getDrawable(DrawableRes.ic_content_placeholder));
                    progressBar.setVisibility(GONE);
                    gphMediaView.setVisibility(View.VISIBLE);
                }

                // Returns null on every path, as the callback is required to return a value.
                return null;
            });
        }else {
            giphyMediaLayout.setVisibility(View.VISIBLE);
            gphMediaView.setVisibility(GONE);
            progressBar.setVisibility(GONE);

            // Case-insensitive match, so "Social" also takes this branch. The GIF URL is wrapped
            // as a single MediaData of type 1 with video hidden, and this view is passed as the
            // grid's listener.
            if(type.equalsIgnoreCase("social")){
                socialLayout.setVisibility(View.VISIBLE);
                commentLayout.setVisibility(View.GONE);
                ArrayList<MediaData> mediaDataArrayList = new ArrayList<>();
                MediaData mediaData = new MediaData();
                mediaData.setType(1);
                mediaData.setImageUrl(giphyMedia.getUrl());
                mediaData.setVideoVisible(false);
                mediaDataArrayList.add(mediaData);
                socialFeedDetails.setMedia(mediaDataArrayList, this);
            }else  {
                socialLayout.setVisibility(View.GONE);
                commentLayout.setVisibility(View.VISIBLE);
                // The placeholder goes in first so a recycled view shows it, not the old GIF,
                // until AppHelper finishes loading.
                giphyImage.setImageDrawable(getContext().getResources().getDrawable(DrawableRes.ic_content_placeholder));
                playButton.requestLayout();
                watermarkImage.requestLayout();
                giphyImage.setOnClickListener(new DebouncedClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        giphyClickListener.onGiphyClicked(type, rowIndex, dataIndex, giphyImage, giphyMedia.getId());
                    }
                }));
                AppHelper.loadGifImage(giphyMedia.getUrl(),giphyImage, playButton);
            }
        }
    }

    /**
     * Reports socialFeedDetails as the tapped view and ignores the mediaView, position and type
     * arguments.
     */
    @Override
    public void onMediaClick(int position, View mediaView, String type, int rowIndex, int dataIndex) {
        // The type and GIF id from the last bind are forwarded. listener must have been set by
        // bind first.
        listener.onGiphyClicked(boundType, rowIndex, dataIndex, socialFeedDetails, boundGiphyId);
    }

    /**
     * Single-item taps need no handling here; only onMediaClick is forwarded.
     */
    @Override
    public void onMediaItemClick(int position) {
    }
}
