/*
 * Loads one page of attendees for a content item and exposes the list, a has-more flag, loading
 * states and error events to the screen. loadAttendees runs the request on the io scheduler.
 * Subscribing posts LOADING and termination posts LOADING_COMPLETED. parseAttendees turns an
 * invalid response into an ApiException, and emitErrorAndEmptyList turns any failure into an
 * ERROR_VIEW event plus an empty list. The observer runs on the main thread and publishes only
 * non-empty lists, so a failed page leaves the last posted list in place. The loading-state and
 * error LiveData come from the base class.
 */
package app.content;

import static app.resources3.StringResources.empty_message;
import static app.resources3.StringResources.title_attendees;
import static app.upload.LoadingState2.LOADING;
import static app.upload.LoadingState2.LOADING_COMPLETED;
import static app.error.ErrorType.ERROR_VIEW;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.cybenex.base.BaseModel;
import com.cybenex.content.new_models.Attendee;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.rxjava3.core.Observer;

import io.reactivex.rxjava3.disposables.Disposable;

import app.interaction2.InteractionDetailsViewModel;

import app.error.ApiException;
import app.error.ErrorEvent;

import app.upload.HubApi;
import app.upload.LoadingState2;

import io.reactivex.rxjava3.schedulers.Schedulers;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

public class AttendeesViewModel extends InteractionDetailsViewModel {

  private MutableLiveData<List<Attendee>> attendees = new MutableLiveData<>();
  /**
   * Only a valid response updates this, so after a failure hasMoreAttendees still reports the
   * previous page's value; it is false before the first load.
   */
  private boolean hasNextPage;

  public AttendeesViewModel(@NonNull Application application) {
    super(application);
  }

  private Observer<List<Attendee>> attendeesObserver = new Observer<List<Attendee>>() {
    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(List<Attendee> attendees) {
      // Skips the empty list that emitErrorAndEmptyList returns, so a failure shows up as the
      // error event rather than as an empty result.
      if (!attendees.isEmpty()) {
        AttendeesViewModel.this.attendees.postValue(attendees);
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

  public MutableLiveData<List<Attendee>> getAttendeesList() {
    return attendees;
  }

  public MutableLiveData<Throwable> getErrorEvents() {
    return toastMessage;
  }

  /**
   * size and pageNumber go straight to the API; the caller decides whether to ask for another page
   * by checking hasMoreAttendees.
   */
  public void loadAttendees(int contentId, int size, int pageNumber) {
    HubApi.getInstance()
        .fetchAttendees(contentId, size,pageNumber)
        .doOnSubscribe(s -> showLoading(s))
        .doFinally(this::hideLoading)

        .map(this::parseAttendees)
        .onErrorReturn(this::emitErrorAndEmptyList)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(attendeesObserver);
  }

  public MutableLiveData<LoadingState2> getLoadingStateData() {
    return surveyLoadingState;
  }
  public boolean hasMoreAttendees() {
    return hasNextPage;
  }

  private void showLoading(Disposable disposable) throws Exception {
    surveyLoadingState.postValue(LOADING);
  }

  private void hideLoading() throws Exception {
    surveyLoadingState.postValue(LOADING_COMPLETED);
  }

  /**
   * Wraps every failure, including the ApiException from parseAttendees, as an ERROR_VIEW event.
   * Because it returns a list, the stream ends normally, so attendeesObserver's onError runs only
   * if this handler itself throws.
   */
  private List<Attendee> emitErrorAndEmptyList(Throwable throwable) throws Exception {
    ErrorEvent errorEvent= new ErrorEvent(throwable,ERROR_VIEW);
    toastMessage.postValue(errorEvent);
    return new ArrayList<>();
  }

  /**
   * An invalid model throws so the failure goes through onErrorReturn; the message fills the
   * empty_message format with the attendees title.
   */
  private List<Attendee> parseAttendees(BaseModel<List<Attendee>> model) throws Exception {
    if (!model.isValid()) {
      String message = getApplication().getResources().getString(empty_message, getApplication().getResources().getString(title_attendees));
      throw new  ApiException(message, ERROR_VIEW);
    } else {
      hasNextPage = model.getPage().hasMore();
      return model.getData();
    }
  }
}
