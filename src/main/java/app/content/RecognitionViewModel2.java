/*
 * Loads recognition templates and template content lists and exposes each as LiveData with paging
 * flags, a shared loading state and two error channels. Each load method runs a request on the io
 * scheduler, posts loading or shimmer states around it, and parses the BaseModel. It then hands
 * the result to one of three observers on the main thread. List loads turn failures into
 * ERROR_VIEW events on toastMessage plus an empty list that the observers skip. The
 * single-template load reports parse failures as ERROR_ALERT events on exceptionLiveData. Every
 * observer adds its subscription to requestDisposables so that onCleared can dispose requests
 * still running.
 */
package app.content;

import static app.resources3.StringResources.content_list_empty_message;
import static app.resources3.StringResources.empty_data;
import static app.resources3.StringResources.empty_message_recognition_type;
import static app.upload.LoadingState2.LOADING;
import static app.upload.LoadingState2.LOADING_COMPLETED;
import static app.error.ErrorType.ERROR_ALERT;
import static app.error.ErrorType.ERROR_VIEW;

import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.MutableLiveData;

import com.cybenex.base.BaseModel;
import com.cybenex.content.new_models.RecognitionTemplate;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.rxjava3.core.Observer;

import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;

import app.interaction2.InteractionDetailsViewModel;

import app.error.ApiException;
import app.error.ErrorEvent;

import app.upload.HubApi;
import app.upload.LoadingState2;

import io.reactivex.rxjava3.schedulers.Schedulers;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

public class RecognitionViewModel2 extends InteractionDetailsViewModel {


  private MutableLiveData<List<RecognitionTemplate>> templateList = new MutableLiveData();
  private MutableLiveData<List<RecognitionTemplate>> contentList = new MutableLiveData();
  private MutableLiveData<RecognitionTemplate> selectedTemplate = new MutableLiveData();

  /**
   * Set from the Bundle's extra_recognition_type entry; stays null when the Bundle is null or the
   * one-argument constructor is used.
   */
  public RecognitionTemplate recognitionTemplate;

  /**
   * Set by parseTemplateList, so both loadTemplateList and loadContentList update it; a response
   * without page info leaves it unchanged.
   */
  private boolean hasNextTemplates;
  /**
   * Set only by parseContentList, which only loadTemplates uses.
   */
  private boolean hasNextContents;

  /**
   * Filled by the three observers' onSubscribe and emptied in onCleared.
   */
  private final CompositeDisposable requestDisposables = new CompositeDisposable();

   public RecognitionViewModel2(@NonNull Application application, @Nullable Bundle bundle) {
    super(application);
    if (bundle != null) {
      recognitionTemplate = bundle.getParcelable("extra_recognition_type");
    }
  }
  public RecognitionViewModel2(@NonNull Application application) {
    super(application);
  }

  @Override
  protected void onCleared() {
    // Disposing before super.onCleared stops requests still in flight, so their observers receive
    // no results after the ViewModel is cleared.
    requestDisposables.clear();
    super.onCleared();
  }
  public MutableLiveData<List<RecognitionTemplate>> getContentList() {
    return contentList;
  }
  public MutableLiveData<LoadingState2> getLoadingState() {
    return surveyLoadingState;
  }

  public boolean hasMoreTemplates() {
    return hasNextTemplates;
  }

  public boolean hasMoreContents() {
    return hasNextContents;
  }

  private Observer<RecognitionTemplate> templateObserver = new Observer<RecognitionTemplate>() {
    @Override
    public void onSubscribe(Disposable d) {
      requestDisposables.add(d);
    }

    @Override
    public void onNext(RecognitionTemplate template) {
      // A failed load completes without an item, so only a loaded template reaches this point.
      selectedTemplate.postValue(template);
    }

    @Override
    public void onError(Throwable e) {
      // Reached when parseRecognitionTemplate throws for an invalid model, since onErrorComplete
      // has already absorbed request errors; posted as an alert event on exceptionLiveData rather
      // than on toastMessage.
      ErrorEvent errorEvent= new ErrorEvent(e,ERROR_ALERT);
      exceptionLiveData.postValue(errorEvent);
    }

    @Override
    public void onComplete() {
    }
  };

  /**
   * Shared by loadTemplateList and loadContentList, so both publish to templateList.
   */
  private Observer<List<RecognitionTemplate>> templateListObserver = new Observer<List<RecognitionTemplate>>() {
    @Override
    public void onSubscribe(Disposable d) {
      requestDisposables.add(d);
    }

    @Override
    public void onNext(List<RecognitionTemplate> templates) {
      if (!templates.isEmpty()) {
        templateList.postValue(templates);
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

  private Observer<List<RecognitionTemplate>> contentListObserver = new Observer<List<RecognitionTemplate>>() {
    @Override
    public void onSubscribe(Disposable d) {
      requestDisposables.add(d);
    }

    @Override
    public void onNext(List<RecognitionTemplate> templates) {
      if (!templates.isEmpty()) {
        contentList.postValue(templates);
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

  /**
   * Posts LOADING only when templateId is 0 but always posts LOADING_COMPLETED; results go to
   * contentList through contentListObserver, and hasNextContents is updated.
   */
  public void loadTemplates(int templateId,String tags) {
    HubApi.getInstance()
        .fetchRecognitionTemplateList(templateId,tags)
        .doOnSubscribe(s -> showContentLoading(templateId,s))
        .doFinally(this::hideContentLoading)

        .map(this::parseContentList)
        .onErrorReturn(this::emitContentErrorAndEmpty)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(contentListObserver);
  }

  public MutableLiveData<Throwable> getErrorEvents() {
    return toastMessage;
  }
  public MutableLiveData<Throwable> getAlertEvents() {
    return exceptionLiveData;
  }
  /**
   * On a failed request both doFinally and hideTemplateLoadingOnError post LOADING_COMPLETED.
   */
  public void loadTemplate(int templateId) {
    // Request errors complete the stream before mapping, so they never reach the observer's onError
    HubApi.getInstance()
        .fetchRecognitionTemplate(templateId)
        .doOnSubscribe(s -> showTemplateLoading(s))
        .doFinally(this::hideTemplateLoading)
        .doOnError(this::hideTemplateLoadingOnError)
        .onErrorComplete()
        .map(this::parseRecognitionTemplate)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(templateObserver);
  }
  public MutableLiveData<RecognitionTemplate> getSelectedTemplate() {
    return selectedTemplate;
  }
  public MutableLiveData<List<RecognitionTemplate>> getTemplateList() {
    return templateList;
  }

  /**
   * Uses the shimmer states, shown only when templateId is 0, while the completion state is posted
   * for every id. For example, templateId 3 posts SHIMMER_LOADING_COMPLETED with no
   * SHIMMER_LOADING before it.
   */
  public void loadTemplateList(int templateId) {
    HubApi.getInstance()
        .fetchRecognitionTemplates(templateId)
        .doOnSubscribe(s -> showContentShimmer(templateId,s))
        .doFinally(this::hideContentShimmer)

        .map(this::parseTemplateList)
        .onErrorReturn(this::emitTemplateErrorAndEmpty)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(templateListObserver);
  }
  /**
   * page goes to the API unchanged. Because this chain reuses parseTemplateList and
   * templateListObserver, results go to templateList and paging to hasNextTemplates.
   */
  public void loadContentList(int templateId, Integer page) {
    HubApi.getInstance()
        .fetchRecognitionTemplatesById(templateId, page)
        .doOnSubscribe(s -> showTemplateShimmer(templateId,s))
        .doFinally(this::hideTemplateShimmer)

        .map(this::parseTemplateList)
        .onErrorReturn(this::emitShimmerErrorAndEmpty)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(templateListObserver);
  }

  private void showTemplateLoading(Disposable disposable) throws Exception {
    surveyLoadingState.postValue(LOADING);
  }

  private void hideTemplateLoading() throws Exception {
    surveyLoadingState.postValue(LOADING_COMPLETED);
  }

  /**
   * Runs before the failed stream completes; its null result is not used.
   */
  private BaseModel<RecognitionTemplate> hideTemplateLoadingOnError(Throwable throwable) throws Exception {
    surveyLoadingState.postValue(LOADING_COMPLETED);
    return null;
  }

  /**
   * This ApiException is raised after onErrorComplete, so it is the only failure that reaches
   * templateObserver's onError.
   */
  private RecognitionTemplate parseRecognitionTemplate(BaseModel<RecognitionTemplate> model) throws Exception {
    if (!model.isValid()) {
      throw new ApiException(getApplication().getResources().getString(empty_data), ERROR_ALERT);
    }
    return model.getData();
  }

  private void showTemplateShimmer(int templateId, Disposable disposable) throws Exception {
    if (templateId == 0) {
      surveyLoadingState.postValue(LoadingState2.SHIMMER_LOADING);
    }
  }

  private void hideTemplateShimmer() throws Exception {
    surveyLoadingState.postValue(LoadingState2.SHIMMER_LOADING_COMPLETED);
  }

  /**
   * Paging is recorded before the null-data check, so a valid response with page info but no data
   * still updates hasNextTemplates before throwing.
   */
  private List<RecognitionTemplate> parseTemplateList(BaseModel<List<RecognitionTemplate>> model) throws Exception {
    if (!model.isValid()) {
      throw new ApiException(getApplication().getResources().getString(empty_message_recognition_type), ERROR_VIEW);
    }
    if (model.getPage() != null) {
      hasNextTemplates = model.getPage().hasMore();
    }
    if (model.getData() == null) {
      throw new ApiException(getApplication().getResources().getString(empty_message_recognition_type), ERROR_VIEW);
    }
    return model.getData();
  }

  /**
   * Posts an ERROR_VIEW event and returns an empty list, which the list observers skip, so the
   * last published list stays in place.
   */
  private List<RecognitionTemplate> emitTemplateErrorAndEmpty(Throwable throwable) throws Exception {
    toastMessage.postValue(new ErrorEvent(throwable,ERROR_VIEW));
    return new ArrayList<>();
  }
  private void showContentShimmer(int templateId,Disposable disposable) throws Exception {
    if (templateId == 0) {
      surveyLoadingState.postValue(LoadingState2.SHIMMER_LOADING);
    }
  }

  private void hideContentShimmer() throws Exception {
    surveyLoadingState.postValue(LoadingState2.SHIMMER_LOADING_COMPLETED);
  }

  /**
   * Same handling as emitTemplateErrorAndEmpty, for loadContentList.
   */
  private List<RecognitionTemplate> emitShimmerErrorAndEmpty(Throwable throwable) throws Exception {
    toastMessage.postValue(new ErrorEvent(throwable,ERROR_VIEW));
    return new ArrayList<>();
  }
  /**
   * Only templateId 0 shows LOADING, yet hideContentLoading always posts LOADING_COMPLETED.
   */
  private void showContentLoading(int templateId, Disposable disposable) throws Exception {
    if (templateId == 0) {
      surveyLoadingState.postValue(LoadingState2.LOADING);
    }
  }

  private void hideContentLoading() throws Exception {
    surveyLoadingState.postValue(LoadingState2.LOADING_COMPLETED);
  }

  private List<RecognitionTemplate> emitContentErrorAndEmpty(Throwable throwable) throws Exception {
    toastMessage.postValue(new ErrorEvent(throwable,ERROR_VIEW));
    return new ArrayList<>();
  }

  /**
   * Same checks as parseTemplateList with the content-list message, but paging goes to
   * hasNextContents.
   */
  private List<RecognitionTemplate> parseContentList(BaseModel<List<RecognitionTemplate>> model) throws Exception {
    if (!model.isValid()) {
      throw new ApiException(getApplication().getResources().getString(content_list_empty_message), ERROR_VIEW);
    }
    if (model.getPage() != null) {
      hasNextContents = model.getPage().hasMore();
    }
    if (model.getData() == null) {
      throw new  ApiException(getApplication().getResources().getString(content_list_empty_message), ERROR_VIEW);
    }
    return model.getData();
  }
}
