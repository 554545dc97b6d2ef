package com.cybenex.contentdocument.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cybenex.app.R;
import com.cybenex.contentdocument.models.DocumentListModel;

import java.util.ArrayList;

import app.resources3.ViewIds;

/**
 * Rows of a document list. A row without attachments is a folder: tapping it opens the folder;
 * a row with attachments is a document: tapping it opens the document, and its download button
 * asks for the download (option 1).
 */
public class DocumentAdapter extends RecyclerView.Adapter<DocumentAdapter.DocumentHolder> {

    /** Option passed to onOptionSelected for a download. */
    public static final int OPTION_DOWNLOAD = 1;

    /**
     * Actions on a row, reported with the row's position and document.
     */
    public interface FilterSortListener {
        void onItemInfoClicked(int position, DocumentListModel item);

        void onOptionSelected(int option, DocumentListModel item);

        void onDocumentClick(int position, DocumentListModel item);
    }

    private final FilterSortListener listener;
    private final LayoutInflater inflater;
    private ArrayList<DocumentListModel> documents = new ArrayList<>();

    public DocumentAdapter(FilterSortListener listener, Activity activity) {
        this.listener = listener;
        this.inflater = LayoutInflater.from(activity);
    }

    /**
     * Shows documents; the list is kept, so later changes show after notifyDataSetChanged.
     */
    public void setItems(ArrayList<DocumentListModel> documents) {
        this.documents = documents;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public DocumentHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new DocumentHolder(inflater.inflate(R.layout.item_document, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull DocumentHolder holder, int position) {
        DocumentListModel item = documents.get(position);
        boolean isFolder = item.getAttachments() == null || item.getAttachments().isEmpty();
        holder.nameView.setText(item.getName());
        holder.iconView.setImageResource(isFolder ? android.R.drawable.ic_menu_agenda
                : android.R.drawable.ic_menu_save);
        holder.downloadView.setVisibility(isFolder ? View.GONE : View.VISIBLE);
        // The download icon's word shows and hides with it.
        ((View) holder.downloadView.getParent()).setVisibility(holder.downloadView.getVisibility());
        holder.itemView.setOnClickListener(v -> {
            int pos = holder.getBindingAdapterPosition();
            if (pos == RecyclerView.NO_POSITION) {
                return;
            }
            if (isFolder) {
                listener.onItemInfoClicked(pos, documents.get(pos));
            } else {
                listener.onDocumentClick(pos, documents.get(pos));
            }
        });
        holder.downloadView.setOnClickListener(v -> {
            int pos = holder.getBindingAdapterPosition();
            if (pos != RecyclerView.NO_POSITION) {
                listener.onOptionSelected(OPTION_DOWNLOAD, documents.get(pos));
            }
        });
    }

    @Override
    public int getItemCount() {
        return documents == null ? 0 : documents.size();
    }

    static class DocumentHolder extends RecyclerView.ViewHolder {
        final ImageView iconView;
        final TextView nameView;
        final ImageView downloadView;

        DocumentHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(ViewIds.doc_icon);
            nameView = itemView.findViewById(ViewIds.doc_name);
            downloadView = itemView.findViewById(R.id.ivDownload);
            // The download icon sits with its word in a row that passes its tap to the icon.
            ((View) downloadView.getParent()).setOnClickListener(row -> downloadView.performClick());
        }
    }
}
