package app.album;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cybenex.hemediapicker.album.AudioFile;
import com.cybenex.hemediapicker.album.api.widget.Widget;
import com.cybenex.hemediapicker.album.widget.ColorProgressBar;

import java.util.List;

import app.mediapicker.AudioPickerPresenter;
import app.mediapicker.AudioPickerView;
import app.resources3.ColorIds;
import app.resources3.DrawableIds;
import app.resources3.MenuRes;
import app.resources3.StringResources;
import app.resources3.ViewIds;
import app.util2.ColorUtils;
import app.util2.DrawableTintHelper;
import app.util2.StatusBarColorUtil;
import clicks2.DebouncedClickListener;

/**
 * View of the audio picker (layout album_activity_audio): the toolbar, the list of audio files,
 * the loading layout and the done menu item. A row tap asks the screen to play the file, a check
 * box tap to check or uncheck it, and the done item to finish.
 */
public class AudioPresenter extends AudioPickerPresenter implements View.OnClickListener {

    public Activity activity;
    public Widget widget;

    public Toolbar toolbar;
    public RecyclerView recyclerView;
    public LinearLayout loadingLayout;
    public ColorProgressBar progressBar;
    public MenuItem doneItem;

    public FileListAdapter<AudioFile> adapter;

    public AudioPresenter(Activity activity, Widget widget, AudioPickerView pickerView) {
        super(activity, widget, pickerView);
        this.activity = activity;
        this.widget = widget;
        toolbar = activity.findViewById(ViewIds.toolbar);
        recyclerView = activity.findViewById(ViewIds.recycler_view);
        loadingLayout = activity.findViewById(ViewIds.layout_loading);
        progressBar = activity.findViewById(ViewIds.progress_bar);
        toolbar.setOnClickListener(new DebouncedClickListener(this));
        // The menu is built again now that the widget is known, so the done icon gets its tint.
        setupMenu();
    }

    @Override
    public void onWidgetChanged(Widget widget) {
        StatusBarColorUtil.setActivityNavigationBarColor(activity, widget.getNavigationBarColor());
        int statusBarColor = widget.getStatusBarColor();
        if (widget.getUiStyle() == Widget.STYLE_LIGHT) {
            if (StatusBarColorUtil.setActivityDarkStatusBar(activity, true)) {
                StatusBarColorUtil.setActivityStatusBarColor(activity, statusBarColor);
            } else {
                StatusBarColorUtil.setActivityStatusBarColor(activity, getColor(ColorIds.albumColorPrimaryBlack));
            }
            progressBar.setColorFilter(getColor(ColorIds.albumLoadingDark));
            Drawable drawable = getDrawable(DrawableIds.ic_nav_back);
            DrawableTintHelper.tintDrawable(drawable, getColor(ColorIds.albumIconDark));
            setNavigationIcon(drawable);
        } else {
            progressBar.setColorFilter(widget.getToolBarColor());
            StatusBarColorUtil.setActivityStatusBarColor(activity, statusBarColor);
            setNavigationIconRes(DrawableIds.ic_nav_back);
        }
        toolbar.setBackgroundColor(widget.getToolBarColor());

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setItemAnimator(null);
        adapter = new FileListAdapter<AudioFile>(getContext(), widget) {
            @Override
            public void bind(FileViewHolder holder, AudioFile file) {
                holder.iconView.setImageResource(android.R.drawable.ic_media_play);
                holder.titleView.setText(file.getTitle());
                holder.detailView.setText(DrawableTintHelper.formatDuration(file.getDuration()));
            }

            @Override
            public boolean isChecked(AudioFile file) {
                return file.isChecked();
            }
        };
        adapter.setItemListener((view, position) -> getView().onSelectionChanged(position));
        adapter.setCheckListener((view, position) -> getView().onProgress(position));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void bindFiles(List<AudioFile> files) {
        adapter.setFiles(files);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void notifyCheckChanged(int position) {
        adapter.notifyItemChanged(position);
    }

    /**
     * Shows the number of checked files on the done item, e.g. "Done (3)".
     */
    @Override
    public void setCheckedCount(int count) {
        if (doneItem != null) {
            doneItem.setTitle(getString(StringResources.done) + " (" + count + ")");
        }
    }

    @Override
    public void setCompleteVisible(boolean visible) {
        if (doneItem != null) {
            doneItem.setVisible(visible);
        }
    }

    /**
     * The list has no recorder entry of its own; recording is offered by the capture screen that
     * opens when no audio file is found, so nothing changes here.
     */
    @Override
    public void setRecorderVisible(boolean visible) {
    }

    @Override
    public void setLoadingVisible(boolean visible) {
        loadingLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onCreateMenu(Menu menu) {
        menu.clear();
        getMenuInflater().inflate(MenuRes.album_menu_selected_list, menu);
        doneItem = menu.findItem(ViewIds.album_menu_done);
        if (widget != null) {
            doneItem.setIcon(ColorUtils.getTintedDrawable(activity, DrawableIds.ic_tick_icon, widget.getIconColor()));
        } else {
            doneItem.setIcon(DrawableIds.ic_tick_icon);
        }
    }

    @Override
    public void onMenuItemSelected(MenuItem item) {
        if (item.getItemId() == ViewIds.album_menu_done) {
            getView().onComplete();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == toolbar) {
            // Tapping the toolbar scrolls back to the first file.
            recyclerView.smoothScrollToPosition(0);
        }
    }
}
