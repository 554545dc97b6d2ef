/*
 * Loads a user profile, sends profile updates, and fetches country and state lists through HubApi,
 * publishing each result in LiveData for a view to observe. Each public fetch method builds one
 * RxJava chain: the request runs on the io scheduler, start and end hooks post LOADING and
 * LOADING_COMPLETED to the inherited surveyLoadingState, a map step checks and reshapes the
 * response, an error handler turns failures into an ErrorEvent, and a fixed Observer field
 * receives the result on the main thread. A fetched profile passes through processUserData and
 * profileObserver into updatedUserData. An update first fetches a public key, RSA-encrypts chosen
 * string attributes in the request, then passes processUpdateResponse and updateObserver into
 * userData.
 */
package userprofile;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.cybenex.base.BaseModel;
import com.cybenex.base.model.UserData;
import com.cybenex.dashboard.newmodels.EncryptionKeyModel;
import com.cybenex.network.processapi.PostProcessingEnabler;
import com.cybenex.preferences.NewPreferenceHelper;
import com.cybenex.settings.models.CountryCode;
import com.cybenex.settings.models.EditProfileRequestModel;
import com.cybenex.settings.models.StateModel;
import com.cybenex.users.newmodels.UserProfileAttribute;
import com.cybenex.util.Utilities;

import java.util.ArrayList;
import java.util.List;

import app.resources3.AppUtils;
import com.cybenex.app.R;

import app.helpers.RsaEncryptor;

import io.reactivex.rxjava3.disposables.Disposable;

import app.error.ApiException;
import app.error.ErrorEvent;
import app.error.ErrorType;

import io.reactivex.rxjava3.functions.Function;

import app.upload.HubApi;
import app.upload.LoadingState2;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.core.Observer;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import io.reactivex.rxjava3.schedulers.Schedulers;

import app.interaction2.InteractionDetailsViewModel;

/**
 * Keeps the Application and an Activity in public fields; the Activity's resources supply the
 * error texts thrown by processUserData and processUpdateResponse, so it must be set before either
 * runs.
 */
public class UserProfileViewModel extends InteractionDetailsViewModel {



    public Application application;
    public Activity activity;

    /**
     * Filled by updateProfile through updateObserver, with the profile the server returns after an
     * update.
     */
    public MutableLiveData<UserData> userData;
    /**
     * Filled by fetchUserProfile through profileObserver, with the loaded profile after its
     * choices are turned into values.
     */
    public MutableLiveData<UserData> updatedUserData;

    public MutableLiveData<List<CountryCode>> countryCodes;
    public MutableLiveData<List<StateModel>> stateList;
    public MutableLiveData<List<String>> stateNames;

    /**
     * Created here rather than in the constructor; updateProfile posts ErrorEvent objects to it,
     * which this Throwable type accepts.
     */
    public MutableLiveData<Throwable> errorData = new MutableLiveData<>();


    /**
     * Each LiveData starts with no value, so observers get nothing until a request posts its first
     * result.
     */
    public UserProfileViewModel(@NonNull Application application, Activity activity, Bundle bundle) {
        super(application);

        this.application = application;
        this.activity = activity;


        userData = new MutableLiveData<>();
        updatedUserData = new MutableLiveData<>();
        countryCodes = new MutableLiveData<>();
        stateList = new MutableLiveData<>();
        stateNames = new MutableLiveData<>();

    }


    public MutableLiveData<List<StateModel>> getStateList() {
        return stateList;
    }

    public MutableLiveData<List<String>> getStateNames() {
        return stateNames;
    }

    public LiveData<UserData> getUpdatedUserData() {
        return updatedUserData;
    }


    public MutableLiveData<Throwable> getErrorData() {
        return errorData;
    }

    /**
     * All four request flows share this one state, so with two requests in flight the first to
     * finish posts LOADING_COMPLETED while the other is still running.
     */
    public LiveData<LoadingState2> getLoadingState() {
        return surveyLoadingState;
    }


    /**
     * Carries the ErrorEvents posted on profile, country and state failures, plus any raw
     * Throwable that reaches profileObserver.onError.
     */
    public LiveData<Throwable> getLoadError() {
        return toastMessage;
    }



    public MutableLiveData<List<CountryCode>> getCountryCodes() {
        return countryCodes;
    }

    public MutableLiveData<UserData> getUserData() {
        return userData;
    }

    /**
     * START UPDATE THE UI COMPONENT (LOADER, PROGRESS BAR, ETC) OF THE CURRENT VIEW
     */
    public final void onProfileStart(Disposable d) throws Exception {
        // postValue is used because in fetchUserProfile this hook runs on the io thread, where
        // setValue is not allowed.
        surveyLoadingState.postValue(LoadingState2.LOADING);
    }

    /**
     * STOP UPDATE THE UI COMPONENT (LOADER, PROGRESSBAR, ETC) OF THE CURRENT VIEW
     */
    public final void onProfileEnd() throws Exception {
        surveyLoadingState.postValue(LoadingState2.LOADING_COMPLETED);
    }

    /**
     * START UPDATE THE UI COMPONENT (LOADER, PROGRESSBAR, ETC) OF THE CURRENT VIEW
     */
    public final void onCountriesStart(Disposable disposable) throws Exception {
        surveyLoadingState.postValue(LoadingState2.LOADING);
    }

    /**
     * STOP UPDATE THE UI COMPONENT (LOADER, PROGRESSBAR, ETC) OF THE CURRENT VIEW
     */
    public final void onCountriesEnd() throws Exception {
        surveyLoadingState.postValue(LoadingState2.LOADING_COMPLETED);
    }

    public final void onUpdateStart(Disposable disposable) throws Exception {
        surveyLoadingState.postValue(LoadingState2.LOADING);
    }

    public final void onUpdateEnd() throws Exception {
        surveyLoadingState.postValue(LoadingState2.LOADING_COMPLETED);
    }

    /**
     * An invalid response is thrown as an ApiException; fetchCountries then turns it into an empty
     * list, which countryObserver ignores.
     */
    private List<CountryCode> extractCountries(BaseModel<List<CountryCode>> model) throws Exception {

        // validate the response body and its content
        if (!model.isValid()) {
            String errorText = getApplication().getResources().getString(R.string.empty_message,
                    getApplication().getResources().getString(R.string.title_users));
            throw new ApiException(errorText, ErrorType.ERROR_TOAST);
        } else {
            return model.getData();
        }

    }


    /**
     * Receives the country list on the main thread and posts it only when it holds at least one
     * entry, so after an empty or failed fetch countryCodes keeps its last list; errors that reach
     * onError are only logged.
     */
    public Observer<List<CountryCode>> countryObserver = new Observer<List<CountryCode>>() {
        @Override
        public void onSubscribe(Disposable d) {

        }

        @Override
        public void onNext(List<CountryCode> countries) {
            if (!countries.isEmpty()) {
                countryCodes.postValue(countries);
            }
        }

        @Override
        public void onError(Throwable e) {
            showCountriesError(e);
        }

        @Override
        public void onComplete() {

        }
    };

    /**
     * Receives the profile built by processUserData, after fetchUserProfile has already handled
     * its errors.
     */
    public Observer<BaseModel<UserData>> profileObserver = new Observer<BaseModel<UserData>>() {


        @Override
        public void onSubscribe(Disposable d) {

        }

        // Before publishing, each attribute's value is rebuilt from its choices. Null, invalid or
        // data-less responses publish nothing.
        @Override
        public void onNext(BaseModel<UserData> userDataBaseModel) {
            if (userDataBaseModel != null && userDataBaseModel.isValid()) {
                if (userDataBaseModel.getData() != null) {
                    if (userDataBaseModel.getData().getAttributes() != null && !userDataBaseModel.getData().getAttributes().isEmpty()) {
                        for (UserProfileAttribute userProfileAttribute :
                                userDataBaseModel.getData().getAttributes()) {
                            // For DROPDOWN the value becomes the item id of the selected choice;
                            // if several are selected the last one wins, and if none is selected
                            // the value is left as it was.
                            if (userProfileAttribute.getAttributeType().equalsIgnoreCase("DROPDOWN")) {
                                if (userProfileAttribute.getChoices() != null && !userProfileAttribute.getChoices().isEmpty()) {
                                    for (UserProfileAttribute choiceAttribute :
                                            userProfileAttribute.getChoices()) {
                                        if (choiceAttribute.isSelected()) {
                                             userProfileAttribute.setValue(choiceAttribute.getItemId());
                                        }
                                    }
                                }
                            } else if (userProfileAttribute.getAttributeType().equalsIgnoreCase("CHOICE")) {
                                if (userProfileAttribute.getChoices() != null && !userProfileAttribute.getChoices().isEmpty()) {
                                    // For CHOICE every selected id is collected in list order:
                                    // choices with ids 3, 5 and 8 where 3 and 8 are selected give
                                    // the value [3, 8], and no selection gives an empty list.
                                    ArrayList<Integer> selectedValues = new ArrayList<>();
                                    for (UserProfileAttribute choiceAttribute :
                                            userProfileAttribute.getChoices()) {
                                        if (choiceAttribute.isSelected()) {
                                            selectedValues.add(choiceAttribute.getItemId());
                                        }
                                    }
                                    userProfileAttribute.setValue(selectedValues);
                                }
                            } else if (userProfileAttribute.getAttributeType().equalsIgnoreCase("RADIO")) {
                                if (userProfileAttribute.getChoices() != null && !userProfileAttribute.getChoices().isEmpty()) {
                                    for (UserProfileAttribute choiceAttribute :
                                            userProfileAttribute.getChoices()) {
                                        // Null choices are skipped; as with DROPDOWN, the last
                                        // selected choice sets the value.
                                        if (choiceAttribute != null) {
                                            if (choiceAttribute.isSelected()) {
                                                choiceAttribute.setSelected(true);
                                                userProfileAttribute.setValue(choiceAttribute.getItemId());
                                            } else {
                                                choiceAttribute.setSelected(false);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // Posted even when the profile has no attributes, so a profile with no
                    // attributes still reaches the view.
                    updatedUserData.postValue(userDataBaseModel.getData());
                }
            }
        }

        @Override
        public void onError(Throwable e) {
            // Upstream failures were already turned into an empty stream by fetchUserProfile, so
            // only errors raised after that step arrive here.
            toastMessage.postValue(e);
        }

        @Override
        public void onComplete() {

        }
    };


    @SuppressLint("CheckResult")
    public void updateProfile(EditProfileRequestModel model) {
        // Because && binds tighter than ||, the update runs when the model has at least one
        // attribute, or when it has an image URL; with a null model, or no attributes and no image
        // URL, nothing is sent and no loading state is posted.
        if (model != null && model.getUserAttributes() != null && model.getUserAttributes().size() > 0 || (model != null && model.getImageUrl() != null)) {
            Observable<BaseModel<UserData>> profileReq;



                // The update call is made inside flatMap, so it is sent only after the key request
                // returns; if that request fails, no update is sent and the error goes to the
                // handler below.
                profileReq = HubApi.getInstance().getEncryptionKey(NewPreferenceHelper.tenantKey)
                .subscribeOn(Schedulers.io())
                .flatMap(new Function<BaseModel<EncryptionKeyModel>, ObservableSource<BaseModel<UserData>>>() {
                    @Override
                    public ObservableSource<BaseModel<UserData>> apply(BaseModel<EncryptionKeyModel> baseModel) throws Exception {
                        // With no key data or a blank key, encryption is skipped and the
                        // attributes are sent as they are.
                        if (baseModel != null && baseModel.getData() != null && !TextUtils.isEmpty(baseModel.getData().getEncryptionPubKey())) {

                            if (model != null && model.getUserAttributes() != null && model.getUserAttributes().size() > 0) {
                                // Only the listed attribute names, matched case-insensitively,
                                // with a non-empty String value are encrypted; other names and
                                // non-string values, such as the id lists built for CHOICE, are
                                // sent unchanged.
                                for (int i = 0; i < model.getUserAttributes().size(); i++) {
                                    String attributeName = model.getUserAttributes().get(i).getAttributeName();
                                    if (!TextUtils.isEmpty(attributeName) && (attributeName.equalsIgnoreCase("firstname") || attributeName.equalsIgnoreCase("lastname")
                                            || attributeName.equalsIgnoreCase("email") || attributeName.equalsIgnoreCase("title") || attributeName.equalsIgnoreCase("employeeid")
                                            || attributeName.equalsIgnoreCase("birthdate") || attributeName.equalsIgnoreCase("phone") || attributeName.equalsIgnoreCase("hiredate")
                                            || attributeName.equalsIgnoreCase("preferredname")) && model.getUserAttributes().get(i).getValue() != null && model.getUserAttributes().get(i).getValue() instanceof String && !TextUtils.isEmpty((String) model.getUserAttributes().get(i).getValue())) {
                                        // The request model is changed in place, so the caller's
                                        // EditProfileRequestModel holds the encrypted values
                                        // afterwards.
                                        String encryptedObject = RsaEncryptor.encryptWithPublicKey((String) model.getUserAttributes().get(i).getValue(), baseModel.getData().getEncryptionPubKey());
                                        // An empty encryptor result leaves the plain value and
                                        // leaves the encrypted flag unset for that attribute.
                                        if (!TextUtils.isEmpty(encryptedObject)) {
                                            model.getUserAttributes().get(i).setValue(encryptedObject);
                                            model.getUserAttributes().get(i).setIsEncrypted(true);
                                        }
                                    }
                                }
                            }

                        }

                        // Sent whether or not any attribute was encrypted.
                        return HubApi.getInstance().updateProfile(model);

                    }
                });


            // Failures from the key request, the update call or processUpdateResponse become an
            // ERROR_ALERT ErrorEvent posted to errorData rather than toastMessage.
            profileReq
                    .doOnSubscribe(UserProfileViewModel.this::onUpdateStart)
                    .doFinally(UserProfileViewModel.this::onUpdateEnd)
                    .map(UserProfileViewModel.this::processUpdateResponse)
                    .onErrorReturn(new Function<Throwable, BaseModel<UserData>>() {

                        @Override
                        public BaseModel<UserData> apply(Throwable throwable) throws Exception {
                            ErrorEvent event = new ErrorEvent(throwable, ErrorType.ERROR_ALERT);
                            errorData.postValue(event);
                            return null;
                        }

                    }).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(updateObserver);
        }

    }

    /**
     * The country code is passed as given; an invalid response or a failure posts an ERROR_VIEW
     * ErrorEvent to toastMessage and emits an empty list, which stateObserver ignores, so
     * stateList and stateNames keep their previous values.
     */
    public void fetchStates(String encodedCountryCode) {
        Observable<BaseModel<List<StateModel>>> statesObservable = HubApi.getInstance().fetchStates(encodedCountryCode);

        statesObservable.doOnSubscribe(UserProfileViewModel.this::onStatesStart)
                .doFinally(UserProfileViewModel.this::onStatesEnd)
                .map(UserProfileViewModel.this::processStates)
                .onErrorReturn(new Function<Throwable, List<StateModel>>() {

                    @Override
                    public List<StateModel> apply(Throwable throwable) throws Exception {

                        ErrorEvent event = new ErrorEvent(throwable, ErrorType.ERROR_VIEW);
                        toastMessage.postValue(event);

                        // return empty states to load empty view
                        return new ArrayList<>();
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(stateObserver);


    }

    public final void onStatesStart(Disposable disposable) throws Exception {
        surveyLoadingState.postValue(LoadingState2.LOADING);
    }

    public final void onStatesEnd() throws Exception {
        surveyLoadingState.postValue(LoadingState2.LOADING_COMPLETED);
    }

    /**
     * Uses the same empty_message text as extractCountries; the ApiException it throws is caught
     * by the error handler in fetchStates.
     */
    public final List<StateModel> processStates(BaseModel<List<StateModel>> model) throws Exception {
        if (!model.isValid()) {
            String errorText = getApplication().getResources().getString(R.string.empty_message,
                    getApplication().getResources().getString(R.string.title_users));
            throw new ApiException(errorText, ErrorType.ERROR_TOAST);
        } else {
            return model.getData();
        }

    }


    /**
     * Posts the full state list and, separately, the non-empty state names; because blank names
     * are dropped, positions in stateNames can differ from stateList: states named A, empty and C
     * give names [A, C], where index 1 is C in stateNames but the blank entry in stateList.
     */
    public Observer<List<StateModel>> stateObserver = new Observer<List<StateModel>>() {
        @Override
        public void onSubscribe(Disposable d) {

        }

        @Override
        public void onNext(List<StateModel> states) {
            if (!states.isEmpty()) {
                stateList.postValue(states);
                ArrayList<String> names = new ArrayList<>();
                for (int i = 0; i < states.size(); i++) {
                    if (!TextUtils.isEmpty(states.get(i).getState())) {
                        names.add(states.get(i).getState());
                    }
                }
                stateNames.postValue(names);
            }
        }

        @Override
        public void onError(Throwable e) {
            showStatesError(e);
        }

        @Override
        public void onComplete() {

        }
    };

    /**
     * Posts the returned profile to userData unless the model or its data is null; errors that
     * reach it are ignored.
     */
    public Observer<BaseModel<UserData>> updateObserver = new Observer<BaseModel<UserData>>() {


        @Override
        public void onSubscribe(Disposable d) {

        }

        @Override
        public void onNext(BaseModel<UserData> userDataBaseModel) {
            if (userDataBaseModel != null && userDataBaseModel.getData() != null) {
                userData.postValue(userDataBaseModel.getData());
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
     * Checks the response and fills each attribute's display text from its raw value, judged by
     * the shape Gson sees: array, object or plain value. A null response, an invalid response or
     * null data throws an ERROR_VIEW ApiException with no_data_found, which fetchUserProfile turns
     * into a toastMessage event and an empty stream. A Gson with the PostProcessingEnabler factory
     * is built on each call.
     */
    private BaseModel<UserData> processUserData(BaseModel<UserData> model) throws Exception {

        Gson gson = new GsonBuilder()
                .registerTypeAdapterFactory(new PostProcessingEnabler())
                .create();

        if (model == null) {


            // validate the response body and its content
            throw new ApiException(activity.getResources().getString(R.string.no_data_found)
                    , ErrorType.ERROR_VIEW);

        } else {

            // validate the response body and its content
            if (!model.isValid()) {

                throw new ApiException(activity.getResources().getString(R.string.no_data_found)
                        , ErrorType.ERROR_VIEW);

            } else {

                if (model.getData() == null) {

                    throw new ApiException(activity.getResources().getString(R.string.no_data_found)
                            , ErrorType.ERROR_VIEW);
                } else {
                    if (model.getData().getAttributes() != null && !model.getData().getAttributes().isEmpty()) {
                        for (int i = 0; i < model.getData().getAttributes().size(); i++) {
                            if (model.getData().getAttributes().get(i).getValue() != null) {
                                // The value was read as generic JSON, so converting it back to a
                                // tree is how its shape is tested.
                                JsonElement element = gson.toJsonTree(model.getData().getAttributes().get(i).getValue());
                                if (element instanceof JsonArray) {
                                    UserProfileAttribute[] userAttributes;
                                    try {
                                        // A list that does not parse as attributes is logged and
                                        // leaves the attribute's text unchanged.
                                        userAttributes = gson.fromJson(element.getAsJsonArray().toString(), UserProfileAttribute[].class);
                                    } catch (JsonSyntaxException e) {
                                        logError(e);
                                        userAttributes = null;
                                    }
                                    // join the values of all entries into one comma separated text
                                    String joinedText = "";
                                    if (userAttributes != null && userAttributes.length > 0) {
                                        for (UserProfileAttribute userAttribute : userAttributes) {
                                            JsonElement valueElement = gson.toJsonTree(userAttribute.getValue());
                                            // Only plain values are joined; entries whose values
                                            // are "abc", null and "def" give "abc,def", nested
                                            // arrays and objects are skipped, and if nothing is
                                            // joined the text stays unchanged.
                                            if (!(valueElement instanceof JsonArray) && !(valueElement instanceof JsonObject)
                                                    && !(valueElement instanceof JsonNull)) {
                                                if (TextUtils.isEmpty(joinedText)) {
                                                    joinedText = valueElement.getAsString();
                                                } else {
                                                    joinedText = joinedText + "," + valueElement.getAsString();
                                                }
                                            }
                                        }
                                    }
                                    if (!TextUtils.isEmpty(joinedText)) {
                                        model.getData().getAttributes().get(i).setText(joinedText);
                                    }
                                } else if (element instanceof JsonObject) {
                                    // For attribute names that AppUtils.isManagerRole accepts, the
                                    // object is read as a UserData whose name becomes the text,
                                    // and the raw value is replaced by that UserData.
                                    if (AppUtils.isManagerRole(model.getData().getAttributes().get(i).getAttributeName())) {
                                        UserData user = gson.fromJson(element, UserData.class);
                                        if (user != null) {
                                            model.getData().getAttributes().get(i).setEnabled(true);
                                            model.getData().getAttributes().get(i).setUserData(user);
                                            model.getData().getAttributes().get(i).setText(Utilities.getUserName(user.getFirstName(), user.getLastName()));
                                            model.getData().getAttributes().get(i).setValue(user);
                                        }
                                    } else {
                                        // Other objects are read as one nested attribute, and only
                                        // a plain inner value becomes the text.
                                        UserProfileAttribute attribute = gson.fromJson(element, UserProfileAttribute.class);
                                        JsonElement valueElement = gson.toJsonTree(attribute.getValue());
                                        if (valueElement != null) {
                                            if (valueElement instanceof JsonArray) {

                                            } else if (valueElement instanceof JsonObject) {

                                            } else if (valueElement instanceof JsonNull) {

                                            } else {
                                                model.getData().getAttributes().get(i).setText(valueElement.getAsString());
                                            }
                                        }
                                    }
                                } else {

                                    // Plain values are shown as their string form; attributes
                                    // named firstname, lastname or title, in any case, are also
                                    // copied to the profile's own fields, so "FirstName" with
                                    // value "abc" sets the first name to "abc".
                                    model.getData().getAttributes().get(i).setText(element.getAsString());
                                    if (!TextUtils.isEmpty(model.getData().getAttributes().get(i).getAttributeName())) {
                                        if (model.getData().getAttributes().get(i).getAttributeName().equalsIgnoreCase("firstname")) {
                                            model.getData().setFirstName(model.getData().getAttributes().get(i).getText());
                                        }
                                    }
                                    if (!TextUtils.isEmpty(model.getData().getAttributes().get(i).getAttributeName())) {
                                        if (model.getData().getAttributes().get(i).getAttributeName().equalsIgnoreCase("lastname")) {
                                            model.getData().setLastName(model.getData().getAttributes().get(i).getText());
                                        }
                                    }
                                    if (!TextUtils.isEmpty(model.getData().getAttributes().get(i).getAttributeName())) {
                                        if (model.getData().getAttributes().get(i).getAttributeName().equalsIgnoreCase("title")) {
                                            model.getData().setTitle(model.getData().getAttributes().get(i).getText());
                                        }
                                    }

                                }
                            }
                            // postProcess and setEnabled run for every attribute, including those
                            // with a null value.
                            model.getData().getAttributes().get(i).postProcess();
                            model.getData().getAttributes().get(i).setEnabled(true);
                        }
                    }
                }
            }
            return model;
        }
    }

    /**
     * Follows the same shape handling as processUserData, but errors are ERROR_ALERT with
     * something_went_wrong, null data throws the server's own error message, manager entries keep
     * their raw value and stay as they are enabled, and postProcess is not called.
     */
    public final BaseModel<UserData> processUpdateResponse(BaseModel<UserData> model) throws Exception {
        Gson gson = new GsonBuilder()
                .registerTypeAdapterFactory(new PostProcessingEnabler())
                .create();

        if (model == null) {

            // validate the response body and its content
            throw new ApiException(activity.getResources().getString(R.string.something_went_wrong)
                    , ErrorType.ERROR_ALERT);

        } else {

            // validate the response body and its content
            if (!model.isValid()) {

                throw new ApiException(activity.getResources().getString(R.string.something_went_wrong)
                        , ErrorType.ERROR_ALERT);

            } else {

                if (model.getData() == null) {

                    throw new ApiException(model.getErrorMessage()
                            , ErrorType.ERROR_ALERT);
                } else {
                    if (model.getData().getAttributes() != null && !model.getData().getAttributes().isEmpty()) {
                        for (int i = 0; i < model.getData().getAttributes().size(); i++) {
                            if (model.getData().getAttributes().get(i).getValue() != null) {
                                JsonElement element = gson.toJsonTree(model.getData().getAttributes().get(i).getValue());
                                if (element instanceof JsonArray) {
                                    UserProfileAttribute[] userAttributes;
                                    try {
                                        userAttributes = gson.fromJson(element.getAsJsonArray().toString(), UserProfileAttribute[].class);
                                    } catch (JsonSyntaxException e) {
                                        logError(e);
                                        userAttributes = null;
                                    }
                                    // join the values of all entries into one comma separated text
                                    String joinedText = "";
                                    if (userAttributes != null && userAttributes.length > 0) {
                                        for (UserProfileAttribute userAttribute : userAttributes) {
                                            JsonElement valueElement = gson.toJsonTree(userAttribute.getValue());
                                            if (!(valueElement instanceof JsonArray) && !(valueElement instanceof JsonObject)
                                                    && !(valueElement instanceof JsonNull)) {
                                                if (TextUtils.isEmpty(joinedText)) {
                                                    joinedText = valueElement.getAsString();
                                                } else {
                                                    joinedText = joinedText + "," + valueElement.getAsString();
                                                }
                                            }
                                        }
                                    }
                                    if (!TextUtils.isEmpty(joinedText)) {
                                        model.getData().getAttributes().get(i).setText(joinedText);
                                    }
                                } else if (element instanceof JsonObject) {
                                    if (AppUtils.isManagerRole(model.getData().getAttributes().get(i).getAttributeName())) {
                                        UserData user = gson.fromJson(element, UserData.class);
                                        if (user != null) {
                                            model.getData().getAttributes().get(i).setUserData(user);
                                            model.getData().getAttributes().get(i).setText(Utilities.getUserName(user.getFirstName(), user.getLastName()));
                                        }
                                    } else {
                                        UserProfileAttribute attribute = gson.fromJson(element, UserProfileAttribute.class);
                                        JsonElement valueElement = gson.toJsonTree(attribute.getValue());
                                        if (valueElement != null) {
                                            if (valueElement instanceof JsonArray) {

                                            } else if (valueElement instanceof JsonObject) {

                                            } else if (valueElement instanceof JsonNull) {

                                            } else {
                                                model.getData().getAttributes().get(i).setText(valueElement.getAsString());
                                            }
                                        }
                                    }
                                } else {
                                    model.getData().getAttributes().get(i).setText(element.getAsString());
                                    if (!TextUtils.isEmpty(model.getData().getAttributes().get(i).getAttributeName())) {
                                        if (model.getData().getAttributes().get(i).getAttributeName().equalsIgnoreCase("firstname")) {
                                            model.getData().setFirstName(model.getData().getAttributes().get(i).getText());
                                        }
                                    }
                                    if (!TextUtils.isEmpty(model.getData().getAttributes().get(i).getAttributeName())) {
                                        if (model.getData().getAttributes().get(i).getAttributeName().equalsIgnoreCase("lastname")) {
                                            model.getData().setLastName(model.getData().getAttributes().get(i).getText());
                                        }
                                    }
                                    if (!TextUtils.isEmpty(model.getData().getAttributes().get(i).getAttributeName())) {
                                        if (model.getData().getAttributes().get(i).getAttributeName().equalsIgnoreCase("title")) {
                                            model.getData().setTitle(model.getData().getAttributes().get(i).getText());
                                        }
                                    }

                                }
                            }
                            // Every attribute is enabled, whatever its value.
                            model.getData().getAttributes().get(i).setEnabled(true);
                        }
                    }
                }
            }
            return model;
        }
    }

    /**
     * FETCH ALL COUNTRY CODES
     */
    @SuppressLint("CheckResult")
    public void fetchCountries(String filterValue) {

        // filterValue is passed unchanged; an invalid response or a failure posts an ERROR_VIEW
        // ErrorEvent to toastMessage and emits an empty list, which countryObserver ignores, so
        // countryCodes keeps its last list.
        Observable<BaseModel<List<CountryCode>>> countryListObservable = HubApi.getInstance().fetchCountryCodes(filterValue);

        countryListObservable.doOnSubscribe(UserProfileViewModel.this::onCountriesStart)
                .doFinally(UserProfileViewModel.this::onCountriesEnd)
                .map(UserProfileViewModel.this::extractCountries)
                .onErrorReturn(new Function<Throwable, List<CountryCode>>() {

                    @Override
                    public List<CountryCode> apply(Throwable throwable) throws Exception {
                        ErrorEvent event = new ErrorEvent(throwable, ErrorType.ERROR_VIEW);
                        toastMessage.postValue(event);

                        // return empty countries to load empty view
                        return new ArrayList<>();
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(countryObserver);




    }


    /**
     * FETCH CURRENT USER PROFILE INFORMATION
     */
    public void fetchUserProfile() {

        Observable<BaseModel<UserData>> profileObs = HubApi.getInstance().
                getUserProfile();

        // subscribeOn comes after the start and end hooks, but it still applies to the whole
        // chain, so the request, the hooks and processUserData all run on the io thread; after a
        // failure onErrorResumeNext ends the stream with no item, so profileObserver gets only
        // onComplete.
        profileObs.doOnSubscribe(UserProfileViewModel.this::onProfileStart)
                .doFinally(UserProfileViewModel.this::onProfileEnd)
                .subscribeOn(Schedulers.io())
                .map(UserProfileViewModel.this::processUserData)
                .onErrorResumeNext(new Function<Throwable, ObservableSource<BaseModel<UserData>>>() {

                    @Override
                    public ObservableSource<BaseModel<UserData>> apply(Throwable throwable) throws Exception {
                        ErrorEvent event = new ErrorEvent(throwable, ErrorType.ERROR_VIEW);
                        toastMessage.postValue(event);

                        return Observable.empty();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(profileObserver);
    }

    /**
     * Country and state errors are only logged and post no event for the view.
     */
    private void showCountriesError(Throwable th) {

        logError(th);
    }

    private void showStatesError(Throwable th) {
        logError(th);
    }

}
