// Stand-in for com.giphy.sdk.ui.pagination.GPHContent of the GIF service's UI kit
// (com.giphy.sdk:ui), which the registry does not serve.
package com.giphy.sdk.ui.pagination;

import com.giphy.sdk.core.models.enums.MediaType;
import com.giphy.sdk.core.models.enums.RatingType;
import com.giphy.sdk.ui.GPHContentType;

/**
 * Describes what a GIF grid shows: a trending feed, a search, the emoji set or the recently used
 * items. The stand-in grid fetches nothing, so a content is only a description.
 */
public class GPHContent {
    public static final Companion Companion = new Companion();

    private final GPHContentType contentType;
    private final String searchQuery;
    private final MediaType mediaType;
    private final RatingType rating;

    private GPHContent(GPHContentType contentType, String searchQuery, MediaType mediaType,
                       RatingType rating) {
        this.contentType = contentType;
        this.searchQuery = searchQuery;
        this.mediaType = mediaType;
        this.rating = rating;
    }

    /**
     * Builds the contents callers ask for.
     */
    public static final class Companion {
        private Companion() {
        }

        public GPHContent getTrendingGifs() {
            return new GPHContent(GPHContentType.gif, null, null, null);
        }

        public GPHContent getTrendingStickers() {
            return new GPHContent(GPHContentType.sticker, null, null, null);
        }

        public GPHContent getTrendingText() {
            return new GPHContent(GPHContentType.text, null, null, null);
        }

        public GPHContent getEmoji() {
            return new GPHContent(GPHContentType.emoji, null, null, null);
        }

        public GPHContent getRecents() {
            return new GPHContent(GPHContentType.recents, null, null, null);
        }

        /**
         * A search for the query among items of the media type, up to the rating.
         */
        public GPHContent searchQuery(String query, MediaType mediaType, RatingType rating) {
            GPHContentType type = mediaType == MediaType.sticker ? GPHContentType.sticker : GPHContentType.gif;
            return new GPHContent(type, query, mediaType, rating);
        }
    }
}
