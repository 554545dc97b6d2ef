/*
 * Shows a list of answer choices as rows, each with a tick box, an optional image and an optional
 * free-text field. Each row is bound from the shared AnswerModel list. Selection lives on the
 * models: toggleSelection flips a model's flag and asks RecyclerView to rebind that row, and
 * binding reads the flag back to set the tick and to decide whether the text field shows. A
 * watcher that is replaced on each bind writes typed text straight into the bound model's label.
 * Row taps go to the OnAnswerClickListener, and taps on a type 0 image open it through
 * DragToDismissActivity.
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
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.recyclerview.widget.RecyclerView;

import app.helpers.ImageLoader;
import app.resources3.LayoutRes;
import app.resources3.ViewIds;
import app.toolbar.ToolbarTheme;
import clicks.DebouncedClickListener;

import com.cybenex.dragtodismiss.DragToDismissActivity;
import com.cybenex.dragtodismiss.MediaData;
import com.cybenex.interactions.NewInteraction.models.AnswerModel;
import com.cybenex.socialfeed.models.socialfeeddetails.SocialFeedDataModel;
import com.cybenex.util.Utilities;

import java.util.ArrayList;
import java.util.List;

public class AnswerAdapter extends RecyclerView.Adapter<AnswerAdapter.AnswerViewHolder> {

    /**
     * Held by reference, so the selected and label changes made here are seen by whoever passed
     * the list in.
     */
    public List<AnswerModel> answers;
    public int selectedPosition = -1;

    public AnswerAdapter(List<AnswerModel> answers) {
        this.answers = answers;
    }

    /**
     * Flips the model's selected flag and requests a rebind of that row. The model is passed as
     * the payload, and it is not a SocialFeedDataModel, so the three-argument bind hands it to the
     * base class, which binds the row in full.
     */
    public void toggleSelection(int position) {

        if (answers.get(position).isSelected()) {
            answers.get(position).setSelected(false);
        } else {
            answers.get(position).setSelected(true);
        }
        notifyItemChanged(position, answers.get(position));
    }

    /**
     * Only a type 0 image opens. The viewer gets a one-item media list with that image's URL and
     * duration, plus the answer id, the row position and the image view; a missing image or
     * another type does nothing.
     */
    public final void openMedia(int position, AnswerViewHolder holder, View v) {
        if (answers.get(position).getImage() != null) {
            if (answers.get(position).getImage().getType() == 0) {
                try {
                    ArrayList<MediaData> mediaData = new ArrayList<>();
                    com.cybenex.dragtodismiss.MediaData medData = new com.cybenex.dragtodismiss.MediaData();
                    medData.setDuration(answers.get(position).getImage().getDuration());
                    medData.setMediaUrl(answers.get(position).getImage().getUrl());
                    mediaData.add(medData);

                    // The holder's context is cast to Activity; if that cast or the start call
                    // throws, the error is logged and the tap has no effect.
                    DragToDismissActivity.start((Activity) holder.itemView.getContext(), mediaData, answers.get(position).getId(), position, holder.answerImage);

                } catch (Exception e) {
                    Utilities.Log(e);
                }
            }
        }
    }

    @Override
    public void onBindViewHolder(@NonNull AnswerViewHolder holder, int position) {
        // The old watcher must come off before setText below, or it would fire on the new text and
        // write it into the model at the position that watcher captured.
        if (holder.otherTextWatcher != null) {
            holder.otherText.removeTextChangedListener(holder.otherTextWatcher);
        }
        holder.answerText.setText(answers.get(position).getAnswerText());
        holder.checkBox.setChecked(answers.get(position).isSelected());
        if (answers.get(position).isSelected()) {
            holder.radioButton.setChecked(true);
            // The text field shows only for an answer that is both selected and highlighted; every
            // other row hides it.
            if (answers.get(position).isHighlighted()) {
                holder.otherText.setVisibility(View.VISIBLE);
                holder.otherText.setText(answers.get(position).getLabel());
                // Puts the cursor after the restored label; skipped when the label is null or
                // empty.
                if (!TextUtils.isEmpty(answers.get(position).getLabel()))
                    holder.otherText.setSelection(answers.get(position).getLabel().length());
            } else {
                holder.otherText.setVisibility(View.GONE);
            }
        } else {
            holder.radioButton.setChecked(false);
            holder.otherText.setVisibility(View.GONE);
        }

        if (answers.get(position).getImage() != null) {
            if (answers.get(position).getImage().getType() == 0) {
                ImageLoader.loadImage(holder.itemView.getContext(), answers.get(position).getImage().getUrl(), holder.answerImage);
                holder.answerImage.setVisibility(View.VISIBLE);
            } else {
                holder.answerImage.setVisibility(View.GONE);
            }
        } else {
            holder.answerImage.setVisibility(View.GONE);
        }


        // The closure keeps the bind-time position, so it stays right only while rows are rebound
        // whenever positions shift.
        holder.answerImage.setOnClickListener(new DebouncedClickListener(view -> openMedia(position, holder, view)));

        // Attached only after the text is restored above, so restoring the label does not echo
        // back into the model.
        holder.otherTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Blank input is ignored and text is trimmed: typing "  red " stores "red", and
                // deleting "red" one character at a time leaves "r" as the label.
                if (!TextUtils.isEmpty(charSequence.toString().trim())) {
                    answers.get(position).setLabel(charSequence.toString().trim());
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        };
        holder.otherText.addTextChangedListener(holder.otherTextWatcher);
    }

    /**
     * A SocialFeedDataModel payload triggers a full rebind, with any exception printed. Any other
     * payload, including the AnswerModel from toggleSelection, goes to the base class, which also
     * ends in the two-argument bind.
     */
    @Override
    public void onBindViewHolder(@NonNull AnswerViewHolder holder, int position, @Nullable List<Object> payloads) {
        if (payloads != null && !payloads.isEmpty() && payloads.get(0) instanceof SocialFeedDataModel) {
            if (holder != null) {
                try {
                    onBindViewHolder(holder, position);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            super.onBindViewHolder(holder, position, payloads);
        }
    }

    @Override
    public AnswerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.fragment_item, parent, false);
        return new AnswerViewHolder(v);
    }

    @Override
    public int getItemCount() {
        return answers.size();
    }

    public OnAnswerClickListener listener;

    public void setListener(OnAnswerClickListener listener) {
        this.listener = listener;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    /**
     * Looks up its views once, tints the tick box and routes taps on the whole row to the
     * adapter's listener.
     */
    public class AnswerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView answerText;
        public ImageView answerImage;
        public RadioButton radioButton;
        public AppCompatCheckBox checkBox;
        public LinearLayout selectionLayout;
        public EditText otherText;
        private TextWatcher otherTextWatcher;

        public AnswerViewHolder(View itemView) {
            super(itemView);

            answerText = itemView.findViewById(ViewIds.tvAnswerText);
            answerImage = itemView.findViewById(ViewIds.ivAnswer);

            radioButton = itemView.findViewById(ViewIds.rbAnswer);
            checkBox = itemView.findViewById(ViewIds.cbAnswer);

            selectionLayout = itemView.findViewById(ViewIds.llSelection);

            otherText = itemView.findViewById(ViewIds.etOtherText);
            // The tick box is the visible selector; the hidden radio button still has its checked
            // state kept in step by bind.
            checkBox.setVisibility(View.VISIBLE);
            radioButton.setVisibility(View.GONE);

            // Both states get the same colour, so the tick box keeps one tint whether checked or
            // not.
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
            androidx.core.widget.CompoundButtonCompat.setButtonTintList(checkBox, colorStateList);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The listener is called without a check, so setListener must run before any row can
            // be tapped. getBindingAdapterPosition can return RecyclerView.NO_POSITION while the
            // item is being removed.
            listener.onItemClick(getBindingAdapterPosition(), view);
        }
    }


    public interface OnAnswerClickListener {
        void onItemClick(int position, View view);
    }

}
