/*
 * Shows a list of departments, held in a list shared with the caller, in a RecyclerView.
 * setDepartments wires the adapter and layout; when the view is deletable it registers itself as
 * the adapter's click listener, so a click removes that department here before the caller's own
 * listener is told. The layout mode and deletability come from RecognizedUserView attributes read
 * once in the constructor, so they must be set in XML before setDepartments picks the layout
 * manager and adapter mode.
 */
package com.cybenex.interactions.NewInteraction.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cybenex.base.model.Department;
import com.cybenex.util.Utilities;

import java.util.ArrayList;
import java.util.List;

import app.feed.adapters.DepartmentSearchAdapter;
import app.resources3.StyleableIds;

/**
 * RecyclerView of the selected departments shown horizontally or in a 4-column grid, optionally
 * deletable (attributes of RecognizedUserView).
 */
public class HorizontalDepartmentListView extends RecyclerView implements DepartmentSearchAdapter.OnDepartmentSearchClickListener {
    /**
     * Replaced by a new adapter on every setDepartments call; null until the first one.
     */
    public DepartmentSearchAdapter adapter;
    /**
     * Only 1 selects the 4-column grid; the default 2, like any other value, gives the horizontal
     * list.
     */
    public int scrollMode;
    public boolean deletable;
    /**
     * Starts as an empty list but becomes the caller's own list after setDepartments, so removals
     * here change the caller's list too.
     */
    public List<Department> departments;
    public DepartmentSearchAdapter.OnDepartmentSearchClickListener listener;

    public HorizontalDepartmentListView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HorizontalDepartmentListView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableIds.RecognizedUserView);
        // Attributes are read from the RecognizedUserView styleable, so this view shares its XML
        // attributes with that one.
        scrollMode = typedArray.getInt(StyleableIds.RecognizedUserView_scroll, 2);
        deletable = typedArray.getBoolean(StyleableIds.RecognizedUserView_isDeletable, false);
        typedArray.recycle();
        departments = new ArrayList<>();
    }

    /**
     * Removes the department at index and hides the view once the list is empty; the outer
     * listener is told in either case.
     */
    @Override
    public void onDepartmentClicked(int index, Department department) {
        try {
            // The size check skips out-of-range indexes; a negative index throws, and the catch
            // below logs it.
            if (departments != null && departments.size() > index) {
                departments.remove(index);
                setVisibility(departments.isEmpty() ? View.GONE : View.VISIBLE);
            }
            if (listener != null) {
                listener.onDepartmentClicked(index, department);
            }
        } catch (Exception e) {
            Utilities.Log(String.format("Class name : %1$s, %2$s", HorizontalDepartmentListView.class.getName(), e.getMessage()));
        }
    }

    public List<Department> getDepartmentList() {
        // Only null when setDepartments was given null; the empty list returned then is not
        // stored, so items added to it are lost.
        if (departments == null) {
            return new ArrayList<>();
        }
        return departments;
    }

    /**
     * Shows departments (the list is shared, not copied) and scrolls to the last one.
     */
    public void setDepartments(List<Department> departments, DepartmentSearchAdapter.OnDepartmentSearchClickListener listener) {
        this.listener = listener;
        this.departments = departments;
        adapter = new DepartmentSearchAdapter(departments, deletable);
        setAdapter(adapter);
        // Only a deletable list routes adapter clicks to onDepartmentClicked; otherwise clicks
        // never reach this view or the outer listener.
        if (deletable) {
            adapter.setListener(this);
        }
        if (scrollMode == 1) {
            setLayoutManager(new GridLayoutManager(getContext(), 4));
        } else {
            setLayoutManager(new LinearLayoutManager(getContext(), LinearLayout.HORIZONTAL, false));
        }
        // With 5 departments this scrolls to position 4.
        if (adapter.getItemCount() > 0) {
            scrollToPosition(adapter.getItemCount() - 1);
        }
    }
}
