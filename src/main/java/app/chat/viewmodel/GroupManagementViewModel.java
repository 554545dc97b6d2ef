/*
 * Drives group administration over the shared Socket.IO connection: fetching group info and online
 * users, changing participants and admins, editing, leaving and deleting a group. Every request
 * checks that the socket is connected and emits an event. When the server acknowledges, the first
 * ack argument is parsed with Gson and routed to a LiveData the screen observes. Several requests
 * share outputs. groupInfo is fed by both the fetch and the edit, participantUpdate by all four
 * membership and role changes, and adminStatus by every mutating request whose reply is neither
 * valid nor permitted. Connection errors and generic failures all go to the inherited
 * toastMessage.
 */
package app.chat.viewmodel;

import android.app.Application;

import androidx.lifecycle.MutableLiveData;

import com.github.nkzawa.socketio.client.Ack;
import com.github.nkzawa.socketio.client.Socket;
import com.google.gson.GsonBuilder;
import com.cybenex.hechat.models.ActiveUser;
import com.cybenex.hechat.models.ActiveUserListResult;
import com.cybenex.hechat.new_models.GroupDelete;
import com.cybenex.hechat.new_models.GroupDeleteResult;
import com.cybenex.hechat.new_models.GroupDetailResult;
import com.cybenex.hechat.new_models.GroupDetails;
import com.cybenex.network.processapi.PostProcessingEnabler;
import com.cybenex.util.Utilities;

import java.util.List;

import app.chat.socket.SocketManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.interaction2.InteractionDetailsViewModel;

import app.error.ErrorType;
import app.error.ServerException;

import app.resources3.StringResources;

public class GroupManagementViewModel extends InteractionDetailsViewModel {

    /**
     * Filled by both fetchGroupInfo and updateGroup with the data part of the reply, so fetched
     * and edited details arrive through the same stream.
     */
    public MutableLiveData<GroupDetails> groupInfo = new MutableLiveData<>();
    /**
     * Shared by addParticipant, removeParticipant, removeAdmin and makeAdmin, so an observer
     * cannot tell from the value alone which of the four produced it.
     */
    public MutableLiveData<GroupDetails> participantUpdate = new MutableLiveData<>();
    /**
     * Receives the data of a valid GroupDeleteResult from deleteGroup; leaveResult below gets the
     * same type from leaveGroup.
     */
    public MutableLiveData<GroupDelete> deleteResult = new MutableLiveData<>();
    public MutableLiveData<GroupDelete> leaveResult = new MutableLiveData<>();
    /**
     * Posted false by each of the seven mutating requests when a reply fails both isValid and
     * isPermitted; nothing in this class posts true.
     */
    public MutableLiveData<Boolean> adminStatus = new MutableLiveData<>();
    /**
     * Written only by fetchOnlineUsers, and only when its reply is successful.
     */
    public MutableLiveData<List<ActiveUser>> activeUsers = new MutableLiveData<>();

    public GroupManagementViewModel(Application application) {
        super(application);
    }

    public MutableLiveData<List<ActiveUser>> getActiveUsers() {
        return activeUsers;
    }

    /**
     * Returns the inherited toastMessage, the single error stream for every request in this class.
     */
    public MutableLiveData<Throwable> getErrorData() {
        return toastMessage;
    }

    public MutableLiveData<GroupDetails> getGroupInfo() {
        return groupInfo;
    }

    public void fetchGroupInfo(String roomId) {
        // The try covers only building the payload and emitting; the ack runs after this method
        // has returned, so an exception while parsing the reply does not reach logError.
        try {
            if (SocketManager.getSocket().connected()) {
                // Sends the room id wrapped as JSON, for example roomId "r42" gives
                // {"roomId":"r42"}.
                SocketManager.getSocket().emit("group-info", buildRoomIdJson(roomId), new Ack() {
                    @Override
                    public void call(final Object... data) {
                        // The raw reply is logged before parsing, so the server's text is recorded
                        // even if Gson then throws.
                        Utilities.log("Group-Info", data[0].toString());
                        GsonBuilder gsonBuilder = new GsonBuilder();
                        gsonBuilder.registerTypeAdapterFactory(new PostProcessingEnabler());
                        GroupDetailResult result = gsonBuilder.create().fromJson(data[0].toString(), GroupDetailResult.class);
                        // There is no isPermitted branch here, unlike the mutating requests, so
                        // any invalid reply becomes the generic error and adminStatus is
                        // untouched.
                        if (result.isValid())
                            groupInfo.postValue(result.getData());
                        else
                            toastMessage.postValue(new ServerException(getApplication().getResources().getString(StringResources.something_went_wrong), ErrorType.ERROR_VIEW));
                    }
                });
            } else {
                // While offline nothing is sent, and the connection error is posted with
                // ERROR_TOAST.
                toastMessage.postValue(new ServerException(getApplication().getResources().getString(StringResources.HE_CONNECTION_ERROR_MESSAGE), ErrorType.ERROR_TOAST));
            }
        } catch (Exception e) {
            logError(e);
        }
    }

    /**
     * Android's JSONObject.put removes the key when the value is null, so a null roomId yields an
     * empty object {} rather than a roomId of null.
     */
    public final JSONObject buildRoomIdJson(String roomId) throws Exception {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("roomId", roomId);
        return jsonObject;
    }

    /**
     * Asks the server about the given user ids; when the socket is offline or the reply is
     * unsuccessful nothing is posted, and activeUsers keeps its previous value.
     */
    public void fetchOnlineUsers(List<Integer> ids) {
        try {
            Socket socket = SocketManager.getSocket();
            if (socket.connected()) {
                socket.emit("online-users", buildUserIdsJson(ids), new Ack() {
                    @Override
                    public void call(Object... args) {
                        GsonBuilder gsonBuilder = new GsonBuilder();
                        gsonBuilder.registerTypeAdapterFactory(new PostProcessingEnabler());
                        // Success here is decided by isSuccessful, not the isValid and isPermitted
                        // checks used by the group requests.
                        ActiveUserListResult result = gsonBuilder.create().fromJson(args[0].toString(), ActiveUserListResult.class);
                        if (result.isSuccessful())
                            activeUsers.postValue(result.getActiveUsers());
                    }
                });
            }
        } catch (Exception e) {
            // Exceptions from building or emitting are printed here instead of going to logError;
            // a null ids list also lands here, from the loop in buildUserIdsJson.
            e.printStackTrace();
        }
    }

    /**
     * Copies the ids in order into a JSON array, for example [3, 7] gives {"userIds":[3,7]}, and
     * an empty list gives {"userIds":[]}.
     */
    private JSONObject buildUserIdsJson(List<Integer> ids) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        JSONArray array = new JSONArray();
        for (Integer id : ids)
            array.put(id);
        jsonObject.put("userIds", array);
        return jsonObject;
    }

    public MutableLiveData<GroupDetails> getParticipantUpdate() {
        return participantUpdate;
    }

    public MutableLiveData<GroupDelete> getDeleteResult() {
        return deleteResult;
    }

    public MutableLiveData<GroupDelete> getLeaveResult() {
        return leaveResult;
    }

    /**
     * Logs the request before the connection check, so it is logged even when not sent. A valid
     * reply's data goes to leaveResult, a permitted failure becomes a generic ERROR_VIEW error,
     * and any other reply posts false to adminStatus.
     */
    public void leaveGroup(JSONObject param) {
        try {
            Utilities.log("Leave Group Request", param.toString());
            if (SocketManager.getSocket().connected()) {
                SocketManager.getSocket().emit("leave-group", param, new Ack() {
                    @Override
                    public void call(final Object... data) {
                        Utilities.log("Leave Group", data[0].toString());
                        GsonBuilder gsonBuilder = new GsonBuilder();
                        gsonBuilder.registerTypeAdapterFactory(new PostProcessingEnabler());
                        GroupDeleteResult result = gsonBuilder.create().fromJson(data[0].toString(), GroupDeleteResult.class);
                        if (result.isValid())
                            leaveResult.postValue(result.getData());
                        else if (result.isPermitted())
                            toastMessage.postValue(new ServerException(getApplication().getResources().getString(StringResources.something_went_wrong), ErrorType.ERROR_VIEW));
                        else
                            adminStatus.postValue(false);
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
     * Same flow as leaveGroup, but the valid reply's group data goes to participantUpdate and a
     * permitted failure is reported with ERROR_TOAST rather than ERROR_VIEW.
     */
    public void addParticipant(JSONObject param) {
        try {
            Utilities.log("Updated Participant Request", param.toString());
            if (SocketManager.getSocket().connected()) {
                SocketManager.getSocket().emit("add-participant", param, new Ack() {
                    @Override
                    public void call(final Object... data) {
                        Utilities.log("Updated Participant", data[0].toString());
                        GsonBuilder gsonBuilder = new GsonBuilder();
                        gsonBuilder.registerTypeAdapterFactory(new PostProcessingEnabler());
                        GroupDetailResult result = gsonBuilder.create().fromJson(data[0].toString(), GroupDetailResult.class);
                        if (result.isValid())
                            participantUpdate.postValue(result.getData());
                        else if (result.isPermitted())
                            toastMessage.postValue(new ServerException(getApplication().getResources().getString(StringResources.something_went_wrong), ErrorType.ERROR_TOAST));
                        else
                            adminStatus.postValue(false);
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
     * Emits remove-participant with the caller's payload; on success the group data returned by
     * the server is posted to participantUpdate, and failures are handled as in leaveGroup.
     */
    public void removeParticipant(JSONObject param) {
        try {
            Utilities.log("Remove Participant Request", param.toString());
            if (SocketManager.getSocket().connected()) {
                SocketManager.getSocket().emit("remove-participant", param, new Ack() {
                    @Override
                    public void call(final Object... data) {
                        Utilities.log("Remove Participant", data[0].toString());

                        GsonBuilder gsonBuilder = new GsonBuilder();
                        gsonBuilder.registerTypeAdapterFactory(new PostProcessingEnabler());
                        GroupDetailResult result = gsonBuilder.create().fromJson(data[0].toString(), GroupDetailResult.class);
                        if (result.isValid())
                            participantUpdate.postValue(result.getData());
                        else if (result.isPermitted())
                            toastMessage.postValue(new ServerException(getApplication().getResources().getString(StringResources.something_went_wrong), ErrorType.ERROR_VIEW));
                        else
                            adminStatus.postValue(false);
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
     * Emits remove-admin with the caller's payload unchanged; the reply is handled exactly as in
     * removeParticipant.
     */
    public void removeAdmin(JSONObject param) {
        try {
            Utilities.log("Remove Participant Request", param.toString());
            if (SocketManager.getSocket().connected()) {
                SocketManager.getSocket().emit("remove-admin", param, new Ack() {
                    @Override
                    public void call(final Object... data) {
                        Utilities.log("Remove as Admin", data[0].toString());
                        GsonBuilder gsonBuilder = new GsonBuilder();
                        gsonBuilder.registerTypeAdapterFactory(new PostProcessingEnabler());
                        GroupDetailResult result = gsonBuilder.create().fromJson(data[0].toString(), GroupDetailResult.class);
                        if (result.isValid())
                            participantUpdate.postValue(result.getData());
                        else if (result.isPermitted())
                            toastMessage.postValue(new ServerException(getApplication().getResources().getString(StringResources.something_went_wrong), ErrorType.ERROR_VIEW));
                        else
                            adminStatus.postValue(false);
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
     * Emits make-admin; reply handling matches removeAdmin, so granting and revoking the role both
     * surface through participantUpdate.
     */
    public void makeAdmin(JSONObject param) {
        try {
            Utilities.log("Remove Participant Request", param.toString());
            if (SocketManager.getSocket().connected()) {
                SocketManager.getSocket().emit("make-admin", param, new Ack() {
                    @Override
                    public void call(final Object... data) {
                        Utilities.log("make admin", data[0].toString());
                        GsonBuilder gsonBuilder = new GsonBuilder();
                        gsonBuilder.registerTypeAdapterFactory(new PostProcessingEnabler());
                        GroupDetailResult result = gsonBuilder.create().fromJson(data[0].toString(), GroupDetailResult.class);
                        if (result.isValid())
                            participantUpdate.postValue(result.getData());
                        else if (result.isPermitted())
                            toastMessage.postValue(new ServerException(getApplication().getResources().getString(StringResources.something_went_wrong), ErrorType.ERROR_VIEW));
                        else
                            adminStatus.postValue(false);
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
     * Unlike the other mutating requests it has no try/catch and checks the connection before
     * logging. A valid reply replaces groupInfo, the same LiveData fetchGroupInfo fills, and the
     * offline error uses ERROR_VIEW.
     */
    public void updateGroup(JSONObject param) {
        if (SocketManager.getSocket().connected()) {
            Utilities.log("UpdateGroup-Request", param.toString());
            SocketManager.getSocket().emit("update-group", param, new Ack() {
                @Override
                public void call(final Object... data) {
                    Utilities.log("Update-Group", data[0].toString());
                    GsonBuilder gsonBuilder = new GsonBuilder();
                    gsonBuilder.registerTypeAdapterFactory(new PostProcessingEnabler());
                    GroupDetailResult result = gsonBuilder.create().fromJson(data[0].toString(), GroupDetailResult.class);
                    if (result.isValid())
                        groupInfo.postValue(result.getData());
                    else if (result.isPermitted())
                        toastMessage.postValue(new ServerException(getApplication().getResources().getString(StringResources.something_went_wrong), ErrorType.ERROR_VIEW));
                    else
                        adminStatus.postValue(false);
                }
            });
        } else {
            toastMessage.postValue(new ServerException(getApplication().getResources().getString(StringResources.HE_CONNECTION_ERROR_MESSAGE), ErrorType.ERROR_VIEW));
        }
    }

    /**
     * A valid reply's data goes to deleteResult, a permitted failure is shown with ERROR_TOAST,
     * and any other reply posts false to adminStatus like the other mutating requests.
     */
    public void deleteGroup(JSONObject param) {
        try {
            Utilities.log("Delete Group Request", param.toString());
            if (SocketManager.getSocket().connected()) {
                SocketManager.getSocket().emit("delete-group", param, new Ack() {
                    @Override
                    public void call(final Object... data) {
                        Utilities.log("Delete Group", data[0].toString());
                        GsonBuilder gsonBuilder = new GsonBuilder();
                        gsonBuilder.registerTypeAdapterFactory(new PostProcessingEnabler());
                        GroupDeleteResult result = gsonBuilder.create().fromJson(data[0].toString(), GroupDeleteResult.class);
                        if (result.isValid())
                            deleteResult.postValue(result.getData());
                        else if (result.isPermitted())
                            toastMessage.postValue(new ServerException(getApplication().getResources().getString(StringResources.something_went_wrong), ErrorType.ERROR_TOAST));
                        else
                            adminStatus.postValue(false);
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
     * Lets the screen observe the shared false flag that all seven mutating requests can set.
     */
    public MutableLiveData<Boolean> getAdminStatus() {
        return adminStatus;
    }
}
