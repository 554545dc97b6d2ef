/*
 * Exposes chat list data: a paged message flow and an unread count from the chat repository, plus
 * a user search. loadUsers fetches one page of users off the main thread, switches back to it, and
 * delivers the list to userDataList through userObserver, updating hasNextPage and the shared
 * loading state along the way. Failures become an error event plus an empty list rather than an
 * observer error.
 */
package app.chat.viewmodel2

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.paging.PagingData
import app.resources3.StringResources
import app.upload.HubApi
import app.upload.LoadingState2
import chat.ChatRepository
import app.interaction2.InteractionDetailsViewModel
import com.cybenex.base.model.UserData
import com.cybenex.hechat.new_models.Message
import app.error.ErrorEvent
import app.error.ErrorType
import app.error.UserSearchError
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import kotlinx.coroutines.flow.Flow

class ChatListViewModel(application: Application) : InteractionDetailsViewModel(application) {
    var hasNextPage = false
    private val userDataList = MutableLiveData<List<UserData>>()
    fun getUserDataList(): MutableLiveData<List<UserData>> {
        return userDataList
    }

    /**
     * Obtained from the repository once, when the view model is constructed.
     */
    var chatListFlow: Flow<PagingData<Message>> =
        ChatRepository.getInstance().pagedMessages(application)

    fun getCountObservable(): Observable<Int> {
        // Each call builds a new observable from the repository's unread-count source.
        return ChatRepository.getInstance().countUnreadMessages(getApplication<Application>()).toObservable()
    }

    var searchQuery = ""

    fun getErrorState(): MutableLiveData<Throwable> = errorMutableLiveData

    fun loadUsers(searchTerm: String, page: Int) {
        return HubApi.getInstance()
            .fetchUsersByName(page, searchTerm)
            .doOnSubscribe { disposable ->
                if (page == 0) {
                    // Only the first page shows the loading state, but doFinally still posts
                    // completion for every page.
                    surveyLoadingState.postValue(LoadingState2.LOADING)
                }
            }
            .doFinally {
                surveyLoadingState.postValue(LoadingState2.LOADING_COMPLETED)
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map { userListResponse ->
                if (!userListResponse.isValid) {
                    // Thrown here so that onErrorReturn below reports it, and the observer then
                    // receives an empty list, which clears userDataList.
                    throw UserSearchError(
                        getApplication<Application>().resources.getString(StringResources.no_user_matched),
                        ErrorType.ERROR_VIEW
                    )
                }
                // With no page info in the response, hasNextPage keeps its previous value.
                if (userListResponse.page != null) {
                    hasNextPage = userListResponse.page.hasMore()
                }
                userListResponse.data as List<UserData>
            }
            .onErrorReturn { throwable ->
                errorMutableLiveData.value = ErrorEvent(throwable, ErrorType.ERROR_TOAST)
                // observeOn above puts this on the main thread, which is why the error is assigned
                // with value; the empty list returned here still reaches onNext.
                ArrayList()
            }
            .subscribe(userObserver)
    }

    private val userObserver: Observer<List<UserData>> =
        object : Observer<List<UserData>> {
            override fun onSubscribe(d: Disposable) {}
            override fun onNext(heUserData: List<UserData>) {
                // Replaces the list instead of appending, so each page's result overwrites the
                // previous one.
                userDataList.value = heUserData
            }

            override fun onError(e: Throwable) {
                // Upstream failures are already turned into an empty list, so this only sees
                // errors that escape onErrorReturn.
                logError(e)
            }

            override fun onComplete() {}
        }
}
