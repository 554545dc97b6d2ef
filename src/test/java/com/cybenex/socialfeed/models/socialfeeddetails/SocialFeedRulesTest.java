package com.cybenex.socialfeed.models.socialfeeddetails;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.cybenex.network.processapi.PostProcessingEnabler;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Feed card visibility rules of a post, parsed by the app's Gson (with PostProcessingEnabler)
 * from the JSON the feed API sends: media, text, like count, comments and shares rows.
 */
@RunWith(RobolectricTestRunner.class)
public class SocialFeedRulesTest {

    private static SocialFeedDataModel parse(String json) {
        Gson gson = new GsonBuilder().registerTypeAdapterFactory(new PostProcessingEnabler()).create();
        return gson.fromJson(json, SocialFeedDataModel.class);
    }

    /** A post with text, media, likes and comments the user may see shows all of those parts. */
    @Test
    public void permittedPostWithLikesCommentsAndMediaShowsThemAll() {
        SocialFeedDataModel post = parse("{\"id\":12,\"postText\":\"Team lunch today\","
                + "\"likeCount\":3,\"commentCount\":2,"
                + "\"media\":[{\"id\":1,\"imageUrl\":\"https://x.test/a.jpg\",\"aspectRatio\":1.5}],"
                + "\"permissions\":{\"canLike\":true,\"canComment\":true,\"canViewComment\":true}}");

        assertEquals(View.VISIBLE, post.getMediaVisibility());
        assertEquals(View.VISIBLE, post.getTextVisibility());
        assertEquals(View.VISIBLE, post.getLikesVisibility());
        assertEquals(View.VISIBLE, post.getCommentsVisibility());
        assertEquals(View.VISIBLE, post.getPermissionVisibility());
        assertEquals(View.VISIBLE, post.getSharesVisibility());
    }

    /**
     * Without like permission the like count is hidden even if nonzero, and without comment-view
     * permission the comments are hidden; with neither, shares are hidden too. No media hides media.
     */
    @Test
    public void withoutPermissionsLikesCommentsAndSharesAreHidden() {
        SocialFeedDataModel post = parse("{\"id\":13,\"postText\":\"Hello\",\"likeCount\":5,"
                + "\"commentCount\":4,\"media\":[],"
                + "\"permissions\":{\"canLike\":false,\"canComment\":false,\"canViewComment\":false}}");

        assertEquals(View.GONE, post.getMediaVisibility());
        assertEquals(View.GONE, post.getLikesVisibility());
        assertEquals(View.GONE, post.getCommentsVisibility());
        assertEquals(View.GONE, post.getPermissionVisibility());
        assertEquals(View.GONE, post.getSharesVisibility());
    }
}
