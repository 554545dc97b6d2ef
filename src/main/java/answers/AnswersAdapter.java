/*
 * Shows a question header followed by its answer rows in a RecyclerView, and lets the user reorder
 * the answers by dragging a handle on each row. The items list holds a QuestionModel at index 0
 * and AnswerModel objects after it, and binding casts each entry according to its position.
 * Pressing a row's drag handle calls the supplied StartDragListener. ItemTouchCallback then
 * reports select, move and release events back through the DragListener methods here, which tint
 * the row, reorder the list in place and set hasMoved. Tapping an answer's still image (type 0)
 * opens a one-item preview in DragToDismissActivity.
 */
package answers;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.image.ImageLoader;
import app.resources3.LayoutRes;
import app.resources3.ViewIds;

import clicks.DebouncedClickListener;

import com.cybenex.dragtodismiss.DragToDismissActivity;
import com.cybenex.dragtodismiss.MediaData;
import com.cybenex.interactions.NewInteraction.models.AnswerModel;
import com.cybenex.interactions.NewInteraction.models.QuestionModel;
import com.cybenex.interactions.NewInteraction.view.InteractionQuestionView;
import com.cybenex.util.Utilities;

import java.util.ArrayList;
import java.util.Collections;

public class AnswersAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ItemTouchCallback.DragListener {

    /**
     * Index 0 must be the QuestionModel and every later index an AnswerModel, because binding
     * casts by position. onItemMoved reorders this same list in place, so getItems() returns the
     * order the user left.
     */
    public ArrayList<Object> items;
    public final StartDragListener startDragListener;
    /**
     * Passed to the header view along with the question on every bind.
     */
    public int questionNumber;
    /**
     * Set to true on the first move reported by the drag callback, including a move to the same
     * position. Nothing in this class resets it.
     */
    public boolean hasMoved;

    public AnswersAdapter(ArrayList<Object> items,
                   StartDragListener dragListener,
                   int questionNumber) {
        startDragListener = dragListener;
        this.items = items;
        this.questionNumber = questionNumber;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        // View type 0 is the header and 1 an answer row, matching getItemViewType(); any other type yields no
        // holder.
        switch (viewType) {
            case 0: // question header
                QuestionViewHolder holder = null;
                try {
                    // attachToRoot is false because RecyclerView adds the row to the parent
                    // itself.
                    View itemView = layoutInflater.inflate(LayoutRes.survey_question_item, parent, false);
                    holder = new QuestionViewHolder(itemView);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return holder;
            case 1: // answer row
                AnswerViewHolder answerViewHolder = null;
                try {
                    View answerView = layoutInflater.inflate(LayoutRes.fragment_item, parent, false);
                    answerViewHolder = new AnswerViewHolder(answerView);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return answerViewHolder;
            default:
                return null;
        }
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        try {
            switch (holder.getItemViewType()) {
                case 0:
                    QuestionViewHolder questionHolder = (QuestionViewHolder) holder;
                    questionHolder.questionView.setQuestion((QuestionModel) items.get(position), questionNumber);
                    break;
                case 1:
                // Case 1 and default share one body, so any non-zero view type is bound as an
                // answer row.
                default: {
                    AnswerViewHolder answerViewHolder = (AnswerViewHolder) holder;
                    // bind is given the holder itself, so the holder and answerViewHolder
                    // arguments refer to the same object.
                    answerViewHolder.bind(answerViewHolder, position);
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public ArrayList<Object> getItems() {
        return items;
    }

    public class AnswerViewHolder extends RecyclerView.ViewHolder {
        public TextView answerText;
        public ImageView answerImage, dragImage;
        public LinearLayout selectionLayout;
        public CheckBox checkBox;
        public RadioButton radioButton;

        /**
         * Each row starts with the drag handle visible and both the checkbox and the radio button
         * hidden. The row therefore shows only text, an optional image and the handle.
         */
        public AnswerViewHolder(View itemView) {
            super(itemView);
            answerText = itemView.findViewById(ViewIds.tvAnswerText);
            answerImage = itemView.findViewById(ViewIds.ivAnswer);
            selectionLayout = itemView.findViewById(ViewIds.llSelection);
            checkBox = itemView.findViewById(ViewIds.cbAnswer);
            radioButton = itemView.findViewById(ViewIds.rbAnswer);
            dragImage = itemView.findViewById(ViewIds.ivDragImage);
            dragImage.setVisibility(View.VISIBLE);
            checkBox.setVisibility(View.GONE);
            radioButton.setVisibility(View.GONE);
        }

        /**
         * Only ACTION_DOWN starts the drag, so dragging begins as soon as the finger touches the
         * handle, with no long press. Returning false leaves the touch event unconsumed.
         */
        private boolean onDragTouch(AnswerViewHolder holder, View v, MotionEvent event) {
            if (
                    event.getAction()
                            == MotionEvent.ACTION_DOWN) {
                startDragListener.startDrag(holder);
            }
            return false;
        }

        /**
         * The image is shown only for a non-null image of type 0; any other type, or a missing
         * image, hides it. Both listeners are set again on every bind, so a recycled holder never
         * keeps the previous answer's handlers.
         */
        public void bind(AnswerViewHolder holder, int position) {
            AnswerModel answer = (AnswerModel) items.get(position);
            holder.answerText.setText(answer.getAnswerText());
            if (answer.getImage() == null || answer.getImage().getType() != 0) {
                holder.answerImage.setVisibility(View.GONE);
            } else {
                ImageLoader.getInstance().load(holder.itemView.getContext(),
                        answer.getImage().getMediaUrl(), holder.answerImage);
                holder.answerImage.setVisibility(View.VISIBLE);
            }
            holder.answerImage.setOnClickListener(new DebouncedClickListener(view -> openMediaPreview(answer, holder, position, view)));
            holder.dragImage.setOnTouchListener((v, event) -> onDragTouch(holder, v, event));
        }

        /**
         * Acts only on type 0 images. It wraps the image's URL and duration in a single MediaData,
         * then starts the preview with the answer id, the bound position and the image view. Any
         * failure, including a context that is not an Activity, is logged and swallowed.
         */
        private void openMediaPreview(AnswerModel answer, AnswerViewHolder holder, int position, View view) {
            if (answer.getImage() != null) {
                final int mediaType = answer.getImage().getType();
                if (mediaType == 0) {
                    try {
                        ArrayList<MediaData> items = new ArrayList<>();
                        MediaData pagerItem = new MediaData();
                        pagerItem.setDuration(answer.getImage().getDuration());
                        pagerItem.setMediaUrl(answer.getImage().getMediaUrl());
                        items.add(pagerItem);
                        DragToDismissActivity.start((Activity) holder.itemView.getContext(), items,
                                answer.getId(), position, holder.answerImage);
                    } catch (Exception e) {
                        Utilities.Log(e);
                    }
                }
            }
        }
    }

    /**
     * Holds the header's question view, which onBindViewHolder fills with the QuestionModel and
     * questionNumber.
     */
    public class QuestionViewHolder extends RecyclerView.ViewHolder {

        public InteractionQuestionView questionView;

        public QuestionViewHolder(View itemView) {
            super(itemView);
            questionView = itemView.findViewById(ViewIds.interactionQuestionView);
        }
    }

    /**
     * The type depends only on position, not on the item. For example, four items give types 0, 1,
     * 1, 1.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == 0)
            return 0;
        return 1;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Gray marks the row being dragged. onItemReleased sets it to white again.
     */
    @Override
    public void onItemSelected(RecyclerView.ViewHolder viewHolder) {
        viewHolder.itemView.setBackgroundColor(Color.GRAY);
    }

    /**
     * Shifts the item one step at a time with adjacent swaps, so the other items keep their
     * relative order. Example with [Q,A,B,C]: moving 1→3 gives [Q,B,A,C] and then [Q,B,C,A];
     * moving 3→1 gives [Q,A,C,B] and then [Q,C,A,B]. When from equals to, no swap runs.
     */
    @Override
    public void onItemMoved(int fromPosition, int toPosition) {
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(items, i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(items, i, i - 1);
            }
        }
        hasMoved = true;
        // The list is changed first so that RecyclerView animates the move against data already in
        // its new order.
        notifyItemMoved(fromPosition, toPosition);
    }

    @Override
    public void onItemReleased(RecyclerView.ViewHolder viewHolder) {
        // Always white, whatever the row's background was before the drag.
        viewHolder.itemView.setBackgroundColor(Color.WHITE);
    }
}
