package com.cybenex.hechat.activities

import com.cybenex.base.model.UserData
import com.cybenex.preferences.NewPreferenceHelper
import com.cybenex.socialfeed.models.Person
import com.cybenex.socialfeed.tokenization.QueryToken
import com.cybenex.util.Utilities
import kr.o_2
import mentions.MentionSuggestionAdapter
import nr.b_2

class SuggestionListObserver(private val activity: ChatNewActivity,
                             private val token: QueryToken?) : o_2<List<UserData>> {
    override fun b(d: b_2) {}
    override fun a(users: List<UserData>) {
        activity.suggestions.clear()
        for (user in users) {
            val userId = user.id
            // Reloaded for each user; a null user id is never skipped and then throws at the
            // non-null assertion below.
            val myUserId = NewPreferenceHelper.loadUserId(activity)
            //skip the current user
            if (userId != null && userId == myUserId) continue
            val person = Person(user.firstName, user.lastName, user.id!!, user.avatarUrl)
            activity.suggestions.add(person)
        }
        // The list is rebuilt from scratch on every result, and a fresh adapter replaces the old
        // one before the listener is told.
        activity.mentionsHelper = MentionSuggestionAdapter(token, activity.suggestions)
        activity.listener.onSuggestionsReceived(activity.mentionsHelper!!, activity.databaseName)
    }

    override fun onError(e: Throwable) {
        Utilities.Log(e)
    }

}
