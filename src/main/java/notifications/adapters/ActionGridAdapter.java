/*
 * Shows notification campaign actions in a RecyclerView: each non-null action gets a grid row and
 * each null entry gets an empty placeholder row. getItemViewType picks the type from the list
 * entry, onCreateViewHolder inflates the matching layout, and onBindViewHolder passes real
 * actions, with the shared listener and position, to the row's ActionGridView. The list is held by
 * reference, so code that changes it has to notify the adapter itself.
 */
package notifications.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.cybenex.dashboard.newmodels.notificationmodels.NotificationCampaignAction;
import com.cybenex.notifications.views.ActionGridView;

import java.util.ArrayList;

import app.resources3.LayoutRes;
import app.resources3.ViewIds;

public class ActionGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Kept by reference from the constructor; null entries are allowed and are drawn as empty
     * rows.
     */
    public ArrayList<NotificationCampaignAction> actions;
    public ActionGridView.ActionListener gridListener;

    public ActionGridAdapter(ActionGridView.ActionListener gridListener, ArrayList<NotificationCampaignAction> actions){
        this.actions = actions;
        this.gridListener = gridListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType){
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View v;
        RecyclerView.ViewHolder vh;
        // Type 1 is what getItemViewType returns for a null action; every other type gets the grid
        // layout.
        if(viewType == 1){
            v = inflater.inflate(LayoutRes.row_actionlist_empty, parent, false);
            vh = new EmptyViewHolder(v);
        }else{
            v = inflater.inflate(LayoutRes.row_actiongrid_view, parent, false);
            vh = new ActionGridViewHolder(v);
        }

        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position){
        if(holder == null){
            return;
        }

        // Only type 0 rows are bound, so a null action never reaches bindAction and empty rows
        // keep their inflated layout as is.
        if(holder.getItemViewType() == 0){
            ActionGridViewHolder viewHolder = (ActionGridViewHolder) holder;
            NotificationCampaignAction action = actions.get(position);
            viewHolder.actionGrid.bindAction(gridListener, action, position);
        }
    }


    @Override
    public int getItemCount(){
        return actions.size();
    }

    @Override
    public int getItemViewType(int position){
        // Example: for the list [a, null], position 0 gives 0 (grid row) and position 1 gives 1
        // (empty row).
        if(actions.get(position) == null){
            return 1;
        }

        return 0;
    }

    public class ActionGridViewHolder extends RecyclerView.ViewHolder{
        public ActionGridView actionGrid;

        public ActionGridViewHolder(View rootView) {
            super(rootView);
            actionGrid = (ActionGridView) rootView.findViewById(ViewIds.rlActionGridView);
        }
    }

    public class EmptyViewHolder extends RecyclerView.ViewHolder{
        public EmptyViewHolder(View rootView){
            super(rootView);
        }
    }
}
