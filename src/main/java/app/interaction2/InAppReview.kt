package app.interaction2

import android.app.Activity
import com.google.android.play.core.review.ReviewManagerFactory
import com.cybenex.preferences.NewPreferenceHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class InAppReview {

    companion object {
        var reviewTimeKey: String = "in_app_review_time"
        var reviewPointsKey: String = "in_app_review_points"
    }

    fun recordAction(activity: Activity, actionType: ReviewTrigger) {
        try {
            // Load existing points and increase this action
            var points: Int = NewPreferenceHelper.getStoredInt(activity, reviewPointsKey)
            // A like adds 1 point, any other trigger except launch adds 5, so one such action
            // alone reaches the threshold of 5. Launch adds nothing but still runs the time check.
            if (actionType == ReviewTrigger.LIKE) {
                points += 1
                NewPreferenceHelper.saveIntValue(activity, reviewPointsKey, points)
            } else if (actionType != ReviewTrigger.LAUNCH) {
                points += 5
                NewPreferenceHelper.saveIntValue(activity, reviewPointsKey, points)
            }

            // Check if points are exceeded. If so reset points and check if time is ok. Show review if success
            if (points >= 5 || actionType == ReviewTrigger.LAUNCH) {
                val itemLong = NewPreferenceHelper.getLong(activity, reviewTimeKey)
                val currentTime = System.currentTimeMillis()
                // A stored time of zero means no review time was ever saved, so no review is shown
                // then. Otherwise at least 15 whole days (86400000 ms each) must have passed since
                // it.
                if (itemLong != 0L && (currentTime - itemLong) / 86400000 >= 15) {

                    // Reset all previous values so it's not triggered again (notice we show the review
                    // delayed!
                    NewPreferenceHelper.saveLongValue(activity, reviewTimeKey, currentTime)
                    NewPreferenceHelper.saveIntValue(activity, reviewPointsKey, 0)

                    requestReview(activity)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Send the in app review prompt.
     */
    fun requestReview(activity: Activity) {
        val manager = ReviewManagerFactory.create(activity)
        val request = manager.requestReviewFlow()
        request.addOnCompleteListener { task ->
            if (task.isSuccessful) {
                CoroutineScope(Dispatchers.Main.immediate).launch {
                    // The review flow is launched 5 seconds after the request succeeds, on the
                    // main dispatcher; the activity is still used then, even if it has finished.
                    delay(5000)
                    val reviewInfo = task.result
                    manager.launchReviewFlow(
                        activity,
                        reviewInfo
                    )
                }
            }
        }
    }
}
