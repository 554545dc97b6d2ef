/*
 * Shows a list of AnswerModel rows as a single-choice list, with an optional image and an optional
 * free-text field on each row. selectedPosition holds the chosen row; a row click stores it and
 * reports it through OnAnswerClickListener, but the radio buttons are only redrawn on the next
 * bind, for example after refresh(). The selected row, if it is highlighted, shows an EditText
 * whose edits are written back, trimmed, into that AnswerModel's label. Tapping a type-0 image
 * opens DragToDismissActivity with that single image.
 */
package app.feed.adapters;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.core.widget.CompoundButtonCompat;
import androidx.recyclerview.widget.RecyclerView;

import clicks.DebouncedClickListener;
import app.helpers.ImageLoader;
import app.resources3.LayoutRes;
import app.resources3.ViewIds;
import app.toolbar.ToolbarTheme;

import com.cybenex.dragtodismiss.DragToDismissActivity;
import com.cybenex.dragtodismiss.MediaData;
import com.cybenex.interactions.NewInteraction.models.AnswerModel;
import com.cybenex.util.Utilities;

import java.util.ArrayList;

public class AnswerAdapter2 extends RecyclerView.Adapter<AnswerAdapter2.AnswerViewHolder> {

    /**
     * Held by reference, so label edits change the caller's AnswerModel objects, and getAnswers
     * returns this same list.
     */
    public ArrayList<AnswerModel> answers;
    /**
     * -1 means no row is selected, since no position matches it.
     */
    public int selectedPosition = -1;
    /**
     * Must be set through setListener before any row is clicked, because onAnswerSelected calls it
     * without a null check.
     */
    public OnAnswerClickListener listener;

    public AnswerAdapter2(ArrayList<AnswerModel> answers) {
        this.answers = answers;
    }

    @NonNull
    @Override
    public AnswerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(LayoutRes.fragment_item, parent, false);
        return new AnswerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull AnswerViewHolder holder, int pos) {
        // Detaching first keeps the setText calls below from firing the old watcher, which would
        // write this row's text into the label of the answer the holder showed before.
        holder.otherText.removeTextChangedListener(holder.otherWatcher);
        holder.answerText.setText(answers.get(pos).getAnswerText());
        // Only the selected row can show the text field, and only when its answer is highlighted;
        // every other row hides it.
        if (selectedPosition==pos){
            holder.radioButton.setChecked(true);
            if (answers.get(pos).isHighlighted()){
                holder.otherText.setVisibility(View.VISIBLE);
                holder.otherText.setText(answers.get(pos).getLabel());
                // Puts the cursor after the restored label. An empty or null label is skipped, so
                // length() is never called on null.
                if (!TextUtils.isEmpty(answers.get(pos).getLabel())){
                    holder.otherText.setSelection(answers.get(pos).getLabel().length());
                }
            }else {
                holder.otherText.setVisibility(View.GONE);
            }
        }else {
            holder.radioButton.setChecked(false);
            holder.otherText.setVisibility(View.GONE);
        }
        // Only entries with an image of type 0 count as still images. Any other
        // entry hides the image view.
        if (answers.get(pos).getImage()!=null && answers.get(pos).getImage().getType()==0){
            ImageLoader.loadImage(holder.itemView.getContext(), answers.get(pos).getImage().getUrl(), holder.answerImage);
            holder.answerImage.setVisibility(View.VISIBLE);
        } else {
            holder.answerImage.setVisibility(View.GONE);
        }
        // pos is captured at bind time, so both click handlers act on the position the row had
        // when it was last bound.
        holder.answerImage.setOnClickListener(new DebouncedClickListener(v -> {
            openMedia(pos, holder, v);
        }));
        holder.itemView.setOnClickListener(new DebouncedClickListener(v -> {
            onAnswerSelected(pos, holder, v);
        }));
        // A new watcher is added on every bind, and the one from the previous bind is removed
        // at the start of the bind, so only the watcher for the current pos stays attached.
        holder.otherWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Stored trimmed on every keystroke, so typing "abc " leaves the label "abc".
                answers.get(pos).setLabel(s.toString().trim());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        holder.otherText.addTextChangedListener(holder.otherWatcher);
    }

    /**
     * Only records the position and notifies the listener; no notify call happens here, so the
     * checked state on screen changes only when rows are rebound.
     */
    public final void onAnswerSelected(int pos, AnswerViewHolder holder, View view) {
        selectedPosition = pos;
        listener.onAnswerClick(pos, holder.itemView);
    }

    /**
     * Does nothing unless the answer has an image of type 0, matching the check in
     * onBindViewHolder. The row's context is cast to Activity, and any exception from that cast or
     * from starting the viewer is logged rather than thrown.
     */
    public final void openMedia(int pos, AnswerAdapter2.AnswerViewHolder holder, View ivImage) {
        if (answers.get(pos).getImage()!=null && answers.get(pos).getImage().getType()==0){
            try {
                ArrayList<MediaData> mediaItemList = new ArrayList<>();
                // One MediaData with the image's URL and duration forms the whole list the viewer
                // gets. The answer id, the position and the image view are passed along with it.
                MediaData mediaItem = new MediaData();
                mediaItem.setDuration(answers.get(pos).getImage().getDuration());
                mediaItem.setMediaUrl(answers.get(pos).getImage().getUrl());
                mediaItemList.add(mediaItem);
                DragToDismissActivity.start((Activity) holder.itemView.getContext(),
                        mediaItemList, answers.get(pos).getId(), pos, holder.answerImage);
            }catch (Exception e){
                Utilities.Log(e);
            }
        }
    }

    public int getSelectedPosition(){
        return selectedPosition;
    }

    public void setListener(OnAnswerClickListener listener) {
        this.listener = listener;
    }

    public interface OnAnswerClickListener{
        void onAnswerClick(int pos, View view);
    }

    @Override
    public int getItemCount() {
        return answers.size();
    }

    /**
     * Looks up the row views once per holder and tints the radio button.
     */
    public static class AnswerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView answerText;
        public AppCompatRadioButton radioButton;
        public ImageView answerImage;
        public LinearLayout selectionLayout;
        public EditText otherText;
        /**
         * Reached by the outer adapter as a nested-class member. It holds the watcher from the
         * last bind so the next bind can detach it.
         */
        private TextWatcher otherWatcher;

        public AnswerViewHolder(View itemView) {
            super(itemView);
            answerText = itemView.findViewById(ViewIds.tvAnswerText);
            radioButton = itemView.findViewById(ViewIds.rbAnswer);
            answerImage = itemView.findViewById(ViewIds.ivAnswer);
            selectionLayout = itemView.findViewById(ViewIds.llSelection);
            otherText = itemView.findViewById(ViewIds.etOtherText);
            // Both the checked and the unchecked state map to the same contrast colour, so the
            // button's tint does not change with its state.
            ColorStateList colorStateList = new ColorStateList(
                    new int[][]{
                            new int[]{-android.R.attr.state_checked}, // unchecked
                            new int[]{android.R.attr.state_checked}  // checked
                    },
                    new int[]{
                            ToolbarTheme.getContrastButtonBackground(itemView.getContext()),
                            ToolbarTheme.getContrastButtonBackground(itemView.getContext())
                    }
            );
            CompoundButtonCompat.setButtonTintList(radioButton, colorStateList);
        }

        @Override
        public void onClick(View view) {

        }
    }

    /**
     * Static accessor that returns the live list, not a copy, including labels typed so far.
     */
    public static ArrayList<AnswerModel> getAnswers(AnswerAdapter2 adapter) {
        return adapter.answers;
    }

    /**
     * Rebinds every row, and that replaces the text watcher on each visible EditText.
     */
    public void refresh() {
        notifyDataSetChanged();
    }
}
