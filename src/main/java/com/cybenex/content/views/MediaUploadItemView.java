/*
 * Shows and drives the upload of one media item: bind or bindWithListener takes the item's file
 * paths, names and sizes, totals the sizes and starts the upload right away. startUpload picks an
 * uploader and a field name by the item's module and wires the uploader's callbacks to the
 * progress bar and percentage label. Success goes to handleResult, which turns the server reply
 * into an uploaded-media list for the listener, and errors go to showError. The retry icon resets
 * the row and calls startUpload again with the stored fields, so a bind must have run first.
 */
package com.cybenex.content.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.helpers.AppHelper;
import app.resources3.DrawableIds;
import app.resources3.LayoutRes;
import app.resources3.StringResources;
import app.resources3.ViewIds;
import app.upload.ChatFileUploader;
import app.upload.FileUploader;

import clicks.DebouncedClickListener;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.cybenex.content.new_models.UploadMediaType;
import com.cybenex.content.new_models.UploadedMedia;
import com.cybenex.content.new_models.UploadedMediaResult;
import com.cybenex.hechat.new_models.ChatMediaResult;
import com.cybenex.network.processapi.PostProcessingEnabler;
import com.cybenex.settings.models.ProfileImageMediaResult;
import com.cybenex.socialfeed.models.ErrorDataModel;
import com.cybenex.util.Utilities;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;

import app.types.ChatCategory;

public class MediaUploadItemView extends RelativeLayout implements View.OnClickListener {

    /**
     * fileNames holds the item's signed URLs rather than display names and is passed to the
     * uploader alongside the paths.
     */
    public ArrayList<String> fileNames, filePaths;
    public ProgressBar progressBar;
    public ImageView retryView;
    public TextView titleView, percentageView, errorView;
    public UploadListener listener;
    public UploadMediaType mediaModel;
    /**
     * Sum of the file sizes from computeTotalSize; after a success it is shown as KB or MB by
     * dividing by 1024.
     */
    public long totalSize;
    public Future uploadTask;
    /**
     * Copied from the item at bind time and set as the uploader's url for every module except
     * chat.
     */
    public String uploadTag;
    public ArrayList<Integer> fileSizes;
    public AppCompatActivity dialog;

    public MediaUploadItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MediaUploadItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public MediaUploadItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        try {
            initViews(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Cancels with interruption allowed and drops the reference, so a second call does nothing.
     */
    public void cancelUpload() {
        try {
            if (uploadTask != null) {
                Utilities.e("Cancelled", "Cancelled");
                Utilities.e("Cancelled status", "" + uploadTask.cancel(true));
                uploadTask = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Utilities.e("Exception While CAncel", e.getMessage());
        }
    }

    /**
     * Inflates the progress row into this view; it is called from the constructor, where any
     * exception is printed and the view is left partly set up.
     */
    public final void initViews(Context context) throws Exception {
        LayoutInflater i = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View view = i.inflate(LayoutRes.layout_progress, this);
        progressBar = (ProgressBar) view.findViewById(ViewIds.progressbar);
        titleView = (TextView) view.findViewById(ViewIds.tvTitle);
        percentageView = (TextView) view.findViewById(ViewIds.tvPercentage);
        errorView = (TextView) view.findViewById(ViewIds.tvError);
        retryView = (ImageView) view.findViewById(ViewIds.ivRetry);

        retryView.setOnClickListener(new DebouncedClickListener(this));

        // The hosting context becomes the default listener; if it does not implement
        // UploadListener, the cast failure is logged, listener stays null and bind later throws.
        try {
            listener = (UploadListener) context;
        } catch (Exception e) {
            Utilities.Log(e);
        }
    }

    public final void showError() throws Exception {
        errorView.setVisibility(View.VISIBLE);
        retryView.setVisibility(View.VISIBLE);
        percentageView.setVisibility(View.GONE);
        // A full bar with the error drawable marks the failed state; onClick puts the normal
        // drawable back on retry.
        progressBar.setProgress(100);
        progressBar.setProgressDrawable(getContext().getDrawable(DrawableIds.background_error_media_progress_bar));
        listener.onUploadFailed();
    }

    public final void handleResult(String result) {

        try {

            UploadedMediaResult mediaResult;

            // A non-empty reply is parsed according to the module; an empty one skips parsing and
            // builds a success list from the item itself.
            if (!TextUtils.isEmpty(result)) {
                Gson gson = new GsonBuilder().registerTypeAdapterFactory(new PostProcessingEnabler()).create();
                if (mediaModel.getModule() == ChatCategory.CHAT) {
                    ChatMediaResult responseChat = gson.fromJson(result, ChatMediaResult.class);
                    mediaResult = new UploadedMediaResult();
                    // When the chat reply's isResultEmpty holds, the returned media URL becomes a
                    // one-item data list; otherwise only the first error is kept, as a single
                    // error entry.
                    if (responseChat.isResultEmpty()) {
                        ArrayList<UploadedMedia> list = new ArrayList<>();
                        UploadedMedia item = new UploadedMedia();
                        item.setMediaUrl(responseChat.getMedia().getUrl());
                        list.add(item);
                        mediaResult.setData(list);
                    } else {
                        ArrayList<ErrorDataModel> errorDataModels = new ArrayList<>();
                        ErrorDataModel dataModel = new ErrorDataModel();
                        dataModel.setDetail(responseChat.getFirstError());
                        errorDataModels.add(dataModel);
                        mediaResult.setErrors(errorDataModels);
                    }
                } else if (mediaModel.getModule() == ChatCategory.USER) {
                    // For user uploads, the data object's key, not a URL field, is stored as the
                    // media URL.
                    ProfileImageMediaResult imageResult = gson.fromJson(result, ProfileImageMediaResult.class);
                    mediaResult = new UploadedMediaResult();
                    if (imageResult.isEmptyResult()) {
                        ArrayList<UploadedMedia> list = new ArrayList<>();
                        UploadedMedia item = new UploadedMedia();
                        item.setMediaUrl(imageResult.getData().getKey());
                        list.add(item);
                        mediaResult.setData(list);
                    } else {
                        ArrayList<ErrorDataModel> errorDataModels = new ArrayList<>();
                        ErrorDataModel errorDataModel = new ErrorDataModel();
                        errorDataModel.setDetail(imageResult.getFirstError());
                        errorDataModels.add(errorDataModel);
                        mediaResult.setErrors(errorDataModels);
                    }
                } else if (mediaModel.getCategory() == ChatCategory.USER) {
                    mediaResult = new UploadedMediaResult();
                    ArrayList<UploadedMedia> list = new ArrayList<>();
                    UploadedMedia item = new UploadedMedia();
                    item.setMediaUrl(mediaModel.getMediaUrl());
                    list.add(item);
                    mediaResult.setData(list);
                } else {
                    mediaResult = new UploadedMediaResult();
                    ArrayList<UploadedMedia> list = new ArrayList<>();
                    UploadedMedia item = new UploadedMedia();
                    item.setMediaUrl("");
                    item.setMediaId(mediaModel.getMediaId());
                    list.add(item);
                    mediaResult.setData(list);

                    Utilities.e("Model Media ID", String.valueOf(mediaModel.getMediaId()));
                }
            } else {
                // With an empty reply only the module decides: user uploads report the item's own
                // URL, and all others report an empty URL with the media id.
                if (mediaModel.getModule() == ChatCategory.USER) {
                    mediaResult = new UploadedMediaResult();
                    ArrayList<UploadedMedia> list = new ArrayList<>();
                    UploadedMedia item = new UploadedMedia();
                    item.setMediaUrl(mediaModel.getMediaUrl());
                    list.add(item);
                    mediaResult.setData(list);
                } else {
                    mediaResult = new UploadedMediaResult();
                    ArrayList<UploadedMedia> list = new ArrayList<>();
                    UploadedMedia item = new UploadedMedia();
                    item.setMediaUrl("");
                    item.setMediaId(mediaModel.getMediaId());
                    list.add(item);
                    mediaResult.setData(list);

                    Utilities.e("Model Media ID", String.valueOf(mediaModel.getMediaId()));
                }
            }

            // Integer division throughout: a total of 512,000 gives 500 KB, and 3,145,728 gives
            // 3072 and then 3 MB, while anything under 1024 shows as 0 KB.
            if (mediaResult.isSuccess()) {
                long fileSize = (totalSize / 1024);
                if (fileSize < 1024) {
                    percentageView.setText(getContext().getString(StringResources.uploaded_file_size, fileSize, "KB"));
                } else {
                    fileSize /= 1024;
                    percentageView.setText(getContext().getString(StringResources.uploaded_file_size, fileSize, "MB"));

                }
                // Hides any error left from an earlier failed attempt before the size is shown.
                errorView.setVisibility(View.GONE);
                percentageView.setVisibility(View.VISIBLE);

                // The listener receives the item's category, not its module, together with the
                // data list built above.
                listener.onUploadResult(mediaModel.getCategory(), mediaResult.getData());

            } else {
                // Same visual state as showError, plus the server's error message.
                errorView.setVisibility(View.VISIBLE);
                retryView.setVisibility(View.VISIBLE);
                errorView.setText(mediaResult.getErrorMessage());
                percentageView.setVisibility(View.GONE);
                progressBar.setProgress(100);
                progressBar.setProgressDrawable(getContext().getDrawable(DrawableIds.background_error_media_progress_bar));
                listener.onUploadFailed();
            }


        } catch (Exception e) {
            // Any parsing or null failure, including a reply that lacks its media or data object,
            // falls back to the generic error state.
            e.printStackTrace();
            try {
                showError();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Sums the sizes of the current file paths, starting from zero.
     */
    public final long computeTotalSize() throws Exception {
        // Reset first so a second bind does not add to the previous total; a null path list throws
        // here.
        totalSize = 0;
        for (String file : filePaths) {
            totalSize += AppHelper.getFileSize(file);
        }
        return totalSize;
    }

    /**
     * Each branch starts one upload of all filePaths in a single call; mediaModel, filePaths and
     * the other lists must be set by bind first, or this throws a NullPointerException.
     */
    public final void startUpload() throws Exception {

        // Chat uploads are sent under the field name image through the chat uploader and do not
        // use uploadTag.
        if (mediaModel.getModule() == ChatCategory.CHAT) {

            new ChatFileUploader().writeTo(ChatCategory.CHAT, "", "", "image", filePaths, new ChatFileUploader.UploadCallback() {
                @Override
                public void onSuccess(String result) {
                    handleResult(result);
                }

                @Override
                public void onProgress(int progress) {
                    // The chat uploader reports a single percentage, which drives both the bar and
                    // the label.
                    progressBar.setProgress(progress);

                    // The label stops at 99%, so it never shows completion before handleResult
                    // replaces it with the uploaded size.
                    if (progress > 99)
                        percentageView.setText("99%");
                    else percentageView.setText(progress + "%");

                }

                @Override
                public void onError(Throwable t) {
                    // showError can itself throw, for instance when no listener is set, so each
                    // error callback catches its exception.
                    try {
                        showError();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } else if (mediaModel.getModule() == ChatCategory.USER) {
            FileUploader fileUploader = new FileUploader();
            fileUploader.url = uploadTag;
            // User uploads are sent under the field name file; for this uploader, the bar and
            // label follow the first callback argument.
            fileUploader.uploadFiles(ChatCategory.USER, "", "", "file", filePaths, fileNames, fileSizes, new FileUploader.UploadListener() {
                @Override
                public void onSuccess(String result) {
                    handleResult(result);
                }

                @Override
                public void onProgress(int currentfile, int progress, int fileCount) {
                    progressBar.setProgress(currentfile);
                    if (currentfile > 99)
                        percentageView.setText("99%");
                    else percentageView.setText(currentfile + "%");
                }

                @Override
                public void onError(Throwable t) {
                    try {
                        showError();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } else if (mediaModel.getModule() == ChatCategory.SOCIALFEED) {
            FileUploader fileUploader = new FileUploader();
            fileUploader.url = uploadTag;
            // Social-feed uploads are sent under the content category with the module value and no
            // subcategory.
            fileUploader.uploadFiles(ChatCategory.CONTENT, mediaModel.getModule().getValue(), "", "files", filePaths, fileNames, fileSizes, new FileUploader.UploadListener() {
                @Override
                public void onSuccess(String result) {
                    handleResult(result);
                }

                @Override
                public void onProgress(int currentfile, int progress, int fileCount) {
                    int total = fileNames.size();
                    // Used only in the log line: with 1 of 4 names it is 25.0, while the bar and
                    // label follow the uploader's own percentage.
                    Double currentProgress = (Double.parseDouble("" + currentfile) / Double.parseDouble("" + total)) * 100;

                    // The bar and label use the uploader's overall percentage, and any value above
                    // 99 is shown as 99%.
                    progressBar.setProgress(progress);
                    Utilities.w("percentge vak", "Percent: " + currentProgress + " Current :  " + currentfile + "  Total : " + total + "  fileCount : " + fileCount+"  Actula Percent : "+progress+"%");
                    if (progress > 99)
                        percentageView.setText("99%");
                    else percentageView.setText(progress + "%");
                }

                @Override
                public void onError(Throwable t) {
                    try {
                        showError();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            FileUploader fileUploader = new FileUploader();
            fileUploader.url = uploadTag;


            // Every other module is also sent under content, passing the category value when the
            // item has one and null otherwise.
            fileUploader.uploadFiles(ChatCategory.CONTENT, mediaModel.getModule().getValue(), mediaModel.getCategory() != null ? mediaModel.getCategory().getValue() : null, "files", filePaths, fileNames, fileSizes, new FileUploader.UploadListener() {
                @Override
                public void onSuccess(String result) {
                    handleResult(result);
                }

                @Override
                public void onProgress(int currentfile, int progress, int fileCount) {
                    // Same progress handling as the social-feed branch; total counts names rather
                    // than paths.
                    int total = fileNames.size();
                    Double currentProgress = (Double.parseDouble("" + currentfile) / Double.parseDouble("" + total)) * 100;

                    progressBar.setProgress(progress);
                    Utilities.w("percentge vak", "Percent: " + currentProgress + " Current :  " + currentfile + "  Total : " + total + "  fileCount : " + fileCount+"  Actula Percent : "+progress+"%");
                    if (progress > 99)
                        percentageView.setText("99%");
                    else percentageView.setText(progress + "%");
                }

                @Override
                public void onError(Throwable t) {
                    try {
                        showError();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * The checks run in order: a missing listener throws before mediaModel is set, and an empty
     * path list throws after the title is already shown.
     */
    public void bind(UploadMediaType mediaModel, ArrayList<UploadMediaType> items, AppCompatActivity dialog) throws Exception {
        this.dialog = dialog;
        // uploadTag is read before the listener check, so it is set even when bind then throws.
        this.uploadTag = mediaModel.getUploadTag();
        if (listener == null)
            throw new Exception(String.format("%1$s is not Implemented!", UploadListener.class.getSimpleName()));
        this.mediaModel = mediaModel;
        titleView.setText(mediaModel.getTitle());
        if (mediaModel.getFilePaths() == null || mediaModel.getFilePaths().isEmpty())
            throw new Exception("List is Empty at %1$s");

        this.filePaths = this.mediaModel.getFilePaths();
        this.fileNames = this.mediaModel.getSignedUrls();
        this.fileSizes = this.mediaModel.getFileSizes();
        // The sizes must be totalled before startUpload so that the success label can report them.
        this.totalSize = computeTotalSize();

        startUpload();
    }

    public void bindWithListener(UploadMediaType mediaModel, ArrayList<UploadMediaType> items, AppCompatActivity dialog, UploadListener listener) throws Exception {
        this.dialog = dialog;
        // An explicitly passed listener replaces the one taken from the context, so a host that is
        // not an UploadListener can still use this view.
        this.listener = listener;
        this.uploadTag = mediaModel.getUploadTag();
        if (this.listener == null)
            throw new Exception(String.format("%1$s is not Implemented!", UploadListener.class.getSimpleName()));
        this.mediaModel = mediaModel;
        titleView.setText(mediaModel.getTitle());
        if (mediaModel.getFilePaths() == null || mediaModel.getFilePaths().isEmpty())
            throw new Exception("List is Empty at %1$s");

        this.filePaths = this.mediaModel.getFilePaths();
        this.fileNames = this.mediaModel.getSignedUrls();
        this.fileSizes = this.mediaModel.getFileSizes();
        this.totalSize = computeTotalSize();

        startUpload();
    }

    @Override
    public void onClick(View v) {
        try {
            // Retry clears the error, resets the bar and label to the normal look and starts a
            // fresh upload with the fields stored by the last bind.
            if (v == retryView) {
                errorView.setVisibility(View.GONE);
                retryView.setVisibility(View.GONE);
                percentageView.setText("");
                percentageView.setVisibility(VISIBLE);
                progressBar.setProgress(0);
                progressBar.setProgressDrawable(getContext().getDrawable(DrawableIds.background_media_progress_bar));
                // If startUpload throws here, for example because no bind has run, the exception
                // is only logged.
                startUpload();
            }
        } catch (Exception ex) {
            Utilities.Log(ex);
        }
    }

    /**
     * Host callback: onUploadResult follows a successful reply, and onUploadFailed follows
     * showError or an error reply.
     */
    public interface UploadListener {
        void onUploadResult(ChatCategory category, List<UploadedMedia> result);

        void onUploadFailed();
    }
}
