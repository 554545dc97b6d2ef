package campaign;

/**
 * Receives the swipe action on a notification row: the row at this position is to be deleted.
 */
public interface CampaignActionListener {

    void onDeleteItem(int position);
}
