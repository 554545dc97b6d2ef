/*
 * Holds mutable chat limits; groupWindowSeconds is 900 seconds (15 minutes).
 */
package app.chat2

object ChatLimits {
    var maxSelectionCount = 5
    var maxPreviewCount = 5
    var maxGroupedMessages = 5
    var groupWindowSeconds = 15 * 60
    var minSwipeCount = 3
    var minSwipeDistance = 3
}
