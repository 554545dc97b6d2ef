/*
 * Loads a user profile and flags a user through HubApi with RxJava, and publishes the results as
 * LiveData. fetchProfile runs the request on the io scheduler and passes the response through
 * processUserProfile, which checks it and turns each attribute's JSON value into display text.
 * Failures become errors posted to errorAlert or viewErrors, and profileObserver sets profileData
 * on the main thread. submitFlag builds a FlagRequest, calls flagUser and unwraps the data, and
 * userObserver sends it to userLiveData or sends the error to alertErrors. Both flows report
 * progress through the shared loadingStatus.
 */
package app.viewmodel2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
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
import com.cybenex.base.HENetworkApp;
import com.cybenex.base.model.PositionedErrorModel;
import com.cybenex.base.model.UserData;
import com.cybenex.content.new_models.Request.FlagRequest;
import com.cybenex.network.processapi.PostProcessingEnabler;
import com.cybenex.preferences.NewPreferenceHelper;
import com.cybenex.users.newmodels.UserProfileAttribute;
import com.cybenex.util.Utilities;

import app.interaction2.InteractionDetailsViewModel;
import app.resources3.HubUtils;
import app.resources3.StringResources;
import app.upload.GsonProvider;
import app.upload.HubApi;
import app.upload.LoadingState2;

import io.reactivex.rxjava3.schedulers.Schedulers;

import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.Callable;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.core.Observer;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import io.reactivex.rxjava3.disposables.Disposable;

import org.json.JSONObject;

import io.reactivex.rxjava3.functions.Function;

import app.error.ApiException;
import app.error.ErrorEvent;
import app.error.ErrorType;
import app.error.ServerException;

/**
 * The lint warning is suppressed for the whole class; formatLocalizedDate's input parser uses the
 * default locale.
 */
@SuppressLint("SimpleDateFormat")

public class ProfileViewModel extends InteractionDetailsViewModel {

    /**
     * Created in the constructor and set only by profileObserver, on the main thread, when a load
     * returns data.
     */
    public MutableLiveData<UserData> profileData;
    /**
     * Null until initialize() runs. While it is null, fetchProfile reports errors through
     * viewErrors instead.
     */
    public MutableLiveData<PositionedErrorModel> errorAlert;
    public MutableLiveData<UserData> userLiveData = new MutableLiveData<>();
    public MutableLiveData<Throwable> viewErrors = new MutableLiveData<>();
    public MutableLiveData<Throwable> alertErrors = new MutableLiveData<>();
    /**
     * Shared by fetchProfile and submitFlag, so overlapping calls interleave their LOADING and
     * LOADING_COMPLETED values.
     */
    public MutableLiveData<LoadingState2> loadingStatus = new MutableLiveData<>();
    /**
     * Set to true when a profile load fails and back to false when a later load returns data.
     */
    public boolean errorShown = false;
    /**
     * Used for the error strings built in processUserProfile.
     */
    public Activity activity;
    public Application application;

    public ProfileViewModel(@NonNull Application application, Activity activity) {
        super(application);
        this.application = application;
        this.activity = activity;
        profileData = new MutableLiveData<>();
    }

    /**
     * Static so submitFlag's flatMap can call it with a request built on the io thread.
     */
    public static ObservableSource<BaseModel<UserData>> fetchProfileFlag(int interactionId, FlagRequest request) throws Exception {
        return HubApi.getInstance().flagUser(interactionId, request);
    }

    /**
     * Runs inside fetchProfile's map on the io thread. A null response, an invalid one and one
     * without data each throw an ApiException of type ERROR_VIEW with the same message, which ends
     * up in the onErrorReturn handler. Otherwise the attributes are changed in place and the same
     * response object is returned.
     */
    private BaseModel<UserData> processUserProfile(BaseModel<UserData> response) throws Exception {
        BaseModel<UserData> profileResponse;
        profileResponse = response;
        // PostProcessingEnabler is registered so objects that Gson builds here get the adapter's
        // post-processing.
        Gson gson = new GsonBuilder().registerTypeAdapterFactory(new PostProcessingEnabler()).create();
        if (profileResponse == null) {
            throw new ApiException(activity.getResources().getString(StringResources.empty_message, activity.getResources().getString(StringResources.data)), ErrorType.ERROR_VIEW);
        } else if (!profileResponse.isValid()) {
            throw new ApiException(activity.getResources().getString(StringResources.empty_message, activity.getResources().getString(StringResources.data)), ErrorType.ERROR_VIEW);
        } else if (profileResponse.getData() == null) {
            throw new ApiException(activity.getResources().getString(StringResources.empty_message, activity.getResources().getString(StringResources.data)), ErrorType.ERROR_VIEW);
        } else {
            // A null or empty attribute list skips the loop, and the response is returned
            // unchanged.
            if (profileResponse.getData().getAttributes() != null && !profileResponse.getData().getAttributes().isEmpty()) {
                for (int i = 0; i < profileResponse.getData().getAttributes().size(); i++) {
                    if (profileResponse.getData().getAttributes().get(i).getValue() != null) {
                        JsonElement jsonElement = gson.toJsonTree(profileResponse.getData().getAttributes().get(i).getValue());
                        // JSON objects and arrays are handled in this branch; primitive values go
                        // to the else branch further down.
                        if ((jsonElement instanceof JsonArray) || (jsonElement instanceof JsonObject)) {
                            if (!(jsonElement instanceof JsonArray)) {
                                // For a manager-role attribute the object is read as a whole
                                // UserData, and the text becomes that user's name.
                                if (HubUtils.isManagerRole(profileResponse.getData().getAttributes().get(i).getAttributeName())) {
                                    UserData userData = gson.fromJson(jsonElement, UserData.class);
                                    if (userData != null) {
                                        profileResponse.getData().getAttributes().get(i).setUserData(userData);
                                        profileResponse.getData().getAttributes().get(i).setText(Utilities.getUserName(userData.getFirstName(), userData.getLastName()));
                                    }
                                } else {
                                    // Any other object is read as a nested UserProfileAttribute.
                                    // Its own value becomes the text only when that value is a
                                    // primitive, so nested objects, arrays and nulls leave the
                                    // text unchanged.
                                    UserProfileAttribute attribute = gson.fromJson(jsonElement, UserProfileAttribute.class);
                                    JsonElement jsonObject = gson.toJsonTree(attribute.getValue());
                                    if (jsonObject != null && !(jsonObject instanceof JsonArray) && !(jsonObject instanceof JsonObject) && !(jsonObject instanceof JsonNull)) {
                                        profileResponse.getData().getAttributes().get(i).setText(jsonObject.getAsString());
                                    }
                                }
                            } else {
                                UserProfileAttribute[] profileAttributes = null;
                                try {
                                    // A malformed array is logged and leaves profileAttributes
                                    // null, so no text is set for this attribute.
                                    profileAttributes = gson.fromJson(jsonElement.getAsJsonArray().toString(), UserProfileAttribute[].class);
                                } catch (JsonSyntaxException e) {
                                    logError(e);
                                }
                                // Primitive values are joined with a comma and no space, and other
                                // elements are skipped: values "A", an object and "B" give "A,B".
                                String value = "";
                                if (profileAttributes != null && profileAttributes.length > 0) {
                                    int peopleCount = profileAttributes.length;
                                    for (int j = 0; j < peopleCount; j++) {
                                        JsonElement jsonObject = gson.toJsonTree(profileAttributes[j].getValue());
                                        if (!(jsonObject instanceof JsonArray) && !(jsonObject instanceof JsonObject) && !(jsonObject instanceof JsonNull)) {
                                            if (TextUtils.isEmpty(value)) {
                                                value = jsonObject.getAsString();
                                            } else {
                                                value = value + "," + jsonObject.getAsString();
                                            }
                                        }
                                    }
                                }
                                // If nothing was joined, the attribute keeps its earlier text.
                                if (!TextUtils.isEmpty(value)) {
                                    profileResponse.getData().getAttributes().get(i).setText(value);
                                }
                            }
                        } else {
                            // The primitive becomes the text, and attributes named firstname,
                            // lastname, preferredname or title (in any case) also copy it into the
                            // matching UserData field.
                            profileResponse.getData().getAttributes().get(i).setText(jsonElement.getAsString());
                            if (!TextUtils.isEmpty(profileResponse.getData().getAttributes().get(i).getAttributeName()) && profileResponse.getData().getAttributes().get(i).getAttributeName().equalsIgnoreCase("firstname")) {
                                profileResponse.getData().setFirstName(profileResponse.getData().getAttributes().get(i).getText());
                            }
                            if (!TextUtils.isEmpty(profileResponse.getData().getAttributes().get(i).getAttributeName()) && profileResponse.getData().getAttributes().get(i).getAttributeName().equalsIgnoreCase("lastname")) {
                                profileResponse.getData().setLastName(profileResponse.getData().getAttributes().get(i).getText());
                            }
                            if (!TextUtils.isEmpty(profileResponse.getData().getAttributes().get(i).getAttributeName()) && profileResponse.getData().getAttributes().get(i).getAttributeName().equalsIgnoreCase("preferredname")) {
                                profileResponse.getData().setPreferredName(profileResponse.getData().getAttributes().get(i).getText());
                            }
                            if (!TextUtils.isEmpty(profileResponse.getData().getAttributes().get(i).getAttributeName()) && profileResponse.getData().getAttributes().get(i).getAttributeName().equalsIgnoreCase("title")) {
                                profileResponse.getData().setTitle(profileResponse.getData().getAttributes().get(i).getText());
                            }
                            // For DATE attributes, birthdate is reformatted to "MMMM dd" and
                            // hiredate to "MMMM dd, yyyy" (in English, "1990-03-05" becomes "March
                            // 05" or "March 05, 1990"); any other name gets the short localized
                            // form.
                            if (!TextUtils.isEmpty(profileResponse.getData().getAttributes().get(i).getAttributeType()) && profileResponse.getData().getAttributes().get(i).getAttributeType().equalsIgnoreCase("DATE")
                                    && !TextUtils.isEmpty(profileResponse.getData().getAttributes().get(i).getAttributeName())) {
                                if (profileResponse.getData().getAttributes().get(i).getAttributeName().equalsIgnoreCase("birthdate")) {
                                    formatDateAttribute(profileResponse.getData().getAttributes().get(i), "MMMM dd");
                                } else if (profileResponse.getData().getAttributes().get(i).getAttributeName().equalsIgnoreCase("hiredate")) {
                                    formatDateAttribute(profileResponse.getData().getAttributes().get(i), "MMMM dd, yyyy");
                                } else {
                                    formatLocalizedDate(profileResponse.getData().getAttributes().get(i));
                                }
                            }
                            // An attribute whose type is "birthdate" gets the same formatting by
                            // name as the DATE case above.
                            if (!TextUtils.isEmpty(profileResponse.getData().getAttributes().get(i).getAttributeType()) && profileResponse.getData().getAttributes().get(i).getAttributeType().equalsIgnoreCase("birthdate")
                                    && !TextUtils.isEmpty(profileResponse.getData().getAttributes().get(i).getAttributeName())) {
                                if (profileResponse.getData().getAttributes().get(i).getAttributeName().equalsIgnoreCase("birthdate")) {
                                    formatDateAttribute(profileResponse.getData().getAttributes().get(i), "MMMM dd");
                                } else if (profileResponse.getData().getAttributes().get(i).getAttributeName().equalsIgnoreCase("hiredate")) {
                                    formatDateAttribute(profileResponse.getData().getAttributes().get(i), "MMMM dd, yyyy");
                                } else {
                                    formatLocalizedDate(profileResponse.getData().getAttributes().get(i));
                                }
                            }
                            if (!TextUtils.isEmpty(profileResponse.getData().getAttributes().get(i).getAttributeType()) && profileResponse.getData().getAttributes().get(i).getAttributeType().equalsIgnoreCase("birthdate")
                                    && !TextUtils.isEmpty(profileResponse.getData().getAttributes().get(i).getAttributeName())) {
                                // normalizeDate parses the text as yyyy-MM-dd; text no longer in
                                // that shape is logged and left unchanged.
                                normalizeDate(profileResponse.getData().getAttributes().get(i));
                            }
                        }
                    }
                    // Runs for every attribute, including those with a null value that skipped all
                    // the conversions above.
                    profileResponse.getData().getAttributes().get(i).postProcess();
                }
            }
            return profileResponse;
        }
    }

    /**
     * The static accessors return raw MutableLiveData, so callers can post values directly.
     */
    public static MutableLiveData profileLiveDataOf(ProfileViewModel viewModel) {
        return viewModel.profileData;
    }

    public static MutableLiveData positionedErrorsOf(ProfileViewModel viewModel) {
        return viewModel.errorAlert;
    }

    public static MutableLiveData userLiveDataOf(ProfileViewModel viewModel) {
        return viewModel.userLiveData;
    }

    public static void setErrorShown(ProfileViewModel viewModel, boolean errorShown) {
        viewModel.errorShown = errorShown;
    }

    /**
     * Returns alertErrors, the submitFlag failures, not the errorAlert field; positionedErrorsOf
     * returns that one.
     */
    public static MutableLiveData errorAlertOf(ProfileViewModel viewModel) {
        return viewModel.alertErrors;
    }

    public static MutableLiveData errorViewOf(ProfileViewModel viewModel) {
        return viewModel.viewErrors;
    }

    /**
     * Defers building the request until Observable.fromCallable is subscribed, which happens on
     * the io scheduler. The JSONObject is created once per Callable.
     */
    private Callable<FlagRequest> buildFlagCallable(String comment, int commentId) {
        return new Callable<FlagRequest>() {
            JSONObject param = new JSONObject();
            @Override
            public FlagRequest call() throws Exception {
                return buildFlagRequest(comment, param, commentId);
            }
        };
    }

    /**
     * The comment key is added only when the comment is non-empty. For comment "spam" and id 3 the
     * JSON is {"comment":"spam","flagged":true,"type":3}, which Gson then maps onto FlagRequest.
     */
    public static FlagRequest buildFlagRequest(String comment, JSONObject jsonObject, int answerId) throws Exception {
        if (!TextUtils.isEmpty(comment))
            jsonObject.put("comment", comment);
        jsonObject.put("flagged", true);
        jsonObject.put("type", answerId);
        return GsonProvider.getGson().fromJson(jsonObject.toString(), FlagRequest.class);
    }

    /**
     * userId is not sent to the server; it only becomes the position of a posted error. doFinally
     * sets LOADING_COMPLETED whether the stream ends or is disposed.
     */
    public void fetchProfile(int userId, String url, Map<String, String> queryMap) {
        HubApi.getInstance().fetchUserByKey(url, queryMap)
                .doOnSubscribe(this::showFlagLoading)
                .doFinally(this::hideFlagLoading)
                .subscribeOn(Schedulers.io())
                .map(this::processUserProfile).onErrorReturn(new Function<Throwable, BaseModel<UserData>>() {
                    @Override
                    public BaseModel<UserData> apply(Throwable t) throws Exception {
                        // Marks the failure so shouldReload reports true until a later load
                        // succeeds.
                        errorShown = true;
                        ErrorEvent event = new ErrorEvent(t, ErrorType.ERROR_VIEW);
                        if(errorAlert != null){
                            PositionedErrorModel positionedErrorModel = new PositionedErrorModel();
                            // The position lets a screen tell which user's load failed when
                            // several share this view model.
                            positionedErrorModel.setPosition(userId);
                            positionedErrorModel.setThrowable(event);
                            errorAlert.postValue(positionedErrorModel);
                        } else {
                            // These calls run on the io scheduler because they come before
                            // observeOn, so they use postValue.
                            viewErrors.postValue(event);
                        }
                        return null;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(profileObserver);
    }

    /**
     * reason is sent as the request's type field. An invalid response becomes a ServerException of
     * type ERROR_ALERT, which reaches userObserver.onError and then alertErrors. subscribeOn also
     * moves the Callable and the request onto the io scheduler, even though it comes after map in
     * the chain.
     */
    public void submitFlag(int interactionId, String comment, int reason) {
        Observable.fromCallable(buildFlagCallable(comment, reason))
                .flatMap(r -> fetchProfileFlag(interactionId, r))
                .doOnSubscribe(this::showProfileLoading)
                .doOnComplete(this::hideProfileLoading)
                .map(this::extractUserData)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(userObserver);
    }

    /**
     * The ServerException carries the server's own error message, so alerts show that text.
     */
    public final UserData extractUserData(BaseModel<UserData> response) throws Exception {
        if (!response.isValid())
            throw new ServerException(response.getErrorMessage(), ErrorType.ERROR_ALERT);
        else return response.getData();
    }

    /**
     * Used by fetchProfile despite its name. It uses postValue because it runs on the io thread.
     */
    public final void showFlagLoading(Disposable disposable) throws Exception {
        loadingStatus.postValue(LoadingState2.LOADING);
    }

    public final void hideFlagLoading() throws Exception {
        loadingStatus.postValue(LoadingState2.LOADING_COMPLETED);
    }

    /**
     * Used by submitFlag despite its name. Its partner hideProfileLoading runs only through
     * doOnComplete.
     */
    public final void showProfileLoading(Disposable disposable) throws Exception {
        loadingStatus.postValue(LoadingState2.LOADING);
    }

    public final void hideProfileLoading() throws Exception {
        loadingStatus.postValue(LoadingState2.LOADING_COMPLETED);
    }

    /**
     * Parsing and formatting both use UTC, so the calendar day does not shift with the device
     * zone: "1990-03-05" with "MMMM dd" gives "March 05" in English. On a parse failure
     * "DateFormat" and the error are logged, and the text is left unchanged.
     */
    public final void formatDateAttribute(UserProfileAttribute attribute, String format) {
        Date date;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", NewPreferenceHelper.currentLocale);
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            date = simpleDateFormat.parse(attribute.getText());
            simpleDateFormat = new SimpleDateFormat(format, NewPreferenceHelper.currentLocale);
            simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            attribute.setText(simpleDateFormat.format(date));
        } catch (ParseException e) {
            logException("DateFormat");
            logError(e);
        }
    }

    public final void formatLocalizedDate(UserProfileAttribute attribute) {
        // Parses in the default locale and time zone. The output formatter below also uses the
        // default zone, so the day stays the same.
        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date parsedDate = null;
        try {
            parsedDate = inputFormat.parse(attribute.getText());

            DateFormatSymbols dfs = DateFormatSymbols.getInstance(new Locale(NewPreferenceHelper.userLocale, HENetworkApp.getContext().getResources().getConfiguration().locale.getCountry()));
            dfs.setAmPmStrings(new String[]{"AM", "PM"});
            // Produces the SHORT date style for the user's language combined with the device's
            // country, so the order of day, month and year follows that pair. A parse failure only
            // prints the stack trace, and the text is left unchanged.
            SimpleDateFormat dateformat = (SimpleDateFormat) DateFormat.getDateInstance(DateFormat.SHORT, new Locale(NewPreferenceHelper.userLocale, HENetworkApp.getContext().getResources().getConfiguration().locale.getCountry()));
            dateformat.setTimeZone(TimeZone.getDefault());
            attribute.setText(dateformat.format(parsedDate));
        } catch (ParseException e) {
            e.printStackTrace();
        }

    }

    /**
     * Parses and writes back with the same yyyy-MM-dd pattern in UTC. The default lenient parser
     * accepts "1990-3-5" and rolls "1990-02-30" over, giving "1990-03-05" and "1990-03-02".
     */
    public void normalizeDate(UserProfileAttribute attribute) {
        Date date;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", NewPreferenceHelper.currentLocale);
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            date = simpleDateFormat.parse(attribute.getText());
            simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", NewPreferenceHelper.currentLocale);
            simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            attribute.setText(simpleDateFormat.format(date));
        } catch (ParseException e) {
            logError(e);
        }
    }

    /**
     * Receives fetchProfile results on the main thread, so setValue is used. A response without
     * data leaves profileData and errorShown unchanged.
     */
    public Observer<BaseModel<UserData>> profileObserver = new Observer<BaseModel<UserData>>() {
        @Override
        public void onSubscribe(Disposable d) {

        }

        @Override
        public void onNext(BaseModel<UserData> userData) {
            if (userData != null && userData.getData() != null) {
                errorShown = false;
                profileData.setValue(userData.getData());
            }
        }

        @Override
        public void onError(Throwable e) {

        }

        @Override
        public void onComplete() {

        }
    };


    public LiveData<Throwable> getErrorView() {
        return viewErrors;
    }

    public LiveData<Throwable> getErrorAlert() {
        return alertErrors;
    }

    public LiveData<UserData> getUserLiveData() {
        return userLiveData;
    }

    public LiveData<UserData> getProfileLiveData() {
        return profileData;
    }

    /**
     * Returns the mutable object, which is null until initialize() runs.
     */
    public MutableLiveData<PositionedErrorModel> getPositionedErrors() {
        return errorAlert;
    }

    public LiveData<LoadingState2> getLoadingStatus() {
        return loadingStatus;
    }

    /**
     * Creates the positioned-error LiveData, so profile load errors are tagged with their position
     * (the screens call this before observing getPositionedErrors()). Replaces any earlier object,
     * so observers of the old instance stop getting positioned errors.
     */
    public void initialize() {
        errorAlert = new MutableLiveData<PositionedErrorModel>();
    }

    /**
     * True while the last profile load failed (errorShown), so the screen loads it again.
     */
    public boolean shouldReload() {
        return errorShown;
    }

    /**
     * Receives submitFlag results on the main thread. Data goes to userLiveData, and any error is
     * wrapped as ERROR_ALERT for alertErrors.
     */
    public Observer<UserData> userObserver = new Observer<UserData>() {
        @Override
        public void onSubscribe(Disposable d) {

        }

        @Override
        public void onNext(UserData userData) {
            userLiveData.setValue(userData);
        }

        @Override
        public void onError(Throwable e) {
            ErrorEvent event = new ErrorEvent(e, ErrorType.ERROR_ALERT);
            alertErrors.setValue(event);
        }

        @Override
        public void onComplete() {

        }
    };
}
