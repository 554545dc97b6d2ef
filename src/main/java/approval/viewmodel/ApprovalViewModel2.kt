/*
 * Fetches a page of approvals and one interaction's details from HubApi, and exposes them as
 * LiveData for a screen. Each load method runs an RxJava chain on the io scheduler and checks the
 * response: mapping for approvals, validate for details. Any failure becomes an ErrorEvent on the
 * inherited error LiveData, and the result reaches a matching observer on the main thread. Both
 * observers register in one CompositeDisposable that onCleared empties, and page and hasNext carry
 * paging state from loadApprovals into mapping.
 */
package approval.viewmodel

import android.app.Application
import app.error.ApiException
import app.error.ErrorEvent
import app.error.ErrorType
import app.error.ServerException
import app.interaction2.InteractionDetailsViewModel
import app.resources3.StringResources
import app.upload.HubApi
import app.upload.LoadingState2
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.cybenex.base.BaseModel
import com.cybenex.interactions.NewInteraction.models.InteractionDetailsModel
import com.cybenex.interactions.approvalflow.model.ApprovalModel
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers

class ApprovalViewModel2(application: Application):
    InteractionDetailsViewModel(application) {

    /**
     * Written only by approvalsObserver on the main thread.
     */
    private val approvalsLiveData = MutableLiveData<List<ApprovalModel>>()

    fun getApprovalsLiveData(): LiveData<List<ApprovalModel>> { return approvalsLiveData}

    private val refreshingLiveData: MutableLiveData<Boolean> = MutableLiveData()
    fun getRefreshingLiveData() = refreshingLiveData

    private val detailsLiveData = MutableLiveData<InteractionDetailsModel>()

    fun getDetailsLiveData(): MutableLiveData<InteractionDetailsModel> { return detailsLiveData}


    /**
     * Set by loadApprovals before each request; mapping treats empty data as an error only when
     * this is 0.
     */
    private var page: Int = 0
    /**
     * Fixed at 1 and passed as the first argument of fetchApprovals.
     */
    private var pageSize: Int = 1

    /**
     * Reset to false on each loadApprovals call, then set in mapping from the response's page
     * info.
     */
    var hasNext = false
        private set


    private val disposables = CompositeDisposable()

    private val approvalsObserver = object : Observer<List<ApprovalModel>> {
        override fun onSubscribe(d: Disposable) {
            disposables.add(d)
        }

        override fun onNext(t: List<ApprovalModel>) {
            // Skips empty lists, which mapping returns for an empty later page and onErrorReturn
            // emits after a failure, so the previously shown approvals remain.
            if (!t.isNullOrEmpty())
                approvalsLiveData.value = t
        }

        override fun onError(e: Throwable) {

        }

        override fun onComplete() {
        }
    }

    private val detailsObserver = object : Observer<BaseModel<InteractionDetailsModel>> {
        override fun onSubscribe(d: Disposable) {
            disposables.add(d)
        }

        override fun onNext(result: BaseModel<InteractionDetailsModel>) {
            // Only a valid model with data reaches detailsLiveData; any other result keeps the old
            // details.
            if (result.isValid && result.data != null)
                detailsLiveData.value = result.data
        }

        override fun onError(t: Throwable) {

        }

        override fun onComplete() {
        }
    }

    val errorLiveData: MutableLiveData<Throwable>
        get() = errorMutableLiveData

    val statusLiveData: MutableLiveData<LoadingState2>
        get() = statusMutableLiveData



    /**
     * Throws ServerException tagged ERROR_LOG for null, invalid or data-less responses, passing
     * errorMessage whenever a model exists; otherwise it returns the same model.
     */
    fun validate(model: BaseModel<InteractionDetailsModel>?): BaseModel<InteractionDetailsModel> {
        if (model == null) {
            throw ServerException(ErrorType.ERROR_LOG)
        }
        if (!model.isValid) {
            throw ServerException(model.errorMessage, ErrorType.ERROR_LOG)
        }
        if (model.data == null) {
            throw ServerException(model.errorMessage, ErrorType.ERROR_LOG)
        }
        return model
    }

    /**
     * Called from the map step of loadApprovals on the io thread. An invalid response throws, and
     * a valid one with items returns them. A valid but empty response on page 0 throws the
     * empty-message ApiException, which becomes an error event. A valid but empty response on page
     * 2 returns an empty list with no error.
     */
    fun mapping(result: BaseModel<List<ApprovalModel>>): List<ApprovalModel>{
        if (!result.isValid){
            throw ApiException(
                getApplication<Application>().getString(
                    StringResources.empty_msg_comments),
                ErrorType.ERROR_VIEW
            )
        }

        // hasNext changes here only when page info is present.
        result.page?.let { hasNext = it.hasMore() }

        val surveyData = result.data
        if (surveyData.isNullOrEmpty()) {
            if (page == 0)
                throw ApiException(
                    getApplication<Application>().getString(
                        StringResources.empty_msg_comments
                    ),
                    ErrorType.ERROR_VIEW
                )

            return emptyList()
        }
        return result.data
    }

    fun loadApprovals(page: Int, order: String, tabId: Int?){
        // hasNext is cleared and page is stored before subscribing, because mapping reads the page
        // field and may set hasNext.
        this.hasNext = false
        this.page = page
        HubApi.getInstance().fetchApprovals(pageSize, order, page, tabId)
            .doOnSubscribe {

                // LOADING is posted only for the first page. postValue is used because this
                // callback may run on the io thread.
                if (page == 0) {
                    statusMutableLiveData.postValue(LoadingState2.LOADING)
                }
            }
            .doFinally {

                // Fires on success, on a converted error or on disposal, ending every load with
                // LOADING_COMPLETED.
                statusMutableLiveData.postValue(LoadingState2.LOADING_COMPLETED)
            }
            .map(this::mapping)
            .onErrorReturn{
                // Sits after map, so network errors and exceptions from mapping alike become an
                // ERROR_VIEW event and an empty list instead of reaching the observer's onError.
                errorMutableLiveData.postValue(ErrorEvent(it, ErrorType.ERROR_VIEW))
                ArrayList()
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(approvalsObserver)

    }

    fun loadDetails(interactionID: Int, interactionType: Int) {
        HubApi.getInstance()
            .fetchInteractionsPaged(interactionID, interactionType)
            .doOnSubscribe {  }
            .doFinally { noOp() }
            .map{validate(it)}
            .onErrorReturn {
                // Exceptions from validate and network errors are posted as ERROR_LOG and replaced
                // by a fresh BaseModel, which detailsObserver then filters.
                errorMutableLiveData.postValue(ErrorEvent(it, ErrorType.ERROR_LOG))
                BaseModel<InteractionDetailsModel>()
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(detailsObserver)
    }

    fun noOp() {
    }

    override fun onCleared() {
        // Cancels any running request so that neither observer touches LiveData after clearing;
        // this runs before super.onCleared.
        disposables.clear()
        super.onCleared()
    }
}
