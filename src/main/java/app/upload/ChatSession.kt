/*
 * Uploads a batch of local files, each to its own URL with one request per file, and reports
 * combined progress and completion to one callback. uploadFiles passes the paths and URLs to
 * startUpload. startUpload resets the batch counters, sums the file sizes and has uploadAll
 * enqueue one call per index. Each call streams its file through FileRequestBody, whose writeTo
 * adds to a byte counter shared by all bodies and posts progress to the main thread through
 * ProgressRunnable. Response handlers count 200 replies and call onSuccess when that count reaches
 * the number of paths; a transport failure calls onError.
 */
package app.upload

import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.webkit.MimeTypeMap
import app.helpers.AppHelper
import app.types.ChatCategory
import com.cybenex.hechat.new_models.MessageHistory
import com.cybenex.util.Utilities
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.ResponseBody
import okio.BufferedSink
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ChatSession {
    private var uploadCallback: UploadCallback? = null
    /**
     * Sum of every path's size for the current batch, set in startUpload; writeTo divides by it
     * for every file, not just its own.
     */
    private var totalBytes: Long = 0
    private var uploadedBytes: Long = 0
    private var mediaType: ChatCategory? = null

    interface UploadCallback {
        fun onSuccess(data: String)
        fun onProgress(progress: Int)
        fun onError(throwable: Throwable)
    }

    private var module: String? = null
    private var location: String? = null
    private var dynamicUrl: String? = null
    /**
     * Bytes written across all bodies of the batch; it is read and updated only inside
     * synchronized(this@ChatSession) because enqueued calls write on OkHttp's background threads.
     */
    private var bytesWritten: Long = 0
    private var messageHistory: MessageHistory? = null
    private var fileIndex = 0
    private val parts: MutableList<MultipartBody.Part> = ArrayList()
    private val formFields: MutableMap<String, RequestBody> = HashMap()
    private var dynamicUrls = java.util.ArrayList<String>()
    private var filePaths = ArrayList<String>()
    /**
     * Last percent posted. Starting at -1 lets the first 0 through, and a repeated value is
     * dropped, so each step of ten is posted at most once per batch.
     */
    private var lastPercent = -1
    /**
     * Created lazily on the first progress post and always bound to the main looper, so
     * ProgressRunnable runs on the main thread.
     */
    private var handler: Handler? = null
    private var tag: String? = ""

    fun mimeTypeOf(url: String): String? {
        // getting file extension from url
        try {
            // Takes everything after the last dot as the extension.
            val file = url.substring(url.lastIndexOf('.') + 1)
            // A path with no dot yields the whole string as the extension, because lastIndexOf
            // returns -1 and -1 + 1 is 0.
            if (!TextUtils.isEmpty(file)) return MimeTypeMap.getSingleton()
                .getMimeTypeFromExtension(file)
        } catch (e: Exception) {
            Utilities.Log(e)
        }
        // Returns empty on failure or empty extension, but null when the map has no entry; contentType()
        // treats only null as no type.
        return ""
    }

    /**
     * Request body that streams a file in 2048-byte chunks and feeds the shared progress counters
     * as it writes.
     */
    inner class FileRequestBody constructor(private val file: File) :
        RequestBody() {
        private val bufferSize = 2048

        override fun contentType(): MediaType? {
            // An empty string from mimeTypeOf is not null, so it goes to toMediaTypeOrNull, which
            // returns null for an unparsable type.
            val type = mimeTypeOf(file.toString())
            return if (type != null) type.toMediaTypeOrNull() else null
        }

        @Throws(IOException::class)
        override fun contentLength(): Long {
            return file.length()
        }

        @Throws(IOException::class)
        override fun writeTo(sink: BufferedSink) {
            // The denominator is the batch total, so each file's progress is a share of the whole
            // batch.
            val fileLength = totalBytes
            val buffer = ByteArray(bufferSize)
            val `in` = FileInputStream(file)
            var read: Int
            try {
                while (`in`.read(buffer).also { read = it } != -1) {
                    try {
                        // bytesWritten is not reset between files, so it keeps growing across
                        // every body in a batch; startUpload resets it per batch.
                        val written = synchronized(this@ChatSession) { bytesWritten += read; bytesWritten }

                        sink.write(buffer, 0, read)
                        // Example: with a 1000-byte batch, written 500 gives 500*100/2000 = 25,
                        // which is not posted, and written 1000 gives 50, which is. A zero total
                        // throws ArithmeticException here; the inner catch swallows it after the
                        // chunk is already written.
                        val currentPercent = (written * 100 / (2 * fileLength)).toInt()

                        // Only multiples of ten up to 100 pass, and the synchronized check then
                        // claims each value once, so bodies on different threads do not post the
                        // same percent twice.
                        if (currentPercent % 10 == 0 && currentPercent <= 100) {
                            if (synchronized(this@ChatSession) {
                                    (currentPercent != lastPercent).also { if (it) lastPercent = currentPercent }
                                }) {

                                if (handler == null) {
                                    handler = Handler(Looper.getMainLooper())
                                }
                                Utilities.d("S3Media", "writeTo currentPercent:" + currentPercent)
                                handler!!.post(
                                    ProgressRunnable(
                                        bytesSent = written,
                                        totalBytes = fileLength,
                                        percent = currentPercent
                                    )
                                )
                            }
                        }

                    } catch (e: Exception) {
                        // An exception from one chunk is printed and the loop goes on with the
                        // next read.
                        e.printStackTrace()
                    }
                }
            } finally {
                // The stream is closed even when a read throws.
                `in`.close()
            }
        }
    }

    /**
     * Null text throws NullPointerException; startUpload sets module and location from non-null
     * parameters before any upload reaches here.
     */
    private fun toTextBody(
        text: String?
    ): RequestBody {
        return text!!.toRequestBody("text/plain".toMediaTypeOrNull())
    }


    /**
     * Single-entry header map that holds the Content-Type value passed to the constructor.
     */
    class ContentTypeHeaders(String: String) : HashMap<String, String>() {
        init {
            this["Content-Type"] = String
        }
    }

    @Throws(Exception::class)
    private fun uploadFile(filePath: String, dynamicUrl: String) {
        var file = File("")
        file = File(filePath)
        this.dynamicUrl = dynamicUrl
        Utilities.e("newFile Upload", "dynamicURL $dynamicUrl")
        Utilities.e("newFile Upload", "media $file")
        val fileBody = FileRequestBody(file)
        // This first body only supplies the header value; the call below gets a second body built
        // from the same file.
        val contentType: String = fileBody.contentType().toString()

        formFields["module"] = toTextBody(module)
        formFields["location"] = toTextBody(location)
        val headers: MutableMap<String, String> = ContentTypeHeaders(contentType)
        val call = HubApi.getInstance().fetchSocialChannelEvents(
            this.dynamicUrl, FileRequestBody(file),
            headers
        )
        // The call is registered before it is enqueued and is removed again in both onResponse and
        // onFailure.
        UploadQueue.getInstance().addCallback(call)
        call.enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                try {
                    // A null body throws here; the catch below logs it and calls onError.
                    val responseBody = response.body()!!.string()
                    Utilities.e("responseBody", responseBody)
                    val responseCode = response.code()
                    Utilities.i(
                        "newFile Upload",
                        "responseBody $responseBody $responseCode ${messageHistory?.localMessageId}"
                    )
                    // Both branches count a 200 reply the same way. Any other code neither counts
                    // nor calls onError, so onSuccess is never reached for that batch.
                    if (response.code() == 200 && response.body() != null && !TextUtils.isEmpty(
                            response.body().toString()
                        )
                    ) {
                        // fileIndex counts successful 200 responses; success fires once when it
                        // equals the number of paths, and startUpload resets it per batch.
                        fileIndex++
                        if (fileIndex == filePaths.size) {
                            uploadCallback!!.onSuccess("")
                        }
                    } else if (response.code() == 200) {
                        fileIndex++
                        if (fileIndex == filePaths.size) {
                            uploadCallback!!.onSuccess("")
                            Utilities.i("newFile Upload", "onFinish")
                        }
                    }
                } catch (e: Exception) {
                    Utilities.Log(e)
                    uploadCallback?.onError(e)
                }
                // Runs after both the success path and the catch, so the call leaves the queue
                // either way.
                UploadQueue.getInstance().removeCallback(call)
            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                Utilities.e("newFile Upload", "onFailure")
                // onError fires once per failed call, so a batch with several failing files can
                // call it more than once.
                uploadCallback!!.onError(t)
                UploadQueue.getInstance().removeCallback(call)
            }

        })
    }

    fun setMessageHistory(messageHistory: MessageHistory?) {
        this.messageHistory = messageHistory
    }

    @Throws(Exception::class)
    private fun uploadAll() {
        // The loop bound comes from dynamicUrls. If filePaths is shorter, the extra indexes throw
        // IndexOutOfBoundsException, which is logged, and only that index is skipped.
        val mediaFileCount = dynamicUrls.size
        for (i in 0 until mediaFileCount) {
            try {
                val filePath = filePaths[i]
                val path = dynamicUrls[i]
                // Each call is only enqueued, so the loop returns before any upload finishes.
                uploadFile(filePath, path)
            } catch (e: Exception) {
                Utilities.Log(e)
            }
        }
    }

    @Throws(Exception::class)
    private fun startUpload(
        mediaType: ChatCategory, module: String,
        location: String, tag: String?, filePaths: ArrayList<String>, dynamicUrls: ArrayList<String>,
        uploadCallback: UploadCallback
    ) {
        Utilities.e("survey_media", "uploadMultipleFile ")
        this.module = module
        this.location = location
        this.uploadCallback = uploadCallback
        this.dynamicUrls = dynamicUrls
        this.filePaths = filePaths
        this.mediaType = mediaType
        this.tag = tag
        // Counters are reset before uploadAll because the response and progress code compare
        // against them; a new batch started while one is running shares the same counters.
        uploadedBytes = 0
        totalBytes = 0
        fileIndex = 0
        bytesWritten = 0
        lastPercent = -1
        Utilities.e("newFile upload", "File size${dynamicUrls.size}")
        // Sizes are summed before anything is enqueued, so totalBytes is final when writeTo reads
        // it.
        filePaths.forEach {
            totalBytes += AppHelper.getFileSize(it)
            Utilities.e(
                "newFile upload",
                "Uploading:" + (totalBytes.toDouble() / (1024 * 1024)).toString() + " MB"
            )
        }
        uploadAll()
    }

    @Throws(Exception::class)
    fun uploadFiles(
        uploadMediaTypeEnum: ChatCategory, module: String,
        location: String, tag: String?, fileNames: ArrayList<String>,
        files: ArrayList<String>,
        fileUploaderCallback: UploadCallback
    ) {
        // fileNames become the local paths read from disk and files become the target URLs, paired
        // by index.
        this.startUpload(
            mediaType = uploadMediaTypeEnum,
            module = module,
            location = location,
            tag = tag,
            filePaths = fileNames,
            dynamicUrls = files,
            uploadCallback = fileUploaderCallback
        )
    }


    /**
     * Carries one progress snapshot and delivers it to the callback on the main thread.
     */
    inner class ProgressRunnable(
        private val bytesSent: Long,
        private val totalBytes: Long,
        private val percent: Int
    ) : Runnable {
        override fun run() {
            if (!TextUtils.isEmpty(module)) {
                // For the survey module the callback gets the cumulative byte count, cut to Int,
                // instead of a percent; any other or empty module gets the percent.
                if (module.equals(ChatCategory.SURVEY.value, true)) {
                    uploadCallback!!.onProgress(bytesSent.toInt())
                } else {
                    uploadCallback!!.onProgress(percent)
                }
            } else uploadCallback!!.onProgress(percent)
        }
    }
}
