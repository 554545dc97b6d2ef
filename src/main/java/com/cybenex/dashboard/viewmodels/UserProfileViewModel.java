package com.cybenex.dashboard.viewmodels;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import androidx.lifecycle.a0_2;
import androidx.lifecycle.x_2;

import app.interaction2.InteractionDetailsViewModel;
import app.resources3.HubUtils;
import app.upload.HubApi;
import app.upload.LoadingState2;

import com.google.gson.Gson;
import com.google.gson.e_2;
import com.google.gson.g_2;
import com.google.gson.j_2;
import com.google.gson.l_2;
import com.google.gson.m_2;
import com.google.gson.s_2;
import com.cybenex.app.model.RequestKeyModel;
import com.cybenex.base.BaseModel;
import com.cybenex.base.model.UserData;
import com.cybenex.network.processapi.PostProcessingEnabler;
import com.cybenex.preferences.NewPreferenceHelper;
import com.cybenex.settings.models.Language;
import com.cybenex.users.newmodels.UserProfileAttribute;
import com.cybenex.util.Utilities;

import kr.k_2;
import nr.b_2;
import errors.ApiException;
import errors.ErrorEvent;
import errors.ErrorType;
import errors.ServerException;

import java.util.HashMap;
import java.util.List;

/**
 * Profile screen state: loads the cached user, the language list, a user by key or id, and submits
 * request keys, publishing each result and each error to its own LiveData.
 */
public class UserProfileViewModel extends InteractionDetailsViewModel {

    //region variables define

    public Application application;
    public a0_2<Throwable> alertError = new a0_2<>();
    public a0_2<Throwable> viewError = new a0_2<>();

    //endregion

    // region  LiveData

    public a0_2<UserData> userLiveData;
    /**
     * Filled only from the locally cached user in loadCachedUser, never from a network call.
     */
    public a0_2<UserData> preferredUserLiveData;
    public a0_2<List<Language>> languagesLiveData;
    public a0_2<UserData> currentUserLiveData;
    public a0_2<BaseModel> updateResultLiveData;

    //endregion

    //region observers

    public k_2<BaseModel<UserData>> userObserver = new k_2<BaseModel<UserData>>() {
        @Override
        public void b(b_2 d) {
        }

        @Override
        public void e(BaseModel<UserData> userBaseModel) {
            if (userBaseModel != null && userBaseModel.isValid() && userBaseModel.getData() != null) {
                userLiveData.l(userBaseModel.getData());
            }
        }

        @Override
        public void onError(Throwable e) {
        }

        @Override
        public void onComplete() {
        }
    };

    public k_2<BaseModel<List<Language>>> languagesObserver = new k_2<BaseModel<List<Language>>>() {
        @Override
        public void b(b_2 d) {

        }

        @Override
        public void e(BaseModel<List<Language>> listBaseModel) {

            try {
                if (listBaseModel != null && listBaseModel.isValid() && listBaseModel.getData() != null && !listBaseModel.getData().isEmpty()) {
                    languagesLiveData.l(listBaseModel.getData());
                    // Set false only after a non-empty language list arrives; handleToastError
                    // sets it back to true, so it reports whether languages still need loading.
                    ready = false;
                }
            } catch (Exception e) {

                // Catches exceptions from posting the list so they are logged instead of reaching
                // the observer's error path.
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

    public k_2<BaseModel<UserData>> currentUserObserver = new k_2<BaseModel<UserData>>() {
        @Override
        public void b(b_2 d) {

        }

        @Override
        public void e(BaseModel<UserData> userDataBaseModel) {
            if (userDataBaseModel != null && userDataBaseModel.isValid() && userDataBaseModel.getData() != null) {
                currentUserLiveData.l(userDataBaseModel.getData());
            }
        }

        @Override
        public void onError(Throwable e) {

        }

        @Override
        public void onComplete() {

        }
    };

    public k_2<BaseModel> updateObserver = new k_2<BaseModel>() {
        @Override
        public void b(b_2 d) {

        }

        @Override
        public void e(BaseModel baseModel) {
            if (baseModel != null && baseModel.isValid()) {
                updateResultLiveData.l(baseModel);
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
        // The constructor's Application is kept because loadCachedUser reads the cache only when
        // this field is non-null.
        this.application = application;
        userLiveData = new a0_2<>();
        preferredUserLiveData = new a0_2<>();
        languagesLiveData = new a0_2<>();
        currentUserLiveData = new a0_2<>();
        updateResultLiveData = new a0_2<>();

    }

    //endregion


    // region LiveData getter

    public x_2<UserData> getCurrentUser() {
        return currentUserLiveData;
    }

    public x_2<LoadingState2> getLoadingState() {
        return surveyLoadingState;
    }

    //endregion

    //region Methods


    public void loadCachedUser(Context context) {


        try {
            if (application != null) {
                // Reads with the caller's Context, not the stored Application; any exception here
                // is printed and the LiveData is left unchanged.
                UserData userData = NewPreferenceHelper.loadUserData(context);
                if (userData != null && preferredUserLiveData != null) {
                    preferredUserLiveData.l(userData);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isReady() {
        return ready;
    }

    // endregion

    // region network calls


    public boolean ready = true;

    /**
     * Drives the shared loading state, does the work on the es scheduler, delivers on the mr
     * scheduler, and posts only valid results to the update result.
     */
    public void submitRequestKey(RequestKeyModel requestKeyModel) {

        HubApi.getInstance().requestKey(requestKeyModel)
                .l(this::onLoadingStarted)
                .j(this::onLoadingCompleted)
                .I(es.a_2.b())
                .y(this::validateResponse)
                .B(this::handleUserFetchError)
                .z(mr.a_2.a())
                .a(updateObserver);


    }

    /**
     * Kept as no-op hooks so the language request has the same shape as the others without
     * touching the loading state.
     */
    public static void onRequestStarted2(b_2 disposable) throws Exception {
        // no loading state for the language request
    }

    public static void onRequestFinished2() throws Exception {
        // no loading state for the language request
    }

    public void fetchLanguages() {

        // Failures here turn into a toast error and reset ready to true, so the caller may try
        // again.
        HubApi.getInstance().fetchLanguages()
                .l(UserProfileViewModel::onRequestStarted2)
                .j(UserProfileViewModel::onRequestFinished2)
                .I(es.a_2.b())
                .y(this::validateLanguages)
                .B(this::handleToastError)
                .z(mr.a_2.a())
                .a(languagesObserver);

    }

    public final void onUpdateStarted(b_2 disposable) throws Exception {
        surveyLoadingState.l(LoadingState2.LOADING);
    }

    public final void onUpdateCompleted() throws Exception {
        surveyLoadingState.l(LoadingState2.LOADING_COMPLETED);
    }

    /**
     * Despite its name, the key is passed to fetchUserByName; results go to currentUserLiveData
     * and errors to alertError.
     */
    public void loadUserByKey(String key) {
        HubApi.getInstance().fetchUserByName(key)
                .l(this::onUpdateStarted)
                .j(this::onUpdateCompleted)
                .I(es.a_2.b())
                .y(this::validateUser)
                .B(this::handleUpdateError)
                .z(mr.a_2.a())
                .a(currentUserObserver);
    }

    public final void onLoadingStarted(b_2 disposable) throws Exception {
        surveyLoadingState.l(LoadingState2.LOADING);
    }


    public final void onLoadingCompleted() throws Exception {
        surveyLoadingState.l(LoadingState2.LOADING_COMPLETED);
    }

    /**
     * Converts a null or invalid response into a ServerException with an alert type so the error
     * handler receives it instead of the observer.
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

    /**
     * The int id is sent as a string key with no extra query parameters; each attribute of the
     * result is flattened by mapUserAttributes before userLiveData receives it.
     */
    public void fetchUserById(int UniqUser) {
        HubApi.getInstance().fetchUserByKey(String.valueOf(UniqUser), new HashMap<>())
                .l(this::onLanguagesStarted)
                .j(this::onLanguagesCompleted)
                .I(es.a_2.b())
                .y(this::mapUserAttributes)
                .B(this::handleLanguagesError)
                .z(mr.a_2.a())
                .a(userObserver);
    }

    public final void onLanguagesStarted(b_2 disposable) throws Exception {
        surveyLoadingState.l(LoadingState2.LOADING);
    }

    public final void onLanguagesCompleted() throws Exception {
        surveyLoadingState.l(LoadingState2.LOADING_COMPLETED);
    }

    /**
     * An empty language list counts as a failure, so observers of languagesLiveData never receive
     * an empty list.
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
     * Posts an alert error and returns an empty BaseModel; currentUserObserver posts it only if it
     * is valid.
     */
    public final BaseModel handleUpdateError(Throwable throwable) throws Exception {
        ErrorEvent event = new ErrorEvent(throwable, ErrorType.ERROR_ALERT);
        alertError.l(event);
        return new BaseModel();
    }

    /**
     * Posts an alert-typed event to toastMessage rather than alertError, so it reaches
     * getLoadError observers.
     */
    public final BaseModel handleUserFetchError(Throwable throwable) throws Exception {
        ErrorEvent event = new ErrorEvent(throwable, ErrorType.ERROR_ALERT);
        toastMessage.l(event);
        return null;
    }

    public final BaseModel handleToastError(Throwable throwable) throws Exception {
        ErrorEvent event = new ErrorEvent(throwable, ErrorType.ERROR_TOAST);
        toastMessage.l(event);
        ready = true;
        return new BaseModel();
    }

    /**
     * View-type errors from fetchUserById land in viewError, so the screen shows an error state
     * instead of a dialog.
     */
    public final BaseModel handleLanguagesError(Throwable throwable) throws Exception {
        ErrorEvent event = new ErrorEvent(throwable, ErrorType.ERROR_VIEW);
        viewError.l(event);
        return new BaseModel();
    }

    /**
     * Gives every attribute a display text derived from its JSON value, so the UI need not inspect
     * raw values. A primitive such as "Ann" becomes the text directly. An object becomes either a
     * referenced user's full name or a nested attribute's value. An array such as
     * [{value:"A"},{value:"B"}] becomes "A,B".
     */
    public final BaseModel<UserData> mapUserAttributes(BaseModel<UserData> response) throws Exception {
        // This Gson is built with the post-processing adapter, so parsed nested models get their
        // post-processing the same way the network layer applies it.
        Gson gson = new e_2().e(new PostProcessingEnabler()).b();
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
                    j_2 jProfile = gson.A(response.getData().getAttributes().get(i).getValue());
                    // Takes neither an array nor an object, so it is a primitive or JSON null; the
                    // matching is case-insensitive, so "FirstName" also sets the first name.
                    if (!(jProfile instanceof g_2) && !(jProfile instanceof m_2)) {
                        // single value: use it as text and copy it to the matching profile field
                        response.getData().getAttributes().get(i).setText(jProfile.o());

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
                    } else if (!(jProfile instanceof g_2)) {
                        // object value: either a referenced user or a nested attribute
                        if (HubUtils.isManagerRole(response.getData().getAttributes().get(i).getAttributeName())) {
                            UserData userData = gson.h(jProfile, UserData.class);
                            if (userData != null) {
                                response.getData().getAttributes().get(i).setUserData(userData);
                                response.getData().getAttributes().get(i).setText(Utilities.getUserName(userData.getFirstName(), userData.getLastName()));
                            }
                        } else {
                            UserProfileAttribute uaObj = gson.h(jProfile, UserProfileAttribute.class);
                            // Only a primitive inner value is shown; arrays, objects and JSON null
                            // leave the text unchanged.
                            j_2 jInnerProfile = gson.A(uaObj.getValue());
                            if (jInnerProfile != null && !(jInnerProfile instanceof g_2) && !(jInnerProfile instanceof m_2) && !(jInnerProfile instanceof l_2)) {
                                response.getData().getAttributes().get(i).setText(jInnerProfile.o());
                            }
                        }
                    } else {
                        // array value: join the nested attribute values with commas
                        UserProfileAttribute[] profileArr = null;

                        try {
                            // A malformed array is logged, and profileArr stays null, so the
                            // attribute keeps its previous text.
                            profileArr = gson.k(jProfile.f().toString(), UserProfileAttribute[].class);

                        } catch (s_2 e) {

                            logError(e);
                        }


                        if (profileArr != null && profileArr.length > 0) {

                            String profileName = "";
                            for (UserProfileAttribute j : profileArr) {
                                j_2 jInnerProfile = gson.A(j.getValue());
                                // Only primitive entries join the list; the emptiness check keeps
                                // a leading comma out.
                                if (!(jInnerProfile instanceof g_2) && !(jInnerProfile instanceof m_2) && !(jInnerProfile instanceof l_2)) {
                                    if (TextUtils.isEmpty(profileName)) {
                                        profileName = jInnerProfile.o();
                                    } else {
                                        profileName = profileName + "," + jInnerProfile.o();
                                    }
                                }
                            }

                            if (!TextUtils.isEmpty(profileName)) {
                                response.getData().getAttributes().get(i).setText(profileName);
                            }
                        }

                    }
                }

                // Runs for every attribute, including those with a null value, after its text has
                // been set.
                response.getData().getAttributes().get(i).process();
            }

        }

        return response;

    }


    //endregion

    //region getters for LiveData
    public x_2<Throwable> getLoadError() {
        // Load errors share the base class's toastMessage, which is also posted by
        // handleUserFetchError and handleToastError.
        return toastMessage;
    }

    public x_2<Throwable> getViewError() {
        return viewError;
    }

    public a0_2<Throwable> getAlertError() {
        return alertError;
    }


    public x_2<List<Language>> getLanguages() {
        return languagesLiveData;
    }

    public x_2<UserData> getUserData() {
        return userLiveData;
    }


    public x_2<BaseModel> getUpdateResult() {
        return updateResultLiveData;
    }

    //endregion
}
