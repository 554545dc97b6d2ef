/*
 * Shows a list of languages as rows, each with a radio button that mirrors the language's default
 * flag and its name with the first character capitalized. Binding wires both the radio button and
 * the whole row to the adapter's handlers. Either path ends the same way: the language is flagged
 * default and reported with its position to the LanguageListener. The list is kept by reference,
 * so flag changes land in the caller's Language objects. The adapter itself never clears the flag
 * on other languages and never calls a notify method.
 */
package ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.resources3.LayoutRes;
import app.resources3.ViewIds;
import com.cybenex.settings.models.Language;
import com.cybenex.util.Utilities;
import settings.listener.LanguageListener;

import java.util.ArrayList;

public class LanguagesAdapter extends RecyclerView.Adapter<LanguagesAdapter.LanguageViewHolder> {

    public Context context;
    public ArrayList<Language> languages;
    public LanguageListener listener;

    /**
     * Keeps the passed list, not a copy; a null list is allowed and yields zero rows.
     */
    public LanguagesAdapter(Context context, ArrayList<Language> languages, LanguageListener listener) {
        this.context = context;
        this.languages = languages;
        this.listener = listener;
    }

    @NonNull
    @Override
    public LanguageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(LayoutRes.row_languages, parent, false);
        return new LanguageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull LanguageViewHolder holder, int position) {
        // Any exception while binding is printed and swallowed, which can leave the row partly
        // bound.
        try {
            if (languages != null) {
                // The listener from a previous bind is detached first, so setChecked here does not
                // fire it on a reused holder.
                holder.radioButton.setOnCheckedChangeListener(null);
                if (languages.get(position).isDefault()) {
                    holder.radioButton.setChecked(true);
                } else {
                    holder.radioButton.setChecked(false);
                }
                // Both lambdas capture the position as it was at bind time.
                holder.radioButton.setOnCheckedChangeListener((compoundButton, isChecked) -> onLanguageChecked(holder, position, compoundButton, isChecked));
                holder.nameView.setText(Utilities.capitalizeFirstCharacter(languages.get(position).getName()));
                holder.rowLayout.setOnClickListener(view -> onRowClick(holder, position, view));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return languages != null ? languages.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position makes each row its own view type, so RecyclerView only reuses a
        // holder for the position it was created for.
        return position;
    }

    public class LanguageViewHolder extends RecyclerView.ViewHolder {

        public RadioButton radioButton;
        public TextView nameView;
        public RelativeLayout rowLayout;

        public LanguageViewHolder(@NonNull View itemView) {
            super(itemView);
            rowLayout = itemView.findViewById(ViewIds.rlLanguage);
            nameView = itemView.findViewById(ViewIds.tvLanguage);
            radioButton = itemView.findViewById(ViewIds.radioLanguage);
        }
    }

    /**
     * isChecked is ignored, so any change event ends with the button checked, the language flagged
     * default and the listener told. Even a programmatic uncheck that reaches here ends that way.
     * Flags on other languages are not touched.
     */
    public final void onLanguageChecked(LanguageViewHolder holder, int position, CompoundButton compoundButton, boolean isChecked) {
        holder.radioButton.setChecked(true);
        languages.get(position).setDefault(true);
        listener.onLanguageSelected(languages.get(position), position);
    }

    public final void onRowClick(LanguageViewHolder holder, int position, View view) {
        // A row tap does the same as checking the radio button. When the button was unchecked,
        // setChecked triggers onLanguageChecked, which already tells the listener.
        boolean wasChecked = holder.radioButton.isChecked();
        holder.radioButton.setChecked(true);
        if (!wasChecked) {
            return;
        }
        // Reached only when the button was already checked. There setChecked(true) changes nothing
        // and fires no listener, so the callback is sent directly and a tap on the selected row is
        // still reported.
        languages.get(position).setDefault(true);
        listener.onLanguageSelected(languages.get(position), position);
    }
}
