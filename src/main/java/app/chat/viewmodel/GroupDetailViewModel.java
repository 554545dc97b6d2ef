/*
 * Sends group update and group creation requests over the shared Socket.IO connection and turns
 * each acknowledgement into LiveData for the screen to observe. Each request method first checks
 * that the socket is connected, emits its event with the caller's JSON unchanged, then parses the
 * first ack argument with Gson into a result model. Each reply goes to one of three outputs: the
 * success LiveData, the inherited toastMessage error stream, or groupStatus set to false. Nothing
 * is queued while offline; a connection error is posted instead and the caller has to call again.
 */
package app.chat.viewmodel;

import android.app.Application;

import androidx.lifecycle.MutableLiveData;

import com.github.nkzawa.socketio.client.Ack;
import com.google.gson.GsonBuilder;
import com.cybenex.hechat.new_models.CreateGroupResult;
import com.cybenex.hechat.new_models.GroupDetailResult;
import com.cybenex.network.processapi.PostProcessingEnabler;
import com.cybenex.util.Utilities;

import app.chat.socket.SocketManager;

import org.json.JSONObject;

import app.interaction2.InteractionDetailsViewModel;

import app.error.ErrorType;
import app.error.ServerException;

import app.resources3.StringResources;

public class GroupDetailViewModel extends InteractionDetailsViewModel {

    /**
     * Holds the whole parsed update reply rather than just its data part, and only updateGroup
     * writes it.
     */
    public MutableLiveData<GroupDetailResult> groupDetail = new MutableLiveData<>();
    /**
     * Set only by createGroup, and only when the reply passes isValid.
     */
    public MutableLiveData<CreateGroupResult> createGroupResult = new MutableLiveData<>();
    /**
     * Only ever posted false, when a reply fails both isValid and isPermitted; nothing in this
     * class posts true.
     */
    public MutableLiveData<Boolean> groupStatus = new MutableLiveData<>();

    public GroupDetailViewModel(Application application) {
        super(application);
    }

    public MutableLiveData<CreateGroupResult> getCreateGroupResult() {
        return createGroupResult;
    }

    /**
     * Exposes the inherited toastMessage, which carries both connection errors and server failures
     * from both requests.
     */
    public MutableLiveData<Throwable> getErrorData() {
        return toastMessage;
    }

    public MutableLiveData<GroupDetailResult> getGroupDetail() {
        return groupDetail;
    }

    public MutableLiveData<Boolean> getGroupStatus() {
        return groupStatus;
    }

    public void updateGroup(JSONObject param) {
        // When the socket is not connected the event is never sent and only the connection error
        // below is posted.
        if (SocketManager.getSocket().connected()) {
            Utilities.log("UpdateGroup-Request", param.toString());
            SocketManager.getSocket().emit("update-group", param, new Ack() {
                // Runs when the server replies, on the socket's own thread rather than the main
                // thread, which is why every output uses postValue.
                @Override
                public void call(final Object... data) {
                    Utilities.log("Update-Group",data[0].toString());
                    GsonBuilder gsonBuilder = new GsonBuilder();
                    // A fresh builder with PostProcessingEnabler is made for each reply, so every
                    // parse uses the same adapter setup.
                    gsonBuilder.registerTypeAdapterFactory(new PostProcessingEnabler());
                    GroupDetailResult result = gsonBuilder.create().fromJson(data[0].toString(), GroupDetailResult.class);
                    // Valid replies go to groupDetail, invalid but permitted ones become a generic
                    // something_went_wrong error, and all others post false to groupStatus.
                    if (result.isValid())
                        groupDetail.postValue(result);
                    else if (result.isPermitted())
                        toastMessage.postValue(new ServerException(getApplication().getResources().getString(StringResources.something_went_wrong), ErrorType.ERROR_VIEW));
                    else
                        groupStatus.postValue(false);
                }
            });
        } else {
            toastMessage.postValue(new ServerException(getApplication().getResources().getString(StringResources.HE_CONNECTION_ERROR_MESSAGE), ErrorType.ERROR_VIEW));
        }
    }

    public void createGroup(JSONObject param) {
        if (SocketManager.getSocket().connected()) {
            Utilities.log("CreateGroup-Request",param.toString());
            SocketManager.getSocket().emit("create-group", param, new Ack() {
                @Override
                public void call(final Object... data) {
                    Utilities.log("CreateGroup", data[0].toString());
                    GsonBuilder gsonBuilder = new GsonBuilder();
                    gsonBuilder.registerTypeAdapterFactory(new PostProcessingEnabler());
                    CreateGroupResult result = gsonBuilder.create().fromJson(data[0].toString(), CreateGroupResult.class);
                    // Follows the same three-way split as updateGroup, except that a permitted
                    // failure may carry the server's own message.
                    if (result.isValid())
                        createGroupResult.postValue(result);
                    else if (result.isPermitted()) {
                        // Prefer the server's first error message when one is given
                        if (result.getErrors() != null && result.getErrors().size() > 0)
                            toastMessage.postValue(new ServerException(result.getErrors().get(0), ErrorType.ERROR_VIEW));
                        else
                            toastMessage.postValue(new ServerException(getApplication().getResources().getString(StringResources.something_went_wrong), ErrorType.ERROR_VIEW));
                    } else
                        groupStatus.postValue(false);
                }
            });
        } else {
            toastMessage.postValue(new ServerException(getApplication().getResources().getString(StringResources.HE_CONNECTION_ERROR_MESSAGE), ErrorType.ERROR_VIEW));
        }
    }
}
