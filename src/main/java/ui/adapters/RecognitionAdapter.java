/*
 * Lists recognition templates with checkboxes and shows a progress row for each null entry in the
 * list. Selection is kept in two places: on each template through setSelected, and in
 * selectedTemplates. Binding fills that list from templates already marked selected, and checkbox
 * taps add to it or remove from it. After every tap the listener receives the whole
 * selectedTemplates list. Recycling cancels the row's image load and unchecks it, and the next
 * bind restores the checkbox from the template.
 */
package ui.adapters;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.recyclerview.widget.RecyclerView;

import app.resources3.ColorIds;
import app.resources3.LayoutRes;
import app.resources3.ViewIds;
import app.toolbar.ToolbarTheme;
import clicks.DebouncedClickListener;

import com.bumptech.glide.Glide;
import com.cybenex.content.new_models.RecognitionTemplate;
import com.cybenex.customview.UserProfileImageView;
import com.cybenex.util.Utilities;

import java.util.ArrayList;
import java.util.List;
import androidx.core.widget.CompoundButtonCompat;

public class RecognitionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Null entries stand for loading rows and get the progress type.
     */
    public List<RecognitionTemplate> templates;
    /**
     * Holds only templates that were bound on screen or tapped, so a template marked selected that
     * never scrolled into view is not in it.
     */
    public List<RecognitionTemplate> selectedTemplates = new ArrayList<>();
    public RecognitionAdapter.SelectionListener listener;

    public RecognitionAdapter(RecognitionAdapter.SelectionListener listener, List<RecognitionTemplate> templates) {
        super();
        this.listener = listener;
        this.templates = templates;
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder != null) {
            try {
                // Type 1 is a template row and 2 a progress row; any other type is left unbound.
                switch (holder.getItemViewType()) {
                    case 1: {
                        TemplateViewHolder viewHolder = (TemplateViewHolder) holder;
                        RecognitionTemplate template = templates.get(position);
                        // A template that is already selected is added to selectedTemplates only
                        // if it is not there yet, so scrolling it back into view adds no copy.
                        if (template.isSelected()) {
                            viewHolder.checkBox.setChecked(true);
                            if (!selectedTemplates.contains(template)) {
                                selectedTemplates.add(template);
                            }
                        } else {
                            viewHolder.checkBox.setChecked(false);
                        }

                        viewHolder.titleView.setText(templates.get(position).getTitle());
                        viewHolder.avatarView.setShape(1);
                        viewHolder.avatarView.loadImageUrl(templates.get(position).getImageUrl());

                        // A new listener is set on each bind, capturing this holder and the bound
                        // position.
                        viewHolder.checkBox.setOnClickListener(new DebouncedClickListener(v ->
                                onTemplateChecked(viewHolder, position, v)));
                        break;
                    }
                    case 2: {
                        ProgressViewHolder progressHolder = (ProgressViewHolder) holder;
                        progressHolder.progressBar.setVisibility(View.VISIBLE);
                        break;
                    }
                }
            } catch (Exception ex) {
                Utilities.Log(ex);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        try {
            // Types other than 1 and 2 fall through to the null return below, as does a failure
            // while inflating.
            switch (viewType) {
                case 1: {
                    View view = inflater.inflate(LayoutRes.filter_recognition_type, parent, false);
                    return new TemplateViewHolder(view);
                }
                case 2: {
                    View view = inflater.inflate(LayoutRes.progress_item, parent, false);
                    return new ProgressViewHolder(view);
                }
            }
        } catch (Exception ex) {
            Utilities.Log(ex);
        }
        return null;
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        try {

            if (holder instanceof TemplateViewHolder) {
                TemplateViewHolder viewHolder = (TemplateViewHolder) holder;
                if (viewHolder != null) {
                    // Clearing the request through Glide stops a load still in flight from landing
                    // in the row that reuses this holder.
                    Glide.with(viewHolder.itemView.getContext()).clear(viewHolder.avatarView);
                    viewHolder.avatarView.setImageDrawable(null);
                    // The next bind sets the checkbox again from the template's own selected flag.
                    viewHolder.checkBox.setChecked(false);

                }
            }

        } catch (Exception ex) {
            Utilities.Log(ex);
        }
        super.onViewRecycled(holder);
    }

    /**
     * A checkbox toggles itself before its click listener runs, so isChecked here already holds
     * the new state; the template's flag and selectedTemplates are brought into line with it.
     */
    public final void onTemplateChecked(TemplateViewHolder holder, int position, View v) {

        if (holder.checkBox.isChecked()) {
            holder.checkBox.setSelected(true);
            RecognitionTemplate item = templates.get(position);
            item.setSelected(true);
            selectedTemplates.add(item);
        } else {
            holder.checkBox.setSelected(false);
            templates.get(position).setSelected(false);
            // Removal uses the list's equality and drops only the first match.
            selectedTemplates.remove(templates.get(position));
        }
        if (listener != null) {
            // The listener gets the adapter's own list, which later taps and binds keep changing.
            listener.onSelectionChanged(selectedTemplates);
        }
    }


    @Override
    public int getItemCount() {
        // The count includes null progress entries.
        return templates.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an item's id changes when items before it are inserted or removed.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        if (templates.get(position) == null) {
            return 2;//progress
        } else {
            return 1;//normal
        }
    }

    public interface SelectionListener {
        void onSelectionChanged(List<RecognitionTemplate> templates);
    }

    public class TemplateViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public UserProfileImageView avatarView;
        public AppCompatCheckBox checkBox;

        public TemplateViewHolder(View v) {
            super(v);
            titleView = v.findViewById(ViewIds.tvTitle);
            avatarView = v.findViewById(ViewIds.ivImage);
            checkBox = v.findViewById(ViewIds.ivCheckBox);

            // The first entry matches any unchecked state; both entries share one colour, so the
            // tint stays the same whether checked or not.
            int[][] states = new int[][]{
                    new int[]{-android.R.attr.state_checked}, // unchecked
                    new int[]{android.R.attr.state_checked}   // checked
            };
            int[] colors = new int[]{
                    ToolbarTheme.getContrastButtonBackground(checkBox.getContext()),
                    ToolbarTheme.getContrastButtonBackground(checkBox.getContext()),
            };
            ColorStateList colorStateList = new ColorStateList(states, colors);
            CompoundButtonCompat.setButtonTintList(checkBox, colorStateList);
        }
    }

    public class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public ProgressViewHolder(View v) {
            super(v);
            progressBar = v.findViewById(ViewIds.progressBar);
            // The spinner takes the button background colour unless that colour is white, in which
            // case a fixed resource colour is used instead.
            if (ToolbarTheme.getButtonBackgroundColor(v.getContext()) != Color.WHITE) {
                progressBar.getIndeterminateDrawable().setColorFilter(ToolbarTheme.getButtonBackgroundColor(v.getContext()), android.graphics.PorterDuff.Mode.SRC_IN);
            } else {
                progressBar.getIndeterminateDrawable().setColorFilter(
                        progressBar.getContext().getResources().getColor(ColorIds.social_feed_username_color),
                        android.graphics.PorterDuff.Mode.SRC_IN);
            }
        }
    }
}
