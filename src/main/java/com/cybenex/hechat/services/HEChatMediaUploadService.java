/*
 * Uploads a chat message's attachment to the chat server as background work and reports to the
 * caller's ResultReceiver. enqueueUpload packs the message and receiver into an Intent.
 * onHandleWork hands that Intent to handleIntent, which checks for a local file; uploadMedia then
 * checks the network and runs uploadFile on the io scheduler while the work thread waits.
 * uploadFile sends multipart parts whose bodies call back onProgress, and it applies the server's
 * answer on the main thread, ending in onSuccess or sendErrorResult.
 */
package com.cybenex.hechat.services;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;
import android.text.TextUtils;

import androidx.core.app.JobIntentService;

import com.cybenex.hechat.new_models.ChatMediaResult;
import com.cybenex.hechat.new_models.MessageHistory;
import com.cybenex.util.Utilities;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import app.error.ErrorEvent;
import app.error.ErrorType;
import app.error.ServerException;

import app.helpers.AppHelper;

import app.resources3.StringResources;

import app.upload.GsonProvider;
import app.upload.HubApi;
import app.upload.MessageUploadBody;
import app.upload.UploadQueue;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Response;
import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.CompletableObserver;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

public class HEChatMediaUploadService extends JobIntentService implements MessageUploadBody.UploadListener {

    /**
     * Highest percentage forwarded in the current upload. uploadFile resets it to 0, and
     * onProgress only raises it.
     */
    public int progress = 0;

    /**
     * Queues the upload of a message's media (its attachment's local file); the receiver hears of
     * its progress and, with the served address on the attachment, of its end.
     */
    public static void enqueueUpload(Context context, MessageHistory message, ResultReceiver receiver) {
        // JobIntentService needs the same job id for every enqueue of this class. The extra keys
        // set here are the ones handleIntent reads back.
        enqueueWork(context, HEChatMediaUploadService.class, 0x5c, new Intent()
                .putExtra("extra_param_result_key", message)
                .putExtra("extraParamResultReceiver", receiver));
    }

    @Override
    public void onStart() {
        Utilities.e("onError", "onError");
    }

    @Override
    public void onPrepared() {
        Utilities.e("uploadStart", "uploadStart");
    }

    @Override
    public void onSuccess(MessageHistory message, ResultReceiver mReceiver) {
        Utilities.e("onFinish", "onFinish");
        message.getAttachment().setProgress(100);
        sendResult(message, mReceiver);
    }

    @Override
    public void onProgress(MessageHistory message, ResultReceiver mReceiver, int percentage) {
        // Drops zero and any tick at or below the highest value sent so far, so the receiver sees
        // only rising values; for example, after 40, a later 30 or 40 sends nothing. When there is
        // a thumbnail, both part bodies feed this same counter.
        if (percentage != 0 && percentage > progress) {
            progress = percentage;
            message.getAttachment().setProgress(percentage);
            message.setProgress(percentage);
            sendResult(message, mReceiver);
        }
    }

    @Override
    public void onHandleWork(Intent intent) {
        handleIntent(intent);
    }


    public void uploadMedia(MessageHistory message, ResultReceiver mReceiver) {
        if (AppHelper.isNetworkAvailable(this)) {
            // The upload runs off the calling thread, which waits for it to end. Errors are logged
            // here and sent to the receiver.
            Completable.fromAction(() -> {
                uploadFile(message, mReceiver);
            }).subscribeOn(Schedulers.io())
                    .blockingSubscribe(new CompletableObserver() {
                        @Override
                        public void onSubscribe(Disposable d) {
                        }

                        @Override
                        public void onComplete() {
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Any failure in uploadFile lands here, whether it is I/O, parsing or
                            // the empty-reply exception, and each is reported with the
                            // network-error text whatever its cause.
                            Utilities.Log(e);
                            message.getAttachment().setUploadFailed(true);
                            message.getAttachment().setUploading(false);
                            message.getAttachment().setUploaded(false);
                            message.getAttachment().setProgress(0);
                            sendErrorResult("Error", new ErrorEvent(new ServerException(getString(StringResources.connection_error_network)),
                                    ErrorType.ERROR_NONE), message, mReceiver);
                        }
                    });
        } else {
            // Offline, no request is made; the attachment is marked failed with progress 0 before
            // code 4 goes out.
            ServerException serverException = new ServerException(getString(StringResources.connection_error_network));
            message.getAttachment().setUploadFailed(true);
            message.getAttachment().setUploading(false);
            message.getAttachment().setUploaded(false);
            message.getAttachment().setProgress(0);
            sendErrorResult("Error", new ErrorEvent(serverException, ErrorType.ERROR_NONE), message, mReceiver);
        }
    }

    public final void handleIntent(Intent intent) {
        // Exceptions from reading the Intent or from uploading are only logged, so they do not
        // escape the job.
        try {

            if (intent != null) {
                if (intent.hasExtra("extra_param_result_key")) {
                    MessageHistory messageHistory = intent.getParcelableExtra("extra_param_result_key");
                    ResultReceiver mReceiver = intent.getParcelableExtra("extraParamResultReceiver");

                    // Work without a message, an attachment or a local path ends without the
                    // receiver being called.
                    if (messageHistory != null && messageHistory.getAttachment() != null
                            && !TextUtils.isEmpty(messageHistory.getAttachment().getLocalPath())) {
                        uploadMedia(messageHistory, mReceiver);
                    }
                }
            }

        } catch (Exception e) {
            Utilities.Log(e);
        }

    }


    public final void uploadFile(MessageHistory message, ResultReceiver mReceiver) throws Exception {

        // Reset for each upload so the previous upload's high mark does not swallow this upload's
        // ticks.
        progress = 0;
        List<MultipartBody.Part> parts = new ArrayList<>();
        // An attachment with a thumbnail sends two parts, file and thumbnail, whatever its type.
        // Otherwise image, audio and document each send one file part, and any other type sends no
        // parts.
        if (message.getAttachment().hasThumbnail()) {
            File file = new File(message.getAttachment().getLocalPath());
            MessageUploadBody requestBody = new MessageUploadBody(message, mReceiver, file, this);
            // The file name is URL-encoded as UTF-8 before it goes into the part's form data.
            parts.add(MultipartBody.Part.createFormData("file", URLEncoder.encode(file.getName(), "utf-8"), requestBody));

            File thumbnail = new File(message.getAttachment().getThumbnail());
            MessageUploadBody requestThumbnailBody = new MessageUploadBody(message, mReceiver, thumbnail, this);
            parts.add(MultipartBody.Part.createFormData("thumbnail", URLEncoder.encode(thumbnail.getName(), "utf-8"), requestThumbnailBody));


            Utilities.e("file", message.getAttachment().getLocalPath());
            Utilities.e("thumbnail", message.getAttachment().getThumbnail());
        } else if (message.getType().equalsIgnoreCase("image")) {
            File file = new File(message.getAttachment().getLocalPath());
            MessageUploadBody requestBody = new MessageUploadBody(message, mReceiver, file, this);
            parts.add(MultipartBody.Part.createFormData("file", URLEncoder.encode(file.getName(), "utf-8"), requestBody));
        } else if (message.getType().equalsIgnoreCase("audio")) {
            File file = new File(message.getAttachment().getLocalPath());
            MessageUploadBody requestBody = new MessageUploadBody(message, mReceiver, file, this);
            parts.add(MultipartBody.Part.createFormData("file", URLEncoder.encode(file.getName(), "utf-8"), requestBody));
        } else if (message.getType().equalsIgnoreCase("document")) {
            File file = new File(message.getAttachment().getLocalPath());
            MessageUploadBody requestBody = new MessageUploadBody(message, mReceiver, file, this);
            parts.add(MultipartBody.Part.createFormData("file", URLEncoder.encode(file.getName(), "utf-8"), requestBody));
        }

        // The parts go to the chat server's attachment route of the message's type; its answer
        // names the served file (and a video's served thumbnail), which the receiver hears of after
        // the body's own progress ticks.
        Call<ResponseBody> call = HubApi.getInstance().registerEvents(parts, message.getType());
        // The call stays registered with UploadQueue while it runs and is removed in the finally
        // block, whether execute returns or throws.
        UploadQueue.getInstance().addCallback(call);
        Response<ResponseBody> response;
        try {
            // Synchronous execute, already on the io thread that uploadMedia waits on.
            response = call.execute();
        } finally {
            UploadQueue.getInstance().removeCallback(call);
        }
        // Error bodies are parsed too, so a server rejection becomes a ChatMediaResult whose
        // errors reach the else branch below.
        ChatMediaResult result = GsonProvider.getGson().fromJson(response.isSuccessful()
                ? response.body().string() : response.errorBody().string(), ChatMediaResult.class);
        // Gson returns null for an empty body; throwing here sends the failure to uploadMedia's
        // onError.
        if (result == null) {
            throw new IllegalStateException("Empty upload response");
        }
        // Posted to the main thread, so uploadFile returns and the blocking subscription completes
        // before the attachment is updated and the receiver is told.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (result.isResultEmpty()) {
                message.getAttachment().setUrl(result.getMedia().getUrl());
                // An image's thumbnail becomes the uploaded file's own url; other types with a
                // thumbnail take the served thumbnail url.
                if (message.getType().equalsIgnoreCase("image")) {
                    message.getAttachment().setThumbnail(result.getMedia().getUrl());
                } else if (message.getAttachment().hasThumbnail()) {
                    message.getAttachment().setThumbnail(result.getMedia().getThumbnail());
                }
                onSuccess(message, mReceiver);
            } else {
                sendErrorResult(result.getFirstError(), new ErrorEvent(new ServerException(result.getFirstError()), ErrorType.ERROR_NONE),
                        message, mReceiver);
            }
        });
    }


    public final void sendErrorResult(String msgErrorEventMapping, ErrorEvent errorEventMapping,
                                      MessageHistory messageHistory, ResultReceiver milestoneReceiver) {
        // A null receiver means nobody is told. Code 4 carries the error text, the message and the
        // error event.
        if (milestoneReceiver != null) {
            Bundle bundle = new Bundle();
            bundle.putString("extraParamErrorMsg", msgErrorEventMapping);
            bundle.putParcelable("extraParamMessage", messageHistory);

            bundle.putSerializable("extraParamException", errorEventMapping);
            milestoneReceiver.send(4, bundle);
        }
    }


    public final void sendResult(MessageHistory messageHistory, ResultReceiver milestoneReceiver) {

        // Code 5 bundles only the message, whose attachment holds the current progress.
        if (milestoneReceiver != null) {
            Bundle bundle = new Bundle();
            bundle.putParcelable("extraParamMessage", messageHistory);
            milestoneReceiver.send(5, bundle);
        }
    }

}
