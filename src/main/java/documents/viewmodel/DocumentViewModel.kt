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
import disposables.Disposable
import functions.ErrorMapper
import reactive.Observer
import rxandroid.AndroidSchedulers
import schedulers.Schedulers

class DocumentViewModel(application: Application) : InteractionDetailsViewModel(application) {
    var sort: Sort? = null
    var fallbackSort: Sort? = null

    val errors = MutableLiveData<Throwable>()
    val documents = MutableLiveData<ContentDocument>()
    val loadingState = MutableLiveData<LoadingState2>()
    val searchActive = MutableLiveData<Boolean>()

    /**
     * searchActive depends only on whether hashmap has a "search" key; a key with an empty value
     * still counts.
     */
    fun searchDocuments(hashmap: HashMap<String, String>, page:Int, pageSize:Int) {
        hashmap["search"]?.let {
            searchActive.l(true)
        } ?: 
        run {
            searchActive.l(false)
        }
        // doOnSubscribe sets LOADING before the request, and doFinally sets LOADING_COMPLETED
        // after success, error or disposal. Work runs on the io scheduler; observers run on the
        // main thread.
        HubApi.instance.fetchContentDocumentsByIndex(hashmap, page, pageSize).doOnSubscribe {
            loadingState.l(LoadingState2.LOADING)
        }
            .doFinally {
                loadingState.l(LoadingState2.LOADING_COMPLETED)
            }.onErrorReturn(ErrorMapper<Throwable, BaseModel<ContentDocument>> {
                errors.l(ErrorEvent(it, ErrorType.ERROR_VIEW))
                null
            })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(documentObserver)
    }

    fun loadDocument(uuid: String){
        HubApi.instance.fetchDocumentList(uuid).doOnSubscribe {
            loadingState.l(LoadingState2.LOADING)

        }
            .doFinally {
                loadingState.l(LoadingState2.LOADING_COMPLETED)

            }.onErrorReturn(ErrorMapper<Throwable, BaseModel<DocumentListModel>> {
                errors.l(ErrorEvent(it, ErrorType.ERROR_VIEW))
                null
            })

            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(documentListObserver)
    }

    /**
     * Same pipeline as searchDocuments, but searchActive is left unchanged.
     */
    fun loadFilteredDocuments(hashmap: HashMap<String, String>, uuid: String){
        HubApi.instance.fetchContentDocuments(hashmap, uuid).doOnSubscribe {
            loadingState.l(LoadingState2.LOADING)

        }
            .doFinally {
                loadingState.l(LoadingState2.LOADING_COMPLETED)

            }.onErrorReturn(ErrorMapper<Throwable, BaseModel<ContentDocument>> {
                errors.l(ErrorEvent(it, ErrorType.ERROR_VIEW))
                null
            })

            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(documentObserver)
    }


    /**
     * Shared by searchDocuments and loadFilteredDocuments. Null data emits nothing. A null or
     * empty documents list becomes an ApiException with the empty-list message instead of reaching
     * documents.
     */
    private val documentObserver = object : Observer<BaseModel<ContentDocument>> {
        override fun onComplete() {

        }

        override fun onError(e: Throwable) {
            reportError(e)
        }

        override fun onNext(unifiedFeeds: BaseModel<ContentDocument>) {
            unifiedFeeds.data?.let {
                if(it.documents!=null && it.documents!!.size>0) {
                    documents.l(it)
                }else {
                    errors.l(ApiException(application.resources.getString(StringResources.empty_list_message_common, application.resources.getString(StringResources.documents)), ErrorType.ERROR_VIEW))
                }
            }
        }

        override fun onSubscribe(d: Disposable) {

        }
    }


    /**
     * fetchDocumentList yields one DocumentListModel, so both loaders feed the same documents
     * LiveData.
     */
    private val documentListObserver = object : Observer<BaseModel<DocumentListModel>> {
        override fun onComplete() {

        }

        override fun onError(e: Throwable) {
            reportError(e)
        }

        override fun onNext(unifiedFeeds: BaseModel<DocumentListModel>) {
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
                    documents.l(documentListObserverModified.data!!)
                }else {
                    errors.l(ApiException(application.resources.getString(StringResources.empty_list_message_common, application.resources.getString(StringResources.documents)), ErrorType.ERROR_VIEW))

                }
            }
        }

        override fun onSubscribe(d: Disposable) {

        }
    }

}
