/*
 * Shows album files in a RecyclerView grid and forwards item taps and the done menu action to the
 * view returned by getView(). The constructor finds the toolbar, list, loading layout and progress
 * bar. onCreateMenu inflates the menu and stores doneItem, which setMultiSelect and
 * onWidgetChanged then read, so the menu has to exist before either runs. onWidgetChanged builds
 * the layout manager and the adapter, so showAlbumFiles and onItemChecked depend on it having run
 * first.
 */
package app.album;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import clicks2.DebouncedClickListener;

import com.cybenex.hemediapicker.album.AlbumFile;
import com.cybenex.hemediapicker.album.api.widget.Widget;
import com.cybenex.hemediapicker.album.widget.ColorProgressBar;

import ui.decoration.DividerItemDecoration;

import java.util.List;

import app.mediapicker.ImagePickerPresenter;
import app.mediapicker.ImagePickerView;

import app.resources3.ColorIds;
import app.resources3.DrawableIds;
import app.resources3.MarginDimens;
import app.resources3.MenuRes;
import app.resources3.ViewIds;

import app.util2.ColorUtils;
import app.util2.DrawableTintHelper;
import app.util2.StatusBarColorUtil;

public class AlbumSelectedView
        extends ImagePickerPresenter
        implements View.OnClickListener {

    public Activity activity;
    /**
     * Kept for onCreateMenu, which tints the done icon with it when it is not null.
     */
    public Widget widget;

    public ColorProgressBar progressBar;
    public Toolbar toolbar;
    public LinearLayout loadingLayout;
    public LinearLayoutManager layoutManager;

    /**
     * Assigned once in the constructor; its layout manager, spacing decoration and adapter are
     * attached in onWidgetChanged.
     */
    public final RecyclerView recyclerView;
    public AlbumContentAdapter adapter;
    public MenuItem doneItem;

    public AlbumSelectedView(
            Activity activity,
            Widget widget,
            ImagePickerView selectable) {

        super(activity, widget, selectable);
        this.activity = activity;
        this.widget = widget;
        this.toolbar = activity.findViewById(ViewIds.toolbar);
        // Toolbar clicks are wrapped in a DebouncedClickListener before they reach this object's
        // onClick.
        this.toolbar.setOnClickListener(new DebouncedClickListener(this));
        this.recyclerView = activity.findViewById(ViewIds.recycler_view);
        this.loadingLayout = activity.findViewById(ViewIds.layout_loading);
        this.progressBar = activity.findViewById(ViewIds.progress_bar);
        setupMenu();
    }

    // maps the screen orientation to the list orientation: vertical in portrait, horizontal in landscape
    private int getListOrientation(Configuration configuration) {
        // The values 1 and 0 match RecyclerView's VERTICAL and HORIZONTAL, which GridLayoutManager
        // takes as its orientation. ORIENTATION_UNDEFINED, or any other value, throws
        // AssertionError.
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

    private void onItemClick(View itemView, int position) {
        // The tapped view is ignored; only the adapter position is passed on.
        getView().clickItem(position);
    }

    @Override
    public void showAlbumFiles(List<AlbumFile> albumFiles) {
        // The adapter's whole list is replaced, so every item is rebound.
        this.adapter.setFiles(albumFiles);
        this.adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemChecked(int position) {
        // Only the checked position is rebound, not the whole list.
        this.adapter.notifyItemChanged(position);
    }

    @Override
    public void onItemUnchecked(int position) {
    }

    @Override
    public void setMultiSelect(boolean isMultiSelect) {
        // The done item shows only in multi-select mode.
        this.doneItem.setVisible(isMultiSelect);
    }

    @Override
    public void setLoadingVisible(boolean isVisible) {
        this.loadingLayout.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onWidgetChanged(Widget widget) {
        StatusBarColorUtil.setActivityNavigationBarColor(activity, widget.getNavigationBarColor());

        int statusBarColor = widget.getStatusBarColor();

        int uiStyle = widget.getUiStyle();
        // If dark status bar icons cannot be set, albumColorPrimaryBlack is used in place of the
        // widget's status bar color.
        if (uiStyle == Widget.STYLE_LIGHT) {
            boolean isSetDark = StatusBarColorUtil.setActivityDarkStatusBar(activity, true);
            if (isSetDark) {
                StatusBarColorUtil.setActivityStatusBarColor(activity, statusBarColor);
            } else {
                int defaultColor = getColor(ColorIds.albumColorPrimaryBlack);
                StatusBarColorUtil.setActivityStatusBarColor(activity, defaultColor);
            }

            Drawable drawable = getDrawable(DrawableIds.ic_nav_back);
            // The same dark color tints both the back arrow and the done icon.
            int wpDrawableIconDark = ColorIds.albumIconDark;
            DrawableTintHelper.tintDrawable(drawable, getColor(wpDrawableIconDark));
            setNavigationIcon(drawable);
            Drawable drawableIconDark = doneItem.getIcon();
            DrawableTintHelper.tintDrawable(drawableIconDark, getColor(wpDrawableIconDark));
            doneItem.setIcon(drawableIconDark);
        } else {
            StatusBarColorUtil.setActivityStatusBarColor(activity, statusBarColor);
            // Outside the light style, the back arrow is set by resource id without any tint.
            setNavigationIconRes(DrawableIds.ic_nav_back);
        }

        toolbar.setBackgroundColor(widget.getToolBarColor());

        Configuration configuration = activity.getResources().getConfiguration();
        // There are 3 spans. In portrait that gives 3 columns scrolling vertically; in landscape
        // it gives 3 rows scrolling horizontally. Reverse layout is off.
        layoutManager = new GridLayoutManager(getContext(), 3, getListOrientation(configuration), false);
        recyclerView.setLayoutManager(layoutManager);
        // album_dp_6 is converted to pixels here and used twice in the divider decoration below.
        int itemSpace = getResources().getDimensionPixelSize(MarginDimens.album_dp_6);
        // With no item animator, notifyItemChanged redraws an item without the change animation.
        recyclerView.setItemAnimator(null);
        recyclerView.addItemDecoration(new DividerItemDecoration(0, itemSpace, itemSpace));
        // A new adapter is built with this widget. Its item clicks go through onItemClick to
        // getView().clickItem.
        adapter = new AlbumContentAdapter(getContext(), widget);
        adapter.setListener((itemContentView, itemPosition) -> onItemClick(itemContentView, itemPosition));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onCreateMenu(Menu menu) {
        // Clearing first means that inflating the menu again does not add a second set of items.
        menu.clear();
        getMenuInflater().inflate(MenuRes.album_menu_selected_list, menu);
        doneItem = menu.findItem(ViewIds.album_menu_done);
        // With a widget, the tick icon is tinted with the widget's icon color; with a null widget,
        // it is loaded untinted by resource id.
        if (widget != null) {
            doneItem.setIcon(ColorUtils.getTintedDrawable(activity, DrawableIds.ic_tick_icon, widget.getIconColor()));
        } else {
            doneItem.setIcon(DrawableIds.ic_tick_icon);
        }
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onMenuItemSelected(MenuItem item) {
        // Only the done item acts, by calling onComplete; any other menu item is ignored.
        if (item.getItemId() == ViewIds.album_menu_done) {
            getView().onComplete();
        }
    }

}
