/*
 * Wraps one list entry with its view type, payload and span size, which defaults to 1.
 */
package app.gallery

import com.giphy.sdk.core.models.Media
import com.giphy.sdk.ui.universallist.SmartItemType

class ListItem(val viewType: SmartItemType, val data: Any?, val spanSize: Int = 1) {
    val media: Media?
        get() {
            // Media comes back only when the view type is one of these four and the payload really
            // is a Media; any other pairing yields null.
            return if (listOf(SmartItemType.Gif, SmartItemType.Video, SmartItemType.DynamicText, SmartItemType.DynamicTextWithMoreByYou)
                    .contains(viewType) && data is Media
            ) {
                data
            } else null
        }
}
