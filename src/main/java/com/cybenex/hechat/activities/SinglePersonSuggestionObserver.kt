/*
 * Turns a single Person emission into the activity's mention suggestions. The shared list is reset
 * to that one person, and a new MentionSuggestionAdapter is built for the query token. The
 * activity's listener then receives that adapter along with the database name. Errors are only
 * logged.
 */
package com.cybenex.hechat.activities

import com.cybenex.socialfeed.models.Person
import com.cybenex.socialfeed.tokenization.QueryToken
import com.cybenex.util.Utilities
import io.reactivex.rxjava3.core.Observer
import app.suggestions.MentionSuggestionAdapter
import io.reactivex.rxjava3.disposables.Disposable

class SinglePersonSuggestionObserver(private val activity: ChatNewActivity,
                                     private val token: QueryToken?) : Observer<Person> {
    override fun onSubscribe(d: Disposable) {}
    override fun onNext(person: Person) {
        // Clearing first means each emission replaces the earlier suggestions instead of adding to
        // them.
        activity.suggestions.clear()
        activity.suggestions.add(person)
        activity.mentionsHelper = MentionSuggestionAdapter(token, activity.suggestions)
        // The adapter was assigned just above, so the non-null assertion holds here.
        activity.listener.onReceiveSuggestionsResult(activity.mentionsHelper!!, activity.databaseName)
    }

    override fun onError(e: Throwable) {
        Utilities.Log(e)
    }

    override fun onComplete() {}

}
