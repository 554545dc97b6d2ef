package com.cybenex.hechat.activities

import com.cybenex.socialfeed.models.Person
import com.cybenex.socialfeed.tokenization.QueryToken
import com.cybenex.util.Utilities
import kr.k_2
import mentions.MentionSuggestionAdapter
import nr.b_2

class SinglePersonSuggestionObserver(private val activity: ChatNewActivity,
                                     private val token: QueryToken?) : k_2<Person> {
    override fun b(d: b_2) {}
    override fun e(person: Person) {
        // One person replaces all earlier suggestions rather than being appended.
        activity.suggestions.clear()
        activity.suggestions.add(person)
        activity.mentionsHelper = MentionSuggestionAdapter(token, activity.suggestions)
        activity.listener.onSuggestionsReceived(activity.mentionsHelper!!, activity.databaseName)
    }

    override fun onError(e: Throwable) {
        Utilities.Log(e)
    }

    override fun onComplete() {}

}
