/*
 * Uploads local files through HubApi and reports progress and outcome to an UploadListener.
 * startUpload copies its arguments into fields, resets the counters, sums the file sizes into
 * totalBytes and calls sendParts. sendParts then sends one multipart request (a chat message
 * attachment or a feed post), one raw-body request (a user file), or a chain of raw-body requests,
 * one file after another. Each request body streams its file in 2048-byte chunks and adds them to
 * the shared bytesSent. It posts a ProgressRunnable to the main thread, which turns that count
 * into a percentage of totalBytes.
 */
package app.upload;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.cybenex.hechat.new_models.ChatMediaResult;
import com.cybenex.hechat.new_models.MessageHistory;
import com.cybenex.util.Utilities;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import app.error.ErrorType;
import app.error.ServerException;
import app.helpers.AppHelper;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import okio.BufferedSink;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import app.types.ChatCategory;

public class FileUploader {
    public String url;
    /**
     * Sum of the sizes of all files in the upload, set by startUpload; every progress percentage
     * is measured against it, not against the current file.
     */
    public long totalBytes = 0l;
    public long uploadedBytes = 0l;
    /**
     * In the chained path this holds the 1-based number of the file being sent, and in the
     * single-file path it is incremented when the response arrives; progress callbacks pass it as
     * their index.
     */
    public int fileIndex;
    public String fieldName = "";
    public long bytesSent = 0;
    public int lastPercent = 0;
    public MessageHistory message;
    public List<MultipartBody.Part> parts = new ArrayList<>();
    public Map<String, RequestBody> bodyParts = new HashMap<>();
    public ArrayList<String> filePaths = new ArrayList<>();
    public ArrayList<String> urls = new ArrayList<>();
    public ArrayList<Integer> ids = new ArrayList<>();
    public UploadListener listener;
    public String module, location;
    public ChatCategory type;

    /**
     * Takes the text after the last dot as the extension, so "/sdcard/a.jpg" gives "jpg" and then
     * "image/jpeg" from MimeTypeMap. Without a dot, the whole string is looked up. An unknown
     * extension yields null, and a null argument is caught and yields "", so callers treat both as
     * no type.
     */
    public String getMimeType(String url) {
        String type = "";
        try {
            String extension;
            // A path ending in a dot leaves an empty extension, which returns "" before any
            // lookup.
            if (TextUtils.isEmpty(extension = url.substring(url.lastIndexOf('.') + 1))) {
                return type;
            }

            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        } catch (Exception e) {
            Utilities.Log(e);
        }
        return type;
    }

    /**
     * Sends one file as the raw request body to url, with a Content-Type header equal to the
     * body's type. On a 200 response fileIndex is incremented, and onSuccess fires only once it
     * equals filePaths.size(); with one stored path, 0 becomes 1 and success is reported. Any
     * other status calls onError.
     */
    public final void uploadSingleFile(String filePath, String url) throws Exception {
        new File("");

        File file = new File(filePath);
        this.url = url;


        FileRequestBody body = new FileRequestBody(file);
        // Content type comes from the file extension; an unknown extension falls back to a
        // generic binary type.
        final String mediaType = body.contentType().toString();
        bodyParts.put("module", buildTextPart(module));
        if (!TextUtils.isEmpty(location))
            bodyParts.put("location", buildTextPart(location));
        HashMap<String, String> headers = new HashMap<String, String>() {{
            put("Content-Type", mediaType);
        }};
        // enqueue returns at once, so this method ends before the upload does; the outcome reaches
        // the listener only through this callback.
        HubApi.getInstance().fetchSocialChannelEvents(this.url, new TypedFileRequestBody(file, MediaType.parse(mediaType)), headers).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Utilities.e("FileUploader", "onFailure");
                listener.onError(t);
            }

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Exceptions thrown while handling the response, including from the listener, are
                // logged and not passed to onError.
                try {
                    if (response.body() != null)
                        Utilities.e("responseBody", response.body().string());
                    if (response.code() == 200 && response.body() != null && !TextUtils.isEmpty(response.body().toString())) {

                        fileIndex++;
                        if (fileIndex == filePaths.size()) {



                            listener.onSuccess("");
                        }
                    } else {
                        if (response.code() == 200) {
                            fileIndex++;
                            if (fileIndex == filePaths.size()) {
                                listener.onSuccess("");
                            }
                        } else {
                            listener.onError(new IOException("Upload failed with status " + response.code()));
                        }
                    }
                } catch (Exception e) {
                    Utilities.Log(e);
                }
            }
        });
    }

    /**
     * Uploads filePaths[index] to urls[index], then calls itself with index + 1 from the response
     * callback, so files go out one at a time in list order. Reaching index == size reports
     * success, and an empty list succeeds at once without a request. A non-200 status or a network
     * failure stops the chain.
     */
    public final void uploadFileAt(ArrayList<String> filePaths, ArrayList<String> urls, int index) {
        if (index == filePaths.size()) {

            listener.onSuccess("");
            return;
        }


        // Set before sending so progress for this file reports its 1-based number; the third file
        // (index 2) reports 3.
        fileIndex = index + 1;
        new File("");

        File file = new File(filePaths.get(index));
        this.url = urls.get(index);


        FileRequestBody body = new FileRequestBody(file);
        final String mediaType = body.contentType().toString();
        bodyParts.put("module", buildTextPart(module));
        if (!TextUtils.isEmpty(location))
            bodyParts.put("location", buildTextPart(location));
        HashMap<String, String> headers = new HashMap<String, String>() {{
            put("Content-Type", mediaType);
        }};
        HubApi.getInstance().fetchSocialChannelEvents(this.url, new TypedFileRequestBody(file, MediaType.parse(mediaType)), headers).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Utilities.e("FileUploader", "onFailure");
                listener.onError(t);
            }

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    if (response.body() != null)
                        Utilities.e("responseBody", response.body().string());
                    if (response.code() == 200 && response.body() != null && !TextUtils.isEmpty(response.body().toString())) {


                        uploadFileAt(filePaths, urls, (index + 1));
                    } else {
                        // A non-200 response ends the chain and is reported as an error.
                        if (response.code() == 200) {

                            uploadFileAt(filePaths, urls, (index + 1));
                        } else {
                            listener.onError(new IOException("Upload failed with status " + response.code()));
                        }
                    }
                } catch (Exception e) {
                    Utilities.Log(e);
                }
            }
        });
    }

    public RequestBody buildTextPart(String input) {
        return RequestBody.create(
                MediaType.parse("text/plain"), input);
    }

    /**
     * A non-null message with category CHAT_MESSAGE sends its attachment through registerEvents.
     * Otherwise the paths become form parts and the category decides: CHAT sends them through
     * registerFeedEvents, USER uploads only the first file, and any other category, null included,
     * chains per-file uploads. Only the two multipart cases reach the callback below.
     */
    public final void sendParts() throws Exception {
        Call<ResponseBody> request = null;

        if (message != null && type == ChatCategory.CHAT_MESSAGE) {
            // Local media kind for registerEvents; it shadows the category field, which the
            // response callback still reads.
            String type = null;
            // Video is detected from the attachment, and the other kinds from message.getType()
            // compared case-insensitively. An unmatched kind adds no part and passes a null media
            // kind.
            if (message.getAttachment().isVideo()) {

                File fileZ = new File(message.getAttachment().getLocalPath());
                FileRequestBody fileBody = new FileRequestBody(fileZ);

                // The file name is URL-encoded as UTF-8 for the form-data filename, so "my
                // clip.mp4" becomes "my+clip.mp4".
                MultipartBody.Part image = MultipartBody.Part.createFormData("file", URLEncoder.encode(fileZ.getName().replaceAll("/[^\\\\x00-\\\\x7F]/g", ""), "utf-8"), fileBody);
                parts.add(image);
                File fileX = new File(message.getAttachment().getThumbnail());
                FileRequestBody thumbnailBody = new FileRequestBody(fileX);

                MultipartBody.Part thumbnailPart = MultipartBody.Part.createFormData("thumbnail", URLEncoder.encode(fileX.getName().replaceAll("/[^\\\\x00-\\\\x7F]/g", ""), "utf-8"), thumbnailBody);
                parts.add(thumbnailPart);
                type = "video";

                Utilities.e("file", message.getAttachment().getLocalPath());
                Utilities.e("thumbnail", message.getAttachment().getThumbnail());

            } else if (message.getType().equalsIgnoreCase("image")) {
                File fileA = new File(message.getAttachment().getLocalPath());
                FileRequestBody fileBody = new FileRequestBody(fileA);

                MultipartBody.Part image = MultipartBody.Part.createFormData("file", URLEncoder.encode(fileA.getName().replaceAll("/[^\\\\x00-\\\\x7F]/g", ""), "utf-8"), fileBody);
                parts.add(image);
                type = "image";
            } else if (message.getType().equalsIgnoreCase("audio")) {
                File fileA = new File(message.getAttachment().getLocalPath());
                FileRequestBody fileBody = new FileRequestBody(fileA);
                MultipartBody.Part audio = MultipartBody.Part.createFormData("file", URLEncoder.encode(fileA.getName().replaceAll("/[^\\\\x00-\\\\x7F]/g", ""), "utf-8"), fileBody);
                parts.add(audio);
                type = "audio";
            } else if (message.getType().equalsIgnoreCase("document")) {
                File fileA = new File(message.getAttachment().getLocalPath());
                FileRequestBody fileBody = new FileRequestBody(fileA);
                MultipartBody.Part doc = MultipartBody.Part.createFormData("file", URLEncoder.encode(fileA.getName().replaceAll("/[^\\\\x00-\\\\x7F]/g", ""), "utf-8"), fileBody);
                parts.add(doc);
                type = "document";

            }


            request = HubApi.getInstance().registerEvents(parts, type);
        } else {
            new File("");
            for (String filePath : filePaths) {


                if (!TextUtils.isEmpty(filePath)) {
                    File file = new File(filePath);

                    // indexOf returns the first match, so a repeated path takes the URL of its
                    // first occurrence.
                    int position = filePaths.indexOf(filePath);
                    if (urls != null) {


                        this.url = urls.get(position);

                    }

                    FileRequestBody body = new FileRequestBody(file);
                    // Each file becomes a part named by fieldName, the form key given to
                    // startUpload.
                    MultipartBody.Part image = MultipartBody.Part.createFormData(fieldName, URLEncoder.encode(file.getName().replaceAll("/[^\\\\x00-\\\\x7F]/g", ""), "utf-8"), body);
                    body.contentType().toString();
                    parts.add(image);
                }
            }
            bodyParts.put("module", buildTextPart(module));
            if (!TextUtils.isEmpty(location))
                bodyParts.put("location", buildTextPart(location));
            // USER needs at least one path and one URL, since get(0) on an empty list throws
            // IndexOutOfBoundsException out of this method.
            if (type != ChatCategory.CHAT) {
                if (type == ChatCategory.USER) {
                    uploadSingleFile(filePaths.get(0), urls.get(0));
                    return;
                } else {
                    uploadFileAt(filePaths, urls, 0);
                    return;

                }

            } else

                request = HubApi.getInstance().registerFeedEvents(parts);
        }
        // request is non-null here, because the branches that reach this line all assigned it.
        request.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Utilities.e("FileUploader", "onFailure");
                listener.onError(t);
            }

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    // unsuccessful responses carry no body, only an error body
                    if (response.body() != null)
                        Utilities.e("responseBody", response.body().string());
                    if (response.code() == 200 && response.body() != null && !TextUtils.isEmpty(response.body().toString())) {
                        listener.onSuccess("");
                    } else {
                        if (response.code() == 200) {

                            listener.onSuccess("");

                        } else if (type == ChatCategory.CHAT_MESSAGE) {
                            if (response.errorBody() != null) {
                                ChatMediaResult result = GsonProvider.getGson().fromJson(response.errorBody().string(), ChatMediaResult.class);


                                ServerException exception = new ServerException(result.getFirstError(), ErrorType.ERROR_NONE);


                                listener.onError(exception);


                            }
                        }
                    }
                } catch (Exception e) {
                    Utilities.Log(e);
                }
            }
        });
    }


    public void uploadFiles(ChatCategory type, String module, String location, String formKey, ArrayList<String> filePaths, ArrayList<String> urls, ArrayList<Integer> ids, UploadListener listener) throws Exception {
        startUpload(type, module, location, formKey, filePaths, urls, ids, listener);
    }

    /**
     * formKey becomes the multipart field name. Sizes from AppHelper.getFileSize are summed into
     * totalBytes, so files of 1000 and 3000 bytes give 4000, the denominator for every percentage.
     * Exceptions from sendParts propagate to the caller.
     */
    public final void startUpload(ChatCategory type, String module, String location, String formKey, ArrayList<String> filePaths, ArrayList<String> urls, ArrayList<Integer> ids, UploadListener listener) throws Exception {
        Utilities.e("survey_media", "uploadMultipleFile ");
        this.module = module;
        this.location = location;
        this.listener = listener;
        this.filePaths = filePaths;
        this.urls = urls;
        this.ids = ids;
        this.type = type;


        this.fieldName = formKey;
        uploadedBytes = 0l;
        totalBytes = 0l;
        fileIndex = 0;
        bytesSent = 0;
        parts.clear();
        Utilities.e("FileSize", String.valueOf(filePaths.size()));
        for (int i = 0; i < filePaths.size(); i++) {
            totalBytes += AppHelper.getFileSize(filePaths.get(i));
        }
        sendParts();
    }

    /**
     * Every shown success call passes an empty string, and the meaning of onProgress's arguments
     * depends on the module and category, as chosen in ProgressRunnable.
     */
    public interface UploadListener {
        public void onProgress(int count, int total, int index);

        public void onSuccess(String result);

        public void onError(Throwable error);
    }

    public class FileRequestBody extends RequestBody {
        public File file;

        public FileRequestBody(File file) {
            this.file = file;
        }

        @Override
        public long contentLength() throws IOException {
            return file.length();
        }

        @Override
        public MediaType contentType() {
            // Lowercasing lets "PHOTO.JPG" resolve like "photo.jpg"; an empty or null result from
            // getMimeType maps to application/octet-stream.
            String mime = getMimeType(file.toString().toLowerCase(Locale.ROOT));
            return MediaType.parse(TextUtils.isEmpty(mime) ? "application/octet-stream" : mime);
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            // fileLength is the whole upload's total, not this file's length, so percentages span
            // all files: with 1000- and 3000-byte files, finishing the first shows 25%.
            long fileLength = totalBytes;
            byte[] buffer = new byte[2048];
            FileInputStream in = new FileInputStream(file);


            try {
                // writeTo runs on the thread performing the request, so progress is handed to the
                // main looper.
                Handler handler = new Handler(Looper.getMainLooper());
                for (int read; (read = in.read(buffer)) != -1; ) {
                    // bytesSent is a field shared across files and is reset only when an upload
                    // starts, so it keeps growing across every file of one upload.
                    bytesSent += read;
                    sink.write(buffer, 0, read);

                    // Each runnable captures bytesSent when it is posted, so later chunks do not
                    // change the value it reports.
                    handler.post(new ProgressRunnable(bytesSent, fileLength));
                }
            } finally {
                in.close();
            }
        }
    }

    /**
     * Streams and reports progress like FileRequestBody, but with a media type fixed by the
     * caller.
     */
    public class TypedFileRequestBody extends RequestBody {
        public File file;
        public final MediaType mediaType;

        public TypedFileRequestBody(File file, MediaType mediaType) {
            this.file = file;
            this.mediaType = mediaType;
        }

        @Override
        public long contentLength() throws IOException {
            return file.length();
        }

        @Override
        public MediaType contentType() {
            return mediaType;
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            long fileLength = totalBytes;
            byte[] buffer = new byte[2048];
            FileInputStream in = new FileInputStream(file);


            try {
                Handler handler = new Handler(Looper.getMainLooper());
                for (int read; (read = in.read(buffer)) != -1; ) {
                    bytesSent += read;
                    sink.write(buffer, 0, read);

                    handler.post(new ProgressRunnable(bytesSent, fileLength));
                }
            } finally {
                in.close();
            }
        }
    }

    public class ProgressRunnable implements Runnable {
        public long uploaded, total;

        public ProgressRunnable(long bytesWritten, long contentLength) {
            this.uploaded = bytesWritten;
            this.total = contentLength;
        }

        @Override
        public void run() {
            // The percentage is truncated, so 1500 of 4000 bytes (37.5) is reported as 37.
            int percent = (int) ((double) uploaded / total * 100);
            Utilities.e("size", "uploaded " + String.valueOf(uploaded) + "__" + percent + "__" + total);
            long percentLong = (uploadedBytes + uploaded) * 100 / totalBytes;
            // Only a change of percentage is reported, so all the 2048-byte chunks within one
            // percent produce one callback; lastPercent is updated either way.
            if (lastPercent != percent) {

                // The survey module, matched case-insensitively, receives bytes sent, percent and
                // file index. USER receives the percent twice. Any other upload receives the file
                // index, percent and file index.
                if (!TextUtils.isEmpty(module) && module.equalsIgnoreCase(ChatCategory.SURVEY.getValue())) {
                    listener.onProgress((int) uploaded, percent, fileIndex);
                } else if (type == ChatCategory.USER) {
                    listener.onProgress(percent, percent, fileIndex);
                } else {
                    listener.onProgress(fileIndex, percent, fileIndex);

                }
            }
            lastPercent = percent;
        }
    }
}
