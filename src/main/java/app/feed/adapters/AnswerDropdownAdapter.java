/*
 * Adapter for a spinner of answers that uses one row layout for both the closed spinner and its
 * dropdown. Each row shows the answer text and, when present, an image. The separator under a row
 * is hidden for the last answer.
 */
package app.feed.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybenex.interactions.NewInteraction.models.AnswerModel;

import java.util.ArrayList;

import app.image.ImageLoader;
import app.resources3.LayoutRes;
import app.resources3.ViewIds;

public class AnswerDropdownAdapter extends ArrayAdapter<AnswerModel> {

    public ArrayList<AnswerModel> answers;

    public Activity activity;

    /**
     * The textViewResourceId is passed only to ArrayAdapter, because getView and getDropDownView
     * both build rows from their own layout.
     */
    public AnswerDropdownAdapter(Activity context, int textViewResourceId, ArrayList<AnswerModel> answers) {
        super(context, textViewResourceId, answers);
        activity = context;
        this.answers = answers;
    }

    public View getItemView(int position, View convertView, ViewGroup parent) {
        // A new view is inflated on every call and convertView is ignored, so no rows are
        // recycled.
        View view = activity.getLayoutInflater().inflate(LayoutRes.fragment_item_dropdown, parent, false);
        TextView textView = view.findViewById(ViewIds.tvAnswerText);
        ImageView imageView = view.findViewById(ViewIds.ivAnswer);
        View spaceView = view.findViewById(ViewIds.vSeparator);
        textView.setText(answers.get(position).getAnswerText());
        // Example: with 3 answers, only index 2 hides its separator.
        if (position == answers.size() - 1) {
            spaceView.setVisibility(View.GONE);
        } else {
            spaceView.setVisibility(View.VISIBLE);
        }
        // The image is shown only when the answer has an image of type 0. It loads using the
        // context of the parent's root view, and any other case hides the image view.
        if (answers.get(position).getImage() != null && answers.get(position).getImage().getType() == 0) {
            ImageLoader.getInstance().load(parent.getRootView().getContext(), answers.get(position).getImage().getUrl(), imageView);
            imageView.setVisibility(View.VISIBLE);
        } else {
            imageView.setVisibility(View.GONE);
        }
        return view;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getItemView(position, convertView, parent);
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getItemView(position, convertView, parent);
    }
}
