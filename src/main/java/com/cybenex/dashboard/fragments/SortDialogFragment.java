/*
 * Reads its option list from the Bundle built by buildArguments and hands it to a SortAdapter,
 * with this sheet as the adapter's listener. The adapter's pick or clear is forwarded to the outer
 * sortListener, and then the sheet dismisses itself. The outer listener is a plain field rather
 * than an argument. A sheet rebuilt from its arguments therefore starts with no listener, and a
 * pick then only dismisses it.
 */
package com.cybenex.dashboard.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.cybenex.dashboard.newmodels.Sort;

import java.util.ArrayList;

import app.feed.SortAdapter;
import app.resources3.LayoutRes;
import app.resources3.ViewIds;
import callbacks.SortListener;

/**
 * Bottom sheet listing sort or menu options. Picking one passes it to the listener and closes
 * the sheet.
 */
public class SortDialogFragment extends BottomSheetDialogFragment implements SortListener {

    /**
     * Key shared by buildArguments and onCreate.
     */
    public static final String EXTRA_SORTS = "extra_sorts";

    /**
     * Starts as an empty list, so the adapter always receives a list, even when no arguments were
     * given.
     */
    public ArrayList<Sort> sorts = new ArrayList<>();
    public SortListener sortListener;

    public static SortDialogFragment newInstance(ArrayList<Sort> sorts) {
        SortDialogFragment fragment = new SortDialogFragment();
        fragment.setArguments(buildArguments(sorts));
        return fragment;
    }

    /**
     * Kept separate from newInstance so that subclasses can build the same arguments for their own
     * instances.
     */
    public static Bundle buildArguments(ArrayList<Sort> sorts) {
        Bundle arguments = new Bundle();
        arguments.putParcelableArrayList(EXTRA_SORTS, sorts);
        return arguments;
    }

    /**
     * The listener may be set after show; it is only called once the user picks an option.
     */
    public void setSortListener(SortListener sortListener) {
        this.sortListener = sortListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Replaces the default only when the arguments actually hold a list.
        if (getArguments() != null && getArguments().getParcelableArrayList(EXTRA_SORTS) != null) {
            sorts = getArguments().getParcelableArrayList(EXTRA_SORTS);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutRes.fragment_sort_dialog, container, false);
        RecyclerView recyclerView = view.findViewById(ViewIds.rvSort);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        SortAdapter adapter = new SortAdapter(sorts, getContext());
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);
        return view;
    }

    @Override
    public void onSortSelected(Sort sort, int selectedPosition) {
        if (sortListener != null) {
            sortListener.onSortSelected(sort, selectedPosition);
        }
        // Dismisses after every pick, even when no listener is set.
        dismiss();
    }

    @Override
    public void onSortsCleared() {
        if (sortListener != null) {
            sortListener.onSortsCleared();
        }
        dismiss();
    }
}
