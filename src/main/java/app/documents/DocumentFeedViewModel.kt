/*
 * Loads a page of content documents from HubApi and reports the outcome through LiveData.
 * stateLiveData marks each request with LOADING and LOADING_COMPLETED, documentsLiveData receives
 * a non-empty result, and errorLiveData receives request failures or an empty-list message.
 * searchingLiveData tells observers whether the query carries a search term. The request runs on
 * the io scheduler and reaches feedObserver on the main thread, which is why the observer sets
 * values directly while the chain's hooks post them.
 */
package app.documents

import android.app.Application
import androidx.lifecycle.MutableLiveData
import app.interaction2.InteractionDetailsViewModel
import app.resources3.StringResources
import app.upload.HubApi
import app.upload.LoadingState2
import com.cybenex.base.BaseModel
import com.cybenex.contentdocument.models.ContentDocument
import com.cybenex.dashboard.newmodels.Sort
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.Disposable
import app.error.ApiException
import app.error.ErrorEvent
import app.error.ErrorType

class DocumentFeedViewModel(application: Application) :
    InteractionDetailsViewModel(application) {
    var sort: Sort? = null
    var altSort: Sort? = null
    val errorLiveData = MutableLiveData<Throwable>()
    val documentsLiveData = MutableLiveData<ContentDocument>()
    val stateLiveData = MutableLiveData<LoadingState2>()
    val searchingLiveData = MutableLiveData<Boolean>()


    fun fetchDocuments(hashmap: HashMap<String, String>, categoryId: Int, offSet: Int) {

        // This assigns value directly, so the method must be called on the main thread. A "search"
        // key with any value, even an empty one, counts as searching.
        if (hashmap["search"] != null) {
            searchingLiveData.value = true
        } else {
            searchingLiveData.value = false
        }
        HubApi.getInstance().fetchContentDocument(hashmap, offSet)
            .doOnSubscribe { disposable -> stateLiveData.postValue(LoadingState2.LOADING) }
            .doOnTerminate { stateLiveData.postValue(LoadingState2.LOADING_COMPLETED) }
            .onErrorReturn {
                errorLiveData.postValue(ErrorEvent(
                    it,
                    ErrorType.ERROR_VIEW
                ))
                null
            }
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(feedObserver)

    }

    val feedObserver: Observer<BaseModel<ContentDocument>> = object :
        Observer<BaseModel<ContentDocument>> {
        override fun onSubscribe(d: Disposable) {}
        override fun onNext(unifiedFeeds: BaseModel<ContentDocument>) {
            unifiedFeeds.let {

                // Without data nothing is published at all.
                if (unifiedFeeds.data != null) {
                    // A null or zero-size documents list is published as an empty-list error. The
                    // error is built from the common message with the documents label filled in,
                    // and no data is published.
                    if (unifiedFeeds.data!!.documents != null && unifiedFeeds.data?.documents?.size!! > 0) {
                        documentsLiveData.value = unifiedFeeds.data
                    } else {
                        errorLiveData.value = ApiException(
                            application.resources.getString(
                                StringResources.empty_list_message_common,
                                application.resources.getString(StringResources.documents)
                            ),
                            ErrorType.ERROR_VIEW
                        )
                    }
                }
            }

        }

        override fun onError(e: Throwable) {
            // Errors that reach the observer are only logged and are not published to
            // errorLiveData.
            handleError(e)
        }

        override fun onComplete() { // do nothing
        }
    }

    private fun handleError(t: Throwable) {
        logError(t)
    }
}
