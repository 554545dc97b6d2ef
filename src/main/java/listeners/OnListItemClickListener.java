package listeners;

import com.cybenex.hechat.new_models.Message;

/**
 * Host of the chat list rows: told which chat was tapped.
 */
public interface OnListItemClickListener {

    void onItemClick(Message message);
}
