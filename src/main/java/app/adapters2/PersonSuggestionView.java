/*
 * Renders one row of the mention suggestion list, filling it only for Person suggestions with
 * their suggestion text, a fixed username color and an avatar built from the person's initials and
 * picture.
 */
package app.adapters2;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cybenex.customview.UserProfileImageView;
import com.cybenex.socialfeed.models.Person;
import com.cybenex.socialfeed.suggestions.interfaces.Suggestible;
import com.cybenex.util.Utilities;

import app.mention.storage.MentionsStorage;
import app.resources3.ColorIds;

import app.resources3.LayoutRes;
import app.resources3.ViewIds;

public class PersonSuggestionView extends MentionsStorage {

    @Override
    public View getView(Suggestible suggestion, View convertView, ViewGroup parent, Context context, LayoutInflater layoutInflater, Resources resources) {
        View view = layoutInflater.inflate(LayoutRes.spinner_item_layout, parent, false);
        TextView textView = (TextView) view.findViewById(ViewIds.text1);
        UserProfileImageView imageView = (UserProfileImageView) view.findViewById(ViewIds.ivUser);

        // Any other Suggestible type gets the inflated layout back unfilled, with the layout's own
        // text and avatar visibility.
        if (suggestion instanceof Person) {
            textView.setText(suggestion.getSuggestionText());
            textView.setTextColor(context.getResources().getColor(ColorIds.contentCommentUsernameColor));
            imageView.setVisibility(View.VISIBLE);
            Person person = (Person) suggestion;
            // The avatar URL comes from getExtraInfo; the initials come from the first and last
            // names.
            imageView.setInitialsAndUrl(Utilities.getName(person.getFirstName(), person.getLastName()), person.getExtraInfo());
        }
        return view;
    }
}
