package com.cybenex.hechat.activities

import com.cybenex.base.model.UserData
import com.cybenex.preferences.NewPreferenceHelper
import com.cybenex.socialfeed.models.Person
import com.cybenex.socialfeed.tokenization.QueryToken
import com.cybenex.util.Utilities
import io.reactivex.rxjava3.core.SingleObserver
import app.suggestions.MentionSuggestionAdapter
import io.reactivex.rxjava3.disposables.Disposable

class SuggestionListObserver(private val activity: ChatNewActivity,
                             private val token: QueryToken?) : SingleObserver<List<UserData>> {
    override fun onSubscribe(d: Disposable) {}
    override fun onSuccess(users: List<UserData>) {
        activity.suggestions.clear()
        for (user in users) {
            val userId = user.userId
            // Reloaded for each user; a null user id is never skipped and then throws at the
            // non-null assertion below.
            val myUserId = NewPreferenceHelper.loadUserId(activity)
            //skip the current user
            if (userId != null && userId == myUserId) continue
            val person = Person(user.firstName, user.lastName, user.userId!!, user.avatarUrl)
            activity.suggestions.add(person)
        }
        // The list is rebuilt from scratch on every result, and a fresh adapter replaces the old
        // one before the listener is told.
        activity.mentionsHelper = MentionSuggestionAdapter(token, activity.suggestions)
        activity.listener.onReceiveSuggestionsResult(activity.mentionsHelper!!, activity.databaseName)
    }

    override fun onError(e: Throwable) {
        Utilities.Log(e)
    }

}
