/*
 * A chat-message media cell built on MediaView that shows an image, a GIF or a thumbnail from a
 * MessageHistory, with a play icon on top. bindUploadState reads the attachment's URL and upload
 * flags to start an upload pass, show progress, report an error or hide progress. bindMedia sets
 * the play icon, then loads either the full image or a thumbnail through the static loaders. The
 * loaders go through ImageLoader with Glide CustomTargets and fall back to placeholder images on
 * failure. The message itself is held by the HistoryExportTask that setChatImageView creates and
 * getMessageHistory reads.
 */
package com.cybenex.hechat.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.chat.history.HistoryExportTask;
import app.image.BitmapUtils;
import app.image.ImageLoader;
import app.resources3.ColorIds;
import app.resources3.DrawableIds;
import app.resources3.LayoutRes;
import app.resources3.ViewIds;
import app.upload.UploadQueue;

import app.chat.listeners.ChatDocumentListener;

import com.cybenex.customview.AspectRatioImageView;
import com.cybenex.hechat.new_models.MessageHistory;
import com.cybenex.util.Utilities;

import com.bumptech.glide.load.resource.gif.GifDrawable;

import java.util.ArrayList;


import com.bumptech.glide.request.target.CustomTarget;

import com.bumptech.glide.request.transition.Transition;

public class ImageViewForChat extends MediaView implements ChatDocumentListener, View.OnClickListener {

    public AspectRatioImageView imageView;
    public ImageView videoPlayIcon;
    public Context context;
    /**
     * Created in setChatImageView; getMessageHistory dereferences it, so setChatImageView has to
     * be called before anything asks for the message.
     */
    public HistoryExportTask chatPresenter;

    public ImageViewForChat(@NonNull Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImageViewForChat(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * initViews runs after the super constructor. An exception it throws is logged rather than
     * rethrown, so the view is still constructed with its child fields possibly null.
     */
    public ImageViewForChat(@NonNull Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        try {
            initViews(context);
        } catch (Exception e) {
            Utilities.Log(e);
        }
    }

    /**
     * Cancels or clears the image load on imageView and hides the play icon.
     */
    public void clearImage() {
        ImageLoader.getInstance().clear(imageView);
        videoPlayIcon.setVisibility(GONE);
    }

    /**
     * Wraps the current message in a one-element list and notifies with it. Failures are logged
     * here and never reach the caller.
     */
    public void refreshMessage() throws Exception {
        try {
            ArrayList<MessageHistory> messages = new ArrayList<>();
            messages.add(getMessageHistory());
            notifyListUpdated(messages);
        } catch (Exception e) {
            Utilities.Log(e);
        }
    }

    @Override
    public void bindUploadState(MessageHistory message) throws Exception {
        if (message.getAttachment() != null && !TextUtils.isEmpty(message.getAttachment().getUrl()) &&
                !message.getAttachment().getUrl().startsWith("https:") &&
                !message.getAttachment().isUploaded() &&
                !message.getAttachment().isUploading()) {
            if (com.cybenex.util.Utilities.getCurrentDateTimeDiff(message.getSentDate()) < 30) {
                Utilities.d("ChatmediaUp", "ImageViewForChat Uploading started");
                resetProgress();
                ArrayList<MessageHistory> messages = new ArrayList<>();
                messages.add(message);
                notifyListUpdated(messages);
            }
        } else if (message.getAttachment() != null && message.getAttachment().isUploading()) {
            // An attachment flagged both uploading and uploaded is treated as done. While the
            // upload queue exists, an empty queue with an unfinished upload is reported as an
            // error; when there is no queue, nothing is shown.
            if (message.getAttachment().isUploaded()) {
                hideProgress();
                onUploadComplete(message);
            } else {
                if (UploadQueue.getInstance() != null) {
                    if (UploadQueue.getInstance().size() == 0) {
                        onUploadError(message);
                    } else {
                        showUploadProgress(message);
                    }
                }
            }
        } else {
            resetProgress();
            hideProgress();
        }
    }

    @Override
    public void onUploadComplete(MessageHistory message) throws Exception {
        super.onBind(message);
    }

    @Override
    public void bindMedia(MessageHistory message) throws Exception {

        videoPlayIcon.setVisibility(message.getPlayVisibility());
        videoPlayIcon.setImageResource(message.getPlayIconResId());
        resetProgress();

        if (message.getAttachment() != null) {
            if (message.getAttachment().isImage() && !TextUtils.isEmpty(message.getAttachment().getUrl())) {
                loadImage(message.getAttachment().getUrl(), imageView, videoPlayIcon);
            } else {
                loadThumbnail(message, imageView);
            }
        }
    }

    @Override
    public void onDownloadProgress(int progress) {

    }

    @Override
    public void onDownloadStarted() throws Exception {
    }

    @Override
    public void onCancelled() throws Exception {
    }

    @Override
    public void onDownloadFailed() throws Exception {
    }

    /**
     * Each call replaces the previous task, so getMessageHistory returns the message of the most
     * recent call.
     */
    public void setChatImageView(MessageHistory message) throws Exception {
        chatPresenter = new HistoryExportTask(this, message);
        chatPresenter.execute();
    }

    @Override
    public void onDownloadCompleted() throws Exception {
    }

    public Context getCurrentContext() {
        return context;
    }

    public Activity getCurrentActivity() {
        return null;
    }

    @Override
    public MessageHistory getMessageHistory() throws Exception {
        return chatPresenter.getHistory();
    }

    /**
     * Stores the context returned by getCurrentContext and looks up the image and play-icon
     * children in inflatedView.
     */
    public final void initViews(Context context) throws Exception {
        this.context = context;
        imageView = inflatedView.findViewById(ViewIds.msg_image_attach);
        videoPlayIcon = inflatedView.findViewById(ViewIds.msg_video_play_icon);
    }

    @Override
    public int getResourceId() {
        return LayoutRes.layout_chat_imageview;
    }

    /**
     * Only URLs starting with "https" go through ImageLoader.loadRemote with this target. Local
     * paths, empty and http URLs go straight to the other loader engine, so the GIF and
     * placeholder handling apply only to https. When an https load yields a GifDrawable and a play
     * icon is given, the icon shows the GIF play/pause image, the loop count is set to 3, and
     * tapping the icon plays the GIF.
     */
    public static void loadImage(String url, ImageView imageView, final ImageView videoPlayIcon) {
        CustomTarget target = new CustomTarget<Drawable>() {
            @Override
            public void onResourceReady(@NonNull Drawable drawable, @Nullable Transition<? super Drawable> transition) {
                imageView.setImageDrawable(drawable);
                if (drawable instanceof GifDrawable) {
                    final GifDrawable gifDewawable = (GifDrawable) drawable;
                    if (videoPlayIcon != null) {
                        videoPlayIcon.setImageDrawable(videoPlayIcon.getContext().getDrawable(DrawableIds.ic_gif_play_pause));
                        videoPlayIcon.setVisibility(VISIBLE);
                        gifDewawable.setLoopCount(3);
                        videoPlayIcon.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // A tap starts the animation and hides the icon at once on the UI
                                // thread. A worker thread then polls isRunning, posting hides
                                // while it runs. After the animation stops, the worker posts a
                                // re-show 100 ms later and brings the icon to the front so it sits
                                // above the image again.
                                gifDewawable.start();
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (!gifDewawable.isRunning()) {
                                            gifDewawable.start();
                                        }
                                        // Keep the play icon hidden while the animation runs
                                        while (gifDewawable.isRunning()) {
                                            if (videoPlayIcon.getVisibility() != GONE) {
                                                videoPlayIcon.post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        videoPlayIcon.setVisibility(GONE);
                                                    }
                                                });
                                            }
                                        }
                                        videoPlayIcon.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                videoPlayIcon.setVisibility(VISIBLE);
                                                videoPlayIcon.bringToFront();
                                            }
                                        }, 100);

                                    }
                                }).start();
                                videoPlayIcon.setVisibility(GONE);

                            }
                        });
                    }


                }

            }

            @Override
            public void onLoadCleared(@Nullable Drawable drawable) {

            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                super.onLoadFailed(errorDrawable);
                // A failed load replaces the image with the content placeholder drawable.
                imageView.setImageDrawable(imageView.getContext().getResources().getDrawable(DrawableIds.ic_content_placeholder));
            }

            @Override
            public void onLoadStarted(@Nullable Drawable placeholder) {
                super.onLoadStarted(placeholder);
            }
        };
        if (!TextUtils.isEmpty(url) && url.startsWith("https"))
            ImageLoader.getInstance().loadRemote(imageView.getContext(), url, target, true);
        else
            imageloader.ImageLoader.getInstance().getEngine().loadImageFromUrl(imageView, url);
    }

    /**
     * The attachment's thumbnail URL is used whenever it is non-empty; with no thumbnail, nothing
     * is loaded. The attachment is dereferenced without a null check, and bindMedia only calls
     * this when it is present.
     */
    public static void loadThumbnail(final MessageHistory history, final ImageView imageView) {
        String url = "";

        if (history.getType().equals("video") && !TextUtils.isEmpty(history.getAttachment().getThumbnail())) {
            url = history.getAttachment().getThumbnail();
        } else if (!TextUtils.isEmpty(history.getAttachment().getThumbnail())) {
            url = history.getAttachment().getThumbnail();
        }

        if (!TextUtils.isEmpty(url)) {
            CustomTarget target = new CustomTarget<Bitmap>() {

                // If the thumbnail fails, a non-video attachment with a URL falls back to loading
                // the full file, and anything else shows the content placeholder.
                @Override
                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                    super.onLoadFailed(errorDrawable);
                    if (!history.getAttachment().isVideo() &&
                            history.getAttachment().getUrl() != null &&
                            !TextUtils.isEmpty(history.getAttachment().getUrl())) {
                        ImageLoader.getInstance().load(imageView.getContext(), history.getAttachment().getUrl(), imageView);
                    } else {
                        imageView.setImageDrawable(imageView.getContext().getResources().getDrawable(DrawableIds.ic_content_placeholder));
                    }
                }

                @Override
                public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                    // The bitmap goes through BitmapUtils.scaleBitmap before display, not straight
                    // into the view.
                    if (bitmap != null)
                        imageView.setImageBitmap(BitmapUtils.scaleBitmap(bitmap));
                }

                @Override
                public void onLoadCleared(@Nullable Drawable placeholder) {
                }

                @Override
                public void onLoadStarted(@Nullable Drawable placeholder) {
                    super.onLoadStarted(placeholder);
                    if (history.getAttachment().getPlaceholderUrl() != null && !TextUtils.isEmpty(history.getAttachment().getPlaceholderUrl())) {
                        ImageLoader.getInstance().load(imageView.getContext(), history.getAttachment().getPlaceholderUrl(), imageView);
                    } else {
                        imageView.setImageDrawable(imageView.getContext().getResources().getDrawable(ColorIds.color_comment_bg_normal));
                    }
                }
            };
            // The thumbnail is delivered to the custom target, and it is the target's callbacks
            // that update imageView.
            ImageLoader.getInstance().preload(imageView.getContext(), url, target);
        }
    }

}
