package app.reactions2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

import app.reactions.Reaction;
import app.resources3.DrawableIds;

/**
 * Shows each Reaction as an emoji cell in a list dialog. Uses the same item layout as getView
 * inflates.
 */
public class ReactionAdapter extends ArrayAdapter<Reaction> {

    public ReactionAdapter(Context context, List<Reaction> reactions) {
        super(context, app.resources3.LayoutRes.react_dialog_item, reactions);
    }

    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        // Recycled rows are reused, so a new row is inflated only when none is passed in.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(app.resources3.LayoutRes.react_dialog_item, parent, false);
        }

        Reaction reaction = getItem(position);

        if (reaction != null) {
            TextView emojiTextView = convertView.findViewById(app.resources3.ViewIds.reaction_image);
            // A recycled row drops the background and word of the reaction it showed before.
            emojiTextView.setBackground(null);
            // The add-reaction button's art is a placeholder: its word shows beside it.
            convertView.findViewById(com.cybenex.app.R.id.tvAddReaction).setVisibility(reaction.text.equals("+") ? View.VISIBLE : View.GONE);
            // isSelected returns a Boolean, so null counts as not selected, the same as false.
            if(Boolean.TRUE.equals(reaction.isSelected())){
                emojiTextView.setBackground(getContext().getResources().getDrawable(app.resources3.DrawableIds.selected_reaction_background));
            }
            // A "+" entry is shown as the add-reaction button instead of an emoji
            if(reaction.text.equals("+")){
                // This runs after the selected background, so a "+" entry always gets the
                // add-reaction background, even when selected.
                emojiTextView.setBackground(getContext().getResources().getDrawable(DrawableIds.add_reaction));
                // The text becomes a single space, so the cell shows only its background.
                emojiTextView.setText(" ");
            }else{
                emojiTextView.setText(reaction.text);
            }
        }

        return convertView;
    }

}
