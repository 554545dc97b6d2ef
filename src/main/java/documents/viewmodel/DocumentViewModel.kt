/*
 * Loads content documents from HubApi and publishes the outcome through LiveData. documents
 * receives non-empty results, errors receives failures and empty results, loadingState brackets
 * each request, and searchActive tells whether a search term was given. Each request subscribes on
 * the io scheduler, delivers on the main thread and ends in one of two shared observers. Those
 * observers register their subscription in documentDisposables so that onCleared can dispose any
 * request still running. loadDocument's single result is wrapped into a ContentDocument so that
 * both observers feed the same documents value.
 */
package documents.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import app.error.ApiException
import app.error.ErrorEvent
import app.error.ErrorType
import app.interaction2.InteractionDetailsViewModel
import app.resources3.StringResources
import app.upload.HubApi
import app.upload.LoadingState2
import com.cybenex.base.BaseModel
import com.cybenex.contentdocument.models.ContentDocument
import com.cybenex.contentdocument.models.DocumentListModel
import com.cybenex.dashboard.newmodels.Sort
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.functions.Function
import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers

class DocumentViewModel(application: Application) : InteractionDetailsViewModel(application) {
    var sort: Sort? = null
    var fallbackSort: Sort? = null

    /**
     * Receives both ErrorEvent values and ApiException values, the latter for empty results.
     */
    val errors = MutableLiveData<Throwable>()
    val documents = MutableLiveData<ContentDocument>()
    val loadingState = MutableLiveData<LoadingState2>()
    val searchActive = MutableLiveData<Boolean>()

    /**
     * Collects the subscription of every request. clear disposes in-flight requests and leaves the
     * composite usable afterwards.
     */
    private val documentDisposables = CompositeDisposable()

    fun searchDocuments(hashmap: HashMap<String, String>, page:Int, pageSize:Int) {
        // Any "search" key, even one with an empty value, marks search as active. The map is
        // otherwise passed to the API unchanged.
        hashmap["search"]?.let {
            searchActive.postValue(true)
        } ?: 
        run {
            searchActive.postValue(false)
        }
        // doOnSubscribe sits above subscribeOn, so it runs on the io thread, which is why
        // postValue is used. doFinally posts LOADING_COMPLETED after success, error or disposal.
        HubApi.getInstance().fetchContentDocumentsByIndex(hashmap, page, pageSize).doOnSubscribe {
            loadingState.postValue(LoadingState2.LOADING)
        }
            .doFinally {
                loadingState.postValue(LoadingState2.LOADING_COMPLETED)
            }.onErrorReturn(Function<Throwable, BaseModel<ContentDocument>> {
                errors.postValue(ErrorEvent(it, ErrorType.ERROR_VIEW))
                null
            })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(documentObserver)
    }

    fun loadDocument(uuid: String){
        HubApi.getInstance().fetchDocumentList(uuid).doOnSubscribe {
            loadingState.postValue(LoadingState2.LOADING)

        }
            .doFinally {
                loadingState.postValue(LoadingState2.LOADING_COMPLETED)

            }.onErrorReturn(Function<Throwable, BaseModel<DocumentListModel>> {
                errors.postValue(ErrorEvent(it, ErrorType.ERROR_VIEW))
                null
            })

            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(documentListObserver)
    }

    /**
     * Shares documentObserver with searchDocuments, so overlapping calls post into the same
     * documents LiveData and the later arrival replaces the earlier one.
     */
    fun loadFilteredDocuments(hashmap: HashMap<String, String>, uuid: String){
        HubApi.getInstance().fetchContentDocuments(hashmap, uuid).doOnSubscribe {
            loadingState.postValue(LoadingState2.LOADING)

        }
            .doFinally {
                loadingState.postValue(LoadingState2.LOADING_COMPLETED)

            }.onErrorReturn(Function<Throwable, BaseModel<ContentDocument>> {
                errors.postValue(ErrorEvent(it, ErrorType.ERROR_VIEW))
                null
            })

            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(documentObserver)
    }


    private val documentObserver = object : Observer<BaseModel<ContentDocument>> {
        override fun onComplete() {

        }

        override fun onError(e: Throwable) {
            logError(e)
        }

        // A null data field posts nothing. A null or empty documents list posts an ApiException
        // carrying the localized empty-list message for documents, so the view shows that message
        // instead of an empty list.
        override fun onNext(unifiedFeeds: BaseModel<ContentDocument>) {
            unifiedFeeds.data?.let {
                if(it.documents!=null && it.documents!!.size>0) {
                    documents.postValue(it)
                }else {
                    errors.postValue(ApiException(application.resources.getString(StringResources.empty_list_message_common, application.resources.getString(StringResources.documents)), ErrorType.ERROR_VIEW))
                }
            }
        }

        override fun onSubscribe(d: Disposable) {
            documentDisposables.add(d)
        }
    }


    private val documentListObserver = object : Observer<BaseModel<DocumentListModel>> {
        override fun onComplete() {

        }

        override fun onError(e: Throwable) {
            logError(e)
        }

        override fun onNext(unifiedFeeds: BaseModel<DocumentListModel>) {
            // Nothing is posted when data is null.
            unifiedFeeds.data?.let {
                // Wraps the single document into a one-item document list
                val documentListObserverModified: BaseModel<ContentDocument> = BaseModel<ContentDocument>().also {
                    it.data = ContentDocument().also {
                        it.documents = ArrayList()
                    }
                    it.data!!.documents = (it.data as ContentDocument).documents
                    it.data!!.documents!!.add(unifiedFeeds.data!!)

                }
                if(documentListObserverModified.data?.documents!=null && documentListObserverModified.data?.documents!!.size>0) {
                    documents.postValue(documentListObserverModified.data!!)
                }else {
                    errors.postValue(ApiException(application.resources.getString(StringResources.empty_list_message_common, application.resources.getString(StringResources.documents)), ErrorType.ERROR_VIEW))

                }
            }
        }

        override fun onSubscribe(d: Disposable) {
            documentDisposables.add(d)
        }
    }

    /**
     * Disposing before super stops pending callbacks from posting to the LiveData fields once the
     * ViewModel is cleared.
     */
    override fun onCleared() {
        documentDisposables.clear()
        super.onCleared()
    }

}
