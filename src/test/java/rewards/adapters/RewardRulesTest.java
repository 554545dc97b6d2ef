package rewards.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.cybenex.rewards.new_models.Reward;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/**
 * RewardListAdapter's row rules, with rewards parsed by Gson from the JSON the rewards API sends:
 * points text, claim button and date line of the available-rewards and history lists.
 */
@RunWith(RobolectricTestRunner.class)
public class RewardRulesTest {

    public static class HostActivity extends AppCompatActivity {
    }

    private static final RewardListAdapter.RewardListener NO_OP = null;

    /** Binds the first reward of the JSON array as the RecyclerView would and returns its row. */
    private static RewardListAdapter.RewardListViewHolder bind(String json, boolean available) {
        HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        ArrayList<Reward> rewards = new ArrayList<>();
        for (Reward r : new Gson().fromJson(json, Reward[].class)) {
            rewards.add(r);
        }
        RewardListAdapter adapter = new RewardListAdapter(activity, rewards, NO_OP, available);
        FrameLayout parent = new FrameLayout(activity);
        RecyclerView.ViewHolder holder = adapter.createViewHolder(parent, adapter.getItemViewType(0));
        adapter.bindViewHolder(holder, 0);
        return (RewardListAdapter.RewardListViewHolder) holder;
    }

    /** An available reward with points and claims left shows its title, points and claim button. */
    @Test
    public void claimableRewardShowsPointsExpiryAndClaimButton() {
        RewardListAdapter.RewardListViewHolder row = bind("[{\"id\":7,\"title\":\"Coffee voucher\","
                + "\"points\":50,\"availableClaims\":3,\"expiresOn\":\"2030-06-01T10:00:00.000Z\"}]", true);

        assertEquals("Coffee voucher", row.titleText.getText().toString());
        assertEquals(View.VISIBLE, row.pointsText.getVisibility());
        assertEquals("50 points", row.pointsText.getText().toString());
        assertEquals(View.VISIBLE, row.claimButton.getVisibility());
        assertEquals(View.VISIBLE, row.dateText.getVisibility());
        assertTrue(row.dateText.getText().toString().startsWith("Expires on"));
    }

    /** No claims left and no points: points line and claim button are both hidden. */
    @Test
    public void soldOutRewardWithoutPointsHidesClaimButton() {
        RewardListAdapter.RewardListViewHolder row = bind("[{\"id\":8,\"title\":\"Gone\","
                + "\"points\":0,\"availableClaims\":0}]", true);

        assertEquals(View.GONE, row.pointsText.getVisibility());
        assertEquals(View.GONE, row.claimButton.getVisibility());
        assertEquals(View.GONE, row.dateText.getVisibility());
    }

    /** In history, a redeemed date wins over the claimed date. */
    @Test
    public void historyRowShowsRedeemedDateOverClaimedDate() {
        RewardListAdapter.RewardListViewHolder row = bind("[{\"id\":9,\"title\":\"Mug\",\"points\":0,"
                + "\"claimedOn\":\"2030-05-01T10:00:00.000Z\",\"redeemedOn\":\"2030-05-03T10:00:00.000Z\"}]",
                false);

        assertEquals(View.VISIBLE, row.dateText.getVisibility());
        assertTrue(row.dateText.getText().toString().startsWith("Redeemed on"));
        assertEquals(View.GONE, row.claimButton.getVisibility());
    }
}
