/*
 * Shows a paged list of social channels in a bottom sheet that opens fully expanded. Creating the
 * view binds the widgets, builds a SocialChannelPresenter with this sheet as its view and asks it
 * for the first page. When the pagination scroll listener calls onLoadMore, it asks for further
 * pages while the presenter reports more. Each page returns through onChannelsLoaded, is merged
 * into the channels list, and rebuilds the adapter with style colours. pageOffset is shared by the
 * first request and every later one, and the ActionListener given to setListener is handed to
 * whichever adapter exists.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.cybenex.base.model.SocialChannelModel;
import com.cybenex.dashboard.newmodels.appstylemodels.AppStyle;
import com.cybenex.socialfeed.presenters.SocialChannelPresenter;
import com.cybenex.util.Utilities;

import actions.ActionListener;
import app.feed.SocialChannelAdapter;
import clicks.DebouncedClickListener;
import app.widget.BottomDividerDecoration;
import app.toolbar.ToolbarTheme;
import app.interaction2.PaginationScrollListener;
import app.resources3.HubUtils;
import app.resources3.LayoutRes;
import app.resources3.StringResources;



import java.util.ArrayList;
import java.util.HashMap;

import app.resources3.ViewIds;
import app.resources3.ResStyles;

import app.channels.ChannelView;
import app.channels.ChannelPresenter;

public class SocialChannelSheet extends BottomSheetDialogFragment implements ChannelView, View.OnClickListener {

    /**
     * Page counter sent as "offset". It counts requests, not items, so after two further loads it
     * is 2 whatever the page size.
     */
    public int pageOffset = 0;
    public LinearLayoutManager layoutManager;
    public RecyclerView recyclerView;
    public AppCompatImageView closeButton;
    public TextView titleView;
    public SocialChannelAdapter adapter;
    public View rootView;
    public ProgressBar progressBar;
    /**
     * After the first non-empty page both fields point to the same list object, so pages later
     * appended to channels also appear in allChannels.
     */
    public ArrayList<SocialChannelModel> channels, allChannels;
    public ActionListener listener;
    public ChannelPresenter presenter;
    public PaginationScrollListener scrollListener;
    public AppStyle appStyle;

    /**
     * Kept empty and public so the framework can recreate the fragment; data comes in through
     * newInstance instead.
     */
    public SocialChannelSheet() {
        // Required empty public constructor
    }

    /**
     * Stores args as the fragment arguments, which the framework keeps across recreation.
     */
    public static SocialChannelSheet newInstance(Bundle args) {

        SocialChannelSheet fragment = new SocialChannelSheet();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Builds a fresh map on each call, so it carries pageOffset as it stands at that moment; for
     * example, after one onLoadMore it sends offset 1.
     */
    private HashMap<String, Object> buildRequestParams() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("offset", pageOffset);
        return params;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style has to be set here, before the dialog is created, for setStyle to take effect.
        setStyle(STYLE_NORMAL, ResStyles.BottomSheetDialogStyle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(LayoutRes.dialog_social_channel, container, false);
        // A failure inside initViews is logged and the inflated view is still returned, possibly
        // with some widgets left unbound.
        try {
            initViews();
        } catch (Exception e) {
            Utilities.Log(e);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Expands through the view's parent container once the view exists; onCreateDialog expands
        // again each time the dialog is shown, so the sheet opens at full height rather than
        // peeked.
        View parent = (View) view.getParent();
        // Behaviour
        BottomSheetBehavior behavior = BottomSheetBehavior.from(parent);
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        BottomSheetDialog d = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        // Runs on each show: finds the Material sheet container by its library ID and expands it.
        d.setOnShowListener(dialog -> {
            FrameLayout bottomSheet = ((BottomSheetDialog) dialog).findViewById(com.google.android.material.R.id.design_bottom_sheet);
            BottomSheetBehavior<FrameLayout> behavior = BottomSheetBehavior.from(bottomSheet);
            behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        });
        return d;
    }

    private void initViews() throws Exception{

        titleView = rootView.findViewById(ViewIds.tvTitle);
        closeButton = rootView.findViewById(ViewIds.ivClose);
        // The close icon sits with its word in a row that passes its tap to the icon.
        ((View) closeButton.getParent()).setOnClickListener(row -> closeButton.performClick());
        titleView.setText(Utilities.toTitleCase(getString(StringResources.channels)));
        // Close taps pass through DebouncedClickListener before reaching onClick, and the row
        // forwarding above uses performClick, so it takes the same path.
        closeButton.setOnClickListener(new DebouncedClickListener(this));
        progressBar = rootView.findViewById(ViewIds.ivProgress);

        // The presenter gets this sheet as its ChannelView and answers through onChannelsLoaded
        // and onError. The first request is sent before the lists below are created, with
        // pageOffset as it is at that moment.
        presenter = new SocialChannelPresenter(this);
        presenter.load(buildRequestParams());

        pageOffset=0;
        channels = new ArrayList<>();
        allChannels = new ArrayList<>();

        recyclerView = rootView.findViewById(ViewIds.rvChannels);
        // The layout manager is created here but attached to the RecyclerView only in
        // showChannels, after data arrives; the scroll listener watches this same instance.
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.addItemDecoration(new BottomDividerDecoration(getContext()));

        initScrollListener();
        recyclerView.addOnScrollListener(scrollListener);
    }

    private void initScrollListener() {
        // canLoadMore defers to the presenter, and onLoadMore checks it again before raising
        // pageOffset, so no request goes out once hasMore reports false.
        scrollListener = new PaginationScrollListener(layoutManager) {
            @Override
            public boolean canLoadMore() {
                return presenter.hasMore();
            }

            @Override
            public void onLoadMore() {
                try {
                    if (canLoadMore()) {
                        // The offset is raised before the params are built, so the request carries
                        // the new page number.
                        pageOffset++;
                        presenter.loadMore(buildRequestParams());
                    }
                } catch (Exception e) {
                }
            }

            // The remaining scroll hooks must be implemented for the listener but do nothing here.
            @Override
            public void onScrollIdle() {

            }

            @Override
            public void onScrollDragging() {

            }

            @Override
            public void onAtTop() {

            }

            @Override
            public void onNotAtTop() {

            }

        };
    }

    /**
     * Lets the presenter reach the host activity; getActivity returns null while the fragment is
     * not attached.
     */
    @Override
    public Activity getActivityContext() {
        return getActivity();
    }

    @Override
    public void onChannelsLoaded(ArrayList<SocialChannelModel> channels) {
        showChannels(channels);
    }

    public final void showChannels(ArrayList<SocialChannelModel> channels) {
        try {
            // A result with channels hides the spinner: the first fills both lists, later ones are
            // appended to channels. An empty result keeps the spinner visible.
            if (channels.size()>=1) {
                // Example: a first page of 10 becomes both lists; a second page of 5 is copied
                // onto that shared list, giving 15 rows.
                if (allChannels.size() == 0) {
                    this.channels = channels;
                    allChannels = channels;
                } else {
                    for (int i = 0; i < channels.size(); i++) {
                        SocialChannelModel channel = channels.get(i);
                        this.channels.add(channel);
                    }

                }
                progressBar.setVisibility(View.GONE);
            }else{
                progressBar.setVisibility(View.VISIBLE);
                // On an empty page, channels is replaced by that empty list while allChannels is
                // kept, so the adapter built below has no rows.
                this.channels = channels;
            }

            // The literal colours below are the defaults when no dynamic style is returned; each
            // override is taken only when the getter tested on its line is non-null.
            appStyle = HubUtils.getDynamicStyle(getContext());
            String menuItemBackgroundColor = "#007FFF";
            String primaryTextColor = "#ffffff";
            String textColor = "#ffffff";
            String groupTextColor = "#000000";

            if (appStyle!=null) {
                if (appStyle.getButtonBackgroundColor() != null) {
                    primaryTextColor = appStyle.getButtonForegroundColor();
                }
                if (appStyle.getMenuItemBackgroundColor() != null) {
                    menuItemBackgroundColor = appStyle.getMenuItemBackgroundColor();
                }
                if (appStyle.getMenuItemBackgroundColor() != null) {
                    textColor = appStyle.getMenuItemForegroundColor();
                }
                if (appStyle.getButtonForegroundColor() != null) {
                    groupTextColor = appStyle.getSubMenuForegroundColor();
                }
            }

            // A new adapter is built for every page over the current channels list, so the
            // listener and colours are applied to it again each time.
            adapter = new SocialChannelAdapter(getContext(), this.channels);

            if (listener != null) {
                adapter.setListener(listener);
            }
            adapter.setColors(menuItemBackgroundColor, primaryTextColor, textColor, groupTextColor);
            // Tints the spinner with the toolbar button background colour; SRC_IN keeps the
            // drawable's shape and replaces its colour.
            progressBar.getIndeterminateDrawable().setColorFilter(ToolbarTheme.getButtonBackgroundColor(progressBar.getContext()),
                    PorterDuff.Mode.SRC_IN);
            // Setting the layout manager on every call reuses the one instance created in
            // initViews.
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(adapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(Throwable exception) {

    }

    @Override
    public void onClick(View v) {
        // Only the close icon is handled; any other view that routes clicks here is ignored.
        if (v == closeButton) {
            dismiss();
        }
    }

    public ArrayList<SocialChannelModel> getChannels() {
        return channels;
    }

    /**
     * Bounds are checked against the adapter's own count rather than channels, and nothing happens
     * before the first page has built an adapter.
     */
    public void removeChannel(int pos) {
        if (pos > -1 && adapter != null) {
            if (adapter.getItemCount() > pos) {
                adapter.removeItem(pos);
            }
        }
    }

    /**
     * Marks the channel at pos as the only selected one, so its row shows checked. Negative or
     * out-of-range positions are ignored.
     */
    public void setSelectedPosition(Integer pos) {
        // A null pos is ignored as well; every row is redrawn because the previously selected row
        // may change too.
        if (pos != null && pos > -1 && channels != null && pos < channels.size()) {
            for (int i = 0; i < channels.size(); i++) {
                channels.get(i).setSelected(i == pos);
            }
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Can be called before the adapter exists: the stored listener is applied here to the current
     * adapter, and to each adapter built later in showChannels.
     */
    public void setListener(ActionListener listener) {
        this.listener = listener;
        if (adapter != null) {
            adapter.setListener(listener);
        }
    }

}
