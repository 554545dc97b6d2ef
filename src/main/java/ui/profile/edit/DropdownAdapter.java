/*
 * Shows a list of UserProfileAttribute entries as tappable rows and toggles each entry's selected
 * flag on tap. onBindViewHolder sets the row's label, colours it by selection and installs a
 * debounced click handler. A tap flips the flag on the shared list entry and reports the entry and
 * its position to the DropdownItemListener. The adapter does not rebind the row after a tap.
 */
package ui.profile.edit;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cybenex.users.newmodels.UserProfileAttribute;

import java.util.ArrayList;

import clicks.DebouncedClickListener;
import app.resources3.ViewIds;

/**
 * Built on the raw RecyclerView.Adapter, so bind receives a plain ViewHolder and checks its type
 * before casting.
 */
public class DropdownAdapter extends RecyclerView.Adapter {

    public ArrayList<UserProfileAttribute> items;
    public DropdownItemListener listener;
    public Context context;

    public interface DropdownItemListener {
        /**
         * Receives the entry after its selected flag has already been flipped, together with its
         * position.
         */
        void onDropdownItemSelected(UserProfileAttribute date, int position);
    }

    public DropdownAdapter(Context context, ArrayList<UserProfileAttribute> items, DropdownItemListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    private void onItemClick(int position, View v) {
        // Flips the flag in place on the list entry, so the owner's list sees the change. The
        // row's colour catches up only when the row is next bound.
        items.get(position).setSelected(!items.get(position).isSelected());
        // With a null listener the flag still flips; only the report is skipped.
        if (listener != null) {
            listener.onDropdownItemSelected(items.get(position), position);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof DropdownViewHolder) {
            DropdownViewHolder item = (DropdownViewHolder) holder;
            // A null or empty label leaves the title's current text unchanged.
            if (!TextUtils.isEmpty(items.get(position).getAttributeLabel())) {
                item.titleView.setText(items.get(position).getAttributeLabel());
            }
            // Both branches set a colour, so a recycled row never keeps the colour of its previous
            // entry. Selected rows take the theme's contrast button colour, and the others take
            // the standard text colour resource.
            if (items.get(position).isSelected()) {
                item.titleView.setTextColor(app.toolbar.ToolbarTheme.getContrastButtonBackground(context));
            } else {
                item.titleView.setTextColor(context.getResources().getColor(app.resources3.ColorIds.text_color));
            }

            // A new listener is set on each bind and captures this bind's position, so a tap acts
            // on the index the row had when it was last bound.
            item.rootView.setOnClickListener(new DebouncedClickListener(v -> onItemClick(position, v)));
        }

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(app.resources3.LayoutRes.item_dropdown, parent, false);
        return new DropdownViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        // The list must be non-null; its size is the row count.
        return items.size();
    }

    public class DropdownViewHolder extends RecyclerView.ViewHolder {
        public View rootView;
        public TextView titleView;

        public DropdownViewHolder(@NonNull View itemView) {
            super(itemView);
            rootView = itemView;
            titleView = itemView.findViewById(ViewIds.tvTitleView);
        }
    }
}
