/*
 * Shows album folders in a bottom sheet and tracks which folder is selected. Tapping a different
 * folder clears the old folder's selected flag, sets the new one, refreshes both rows, reports the
 * tap to the outer listener and closes the sheet. The dialog and its adapter share the same folder
 * list, so flag changes made here show on the next bind. On creation, the window width is capped
 * to the screen's shorter side.
 */
package app.album;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.cybenex.hemediapicker.album.AlbumFolder;
import com.cybenex.hemediapicker.album.api.widget.Widget;

import java.util.List;

import app.resources3.LayoutRes;
import app.resources3.ResStyles;
import app.resources3.ViewIds;

import clicks2.OnItemClickListener;

public class AlbumFolderDialog extends BottomSheetDialog {

    public List<AlbumFolder> folders;
    public AlbumFolderAdapter adapter;
    public OnItemClickListener listener;
    public Widget widget;
    /**
     * Index of the folder currently flagged as selected. It starts at 0, which treats the first
     * folder as selected until a tap changes it.
     */
    public int selectedPosition = 0;

    public AlbumFolderDialog(Context context, Widget widget, List<AlbumFolder> folders,
                             OnItemClickListener listener) {
        super(context, ResStyles.Album_Dialog_Folder);
        // The content view must be set before the list is looked up through the delegate on the
        // following lines.
        setContentView(LayoutRes.album_dialog_floder);

        this.widget = widget;
        this.folders = folders;
        this.listener = listener;

        RecyclerView contentList = getDelegate().findViewById(ViewIds.rv_content_list);
        contentList.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter receives the same list object, so the setSelected calls in onItemClick are
        // what it draws on rebind.
        this.adapter = new AlbumFolderAdapter(context, this.folders, widget.getFolderItemStyle());
        this.adapter.setItemClickListener((v, position) ->
               onItemClick(v, position));
        contentList.setAdapter(adapter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        if (window != null) {
            Display display = window.getWindowManager().getDefaultDisplay();
            DisplayMetrics metrics = new DisplayMetrics();
            display.getRealMetrics(metrics);
            // The width is the shorter real screen side, so the sheet keeps one width in both
            // orientations. For example, on a 2400x1080 display the width is 1080 whether the
            // phone is portrait or landscape.
            window.setLayout(Math.min(metrics.widthPixels, metrics.heightPixels), ViewGroup.LayoutParams.MATCH_PARENT);
            window.setStatusBarColor(Color.TRANSPARENT);
            window.setNavigationBarColor(this.widget.getNavigationBarColor());
        }
    }

    public AlbumFolderAdapter getAdapter() {
        return adapter;
    }

    public final void onItemClick(View v, int position) {
        // Tapping the folder that is already selected skips the listener and only dismisses the
        // sheet.
        if (selectedPosition != position) {
            // The old row is cleared and refreshed before selectedPosition moves, so both the old
            // and new rows get redrawn.
            this.folders.get(selectedPosition).setSelected(false);
            adapter.notifyItemChanged(selectedPosition);
            selectedPosition = position;

            this.folders.get(selectedPosition).setSelected(true);
            adapter.notifyItemChanged(selectedPosition);
            if (listener != null) {
                this.listener.onItemClick(v, position);
            }
        }
        // Dismissal happens on every tap, whether or not the selection changed.
        dismiss();
    }
}
