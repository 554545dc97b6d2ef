package com.cybenex.dashboard.fragments;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.MutableLiveData;

/**
 * Keeps the one live instance reachable, so that screens shown inside it (the approval lists)
 * can announce that they are loading again.
 */
public class DashboardFragment extends Fragment {

    public static DashboardFragment instance;

    public final MutableLiveData<Boolean> loadingEvents = new MutableLiveData<>();

    public MutableLiveData<Boolean> loadingEvents() {
        return loadingEvents;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
    }

    @Override
    public void onDestroy() {
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }
}
