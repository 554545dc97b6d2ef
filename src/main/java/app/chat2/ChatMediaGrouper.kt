/*
 * Sorts chat media or link previews into buckets labelled by the month they were sent. Each item
 * gets a label: "This month", "Last month", a capitalised month name, or a month name with the
 * year. Items are then grouped by that label.
 */
package app.chat2

import com.cybenex.hechat.new_models.ChatMediaData
import com.cybenex.hechat.new_models.ChatMediaDataWithTime
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.util.Locale

class ChatMediaGrouper {

    fun groupByMonth(result: List<ChatMediaData>, type: String): List<List<ChatMediaDataWithTime>> {
        val reviewListWithTime = mutableListOf<ChatMediaDataWithTime>()
        val formatter = DateTimeFormatter.ISO_DATE_TIME
        val now = LocalDate.now()

        result.forEach { item ->
            val dateTimeStr = if (type == "link") {
                item.urlPreview.sentDate!!
            } else {
                item.attachment.sentDate!!
            }

            val dateTime = LocalDateTime.parse(dateTimeStr, formatter)
            val date = dateTime.toLocalDate()

            val timeLabel = when {
                date.monthValue == now.monthValue && date.year == now.year -> "This month"
                // minusMonths(1) crosses the year boundary correctly, so in January 2024 a
                // December 2023 date is labelled "Last month".
                date.monthValue == now.minusMonths(1).monthValue && date.year == now.minusMonths(1).year -> "Last month"
                else -> {
                    var monthName = date.month.toString().lowercase()
                    if (monthName.isNotEmpty()) {
                        monthName = monthName.replaceFirstChar {
                            if (it.isLowerCase()) it.titlecase(Locale.getDefault()) else it.toString()
                        }
                    }
                    // The year is added only for other years, e.g. "March 2022", so labels from
                    // different years stay in separate groups.
                    if (date.year != now.year) {
                        "$monthName ${date.year}"
                    } else {
                        monthName
                    }
                }
            }

            reviewListWithTime.add(
                ChatMediaDataWithTime().apply {
                    mediaData = item
                    time = timeLabel
                },
            )
        }

        // groupBy keeps each label's first-appearance order and the input order within a group;
        // the labels themselves are not returned.
        return reviewListWithTime.groupBy { it.time }.values.toList()
    }
}
