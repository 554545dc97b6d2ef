/*
 * Shows the details of one claimed reward, backed by RewardClaimViewModel. onViewCreated reads the
 * arguments, finds the views, colours the toolbar and asks the view model to claim the reward by
 * rewardId. Three LiveData observers then send loading state, failures and the loaded RewardClaim
 * back to the screen. onClaimLoaded stores the claim in rewardClaim, and bindClaim fills the
 * title, image, date, points and description, hiding each one whose data is missing. rewardClaim
 * is shared state: shouldUseToast and onEmptyStateRetry both test it to tell whether a claim has
 * been shown yet.
 */
package app.rewards;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.helpers.AppHelper;
import app.helpers.TimeFormatter;
import app.image.BitmapUtils;
import app.image.ImageLoader;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import jp.wasabeef.blurry.Blurry;
import app.interaction2.BaseFragment;
import clicks.DebouncedClickListener;
import app.resources3.DrawableIds;
import app.resources3.LayoutRes;
import app.resources3.PluralRes;
import app.resources3.StringResources;
import app.resources3.ViewIds;
import app.rewards2.RewardClaimViewModel;
import app.rewards2.RewardClaimViewModelFactory;
import app.toolbar.ToolbarTheme;
import app.upload.LoadingState2;

import com.cybenex.customview.ListAspectRatioImageViewWithFixedWidth;
import com.cybenex.deeplinking.DeepLinkData;
import com.cybenex.preferences.NewPreferenceHelper;
import com.cybenex.rewards.new_models.RewardClaim;

import app.error.ApiException;
import app.error.ErrorType;

public class ClaimedRewardDetailsFragment2 extends BaseFragment<RewardClaimViewModel> {

    public Toolbar toolbar;
    public View rootView;
    public TextView title;
    public TextView date;
    public TextView points;
    public TextView description;
    public TextView claimText;
    public AppCompatButton claimButton;
    /**
     * Null until onClaimLoaded receives a non-null claim. Every bind method checks it again before
     * reading from it.
     */
    public RewardClaim rewardClaim;
    public ListAspectRatioImageViewWithFixedWidth image;
    public ProgressBar progressBar;
    public boolean isRefreshing = false;
    public String errorMessage = "";
    public LocalBroadcastManager broadcastManager;
    /**
     * Read from "EXTRA_REWARD_ID" and sent by loadClaim. It stays 0 when the arguments lack that
     * key.
     */
    public int rewardId;
    public int itemPosition;
    public boolean isFromMenu;
    public boolean isFromDeepLink;
    public DeepLinkData deepLinkData;
    /**
     * Stays "" unless "EXTRA_REWARD_TITLE" is present. An empty or null value makes onViewCreated
     * use the "Rewards" title.
     */
    public String rewardTitle = "";
    public RelativeLayout claimButtonContainer;

    /**
     * Failures are logged, not rethrown, so onViewCreated still reaches loadClaim even when
     * theming fails.
     */
    private void applyTheme() throws Exception {
        try {
            toolbar.setBackgroundColor(getToolbarBackgroundColor());
            // The claim button and the points badge share the same button background and
            // foreground colours.
            ToolbarTheme.setButtonColors(claimButton, ToolbarTheme.getButtonBackgroundColor(getActivity()), ToolbarTheme.getButtonForegroundColor(getActivity()));
            ToolbarTheme.setButtonColors(points, ToolbarTheme.getButtonBackgroundColor(getActivity()), ToolbarTheme.getButtonForegroundColor(getActivity()));
        } catch (Exception e) {
            logException(e);
        }
    }

    private void initViews() throws Exception {
        // Every lookup goes through rootView, so onViewCreated must assign it before calling this
        // method.
        toolbar = rootView.findViewById(ViewIds.app_bar);
        broadcastManager = LocalBroadcastManager.getInstance(getActivity());
        title = rootView.findViewById(ViewIds.tvTitle);
        date = rootView.findViewById(ViewIds.tvDate);
        points = rootView.findViewById(ViewIds.tvPoint);
        description = rootView.findViewById(ViewIds.tvDescription);
        claimButton = rootView.findViewById(ViewIds.btnClaim);
        claimText = rootView.findViewById(ViewIds.claimText);
        image = rootView.findViewById(ViewIds.ivImage);
        progressBar = rootView.findViewById(ViewIds.loader);
        claimButtonContainer = rootView.findViewById(ViewIds.rlClaimButtonContainer);
        // The claim button and its container start hidden, and bindClaim hides them again on each
        // claim.
        claimButtonContainer.setVisibility(View.GONE);
        setupToolbar();
        claimButton.setOnClickListener(new DebouncedClickListener(view -> onClaimClicked(view)));
        claimButton.setVisibility(View.GONE);

        // Reports an ERROR_VIEW failure through handleError before any data is requested. Later,
        // onClaimLoaded and the LOADING case of handleState both call hideEmptyLayout.
        handleError(new ApiException(ErrorType.ERROR_VIEW));
    }

    /**
     * Casts getActivity() to AppCompatActivity. If the host is a different activity type, the
     * ClassCastException is caught and printed, and the toolbar stays unset.
     */
    private void setupToolbar() throws Exception {
        try {
            ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("");
            ((AppCompatActivity) getActivity()).getSupportActionBar()
                    .setHomeAsUpIndicator(getResources().getDrawable(DrawableIds.ic_back_arrow_shadow));
            ((AppCompatActivity) getActivity()).getSupportActionBar().setHomeButtonEnabled(true);
            ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            Window window = ((AppCompatActivity) getActivity()).getWindow();
            // The status bar gets the toolbar's colour, so the two read as one bar.
            window.setStatusBarColor(getToolbarBackgroundColor());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Runs on every non-null claim emission. Each bind step below handles its own missing-data
     * case, so the order only affects which views change first.
     */
    private void bindClaim() throws Exception {
        claimButtonContainer.setVisibility(View.GONE);
        claimButton.setVisibility(View.GONE);
        bindTitle();
        bindImage();
        bindDates();
        bindPoints();
        bindDescription();
        bindExtras();
    }

    private void bindExtras() throws Exception {
    }

    /**
     * With an empty URL the image is hidden. Otherwise the bitmap is preloaded into bitmapTarget,
     * whose callbacks drive the progress bar and the image view. Failures anywhere here are logged
     * and leave the rest of bindClaim running.
     */
    private void bindImage() throws Exception {
        try {
            // The image is handled only when getImage().getType() is 0. For any other value, the image view
            // keeps its current state.
            if (rewardClaim != null && rewardClaim.getImage() != null
                    && rewardClaim.getImage().getType() == 0) {
                if (!TextUtils.isEmpty(rewardClaim.getImage().getUrl())) {
                    image.setVisibility(View.VISIBLE);
                    final double aspectRatio = rewardClaim.getImage().getAspectRatio();

                    // Glide target: onLoadStarted shows the progress bar, onResourceReady shows
                    // the bitmap, and onLoadFailed hides the image and falls back to a plain,
                    // titled toolbar.
                    CustomTarget<Bitmap> bitmapTarget = new CustomTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            try {
                                if (resource != null) {
                                    progressBar.setVisibility(View.GONE);
                                    // The scaled bitmap appears at once. Blurry then blurs a
                                    // second scaled copy in the background (radius 10, downsampled
                                    // by 8) and writes it into the same view, replacing the sharp
                                    // image when it finishes.
                                    image.setImageBitmap(BitmapUtils.scaleBitmap(resource));
                                    Blurry.with(getActivity()).async().radius(10).sampling(8).from(BitmapUtils.scaleBitmap(resource)).into(image);
                                }
                            } catch (Exception e) {
                                ClaimedRewardDetailsFragment2.this.logException(e);
                            }
                        }

                        @Override
                        public void onLoadStarted(Drawable placeholder) {
                            super.onLoadStarted(placeholder);
                            progressBar.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onLoadFailed(Drawable errorDrawable) {
                            super.onLoadFailed(errorDrawable);
                            try {
                                progressBar.setVisibility(View.GONE);
                                // With no image to show, the toolbar keeps its solid background
                                // and gets the generic reward title.
                                toolbar.setBackgroundColor(getToolbarBackgroundColor());
                                image.setVisibility(View.GONE);
                                toolbar.setTitle(getString(StringResources.reward));
                            } catch (Exception e) {
                                ClaimedRewardDetailsFragment2.this.logException(e);
                            }
                        }

                        @Override
                        public void onLoadCleared(Drawable placeholder) {

                        }
                    };

                    // Results arrive only through bitmapTarget, and the activity is passed as the
                    // loading context.
                    ImageLoader.getInstance().preload(getActivity(), rewardClaim.getImage().getUrl(), bitmapTarget);

                } else {
                    // An image entry with an empty URL hides the view and keeps the toolbar solid,
                    // as in the failure case.
                    image.setVisibility(View.GONE);
                    toolbar.setBackgroundColor(getToolbarBackgroundColor());
                }
            }
        } catch (Exception e) {
            logException(e);
        }
    }

    private void bindTitle() throws Exception {
        // A null claim or an empty title hides the title view, so stale text is never left
        // visible.
        if (rewardClaim != null && !TextUtils.isEmpty(rewardClaim.getTitle())) {
            title.setVisibility(View.VISIBLE);
            title.setText(rewardClaim.getTitle());
        } else {
            title.setVisibility(View.GONE);
        }
    }

    /**
     * The redeemed date getRedeemedOn() takes precedence over the claimed date getClaimedOn(). If both are empty, the
     * date row is hidden.
     */
    private void bindDates() throws Exception {
        try {

            if (rewardClaim != null) {
                // The redeemed date wins when present. Both dates use the pattern "dd MMM, yyyy".
                if (TextUtils.isEmpty(rewardClaim.getRedeemedOn())) {
                    if (TextUtils.isEmpty(rewardClaim.getClaimedOn())) {
                        date.setVisibility(View.GONE);
                    } else {
                        date.setVisibility(View.VISIBLE);
                        // The label resource is joined straight to the formatted date with no
                        // separator, so any spacing must come from the string itself.
                        date.setText(getString(StringResources.claimed_on) + TimeFormatter.formatDateAndTime(rewardClaim.getClaimedOn(), "dd MMM, yyyy"));
                    }
                } else {
                    date.setVisibility(View.VISIBLE);
                    date.setText(getString(StringResources.redeemed_on) + TimeFormatter.formatDateAndTime(rewardClaim.getRedeemedOn(), "dd MMM, yyyy"));
                }
            }
        } catch (Exception e) {
            logException(e);
        }
    }

    private void bindPoints() throws Exception {
        // Points of 0 or below hide the badge. getQuantityString picks the plural form for the
        // count and also formats the count into it. In English, for example, 1 uses the "one" form
        // and 5 uses the "other" form.
        if (rewardClaim != null && rewardClaim.getPoints() > 0) {
            points.setVisibility(View.VISIBLE);
            if (rewardClaim.getPoints() == 1) {
                String pointsString = getResources().getQuantityString(PluralRes.plurals_points, rewardClaim.getPoints(), rewardClaim.getPoints());
                points.setText(pointsString);
            } else {
                String pointsString = getResources().getQuantityString(PluralRes.plurals_points, rewardClaim.getPoints(), rewardClaim.getPoints());
                points.setText(pointsString);
            }
        } else {
            points.setVisibility(View.GONE);
        }
    }

    private void bindDescription() throws Exception {
        // A null claim or an empty description hides the description view.
        if (rewardClaim != null && !TextUtils.isEmpty(rewardClaim.getDescription())) {
            description.setVisibility(View.VISIBLE);
            description.setText(rewardClaim.getDescription());
        } else {
            description.setVisibility(View.GONE);
        }
    }

    public int pageNumber = 1;
    public int loadCount = 1;

    /**
     * Only starts the request. Results come back through the observers registered in
     * onViewCreated.
     */
    private void loadClaim() {
        viewModel.claimReward(rewardId);
    }

    public static ClaimedRewardDetailsFragment2 newInstance(int rewardId, int itemPosition, boolean isFromMenu, String rewardTitle) {
        // The argument keys here must match those read by readArguments.
        ClaimedRewardDetailsFragment2 fragment = new ClaimedRewardDetailsFragment2();
        Bundle arguments = new Bundle();
        arguments.putInt("EXTRA_REWARD_ID", rewardId);
        arguments.putInt("EXTRA_REWARD_ITEM_POSITION", itemPosition);
        arguments.putBoolean("EXTRA_REWARD_IS_FROM_MENU", isFromMenu);
        arguments.putString("EXTRA_REWARD_TITLE", rewardTitle);
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * The bundle is used as given and also reaches the view model factory through getArguments.
     * Only this path can carry "extra_deep_link_data" and "is_from_deep_link", which newInstance
     * never sets.
     */
    public static ClaimedRewardDetailsFragment2 newInstanceFromBundle(Bundle bundle) {
        ClaimedRewardDetailsFragment2 fragment = new ClaimedRewardDetailsFragment2();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onPermissionDenied(int requestCode) {
        //no action
    }

    @Override
    public void onSocketEventOne() throws Exception {
        // no action
    }

    @Override
    public void onSocketEventTwo() throws Exception {
        // no action
    }

    @Override
    public void applyFragmentTheme() {
        // no action
    }

    @Override
    public boolean shouldUseToast() {
        // Becomes true once a claim has been bound. onEmptyStateRetry uses it to skip reloading.
        return rewardClaim != null;
    }

    @Override
    public int getLayoutId() {
        return LayoutRes.activity_claimed_reward_details_new;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        try {
            // A locale failure is logged and setup continues with the current language.
            AppHelper.setAppLanguage(getActivity(), NewPreferenceHelper.getLocale(getActivity()));
        } catch (Exception ex) {
            logException(ex);
        }
        rootView = view;
        try {
            // readArguments must run first: setToolbarTitle uses rewardTitle and loadClaim uses
            // rewardId.
            readArguments();
            initViews();
            applyTheme();
            if (TextUtils.isEmpty(rewardTitle)) {
                setToolbarTitle("Rewards");
            } else {
                setToolbarTitle(rewardTitle);
            }
            loadClaim();
        } catch (Exception e) {
            // A failure at any step skips the rest of the block, including loadClaim, but the
            // observers below are still registered.
            e.printStackTrace();
        }

        // The observers are tied to the view lifecycle, so LiveData still delivers the latest
        // value even if it was set before this point.
        observeState();

        observeError();

        observeClaim();
    }

    @Override
    public Class<RewardClaimViewModel> getViewModelClass() {
        return RewardClaimViewModel.class;
    }

    @Override
    public ViewModelProvider.Factory getViewModelFactory() {
        // The factory gets the application, the activity and this fragment's arguments bundle.
        return new RewardClaimViewModelFactory(getActivity().getApplication(), getActivity(), getArguments());
    }

    @Override
    public void onEmptyStateRetry() {
        // Reloads only while no claim has been shown. After that, retries do nothing.
        if (!shouldUseToast()) {
            loadClaim();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        item.getItemId();
        // Every item is handled by the base implementation.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // setHasOptionsMenu(true) lets this fragment receive menu item selections.
        super.onCreate(savedInstanceState);
        // setHasOptionsMenu(true) runs after super.onCreate here, while TangoRewardFragment calls it before super.
        setHasOptionsMenu(true);
    }

    private void readArguments() throws Exception {
        // Each containsKey check keeps the field's default when a key is absent, for example
        // rewardId 0 or rewardTitle "".
        if (getArguments() != null) {
            if (getArguments().containsKey("EXTRA_REWARD_ID")) {
                rewardId = getArguments().getInt("EXTRA_REWARD_ID");
            }
            if (getArguments().containsKey("EXTRA_REWARD_ITEM_POSITION")) {
                itemPosition = getArguments().getInt("EXTRA_REWARD_ITEM_POSITION", 0);
            }
            if (getArguments().containsKey("EXTRA_REWARD_IS_FROM_MENU")) {
                isFromMenu = getArguments().getBoolean("EXTRA_REWARD_IS_FROM_MENU", false);
            }
            if (getArguments().containsKey("extra_deep_link_data")) {
                // "is_from_deep_link" is read only when deep-link data is present, so
                // isFromDeepLink stays false otherwise.
                isFromDeepLink = getArguments().getBoolean("is_from_deep_link");
                deepLinkData = getArguments().getParcelable("extra_deep_link_data");
            }
            if (getArguments().containsKey("EXTRA_REWARD_TITLE")) {
                rewardTitle = getArguments().getString("EXTRA_REWARD_TITLE");
            }
        }
    }

    private void handleState(LoadingState2 loadingState) {
        // A null state and any state other than these two are ignored.
        if (loadingState != null) {
            switch (loadingState) {
                case LOADING_COMPLETED:
                    hideLoader();
                    break;
                case LOADING:
                    // Starting a load hides the empty or error layout before showing the loader.
                    hideEmptyLayout();
                    showLoader();
                    break;
                default:
                    break;
            }
        }
    }

    private void observeState() {
        // Bound to the view lifecycle owner, so updates stop once the view is destroyed.
        viewModel.getLoadingState().observe(getViewLifecycleOwner(), this::handleState);
    }

    private void observeError() {
        viewModel.getFailure().observe(getViewLifecycleOwner(), this::handleError);
    }

    private void observeClaim() {
        viewModel.getClaim().observe(getViewLifecycleOwner(), this::onClaimLoaded);
    }

    public final void onClaimLoaded(RewardClaim rewardClaim) {
        // A null emission is ignored and leaves any previously bound claim on screen.
        if (rewardClaim != null) {
            try {
                hideEmptyLayout();
                // The field is set before bindClaim because every bind method reads it rather than
                // taking a parameter.
                ClaimedRewardDetailsFragment2.this.rewardClaim = rewardClaim;
                bindClaim();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public boolean isClaimPending = false;

    private void onClaimClicked(View view) {
    }
}
