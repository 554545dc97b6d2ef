/*
 * RecyclerView adapter that lists recordings as numbered rows and reports a tapped row to
 * RecordingSelectionListener. getItemViewType gives each non-null entry type 2, which gets the
 * search_setting_row layout with a label and a play icon. A null entry gets type -1 and an empty
 * holder that binding skips. onCreateViewHolder and onBindViewHolder catch and log their own
 * exceptions, so a failing row is left empty or partly bound instead of crashing the list.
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
import app.resources3.DrawableIds;
import app.resources3.LayoutRes;
import app.resources3.StringResources;
import app.resources3.ViewIds;

public class RecordingListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	public ArrayList<String> recordings;
	public String selectedValue;
	public RecordingSelectionListener listener;

    /**
     * The list is kept by reference, so callers must notify the adapter after changing it.
     */
    public RecordingListAdapter(RecordingSelectionListener recordingSelectionListener, ArrayList<String> data, String selectedItem) {
		recordings = data;
		listener = recordingSelectionListener;
		selectedValue = selectedItem;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        String data = recordings.get(position);

		if (viewHolder == null)
			return;
		try {
            switch (viewHolder.getItemViewType()) {
                case 2: {
                    String recording = recordings.get(position);
                    RecordingViewHolder recordingViewHolder = (RecordingViewHolder) viewHolder;
                    // The label is the localized recording string followed directly by the 1-based
                    // index, with no separator added; for example, position 0 ends in "1" and
                    // position 4 in "5".
                    recordingViewHolder.label.setText(recordingViewHolder.playIcon.getContext().getString(StringResources.recording) + (position + 1));

                    // The lambda captures position as it was at bind time, so if items move
                    // without a rebind, the click reports the old index.
                    recordingViewHolder.itemView.setOnClickListener(view -> onItemClick(position, recording, view));

                    // Background and icon are reset on every bind, so a recycled holder does not
                    // keep the look of an earlier row.
                    recordingViewHolder.selectedBackground.setBackground(null);
                    recordingViewHolder.playIcon.setImageDrawable(recordingViewHolder.playIcon.getContext().getResources().getDrawable(DrawableIds.play_button));

                    break;
                }
            }
		} catch (Exception ex) {
			// Any exception in binding is logged here, and the row stays as far as it got.
			Utilities.Log(ex);
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Created up front and returned whenever the type-2 path does not return its own holder.
		RecyclerView.ViewHolder viewHolder = new RecyclerView.ViewHolder(new View(parent.getContext())) {};
		LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == 2) {
            try {
                View v = inflater.inflate(LayoutRes.search_setting_row, parent, false);
                return new RecordingViewHolder(v);
            } catch (Exception ex) {
                Utilities.Log(String.format("Class name : %1$s, %2$s", LocationAdapter.class.getName(), ex.getMessage()));
            }
        }
		// Reached for any type other than 2 or when inflation fails, in which case the adapter
		// returns an empty holder.
		return viewHolder;
	}

	/**
	 * The position and the recording string captured at bind time are passed on as they are.
	 */
	public final void onItemClick(int position, String recording, View v) {
		listener.onRecordingSelected(position, recording);
	}

	@Override
	public int getItemCount() {
		// A null list counts as zero rows, so getItemViewType and onBindViewHolder are never
		// called for it.
		return recordings != null ? recordings.size() : 0;
	}

	@Override
	public int getItemViewType(int position) {
		// A null recording maps to type -1 and gets an empty view holder.
		if (recordings.get(position) == null) {
			return -1;
		} else {
			return 2;
		}
	}

	/**
	 * The play icon is looked up under the tvSelected id and the background under rlSelected.
	 */
	public class RecordingViewHolder extends RecyclerView.ViewHolder {
		public TextView label;
		public RelativeLayout selectedBackground;
		public ImageView playIcon;

		public RecordingViewHolder(View itemView) {
			super(itemView);
			label = itemView.findViewById(ViewIds.settingName);
			selectedBackground = itemView.findViewById(ViewIds.rlSelected);
			playIcon = itemView.findViewById(ViewIds.tvSelected);
		}
	}

	public interface RecordingSelectionListener {
		void onRecordingSelected(int position, String item);
	}
}
