/*
 * Builds each paged adapter over a one-item list, registers a recording observer, calls that
 * adapter's own add-loading method through a method reference and collects the notices it
 * produced. All results go into one map keyed by adapter name, which is compared with the expected
 * map in a single assert, so a failure shows the notices of every adapter at once.
 */
package app.feed;

import static org.junit.Assert.assertEquals;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.feed.adapters.DepartmentAdapter;
import app.feed.adapters.LocationAdapter;
import app.feed.adapters.SubmissionAdapter;
import app.location.list.LocationListAdapter;
import ui.profile.edit.ProfileAttributeAdapter;

import com.cybenex.base.model.Department;
import com.cybenex.content.new_models.Content;
import com.cybenex.dashboard.newmodels.UnifiedFeed;
import com.cybenex.dashboard.newmodels.notificationmodels.Notification;
import com.cybenex.interactions.NewInteraction.models.SubmissionModel;
import com.cybenex.location.new_models.Location;
import com.cybenex.users.newmodels.UserProfileAttribute;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

/**
 * The lists' loading row: each adapter that appends it at the end of its one-item list tells its
 * list of one row inserted there, and of no change.
 */
@RunWith(RobolectricTestRunner.class)
public class LoadingRowNoticeTest {

    /** What an adapter tells the lists that observe it, in order. */
    static class Notices extends RecyclerView.AdapterDataObserver {
        /**
         * Strings keep each notice, with its start and count, in the order received, so the whole
         * sequence can be compared with one equals.
         */
        final List<String> seen = new ArrayList<>();

        @Override
        public void onChanged() {
            // Recorded so that a notifyDataSetChanged, which reports no range, shows up as a
            // mismatch.
            seen.add("all changed");
        }

        @Override
        public void onItemRangeChanged(int start, int count) {
            // RecyclerView's payload variant of onItemRangeChanged forwards here by default, so
            // changes that carry a payload are recorded too.
            seen.add("changed " + start + "+" + count);
        }

        @Override
        public void onItemRangeInserted(int start, int count) {
            seen.add("inserted " + start + "+" + count);
        }

        @Override
        public void onItemRangeRemoved(int start, int count) {
            seen.add("removed " + start + "+" + count);
        }
    }

    private static <T> ArrayList<T> one(T item) {
        // List.of is immutable. The ArrayList copy lets an adapter that appends to the list it was
        // given do so.
        return new ArrayList<>(List.of(item));
    }

    /** Appends the adapter's loading row and returns what it told its observer. */
    private static <A extends RecyclerView.Adapter<?>> List<String> notices(A adapter, Consumer<A> addLoadingRow) {
        Notices notices = new Notices();
        // Registered after construction, so only the notices from adding the loading row are seen.
        adapter.registerAdapterDataObserver(notices);
        addLoadingRow.accept(adapter);
        return notices.seen;
    }

    @Test
    public void theLoadingRowIsToldAsOneRowInsertedAtTheEnd() {
        // The activity is built but never created, because it is only passed in as a constructor
        // argument.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).get();
        // LinkedHashMap keeps insertion order, so a failure message lists the adapters in the
        // order written below.
        Map<String, List<String>> told = new LinkedHashMap<>();
        told.put("BookmarkAdapter", notices(new BookmarkAdapter(activity, one(new UnifiedFeed()), null), BookmarkAdapter::addProgressItem));
        told.put("ContentFeedAdapter", notices(new ContentFeedAdapter(null, null, one(new Content())), ContentFeedAdapter::addLoadingItem));
        told.put("ContentFooterAdapter", notices(new ContentFooterAdapter(one(new Content()), true, null, true), ContentFooterAdapter::addLoadingFooter));
        told.put("ContentListAdapter", notices(new ContentListAdapter(one(new Content()), true, null), ContentListAdapter::addLoadingFooter));
        told.put("FeedAdapter", notices(new FeedAdapter(activity, one(new UnifiedFeed())), FeedAdapter::addLoadMore));
        told.put("NotificationAdapter", notices(new NotificationAdapter(activity, one(new Notification()), new ArrayList<>(), null, null), NotificationAdapter::addLoadingItem));
        told.put("DepartmentAdapter", notices(new DepartmentAdapter(null, one(new Department()), 0, 0, true), DepartmentAdapter::addLoadingItem));
        told.put("LocationAdapter", notices(new LocationAdapter(null, one(new Location()), 0, 0, true), LocationAdapter::addLoadingItem));
        told.put("LocationListAdapter", notices(new LocationListAdapter(one(new Location()), null, true), LocationListAdapter::addLoadingItem));
        told.put("SearchFeedAdapter", notices(new SearchFeedAdapter(null, one(new UnifiedFeed())), SearchFeedAdapter::addLoadingItem));
        told.put("ProfileAttributeAdapter", notices(new ProfileAttributeAdapter(activity, one(new UserProfileAttribute()), 0, 0, null), ProfileAttributeAdapter::addLoadingItem));
        told.put("SubmissionAdapter", notices(new SubmissionAdapter(activity, one(new Gson().fromJson("{\"id\":1}", SubmissionModel.class))), SubmissionAdapter::addLoadingItem));

        Map<String, List<String>> inserted = new LinkedHashMap<>();
        // With the one existing item at index 0, the loading row is expected at index 1 with count
        // 1, written as "inserted 1+1". Any other notice, or an extra one, makes that adapter's
        // entry differ.
        told.keySet().forEach(adapter -> inserted.put(adapter, List.of("inserted 1+1")));
        assertEquals(inserted, told);
    }
}
