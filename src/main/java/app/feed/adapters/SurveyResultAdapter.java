/*
 * Shows survey results, one row per question, with its text, a "Q.n" badge, a styled answer and a
 * correct or wrong background. questions and spannedAnswers are parallel lists read by the same
 * index. The row count comes from questions, so spannedAnswers needs at least as many entries. A
 * failure while binding is logged, and the row keeps whatever was set before the failure.
 */
package app.feed.adapters;

import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.resources3.DrawableIds;
import app.resources3.LayoutRes;
import app.resources3.ViewIds;

import com.cybenex.interactions.NewInteraction.models.QuestionModel;
import com.cybenex.util.Utilities;

import java.util.ArrayList;

public class SurveyResultAdapter extends RecyclerView.Adapter<SurveyResultAdapter.ResultViewHolder> {

    public ArrayList<QuestionModel> questions;
    public ArrayList<SpannableStringBuilder> spannedAnswers;

    public SurveyResultAdapter(ArrayList<QuestionModel> questions, ArrayList<SpannableStringBuilder> spannedAnswers) {
        this.questions = questions;
        this.spannedAnswers = spannedAnswers;
    }

    @NonNull
    @Override
    public ResultViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(LayoutRes.survey_result_item, parent, false);
        return new ResultViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ResultViewHolder holder, int pos) {
        try {
            holder.questionText.setText(questions.get(pos).getQuestionText());
            // The number is one-based: position 0 shows "Q.1".
            holder.questionNumber.setText("Q." + (pos + 1));
            // SPANNABLE keeps the builder's spans, so any styling made by the caller is kept.
            holder.answerText.setText(spannedAnswers.get(pos), TextView.BufferType.SPANNABLE);
            // The badge background is chosen from isCorrect alone, using the correct or the wrong
            // drawable.
            if (questions.get(pos).isCorrect()) {
                holder.questionNumber.setBackground(holder.itemView.getContext()
                        .getResources().getDrawable(DrawableIds.interaction_result_correct_gb));
            } else {
                holder.questionNumber.setBackground(holder.itemView.getContext()
                        .getResources().getDrawable(DrawableIds.interaction_result_wrong_gb));
            }
        } catch (Exception e) {
            Utilities.Log(e);
        }
    }

    @Override
    public int getItemCount() {
        return questions.size();
    }

    /**
     * A non-static inner class, so each holder keeps a reference to its adapter. It looks up every
     * row view once, when it is created.
     */
    public class ResultViewHolder extends RecyclerView.ViewHolder {

        public ImageView resultImage;
        public RelativeLayout mainLayout;
        public RelativeLayout upperLayout;
        public TextView questionText;
        public TextView answerText;
        public TextView questionNumber;

        public ResultViewHolder(View itemView) {
            super(itemView);
            resultImage = itemView.findViewById(ViewIds.imageView);
            mainLayout = itemView.findViewById(ViewIds.mainRL);
            upperLayout = itemView.findViewById(ViewIds.upperRL);
            questionNumber = itemView.findViewById(ViewIds.tvQuetionNumber);
            questionText = itemView.findViewById(ViewIds.questionText);
            answerText = itemView.findViewById(ViewIds.answerText);
        }
    }
}
