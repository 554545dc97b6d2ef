/*
 * Uploads local files as one multipart request through HubApi and reports progress and the outcome
 * to an UploadCallback on the main thread. uploadMultipleFiles, or writeTo, which only logs and
 * delegates, stores the request settings, sums the file sizes into totalSize and calls
 * dispatchUpload. dispatchUpload rebuilds the shared parts list from one of two sources: the
 * attachment of a chat message, or filePaths plus module and location text parts. It then builds
 * the Retrofit call on an io thread and enqueues it from the main thread. Each FileRequestBody
 * adds its written bytes to the shared uploadedBytes and posts a ProgressUpdate, so progress runs
 * across all files of the request.
 */
package app.upload;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import app.helpers.AppHelper;

import com.cybenex.hechat.new_models.ChatMediaResult;
import com.cybenex.hechat.new_models.MessageHistory;
import com.cybenex.util.Utilities;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import app.types.ChatCategory;

import app.error.ErrorType;
import app.error.ServerException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.Semaphore;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;
import okio.BufferedSink;

public class ChatFileUploader {

    /**
     * Receives progress, success and error; it is read through getCallback when each event fires,
     * so it must be set before the upload starts writing.
     */
    public UploadCallback callback;
    /**
     * Sum of the filePaths sizes from AppHelper.getFileSize and the denominator of every progress
     * percentage; uploadMultipleFiles sets it to zero and recomputes it.
     */
    public long totalSize = 0;
    public long sentBytes = 0;
    /**
     * Form field name given to every file part in the filePaths branch; the chat message branch
     * uses the fixed names file and thumbnail instead.
     */
    public String fieldName = "";
    /**
     * Sent as the module and location text parts in the filePaths branch; moduleName is also
     * compared with the survey category to switch progress to byte counts.
     */
    public String moduleName, locationName;

    /**
     * Running count of bytes written by all FileRequestBody instances of this uploader;
     * uploadMultipleFiles and dispatchUpload leave it as it is, so a reused instance needs
     * setUploadedBytes(0) first or percentages continue from the previous count.
     */
    public long uploadedBytes = 0;
    /**
     * When set and type is CHAT_MESSAGE, its attachment decides the parts instead of filePaths.
     */
    public MessageHistory message;
    public ChatCategory type;

    /**
     * Parts are cleared and rebuilt on each dispatch.
     */
    public List<MultipartBody.Part> parts = new ArrayList<MultipartBody.Part>();

    public Map<String, RequestBody> formParts = new HashMap<>();
    /**
     * Local paths for the filePaths branch; empty entries are skipped when parts are built.
     */
    public ArrayList<String> filePaths = new ArrayList<String>();

    public Semaphore uploadPermits = new Semaphore(2);

    /**
     * Events of one upload: onProgress while bytes are written, then onSuccess with the raw
     * response body, or onError with the failure.
     */
    public interface UploadCallback {

        /**
         * A 0 to 100 percentage, except in the survey module, where ProgressUpdate passes the byte
         * count cast to int.
         */
        void onProgress(int percentage);

        void onSuccess(String message);

        void onError(Throwable throwable);
    }


    /**
     * Takes the text after the last dot as the extension and asks MimeTypeMap for its type, e.g.
     * "/sdcard/clip.mp4" gives "mp4" and then "video/mp4". With no dot, lastIndexOf is -1, so the
     * whole string is used; a trailing dot gives "" and returns early. A null url throws inside
     * the try and also returns "". MimeTypeMap gives null for unknown extensions, so callers check
     * with TextUtils.isEmpty.
     */
    public String getMimeType(String url) {
        String type = "";
        try {
            String extension = url.substring(url.lastIndexOf(".") + 1);
            if (TextUtils.isEmpty(extension)) {
                return type;
            }

            MimeTypeMap mime = MimeTypeMap.getSingleton();
            type = mime.getMimeTypeFromExtension(extension);
        } catch (Exception e) {
            Utilities.Log(e);
        }
        return type;
    }

    /**
     * Streams one file into the multipart body and feeds the outer uploader's shared
     * uploadedBytes, so every part advances the same overall percentage.
     */
    public class FileRequestBody extends RequestBody {

        public File file;
        public Handler handler;

        public FileRequestBody(File file) {
            this.file = file;
        }

        @Override
        public MediaType contentType() {
            // A null type leaves this part without a Content-Type header in the multipart body.
            String mimeType = getMimeType(this.file.toString());
            return TextUtils.isEmpty(mimeType) ? null : MediaType.parse(mimeType);
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            // The denominator is the total of all files, not this file's length; e.g. two
            // 5000-byte files give 10000, so the first finished file reports 50.
            long fileLength = getTotalSize();
            byte[] buffer = new byte[2048];
            // A missing file throws FileNotFoundException here, which fails the enqueued call and
            // reaches its onFailure.
            FileInputStream in = new FileInputStream(this.file);
            try {
                for (int read; (read = in.read(buffer)) != -1; ) {
                    uploadedBytes += read;
                    sink.write(buffer, 0, read);
                    // Worked case: 2048 of 10000 bytes gives 20.48, cast to 20. With a total of 0
                    // the double division gives Infinity, and the cast gives Integer.MAX_VALUE.
                    Integer progressPercentage = (int) ((uploadedBytes / (double) fileLength) * 100);
                    if (handler == null) {
                        // Created on first use and reused; posting to the main looper lets the
                        // callback touch UI while writing runs on OkHttp's thread.
                        handler = new Handler(Looper.getMainLooper());
                    }
                    // One update is posted per 2048-byte chunk, each carrying a snapshot of the
                    // counts at that moment.
                    handler.post(new ProgressUpdate(uploadedBytes, fileLength, progressPercentage));
                }
            } finally {
                in.close();
            }
        }

        @Override
        public long contentLength() throws IOException {
            // A known length lets MultipartBody compute the overall Content-Length; File.length()
            // gives 0 for a missing file.
            return file.length();
        }
    }

    /**
     * Carries one progress snapshot to the main thread, where it picks which number the callback
     * receives.
     */
    public class ProgressUpdate implements Runnable {

        public long uploaded;
        public long total;
        public int percentage;

        public ProgressUpdate(long uploaded, long total, int percentage) {
            this.uploaded = uploaded;
            this.total = total;
            this.percentage = percentage;
        }

        @Override
        public void run() {
            // Surveys report the uploaded byte count instead of a percentage
            if (!TextUtils.isEmpty(getModuleName()) && getModuleName().equalsIgnoreCase(ChatCategory.SURVEY.getValue())) {
                // The int cast keeps only the low 32 bits, so byte counts above Integer.MAX_VALUE
                // come out wrapped.
                getCallback().onProgress((int) uploaded);
            } else {
                getCallback().onProgress(percentage);
            }

        }
    }

    /**
     * Wraps a string as a text/plain body so that module and location travel as plain form fields.
     */
    public RequestBody toTextPart(final String text) {
        return RequestBody.create(MediaType.parse("text/plain"), text);
    }

    /**
     * Reads the current parts list, so it must run after dispatchUpload has filled it; type is the
     * media name chosen from the attachment and may be null.
     */
    public final Call<ResponseBody> createModuleCall(String type) throws Exception {
        return HubApi.getInstance().registerEvents(parts, type);
    }

    /**
     * Counterpart of createModuleCall for the filePaths branch, with module and location already
     * inside parts.
     */
    public final Call<ResponseBody> createFilesCall() throws Exception {
        return HubApi.getInstance().registerFeedEvents(parts);
    }

    /**
     * Chooses a branch, fills parts and starts the asynchronous request; it returns before any
     * network work, and results arrive only through the callback.
     */
    public final void dispatchUpload() throws Exception {

        // Clearing first keeps parts of an earlier dispatch out of this request, since the list is
        // a field shared with createModuleCall and createFilesCall.
        parts.clear();
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Utilities.d("HE ThreadInfo", "Method called from the UI thread");
        } else {
            Utilities.d("HE ThreadInfo", "Method called from a background thread");
        }

        // The chat branch needs both conditions; a message with any other type falls through to
        // the filePaths branch.
        if (this.message != null && type == ChatCategory.CHAT_MESSAGE) {
            // This local shadows the moduleName field, so choosing a media type here does not
            // change getModuleName() or the survey check.
            String moduleName = null;
            // Video is detected through the attachment before the message type string is checked,
            // and it is the one case that sends a second part, the thumbnail.
            if (this.message.getAttachment().isVideo()) {
                moduleName = "video";
                File videoFile = new File(this.message.getAttachment().getLocalPath());
                RequestBody fileBody = new FileRequestBody(videoFile);
                // The name is percent-encoded as UTF-8, e.g. "my clip.mp4" becomes "my+clip.mp4".
                MultipartBody.Part filePart = MultipartBody.Part.createFormData("file", URLEncoder.encode(videoFile.getName().replaceAll("/[^\\\\x00-\\\\x7F]/g", ""), "utf-8"), fileBody);
                parts.add(filePart);

                File videoThumbnailFile = new File(this.message.getAttachment().getThumbnail());
                RequestBody thumbnailFileBody = new FileRequestBody(videoThumbnailFile);
                MultipartBody.Part thumbnailFilePart = MultipartBody.Part.createFormData("thumbnail", URLEncoder.encode(videoThumbnailFile.getName().replaceAll("/[^\\\\x00-\\\\x7F]/g", ""), "utf-8"), thumbnailFileBody);
                parts.add(thumbnailFilePart);

                Utilities.e("file", this.message.getAttachment().getLocalPath());
                Utilities.e("thumbnail", this.message.getAttachment().getThumbnail());
            } else if (this.message.getType().equalsIgnoreCase("image")) {
                moduleName = "image";
                File videoFile = new File(this.message.getAttachment().getLocalPath());
                RequestBody fileBody = new FileRequestBody(videoFile);
                MultipartBody.Part filePart = MultipartBody.Part.createFormData("file", URLEncoder.encode(videoFile.getName().replaceAll("/[^\\\\x00-\\\\x7F]/g", ""), "utf-8"), fileBody);
                parts.add(filePart);
            } else if (this.message.getType().equalsIgnoreCase("audio")) {
                moduleName = "audio";
                File audioFile = new File(this.message.getAttachment().getLocalPath());

                RequestBody fileBody = new FileRequestBody(audioFile);

                // Audio is the one case whose encoded name also has runs of whitespace removed.
                MultipartBody.Part filePart = MultipartBody.Part.createFormData("file", URLEncoder.encode(audioFile.getName().replaceAll("/[^\\\\x00-\\\\x7F]/g", ""), "utf-8").replaceAll("\\s+", ""), fileBody);
                parts.add(filePart);
            } else if (this.message.getType().equalsIgnoreCase("document")) {
                moduleName = "document";
                File audioFile = new File(this.message.getAttachment().getLocalPath());

                RequestBody fileBody = new FileRequestBody(audioFile);

                MultipartBody.Part filePart = MultipartBody.Part.createFormData("file", URLEncoder.encode(audioFile.getName().replaceAll("/[^\\\\x00-\\\\x7F]/g", ""), "utf-8"), fileBody);
                parts.add(filePart);
            }
            UploadQueue.getInstance().reset();

            // Copied into a final local so the anonymous Callable can capture it; it is null when
            // no media case matched, and the call is then built with an empty parts list.
            final String finalModuleName = moduleName;
            // Building the Call runs on an io thread and the enqueue happens on the main thread;
            // exceptions thrown by createModuleCall arrive at the Observer's onError.
            Observable.fromCallable(new Callable<Call<ResponseBody>>() {
                @Override
                public Call<ResponseBody> call() throws Exception {
                    return createModuleCall(finalModuleName);
                }
            })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<Call<ResponseBody>>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(Call<ResponseBody> responseBodyCall) {


                            // enqueue runs the request on OkHttp's threads, which is where
                            // FileRequestBody.writeTo and its progress posts happen.
                            responseBodyCall.enqueue(new Callback<ResponseBody>() {

                                @Override
                                public void onFailure(Call<ResponseBody> call, Throwable t) {
                                    Utilities.e("FileUploader", "onFailure");
                                    getCallback().onError(t);

                                }

                                @Override
                                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                                    try {
                                        // Only status 200 counts as success; for example, a 201
                                        // response has no errorBody in Retrofit, so it falls to
                                        // the last branch as "HTTP 201".
                                        if (response.code() == 200 && response.body() != null) {
                                            getCallback().onSuccess(response.body().string());
                                        } else if (getType() == ChatCategory.CHAT_MESSAGE && response.errorBody() != null) {
                                            // The error body is parsed as ChatMediaResult, and its
                                            // first error becomes the message; a parse failure or
                                            // a null result throws and is passed on by the catch
                                            // below.
                                            ChatMediaResult chatMediaResult = GsonProvider.getGson().fromJson(response.errorBody().string(), ChatMediaResult.class);
                                            ServerException exception = new ServerException(chatMediaResult.getFirstError(), ErrorType.ERROR_NONE);
                                            getCallback().onError(exception);
                                        } else {
                                            getCallback().onError(new ServerException("HTTP " + response.code(), ErrorType.ERROR_NONE));
                                        }
                                    } catch (Exception e) {
                                        // Any exception in this block, including one thrown from
                                        // the callback's own onSuccess, is reported through
                                        // onError, so a callback can see both.
                                        Utilities.Log(e);
                                        getCallback().onError(e);
                                    }


                                }
                            });
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Receives exceptions from building the call, delivered on the main
                            // thread.
                            getCallback().onError(e);
                        }

                        @Override
                        public void onComplete() {

                        }
                    });

        } else {

            // Each non-empty path becomes one part named fieldName, using the file's name without
            // the encoding the chat branch applies.
            for (String filePath : filePaths) {
                if (TextUtils.isEmpty(filePath)) continue;
                File file = new File(filePath);
                RequestBody fileBody = new FileRequestBody(file);
                MultipartBody.Part filePart = MultipartBody.Part.createFormData(this.fieldName, file.getName(), fileBody);
                parts.add(filePart);
            }
            // The module and location go with the files, as text parts.
            parts.add(MultipartBody.Part.createFormData("module", null, toTextPart(this.moduleName)));
            parts.add(MultipartBody.Part.createFormData("location", null, toTextPart(this.locationName)));

            UploadQueue.getInstance().reset();
            // Same threading and result handling as the chat branch, but the call comes from
            // createFilesCall.
            Observable.fromCallable(new Callable<Call<ResponseBody>>() {
                @Override
                public Call<ResponseBody> call() throws Exception {
                    return createFilesCall();
                }
            })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<Call<ResponseBody>>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(Call<ResponseBody> responseBodyCall) {


                            responseBodyCall.enqueue(new Callback<ResponseBody>() {

                                @Override
                                public void onFailure(Call<ResponseBody> call, Throwable t) {
                                    Utilities.e("FileUploader", "onFailure");
                                    getCallback().onError(t);

                                }

                                @Override
                                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                                    try {
                                        if (response.code() == 200 && response.body() != null) {
                                            getCallback().onSuccess(response.body().string());
                                        } else if (getType() == ChatCategory.CHAT_MESSAGE && response.errorBody() != null) {
                                            ChatMediaResult chatMediaResult = GsonProvider.getGson().fromJson(response.errorBody().string(), ChatMediaResult.class);
                                            ServerException exception = new ServerException(chatMediaResult.getFirstError(), ErrorType.ERROR_NONE);
                                            getCallback().onError(exception);
                                        } else {
                                            getCallback().onError(new ServerException("HTTP " + response.code(), ErrorType.ERROR_NONE));
                                        }
                                    } catch (Exception e) {
                                        Utilities.Log(e);
                                        getCallback().onError(e);
                                    }


                                }
                            });
                        }

                        @Override
                        public void onError(Throwable e) {
                            getCallback().onError(e);
                        }

                        @Override
                        public void onComplete() {

                        }
                    });

        }
    }

    /**
     * Logs the calling thread and delegates unchanged to uploadMultipleFiles; it is unrelated to
     * the RequestBody writeTo methods.
     */
    public void writeTo(final ChatCategory type, final String moduleName, final String locationName, final String fieldName, ArrayList<String> filePaths, UploadCallback callback) throws Exception {

        if (Looper.myLooper() == Looper.getMainLooper()) {
            Utilities.d("HE ThreadInfo", "Method called from the UI thread");
        } else {
            Utilities.d("HE ThreadInfo", "Method called from a background thread");
        }

        Utilities.d("ThreadInfo", "FileUploderForChat writeTo Current Thread: " + Thread.currentThread().getName());
        uploadMultipleFiles(type, moduleName, locationName, fieldName, filePaths, callback);
    }

    /**
     * Stores every setting on the instance before dispatchUpload reads it, so calls must not
     * overlap on one instance. filePaths must be non-null, and an empty list gives totalSize 0.
     * message is not touched here, so a message set earlier still selects the chat branch when
     * type is CHAT_MESSAGE.
     */
    public final void uploadMultipleFiles(ChatCategory type, String moduleName, String locationName, String fieldName, ArrayList<String> filePaths, UploadCallback callback) throws Exception {
        Utilities.e("survey_media", "uploadMultipleFile ");
        this.moduleName = moduleName;
        this.locationName = locationName;
        this.callback = callback;
        this.filePaths = filePaths;
        this.type = type;
        this.fieldName = fieldName;
        sentBytes = 0;
        totalSize = 0;
        Utilities.e("FileSize", String.valueOf(filePaths.size()));
        for (int i = 0; i < filePaths.size(); i++) {
            // E.g. sizes of 3000 and 7000 give a totalSize of 10000, the denominator for all
            // progress.
            totalSize = totalSize + AppHelper.getFileSize(filePaths.get(i));
        }
        dispatchUpload();
    }

    public UploadCallback getCallback() {
        return callback;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public long getUploadedBytes() {
        return uploadedBytes;
    }

    /**
     * Resets or restores the running count that every FileRequestBody adds to.
     */
    public void setUploadedBytes(long uploadedBytes) {
        this.uploadedBytes = uploadedBytes;
    }

    public ChatCategory getType() {
        return type;
    }

    public String getModuleName() {
        return moduleName;
    }
}
