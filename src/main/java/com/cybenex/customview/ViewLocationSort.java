/*
 * A header row with a title and an icon that opens a sort menu. Its layout is inflated into this
 * view when it is built. A click on the sort row builds an alphabetical option and a distance
 * option, marks the one whose id matches selectedSort, and shows both in a SortDialogFragment
 * through the host activity's fragment manager. The host must call setAppCompatActivity first, and
 * can pass a SortListener that is handed on to the dialog. setSelectedSort shows the header and
 * puts the chosen sort's title in it.
 */
package com.cybenex.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import callbacks.SortListener;

import clicks.DebouncedClickListener;

import com.cybenex.dashboard.fragments.SortDialogFragment;
import com.cybenex.dashboard.newmodels.Sort;

import java.util.ArrayList;

import app.resources3.LayoutRes;
import app.resources3.StringResources;
import app.resources3.ViewIds;

/**
 * Implementation of view sort
 */
public class ViewLocationSort extends RelativeLayout {


    /**
     * The int value becomes the Sort id, and getAlphabetSort and getDistanceSort compare
     * selectedSort's id against it, so these numbers must match the ids the caller stores in
     * selectedSort.
     */
    public enum SortType {

        Alphabet(0), Distance(1);

        public int value;

        SortType(int value) {
            this.value = value;
        }

        /**
         * Returns a new array on each call, in the order Alphabet, Distance.
         */
        public static SortType[] all() {
            return new SortType[]{Alphabet, Distance};
        }

        public int getValue() {
            return this.value;
        }
    }



    public TextView headerTitle;
    public ImageView headerIcon;

    public AppCompatActivity appCompatActivity;

    public View dividerTop;
    public View dividerBottom;
    public RelativeLayout sortLayout;
    /**
     * Within this class only setSelectedSort changes this, and it decides which menu option is
     * marked as selected.
     */
    public Sort selectedSort;

    /**
     * This is handed to the dialog only when the menu opens, so a later setmListener call does not
     * reach a dialog that is already showing.
     */
    public SortListener mListener;

    /**
     * The two-argument and three-argument constructors pass -1 for the missing style attribute and
     * style resource. Every path ends in the four-argument constructor, so initViews runs once per
     * instance.
     */
    public ViewLocationSort(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public ViewLocationSort(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, -1);
    }


    public ViewLocationSort(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }



    public final void initViews(){
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this view as root adds the layout's views as its children and returns
        // this view, so the lookups below search this view.
        View view = inflater.inflate(LayoutRes.layout_view_location_sort, this);

        dividerTop=view.findViewById(ViewIds.dividerTop);
        sortLayout = (RelativeLayout)view.findViewById(ViewIds.rlSortLayout);
        headerIcon = (ImageView) view.findViewById(ViewIds.iv_sticky_header_title);
        headerTitle = (TextView) view.findViewById(ViewIds.tv_sticky_header_title);
        dividerBottom=view.findViewById(ViewIds.dividerBottom);

        sortLayout.setOnClickListener(new DebouncedClickListener(this::onHeaderClick));



    }

    public final void onHeaderClick(View v){
        showSortMenu();
    }



    public void showHeader(){
        headerTitle.setVisibility(VISIBLE);
        headerIcon.setVisibility(VISIBLE);
        sortLayout.setClickable(true);
    }

    /**
     * Builds the two options in a fixed order, alphabet then distance. If no activity was set
     * through setAppCompatActivity, nothing is shown. The listener is attached to the same
     * fragment instance right after show(); when mListener is null the dialog gets no listener.
     */
    public final void showSortMenu() {
        ArrayList<Sort> sorts = new ArrayList<>();
        sorts.add(this.getAlphabetSort());
        sorts.add(this.getDistanceSort());
        SortDialogFragment bottomSheetFragment = SortDialogFragment.newInstance(sorts);
        if (appCompatActivity != null) {
            bottomSheetFragment.show(appCompatActivity.getSupportFragmentManager(), "Menus");
            if (mListener != null)
                bottomSheetFragment.setSortListener(mListener);
        }

    }

    public Sort getAlphabetSort() {
        Sort sort = new Sort();
        sort.setId(SortType.Alphabet.getValue());
        // Example: a selectedSort with id 0 marks this option, while id 1 or a null selectedSort
        // leaves it unselected; getDistanceSort works the same way for id 1.
        if (selectedSort != null && selectedSort.getId() == SortType.Alphabet.getValue()) {
            sort.setSelected(true);
        }
        // The title is read from resources on every call, so it follows the current locale.
        sort.setTitle(getContext().getString(StringResources.sort_alphabet));
        return sort;
    }

    public AppCompatActivity getAppCompatActivity() {
        return appCompatActivity;
    }

    public Sort getDistanceSort() {
        Sort sort = new Sort();
        sort.setId(SortType.Distance.getValue());

        if (selectedSort != null && selectedSort.getId() == SortType.Distance.getValue()) {
            sort.setSelected(true);
        }
        sort.setTitle(getContext().getString(StringResources.sort_distance));
        return sort;
    }

    public Sort getSelectedSort() {
        return selectedSort;
    }

    public SortListener getmListener() {
        return mListener;
    }

    public void setAppCompatActivity(AppCompatActivity appCompatActivity) {
        this.appCompatActivity = appCompatActivity;
    }

    public void setDividerTopVisibility(int visibility) {
        if (dividerTop != null) {
            dividerTop.setVisibility(visibility);
        }
    }

    public void setSelectedSort(Sort selectedSort) {
        // The header is made visible and clickable even for a null sort, and a null sort keeps the
        // title text that was there before.
        showHeader();
        this.selectedSort = selectedSort;
        if (selectedSort != null && headerTitle != null) {
            headerTitle.setText(selectedSort.getTitle());
        }
    }

    public void setmListener(SortListener mListener) {
        this.mListener = mListener;
    }


}
