/*
 * Requests one page of a chat room's media from HubApi and publishes it through LiveData.
 * loadMedia saves the page number, subscribes on an IO thread and observes on the main thread,
 * where mapping validates the response and records whether more pages exist. Errors become an
 * ErrorEvent and an empty list, which MediaObserver discards, keeping the previously published
 * page.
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

class MediaViewModel(application: Application) : InteractionDetailsViewModel(application) {
    /**
     * Replaced, not appended to, by each non-empty page the observer receives.
     */
    private val mediaList: MutableLiveData<List<ChatMediaData>> = MutableLiveData()
    private var hasMore: Boolean = false
    /**
     * Page number of the latest loadMedia call, consulted by mapping when the response has no
     * data.
     */
    private var page: Int = 0
    private var mediaType: String = "media"
    /**
     * Shared by every loadMedia call; its onSubscribe adds each subscription to mediaDisposables.
     */
    private val mediaObserver: MediaObserver = MediaObserver()
    private val mediaDisposables: CompositeDisposable = CompositeDisposable()
    val errorLiveData: MutableLiveData<Throwable>
        get() = errorMutableLiveData
    val getMediaList: LiveData<List<ChatMediaData>> get() = mediaList
    val getHasMore: Boolean get() = hasMore

    inner class MediaObserver : Observer<List<ChatMediaData>> {
        override fun onComplete() {
        }

        override fun onSubscribe(d: Disposable) {
            mediaDisposables.add(d)
        }
        override fun onNext(t: List<ChatMediaData>) {
            // Empty lists from errors or exhausted paging are dropped so the current media stays
            // published.
            if (t.isNotEmpty()) {
                mediaList.value = t
            }
        }

        /**
         * onErrorReturn upstream converts every failure into a value, so no error reaches here
         * from loadMedia.
         */
        override fun onError(e: Throwable) {}
    }

    fun loadMedia(
        roomId: String,
        type: String,
        pageNumber: Int,
        pageSize: Int
    ) {
        // Cleared first so getHasMore reports false during the request and after a failure before
        // mapping.
        hasMore = false
        page = pageNumber
        mediaType = type
        HubApi.getInstance().fetchChatMedia(roomId, type, pageNumber, pageSize)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe {
                // Later pages load without the loading indicator; doFinally still sets
                // LOADING_COMPLETED for them.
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
            .subscribe(mediaObserver)
    }

    override fun onCleared() {
        // clear cancels pending requests but leaves the composite able to accept new ones.
        mediaDisposables.clear()
        super.onCleared()
    }

    // An empty first page is reported as an error; later empty pages just yield nothing.
    fun mapping(result: BaseModel<List<ChatMediaData>>): List<ChatMediaData> {
        // An invalid response throws before hasMore is assigned, leaving it false.
        if (!result.isValid) {
            throw ApiException(getApplication<Application>().getString(StringResources.media_empty_screen), ErrorType.ERROR_VIEW)
        }
        hasMore = result.page.hasMore()
        // Throwing here routes through onErrorReturn in loadMedia; e.g. pageNumber 0 and empty
        // data posts the empty-screen error, pageNumber 4 and empty data returns emptyList for the
        // observer to ignore.
        if (result.data.isNullOrEmpty()) {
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
