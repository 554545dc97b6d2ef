/*
 * Shows a paged, pull-to-refresh list of rewards and runs the claim flow from a tap to a claim
 * request on the view model. onViewCreated builds the list, registers a local broadcast receiver,
 * asks the view model for the first page and the user's data, and then subscribes to its LiveData
 * streams. Each stream feeds one handler, which updates the shared rewards list, the loaders or a
 * dialog. A reward with redemption option 1 is claimed through a confirm or quantity dialog. Any
 * other option opens bottom sheets for an address and a quantity, and onClaimRequested forwards
 * the request built there. pageIndex, selectedReward and the stepper fields hold state that one
 * callback leaves for the next one to read.
 */
package app.rewards;

import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult;
import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.address.AddressBottomSheet;
import app.address.RewardClaimBottomSheet;
import rewards.adapters.RewardListAdapter;
import app.interaction2.BaseFragment;
import app.interaction2.PaginationScrollListener;
import clicks.DebouncedClickListener;
import app.ui.CommonAlertDialog;
import app.helpers.AppHelper;
import app.ui.callbacks.AlertDialogListener;
import app.resources3.DrawableIds;
import app.resources3.LayoutRes;
import app.resources3.StringResources;
import app.resources3.ViewIds;
import app.upload.LoadingState2;
import app.util2.StatusBarColorUtil;
import app.toolbar.ToolbarTheme;
import app.rewards2.RewardsViewModel;
import app.rewards2.RewardsViewModelFactory;

import com.google.gson.Gson;
import com.cybenex.base.model.UserData;
import com.cybenex.common.model.CommonAlertModel;
import com.cybenex.dashboard.activities.AppContentActivity;
import com.cybenex.preferences.NewPreferenceHelper;
import com.cybenex.rewards.new_models.ClaimRewardRequest;
import com.cybenex.rewards.new_models.Reward;
import com.cybenex.settings.models.AddressModel;
import com.cybenex.users.newmodels.UserProfileAttribute;
import com.cybenex.util.Utilities;

import androidx.activity.result.ActivityResultLauncher;

import java.util.ArrayList;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * Implements four listener interfaces, so the adapter, the swipe layout and both bottom sheets
 * call back into this one fragment. viewModel, toolbar, logException, handleError and the loader
 * helpers are inherited from BaseFragment.
 */
public class ClaimRewardsFragment extends BaseFragment<RewardsViewModel> implements SwipeRefreshLayout.OnRefreshListener, RewardListAdapter.RewardListener, RewardClaimBottomSheet.RewardClaimListener, AddressBottomSheet.AddressCallback {

    public RecyclerView recyclerView;
    public SwipeRefreshLayout swipeRefreshLayout;

    public RewardListAdapter rewardsAdapter;
    /**
     * Shared with rewardsAdapter, which keeps this same list. Change it in place and then call
     * rewardsAdapter.notifyDataSetChanged(). Replacing the reference would leave the adapter showing the old list.
     */
    public ArrayList<Reward> rewards;
    /**
     * Filled with clones of the profile attributes in updateAddresses. It starts empty rather than
     * null, so lookups made before user data arrives find nothing instead of failing.
     */
    public ArrayList<UserProfileAttribute> addresses = new ArrayList<>();

    public View rootView;
    public LocalBroadcastManager broadcastManager;
    /**
     * Stays empty until onCreate reads the arguments, and stays empty if there are no arguments at
     * all.
     */
    public String screenLabel = "";

    /**
     * Zero-based index of the page last requested. When it is 0, the next non-empty showRewards
     * result replaces the list instead of appending to it. View creation, refresh and retry reset
     * it, and the scroll listener increments it.
     */
    public int pageIndex = 0;
    public LinearLayoutManager layoutManager;
    public ProgressBar progressBar;
    public String pendingQuery = "";
    /**
     * Set by onClaimWithQuantity and onEditAddress, so that a later onAddressPicked, which gets no
     * reward argument, can put the reward into the claim sheet.
     */
    public Reward selectedReward;
    /**
     * quantity, maxQuantity and unlimitedQuantity are the state of the open quantity stepper.
     * showQuantityDialog resets all three, and the plus, minus and claim handlers read them.
     */
    public int quantity = 1;
    public int maxQuantity = 1;
    public boolean unlimitedQuantity = false;
    /**
     * Adapter position of the last reward whose claim was tapped, recorded in onClaim.
     */
    public int clickedPosition;

    // Creates the fragment with the given screen label
    public static ClaimRewardsFragment newInstance(String screenLabel) {
        Bundle args = new Bundle();
        // onCreate reads this key back; when it is missing, the title falls back to the
        // claim_rewards string.
        args.putString("extra_label", screenLabel);
        ClaimRewardsFragment fragment = new ClaimRewardsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            if (getArguments().containsKey("extra_label"))
                screenLabel = getArguments().getString("extra_label");
            else
                screenLabel = getString(StringResources.claim_rewards);
        }

        // Opts the fragment into options menu callbacks, so toolbar item taps reach
        // onOptionsItemSelected.
        setHasOptionsMenu(true);
    }

    @Override
    public int getLayoutId() {
        return LayoutRes.activity_claim_reward_list;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        try {
            // Applies the saved locale before the title and dialog strings are read. A failure is
            // logged and setup continues.
            AppHelper.setAppLanguage(getActivity(), NewPreferenceHelper.getLocale(getActivity()));
        } catch (Exception e) {
            logException(e);
        }

        // All setup runs in one try block, so an exception in setupViews skips the loads and
        // observers that follow it; the exception is only logged.
        try {
            rootView = view;
            // Restarts paging, so the first result after the view is recreated replaces the list
            // rather than being appended.
            pageIndex = 0;

            //Set title
            setToolbarTitle(screenLabel);

            //Setup views with data
            setupViews();

            //Apply fragment theme
            applyFragmentTheme();

            //Load rewards and user data
            viewModel.loadRewards(pageIndex);
            // The user data supplies the addresses that the claim and address bottom sheets
            // receive.
            viewModel.loadUserData();

            //Observe loading status, data retrieved and any failures
            observeLoadingState();
            // Subscribing after the load calls still catches their results, because LiveData gives
            // an observer its latest value when it becomes active. The view lifecycle owner
            // removes these observers when the view is destroyed.
            observeUserData();
            observeLoading();
            observeClaimErrors();
            observeFailures();
            observeRewards();
            observeRewardUpdates();
        }catch (Exception ex){
            logException(ex);
        }

    }

    /**
     * Each emitted reward goes to updateReward, which patches the matching row and then opens the
     * success dialog.
     */
    public final void observeRewardUpdates() {
        viewModel.getReward().observe(getViewLifecycleOwner(), this::updateReward);
    }

    /**
     * Failures on this stream go to onRewardsError, which turns off pull-to-refresh and passes the
     * throwable to handleError.
     */
    private void observeClaimErrors() {
        viewModel.getFailure().observe(getViewLifecycleOwner(), this::onRewardsError);
    }

    /*
    Observe errors and show them in the fail dialog
     */
    public final void observeFailures() {
        viewModel.getErrors().observe(getViewLifecycleOwner(), this::showAddressError);
    }

    /*
    Observe updates in rewards
     */
    private void observeRewards() {
        // Every emission goes to showRewards, which uses pageIndex to decide between replacing the
        // list and appending to it.
        viewModel.getRewards().observe(getViewLifecycleOwner(), this::showRewards);
    }

    /*
    Observe updates in loading states
     */
    private void observeLoadingState() {
        // Drives showLoader and hideLoader through onRewardsLoadingState. The linear progress bar
        // is driven by the separate stream below.
        viewModel.getLoadingState().observe(getViewLifecycleOwner(), this::onRewardsLoadingState);
    }

    /*
    observe loading
     */
    public final void observeLoading() {
        // Shows or hides the linear progress bar from getLoadState, independently of the loader
        // above.
        viewModel.getLoadState().observe(getViewLifecycleOwner(), this::updateProgressVisibility);
    }

    /*
    observe user data changes
     */
    public final void observeUserData() {
        // Each user data emission may replace the addresses list used by the claim flow.
        viewModel.getUserData().observe(getViewLifecycleOwner(), this::updateAddresses);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Passes every item straight to the base class; this fragment handles no menu items
        // itself.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {

        try {
            if (broadcastManager != null) {
                // The receiver is unregistered in both onPause and onDestroyView. A second unregister that throws
                // is caught and only logged.
                broadcastManager.unregisterReceiver(rewardActionReceiver);
            }
        } catch (Exception ignored) {
            logException(ignored);
        }

        super.onPause();
    }

    @Override
    public void onDestroyView() {
        try {
            if (broadcastManager != null) {
                // Runs even after onPause has already unregistered the receiver; the exception
                // from a repeated unregister is logged and teardown continues.
                broadcastManager.unregisterReceiver(rewardActionReceiver);
            }
        } catch (Exception ignored) {
            logException(ignored);
        }
        super.onDestroyView();
    }

    /*
    Setup views like recycler view, adapter with rewards and broadcast manager
     */
    private void setupViews() throws Exception {
        // Each view creation starts with an empty list, and the adapter built at the end of this
        // method receives this same instance.
        rewards = new ArrayList<>();

        broadcastManager = LocalBroadcastManager.getInstance(getActivity());
        // Registered again on every view creation. This is balanced by the unregister in onPause, or in
        // onDestroyView if the view is never torn down first.
        broadcastManager.registerReceiver(rewardActionReceiver, new IntentFilter("extra_reward_action"));

        // Swipe to refresh (circular progress bar)
        swipeRefreshLayout = rootView.findViewById(ViewIds.swipe_container);
        swipeRefreshLayout.setOnRefreshListener(this);
        // Starts enabled. The scroll listener turns it off away from the top, and showRewards and
        // onAtTop turn it back on.
        swipeRefreshLayout.setEnabled(true);
        swipeRefreshLayout.setActivated(true);

        //Linear progress bar
        progressBar = rootView.findViewById(ViewIds.progress_bar);
        // The bar is null-checked here and in updateProgressVisibility, so the screen still works
        // if the layout has no such view.
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
            // Tints the indeterminate animation with the toolbar color, so the bar matches the
            // themed toolbar.
            progressBar.getIndeterminateDrawable().setColorFilter(getToolbarBackgroundColor(), PorterDuff.Mode.SRC_IN);
        }

        // Setup rewards view
        recyclerView = rootView.findViewById(ViewIds.rvClaimRewards);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        // Setup pagination listener
        recyclerView.addOnScrollListener(createScrollListener(layoutManager));

        // Setup adapter
        rewardsAdapter = new RewardListAdapter(getActivity(), rewards, this, true);
        recyclerView.setAdapter(rewardsAdapter);

        // Refreshes the adapter so it draws the empty list it has just been given.
        rewardsAdapter.notifyDataSetChanged();
    }

    @Override
    public Class<RewardsViewModel> getViewModelClass() {
        return RewardsViewModel.class;
    }

    @Override
    public ViewModelProvider.Factory getViewModelFactory() {
        // Passes the fragment arguments to the factory, so the view model can see the same extras,
        // such as extra_label.
        return new RewardsViewModelFactory(getActivity().getApplication(),getActivity(), getArguments());
    }

    @Override
    public void applyFragmentTheme() {

        try {
            // toolbar is null-checked; the status bar and swipe colors below are still applied
            // without it.
            if (toolbar != null) {
                toolbar.setBackgroundColor(getToolbarBackgroundColor());
            }
            // The cast requires the host activity to be an AppContentActivity. With any other
            // host, it throws, the exception is logged, and the swipe colors below are skipped.
            StatusBarColorUtil.setActivityStatusBarColor((AppContentActivity) getActivity(), getToolbarBackgroundColor());
            if (swipeRefreshLayout != null) {
                swipeRefreshLayout.setColorSchemeColors(getToolbarForegroundColor());
                swipeRefreshLayout.setProgressBackgroundColorSchemeColor(getToolbarBackgroundColor());
            }
        } catch (Exception e) {
            logException(e);
        }
    }

    //Create scroll listener for pagination
    private PaginationScrollListener createScrollListener(LinearLayoutManager layoutManager) {
        return new PaginationScrollListener(layoutManager) {
            @Override
            public void onScrollDragging() {
            }

            @Override
            public void onLoadMore() {
                // canLoadMore guards the increment, so pageIndex moves past a page only when the
                // view model reports more pages.
                if (canLoadMore()) {
                    pageIndex++;
                    try {
                        viewModel.loadRewards(pageIndex);
                    } catch (Exception e) {
                        logException(e);
                    }
                }
            }

            @Override
            public void onScrollIdle() {
            }

            @Override
            public boolean canLoadMore() {
                //Check if more pages exist
                return viewModel.hasMore();
            }

            @Override
            public void onNotAtTop() {

                // Pull-to-refresh is allowed only at the list top. Disabling it here also stops
                // any spinner that is still running.
                if (swipeRefreshLayout != null) {
                    swipeRefreshLayout.setEnabled(false);
                    swipeRefreshLayout.setRefreshing(false);
                    swipeRefreshLayout.setActivated(false);
                }
            }

            @Override
            public void onAtTop() {


                // Re-enables pull-to-refresh at the top only once rewards are shown. With an empty
                // list, the swipe layout stays as the loading and error handlers left it.
                if (shouldUseToast()) {
                    if (swipeRefreshLayout != null) {
                        swipeRefreshLayout.setEnabled(true);
                        swipeRefreshLayout.setActivated(true);
                    }
                }
            }
        };
    }

    /*
    Check whether rewards are already shown
     */
    @Override
    public boolean shouldUseToast() {
        // Used by onAtTop, onRewardsError and onRewardsLoadingState. It is false both while
        // rewards is still null before setupViews and while the list is empty.
        return rewards != null && !rewards.isEmpty();
    }

    /*
    Receives reward updates broadcast after a claim
    */
    public BroadcastReceiver rewardActionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            try {
                // Both extras default to -1 when absent, so a broadcast with no action falls
                // through to the default branch and changes nothing.
                int action = intent.getIntExtra("extra_reward_action", -1);
                int rewardId = intent.getIntExtra("extra_reward_id", -1);
                switch (action) {
                    // Only action 107 is handled; any other action value is ignored.
                    case 107:
                        Reward reward = intent.getParcelableExtra("extra_reward");
                        int index = intent.getIntExtra("extra_reward_position", -1);
                        // The position must be in range and must still hold a reward with the same
                        // id, because the list may have been reloaded or shortened since the
                        // broadcast was sent. Example: position 3 with a list of three items fails
                        // the size check, and nothing changes.
                        if (index != -1 && reward != null && rewards != null && !rewards.isEmpty() && rewards.size() > index && rewards.get(index).getId() == reward.getRewardId()) {
                            rewards.get(index).setAvailableClaims(reward.getAvailableClaims());
                            rewards.get(index).setAvailableQuantity(reward.getAvailableQuantity());
                            rewards.get(index).setClaimMultipleItems(reward.getClaimMultipleItems());
                            // A row whose available quantity has dropped to zero or below is
                            // removed. A null quantity, which the quantity dialog treats as
                            // unlimited, keeps the row.
                            if (rewards.get(index).getAvailableQuantity() != null && rewards.get(index).getAvailableQuantity() <= 0) {
                                rewards.remove(index);
                            }
                            rewardsAdapter.notifyDataSetChanged();
                        }

                        break;
                    default:
                        break;

                }

            } catch (Exception e) {
                logException(e);
            }
        }
    };

    /**
     * Matches the list item's getId against the emitted reward's getRewardId and updates only the
     * first match. The success dialog opens even when no row matched or the list is empty.
     */
    public final void updateReward(Reward reward) {
        if (reward != null) {
            try {
                if (rewards != null && !rewards.isEmpty()) {
                    for (int i = 0; i < rewards.size(); i++) {
                        if (rewards.get(i).getId() == reward.getRewardId()) {
                            rewards.get(i).setAvailableClaims(reward.getAvailableClaims());
                            rewards.get(i).setAvailableQuantity(reward.getAvailableQuantity());
                            rewards.get(i).setClaimMultipleItems(reward.getClaimMultipleItems());
                            if (rewards.get(i).getAvailableQuantity() != null && rewards.get(i).getAvailableQuantity() <= 0) {
                                // The loop breaks right after this removal, so the indices that
                                // shifted are never visited.
                                rewards.remove(i);
                            }
                            rewardsAdapter.notifyDataSetChanged();
                            break;
                        }
                    }
                }
                showSuccessDialog(reward);
            } catch (Exception e) {
                logException(e);
            }
        }
    }

    /**
     * Pull-to-refresh stays off after a failure until showRewards gets a non-empty page or onAtTop
     * re-enables it. The adapter's loading row is removed only when rewards are already listed.
     */
    private void onRewardsError(Throwable throwable) {
        try {
            swipeRefreshLayout.setEnabled(false);
            swipeRefreshLayout.setActivated(false);
            handleError(throwable);

            if (rewardsAdapter != null && shouldUseToast())
                rewardsAdapter.removeLoadingItem();
        } catch (Exception e) {
            logException(e);
        }
    }

    /**
     * The blocking loader appears only when no rewards are on screen and no pull-to-refresh
     * spinner is running. Later pages show the adapter's loading row instead. Example: a refresh
     * with ten rewards shown keeps the loader hidden, because the spinner is running and the list
     * is not empty.
     */
    private void onRewardsLoadingState(LoadingState2 loadingState) {
        if (loadingState != null) {
            try {
                switch (loadingState) {
                    case LOADING:
                        if (swipeRefreshLayout != null) {
                            if (!swipeRefreshLayout.isRefreshing() && !shouldUseToast()) {
                                showLoader();
                            }
                        } else {
                            if (!shouldUseToast()) {
                                showLoader();
                            }
                        }

                        break;
                    case LOADING_COMPLETED:
                        hideLoader();
                        break;
                }
            } catch (Exception e) {
                logException(e);
            }
        }
    }

    /*
    Show rewards if found
     */
    public final void showRewards(ArrayList<Reward> albums) {
        try {
            if (albums != null && !albums.isEmpty()) {
                // Replaces the list on the first page. A later page is appended. An
                // empty or null page leaves the list and the spinner unchanged.
                if (pageIndex == 0) {
                    rewards.clear();
                    // A refresh resets pageIndex to 0, so its spinner stops here when the first
                    // page arrives.
                    swipeRefreshLayout.setRefreshing(false);
                }

                swipeRefreshLayout.setEnabled(true);
                swipeRefreshLayout.setActivated(true);

                // The loading row is removed before the new items are appended, so it does not end
                // up between pages. It is added back after them only while hasMore is true.
                rewardsAdapter.removeLoadingItem();
                rewards.addAll(albums);
                rewardsAdapter.notifyDataSetChanged();

                //Add loading item
                if (viewModel.hasMore())
                    rewardsAdapter.addLoadingItem();
            }
        } catch (Exception e) {
            logException(e);
        }
    }

    @Override
    public void onClaim(Reward reward, int position) {
        clickedPosition = position;
        // Option 1 sends a claim request without any address: through the quantity stepper when
        // the reward allows several items, or through a plain confirmation otherwise. Any other
        // option opens the claim sheet with the default address and a quantity of 1.
        if (reward.getRedemptionOption() == 1) {
            if (reward.getClaimMultipleItems()) {
                showQuantityDialog(reward);
            } else {
                showClaimDialog(reward);
            }
        } else {

            Bundle bundle = new Bundle();
            RewardClaimBottomSheet rewardClaimBottomSheet = RewardClaimBottomSheet.newInstance(bundle);
            bundle.putParcelable("extra_user_reward", reward);
            // With no addresses loaded, the sheet gets no address extras. Otherwise it gets the
            // first default attribute, or an empty attribute when none is marked default.
            if (addresses != null && !addresses.isEmpty()) {
                bundle.putParcelable("extra_user_address_string", toAddressModel(getDefaultAttribute()));
                bundle.putParcelable("extra_user_attribute_name", getDefaultAttribute());
            }
            bundle.putInt("extra_user_quantity", 1);
            rewardClaimBottomSheet.setListener(this);
            rewardClaimBottomSheet.show(getActivity().getSupportFragmentManager(), RewardClaimBottomSheet.class.getName());
        }
    }

    @Override
    public void onOpen(Reward reward, int position) {

        // pairs stays empty, so no shared-element views go with the transition. The current
        // addresses are passed into the details fragment.
        ArrayList<Pair<View, String>> pairs = new ArrayList<>();
        ClaimedRewardDetailsFragment returnFragment = ClaimedRewardDetailsFragment.
                newInstanceWithAddresses(reward.getId(), position, true, reward.getTitle(), addresses);
        sharedElementListener.onSharedElements(returnFragment, pairs);
    }

    @Override
    public void onPermissionDenied(int requestCode) {

    }

    @Override
    public void onClaimWithQuantity(Reward reward, UserProfileAttribute addressModel, int quantity) {
        // Keeps the reward for onAddressPicked, which reaches this fragment through the callback
        // set below without a reward argument. extra_id is the list index of the chosen attribute,
        // or -1 when that attribute is not in addresses.
        selectedReward = reward;
        Bundle bundle = new Bundle();
        AddressBottomSheet addressBottomSheet = AddressBottomSheet.newInstance(bundle);
        bundle.putInt("extra_id", findAddressIndex(addressModel.getAttributeId()));
        bundle.putParcelableArrayList("extra_user_address_attribute_list", addresses);
        // Both lists are built from addresses in the same order, so an index into one points at
        // the same address in the other.
        bundle.putParcelableArrayList("extra_user_address_list", getAddressModels());
        bundle.putInt("extra_user_quantity", quantity);
        addressBottomSheet.setCallback(this);
        addressBottomSheet.show(getActivity().getSupportFragmentManager(), AddressBottomSheet.class.getName());
    }

    /**
     * Converts every attribute in order. A null or empty addresses list gives an empty result
     * rather than null.
     */
    public final ArrayList<AddressModel> getAddressModels() {
        ArrayList<AddressModel> orders = new ArrayList<>();
        if (addresses != null && addresses.size() > 0) {
            for (int i = 0; i < addresses.size(); i++) {
                orders.add(toAddressModel(addresses.get(i)));
            }
        }
        return orders;
    }

    /**
     * Index of the last successful findAddressIndex match; a miss leaves it unchanged.
     */
    public int lastAddressIndex = 0;

    /**
     * Linear search by attribute id that returns the first match. It returns -1 when nothing
     * matches or when addresses is null.
     */
    public final int findAddressIndex(int attributeId) {
        if (addresses != null) {
            for (int i = 0; i < addresses.size(); i++) {
                if (attributeId == addresses.get(i).getAttributeId()) {
                    lastAddressIndex = i;
                    return i;
                }
            }
        }
        return -1;
    }

    @Override
    public void onEditAddress(Reward reward, UserProfileAttribute addressAttribute, AddressModel model) {
        // selectedReward is set first, because the edit result comes back through addressLauncher
        // to onAddressResult, which reopens the claim sheet for this reward.
        selectedReward = reward;
        Intent intent = new Intent(getContext(), AppContentActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("extra_country_list", new ArrayList<>());
        bundle.putParcelable("extra_user_address_attribute", addressAttribute);
        bundle.putParcelable("extra_user_address_model", model);
        // AppContentActivity reads this extra to choose which screen to open, here the address
        // editor.
        intent.putExtra("type_to_open_screen", AppContentActivity.ScreenType.EDIT_ADDRESS);
        intent.putExtras(bundle);
        addressLauncher.launch(intent);
    }

    /**
     * Registered in a field initializer, so registration happens while the fragment is being
     * constructed; the Activity Result API requires it before the fragment is created.
     */
    public ActivityResultLauncher<Intent> addressLauncher = registerForActivityResult(new StartActivityForResult(), result -> {
        onAddressResult(result);
    });

    /**
     * Handles only RESULT_OK with the attribute extra. The edited model replaces the matching
     * attribute's value in place, and the claim sheet then reopens for it with a quantity of 1. An
     * attribute id that is not in addresses changes nothing.
     */
    private void onAddressResult(androidx.activity.result.ActivityResult result) {
        if (result.getResultCode() == Activity.RESULT_OK) {
            try {
                Intent data = result.getData();
                if (data != null && data.getExtras().containsKey("extra_user_address_attribute")) {
                    UserProfileAttribute attribute = data.getExtras().getParcelable("extra_user_address_attribute");
                    AddressModel addressModel = data.getExtras().getParcelable("extra_user_address_model");
                    for (int i = 0; i < addresses.size(); i++) {
                        if (addresses.get(i).getAttributeId() == attribute.getAttributeId()) {
                            addresses.get(i).setValue(addressModel);
                            onAddressPicked(addresses.get(i), 1);
                            break;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the first attribute marked default, or a new empty attribute when none is marked. It
     * never returns null, so callers hand the result straight to toAddressModel and to bundles.
     */
    public final UserProfileAttribute getDefaultAttribute() {
        UserProfileAttribute attribute = new UserProfileAttribute();
        if (addresses != null) {
            for (int i = 0; i < addresses.size(); i++) {
                if (addresses.get(i).isDefault()) {
                    return addresses.get(i);
                }

            }
        }
        return attribute;
    }

    /**
     * Replaces addresses only when the user data has attributes; a null or empty attribute list
     * keeps the previous addresses. An attribute whose clone fails is logged and skipped, so the
     * list can end up shorter than the source.
     */
    public final void updateAddresses(UserData userData) {
        if (userData.getAttributes() != null && !userData.getAttributes().isEmpty()) {
            addresses.clear();
            for (UserProfileAttribute attribute : userData.getAttributes()
            ) {
                try {
                    addresses.add((UserProfileAttribute) attribute.clone());
                } catch (CloneNotSupportedException e) {
                    logException(e);
                }
            }
        }
    }


    @Override
    public void onClaimRequested(ClaimRewardRequest claimRewardRequest) {
        // The request built by the claim sheet goes to the view model unchanged.
        viewModel.claimReward(claimRewardRequest);
    }

    public final void showAddressError(Throwable throwable) {
        try {
            // Reads the throwable's cause and shows the second entry of the message array in the
            // fail dialog. Any exception here, including a null throwable, is only printed.
            showFailDialog(AppHelper.getErrorMessages(getContext(), throwable.getCause())[1]);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Maps LOADING to a visible bar and LOADING_COMPLETED to a hidden one; any other state leaves
     * the bar as it is.
     */
    public final void updateProgressVisibility(LoadingState2 loadingState) {
        if (loadingState != null) {
            try {
                switch (loadingState) {
                    case LOADING:
                        if (progressBar != null) progressBar.setVisibility(View.VISIBLE);
                        break;
                    case LOADING_COMPLETED:
                        if (progressBar != null) progressBar.setVisibility(View.GONE);
                        break;
                }
            } catch (Exception e) {
                logException(e);
            }
        }
    }

    @Override
    public void onEmptyStateRetry() {
        // Resets to the first page, so the retried result replaces the list.
        hideEmptyLayout();
        pageIndex = 0;
        viewModel.loadRewards(pageIndex);
    }

    @Override
    public void onSocketEventOne() throws Exception {
    }

    @Override
    public void onSocketEventTwo() throws Exception {
    }

    @Override
    public void onRefresh() {
        // Reloads page 0 together with the user data, so the addresses refresh along with the
        // rewards. showRewards stops the spinner when it receives a non-empty first page.
        pageIndex = 0;
        viewModel.loadRewards(pageIndex);
        viewModel.loadUserData();
    }

    /*
    Pick selected address
     */
    @Override
    public void onAddressPicked(UserProfileAttribute attribute, int quantity) {
        // A null attribute falls back to the default address, when any address is loaded;
        // otherwise the picked attribute is used. Both branches put selectedReward and the given
        // quantity into the claim sheet.
        if (attribute == null) {
            Bundle bundle = new Bundle();
            RewardClaimBottomSheet rewardClaimBottomSheet = RewardClaimBottomSheet.newInstance(bundle);
            bundle.putParcelable("extra_user_reward", selectedReward);
            if (addresses != null && !addresses.isEmpty()) {
                bundle.putParcelable("extra_user_address_string", toAddressModel(getDefaultAttribute()));
                bundle.putParcelable("extra_user_attribute_name", getDefaultAttribute());
            }
            bundle.putInt("extra_user_quantity", quantity);
            rewardClaimBottomSheet.setListener(this);
            rewardClaimBottomSheet.show(getActivity().getSupportFragmentManager(), RewardClaimBottomSheet.class.getName());
        } else {
            Bundle bundle = new Bundle();

            bundle.putParcelable("extra_user_address_string", toAddressModel(attribute));
            bundle.putParcelable("extra_user_reward", selectedReward);
            bundle.putParcelable("extra_user_attribute_name", attribute);
            RewardClaimBottomSheet rewardClaimBottomSheet = RewardClaimBottomSheet.newInstance(bundle);
            bundle.putInt("extra_user_quantity", quantity);
            rewardClaimBottomSheet.setListener(this);
            rewardClaimBottomSheet.show(getActivity().getSupportFragmentManager(), RewardClaimBottomSheet.class.getName());
        }
    }

    /*
    Show claim dialog
     */
    public final void showClaimDialog(Reward reward) {
        // Confirming sends a claim for exactly one item with no address; dismissing does nothing.
        // A null reward shows no dialog.
        if (reward != null) {
            CommonAlertDialog dialog = new CommonAlertDialog(getActivity(), new AlertDialogListener() {
                @Override
                public void onNegativeClick() {

                }

                @Override
                public void onPositiveClick() {
                    ClaimRewardRequest request = new ClaimRewardRequest();
                    request.setRewardId(reward.getId());
                    request.setQuantity(1);
                    viewModel.claimReward(request);
                }
            }, new CommonAlertModel("", getString(StringResources.claim_dialog_message), getString(StringResources.ok), getString(StringResources.dismiss))
            );
            dialog.getWindow().setBackgroundDrawable(getResources().getDrawable(DrawableIds.rounded_corner_for_dialog));
            dialog.show();
        }
    }

    public final void showQuantityDialog(Reward reward) {
        // Resets the stepper state that any previous dialog left behind.
        quantity = 1;
        maxQuantity = 1;
        unlimitedQuantity = false;

        Dialog mDialog = new Dialog(getActivity());
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setCancelable(false);
        mDialog.setContentView(LayoutRes.layout_stepper_dialog);
        ((TextView) mDialog.findViewById(ViewIds.tvTitle)).setText(getString(StringResources.claim_quantity_message));

        TextView quantityTextView = mDialog.findViewById(ViewIds.tvQuantity);
        TextView limitTextView = mDialog.findViewById(ViewIds.tvLimit);
        ImageView ivMinus = mDialog.findViewById(ViewIds.ivMinus);
        ImageView ivPlus = mDialog.findViewById(ViewIds.ivPlus);
        // The minus and plus icons sit each with its word in a row that passes its tap to the icon.
        ((View) ivMinus.getParent()).setOnClickListener(row -> ivMinus.performClick());
        ((View) ivPlus.getParent()).setOnClickListener(row -> ivPlus.performClick());
        ImageView ivCloseDialog = mDialog.findViewById(ViewIds.ivClose);
        // The close icon sits with its word in a row that passes its tap to the icon.
        ((View) ivCloseDialog.getParent()).setOnClickListener(row -> ivCloseDialog.performClick());
        AppCompatButton btnClaim = mDialog.findViewById(ViewIds.btnClaim);
        ToolbarTheme.setButtonColors(btnClaim, ToolbarTheme.getButtonBackgroundColor(getContext()), ToolbarTheme.getButtonForegroundColor(getContext()));

        quantityTextView.setText(String.valueOf(quantity));
        // A null available quantity means no upper limit, so the limit text is hidden. Example:
        // availableQuantity 5 sets maxQuantity to 5 and shows the limit message with 5.
        if (reward.getAvailableQuantity() != null) {
            maxQuantity = reward.getAvailableQuantity();
        } else {
            unlimitedQuantity = true;
        }

        if (!unlimitedQuantity) {
            limitTextView.setText(getString(StringResources.reward_max_claim_message, maxQuantity));
            limitTextView.setVisibility(View.VISIBLE);
        } else {
            limitTextView.setVisibility(View.GONE);
        }

        // Both stepper handlers update the shared quantity field and the text view passed in, so
        // the label shows the count that claimReward will send.
        ivMinus.setOnClickListener(v -> decrementQuantity(quantityTextView, v));

        ivPlus.setOnClickListener(v -> incrementQuantity(quantityTextView, v));

        btnClaim.setOnClickListener(v -> claimReward(reward, mDialog, v));

        ivCloseDialog.setOnClickListener(new DebouncedClickListener(v -> dismissStepperDialog(mDialog, v)));

        mDialog.show();
        // The width is Utilities.getWidth minus 100 and the height wraps the content; a width of
        // 1080 gives 980.
        mDialog.getWindow().setLayout(Utilities.getWidth(getActivity()) - 100, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The window background is made transparent, so only the rounded drawable set on the decor
        // view shows, corners included.
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View v = mDialog.getWindow().getDecorView();
        v.setBackground(ContextCompat.getDrawable(getActivity(), DrawableIds.rounded_corner_for_dialog));
    }

    /**
     * The floor is 1: at a quantity of 1, a tap changes nothing.
     */
    public final void decrementQuantity(TextView quantityTextView, View v) {
        if (quantity > 1) {
            quantity--;
            quantityTextView.setText(String.valueOf(quantity));
        }
    }

    /**
     * Capped at maxQuantity unless the quantity is unlimited. Example: with maxQuantity 3 and
     * quantity 3, a tap leaves 3; with no limit, each tap adds one.
     */
    public final void incrementQuantity(TextView quantityTextView, View v) {
        if(!unlimitedQuantity) {
            if (quantity < maxQuantity) {
                quantity++;
                quantityTextView.setText(String.valueOf(quantity));
            }
        }else {
            quantity++;
            quantityTextView.setText(String.valueOf(quantity));
        }
    }

    /**
     * Sends the request only for a positive quantity, then dismisses the dialog in either case.
     * quantity starts at 1, and decrementQuantity never takes it below 1.
     */
    public final void claimReward(Reward reward, Dialog mDialog, View v) {
        if (quantity > 0) {
            ClaimRewardRequest request = new ClaimRewardRequest();
            request.setRewardId(reward.getId());
            request.setQuantity(quantity);
            viewModel.claimReward(request);
        }
        mDialog.dismiss();
    }

    /**
     * The View parameter matches the click lambda's argument; only the dialog is used.
     */
    public static void dismissStepperDialog(Dialog dialog, View nav) {
        dialog.dismiss();
    }

    /*
    Show error dialog
     */
    public final void showFailDialog(String error) {
        // The dialog is not cancelable, so only the button or the close icon dismisses it. The
        // description is set only for a non-empty message; otherwise it keeps its layout
        // visibility.
        Dialog mDialog = new Dialog(getActivity());
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setCancelable(false);
        mDialog.setContentView(LayoutRes.layout_reward_fail);

        ImageView ivCloseDialog = mDialog.findViewById(ViewIds.ivClose);
        // The close icon sits with its word in a row that passes its tap to the icon.
        ((View) ivCloseDialog.getParent()).setOnClickListener(row -> ivCloseDialog.performClick());
        AppCompatButton btnClaim = mDialog.findViewById(ViewIds.btnClaim);
        ToolbarTheme.setButtonColors(btnClaim, ToolbarTheme.getButtonBackgroundColor(getContext()), ToolbarTheme.getButtonForegroundColor(getContext()));
        TextView textView = mDialog.findViewById(ViewIds.tvDescription);

        if (!TextUtils.isEmpty(error)) {
            textView.setVisibility(View.VISIBLE);
            textView.setText(error);
        }

        // The action button here only dismisses, the same as the close icon.
        btnClaim.setOnClickListener(v -> dismissFailDialog(mDialog, v));

        ivCloseDialog.setOnClickListener(new DebouncedClickListener(v -> dismissFailDialogClose(mDialog, v)));

        mDialog.show();
        mDialog.getWindow().setLayout(Utilities.getWidth(getActivity()) - 100, LinearLayout.LayoutParams.WRAP_CONTENT);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View v = mDialog.getWindow().getDecorView();
        v.setBackground(ContextCompat.getDrawable(getActivity(), DrawableIds.rounded_corner_for_dialog));
    }

    public static void dismissFailDialog(Dialog dialog, View nav) {
        dialog.dismiss();
    }

    public static void dismissFailDialogClose(Dialog dialog, View nav) {
        dialog.dismiss();
    }

    /*
    Show dialog on successful claim
     */
    public final void showSuccessDialog(Reward reward) {
        // Not cancelable, like the fail dialog. The claim message is set only when it is
        // non-empty, and the scrolling movement method lets a long message scroll inside the text
        // view.
        Dialog mDialog = new Dialog(getActivity());
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setCancelable(false);
        mDialog.setContentView(LayoutRes.layout_reward_success);

        ImageView ivCloseDialog = mDialog.findViewById(ViewIds.ivClose);
        // The close icon sits with its word in a row that passes its tap to the icon.
        ((View) ivCloseDialog.getParent()).setOnClickListener(row -> ivCloseDialog.performClick());
        AppCompatButton btnClaim = mDialog.findViewById(ViewIds.btnClaim);

        ToolbarTheme.setButtonColors(btnClaim, ToolbarTheme.getButtonBackgroundColor(getContext()), ToolbarTheme.getButtonForegroundColor(getContext()));

        TextView textView = mDialog.findViewById(ViewIds.tvDescription);
        textView.setMovementMethod(new ScrollingMovementMethod());

        if (!TextUtils.isEmpty(reward.getClaimMessage())) {
            textView.setVisibility(View.VISIBLE);
            textView.setText(reward.getClaimMessage());
        }

        btnClaim.setOnClickListener(v -> dismissSuccessDialog(mDialog, v));

        ivCloseDialog.setOnClickListener(new DebouncedClickListener(v -> dismissSuccessDialogClose(mDialog, v)));

        mDialog.show();
        Window mWindow = mDialog.getWindow();
        mDialog.getWindow().setLayout(Utilities.getWidth(getActivity()) - 100, LinearLayout.LayoutParams.WRAP_CONTENT);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View v = mDialog.getWindow().getDecorView();
        v.setBackground(ContextCompat.getDrawable(getActivity(), DrawableIds.rounded_corner_for_dialog));
    }

    public static void dismissSuccessDialog(Dialog dialog, View nav) {
        dialog.dismiss();
    }

    public static void dismissSuccessDialogClose(Dialog dialog, View nav) {
        dialog.dismiss();
    }

    /**
     * Round-trips the attribute's value through Gson: it is serialized to a JSON tree, read as an
     * object, and mapped to an AddressModel by Utilities.getAddressModel. A null value yields an
     * empty AddressModel. A value that does not serialize to a JSON object throws from
     * getAsJsonObject.
     */
    public final AddressModel toAddressModel(UserProfileAttribute userProfileAttribute) {
        AddressModel addressModel = new AddressModel();
        if (userProfileAttribute.getValue() != null) {
            addressModel = Utilities.getAddressModel(new Gson().toJsonTree(userProfileAttribute.getValue()).getAsJsonObject());
        }

        return addressModel;
    }

}
