/*
 * Fetches one page of a chat room's documents through HubApi and publishes it as LiveData.
 * loadDocuments stores the page number and requests on an IO thread. Results are handled on the
 * main thread, where mapping validates them and sets hasMore. Failures become an ErrorEvent plus
 * an empty list, which the shared observer ignores.
 */
package chat.attachments

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.error.ApiException
import app.error.ErrorEvent
import app.error.ErrorType
import app.interaction2.InteractionDetailsViewModel
import app.resources3.StringResources
import app.upload.HubApi
import app.upload.LoadingState2
import com.cybenex.base.BaseModel
import com.cybenex.hechat.new_models.ChatMediaData
import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers

class DocumentViewModel(application: Application) : InteractionDetailsViewModel(application) {
    /**
     * Each non-empty page replaces the previous value; pages are not accumulated here.
     */
    private val documentList: MutableLiveData<List<ChatMediaData>> = MutableLiveData()
    private var hasMore: Boolean = false
    /**
     * Page of the latest loadDocuments call; mapping reads it to decide whether an empty result is
     * an error.
     */
    private var page: Int = 0
    private var documentType: String = "document"
    /**
     * One observer serves every load, and each subscription's Disposable is collected in
     * documentDisposables.
     */
    private val documentObserver: DocumentObserver = DocumentObserver()
    private val documentDisposables: CompositeDisposable = CompositeDisposable()
    val errorLiveData: MutableLiveData<Throwable>
        get() = errorMutableLiveData
    val getDocumentList: LiveData<List<ChatMediaData>> get() = documentList
    val getHasMore: Boolean get() = hasMore

    inner class DocumentObserver : Observer<List<ChatMediaData>> {
        override fun onComplete() {
        }

        override fun onSubscribe(d: Disposable) {
            documentDisposables.add(d)
        }
        override fun onNext(t: List<ChatMediaData>) {
            // Empty lists, including the one emitted after an error, leave the current value
            // untouched.
            if (t.isNotEmpty()) {
                documentList.value = t
            }
        }

        override fun onError(e: Throwable) {}
    }

    fun loadDocuments(
        roomId: String,
        type: String,
        pageNumber: Int,
        pageSize: Int
    ) {
        // Reads false while the request is in flight, and stays false if the request fails before
        // mapping runs.
        hasMore = false
        page = pageNumber
        documentType = type
        HubApi.getInstance().fetchChatMedia(roomId, type, pageNumber, pageSize)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe {
                // Only the first page shows the loading state, yet doFinally marks completion for
                // every page.
                if (pageNumber == 0) {
                    surveyLoadingState.value = LoadingState2.LOADING
                }
            }
            .doFinally {
                surveyLoadingState.value = LoadingState2.LOADING_COMPLETED
            }
            .map(::mapping)
            .onErrorReturn { throwable ->
                errorMutableLiveData.value = ErrorEvent(throwable, ErrorType.ERROR_VIEW)
                arrayListOf()
            }
            .subscribe(documentObserver)
    }

    override fun onCleared() {
        // Disposing cancels any request still in flight when the view model is cleared.
        documentDisposables.dispose()
        super.onCleared()
    }

    // An empty first page is reported as an error; later empty pages just yield nothing.
    fun mapping(result: BaseModel<List<ChatMediaData>>): List<ChatMediaData> {
        if (!result.isValid) {
            throw ApiException(getApplication<Application>().getString(StringResources.media_empty_screen), ErrorType.ERROR_VIEW)
        }
        // Set before the emptiness check, so an empty later page still updates the flag.
        hasMore = result.page.hasMore()
        if (result.data.isNullOrEmpty()) {
            // The ApiException is caught by onErrorReturn in loadDocuments; e.g. pageNumber 0 with
            // no data posts the empty-screen error, while pageNumber 3 with no data returns an
            // empty list that the observer ignores.
            if (page == 0) {
                throw ApiException(getApplication<Application>().getString(StringResources.media_empty_screen), ErrorType.ERROR_VIEW)
            } else {
                return emptyList()
            }
        } else {
            return result.data
        }
    }
}
