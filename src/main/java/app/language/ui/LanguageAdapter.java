/*
 * Spinner adapter over a Language array that draws both the closed view and each drop-down row
 * through buildItemView. Each row shows the item's toString with its first character capitalized.
 * The row at selectedPosition hides its separator. setSelectedPosition only stores the index and
 * does not notify the adapter, so a new selection shows only once rows are drawn again.
 */
package app.language.ui;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.cybenex.settings.models.Language;
import com.cybenex.util.Utilities;

import app.resources3.LayoutRes;
import app.resources3.ViewIds;

public class LanguageAdapter extends ArrayAdapter<Language> {

    public Activity activity;
    public Language[] items;
    /**
     * Defaults to 0, so the first row hides its separator until setSelectedPosition is called.
     */
    public int selectedPosition;

    public LanguageAdapter(Activity context, int textViewResourceId,
                           Language[] objects) {
        super(context, textViewResourceId, objects);
        activity = context;
        // The same array is given to super and kept here, and buildItemView indexes it directly by
        // position.
        items = objects;
    }

    @Override
    public View getDropDownView(int position, View convertView,
                                ViewGroup parent) {
        return buildItemView(position, convertView, parent);

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return buildItemView(position, convertView, parent);
    }

    public View buildItemView(int position, View convertView, ViewGroup parent) {
        View row = activity.getLayoutInflater().inflate(LayoutRes.language_item_layout, parent, false);

        TextView tvItem = (TextView) row.findViewById(ViewIds.text1);
        tvItem.setText(Utilities.capitalizeFirstCharacter(items[position].toString()));

        // The separator is hidden on the selected row
        View vBar = row.findViewById(ViewIds.vSeparator);
        // Example: with selectedPosition 2, row 2 gets GONE and rows 0, 1 and 3 get VISIBLE.
        if (position == selectedPosition)
            vBar.setVisibility(View.GONE);
        else
            vBar.setVisibility(View.VISIBLE);
        return row;
    }

    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
    }

}
