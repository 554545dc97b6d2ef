/*
 * Fetches one page of a chat room's links through HubApi and exposes it as LiveData. loadLinks
 * records the page number, runs the request on an IO thread and handles it on the main thread.
 * There, mapping checks the response and updates hasMore. Any failure is posted as an ErrorEvent
 * and replaced by an empty list, which LinkObserver skips, so the last non-empty page stays
 * visible.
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

class LinkViewModel(application: Application) : InteractionDetailsViewModel(application) {
    /**
     * Holds only the most recent non-empty page, replaced on each successful load.
     */
    private val linkList: MutableLiveData<List<ChatMediaData>> = MutableLiveData()
    private var hasMore: Boolean = false
    /**
     * Set by loadLinks and read by mapping to treat an empty first page differently from later
     * ones.
     */
    private var page: Int = 0
    private var linkType: String = "link"
    private val linkObserver: LinkObserver = LinkObserver()
    private val linkDisposables: CompositeDisposable = CompositeDisposable()
    val errorLiveData: MutableLiveData<Throwable>
        get() = errorMutableLiveData
    val getLinkList: LiveData<List<ChatMediaData>> get() = linkList
    val getHasMore: Boolean get() = hasMore

    override fun onCleared() {
        // clear disposes in-flight requests; the composite itself remains usable afterwards.
        linkDisposables.clear()
        super.onCleared()
    }

    /**
     * A single instance is reused across all loadLinks calls and registers each subscription for
     * cleanup.
     */
    inner class LinkObserver : Observer<List<ChatMediaData>> {
        override fun onComplete() {
        }

        override fun onSubscribe(d: Disposable) {
            linkDisposables.add(d)
        }
        override fun onNext(t: List<ChatMediaData>) {
            // Skipping empty lists means error results and empty later pages never blank the shown
            // links.
            if (t.isNotEmpty()) {
                linkList.value = t
            }
        }

        override fun onError(e: Throwable) {}
    }

    fun loadLinks(
        roomId: String,
        type: String,
        pageNumber: Int,
        pageSize: Int
    ) {
        // Stays false until mapping reads the response, so a failed request leaves no further
        // pages advertised.
        hasMore = false
        page = pageNumber
        linkType = type
        HubApi.getInstance().fetchChatMedia(roomId, type, pageNumber, pageSize)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe {
                // The loading indicator is raised only for page 0, but doFinally resets it after
                // any page.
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
                // This empty list reaches LinkObserver.onNext and is dropped there.
                arrayListOf()
            }
            .subscribe(linkObserver)
    }

    // An empty first page is reported as an error; later empty pages just yield nothing.
    fun mapping(result: BaseModel<List<ChatMediaData>>): List<ChatMediaData> {
        if (!result.isValid) {
            // Throws before hasMore is read, so the flag keeps the false set in loadLinks.
            throw ApiException(getApplication<Application>().getString(StringResources.media_empty_screen), ErrorType.ERROR_VIEW)
        }
        hasMore = result.page.hasMore()
        if (result.data.isNullOrEmpty()) {
            // Thrown here and turned into an ErrorEvent by onErrorReturn; e.g. page 0 with null
            // data shows the empty-screen error, page 2 with null data yields an empty list.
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
