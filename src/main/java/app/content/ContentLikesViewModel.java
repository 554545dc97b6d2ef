/*
 * Backs a likes screen. It pages through the users who reacted to an item and sends like requests
 * whose results are published as Content or SocialFeedDataModel. The constructor copies content
 * type, milestone type, like permission, liked state, a user and an argument id from the Bundle.
 * These decide which empty-state exception parseLikers throws and which id sendLike and sendUnlike
 * target. Each public load method builds an RxJava chain on the io scheduler that posts LOADING
 * and LOADING_COMPLETED to the shared loading LiveData, turns failures into ErrorEvents on
 * toastMessage, and delivers results to an observer on the main thread.
 */
package app.content;

import static app.resources3.StringResources.anniversary;
import static app.resources3.StringResources.applause;
import static app.resources3.StringResources.be_first_applaud;
import static app.resources3.StringResources.be_first_celebrate;
import static app.resources3.StringResources.be_first_like;
import static app.resources3.StringResources.birthday;
import static app.resources3.StringResources.celebrations;
import static app.resources3.StringResources.empty_message;
import static app.resources3.StringResources.likes;
import static app.upload.LoadingState2.LOADING;
import static app.upload.LoadingState2.LOADING_COMPLETED;
import static app.error.ErrorType.ERROR_ALERT;
import static app.error.ErrorType.ERROR_TOAST;
import static app.error.ErrorType.ERROR_VIEW;

import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.MutableLiveData;

import com.cybenex.base.BaseModel;
import com.cybenex.base.model.UserData;
import com.cybenex.content.new_models.Content;
import com.cybenex.content.new_models.Request.LikeRequest;
import com.cybenex.deeplinking.DeepLinkHandler.MilestoneType;
import com.cybenex.preferences.NewPreferenceHelper;
import com.cybenex.socialfeed.models.socialfeeddetails.SocialFeedDataModel;
import com.cybenex.util.Utilities;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.core.Observer;

import io.reactivex.rxjava3.disposables.Disposable;

import org.json.JSONObject;

import app.interaction2.InteractionDetailsViewModel;

import app.error.EmptyApplaudView;
import app.error.EmptyCelebrateView;
import app.error.EmptyLikeView;
import app.error.ErrorEvent;
import app.error.ServerException;

import app.upload.GsonProvider;
import app.upload.HubApi;
import app.upload.LoadingState2;

import retrofit2.HttpException;

import io.reactivex.rxjava3.schedulers.Schedulers;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

public class ContentLikesViewModel extends InteractionDetailsViewModel {

  private MutableLiveData<List<UserData>> likers = new MutableLiveData<>();
  /**
   * Posted from the page total of each valid likers response, through postValue from the io
   * thread.
   */
  private MutableLiveData<Integer> likeCount = new MutableLiveData<>();
  private MutableLiveData<Content> content = new MutableLiveData<>();
  private MutableLiveData<SocialFeedDataModel> socialFeed = new MutableLiveData<>();
  /**
   * Set from the page info of the last valid likers response; an invalid or failed page leaves it
   * unchanged.
   */
  private boolean hasNextLikes;

  private int contentType;
  private boolean canLike;
  private UserData user;
  /**
   * toggleLike and loadSocialFeed both send the negation of this value, and only setLiked or the
   * Bundle changes it. For example, with liked false every call sends like=true until
   * setLiked(true) is called.
   */
  private boolean liked;
  private int milestoneType;

  public MutableLiveData<SocialFeedDataModel> getSocialFeed() {
    return socialFeed;
  }

  public MutableLiveData<LoadingState2> getLoadingState() {
    return surveyLoadingState;
  }
  public UserData getUser() {
    return user;
  }
  public int getContentType() {
    return contentType;
  }
  private Observer<Content> contentObserver = new Observer<Content>() {
    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(Content content) {
      ContentLikesViewModel.this.content.postValue(content);
    }

    // Left empty. handleContentError returns null, and RxJava delivers that here as a
    // NullPointerException rather than as an item, so after a failed like only the toast event
    // reports it.
    @Override
    public void onError(Throwable e) {
    }

    @Override
    public void onComplete() {
    }
  };

  private Observer<SocialFeedDataModel> socialFeedObserver = new Observer<SocialFeedDataModel>() {
    @Override
    public void onSubscribe(Disposable d) {

    }

    @Override
    public void onNext(SocialFeedDataModel socialFeedDataModel) {
      socialFeed.postValue(socialFeedDataModel);
    }

    @Override
    public void onError(Throwable e) {

    }

    @Override
    public void onComplete() {

    }
  };


  private Observer<List<UserData>> likersObserver = new Observer<List<UserData>>() {
    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(List<UserData> userData) {
      // Empty lists come only from the error handlers, so skipping them keeps the previous likers
      // published while the ErrorEvent is shown.
      if (!userData.isEmpty()) {
        likers.postValue(userData);
      }
    }

    @Override
    public void onError(Throwable e) {
      logError(e);
    }

    @Override
    public void onComplete() {
    }
  };

  public boolean hasMoreLikes() {
    return hasNextLikes;
  }

  /**
   * Without a Bundle every setting keeps its default: content type and milestone type 0, like
   * permission and liked false, user null, argument id 0.
   */
  public ContentLikesViewModel(@NonNull Application application, @Nullable Bundle bundle) {
    super(application);
    if (bundle != null) {
      contentType = bundle.getInt("CONTENT_TYPE");
      milestoneType = bundle.getInt("extra_milestone_type");
      canLike = bundle.getBoolean("extra_can_like");
      liked = bundle.getBoolean("extra_is_liked");
      user = bundle.getParcelable("extra_user");
      argumentId = bundle.getInt("argument_id");
    }
  }

  /**
   * Id of the item being liked; sendLike and sendUnlike pass it to the API together with the
   * request body.
   */
  private int argumentId;

  /**
   * Only page 0 posts LOADING, so later pages load without a loading state, yet every page posts
   * LOADING_COMPLETED when it ends.
   */
  public void loadLikersPage(int objectType, int pageNumber) {
    HubApi.getInstance()
        .fetchUsersLeaderboard(objectType,pageNumber)
        .doOnSubscribe(s -> {
          if (pageNumber == 0) {
            surveyLoadingState.postValue(LOADING);
          }
        })
        .doFinally(this::hideLikersLoading)

        .map(this::parseLikers)
        .onErrorReturn(this::emitLikersError)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(likersObserver);
  }
  /**
   * Same flow as loadLikersPage but against fetchUsersPage with an id and a type; the first-page
   * check is in showLikersLoadingOnFirstPage, and failures go to emitLikersErrorList.
   */
  public void loadLikersByType(int id, int type, int pageNumber) {
    HubApi.getInstance()
        .fetchUsersPage(id,type,pageNumber)
        .doOnSubscribe(s -> showLikersLoadingOnFirstPage(pageNumber, s))
        .doFinally(this::hideLikersLoading)

        .map(this::parseLikers)
        .onErrorReturn(this::emitLikersErrorList)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(likersObserver);
  }
  public MutableLiveData<Content> getContentLiveData() {
    return content;
  }

  public MutableLiveData<Throwable> getErrorEvents() {
    return toastMessage;
  }

  public MutableLiveData<Integer> getLikeCountData() {
    return likeCount;
  }

  public MutableLiveData<List<UserData>> getLikersLiveData() {
    return likers;
  }

  private void showLoading(Disposable disposable) throws Exception {
    surveyLoadingState.postValue(LOADING);
  }

  private void hideLoading() throws Exception {
    surveyLoadingState.postValue(LOADING_COMPLETED);
  }

  /**
   * An invalid response becomes a ServerException carrying the server message with ERROR_ALERT,
   * but handleContentError reposts every failure as an ERROR_TOAST event.
   */
  private Content parseContent(BaseModel<Content> model) throws Exception {
    if (!model.isValid()) {
      throw new ServerException(model.getErrorMessage(),ERROR_ALERT);
    }
    return model.getData();
  }

  private Content handleContentError(Throwable throwable) throws Exception {
    ErrorEvent errorEvent = new ErrorEvent(throwable,ERROR_TOAST);
    toastMessage.postValue(errorEvent);
    return null;
  }

  private void hideLikersLoading() throws Exception {
    surveyLoadingState.postValue(LOADING_COMPLETED);
  }
  private  void showLikersLoadingOnFirstPage(int pageNumber,Disposable disposable) throws Exception{
    if (pageNumber == 0) {
      surveyLoadingState.postValue(LOADING);
    }
  }

   /**
    * On a valid response it records the has-more flag and the total count before returning the
    * data. Otherwise it throws an empty-state exception, which the chain's error handler wraps
    * into an ERROR_VIEW event. The boolean given to each exception is true exactly when a be_first
    * message is used.
    */
   private List<UserData> parseLikers(BaseModel<List<UserData>> model) throws Exception {
     if (model.isValid()) {
       hasNextLikes = model.getPage().hasMore();
       likeCount.postValue(model.getPage().getTotal());
       return model.getData();
     } else {
       // An empty list is reported as an error whose message depends on the kind of content
       if (milestoneType == MilestoneType.Birthday.getValue() || milestoneType == MilestoneType
           .Anniversary.getValue()) {
         // Birthday and anniversary take precedence over content type 7. The be_first message
         // needs like permission and a user whose id differs from NewPreferenceHelper's stored id.
         // For example, milestone Birthday, canLike true, user id 5 and stored id 9 give
         // EmptyCelebrateView(true, ...) with the first name and the lowercased birthday word.
         // With user id 9 it gives the empty celebrations message with false.
         if (canLike && user !=null && user.getUserId() != NewPreferenceHelper.getUserId()) {
           String message;
           if (milestoneType == MilestoneType.Birthday.getValue()) {
             message = getApplication().getResources().getString(be_first_celebrate, Utilities.getUserName(user.getFirstName(), ""), getApplication().getResources()
                 .getString(birthday).toLowerCase());
           } else {
             message = getApplication().getResources().getString(be_first_celebrate, Utilities.getUserName(user.getFirstName(), ""), getApplication().getResources()
                 .getString(anniversary).toLowerCase());
           }
           throw new EmptyCelebrateView(true, message, ERROR_VIEW);
         } else {
           String message = getApplication().getResources().getString(empty_message, getApplication().getResources().getString(celebrations).toLowerCase());
           throw new EmptyCelebrateView(false, message, ERROR_VIEW);
         }
       } else if (contentType == 7) {
         // Content type 7 uses the applause wording; every other type falls through to the likes
         // wording below.
         if (canLike) {
           String message = getApplication().getResources().getString(be_first_applaud);
           throw new EmptyApplaudView(true, message, ERROR_VIEW);
         } else {
           String message = getApplication().getResources().getString(empty_message, getApplication().getResources().getString(applause).toLowerCase());
           throw new EmptyApplaudView(false, message, ERROR_VIEW);
         }
       } else {
         if (canLike) {
           String message = getApplication().getResources().getString(be_first_like);
           throw new EmptyLikeView(true, message, ERROR_VIEW);
         } else {
           String message = getApplication().getResources().getString(empty_message, getApplication().getResources().getString(likes).toLowerCase());
           throw new EmptyLikeView(false, message, ERROR_VIEW);
         }
       }
     }
  }

  /**
   * A 409 for a birthday or anniversary is replaced by a ServerException carrying the empty
   * celebrations message. Any other failure, including the empty-state exceptions from
   * parseLikers, is wrapped unchanged. Every path posts an ERROR_VIEW event and returns an empty
   * list, which likersObserver ignores.
   */
  private List<UserData> emitLikersError(Throwable throwable) throws Exception {
    ErrorEvent errorEvent;
    if (throwable instanceof HttpException) {
      int statusCode = ((HttpException)throwable).code();
      if (statusCode ==409 && (milestoneType == MilestoneType.Birthday.getValue() || milestoneType == MilestoneType.Anniversary.getValue())) {
        String message = getApplication().getResources().getString(empty_message, getApplication().getResources().getString(celebrations).toLowerCase());
        ServerException ex = new ServerException(message,  ERROR_VIEW);
        errorEvent = new ErrorEvent(ex,ERROR_VIEW);
      } else {
        errorEvent = new ErrorEvent(throwable,ERROR_VIEW);
      }
    } else {
      errorEvent = new ErrorEvent(throwable,ERROR_VIEW);
    }
    toastMessage.postValue(errorEvent);
    return new ArrayList<>();
  }

  /**
   * Same handling as emitLikersError; used by loadLikersByType.
   */
  private List<UserData> emitLikersErrorList(Throwable throwable) throws Exception {
    ErrorEvent errorEvent;
    if (throwable instanceof HttpException) {
      int statusCode = ((HttpException)throwable).code();
      if (statusCode ==409 && (milestoneType == MilestoneType.Birthday.getValue() || milestoneType == MilestoneType.Anniversary.getValue())) {
        String message = getApplication().getResources().getString(empty_message, getApplication().getResources().getString(celebrations).toLowerCase());
        ServerException ex = new ServerException(message,  ERROR_VIEW);
        errorEvent = new ErrorEvent(ex,ERROR_VIEW);
      } else {
        errorEvent = new ErrorEvent(throwable,ERROR_VIEW);
      }
    } else {
      errorEvent = new ErrorEvent(throwable,ERROR_VIEW);
    }
    toastMessage.postValue(errorEvent);
    return new ArrayList<>();
  }

  /**
   * Posts the request for argumentId and yields the Content response that toggleLike parses.
   */
  private ObservableSource<BaseModel<Content>> sendLike(LikeRequest request)  throws Exception {
    return HubApi.getInstance()
        .postLike(argumentId,request);
  }

  /**
   * Posts the request for argumentId through likeFeedItem and yields the feed response that
   * loadSocialFeed parses.
   */
  private ObservableSource<BaseModel<SocialFeedDataModel>> sendUnlike(LikeRequest request)  throws Exception {
    return HubApi.getInstance()
        .likeFeedItem(argumentId,request);
  }

  private void showUnlikeLoading(Disposable disposable) throws Exception {
    surveyLoadingState.postValue(LOADING);
  }

  private void hideUnlikeLoading() throws Exception {
    surveyLoadingState.postValue(LOADING_COMPLETED);
  }

  private SocialFeedDataModel parseSocialFeed(BaseModel<SocialFeedDataModel> model) throws Exception {
    if (!model.isValid()) {
      throw new ServerException(model.getErrorMessage(),ERROR_ALERT);
    }
    return model.getData();
  }

  /**
   * Returns null, which RxJava reports to socialFeedObserver as an error; its onError does
   * nothing, so the toast event is the only sign of failure.
   */
  private SocialFeedDataModel handleUnlikeError(Throwable throwable) throws Exception {
    ErrorEvent errorEvent = new ErrorEvent(throwable,ERROR_TOAST);
    toastMessage.postValue(errorEvent);
    return null;
  }


  /**
   * Sends the negated liked state through sendUnlike; for example, with liked true the body is
   * like=false. The parsed result is posted to socialFeed, and liked is not changed here.
   */
  public void loadSocialFeed() {
    Observable.fromCallable(buildLikeRequest(!liked))
        .flatMap(request -> sendUnlike(request))
        .doOnSubscribe(s -> showUnlikeLoading(s))
        .doFinally(this::hideUnlikeLoading)

        .map(this::parseSocialFeed)
        .onErrorReturn(this::handleUnlikeError)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(socialFeedObserver);
  }

  public void setLiked(boolean b) {
    this.liked = b;
  }

  /**
   * Same request body as loadSocialFeed, but sent through sendLike, with the parsed Content posted
   * to the LiveData from getContentLiveData.
   */
  public void toggleLike() {
    Observable.fromCallable(buildLikeRequest(!liked))
        .flatMap(request -> sendLike(request))
        .doOnSubscribe(s -> showLoading(s))
        .doFinally(this::hideLoading)

        .map(this::parseContent)
        .onErrorReturn(this::handleContentError)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(contentObserver);

  }

  // The request body is built lazily when the stream is subscribed
  private Callable<LikeRequest> buildLikeRequest(boolean isLiked) {
    // A new JSONObject is made for each call, so each request starts empty; isLiked is fixed when
    // toggleLike or loadSocialFeed runs, not when the callable executes.
    JSONObject jsonObject = new JSONObject();
    return () -> sendLikeRequest(jsonObject, isLiked);
  }

  private static LikeRequest sendLikeRequest(JSONObject jsonObject, boolean isLiked)
      throws Exception {
    // Gson fills LikeRequest from the single like field in the JSON text; any exception thrown
    // here becomes a stream error that the chain's onErrorReturn handler receives.
    jsonObject.put("like", isLiked);
    return GsonProvider.getGson().fromJson(jsonObject.toString(), LikeRequest.class);
  }
}
