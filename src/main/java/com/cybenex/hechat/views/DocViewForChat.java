/*
 * Shows a document attachment as a chat bubble with a type icon and a file name, and reacts to
 * taps on the bubble. setChatDocView creates and executes a HistoryFlushTask with this view as its
 * listener, and later calls read the message back through presenter.getHistory. updateMessage
 * either retries a recent pending local file, shows a downloaded uploaded file, or starts or
 * queues its download depending on the UploadQueue. A zip tap stores the url without its query in
 * localPath, and onRequestResult opens that path once the matching permission request code
 * returns.
 */
package com.cybenex.hechat.views;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.chat.history.HistoryFlushTask;
import app.resources3.DrawableIds;
import app.resources3.LayoutRes;
import app.resources3.StringResources;
import app.resources3.ViewIds;
import app.upload.UploadQueue;
import clicks.DebouncedClickListener;

import com.cybenex.customview.BaseRelativeLayout;
import com.cybenex.hechat.new_models.MessageHistory;
import com.cybenex.util.Utilities;

import app.ui.messages.ChatMediaListener;

import java.util.ArrayList;

import permissions.ChatPermissionCodes;

/**
 * Chat bubble for a document attachment. Zip files go through a permission check before downloadAndOpen,
 * and other types are handed to Utilities.OpenAttachedDocument.
 */
public class DocViewForChat extends MediaView implements ChatMediaListener {

    public RelativeLayout bubbleLayout;
    public TextView fileNameText;

    public ImageView docTypeIcon;

    /**
     * Set only by setChatDocView; onClick, refresh and getMessageHistory read it and throw a
     * NullPointerException before then, which onClick and refresh catch and log.
     */
    public HistoryFlushTask presenter;
    /**
     * Url of the last tapped zip attachment with any query removed, kept so that onRequestResult
     * can open it after a permission prompt.
     */
    public String localPath;

    public DocViewForChat(Context context) {
        this(context, null);
    }

    public DocViewForChat(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DocViewForChat(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public DocViewForChat(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // Failures while finding the child views are logged, so the fields may remain null after
        // construction.
        try {
            initViews();
        } catch (Exception e) {
            Utilities.Log(e);
        }
    }

    public final void initViews() throws Exception {
        docTypeIcon = (ImageView) inflatedView.findViewById(ViewIds.ivDocType);
        fileNameText = (TextView) inflatedView.findViewById(ViewIds.tvDocName);
        bubbleLayout = (RelativeLayout) inflatedView.findViewById(ViewIds.msg_bubble_background);
        // Only the bubble background receives taps, and DebouncedClickListener routes them to this
        // view's onClick.
        bubbleLayout.setOnClickListener(new DebouncedClickListener(this));
    }

    public void refresh() throws Exception {
        try {
            ArrayList<MessageHistory> data = new ArrayList<MessageHistory>();
            data.add(presenter.getHistory());
            notifyListUpdated(data);
        } catch (Exception e) {
            Utilities.Log(e);
        }
    }

    @Override
    public void updateMessage(MessageHistory message) throws Exception {
        // A non-https local url that is neither uploaded nor downloaded is a pending outgoing
        // file; it is re-sent through notifyListUpdated only while getCurrentDateTimeDiff on its
        // sent date is below 30.
        if (message.getAttachment() != null && !TextUtils.isEmpty(message.getAttachment().getUrl()) && !message.getAttachment().getUrl().startsWith("https:") && !message.getAttachment().isDownloaded() && !message.getAttachment().isUploaded()) {
            if (Utilities.getCurrentDateTimeDiff(message.getSentDate()) < 30) {
                resetProgress();
                ArrayList<MessageHistory> data = new ArrayList<MessageHistory>();
                data.add(message);
                notifyListUpdated(data);
            }
        } else if (message.getAttachment() != null && message.getAttachment().isUploaded()) {
            if (message.getAttachment().isDownloaded()) {
                hideProgress();
                showMessage(message);
            } else {
                // With no UploadQueue, or an empty one, the download starts now; otherwise
                // queueDownload takes it.
                if (UploadQueue.getInstance() != null) {
                    if (UploadQueue.getInstance().size() == 0)
                        startDownload(message);
                    else
                        queueDownload(message);
                } else
                    startDownload(message);
            }
        } else {
            // Other cases, including a missing attachment, only clear the progress display.
            resetProgress();
            hideProgress();
        }
    }

    @Override
    public void showMessage(MessageHistory message) throws Exception {
        super.onBind(message);
    }

    @Override
    public void onDownloadProgress(int newProgress) throws Exception {
    }

    @Override
    public void showDocIcon(MessageHistory data) throws Exception {
        resetProgress();
        // An extension-specific icon is shown only while the file is not yet downloaded; a
        // downloaded file or an empty extension gets the generic ic_doc, and its visibility is
        // left as it was.
        if (!TextUtils.isEmpty(data.getAttachment().getExtension()) && !data.getAttachment().isDownloaded()) {
            docTypeIcon.setImageDrawable(Utilities.getFileExtensionDrawable(data.getAttachment().getExtension(), (Activity) hostContext));
            docTypeIcon.setVisibility(View.VISIBLE);
        } else {
            docTypeIcon.setImageResource(DrawableIds.ic_doc);
        }
    }

    @Override
    public void showFileName(MessageHistory data) throws Exception {
        // The url name takes priority over the file name; when neither is set the localized
        // document string is shown and visibility is left unchanged.
        if (data.getAttachment() != null && !TextUtils.isEmpty(data.getAttachment().getUrlName())) {
            fileNameText.setText(data.getAttachment().getUrlName());
            fileNameText.setVisibility(View.VISIBLE);
        } else if (data.getAttachment() != null && !TextUtils.isEmpty(data.getAttachment().getFileName())) {
            fileNameText.setText(data.getAttachment().getFileName());
            fileNameText.setVisibility(View.VISIBLE);
        } else {
            fileNameText.setText(hostContext.getResources().getString(StringResources.document));
        }
    }

    public Context getCurrentContext() {
        return hostContext;
    }

    @Override
    public MessageHistory getMessageHistory() throws Exception {
        return presenter.getHistory();
    }

    @Override
    public int getResourceId() {
        return LayoutRes.layout_chat_docview;
    }

    @Override
    public void onRequestResult(int requestCode) {
        try {
            // The accepted code must match the one onClick used for this API level: 10 from R
            // upward, 1 below it. Example: on API 29 a result with code 1 opens localPath, while
            // code 10 is ignored.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                if (requestCode == 10) {
                    if (!TextUtils.isEmpty(localPath))
                        downloadAndOpen(localPath);
                }
            } else {
                if (requestCode == 1) {
                    if (!TextUtils.isEmpty(localPath))
                        downloadAndOpen(localPath);
                }
            }
        } catch(Exception e){
            Utilities.Log(e);
        }
    }

    @Override
    public void onClick(View v) {
        try {
            // Taps act only while the attachment is not marked uploaded.
            if (v == bubbleLayout && !presenter.getHistory().getAttachment().isUploaded()) {
                localPath = presenter.getHistory().getAttachment().getUrl();
                // Only the first ? and everything after it are cut. Example:
                // docs/file.zip?token=abc becomes docs/file.zip, so getFileExtension sees zip.
                if (localPath.contains("?")) {
                    localPath = localPath.substring(0, localPath.indexOf('?'));
                }
                if (Utilities.getFileExtension(localPath).equalsIgnoreCase("zip")) {
                    // API 32 (S_V2) and later open the zip without a request; APIs 30 and 31 ask
                    // for readPermissions with code 10; older versions ask for storagePermissions
                    // with code 1.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S_V2) {
                            if (!TextUtils.isEmpty(localPath))
                                downloadAndOpen(localPath);
                        } else {
                            requestPermission(ChatPermissionCodes.readPermissions, 10);
                        }
                    } else {
                        requestPermission(BaseRelativeLayout.storagePermissions, 1);
                    }
                } else {
                    // Every other file type goes straight to OpenAttachedDocument with the
                    // unstripped url, passing this view along.
                    Utilities.OpenAttachedDocument(getCurrentContext(), 0, presenter.getHistory().getAttachment().getCaption(), presenter.getHistory().getAttachment().getUrl(), presenter.getHistory().getAttachment().getFileName(), false, true, presenter.getHistory().getAttachment().getMimeType(), presenter.getHistory().getRoomId(), this);
                }
            }
        } catch (Exception e) {
            Utilities.Log(e);
        }
    }

    @Override
    public void onDownloadStarted() throws Exception {
        // Download start and completion both only make the type icon visible, keeping the image
        // set by showDocIcon.
        docTypeIcon.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDownloadCompleted() throws Exception {
        docTypeIcon.setVisibility(View.VISIBLE);
    }

    public void setChatDocView(MessageHistory data) throws Exception {
        // Each call replaces the presenter with a new task for data and executes it.
        presenter = new HistoryFlushTask(this, data);
        presenter.execute();
    }

    @Override
    public void onDownloadFailed() throws Exception {
    }
}
