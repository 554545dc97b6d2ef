package com.cybenex.dashboard.fragments;

import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cybenex.content.new_models.Comment;
import com.cybenex.content.new_models.Content;
import com.cybenex.content.new_models.MilestoneData;
import com.cybenex.dashboard.activities.AppContentActivity;
import com.cybenex.dashboard.viewmodels.MilestoneViewModel;

import java.util.ArrayList;
import java.util.List;

import app.feed.ContentListAdapter;
import app.interaction2.BaseFragment;
import app.resources3.LayoutRes;
import app.resources3.ViewIds;
import app.upload.LoadingState2;
import callbacks.ContentActionListener;

/**
 * Lists the content of one milestone (birthdays, anniversaries...). Opened with the milestone
 * it lists, or from the milestone search, where each query reloads the list.
 */
public class MilestoneFragment extends BaseFragment<MilestoneViewModel> implements ContentActionListener {

    public static final String EXTRA_MILESTONE = "extra_para_message";

    public MilestoneData milestone;
    public String query = "";
    public RecyclerView recyclerView;
    public LinearLayoutManager layoutManager;
    public ContentListAdapter adapter;
    public final ArrayList<Content> contents = new ArrayList<>();

    public static MilestoneFragment newInstance(Bundle arguments) {
        MilestoneFragment fragment = new MilestoneFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    public static MilestoneFragment newInstanceWithMilestone(MilestoneData milestone) {
        Bundle arguments = new Bundle();
        arguments.putParcelable(EXTRA_MILESTONE, milestone);
        return newInstance(arguments);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            milestone = getArguments().getParcelable(EXTRA_MILESTONE);
        }
    }

    @Override
    public int getLayoutId() {
        return LayoutRes.fragment_milestone;
    }

    @Override
    public Class<MilestoneViewModel> getViewModelClass() {
        return MilestoneViewModel.class;
    }

    @Override
    public ViewModelProvider.Factory getViewModelFactory() {
        return null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = view.findViewById(ViewIds.rvBirthday);
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new ContentListAdapter(contents, false, this);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                if (dy > 0 && viewModel.hasMore
                        && layoutManager.findLastVisibleItemPosition() >= contents.size() - 1) {
                    load(contents.size());
                }
            }
        });
        viewModel.getContentResults().observe(getViewLifecycleOwner(), this::onContentLoaded);
        viewModel.getLoadingState().observe(getViewLifecycleOwner(), this::onLoadingState);
        viewModel.getErrorLiveData().observe(getViewLifecycleOwner(), this::handleError);
        load(0);
    }

    /**
     * Called by the milestone search with each new query; the list starts again from the top.
     */
    public void onSearchQuery(String query) {
        this.query = query;
        contents.clear();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        load(0);
    }

    private void load(int offset) {
        if (milestone == null) {
            return;
        }
        if (query == null || query.isEmpty()) {
            viewModel.loadMilestones(milestone, offset);
        } else {
            viewModel.loadRequestContent(offset, query, milestone.getMilestoneType(), milestone.getFilter(),
                    milestone.getYear(), milestone.getSortFilter());
        }
    }

    private void onContentLoaded(List<Content> loaded) {
        if (loaded == null) {
            return;
        }
        contents.addAll(loaded);
        adapter.hasMore = viewModel.hasMore;
        adapter.notifyDataSetChanged();
    }

    private void onLoadingState(LoadingState2 state) {
        if (state == LoadingState2.LOADING) {
            showLoader();
        } else if (state == LoadingState2.LOADING_COMPLETED) {
            hideLoader();
        }
    }

    private void openContent(Content content) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("extra_content", content);
        AppContentActivity.start(getActivity(), AppContentActivity.ScreenType.CONTENT_DETAILS, bundle);
    }

    @Override
    public void onContentOpened(Content content) {
        openContent(content);
    }

    @Override
    public void onCommentAction(Comment comment, String text, Object content, int position) {
        if (content instanceof Content) {
            openContent((Content) content);
        }
    }

    @Override
    public void onItemAction(int position, Object content, int action) {
        adapter.notifyItemChanged(position);
    }

    @Override
    public void onContentAction(Content content) {
        for (int i = 0; i < contents.size(); i++) {
            if (contents.get(i) != null && contents.get(i).getContentId() == content.getContentId()) {
                contents.set(i, content);
                adapter.notifyItemChanged(i);
            }
        }
    }

    @Override
    public void applyFragmentTheme() {
    }

    @Override
    public void onRetry2() {
        contents.clear();
        adapter.notifyDataSetChanged();
        load(0);
    }

    @Override
    public boolean shouldUseToast() {
        return true;
    }

    @Override
    public void onPermissionDenied(int requestCode) {
    }

    @Override
    public void onConfirm() {
    }

    @Override
    public void onCancel() {
    }
}
