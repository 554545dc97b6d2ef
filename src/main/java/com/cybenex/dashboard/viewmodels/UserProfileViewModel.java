/*
 * Loads user-profile data and publishes it to the UI. It fetches the current user by key, fetches
 * any user by numeric id with attributes flattened into display text, reads a cached user from
 * preferences, loads the language list and submits a request key. Each network method chains
 * loading hooks, a validation or mapping step on the io thread, an error handler that posts an
 * ErrorEvent and emits an empty BaseModel, and a main-thread observer that posts valid data to its
 * own LiveData. Errors are split by route: toastMessage for languages and request keys, alertError
 * for user-by-key, viewError for user-by-id. Every loading hook except the language pair posts to
 * the inherited surveyLoadingState.
 */
package com.cybenex.dashboard.viewmodels;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.LiveData;

import app.interaction2.InteractionDetailsViewModel;
import app.resources3.HubUtils;
import app.upload.HubApi;
import app.upload.LoadingState2;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.cybenex.app.model.RequestKeyModel;
import com.cybenex.base.BaseModel;
import com.cybenex.base.model.UserData;
import com.cybenex.network.processapi.PostProcessingEnabler;
import com.cybenex.preferences.NewPreferenceHelper;
import com.cybenex.settings.models.Language;
import com.cybenex.users.newmodels.UserProfileAttribute;
import com.cybenex.util.Utilities;

import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;
import app.error.ApiException;
import app.error.ErrorEvent;
import app.error.ErrorType;
import app.error.ServerException;

import java.util.HashMap;
import java.util.List;

public class UserProfileViewModel extends InteractionDetailsViewModel {

    //region variables define

    public Application application;
    /**
     * Receives ERROR_ALERT events from handleUpdateError, so it carries loadUserByKey failures.
     */
    public MutableLiveData<Throwable> alertError = new MutableLiveData<>();
    /**
     * Receives ERROR_VIEW events from handleLanguagesError, so it carries fetchUserById failures.
     */
    public MutableLiveData<Throwable> viewError = new MutableLiveData<>();

    //endregion

    // region  LiveData

    public MutableLiveData<UserData> userLiveData;
    /**
     * Filled only by loadCachedUser, from the user stored in preferences, without a network call.
     */
    public MutableLiveData<UserData> preferredUserLiveData;
    /**
     * Set by fetchLanguages; a successful post also sets ready to false.
     */
    public MutableLiveData<List<Language>> languagesLiveData;
    /**
     * Set by loadUserByKey.
     */
    public MutableLiveData<UserData> currentUserLiveData;
    /**
     * Set by submitRequestKey when the response model is valid.
     */
    public MutableLiveData<BaseModel> updateResultLiveData;

    //endregion

    //region observers

    private final CompositeDisposable userDisposables = new CompositeDisposable();

    /**
     * Receives fetchUserById results after mapUserAttributes and posts the user only when the
     * model is valid and has data.
     */
    public Observer<BaseModel<UserData>> userObserver = new Observer<BaseModel<UserData>>() {
        @Override
        public void onSubscribe(Disposable d) {
            // This is the only observer that registers its subscription, so onCleared cancels
            // pending user-by-id requests but not the other calls.
            userDisposables.add(d);
        }

        @Override
        public void onNext(BaseModel<UserData> userBaseModel) {
            if (userBaseModel != null && userBaseModel.isValid() && userBaseModel.getData() != null) {
                userLiveData.postValue(userBaseModel.getData());
            }
        }

        // Upstream failures are turned into items by onErrorReturn, so nothing is handled here.
        @Override
        public void onError(Throwable e) {
        }

        @Override
        public void onComplete() {
        }
    };

    /**
     * Receives fetchLanguages results and posts only a valid, non-empty list.
     */
    public Observer<BaseModel<List<Language>>> languagesObserver = new Observer<BaseModel<List<Language>>>() {
        @Override
        public void onSubscribe(Disposable d) {

        }

        @Override
        public void onNext(BaseModel<List<Language>> listBaseModel) {

            try {
                if (listBaseModel != null && listBaseModel.isValid() && listBaseModel.getData() != null && !listBaseModel.getData().isEmpty()) {
                    languagesLiveData.postValue(listBaseModel.getData());
                    // ready goes false after a list is posted and back to true in
                    // handleToastError, so it reads true until languages have loaded and again
                    // after a failed load.
                    ready = false;
                }
            } catch (Exception e) {

                // Failures while posting or updating the flag are logged through the inherited
                // logError.
                logError(e);
            }


        }

        @Override
        public void onError(Throwable e) {
        }

        @Override
        public void onComplete() {

        }
    };

    /**
     * Receives loadUserByKey results after validateUser.
     */
    public Observer<BaseModel<UserData>> currentUserObserver = new Observer<BaseModel<UserData>>() {
        @Override
        public void onSubscribe(Disposable d) {

        }

        @Override
        public void onNext(BaseModel<UserData> userDataBaseModel) {
            if (userDataBaseModel != null && userDataBaseModel.isValid() && userDataBaseModel.getData() != null) {
                currentUserLiveData.postValue(userDataBaseModel.getData());
            }
        }

        @Override
        public void onError(Throwable e) {

        }

        @Override
        public void onComplete() {

        }
    };

    /**
     * Receives submitRequestKey results after validateResponse.
     */
    public Observer<BaseModel> updateObserver = new Observer<BaseModel>() {
        @Override
        public void onSubscribe(Disposable d) {

        }

        @Override
        public void onNext(BaseModel baseModel) {
            // Only a valid model is forwarded to updateResultLiveData.
            if (baseModel != null && baseModel.isValid()) {
                updateResultLiveData.postValue(baseModel);
            }
        }

        @Override
        public void onError(Throwable e) {

        }

        @Override
        public void onComplete() {

        }
    };


    //endregion

    //region constructor


    public UserProfileViewModel(Application application) {
        super(application);
        this.application = application;
        // All LiveData are created here, before any request can post to them.
        userLiveData = new MutableLiveData<>();
        preferredUserLiveData = new MutableLiveData<>();
        languagesLiveData = new MutableLiveData<>();
        currentUserLiveData = new MutableLiveData<>();
        updateResultLiveData = new MutableLiveData<>();

    }

    @Override
    protected void onCleared() {
        // dispose() also disposes anything added to the container afterwards.
        userDisposables.dispose();
        super.onCleared();
    }

    //endregion


    // region LiveData getter

    public LiveData<UserData> getCurrentUser() {
        return currentUserLiveData;
    }

    public LiveData<LoadingState2> getLoadingState() {
        // Shared by every loading hook in this class, so overlapping requests share one indicator
        // and the first to finish posts LOADING_COMPLETED.
        return surveyLoadingState;
    }

    //endregion

    //region Methods


    public void loadCachedUser(Context context) {


        try {
            // The application field only gates the read; the data itself is loaded with the
            // caller's context.
            if (application != null) {
                UserData userData = NewPreferenceHelper.loadUserData(context);
                if (userData != null && preferredUserLiveData != null) {
                    // A null cached user posts nothing; postValue lets this run from any thread.
                    preferredUserLiveData.postValue(userData);
                }
            }
        } catch (Exception e) {
            // Any failure while reading preferences is printed and nothing is posted.
            e.printStackTrace();
        }
    }

    /**
     * Returns ready, which is true at first and after a failed language load, and false once a
     * non-empty list has been posted.
     */
    public boolean isReady() {
        return ready;
    }

    // endregion

    // region network calls


    public boolean ready = true;

    public void submitRequestKey(RequestKeyModel requestKeyModel) {

        // Request-key flow: post LOADING, reject a null or invalid response in validateResponse
        // with ServerException (ERROR_ALERT), report the failure to toastMessage through
        // handleUserFetchError, and deliver the result to updateObserver on the main thread.
        HubApi.getInstance().requestKey(requestKeyModel)
                .doOnSubscribe(this::onLoadingStarted)
                .doFinally(this::onLoadingCompleted)
                .subscribeOn(Schedulers.io())
                .map(this::validateResponse)
                .onErrorReturn(this::handleUserFetchError)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(updateObserver);


    }

    /**
     * These hooks are static and do nothing, so fetchLanguages never changes surveyLoadingState.
     */
    public static void onLanguagesRequestStarted(Disposable disposable) throws Exception {
        // no loading state for the language request
    }

    public static void onLanguagesRequestFinished() throws Exception {
        // no loading state for the language request
    }

    public void fetchLanguages() {

        // validateLanguages also rejects an empty list; handleToastError then reports it as a
        // toast and sets ready back to true.
        HubApi.getInstance().fetchLanguages()
                .doOnSubscribe(UserProfileViewModel::onLanguagesRequestStarted)
                .doFinally(UserProfileViewModel::onLanguagesRequestFinished)
                .subscribeOn(Schedulers.io())
                .map(this::validateLanguages)
                .onErrorReturn(this::handleToastError)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(languagesObserver);

    }

    public final void onUpdateStarted(Disposable disposable) throws Exception {
        surveyLoadingState.postValue(LoadingState2.LOADING);
    }

    public final void onUpdateCompleted() throws Exception {
        surveyLoadingState.postValue(LoadingState2.LOADING_COMPLETED);
    }

    public void loadUserByKey(String key) {
        // Looks the user up by the given key. validateUser failures reach alertError through
        // handleUpdateError, and valid users go to currentUserLiveData.
        HubApi.getInstance().fetchUserByName(key)
                .doOnSubscribe(this::onUpdateStarted)
                .doFinally(this::onUpdateCompleted)
                .subscribeOn(Schedulers.io())
                .map(this::validateUser)
                .onErrorReturn(this::handleUpdateError)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(currentUserObserver);
    }

    /**
     * Hooks for submitRequestKey. Like the other pairs, they run on the io thread because of
     * subscribeOn, which is why they use postValue.
     */
    public final void onLoadingStarted(Disposable disposable) throws Exception {
        surveyLoadingState.postValue(LoadingState2.LOADING);
    }


    public final void onLoadingCompleted() throws Exception {
        surveyLoadingState.postValue(LoadingState2.LOADING_COMPLETED);
    }

    /**
     * A null response becomes a ServerException without a message, and an invalid one carries the
     * model's own error message; both use ERROR_ALERT.
     */
    private BaseModel validateResponse(BaseModel response) throws Exception {
        if (response == null) {
            throw new ServerException(ErrorType.ERROR_ALERT);
        }
        if (!response.isValid()) {
            throw new ServerException(response.getErrorMessage(), ErrorType.ERROR_ALERT);
        }
        return response;
    }

    public void fetchUserById(int UniqUser) {
        // The id is sent as its decimal string together with an empty options map. The onLanguages
        // hooks used here post the shared loading state, and handleLanguagesError reports failures
        // to viewError.
        HubApi.getInstance().fetchUserByKey(String.valueOf(UniqUser), new HashMap<>())
                .doOnSubscribe(this::onLanguagesStarted)
                .doFinally(this::onLanguagesCompleted)
                .subscribeOn(Schedulers.io())
                .map(this::mapUserAttributes)
                .onErrorReturn(this::handleLanguagesError)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(userObserver);
    }

    public final void onLanguagesStarted(Disposable disposable) throws Exception {
        surveyLoadingState.postValue(LoadingState2.LOADING);
    }

    public final void onLanguagesCompleted() throws Exception {
        surveyLoadingState.postValue(LoadingState2.LOADING_COMPLETED);
    }

    /**
     * Three failures, all ERROR_TOAST: a null response (ApiException with no arguments), an
     * invalid response, and a valid response whose list is null or empty, which reuses the
     * response's error message.
     */
    public final BaseModel<List<Language>> validateLanguages(BaseModel<List<Language>> response) throws Exception {
        if (response == null) {
            throw new ApiException();
        }
        if (!response.isValid()) {
            throw new ApiException(response.getErrorMessage(), ErrorType.ERROR_TOAST);
        }

        if (response.getData() == null || response.getData().isEmpty()) {
            throw new ApiException(response.getErrorMessage(), ErrorType.ERROR_TOAST);
        }
        return response;
    }

    /**
     * Same checks as validateLanguages but with ERROR_ALERT, and data only has to be non-null
     * because it is a single user.
     */
    public final BaseModel<UserData> validateUser(BaseModel<UserData> response) throws Exception {
        if (response == null) {
            throw new ApiException(ErrorType.ERROR_ALERT);
        }
        if (!response.isValid()) {
            throw new ApiException(response.getErrorMessage(), ErrorType.ERROR_ALERT);
        }

        if (response.getData() == null) {
            throw new ApiException(response.getErrorMessage(), ErrorType.ERROR_ALERT);
        }

        return response;

    }

    /**
     * Used by loadUserByKey; reports to alertError rather than toastMessage.
     */
    public final BaseModel handleUpdateError(Throwable throwable) throws Exception {
        ErrorEvent event = new ErrorEvent(throwable, ErrorType.ERROR_ALERT);
        alertError.postValue(event);
        return new BaseModel();
    }

    /**
     * Used by submitRequestKey; posts an ERROR_ALERT event to toastMessage, the same LiveData that
     * receives toast errors.
     */
    public final BaseModel handleUserFetchError(Throwable throwable) throws Exception {
        ErrorEvent event = new ErrorEvent(throwable, ErrorType.ERROR_ALERT);
        toastMessage.postValue(event);
        return new BaseModel();
    }

    /**
     * Used by fetchLanguages; resetting ready marks languages as not loaded.
     */
    public final BaseModel handleToastError(Throwable throwable) throws Exception {
        ErrorEvent event = new ErrorEvent(throwable, ErrorType.ERROR_TOAST);
        toastMessage.postValue(event);
        ready = true;
        return new BaseModel();
    }

    /**
     * Used by fetchUserById; reports to viewError.
     */
    public final BaseModel handleLanguagesError(Throwable throwable) throws Exception {
        ErrorEvent event = new ErrorEvent(throwable, ErrorType.ERROR_VIEW);
        viewError.postValue(event);
        return new BaseModel();
    }

    /**
     * Validates like validateUser but with ERROR_VIEW, then rewrites each attribute in place. The
     * value becomes display text and, for known names, is copied into the matching UserData field.
     * Attributes with a null value get no text but are still post-processed.
     */
    public final BaseModel<UserData> mapUserAttributes(BaseModel<UserData> response) throws Exception {
        Gson gson = new GsonBuilder().registerTypeAdapterFactory(new PostProcessingEnabler()).create();
        if (response == null) {
            throw new ApiException(ErrorType.ERROR_VIEW);
        }
        if (!response.isValid()) {
            throw new ApiException(response.getErrorMessage(), ErrorType.ERROR_VIEW);
        }

        if (response.getData() == null) {
            throw new ApiException(response.getErrorMessage(), ErrorType.ERROR_VIEW);
        }

        if (response.getData().getAttributes() != null && !response.getData().getAttributes().isEmpty()) {
            for (int i = 0; i < response.getData().getAttributes().size(); i++) {
                if (response.getData().getAttributes().get(i).getValue() != null) {
                    // The JSON form of the value decides the branch: primitive, object or array.
                    JsonElement jProfile = gson.toJsonTree(response.getData().getAttributes().get(i).getValue());
                    // Primitive branch: the text is the value's string form. Example: an attribute
                    // named "Title" with value 42 gets text "42", and because names are matched
                    // ignoring case, setTitle("42") is called as well.
                    if (!(jProfile instanceof JsonArray) && !(jProfile instanceof JsonObject)) {
                        // single value: use it as text and copy it to the matching profile field
                        response.getData().getAttributes().get(i).setText(jProfile.getAsString());

                        // Recognised names are firstname, lastname, preferredname, bio, email,
                        // title, employeeid, birthdate and phone; an empty or other name only gets
                        // its text set.
                        if (!TextUtils.isEmpty(response.getData().getAttributes().get(i).getAttributeName()) && response.getData().getAttributes().get(i).getAttributeName().equalsIgnoreCase("firstname")) {
                            response.getData().setFirstName(response.getData().getAttributes().get(i).getText());
                        }
                        if (!TextUtils.isEmpty(response.getData().getAttributes().get(i).getAttributeName()) && response.getData().getAttributes().get(i).getAttributeName().equalsIgnoreCase("lastname")) {
                            response.getData().setLastName(response.getData().getAttributes().get(i).getText());
                        }
                        if (!TextUtils.isEmpty(response.getData().getAttributes().get(i).getAttributeName()) && response.getData().getAttributes().get(i).getAttributeName().equalsIgnoreCase("preferredname")) {
                            response.getData().setPreferredName(response.getData().getAttributes().get(i).getText());
                        }
                        if (!TextUtils.isEmpty(response.getData().getAttributes().get(i).getAttributeName()) && response.getData().getAttributes().get(i).getAttributeName().equalsIgnoreCase("bio")) {
                            response.getData().setBio(response.getData().getAttributes().get(i).getText());
                        }
                        if (!TextUtils.isEmpty(response.getData().getAttributes().get(i).getAttributeName()) && response.getData().getAttributes().get(i).getAttributeName().equalsIgnoreCase("email")) {
                            response.getData().setEmail(response.getData().getAttributes().get(i).getText());
                        }

                        //other fields

                        if (!TextUtils.isEmpty(response.getData().getAttributes().get(i).getAttributeName()) && response.getData().getAttributes().get(i).getAttributeName().equalsIgnoreCase("title")) {
                            response.getData().setTitle(response.getData().getAttributes().get(i).getText());
                        }
                        if (!TextUtils.isEmpty(response.getData().getAttributes().get(i).getAttributeName()) && response.getData().getAttributes().get(i).getAttributeName().equalsIgnoreCase("employeeid")) {
                            response.getData().setEmployeeId(response.getData().getAttributes().get(i).getText());
                        }
                        if (!TextUtils.isEmpty(response.getData().getAttributes().get(i).getAttributeName()) && response.getData().getAttributes().get(i).getAttributeName().equalsIgnoreCase("birthdate")) {
                            response.getData().setBirthDate(response.getData().getAttributes().get(i).getText());
                        }
                        if (!TextUtils.isEmpty(response.getData().getAttributes().get(i).getAttributeName()) && response.getData().getAttributes().get(i).getAttributeName().equalsIgnoreCase("phone")) {
                            response.getData().setPhone(String.valueOf(response.getData().getAttributes().get(i).getText()));
                        }
                    } else if (!(jProfile instanceof JsonArray)) {
                        // object value: either a referenced user or a nested attribute
                        if (HubUtils.isManagerRole(response.getData().getAttributes().get(i).getAttributeName())) {
                            UserData userData = gson.fromJson(jProfile, UserData.class);
                            if (userData != null) {
                                response.getData().getAttributes().get(i).setUserData(userData);
                                response.getData().getAttributes().get(i).setText(Utilities.getUserName(userData.getFirstName(), userData.getLastName()));
                            }
                        } else {
                            // Any other object is read as a nested attribute whose own value
                            // becomes the text if it is a primitive; a null inner value serialises
                            // to JsonNull and leaves the text unchanged.
                            UserProfileAttribute uaObj = gson.fromJson(jProfile, UserProfileAttribute.class);
                            JsonElement jInnerProfile = gson.toJsonTree(uaObj.getValue());
                            if (jInnerProfile != null && !(jInnerProfile instanceof JsonArray) && !(jInnerProfile instanceof JsonObject) && !(jInnerProfile instanceof JsonNull)) {
                                response.getData().getAttributes().get(i).setText(jInnerProfile.getAsString());
                            }
                        }
                    } else {
                        // array value: join the nested attribute values with commas
                        UserProfileAttribute[] profileArr = null;

                        try {
                            // Array branch: parsed into nested attributes. A JsonSyntaxException
                            // is logged and leaves profileArr null, so no text is set.
                            profileArr = gson.fromJson(jProfile.getAsJsonArray().toString(), UserProfileAttribute[].class);

                        } catch (JsonSyntaxException e) {

                            logError(e);
                        }


                        if (profileArr != null && profileArr.length > 0) {

                            String profileName = "";
                            // Joins primitive inner values with a comma and no space, skipping
                            // arrays, objects and nulls. Example: inner values "A", 3 and null
                            // give "A,3".
                            for (UserProfileAttribute j : profileArr) {
                                JsonElement jInnerProfile = gson.toJsonTree(j.getValue());
                                if (!(jInnerProfile instanceof JsonArray) && !(jInnerProfile instanceof JsonObject) && !(jInnerProfile instanceof JsonNull)) {
                                    if (TextUtils.isEmpty(profileName)) {
                                        profileName = jInnerProfile.getAsString();
                                    } else {
                                        profileName = profileName + "," + jInnerProfile.getAsString();
                                    }
                                }
                            }

                            // If nothing was joined, the attribute keeps whatever text it already
                            // had.
                            if (!TextUtils.isEmpty(profileName)) {
                                response.getData().getAttributes().get(i).setText(profileName);
                            }
                        }

                    }
                }

                // Runs for every attribute, whichever branch was taken and even when the value was
                // null.
                response.getData().getAttributes().get(i).postProcess();
            }

        }

        return response;

    }


    //endregion

    //region getters for LiveData
    public LiveData<Throwable> getLoadError() {
        // toastMessage carries both the toast errors from fetchLanguages and the alert-type errors
        // from submitRequestKey.
        return toastMessage;
    }

    public LiveData<Throwable> getViewError() {
        return viewError;
    }

    public MutableLiveData<Throwable> getAlertError() {
        return alertError;
    }


    public LiveData<List<Language>> getLanguages() {
        return languagesLiveData;
    }

    public LiveData<UserData> getUserData() {
        return userLiveData;
    }


    public LiveData<BaseModel> getUpdateResult() {
        return updateResultLiveData;
    }

    //endregion
}
