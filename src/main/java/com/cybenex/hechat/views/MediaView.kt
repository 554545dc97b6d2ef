/*
 * Base view for chat attachment bubbles: it inflates a layout chosen by the subclass, downloads
 * the attachment into app storage and shows upload and download progress on one progress bar and
 * percentage label. Subclasses supply the layout id, the message and the download hooks. The
 * download listener calls each hook first and then updates the bar itself. Downloads from every
 * instance share one counter and one FIFO queue in the companion object: queueDownload holds a
 * request back while any download is running, and each completion or failure starts the next one.
 * Upload errors go back through the host context when it implements FileUploadListener.
 */
package com.cybenex.hechat.views

import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.FileProvider
import app.error.ErrorEvent
import app.error.ErrorType
import app.error.ServerException
import app.helpers.FileUtils
import listeners.FileCompressListener
import listeners.FileUploadListener
import app.resources3.StringResources
import app.resources3.ViewIds
import app.task.UrlFileHelper
import app.upload.UploadQueue
import app.toolbar.ToolbarTheme
import com.cybenex.content.new_models.UploadMediaType
import com.cybenex.customview.BaseRelativeLayout
import com.cybenex.hechat.new_models.MessageHistory
import com.cybenex.hemediapicker.album.provider.CameraFileProvider
import com.cybenex.network.FileDownloadService
import com.cybenex.socialfeed.models.MediaData
import com.cybenex.util.Utilities
import java.io.File
import java.util.ArrayList

/**
 * resourceId is read while the base constructor runs, so a subclass must return it without relying
 * on its own fields having been initialized.
 */
abstract class MediaView : BaseRelativeLayout, View.OnClickListener {
    // Fields
    @JvmField
    var inflatedView: View? = null
    /**
     * Looked up by id in the inflated layout; every progress method dereferences it with !!, so
     * the layout must contain msg_progressbar_attach.
     */
    var msg_progressbar_attach: ProgressBar? = null
    @JvmField
    var progressText: TextView? = null
    var tvRetry: TextView? = null

    @JvmField
    var hostContext: Context? = null

    @JvmField
    var uploading = false
    @JvmField
    val mediaList = ArrayList<MediaData>()
    @JvmField
    var messageHistories: java.util.ArrayList<MessageHistory> = java.util.ArrayList<MessageHistory>()
    @JvmField
    val uploadMediaTypes = ArrayList<UploadMediaType>()
    /**
     * Uploads pending in UploadQueue when this view's download was last queued.
     */
    @JvmField
    var numberOfUpload = 0
    /**
     * Set in the constructor only when the host context implements the interface, otherwise null;
     * notifyListUpdated and onUploadError dereference it with !!.
     */
    var fileUploadListener: FileUploadListener? = null
    var fileCompressListener: FileCompressListener? = null

    abstract val resourceId: Int

    @Throws(Exception::class)
    abstract fun onDownloadFailed()
    @Throws(Exception::class)
    abstract fun onDownloadCompleted()
    @Throws(Exception::class)
    abstract fun onDownloadProgress(percentage: Int)
    @Throws(Exception::class)
    abstract fun onDownloadStarted()

    @get:Throws(Exception::class)
    abstract val messageHistory: MessageHistory

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, defStyleRes: Int = 0) : super(
        context,
        attrs,
        defStyleAttr,
        defStyleRes
    ) {
        // A failing inflate is only logged, so the view can exist with its view fields still null.
        try {
            if (context is FileUploadListener)
                fileUploadListener = context
            if (context is FileCompressListener)
                fileCompressListener = context
            initView(context)
        } catch (e: Exception) {
            Utilities.Log(e)
        }
    }

    private fun initView(context: Context) {
        this.hostContext = context
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // With this view passed as root, the layout is attached as children of this view and
        // inflate returns this view itself.
        inflatedView = inflater.inflate(resourceId, this)
        msg_progressbar_attach = inflatedView?.findViewById(ViewIds.msg_progressbar_attach)
        progressText = inflatedView?.findViewById(ViewIds.tvProgress)
        // The label takes the theme's button background color rather than a fixed color.
        progressText?.setTextColor(ToolbarTheme.getButtonBackgroundColor(context))
    }


    @Throws(Exception::class)
    open fun onBind(messageHistory: MessageHistory) {

    }

    /**
     * Called when a pending download of this view's attachment is cancelled.
     */
    @Throws(Exception::class)
    open fun onCancelled() {
    }


    /**
     * Shows the bar and the label at 0% instead of hiding them; use hideProgress to hide them.
     */
    fun resetProgress() {
        try {
            setProgress(0)
        } catch (e: Exception) {
            Utilities.Log(e)
        }
    }

    fun notifyListUpdated(visible: java.util.ArrayList<MessageHistory>) {
        fileUploadListener!!.onMessageListUpdated(visible)
    }


    override fun onClick(view: View) {


    }


    /**
     * When the target path already exists the file is opened at once; otherwise it is downloaded
     * there and opened on completion. This path bypasses pendingDownloads but still raises
     * runningDownloads, so queued downloads wait for it.
     */
    @Throws(Exception::class)
    fun downloadAndOpen(url: String?) {
        val file = downloadFile(url)
        if (file.exists()) {
            openFile(file)
        } else {
            download(url, file, true)
        }
    }

    /**
     * Downloads the message's attachment into the app storage folder without opening it.
     */
    @Throws(Exception::class)
    fun startDownload(messageHistory: MessageHistory) {
        val url = messageHistory.attachment.getUrl()
        download(url, downloadFile(url), false)
    }

    /**
     * Downloads the message's attachment once the download running now has finished, or at once
     * when none is running. numberOfUpload keeps the number of uploads pending at that moment.
     */
    @Throws(Exception::class)
    fun queueDownload(messageHistory: MessageHistory) {
        numberOfUpload = UploadQueue.getInstance().size()
        if (runningDownloads > 0)
            pendingDownloads.add(Pair(this, messageHistory))
        else
            startDownload(messageHistory)
    }

    // The file a download of url is saved to.
    private fun downloadFile(url: String?): File {
        val filePath =
            FileUtils.getAppStorageDir(context).absolutePath
        // The file is keyed only by the name UrlFileHelper derives from url, so two urls that give
        // the same name share one local file.
        val fileName = UrlFileHelper.getFileName(url)
        return File(filePath, fileName)
    }

    // Starts the next queued download once no download is running.
    private fun startNextDownload() {
        // Each download() raises the counter once and each completion or failure calls this once.
        // Example: A runs (count 1) and B is queued; A completes, the count drops to 0, B is taken
        // off the queue and startDownload raises the count back to 1. If A and C ran together
        // (count 2), A's end leaves 1 and B keeps waiting.
        runningDownloads--
        if (runningDownloads > 0 || pendingDownloads.isEmpty())
            return
        val next = pendingDownloads.removeFirst()
        try {
            next.first.startDownload(next.second)
        } catch (e: Exception) {
            Utilities.Log(e)
        }
    }

    @Throws(Exception::class)
    private fun download(url: String?, file: File, open: Boolean) {
        val absolutePath = file.absolutePath
        // Counted before the request is built, so a queueDownload made meanwhile goes to the
        // queue.
        runningDownloads++
        val unZipPath =
            FileUtils.getAppStorageFile(
                context,
                "UnZipped" + File.separator + file.name
            ).absolutePath
        val req = FileDownloadService.DownloadRequest(url, absolutePath)
        req.setUnzip(true)
        req.setDeleteAfterUnzip(false)
        req.setUnzipPath(unZipPath)
        FileDownloadService.FileDownloader.create(
            req,
            object : FileDownloadService.DownloadListener {
                /**
                 * callback on download completion
                 * @param unZippedPath
                 */
                override fun onCompleted(unZippedPath: String) {
                    try {
                        Utilities.e(
                            "FileDownloadService",
                            "onDownloadCompleted $unZippedPath"
                        )
                        // The subclass hook runs before the bar is hidden; an exception from
                        // either is logged and startNextDownload below still runs, so the queue
                        // keeps moving.
                        onDownloadCompleted()
                        msg_progressbar_attach!!.visibility = GONE
                        progressText!!.visibility = GONE
                        msg_progressbar_attach!!.progress = 0
                        if (open)
                            openFile(file)
                    } catch (e: Exception) {
                        Utilities.Log(e)
                    }
                    startNextDownload()
                }

                override fun onFailed() {
                    try {
                        Utilities.e(
                            "FileDownloadService",
                            "onDownloadFailed"
                        )
                        onDownloadFailed()
                        msg_progressbar_attach!!.visibility = GONE
                        progressText!!.visibility = GONE
                        msg_progressbar_attach!!.progress = 0
                    } catch (e: Exception) {
                        Utilities.Log(e)
                    }
                    startNextDownload()
                }

                /**
                 * callback on download start
                 */
                override fun onStarted() {
                    Utilities.e(
                        "FileDownloadService",
                        "onDownloadStarted"
                    )
                    try {
                        onDownloadStarted()
                    } catch (e: Exception) {
                        Utilities.Log(e)
                    }
                }

                /**
                 * callback on download progress
                 * @param percentage
                 */
                override fun onProgress(percentage: Int) {
                    try {
                        Utilities.e(
                            "File Download",
                            "PROGRESS: $percentage"
                        )
                        // The bar gets the real value but the label stops at 99%; for example 100
                        // sets the bar to 100 and the label to "99%". onCompleted then hides both.
                        onDownloadProgress(percentage)
                        onProgressUpdated()
                        msg_progressbar_attach!!.visibility = VISIBLE
                        progressText!!.visibility = VISIBLE
                        msg_progressbar_attach!!.progress = percentage
                        if (percentage < 100)
                            progressText!!.text = "$percentage%"
                        else
                            progressText!!.text = "99%"
                    } catch (e: Exception) {
                        Utilities.Log(e)
                    }
                }
            }).start(hostContext)
    }


    fun onProgressUpdated() {

    }


    /**
     * Only resetProgress calls this; it forces a determinate, visible bar.
     */
    private fun setProgress(percentage: Int) {
        msg_progressbar_attach!!.isIndeterminate = false
        msg_progressbar_attach!!.visibility = VISIBLE
        progressText!!.visibility = VISIBLE
        progressText!!.text = "$percentage%"
        msg_progressbar_attach!!.progress = percentage
    }

    // Opens the localPath of file in new activity
    @Throws(Exception::class)
    fun openFile(file: File) {
        // Builds a content URI through FileProvider with the camera provider authority, grants
        // read access to the app's own package and asks for a viewer of type application/zip,
        // whatever the file holds. When no activity resolves the intent, a toast is shown instead.
        val intent = Intent(Intent.ACTION_VIEW)
        val privateUri = FileProvider.getUriForFile(context, CameraFileProvider.getAuthority(hostContext), file)
        Utilities.e(
            "Path",
            privateUri.toString()
        )
        val c = hostContext
        c!!.grantUriPermission(hostContext!!.packageName, privateUri, Intent.FLAG_GRANT_READ_URI_PERMISSION)
        intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
        intent.setDataAndType(privateUri, "application/zip")
        if (intent.resolveActivity(c.packageManager) != null) {
            c.startActivity(intent)
        } else {
            Toast.makeText(c, c.resources.getString(StringResources.empty_action_view), Toast.LENGTH_SHORT).show()
        }
    }

    fun hideProgress() {
        msg_progressbar_attach!!.visibility = GONE
        progressText!!.visibility = GONE
        msg_progressbar_attach!!.progress = 0
    }

    /**
     * Reads the progress stored on the attachment. Values of 100 and above show as 99, e.g. 100
     * sets the bar to 99 and the label to "99%". A null messageHistory throws through !!.
     */
    fun showUploadProgress(messageHistory: MessageHistory?) {
        msg_progressbar_attach!!.isIndeterminate = false
        msg_progressbar_attach!!.visibility = VISIBLE
        progressText!!.visibility = VISIBLE

        if (messageHistory!!.attachment.getProgress() <100) {
            progressText!!.text = "${messageHistory.attachment.getProgress()}%"
            msg_progressbar_attach!!.progress = messageHistory.attachment.getProgress()
        }
        else{
            progressText!!.text = "99%"
            msg_progressbar_attach!!.progress = 99
        }
    }

    /**
     * Puts the attachment into a failed, idle state with progress 0 and rebinds so the subclass
     * redraws it. It then reports an ErrorEvent to the listener. Any exception, including one from
     * a null listener, is only logged.
     */
    fun onUploadError(messageHistory: MessageHistory) {
        try {
            Utilities.e("File Upload", "ERROR")
            uploading = false
            hideProgress()
            messageHistory.attachment.setUploadFailed(true)
            messageHistory.attachment.setUploading(false)
            messageHistory.attachment.setCompressing(false)
            messageHistory.attachment.setProgress(0)
            val event = ErrorEvent(ServerException("App killed"), ErrorType.ERROR_NONE)
            onBind(messageHistory)
            fileUploadListener!!.onUploadFailed(event, messageHistory)
        } catch (e: Exception) {
            Utilities.Log(e)
        }
    }

    /**
     * Companion state is shared by every MediaView instance, so downloads started from one bubble
     * delay queued downloads from every other.
     */
    companion object {
        // Downloads waiting for the running ones to finish, started in the order they were queued.
        private val pendingDownloads = java.util.ArrayDeque<Pair<MediaView, MessageHistory>>()
        /**
         * Counts downloads started through download() that have not yet reported completion or
         * failure.
         */
        private var runningDownloads = 0
    }
}
