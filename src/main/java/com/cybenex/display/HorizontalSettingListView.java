/*
 * RecyclerView that shows display settings as a horizontal row or, when its scroll attribute is 1,
 * as a four-column grid. With isDeletable set, it listens to its own adapter for deletions. It
 * then drops the setting at that index, hides itself once none remain, and passes the event on to
 * the listener supplied to bindSettings. bindSettings also jumps to the last setting, while
 * setRecognizedUserList only swaps the list and adapter and keeps the earlier listener.
 */
package com.cybenex.display;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.display.adapter.SettingSearchAdapter;
import app.resources3.StyleableIds;

import com.cybenex.display.model.HubDisplaySetting;
import com.cybenex.interactions.NewInteraction.customview.HorizontalLocationListView;
import com.cybenex.util.Utilities;

import java.util.ArrayList;
import java.util.List;

public class HorizontalSettingListView extends RecyclerView implements SettingSearchAdapter.SettingSearchListener {
    public SettingSearchAdapter adapter;
    public int scrollMode;
    public boolean deletable;
    public List<HubDisplaySetting> settings;
    public SettingSearchAdapter.SettingSearchListener listener;


    public HorizontalSettingListView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HorizontalSettingListView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(attrs, context);
    }

    private void readAttributes(AttributeSet attrs, Context context) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableIds.RecognizedUserView);
        // Both attributes reuse the RecognizedUserView styleable; a missing scroll value reads as
        // 2, which gives the horizontal layout.
        scrollMode = typedArray.getInt(StyleableIds.RecognizedUserView_scroll, 2);
        deletable = typedArray.getBoolean(StyleableIds.RecognizedUserView_isDeletable, false);
        typedArray.recycle();
        settings = new ArrayList<>();
    }

    @Override
    public void onSettingDeleted(int index, HubDisplaySetting settingData) {

        try {
            // Removal happens only when the index is below the size; otherwise the list is left
            // alone, but the outer listener still hears about the deletion. A negative index makes
            // remove throw, and the catch logs it without notifying.
            if (settings != null && settings.size() > index) {
                settings.remove(index);
                if (settings.size() == 0) {
                    setVisibility(View.GONE);
                } else {
                    setVisibility(View.VISIBLE);
                }

            }
            if (listener != null) {
                listener.onSettingDeleted(index, settingData);
            }

        } catch (Exception e) {
            Utilities.Log(String.format("Class name : %1$s, %2$s", HorizontalLocationListView.class.getName(), e.getMessage()));
        }

    }

    /**
     * Null-safe accessor: a null list from bindSettings or setRecognizedUserList yields a fresh
     * empty list that the view does not keep.
     */
    public List<HubDisplaySetting> getLocationList() {

        if (settings == null) {
            return new ArrayList<>();
        }
        return settings;
    }

    public void bindSettings(List<HubDisplaySetting> settings, SettingSearchAdapter.SettingSearchListener searchListener) {
        listener = searchListener;
        this.settings = settings;
        adapter = new SettingSearchAdapter(settings, deletable);
        setAdapter(adapter);

        adapter.notifyDataSetChanged();
        if (deletable) {
            // The view registers as the adapter's listener only when deletable, and that
            // registration is how onSettingDeleted gets called.
            adapter.setListener(this);
        }
        if (scrollMode == 1) {
            setLayoutManager(new GridLayoutManager(getContext(), 4));
        } else {
            setLayoutManager(new LinearLayoutManager(this.getContext(), LinearLayout.HORIZONTAL, false));
        }

        try {
            if (adapter != null)
                scrollToPosition(adapter.getItemCount() - 1);
        } catch (Exception e) {
            e.printStackTrace();
            Utilities.Log(e);
        }
    }

    public void setRecognizedUserList(List<HubDisplaySetting> settings) {
        this.settings = settings;
        adapter = new SettingSearchAdapter(settings, deletable);
        setAdapter(adapter);

        adapter.notifyDataSetChanged();
        if (deletable) {
            adapter.setListener(this);
        }
        if (scrollMode == 1) {
            setLayoutManager(new GridLayoutManager(getContext(), 4));
        } else {
            setLayoutManager(new LinearLayoutManager(this.getContext(), LinearLayout.HORIZONTAL, false));
        }
    }
}
