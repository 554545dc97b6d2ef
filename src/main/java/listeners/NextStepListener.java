package listeners;

import com.cybenex.content.new_models.MilestoneData;

/**
 * View side of a milestone card (birthdays, anniversaries): the presenter hands it the milestone
 * to show.
 */
public interface NextStepListener {

    void showUsers(MilestoneData data) throws Exception;

    void showTitle(MilestoneData data);
}
