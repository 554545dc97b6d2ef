/*
 * Drives the album grid screen: it finds the toolbar, grid, buttons and loading views, styles them
 * from the Widget, and builds the grid's layout manager and AlbumAdapter in onPreviewChanged.
 * Later callbacks from the base presenter update the adapter's list, refresh checked items,
 * restore the scroll position after a configuration change and toggle the menu and loading views.
 * User actions leave through getView(): button and toolbar clicks, the adapter's camera and
 * preview callbacks, and the throttled finish menu item. onPreviewChanged must run before any
 * callback that touches adapter or gridLayoutManager, since both start null.
 */
package app.album;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.mediapicker.AlbumFolderPresenter;
import app.mediapicker.CameraPickerView;
import app.resources3.ColorIds;
import app.resources3.DrawableIds;
import app.resources3.MarginDimens;
import app.resources3.MenuRes;
import app.resources3.ViewIds;
import app.util2.ColorUtils;
import app.util2.DrawableTintHelper;
import app.util2.StatusBarColorUtil;

import clicks.ClickThrottle;
import clicks2.DebouncedClickListener;

import com.cybenex.hemediapicker.album.AlbumFolder;
import com.cybenex.hemediapicker.album.api.widget.Widget;
import com.cybenex.hemediapicker.album.widget.ColorProgressBar;

import ui.decoration.DividerItemDecoration;

public class AlbumListPresenter extends AlbumFolderPresenter implements View.OnClickListener {

    public Activity activity;
    public Widget widget;

    public Toolbar toolbar;
    public RecyclerView recyclerView;
    public Button switchDirButton;
    public Button previewButton;
    public LinearLayout loadingLayout;
    public ColorProgressBar progressBar;
    @SuppressWarnings("FieldCanBeLocal") public MenuItem finishMenuItem;

    public AlbumAdapter adapter;

    public GridLayoutManager gridLayoutManager;

    public AlbumListPresenter(Activity activity, Widget widget, CameraPickerView pickerView) {
        super(activity, widget, pickerView);

        this.activity = activity;
        this.widget = widget;

        toolbar = (Toolbar) activity.findViewById(ViewIds.toolbar);
        recyclerView = (RecyclerView) activity.findViewById(ViewIds.recycler_view);
        switchDirButton = (Button) activity.findViewById(ViewIds.btn_switch_dir);
        previewButton = (Button) activity.findViewById(ViewIds.btn_preview);
        loadingLayout = (LinearLayout) activity.findViewById(ViewIds.layout_loading);
        progressBar = (ColorProgressBar) activity.findViewById(ViewIds.progress_bar);

        // Only toolbar clicks are debounced; the two buttons send every click straight to onClick.
        toolbar.setOnClickListener(new DebouncedClickListener(this));
        switchDirButton.setOnClickListener(this);
        previewButton.setOnClickListener(this);
    }

    @Override
    public void onFolderChanged(AlbumFolder albumFolder) {
        switchDirButton.setText(albumFolder.getName());
        // The adapter holds the folder's list directly, so a full refresh is needed before the new
        // folder is scrolled back to its top.
        adapter.setAlbumFiles(albumFolder.getAlbumFiles());
        adapter.notifyDataSetChanged();
        recyclerView.scrollToPosition(0);
    }

    @Override
    public void onItemChecked(int current) {
        // Rebinds the checked item, then rebinds from that item onward with the full item count as
        // the range length, so the holders after it redraw their badges.
        adapter.notifyItemChanged(current);
        adapter.notifyItemRangeChanged(current, adapter.getItemCount());
    }

    @Override
    public void onItemUnchecked(int current) {
        adapter.notifyItemChanged(current);
    }

    @Override
    public void onConfigChanged(Configuration newConfig) {
        // The first visible item is saved before the layout is rebuilt, and scrolled back to
        // afterwards.
        int firstVisiblePosition = gridLayoutManager.findFirstVisibleItemPosition();
        // getSpanCount returns 1 for portrait and 0 for landscape, matching
        // GridLayoutManager.VERTICAL and HORIZONTAL, so its result sets the scroll orientation,
        // not the span count.
        gridLayoutManager.setOrientation(getSpanCount(newConfig));
        // Setting the same adapter again drops the existing item views, so every item is laid out
        // again for the new orientation.
        recyclerView.setAdapter(adapter);
        gridLayoutManager.scrollToPosition(firstVisiblePosition);
    }

    @Override
    public void onPreviewChanged(int columnCount, boolean showCamera, int photographCount) {
        // NavigationBar.
        StatusBarColorUtil.setActivityNavigationBarColor(activity, widget.getNavigationBarColor());
        // StatusBar.
        int statusBarDarkColor = widget.getStatusBarColor();
        // The widget's status bar color is used only when setActivityDarkStatusBar succeeds,
        // otherwise the fixed black primary color is used; this branch reads finishMenuItem, so
        // the menu must already exist.
        if (widget.getUiStyle() == Widget.STYLE_LIGHT) {
            if (StatusBarColorUtil.setActivityDarkStatusBar(activity, true))
                StatusBarColorUtil.setActivityStatusBarColor(activity, statusBarDarkColor);
            else
                StatusBarColorUtil.setActivityStatusBarColor(activity, getColor(ColorIds.albumColorPrimaryBlack));

            progressBar.setColorFilter(getColor(ColorIds.albumLoadingDark));

            Drawable drawable = getDrawable(DrawableIds.ic_nav_back);
            DrawableTintHelper.tintDrawable(drawable, getColor(ColorIds.albumIconDark));
            setNavigationIcon(drawable);

            Drawable resizeSrc = finishMenuItem.getIcon();

            DrawableTintHelper.tintDrawable(resizeSrc, getColor(ColorIds.albumIconDark));
            finishMenuItem.setIcon(resizeSrc);
        } else {
            progressBar.setColorFilter(widget.getToolBarColor());
            StatusBarColorUtil.setActivityStatusBarColor(activity, statusBarDarkColor);
            setNavigationIconRes(DrawableIds.ic_nav_back);
        }

        toolbar.setBackgroundColor(widget.getToolBarColor());

        Configuration configuration = activity.getResources().getConfiguration();
        // columnCount becomes the span count and getSpanCount supplies the orientation, so a
        // columnCount of 3 in portrait gives three columns scrolling vertically.
        gridLayoutManager = new GridLayoutManager(getContext(), columnCount, getSpanCount(configuration), false);
        recyclerView.setLayoutManager(gridLayoutManager);
        int imageSpace = getResources().getDimensionPixelSize(MarginDimens.album_dp_6);
        // With no item animator, notify calls redraw items without change animations.
        recyclerView.setItemAnimator(null);
        DividerItemDecoration divider = new DividerItemDecoration(0, imageSpace, imageSpace);
        recyclerView.addItemDecoration(divider);

        // photographCount is passed as the adapter's column count. Listeners are set before
        // setAdapter because holders take the camera and media listeners when they are created.
        adapter = new AlbumAdapter(getContext(), showCamera, photographCount, widget);
        adapter.setCameraListener((view,position) -> {
            onCameraClick(view, position);
        });
        adapter.setPreviewListener((position,albumIndex) -> {
            onItemPreview(position, albumIndex);
        });
        // Media tile clicks go to onEmptyClick, which does nothing.
        adapter.setMediaClickListener((view,position) -> {
            onEmptyClick(view, position);
        });
        recyclerView.setAdapter(adapter);

        setupMenu();
    }

    /**
     * Any orientation other than portrait or landscape throws AssertionError.
     */
    public final int getSpanCount(Configuration configuration) {
        switch (configuration.orientation) {
            case Configuration.ORIENTATION_PORTRAIT: {
                return 1;
            }
            case Configuration.ORIENTATION_LANDSCAPE: {
                return 0;
            }
            default: {
                throw new AssertionError("This should not be the case.");
            }
        }
    }

    @Override
    public void setPreviewEnabled(boolean enable) {
        finishMenuItem.setVisible(enable);
    }

    @Override
    public void setCameraEnabled(boolean enable) {
        loadingLayout.setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onMaxSelected(int maxCount) {
        // For a maxCount of 5 the button reads " (5)".
        previewButton.setText(" (" + maxCount + ")");
    }

    @Override
    public void onCreateMenu(Menu menu) {
        // Clearing first keeps repeated menu creation from adding the items twice; the finish item
        // stays hidden until setPreviewEnabled shows it.
        menu.clear();
        getMenuInflater().inflate(MenuRes.album_menu_album, menu);
        finishMenuItem = menu.findItem(ViewIds.album_menu_finish);
        finishMenuItem.setVisible(false);

        // Without a widget the icon keeps its untinted resource.
        if (widget != null)
            finishMenuItem.setIcon(ColorUtils.getTintedDrawable(activity, DrawableIds.ic_arrow_forward, widget.getTitleColor()));
        else
            finishMenuItem.setIcon(DrawableIds.ic_arrow_forward);
    }

    @Override
    public void onClick(View v) {
        // Toolbar taps scroll the grid to the top; the switch-folder button calls
        // onPermissionDenied and the preview button calls clickPreview on the view.
        if (v == toolbar) {
            recyclerView.smoothScrollToPosition(0);
        } else if (v == switchDirButton) {
            getView().onPermissionDenied();
        } else if (v == previewButton) {
            getView().clickPreview();
        }
    }

    private void onCameraClick(View view, int position) {
        getView().clickCamera(view);
    }

    private static void onEmptyClick(View view, int position) {
    }

    private void onFinishMenuClick(MenuItem item) {
        if (item.getItemId() == ViewIds.album_menu_finish) {
            getView().onCameraReady();
        }
    }

    @Override
    public void onMenuItemSelected(MenuItem item) {
        // Menu selections go through ClickThrottle, and only the finish item leads on to
        // onCameraReady.
        ClickThrottle.getInstance().throttle(() -> onFinishMenuClick(item));
    }

    /**
     * Adapter preview callbacks reach the view's onSpanChanged with the adapter position and the
     * list index.
     */
    private void onItemPreview(int position, int albumIndex) {
        getView().onSpanChanged(position, albumIndex);
    }
}
