package com.cybenex.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.cybenex.app.AppRun;
import com.cybenex.dashboard.fragments.HomeFragment;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.comments.ContentDetailFragment;

/** Job 7: a content item's detail, its like and its bookmark, and the view it counts. */
@RunWith(RobolectricTestRunner.class)
public class ContentJobsTest {

    @Test
    public void detailCountsTheViewAndTakesALikeAndABookmark() throws Exception {
        HomeFragment home = ContentRun.home();
        ContentDetailFragment detail = ContentRun.openCard(home, "New parking rules");
        AppRun.waitFor(() -> row(103).getAsJsonArray("viewedBy").size() == 1);
        AppRun.waitFor(() -> detail.likeLayout.getVisibility() == View.VISIBLE);

        ContentRun.tap(detail.likeLayout);
        AppRun.waitFor(() -> row(103).getAsJsonArray("likedBy").size() == 1);
        ContentRun.tap(detail.bookmarkLayout);
        AppRun.waitFor(() -> row(103).getAsJsonArray("bookmarkedBy").size() == 1);
        AppRun.idle();
        System.out.println("Detail: " + AppRun.texts(detail.getView()));

        assertEquals(1, row(103).getAsJsonArray("viewedBy").get(0).getAsInt());
        assertEquals(1, row(103).getAsJsonArray("likedBy").get(0).getAsInt());
        assertTrue(AppRun.texts(detail.getView()).contains("You Applauded"));
        assertTrue(detail.content.isLiked());
        assertTrue(detail.content.isBookmark());
    }

    /** A content row as the stand-in holds it. */
    static JsonObject row(int id) {
        try {
            for (com.google.gson.JsonElement row : AppRun.table("contentItems")) {
                if (row.getAsJsonObject().get("id").getAsInt() == id) {
                    return row.getAsJsonObject();
                }
            }
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
        return null;
    }
}
