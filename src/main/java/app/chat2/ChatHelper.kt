package app.chat2

import android.content.Context
import app.chat.listing.MessageAdapter
import com.cybenex.hechat.new_models.MessageHistory
import java.time.Duration
import java.time.Instant
import kotlin.math.abs
import kotlin.math.ceil

object ChatHelper {
    /**
     * 1f also means "not read yet", so on a density-1.0 screen it is re-read on every conversion.
     */
    private var density = 1f

    private fun updateDensity(context: Context) {
        try {
            density = context.resources.displayMetrics.density
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Rounds up to whole pixels: 10f at density 1.5 gives 15, and 0.1f at density 3.0 gives 1
     * rather than 0.
     */
    fun Float.dp(context: Context): Int {
        if (density == 1f) {
            updateDensity(context)
        }
        if (this == 0f) {
            return 0
        }
        return ceil((density * this).toDouble()).toInt()
    }

    /**
     * Checks whether a message may also be swiped left, besides the right swipe.
     */
    fun canSwipeToReply(message: MessageHistory, adapter: MessageAdapter): Boolean {
        // Any exception, including an unparseable sentDate, ends in the catch and gives false.
        try {
            // 1. Only from current user
            if (!message.isFromCurrentUser) return false

            // 2. Only text, image, video and document messages
            if (message.type != "text" && message.type != "image" && message.type != "video" && message.type != "document") {
                return false
            }

            // 3. Forwarded messages cannot be replied to
            if (message.isForwarded) {
                return false
            }

            // 4. Messages with status 2 are excluded
            if (message.status == 2) {
                return false
            }

            // 5. Count the items up to this message, skipping those with status 2
            var failedCount = 0
            // The last item is not counted
            for (i in 0 until adapter.itemCount - 1) {
                val next = adapter.getHistoryAt(i)
                if (next == null || next.status != 2) {
                    failedCount++
                }
                if (failedCount > ChatLimits.maxGroupedMessages) {
                    break
                }
                // Checked after the limit, so the message's own row is counted too.
                if (next != null && next.id == message.id) {
                    // If we reach the current message, stop counting
                    break
                }
            }
            if (failedCount > ChatLimits.maxGroupedMessages) {
                return false
            }

            // 6. Time window check
            val sentTime = Instant.parse(message.sentDate)
            val now = Instant.now()

            // abs lets a sentDate slightly in the future still fall within the window of 900
            // seconds.
            val secondsDifference = abs(Duration.between(sentTime, now).toSeconds())
            return secondsDifference <= ChatLimits.groupWindowSeconds
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }
}
