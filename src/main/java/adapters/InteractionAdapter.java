/*
 * Shows interactions in a RecyclerView, one survey row per entry, with a loading row kept in the
 * same list as a null element. getItemViewType maps null to the footer type, and
 * onCreateViewHolder inflates the matching layout. onBindViewHolder fills only survey rows,
 * passing the tracking origin, the click listener and the position. The footer and update methods
 * edit the caller's list in place, so the caller sees the null while loading is set and must keep
 * its own edits in step with the notify calls.
 */
package adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.cybenex.interactions.NewInteraction.models.InteractionDetailsModel;
import com.cybenex.interactions.views.SurveyView;

import java.util.ArrayList;

import app.resources3.LayoutRes;
import app.resources3.ViewIds;
import callbacks.ItemClickListener;

/**
 * Rows of the interaction list, one SurveyView each. A null entry at the end is the loading
 * footer. The list is the caller's own, shared, not copied.
 */
public class InteractionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_ITEM = 0;
    private static final int TYPE_FOOTER = 1;

    public ItemClickListener listener;
    public Activity activity;
    /**
     * The caller's list, edited in place here; a null element marks the footer row.
     */
    public ArrayList<InteractionDetailsModel> interactions;
    public String activityOrigin;
    public String originTermId;
    /**
     * Set by addLoadingFooter so a second call adds no second null, and checked by
     * removeLoadingFooter before it touches the list.
     */
    public boolean loading;

    public InteractionAdapter(ItemClickListener listener, Activity activity, ArrayList<InteractionDetailsModel> interactions,
                              String activityOrigin, String originTermId) {
        this.listener = listener;
        this.activity = activity;
        this.interactions = interactions;
        this.activityOrigin = activityOrigin;
        this.originTermId = originTermId;
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry is the footer. For example, with four interactions and the footer added,
        // position 4 holds null and gets TYPE_FOOTER.
        return interactions.get(position) == null ? TYPE_FOOTER : TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == TYPE_FOOTER) {
            return new FooterHolder(inflater.inflate(LayoutRes.progress_item, parent, false));
        }
        return new InteractionHolder(inflater.inflate(LayoutRes.item_interaction, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Footer holders fall through, since a progress row has nothing to bind.
        if (holder instanceof InteractionHolder) {
            SurveyView surveyView = ((InteractionHolder) holder).surveyView;
            surveyView.setTrackingSource(activityOrigin, originTermId);
            surveyView.setupSurvey(listener, interactions.get(position), position);
        }
    }

    @Override
    public int getItemCount() {
        return interactions == null ? 0 : interactions.size();
    }

    /**
     * Adds the loading row at the end, once.
     */
    public void addLoadingFooter() {
        if (!loading) {
            loading = true;
            // With five interactions the null lands at index 5, and that index is reported as
            // inserted.
            interactions.add(null);
            notifyItemInserted(interactions.size() - 1);
        }
    }

    /**
     * Removes the loading row if it is shown.
     */
    public void removeLoadingFooter() {
        if (loading) {
            loading = false;
            // Only a trailing null is removed, so if the caller has already dropped or replaced
            // the footer, no real row is lost; the flag is cleared either way.
            int last = interactions.size() - 1;
            if (last >= 0 && interactions.get(last) == null) {
                interactions.remove(last);
                notifyItemRemoved(last);
            }
        }
    }

    /**
     * Full redraw, for when the caller has changed its list in ways it did not report item by
     * item.
     */
    public void refreshItems() {
        notifyDataSetChanged();
    }

    /**
     * Replaces the row at position with item.
     */
    public void updateItem(int position, InteractionDetailsModel item) {
        // Out-of-range positions are ignored. For example, with five rows, position 5 or -1 does
        // nothing.
        if (position >= 0 && position < interactions.size()) {
            interactions.set(position, item);
            notifyItemChanged(position);
        }
    }

    public static class InteractionHolder extends RecyclerView.ViewHolder {
        public SurveyView surveyView;

        public InteractionHolder(View view) {
            super(view);
            surveyView = view.findViewById(ViewIds.view_interaction);
        }
    }

    public static class FooterHolder extends RecyclerView.ViewHolder {
        public FooterHolder(View view) {
            super(view);
        }
    }
}
