/*
 * Drives an approval list whose backing ArrayList also holds the paging state: getItemViewType
 * maps a null element to the progress footer and any other element to an approval row, and view
 * creation and binding follow that type. addLoadingFooter and removeLoadingFooter keep the loading
 * flag in step with a trailing null. removeLoadingFooter only removes a null that sits in the last
 * slot.
 */
package app.approval.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cybenex.app.R;
import com.cybenex.interactions.approvalflow.model.ApprovalModel;

import java.util.ArrayList;

import app.helpers.ImageLoader;
import app.helpers.TimeFormatter;
import media.callbacks.IndexedCallback;

/**
 * Rows of an approval list: image, title, submitter and how long ago it was submitted. A tap
 * reports (position, ApprovalModel) to the callback. A null entry at the end is the loading
 * footer. The list is the caller's own, shared, not copied.
 */
public class ApprovalListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View types from getItemViewType; onCreateViewHolder checks only the footer type, so any
     * other value inflates an approval row.
     */
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_FOOTER = 1;

    /**
     * Used for time formatting and image loading; row layouts are inflated from the parent's
     * context instead.
     */
    public Context context;
    public IndexedCallback callback;
    public ArrayList<ApprovalModel> approvals;
    public boolean loading;

    public ApprovalListAdapter(Context context, IndexedCallback callback, ArrayList<ApprovalModel> approvals) {
        this.context = context;
        this.callback = callback;
        this.approvals = approvals;
    }

    @Override
    public int getItemViewType(int position) {
        // Any null element gets the footer type, not only the last one.
        return approvals.get(position) == null ? TYPE_FOOTER : TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == TYPE_FOOTER) {
            return new FooterHolder(inflater.inflate(R.layout.progress_item, parent, false));
        }
        return new ApprovalHolder(inflater.inflate(R.layout.item_approval, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Footer rows have nothing to bind, and returning here keeps a null entry from being read
        // as a model below.
        if (!(holder instanceof ApprovalHolder)) {
            return;
        }
        ApprovalHolder row = (ApprovalHolder) holder;
        ApprovalModel model = approvals.get(position);
        row.titleText.setText(model.getTitle());
        // A missing submitter sets empty text, so a recycled row does not keep the previous name.
        row.submittedByText.setText(model.getSubmittedBy() != null ? model.getSubmittedBy().getFullName() : "");
        row.dateText.setText(TimeFormatter.formatTimeAgo(context, model.getSubmittedOn()));
        // The image shows only when both the image object and its URL exist; otherwise GONE hides
        // any old picture and collapses the space.
        if (model.getImage() != null && model.getImage().getImageUrl() != null) {
            row.imageView.setVisibility(View.VISIBLE);
            ImageLoader.loadImage(context, model.getImage().getImageUrl(), row.imageView);
        } else {
            row.imageView.setVisibility(View.GONE);
        }
        // The position is read at tap time, so it reflects later footer inserts and removals; the
        // model is the one captured at bind time.
        row.itemView.setOnClickListener(v -> callback.onEvent(holder.getAdapterPosition(), model));
    }

    @Override
    public int getItemCount() {
        return approvals == null ? 0 : approvals.size();
    }

    /**
     * Adds the loading row at the end, once.
     */
    public void addLoadingFooter() {
        // The flag makes repeated calls add only one null; with 10 approvals the null goes to
        // index 10 and that index is notified.
        if (!loading) {
            loading = true;
            approvals.add(null);
            notifyItemInserted(approvals.size() - 1);
        }
    }

    /**
     * Removes the loading row if it is shown.
     */
    public void removeLoadingFooter() {
        if (loading) {
            loading = false;
            // The flag is cleared even when the last entry is not null; then nothing is removed or
            // notified. With 11 entries ending in null, index 10 is removed.
            int last = approvals.size() - 1;
            if (last >= 0 && approvals.get(last) == null) {
                approvals.remove(last);
                notifyItemRemoved(last);
            }
        }
    }

    public static class ApprovalHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;
        public TextView titleText;
        public TextView submittedByText;
        public TextView dateText;

        public ApprovalHolder(View view) {
            super(view);
            imageView = view.findViewById(R.id.ivImage);
            titleText = view.findViewById(R.id.tvTitle);
            submittedByText = view.findViewById(R.id.tvName);
            dateText = view.findViewById(R.id.tvDate);
        }
    }

    public static class FooterHolder extends RecyclerView.ViewHolder {
        public FooterHolder(View view) {
            super(view);
        }
    }
}
