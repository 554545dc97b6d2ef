/*
 * Shows PublicLanguage items in a spinner-style ArrayAdapter, using the same row for the closed
 * view and the drop-down. Each row shows the language's toString text, and the separator is hidden
 * on the row that setSelectedPosition last marked.
 */
package publiccontent.ui;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.cybenex.publiccontent.models.PublicLanguage;

import app.resources3.LayoutRes;
import app.resources3.ViewIds;

public class LanguageAdapter extends ArrayAdapter<PublicLanguage> {

    /**
     * Array kept alongside the superclass data so rows can be indexed by position.
     */
    private PublicLanguage[] languages;
    private Activity activity;
    /**
     * Defaults to 0, so the first row counts as selected until setSelectedPosition is called.
     */
    private int selectedPosition;

    public LanguageAdapter(Activity a, int textViewResourceId, PublicLanguage[] objects) {
        super(a, textViewResourceId, objects);

        activity = a;
        languages = objects;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getLanguageView(position, convertView, parent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getLanguageView(position, convertView, parent);
    }

    /**
     * Inflates a fresh row on every call rather than reusing convertView.
     */
    private View getLanguageView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = activity.getLayoutInflater();

        View row = inflater.inflate(LayoutRes.language_item_layout, parent, false);

        TextView label = row.findViewById(ViewIds.text1);

        label.setText(languages[position].toString());

        View separator = row.findViewById(ViewIds.vSeparator);

        // The selected row hides its separator; every other row shows it.
        if (position == selectedPosition) {

            separator.setVisibility(View.GONE);

        } else {

            separator.setVisibility(View.VISIBLE);
        }

        return row;
    }

    /**
     * Stores the position only; rows already built change only when they are rebuilt.
     */
    public void setSelectedPosition(int value) {

        selectedPosition = value;
    }
}
