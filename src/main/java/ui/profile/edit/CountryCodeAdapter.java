/*
 * Shows a list of CountryCode entries in a RecyclerView, one row per entry, using the country item
 * layout. onCreateViewHolder inflates a row, and its holder looks up the name, code and flag views
 * once. onBindViewHolder then fills the name text and flag image for the row's position. The
 * adapter reads the caller's list directly, so after the caller changes that list it calls refresh
 * to rebind every row.
 */
package ui.profile.edit;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cybenex.settings.models.CountryCode;

import java.util.ArrayList;

import app.image.ImageLoader;
import app.resources3.ViewIds;

public class CountryCodeAdapter extends RecyclerView.Adapter<CountryCodeAdapter.CountryCodeViewHolder> {

    public Context context;
    public LayoutInflater inflater;
    public ArrayList<CountryCode> countries;

    public CountryCodeAdapter(Context context, ArrayList<CountryCode> countries) {
        this.context = context;
        // Created once from the constructor's context and reused for every row inflation.
        inflater = LayoutInflater.from(context);
        // Kept by reference, so edits the owner makes to this list are what refresh shows.
        this.countries = countries;
    }

    /**
     * Rebinds every row after the list changed.
     */
    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(final CountryCodeViewHolder holder, final int position) {
        // Name and phone code are joined with a single space; for example, name "Chile" and code
        // "+56" bind as "Chile +56".
        String countryCode = countries.get(position).getPhoneCode();
        holder.nameView.setText(countries.get(position).getName() + " " + countryCode);
        // Each bind starts a new flag load by URL through the shared ImageLoader into this
        // holder's flag view, so a recycled row gets the flag of its new position.
        ImageLoader.getInstance().load(context, countries.get(position).getFlagUrl(), holder.flagView);
    }

    @Override
    public CountryCodeViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        View view = inflater.inflate(app.resources3.LayoutRes.dialog_country_item, parent, false);
        return new CountryCodeViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // The list must be non-null; its size is the row count.
        return countries.size();
    }

    public class CountryCodeViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public TextView codeView;
        public ImageView flagView;

        public CountryCodeViewHolder(View itemView) {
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
