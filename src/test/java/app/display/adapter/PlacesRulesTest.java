/*
 * Builds GroupSearchAdapter over groups parsed from hub-style JSON, then creates and binds single
 * rows by hand through bind, as a RecyclerView would, and checks what each row shows and reports.
 * One test covers name truncation and the delete icon's visibility. The other checks that tapping
 * delete passes the row's own position and group object to the listener.
 */
package app.display.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.cybenex.display.model.HubDisplayGroup;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * GroupSearchAdapter's row rules for a display's chosen groups, with groups parsed by Gson from
 * the JSON the hub sends: name truncation and the delete callback.
 */
@RunWith(RobolectricTestRunner.class)
public class PlacesRulesTest {

    public static class HostActivity extends AppCompatActivity {
    }

    private static List<HubDisplayGroup> parse(String json) {
        // Arrays.asList is fixed-size, so copying it into an ArrayList gives the adapter a list it
        // can change.
        return new ArrayList<>(Arrays.asList(new Gson().fromJson(json, HubDisplayGroup[].class)));
    }

    private static GroupSearchAdapter.GroupSearchViewHolder bind(GroupSearchAdapter adapter, int position) {
        // setup() drives the activity through create, start and resume, so the row views are built
        // with a themed context.
        HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        FrameLayout parent = new FrameLayout(activity);
        // The holder is created for the view type at that position, so a row with its own layout
        // type gets that layout.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(parent, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return (GroupSearchAdapter.GroupSearchViewHolder) holder;
    }

    /** A short group name shows as is; a long one is cut to 20 characters plus "...". */
    @Test
    public void groupRowsShowNamesTruncatedAtTwentyCharacters() {
        List<HubDisplayGroup> groups = parse("[{\"id\":1,\"name\":\"Lobby\",\"isDefault\":true},"
                + "{\"id\":2,\"name\":\"Second Floor East Wing Screens\",\"description\":\"d\"}]");
        GroupSearchAdapter adapter = new GroupSearchAdapter(groups, true);

        GroupSearchAdapter.GroupSearchViewHolder shortRow = bind(adapter, 0);
        GroupSearchAdapter.GroupSearchViewHolder longRow = bind(adapter, 1);

        assertEquals("Lobby", shortRow.locationName.getText().toString());
        assertEquals(View.VISIBLE, shortRow.deleteIcon.getVisibility());
        // The name has 30 characters. The first 20 are "Second Floor East Wi", and "..." is
        // appended to them.
        assertEquals("Second Floor East Wi...", longRow.locationName.getText().toString());
    }

    /** Tapping a row's delete icon reports that row's position and group to the listener. */
    @Test
    public void deleteIconReportsItsOwnRowGroup() {
        List<HubDisplayGroup> groups = parse("[{\"id\":1,\"name\":\"Lobby\"},{\"id\":2,\"name\":\"Cafeteria\"}]");
        GroupSearchAdapter adapter = new GroupSearchAdapter(groups, true);
        // One-element arrays are used because a lambda can capture only effectively final locals.
        // The starting values -1 and null would show that the listener was never called.
        final int[] reportedPosition = {-1};
        final HubDisplayGroup[] reported = {null};
        adapter.setListener((position, group) -> {
            reportedPosition[0] = position;
            reported[0] = group;
        });

        bind(adapter, 1).deleteIcon.performClick();

        assertEquals(1, reportedPosition[0]);
        // assertSame proves the listener gets the list's own object, not an equal copy.
        assertSame(groups.get(1), reported[0]);
        assertEquals(2, reported[0].getId());
    }
}
