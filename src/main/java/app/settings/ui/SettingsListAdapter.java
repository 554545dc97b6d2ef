/*
 * RecyclerView adapter that lists setting names, marks the ones that match selectedValue, and
 * reports taps to SettingSelectionListener. Each non-null entry is type 2 and uses the
 * search_setting_row layout. A null entry is type -1 and gets an empty holder that binding
 * ignores. Exceptions in creation and binding are caught and logged. A click reports the text
 * shown in the tapped row, not a value looked up again from the list.
 */
package app.settings.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cybenex.util.Utilities;

import java.util.ArrayList;

import app.feed.adapters.LocationAdapter;
import app.resources3.LayoutRes;
import app.resources3.ViewIds;

public class SettingsListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	public ArrayList<String> items;
	public String selectedValue;
	public SettingSelectionListener listener;

	/**
	 * selectedValue is kept for binding, and a null value makes the contains check throw on each
	 * row, which is caught and logged.
	 */
	public SettingsListAdapter(SettingSelectionListener settingSelectionListener, ArrayList<String> data, String selectedItem) {
		items = data;
		listener = settingSelectionListener;
		selectedValue = selectedItem;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        String data = items.get(position);

		if (viewHolder == null)
			return;
		try {
            switch (viewHolder.getItemViewType()) {
                case 2: {
                    String setting = items.get(position);
                    SettingViewHolder settingViewHolder = (SettingViewHolder) viewHolder;
                    settingViewHolder.settingName.setText(setting);

                    // The holder and the bind-time position are captured, so onItemClick reads the
                    // holder's current text when the row is clicked.
                    settingViewHolder.itemView.setOnClickListener(view -> onItemClick(position, settingViewHolder, view));

                    // This is a substring test, not equality: with selectedValue "English (US)",
                    // the rows "English" and "US" both show the selected background.
                    if (selectedValue.contains(setting)) {
                        settingViewHolder.selectedBackground.setVisibility(View.VISIBLE);
                    } else {
                        settingViewHolder.selectedBackground.setVisibility(View.GONE);
                    }

                    break;
                }
            }
		} catch (Exception ex) {
			// A failure while binding leaves the row as far as it got, since the exception is only
			// logged.
			Utilities.Log(ex);
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Remains null unless the type-2 path fails, and is replaced by an empty holder before
		// returning.
		RecyclerView.ViewHolder viewHolder = null;
		LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Any other view type gets an empty placeholder holder, since RecyclerView rejects a null holder.
        if (viewType == 2) {
            try {
                View v = inflater.inflate(LayoutRes.search_setting_row, parent, false);
                return new SettingViewHolder(v);
            } catch (Exception ex) {
                Utilities.Log(String.format("Class name : %1$s, %2$s", LocationAdapter.class.getName(), ex.getMessage()));
            }
        }
		if (viewHolder == null)
			viewHolder = new RecyclerView.ViewHolder(new View(parent.getContext())) {};
		return viewHolder;
	}

	public final void onItemClick(int position, SettingViewHolder holder, View v) {
		// The name is read back from the row's TextView, so the listener gets exactly the text the
		// user saw.
		listener.onSettingSelected(position, holder.settingName.getText().toString());
	}

	@Override
	public int getItemCount() {
		// A null list gives zero rows, so the list is never indexed.
		return items != null ? items.size() : 0;
	}

	@Override
	public int getItemViewType(int position) {
		// Each null entry gets view type -1, for which an empty holder is created.
		if (items.get(position) == null) {
			return -1;
		} else {
			return 2;
		}
	}

	public class SettingViewHolder extends RecyclerView.ViewHolder {
		public TextView settingName;
		public RelativeLayout selectedBackground;
		public ImageView selectedIcon;

		public SettingViewHolder(View itemView) {
			super(itemView);
			settingName = itemView.findViewById(ViewIds.settingName);
			selectedBackground = itemView.findViewById(ViewIds.rlSelected);
			selectedIcon = itemView.findViewById(ViewIds.tvSelected);
		}
	}

	public interface SettingSelectionListener {
		void onSettingSelected(int position, String item);
	}
}
