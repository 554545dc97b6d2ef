/*
 * Shows a list of locations, held in a list shared with the caller, in a RecyclerView.
 * setSelectedLocations wires the adapter and layout; when the view is deletable it registers
 * itself as the adapter's click listener, so a tap removes that location here before the caller's
 * listener hears of it. Layout mode and deletability come from RecognizedUserView attributes read
 * once in the constructor, so they must be set in XML before setSelectedLocations chooses the
 * layout manager and adapter mode.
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

import com.cybenex.location.new_models.Location;
import com.cybenex.util.Utilities;

import java.util.ArrayList;
import java.util.List;

import app.feed.adapters.LocationSearchAdapter;
import app.resources3.StyleableIds;

/**
 * RecyclerView of the selected locations shown horizontally or in a 4-column grid, optionally
 * deletable (attributes of RecognizedUserView).
 */
public class HorizontalLocationListView extends RecyclerView implements LocationSearchAdapter.OnLocationSearchClickListener {
    /**
     * A fresh adapter is created on every setSelectedLocations call; null before the first.
     */
    public LocationSearchAdapter adapter;
    /**
     * The value 1 gives the 4-column grid; the default 2, and any other value, gives the
     * horizontal list.
     */
    public int scrollMode;
    public boolean deletable;
    /**
     * Empty until setSelectedLocations swaps in the caller's list, after which removals here also
     * change the caller's list.
     */
    public List<Location> locations;
    public LocationSearchAdapter.OnLocationSearchClickListener listener;

    public HorizontalLocationListView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HorizontalLocationListView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableIds.RecognizedUserView);
        scrollMode = typedArray.getInt(StyleableIds.RecognizedUserView_scroll, 2);
        deletable = typedArray.getBoolean(StyleableIds.RecognizedUserView_isDeletable, false);
        typedArray.recycle();
        locations = new ArrayList<>();
    }

    /**
     * Removes the location at index and hides the view once the list is empty; the outer
     * listener is told in either case.
     */
    @Override
    public void onLocationSelected(int index, Location location) {
        try {
            // Indexes at or past the end are skipped; a negative one throws, and the catch below
            // logs it.
            if (locations != null && locations.size() > index) {
                locations.remove(index);
                setVisibility(locations.isEmpty() ? View.GONE : View.VISIBLE);
            }
            if (listener != null) {
                listener.onLocationSelected(index, location);
            }
        } catch (Exception e) {
            Utilities.Log(String.format("Class name : %1$s, %2$s", HorizontalLocationListView.class.getName(), e.getMessage()));
        }
    }

    public List<Location> getLocationList() {
        // Null only if setSelectedLocations was given null; the empty list handed out then is not
        // kept, so additions to it vanish.
        if (locations == null) {
            return new ArrayList<>();
        }
        return locations;
    }

    /**
     * Shows locations (the list is shared, not copied) and scrolls to the last one.
     */
    public void setSelectedLocations(List<Location> locations, LocationSearchAdapter.OnLocationSearchClickListener listener) {
        this.listener = listener;
        this.locations = locations;
        adapter = new LocationSearchAdapter(locations, deletable);
        setAdapter(adapter);
        // Only a deletable list routes adapter clicks to onLocationSelected; otherwise taps never
        // reach this view or the outer listener.
        if (deletable) {
            adapter.setListener(this);
        }
        if (scrollMode == 1) {
            setLayoutManager(new GridLayoutManager(getContext(), 4));
        } else {
            setLayoutManager(new LinearLayoutManager(getContext(), LinearLayout.HORIZONTAL, false));
        }
        // With 3 locations this scrolls to position 2.
        if (adapter.getItemCount() > 0) {
            scrollToPosition(adapter.getItemCount() - 1);
        }
    }
}
