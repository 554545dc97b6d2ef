/*
 * Bottom sheet that lists option names in a SettingsListAdapter, with one marked as selected, and
 * reports the user's pick. newInstance stores the names and the selection in the fragment
 * arguments. onCreateView reads them back and builds the views. A row choice returns through
 * onSettingSelected, which notifies the SelectionListener and closes the sheet.
 */
package app.player;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.resources3.LayoutRes;
import app.resources3.ResStyles;
import app.resources3.ViewIds;
import app.settings.ui.SettingsListAdapter;
import app.settings.ui.SettingsListAdapter.SettingSelectionListener;

import clicks.DebouncedClickListener;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.cybenex.util.Utilities;

import java.util.ArrayList;

public class ResolutionBottomSheet extends BottomSheetDialogFragment implements SettingSelectionListener {
    public View rootView;

    public ImageView dismissButton;
    public TextView titleView;
    public RecyclerView optionList;

    public ArrayList<String> optionNames;
    public String selectedName;

    public SettingsListAdapter optionAdapter;

    public SelectionListener listener;

    /**
     * args must be non-null and is changed in place: both keys are written into the caller's
     * bundle, which then becomes the fragment's arguments.
     */
    public static ResolutionBottomSheet newInstance(Bundle args, ArrayList<String> optionNames, String selectedName) {
        ResolutionBottomSheet fragment = new ResolutionBottomSheet();
        args.putStringArrayList("names", optionNames);
        args.putString("selectedName", selectedName);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(LayoutRes.listner_bottomsheet, container, false);
        // A failure while reading arguments or setting up views is logged, and the inflated root
        // is still returned, possibly without its list.
        try {
            optionNames = getArguments().getStringArrayList("names");
            selectedName = getArguments().getString("selectedName");
            setUpViews();
        } catch (Exception ex) {
            Utilities.Log(ex);
        }
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle takes effect only before the dialog is built, and onCreate runs early enough
        // for that.
        setStyle(STYLE_NO_FRAME, ResStyles.BottomSheetDialogStyle);
    }

    private void setUpViews() throws Exception {
        dismissButton = rootView.findViewById(ViewIds.ivDismiss);
        titleView = rootView.findViewById(ViewIds.bottomSheetTitle);
        titleView.setText("Resolution Settings");

        optionList = rootView.findViewById(ViewIds.quality_option_list);
        // Passing this as the SettingSelectionListener routes row choices back to
        // onSettingSelected.
        optionAdapter = new SettingsListAdapter(this, optionNames, selectedName);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        optionList.setLayoutManager(layoutManager);
        optionList.setAdapter(optionAdapter);

        dismissButton.setOnClickListener(new DebouncedClickListener(view -> onDismissClicked(view)));
    }

    private void onDismissClicked(View view) {
        dismiss();
    }

    public void setListener(SelectionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onSettingSelected(int position, String selection) {
        // setListener must have been called before a row is picked, because listener is used
        // without a null check. The sheet closes only after the listener has been notified.
        listener.onSelected(position, selection);
        dismiss();
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    public interface SelectionListener {
        void onSelected(int selectedIndex, String selectedName);
    }
}
