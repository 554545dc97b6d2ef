/*
 * Callbacks reporting which milestone or featured item was picked, with its list position.
 */
package callbacks;

import com.cybenex.content.new_models.HEFeaturedItem;
import com.cybenex.content.new_models.MilestoneData;

public interface MilestoneFeaturedListener {
    void onMilestoneSelected(MilestoneData milestoneData, int position);
    void onFeaturedSelected(HEFeaturedItem featuredItem, int position);
}
