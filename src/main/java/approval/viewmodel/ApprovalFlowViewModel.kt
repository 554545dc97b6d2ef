/*
 * Loads a list of approvals and the details of one interaction for a screen, and publishes both
 * through LiveData. loadApprovals and loadDetails each build an RxJava chain that fetches from
 * HubApi on the io scheduler and checks the response with mapping or validate. Any failure becomes
 * an ErrorEvent posted to the inherited error LiveData, and the result reaches one of two
 * observers on the main thread. Both observers register their subscriptions in one
 * CompositeDisposable, which onCleared clears. The page and hasNext fields carry paging state from
 * loadApprovals into mapping.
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
import com.cybenex.deeplinking.DeepLinkHandler
import com.cybenex.interactions.NewInteraction.models.InteractionDetailsModel
import com.cybenex.interactions.approvalflow.model.ApprovalModel
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers

class ApprovalFlowViewModel(application: Application):
        InteractionDetailsViewModel(application) {

    /**
     * Backs getApprovalsLiveData and is written only by approvalsObserver on the main thread.
     */
    private val approvalsLiveData = MutableLiveData<List<ApprovalModel>>()

    fun getApprovalsLiveData(): LiveData<List<ApprovalModel>> { return approvalsLiveData}

    private val refreshingLiveData: MutableLiveData<Boolean> = MutableLiveData()
    fun getRefreshingLiveData() = refreshingLiveData

    private val detailsLiveData = MutableLiveData<InteractionDetailsModel>()

    fun getDetailsLiveData(): MutableLiveData<InteractionDetailsModel> { return detailsLiveData}


    /**
     * Page most recently requested by loadApprovals; mapping reads this field to decide whether
     * empty data is an error, which happens only on page 0.
     */
    private var page: Int = 0
    /**
     * The approval status that this tab lists (the content status codes): waiting unless the
     * tab sets another.
     */
    var status: Int = DeepLinkHandler.ContentStatus.NEEDSAPPROVAL.code

    /**
     * Becomes true only after a response whose page info reports more, and is reset to false at
     * the start of each loadApprovals call.
     */
    var hasNext = false
        private set


    /**
     * Collects the subscriptions of both observers so that onCleared can cancel any request still
     * running.
     */
    private val disposables = CompositeDisposable()

    private val approvalsObserver = object : Observer<List<ApprovalModel>> {
        override fun onSubscribe(d: Disposable) {
            disposables.add(d)
        }

        override fun onNext(t: List<ApprovalModel>) {
            // Empty lists come from mapping on later pages and from onErrorReturn after a failure;
            // skipping them leaves the previously shown list in place.
            if (!t.isNullOrEmpty())
                approvalsLiveData.value = t
        }

        override fun onError(e: Throwable) {

        }

        override fun onComplete() {
        }
    }

    private val detailsObserver = object :
        Observer<BaseModel<InteractionDetailsModel>> {
        override fun onSubscribe(d: Disposable) {
            disposables.add(d)
        }

        override fun onNext(result: BaseModel<InteractionDetailsModel>) {
            // Publishes only a valid result carrying data; anything else, including the fallback
            // from onErrorReturn unless it passes this same check, keeps the previous details.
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
     * Throws ServerException tagged ERROR_LOG for a null response, an invalid one, or a valid one
     * without data, and carries the server's errorMessage in the last two cases; inside
     * loadDetails, onErrorReturn catches the throw.
     */
    private fun validate(model: BaseModel<InteractionDetailsModel>?): BaseModel<InteractionDetailsModel> {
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
     * Runs in the map step of loadApprovals on the io thread, so hasNext is written off the main
     * thread. An invalid response throws the empty-message ApiException. Empty data throws the
     * same exception only on page 0. For example, page 0 with no items produces an error event,
     * while page 3 with no items returns an empty list that the observer ignores.
     */
    fun mapping(result: BaseModel<List<ApprovalModel>>): List<ApprovalModel>{
        if (!result.isValid){
            throw ApiException(
                getApplication<Application>().getString(
                    StringResources.empty_msg_comments),
                    ErrorType.ERROR_VIEW
            )
        }

        // Updated only when the response carries page info; otherwise hasNext keeps the false
        // value set by loadApprovals.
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
        // hasNext reads false until mapping sees this response's page info. page is stored before
        // subscribing because mapping reads the field, not the argument.
        this.hasNext = false
        this.page = page
        HubApi.getInstance().fetchApprovals(status, order, page, tabId)
                .doOnSubscribe {

                    // Only the first page posts LOADING. postValue is used because this callback
                    // may run on the io thread.
                    if (page == 0) {
                        statusMutableLiveData.postValue(LoadingState2.LOADING)
                    }
                }
                .doFinally {

                    // Runs on completion, on an error converted by onErrorReturn, or on disposal,
                    // so every load ends with LOADING_COMPLETED.
                    statusMutableLiveData.postValue(LoadingState2.LOADING_COMPLETED)
                }
                .map(this::mapping)
                .onErrorReturn{
                    // Placed after map, so network failures and exceptions thrown by mapping both
                    // become an ERROR_VIEW event plus an empty list, and approvalsObserver's
                    // onError is not reached.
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
                    // Failures, including exceptions thrown by validate, are posted as ERROR_LOG
                    // events and replaced by a new BaseModel, so the stream completes normally.
                    errorMutableLiveData.postValue(ErrorEvent(it, ErrorType.ERROR_LOG))
                    BaseModel<InteractionDetailsModel>()
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(detailsObserver)
    }

    private fun noOp() {
    }

    override fun onCleared() {
        // Disposes every tracked subscription so that no callback writes LiveData after clearing;
        // the composite itself stays usable.
        disposables.clear()
        super.onCleared()
    }
}
