/*
 * Fetches the org chart page address from HubApi on an io thread. The result comes back on the
 * main thread and is loaded into a web view with JavaScript enabled. The progress bar shows from
 * the moment the request starts until it ends. The subscription is held in disposables, which are
 * cleared when the view is destroyed, so a response that arrives after that is dropped.
 */
package com.cybenex.dashboard.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import com.cybenex.base.BaseModel;
import com.cybenex.dashboard.newmodels.OrgChartModel;
import com.cybenex.util.Utilities;

import app.resources3.LayoutRes;
import app.resources3.ViewIds;
import app.upload.HubApi;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

/**
 * Shows the user's organisation chart: the server returns the chart's page address, which is
 * loaded in a web view. The title comes from "extra_label".
 */
public class MyTeamFragment extends Fragment {

    public WebView webView;
    public ProgressBar progressBar;
    public final CompositeDisposable disposables = new CompositeDisposable();

    public static MyTeamFragment newInstance(Bundle arguments) {
        MyTeamFragment fragment = new MyTeamFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutRes.fragment_my_team, container, false);
        webView = view.findViewById(ViewIds.webView);
        progressBar = view.findViewById(ViewIds.progress_loader);
        webView.getSettings().setJavaScriptEnabled(true);
        // Setting a WebViewClient keeps the pages the chart opens inside this view rather than
        // handing them to a browser.
        webView.setWebViewClient(new WebViewClient());
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Sets the activity title only for a non-empty label; otherwise the current title stays.
        if (getArguments() != null && !TextUtils.isEmpty(getArguments().getString("extra_label"))) {
            requireActivity().setTitle(getArguments().getString("extra_label"));
        }
        loadOrgChart();
    }

    public void loadOrgChart() {
        progressBar.setVisibility(View.VISIBLE);
        // doFinally hides the bar after success, error or disposal alike. Errors go to
        // Utilities.Log and leave the web view blank.
        disposables.add(HubApi.getInstance().getOrgChart()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> progressBar.setVisibility(View.GONE))
                .subscribe(this::onOrgChart, Utilities::Log));
    }

    private void onOrgChart(BaseModel<OrgChartModel> model) {
        // Loads only when the response, its data and a non-empty address are all present.
        if (model != null && model.getData() != null && !TextUtils.isEmpty(model.getData().getUrl())) {
            webView.loadUrl(model.getData().getUrl());
        }
    }

    @Override
    public void onDestroyView() {
        // Clearing here, before the views are released, stops a late result from reaching webView.
        disposables.clear();
        super.onDestroyView();
    }
}
