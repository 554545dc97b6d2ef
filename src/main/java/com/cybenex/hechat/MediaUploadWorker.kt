/*
 * Runs a WorkManager job that takes a JSON list of chat message histories plus a message, prepares
 * local images, asks the hub API for pre-signed upload URLs and hands the files to an upload
 * coroutine. Control passes from doWork to resolveMediaUrlsAsync on an IO thread, then to
 * prepareUploadTypes and requestPresignedUrls on the main thread, then to startFileUpload, which
 * launches UploadFileCoroutine with this worker. Outcomes come back through handleUploadSuccess or
 * handleUploadError. These update each history's attachment flags and save it through
 * ChatRepository2, and a success also sends the message by socket or HTTP. Every later step reads
 * the fields filled in doWork, so doWork must run first.
 */
package com.cybenex.hechat

import android.content.Context
import android.net.Uri
import android.text.TextUtils
import androidx.work.Worker
import androidx.work.WorkerParameters
import app.types.ChatCategory
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.cybenex.base.BaseModel
import com.cybenex.content.new_models.MentionedUser
import com.cybenex.content.new_models.UploadMediaType
import com.cybenex.hechat.new_models.Message
import com.cybenex.hechat.new_models.MessageHistory
import com.cybenex.socialfeed.models.MediaData
import com.cybenex.util.Utilities
import app.upload.ChatSession
import app.upload.GsonProvider
import app.upload.HubApi
import app.rx.DisposableManager
import app.error.ErrorEvent
import app.error.ErrorType
import app.error.ServerException
import app.helpers.AppHelper
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.CompletableObserver
import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.image.BitmapUtils
import org.json.JSONArray
import org.json.JSONObject
import chat.ChatRepository2
import app.media2.MediaReport
import app.resources3.StringResources
import app.chat.socket.SocketManager
import app.chat.SignedFileInfo
import java.text.MessageFormat
import java.util.ArrayList
import java.util.Arrays

/**
 * doWork returns as soon as the asynchronous chain is started, so its Result reflects only input
 * parsing; the compression, URL request and upload run after it has returned and report through
 * the methods below.
 */
class MediaUploadWorker(appContext: Context, workerParams: WorkerParameters) :
    Worker(appContext, workerParams) {

    /**
     * Holds one entry per non-empty attachment URL and, for videos, per non-empty thumbnail, built
     * in doWork; resolveLocalMediaUrls may swap local image paths here for compressed copies.
     */
    private val mediaDataList: ArrayList<MediaData> = arrayListOf()
    /**
     * Replaced by the deserialized list in doWork; prepareUploadTypes reads every entry, while the
     * pre-signed URL response is applied only to the first entry.
     */
    internal var messageHistories: ArrayList<MessageHistory>? = arrayListOf()
    /**
     * Cleared and refilled with exactly one UploadMediaType by prepareUploadTypes;
     * requestPresignedUrls reads only index 0.
     */
    private val uploadMediaTypes: ArrayList<UploadMediaType>? = arrayListOf()
    /**
     * Set in doWork and passed on when handleUploadSuccess sends the message; reading it before
     * doWork has set it throws UninitializedPropertyAccessException.
     */
    private lateinit var message: Message
    override fun doWork(): Result {
        val gson = Gson()
        // Both input strings are required; a missing key ends the work with failure before
        // anything is parsed.
        val albumFile = inputData.getString("album_files") ?: return Result.failure()
        val messageObj = inputData.getString("message") ?: return Result.failure()

        // Deserialize MessageHistory back to ArrayList<MessageHistory>
        val messageHistories = gson.fromJson(albumFile, object : TypeToken<ArrayList<MessageHistory>>() {}.type) as ArrayList<MessageHistory>
        // Gson parse errors in these two calls are not caught, so malformed JSON propagates out of
        // doWork.
        message = gson.fromJson<Message>(messageObj, Message::class.java)

        this.messageHistories = messageHistories

        mediaDataList.clear()

        // A video history adds up to two entries (URL and thumbnail, both flagged as video), while
        // image and every other type add only the URL; empty strings are skipped.
        if (messageHistories.size > 0) {
            for (i in 0 until messageHistories.size) {
                if (messageHistories[i].getType() == "video") {
                    if (!TextUtils.isEmpty(messageHistories[i].getAttachment().getUrl())) {
                        val mediaData = MediaData()
                        mediaData.setImageUrl(messageHistories[i].getAttachment().getUrl())
                        mediaData.setVideoVisible(true)
                        mediaDataList.add(mediaData)
                    }
                    if (!TextUtils.isEmpty(messageHistories[i].getAttachment().getThumbnail())) {
                        val mediaData = MediaData()
                        mediaData.setImageUrl(messageHistories[i].getAttachment().getThumbnail())
                        mediaData.setVideoVisible(true)
                        mediaDataList.add(mediaData)
                    }
                } else if (messageHistories[i].getType() == "image") {
                    if (!TextUtils.isEmpty(messageHistories[i].getAttachment().getUrl())) {
                        val mediaData = MediaData()
                        mediaData.setImageUrl(messageHistories[i].getAttachment().getUrl())
                        mediaDataList.add(mediaData)
                    }
                } else {
                    if (!TextUtils.isEmpty(messageHistories[i].getAttachment().getUrl())) {
                        val mediaData = MediaData()
                        mediaData.setImageUrl(messageHistories[i].getAttachment().getUrl())
                        mediaDataList.add(mediaData)
                    }
                }
            }
        }

        // Starts the background chain without waiting for it, so the Result.success below does not
        // mean the upload has finished.
        resolveMediaUrlsAsync()

        return Result.success()
    }

    /**
     * Compresses local images on an IO thread, then switches to the main thread to build the
     * upload list. onError does nothing, and exceptions from prepareUploadTypes are swallowed, so
     * a failure at this stage leaves every history's flags untouched.
     */
    private fun resolveMediaUrlsAsync() {
        Completable.fromAction { resolveLocalMediaUrls() }
            .subscribeOn(Schedulers.io())
            .doOnSubscribe { }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : CompletableObserver {
                override fun onSubscribe(d: Disposable) {}
                override fun onComplete() {
                    try {
                        prepareUploadTypes()
                    } catch (exception: Exception) {
                    }
                }

                override fun onError(e: Throwable) {}
            })
    }

    /**
     * requestPresignedUrls passes pre-signed URLs in localPaths and device paths in serverPaths.
     * With a network, the attachment is reset to uploading at 0 percent and saved so the chat
     * shows progress, then UploadFileCoroutine is launched on Dispatchers.IO with this worker and
     * the history. Without one, the attachment is marked failed and a ServerException carrying the
     * network error text goes to handleUploadError. A null history throws at the first dereference
     * and is only logged.
     */
    fun startFileUpload(
        mh: MessageHistory?,
        localPaths: ArrayList<String>?,
        serverPaths: ArrayList<String>?
    ) {
        try {
            if (AppHelper.isNetworkAvailable(applicationContext)) {
                val chatSession = ChatSession()
                mh!!.getAttachment().setUploadFailed(false)
                mh.getAttachment().setUploading(true)
                mh.getAttachment().setProgress(0)
                ChatRepository2.getInstance().addChatMessage(applicationContext, mh)
                chatSession.setMessageHistory(mh)
                // Uploads the files on an IO coroutine
                CoroutineScope(Dispatchers.IO).launch(
                    block = UploadFileCoroutine(
                        chatSession,
                        serverPaths,
                        localPaths,
                        this,
                        mh
                    )
                )
            } else {
                val throwable: Throwable = ServerException(
                    applicationContext
                        .resources
                        .getString(StringResources.connection_error_network)
                )
                mh!!.getAttachment().setUploadFailed(true)
                mh.getAttachment().setUploading(false)
                mh.getAttachment().setUploaded(false)
                mh.getAttachment().setProgress(0)
                handleUploadError(ErrorEvent(throwable, ErrorType.ERROR_NONE), mh)
            }
        } catch (e: java.lang.Exception) {
            Utilities.Log(e)
        }
    }

    /**
     * Marks the attachment failed, not uploading, not uploaded and at 0 percent, then saves it so
     * the chat can show the failure; a null history throws and is only logged.
     */
    internal fun handleUploadError(ev: Throwable?, mh: MessageHistory?) {
        try {
            Utilities.e("newFile Upload", "ERROR")
            mh!!.getAttachment().setUploadFailed(true)
            mh.getAttachment().setUploading(false)
            mh.getAttachment().setUploaded(false)
            mh.getAttachment().setProgress(0)
            ErrorEvent(ev, ErrorType.ERROR_NONE)
            ChatRepository2.getInstance().addChatMessage(applicationContext, mh)
        } catch (exception: java.lang.Exception) {
            Utilities.Log(exception)
        }
    }

    /**
     * Reached through UploadListener when the upload coroutine reports completion. Sets the
     * attachment to uploaded at 100 percent and rewrites the message of non-text types into an app
     * URI. It then saves the history and sends it as JSON over the socket when connected,
     * otherwise over HTTP; both paths pass the worker's message.
     */
    internal fun handleUploadSuccess(mh: MessageHistory?) {
        try {
            mh!!.getAttachment().setUploading(false)
            mh.getAttachment().setUploaded(true)
            mh.getAttachment().setProgress(100)
            mh.getAttachment().setUploadFailed(false)
            // Runs before the message is rewritten below, so the file name is taken from the
            // message text as it was before the rewrite.
            mh.getAttachment().setFileName(
                Utilities.getFileNameFromPath(
                    mh
                        .getMessage()
                )
            )
            if (!mh.getType().equals("text", ignoreCase = true)) {
                val pathToUri = MessageFormat.format(
                    "app:///?{0}={1}",
                    mh.getType(),
                    mh.getAttachment().getUrl()
                )
                mh.setMessage(pathToUri)
            }
            // The socket path sends the JSON built by buildMessageJson, while sendMessageOverHttp
            // gets the history object directly.
            if (SocketManager.getSocket().connected()) {
                Utilities.e("NewFile Upload", "onSuccess SOCKET Call")
                if (mh.getAttachment() != null && !mh.getAttachment().isUploadFailed()) {
                    ChatRepository2.getInstance().addChatMessage(applicationContext, mh)
                    val json: JSONObject = buildMessageJson(mh)
                    ChatRepository2.getInstance().sendMessage(json, message)
                }
            } else {
                Utilities.e("NewFile Upload", "onSuccess API Call")
                if (mh.getAttachment() != null && !mh.getAttachment().isUploadFailed()) {
                    ChatRepository2.getInstance().addChatMessage(applicationContext, mh)
                    ChatRepository2.getInstance().sendMessageOverHttp(mh, message)
                }
            }
        } catch (exception: java.lang.Exception) {
            Utilities.Log(exception)
        }
    }

    /**
     * Builds the outgoing socket payload from a history. Images and audio get query suffixes on
     * the message, and image and video add groupMediaId. The optional fields (quote, URL preview,
     * captions, file name, thumbnail, mentions) are added only when present.
     */
    fun buildMessageJson(messageHistory: MessageHistory): JSONObject {
        val messageJson = JSONObject()
        messageJson.put("localMessageId", messageHistory.getLocalMessageId())
        messageJson.put("type", messageHistory.getType())
        messageJson.put("rawMessage", messageHistory.getRawMessage())
        messageJson.put("roomId", messageHistory.getRoomId())
        if (messageHistory.getType() == "image"
            && messageHistory.getAttachment() != null &&
            messageHistory.getAttachment().getAspectRatio() != 0.0
        ) {
            // Example: message M with aspect ratio 1.5 is sent as "M?aspectRatio=1.5"; a ratio of
            // exactly 0.0 falls through to the plain message.
            messageJson.put(
                "message",
                messageHistory.getMessage() + "?aspectRatio=" + messageHistory.getAttachment().getAspectRatio()
            )
        } else if (messageHistory.getType() == "audio"
            && messageHistory.getAttachment() != null && !TextUtils.isEmpty(
                messageHistory.getAttachment().getMediaDuration().toString()
            )
        ) {
            // Example: a duration of 12 turns message M into "M?audioTime=12".
            messageJson.put(
                "message",
                messageHistory.getMessage() + "?audioTime=" + messageHistory.getAttachment().getMediaDuration()
            )
        } else {
            messageJson.put("message", messageHistory.getMessage())
        }
        if (messageHistory.getType() == "image" || messageHistory.getType() == "video") {
            messageJson.put("groupMediaId", messageHistory.getGroupMediaId())
        }
        if (messageHistory.getQuotedMessage() != null) {
            messageJson.put("quotedMessageId", messageHistory.getQuotedMessage().getId())
        }
        // Giphy sends its aspect ratio as a separate field rather than as a suffix on the message.
        if (messageHistory.getType() == "giphy") {
            if (messageHistory.getAttachment() != null && !TextUtils.isEmpty(
                    messageHistory.getAttachment().getAspectRatio().toString()
                )
            ) {
                messageJson.put("aspectRatio", messageHistory.getAttachment().getAspectRatio())
            }
        }
        if (messageHistory.getUrlPreview() != null) {
            // The preview is serialized with GsonProvider to a JSON string, so this field holds
            // text rather than a nested JSON object.
            messageJson.put(
                "urlPreview",
                GsonProvider.getGson().toJson(messageHistory.getUrlPreview())
            )
        }
        // Audio messages never carry caption or rawCaption.
        if (messageHistory.getType() != "audio") {
            if (messageHistory.getAttachment() != null && !TextUtils.isEmpty(messageHistory.getAttachment().getCaption())) {
                messageJson.put("caption", messageHistory.getAttachment().getCaption())
            }
            if (messageHistory.getAttachment() != null && !TextUtils.isEmpty(messageHistory.getAttachment().getRawCaption())) {
                messageJson.put("rawCaption", messageHistory.getAttachment().getRawCaption())
            }
        }
        if (messageHistory.getAttachment() != null) {
            if (!TextUtils.isEmpty(messageHistory.getAttachment().getFileName())) {
                // Example: a 150-character name whose ".jpg" starts at index 146 keeps 100 - 4 =
                // 96 base characters plus ".jpg", 100 in all, and a name with no dot is cut to its
                // first 100 characters. If the extension alone is longer than 100 characters, the
                // base becomes empty and the whole extension is kept, so the result can still
                // exceed 100.
                if (messageHistory.getAttachment().getFileName().length > 100) {
                    // Shortens the name to 100 characters while keeping the extension
                    val actualName = messageHistory.getAttachment().getFileName()!!
                    val dotPos = actualName.lastIndexOf(".")
                    val name = if (dotPos < 0) actualName.substring(0, 100)
                    else actualName.substring(0, Math.min(100 - (actualName.length - dotPos), dotPos).coerceAtLeast(0))
                    val extension = if (dotPos < 0) "" else actualName.substring(dotPos)
                    messageJson.put("fileName", name + extension)
                } else {
                    messageJson.put("fileName", messageHistory.getAttachment().getFileName())
                }
            }
        }
        // The attachment and thumbnail checks apply to video, image and giphy alike.
        if ((messageHistory.getType().equals("Video", ignoreCase = true) ||
            messageHistory.getType().equals("Image", ignoreCase = true) ||
            messageHistory.getType().equals("giphy", ignoreCase = true)) &&
            messageHistory.getAttachment() != null &&
            !TextUtils.isEmpty(messageHistory.getAttachment().getThumbnail())
        ) {
            // The thumbnail gets the same aspectRatio suffix as the image message when the ratio
            // is nonzero.
            if (messageHistory.getAttachment().getAspectRatio() != 0.0) {
                messageJson.put(
                    "thumbnail",
                    messageHistory.getAttachment().getThumbnail() + "?aspectRatio=" + messageHistory.getAttachment().getAspectRatio()
                )
            } else {
                messageJson.put("thumbnail", messageHistory.getAttachment().getThumbnail())
            }
        }
        if (messageHistory.getMentionUsers() != null && messageHistory.getMentionUsers().isNotEmpty()) {
            // The HashSet drops duplicate mentions according to MentionedUser equality and has no
            // fixed order, so the ids array may be ordered differently from the history's list.
            val mentionEmpIds: MutableSet<MentionedUser> =
                HashSet<MentionedUser>(messageHistory.getMentionUsers())
            val ids: MutableList<Int> = ArrayList<Int>()
            for (mentionUser in mentionEmpIds) {
                ids.add(mentionUser.getUserId())
            }
            val jsonArray = JSONArray(ids)
            messageJson.put("mentionUsers", jsonArray)
        }
        return messageJson
    }

    /**
     * Builds the single upload batch from each attachment URL that does not start with "http",
     * plus each video's non-empty thumbnail, and starts the upload. When no URL qualifies, it
     * falls back to the first history's URL; an empty history list then throws at index 0, which
     * resolveMediaUrlsAsync swallows. A null list does nothing.
     */
    internal fun prepareUploadTypes() {
        uploadMediaTypes?.clear()
        val uploadMediaType = UploadMediaType(
            ChatCategory.CHAT_MESSAGE,
            applicationContext.getString(StringResources.media)
        )
        val files: ArrayList<String> = arrayListOf()
        if (messageHistories != null) {
            for (i in messageHistories!!.indices) {
                if (!messageHistories!![i].getAttachment().getUrl().startsWith("http")) {
                    files.add(messageHistories!![i].getAttachment().getUrl())
                }
                if (messageHistories!![i].getType() == "video") {
                    if (!TextUtils.isEmpty(messageHistories!![i].getAttachment().getThumbnail())) {
                        files.add(messageHistories!![i].getAttachment().getThumbnail())
                    }
                }
            }
        }
        if (uploadMediaTypes != null) {
            if (files.size > 0) {
                try {
                    uploadMediaType.setFilePaths(files)
                    uploadMediaTypes.add(uploadMediaType)
                    startUpload()
                } catch (exception: java.lang.Exception) {
                    Utilities.Log(exception)
                }
            } else {
                if (messageHistories != null) {
                    files.add(messageHistories!![0].getAttachment().getUrl())
                    uploadMediaType.setFilePaths(files)
                    uploadMediaTypes.add(uploadMediaType)
                    startUpload()
                }
            }
        }
    }

    /**
     * Requests only index 0, and prepareUploadTypes never adds more than one entry.
     */
    private fun startUpload() {
        if (uploadMediaTypes != null) {
            try {
                val i = 0
                requestPresignedUrls(i)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Sends only the last path segment of each file, so "/sdcard/DCIM/a.jpg" becomes "a.jpg"; a
     * path that is empty or made only of slashes leaves null in that slot. The response list is
     * read by position: item 0 is the main file and item 1, if present, the thumbnail.
     */
    private fun requestPresignedUrls(i: Int) {
        val fileNames = arrayOfNulls<String>(uploadMediaTypes!![i].getFilePaths().size)
        for (j in uploadMediaTypes[i].getFilePaths().indices) {
            val s = uploadMediaTypes[i].getFilePaths()[j]
            val parts = s!!.split("/".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            val fileName = parts
            if (fileName.isNotEmpty()) {
                fileNames[j] = fileName[fileName.size - 1]
            }
        }

        val request = MediaReport()
        request.setMediaNames(Arrays.asList(*fileNames))
        HubApi.getInstance()
            .fetchMessageTypes(request)
            .doOnSubscribe { }
            .doFinally { }
            .onErrorReturn { null }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<BaseModel<List<SignedFileInfo>?>> {
                override fun onSubscribe(d: Disposable) {
                    DisposableManager.add(d)
                }

                // Applies the response to the first history only. The returned pre-signed URLs go
                // into localPaths and the attachment's local path (plus a video's thumbnail) into
                // serverPaths. The file URL and name from item 0 are copied, and the thumbnail URL
                // comes from item 1 when present. A null data list or any exception here marks
                // every history failed.
                override fun onNext(apiResult: BaseModel<List<SignedFileInfo>?>) {
                    if (apiResult.getData() != null) {
                        try {
                            val mh = messageHistories!![0]
                            val localPaths = arrayListOf<String>()
                            for (x in 0 until apiResult.getData()!!.size) {
                                localPaths.add(apiResult.getData()!!.get(x).getPreSignedUrl())
                            }
                            val serverPaths = arrayListOf<String>()
                            if (mh.getAttachment().isVideo()) {
                                serverPaths.add(mh.getAttachment().getLocalPath())
                                if (!TextUtils.isEmpty(mh.getAttachment().getThumbnail())) {
                                    serverPaths.add(mh.getAttachment().getThumbnail())
                                }
                            } else {
                                serverPaths.add(mh.getAttachment().getLocalPath())
                            }
                            mh.getAttachment().setUrl(apiResult.getData()!!.get(0).getFileUrl())
                            mh.getAttachment().setFileName(apiResult.getData()!!.get(0).getFileName())
                            if (apiResult.getData()!!.size > 1) {
                                mh.getAttachment().setThumbnail(apiResult.getData()!!.get(1).getFileUrl())
                            }
                            // For images, the size-1024 variant of the file URL replaces any
                            // thumbnail set from item 1 above, because this runs after it.
                            if (mh.getType() == "image") {
                                val imageUrl = apiResult.getData()!!.get(0).getFileUrl()
                                val resizeImageUrl = resizeImageUrl(imageUrl)
                                mh.getAttachment().setThumbnail(resizeImageUrl)
                            }

                            Utilities.i(
                                "File Upload",
                                "apiGetPreSignedURL $localPaths $serverPaths"
                            )

                            startFileUpload(mh, localPaths, serverPaths)
                        } catch (e: Exception) {
                            e.printStackTrace()
                            Utilities.i(
                                "File Upload",
                                "apiGetPreSignedURL ERROR " + e.message
                            )
                            messageHistories?.forEach { handleUploadError(e, it) }
                        }
                    } else {
                        messageHistories?.forEach {
                            handleUploadError(IllegalStateException("No pre-signed URLs returned"), it)
                        }
                    }
                }

                // A request error marks every history in the batch failed, not just the first.
                override fun onError(e: Throwable) {
                    e.printStackTrace()
                    messageHistories?.forEach { handleUploadError(e, it) }
                }

                override fun onComplete() {}
            })
    }

    /**
     * Replaces each non-video path not starting with "http" with a compressed copy made by
     * BitmapUtils; a null URI or empty result keeps the original path, and any exception ends the
     * loop silently, leaving later entries unchanged.
     */
    private fun resolveLocalMediaUrls() {
        try {
            if (mediaDataList.isNotEmpty()) {
                for (i in mediaDataList.indices) {
                    if (!mediaDataList[i].isVideo()) {
                        if (!mediaDataList[i].getImageUrl().startsWith("http")
                            && !mediaDataList[i].getImageUrl().startsWith("https")
                        ) {
                            val heUri =
                                BitmapUtils.fileToUri(mediaDataList[i].getImageUrl())
                            if (heUri != null) {
                                val compressedPath =
                                    BitmapUtils.saveCompressedImage(
                                        heUri,
                                        applicationContext
                                    )
                                if (!TextUtils.isEmpty(compressedPath)) {
                                    mediaDataList[i].setImageUrl(compressedPath)
                                }
                            }
                        }
                    }
                }
            }
        } catch (e: java.lang.Exception) {
        }
    }

    /**
     * Rewrites "/original/" to "/size-1024/" in the path only, keeping scheme, host and query, so
     * path "/chat/original/a.jpg" becomes "/chat/size-1024/a.jpg". A path without that segment
     * comes back unchanged, and a URI with no path throws at the !!.
     */
    internal fun resizeImageUrl(url: String): String {
        val uri = Uri.parse(url)
        val uriBuilder = uri.buildUpon()
        val updatedPath = uri.path!!.replace("/original/", "/size-1024/")
        return uriBuilder.path(updatedPath).build().toString()
    }
}
