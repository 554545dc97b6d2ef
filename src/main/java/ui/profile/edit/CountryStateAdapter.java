/*
 * Lists either countries or states in a RecyclerView, using the same row layout as the country
 * code dialog. The constructor takes both lists, and the countries list wins whenever it is
 * non-null: getItemCount and onBindViewHolder both check it first and fall back to states only
 * when it is null. Rows show only a name, with the flag view hidden on every bind. refreshItems
 * rebinds all rows after the owner changes the lists it passed in.
 */
package ui.profile.edit;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cybenex.settings.models.CountryCode;
import com.cybenex.settings.models.StateModel;

import java.util.ArrayList;

import app.resources3.ViewIds;
import androidx.core.content.ContextCompat;

public class CountryStateAdapter extends RecyclerView.Adapter<CountryStateAdapter.CountryStateViewHolder> {

    public Context context;
    public LayoutInflater inflater;
    public ArrayList<CountryCode> countries;
    public ArrayList<StateModel> states;

    /**
     * Both lists are kept by reference. Passing both null gives an empty list, and passing both
     * non-null shows only the countries.
     */
    public CountryStateAdapter(Context context, ArrayList<CountryCode> countries, ArrayList<StateModel> states) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.countries = countries;
        this.states = states;
    }

    /**
     * Rebinds every row after the lists changed.
     */
    public void refreshItems() {
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(final CountryStateViewHolder holder, final int position) {
        // The flag is hidden and the text colour is reset on every bind, so a recycled holder does
        // not carry the flag or colour of its previous row.
        holder.flagView.setVisibility(View.GONE);
        holder.nameView.setTextColor(ContextCompat.getColor(context, app.resources3.ColorIds.text_color));
        // Example: with 4 countries and 50 states, getItemCount returns 4 and these rows show
        // country names only.
        if (countries != null) {
            holder.nameView.setText(countries.get(position).getName());
        }else if (states != null && !TextUtils.isEmpty(states.get(position).getState())) {
            if (states.get(position).getStateId() == 0) {
                holder.nameView.setText(states.get(position).getState());
            } else {
                holder.nameView.setText(states.get(position).getState());
            }
            holder.flagView.setVisibility(View.GONE);
        }
    }

    @Override
    public CountryStateViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        View view = inflater.inflate(app.resources3.LayoutRes.dialog_country_item, parent, false);
        return new CountryStateViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // Uses the same precedence as onBindViewHolder, so the count and the bound rows come from
        // the same list; with both lists null the count is 0.
        if (countries != null) {
            return countries.size();
        } else if (states != null) {
            return states.size();
        } else {
            return 0;
        }
    }

    public class CountryStateViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public TextView codeView;
        public ImageView flagView;

        public CountryStateViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(ViewIds.tvCountryName);
            codeView = itemView.findViewById(ViewIds.tvCountryCode);
            flagView = itemView.findViewById(ViewIds.ivFlag);
            // Registered once per holder at creation, not on each bind.
            itemView.setOnClickListener(view -> onItemClick(view));
        }

        private void onItemClick(View v) {
        }
    }

}
