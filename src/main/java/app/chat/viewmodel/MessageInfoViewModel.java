/*
 * Fetches the list of users the server returns for one message through the message-status-group
 * event and publishes it as LiveData. fetchMessageStatus builds the payload and emits it only when
 * the socket is connected. When the server acknowledges, the first argument is parsed into a
 * MessageInfoResult. Success posts the user list to messageReaders, failure posts an ApiException
 * with the empty_data text, and an offline socket yields a ServerException connection error.
 */
package app.chat.viewmodel;

import android.app.Application;

import androidx.lifecycle.MutableLiveData;

import com.github.nkzawa.socketio.client.Ack;
import com.google.gson.GsonBuilder;
import com.cybenex.base.model.UserData;
import com.cybenex.hechat.new_models.MessageInfoResult;
import com.cybenex.network.processapi.PostProcessingEnabler;
import com.cybenex.util.Utilities;

import java.util.List;

import app.chat.socket.SocketManager;

import org.json.JSONObject;

import app.interaction2.InteractionDetailsViewModel;

import app.error.ApiException;
import app.error.ErrorType;
import app.error.ServerException;

import app.resources3.StringResources;

public class MessageInfoViewModel extends InteractionDetailsViewModel {

    /**
     * Written only by fetchMessageStatus and read through getReaders.
     */
    public MutableLiveData<List<UserData>> messageReaders = new MutableLiveData<>();

    public MessageInfoViewModel(Application application) {
        super(application);
    }

    public MutableLiveData<List<UserData>> getReaders() {
        return messageReaders;
    }

    public MutableLiveData<Throwable> getErrorData() {
        return toastMessage;
    }

    public void fetchMessageStatus(String messageId) {
        try {
            if (SocketManager.getSocket().connected()) {
                SocketManager.getSocket().emit("message-status-group", buildMessageIdJson(messageId), new Ack() {
                    @Override
                    public void call(final Object... data) {
                        Utilities.log("Message Info", data[0].toString());
                        GsonBuilder gsonBuilder = new GsonBuilder();
                        gsonBuilder.registerTypeAdapterFactory(new PostProcessingEnabler());
                        MessageInfoResult result = gsonBuilder.create().fromJson(data[0].toString(), MessageInfoResult.class);
                        // A failed reply is reported as an ApiException, not the ServerException
                        // used for connection errors, so the two cases differ in exception type as
                        // well as message.
                        if (result.isSuccessful())
                            messageReaders.postValue(result.getUsers());
                        else
                            toastMessage.postValue(new ApiException(getApplication().getResources().getString(StringResources.empty_data), ErrorType.ERROR_VIEW));
                    }
                });
            } else {
                toastMessage.postValue(new ServerException(getApplication().getResources().getString(StringResources.HE_CONNECTION_ERROR_MESSAGE), ErrorType.ERROR_TOAST));
            }
        } catch (Exception e) {
            logError(e);
        }
    }

    /**
     * Called only after the connection check passes, so the request is logged only when it is
     * actually emitted; for example "m1" gives {"messageId":"m1"}.
     */
    public final JSONObject buildMessageIdJson(String messageId) throws Exception {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("messageId", messageId);
        Utilities.log("Message Info Request", jsonObject.toString());
        return jsonObject;
    }
}
