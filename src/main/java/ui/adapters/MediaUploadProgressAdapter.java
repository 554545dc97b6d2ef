/*
 * Lists upload items, each row a MediaUploadItemView given its own UploadMediaType, the whole
 * upload list and the activity. Both constructors copy the given entries into the adapter's own
 * list, so later changes to the caller's list do not show here, and a null list gives no rows.
 * When a listener was passed, rows are bound through bindWithListener; otherwise the plain bind is
 * used.
 */
package ui.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.resources3.LayoutRes;
import app.resources3.ViewIds;
import com.cybenex.content.new_models.UploadMediaType;
import com.cybenex.content.views.MediaUploadItemView;
import com.cybenex.util.Utilities;

import java.util.ArrayList;

public class MediaUploadProgressAdapter extends RecyclerView.Adapter<MediaUploadProgressAdapter.ProgressViewHolder> {

    public AppCompatActivity activity;
    /**
     * Starts empty and is filled only by the constructors' addAll.
     */
    public ArrayList<UploadMediaType> uploadTypes = new ArrayList<>();
    public MediaUploadItemView.UploadListener listener;

    public MediaUploadProgressAdapter(AppCompatActivity activity, ArrayList<UploadMediaType> uploadTypes) {
        this.activity = activity;
        if (uploadTypes != null)
            this.uploadTypes.addAll(uploadTypes);
    }
    
    public MediaUploadProgressAdapter(AppCompatActivity activity, ArrayList<UploadMediaType> uploadTypes, MediaUploadItemView.UploadListener listener) {
        this.activity = activity;
        if (uploadTypes != null)
            this.uploadTypes.addAll(uploadTypes);
        this.listener = listener;
    }

    @NonNull
    @Override
    public ProgressViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(LayoutRes.item_progress, parent, false);
        return new ProgressViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ProgressViewHolder holder, int position) {
        try {
        // An exception from the item view's bind is logged and the row is left as it was.
        if (listener != null)
            holder.uploadItemView.bindWithListener(uploadTypes.get(position), uploadTypes, activity, listener);
        else
            holder.uploadItemView.bind(uploadTypes.get(position), uploadTypes, activity);
        } catch (Exception e) {
            Utilities.Log(e);
        }
    }

    @Override
    public int getItemCount() {
        return uploadTypes != null ? uploadTypes.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so a holder is only reused at the position it was
        // made for.
        return position;
    }

    public class ProgressViewHolder extends RecyclerView.ViewHolder {

        public MediaUploadItemView uploadItemView;

        public ProgressViewHolder(@NonNull View itemView) {
            super(itemView);
            uploadItemView = itemView.findViewById(ViewIds.progress);
        }
    }
}
