/*
 * Lists recognition templates as selectable cards, with a null entry in the list standing for a
 * loading row that shows a progress bar. View type 1 is a template card and 2 is the progress row;
 * getItemViewType picks the type, onCreateViewHolder inflates the matching layout and
 * onBindViewHolder fills it. The single selection is held in selectedPosition and copied into each
 * template's selected flag during binding. A click moves the selection and reports the chosen
 * template to the listener, and recycling clears the Glide request on a card's image.
 */
package ui.adapters;

import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.image.ImageLoader;
import app.resources3.ColorIds;
import app.resources3.LayoutRes;
import app.resources3.ViewIds;
import app.toolbar.ToolbarTheme;
import clicks.DebouncedClickListener;

import com.bumptech.glide.Glide;
import com.cybenex.content.new_models.RecognitionTemplate;
import com.cybenex.util.Utilities;
import com.cybenex.util.roundedimageview.RoundedImageView;

import java.util.List;

public class TemplateAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public List<RecognitionTemplate> templates;
    public TemplateAdapter.OnTemplateSelectedListener listener;
    /**
     * -1 means nothing is selected yet; binding may then adopt a template that arrives already
     * selected.
     */
    public int selectedPosition = -1;

    public TemplateAdapter(List<RecognitionTemplate> templates, TemplateAdapter.OnTemplateSelectedListener listener) {
        this.templates = templates;
        this.listener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        try {
            if (viewType == 1) {
                View view = inflater.inflate(LayoutRes.item_recognition_type, parent, false);
                return new TemplateViewHolder(view);
            } else if (viewType == 2) {
                View v = inflater.inflate(LayoutRes.progress_item, parent, false);
                return new ProgressViewHolder(v);
            }
        } catch (Exception e) {
            Utilities.Log(e);
        }
        // Reached for any view type other than 1 or 2, or when inflation throws.
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder != null) {
            try {
                int viewType = holder.getItemViewType();
                if (viewType == 1) {
                    TemplateViewHolder vh = (TemplateViewHolder) holder;
                    vh.titleView.setText(templates.get(position).getTitle());
                    vh.descriptionView.setText(templates.get(position).getDescription());

                    // the first preselected template becomes the selection
                    if (selectedPosition == -1 && templates.get(position).isSelected()) {
                        selectedPosition = position;
                    }

                    // Binding overwrites each template's flag from selectedPosition. For example,
                    // with templates A, B and C where only B arrives selected, binding A sets it
                    // false, binding B sets selectedPosition to 1 and keeps it true, and binding C
                    // sets it false.
                    if (selectedPosition == position) {
                        templates.get(position).setSelected(true);
                    } else {
                        templates.get(position).setSelected(false);
                    }

                    ImageLoader.getInstance().load(vh.itemView.getContext(), templates.get(position).getImageUrl(), vh.imageView);

                    // The click handler captures the position at bind time.
                    vh.containerView.setOnClickListener(new DebouncedClickListener(view -> onTemplateClicked(position, view)));
                } else if (viewType == 2) {
                    ProgressViewHolder vh = (ProgressViewHolder) holder;
                    vh.progressBar.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void onTemplateClicked(int position, View view) {
        // The clicked template is marked at once; its own row is not rebound here.
        templates.get(position).setSelected(true);
        if (selectedPosition != position) {
            // The old row is notified before selectedPosition changes, but its rebind runs on a
            // later layout pass, so it sees the new position and clears that template's flag.
            notifyItemChanged(selectedPosition);
            selectedPosition = position;
        }
        // The listener is called without a null check, so the adapter must be built with a
        // non-null listener; it is also called when the already selected template is tapped again.
        listener.onTemplateSelected(templates.get(position));
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        try {
            if (holder instanceof TemplateViewHolder) {
                TemplateViewHolder vh = (TemplateViewHolder) holder;
                if (vh != null) {
                    // Glide's clear cancels any pending load into this view, and the drawable is
                    // then set to null so the recycled card shows no old image.
                    Glide.with(vh.itemView.getContext()).clear(vh.imageView);
                    vh.imageView.setImageDrawable(null);
                }
            }
        } catch (Exception e) {
            Utilities.Log(e);
        }
        super.onViewRecycled(holder);
    }

    @Override
    public int getItemCount() {
        return templates.size();
    }

    // a null entry stands for the loading indicator
    @Override
    public int getItemViewType(int position) {
        if (templates.get(position) == null) {
            return 2;
        } else {
            return 1;
        }
    }

    public interface OnTemplateSelectedListener {
        void onTemplateSelected(RecognitionTemplate template);
    }

    public class TemplateViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public RelativeLayout containerView;
        public TextView descriptionView;
        public RoundedImageView imageView;

        public TemplateViewHolder(@NonNull View view) {
            super(view);
            titleView = view.findViewById(ViewIds.tvTitle);
            containerView = view.findViewById(ViewIds.rlMain);
            descriptionView = view.findViewById(ViewIds.tvDescription);
            imageView = view.findViewById(ViewIds.ivImage);
        }
    }

    public class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public ProgressViewHolder(View view) {
            super(view);
            progressBar = view.findViewById(ViewIds.progressBar);
            // When the theme's button color is anything other than -1 it tints the spinner;
            // otherwise a fixed color resource does. SRC_IN keeps the drawable's shape and
            // replaces only its color.
            if (ToolbarTheme.getButtonBackgroundColor(view.getContext()) != -1) {
                progressBar.getIndeterminateDrawable().setColorFilter(ToolbarTheme.getButtonBackgroundColor(view.getContext()),
                        PorterDuff.Mode.SRC_IN);
            } else {
                progressBar.getIndeterminateDrawable().setColorFilter(progressBar.getContext().getResources().getColor(ColorIds.social_feed_username_color),
                        PorterDuff.Mode.SRC_IN);
            }
        }
    }
}
