/*
 * Shows one user's profile screen. It fetches the profile through ProfileViewModel, binds the
 * name, photo, title and a list of attribute rows, and turns taps on rows, option tiles and menu
 * items into navigation, email, dialing, chat, flagging or a barcode dialog. Data flows one way:
 * loadProfile asks the view model, the LiveData observers registered in onViewCreated hand the
 * result to onProfileLoaded and then bindProfile, and bindProfile stores userData, which the menu,
 * click handlers and scrolling title read afterwards. A second view model saves the birthday and
 * anniversary switches, and its loading state sets canEdit, which blocks further saves and back
 * navigation while a save runs. The collapsing app bar drives header and title fades through
 * onOffsetChanged, and a selected barcode attribute is encoded off the main thread and shown in
 * the inner BarcodeDialog.
 */
package com.cybenex.dashboard.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.activity.OnBackPressedCallback;

import app.adapters.ProfileAttributeAdapter;
import app.chat.viewmodel.ChatListViewModel;
import app.helpers.AppHelper;
import app.helpers.InputValidator;
import app.interaction2.BaseFragment;
import app.location.details.LocationDetailsFragment;
import app.resources3.ColorIds;
import app.resources3.HubUtils;
import app.resources3.LayoutRes;
import app.resources3.MenuRes;
import app.resources3.ResStyles;
import app.resources3.StringResources;
import app.resources3.ViewIds;
import app.toolbar.ToolbarTheme;
import app.upload.LoadingState2;
import app.viewmodel2.ProfileViewModel;
import app.viewmodel2.ProfileViewModelFactory;
import app.comments.UserRecognitionsFragment;
import comment.FlagDialog;
import clicks.DebouncedClickListener;
import leaderboard.YourPostsFragment2;
import media.callbacks.IndexedCallback;
import userprofile.UserProfileViewModel;
import userprofile.UserProfileViewModelFactory;
import app.types.FlagTarget;
import androidx.core.util.Pair;
import androidx.core.graphics.drawable.DrawableCompat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.google.zxing.BarcodeFormat;
import com.journeyapps.barcodescanner.BarcodeEncoder;
import io.reactivex.rxjava3.schedulers.Schedulers;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.Disposable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.cybenex.base.model.UserData;
import com.cybenex.customview.AlphabetImageView;
import com.cybenex.dashboard.activities.AppContentActivity;
import com.cybenex.dashboard.customviews.CustomProfileOptionsView;
import com.cybenex.dashboard.customviews.SwitchCustomProfileOptionsView;
import com.cybenex.dashboard.newmodels.apppermissionmodels.AppPermissions;
import com.cybenex.deeplinking.DeepLinkData;
import com.cybenex.dragtodismiss.DragToDismissActivity;
import com.cybenex.dragtodismiss.MediaData;
import com.cybenex.hechat.activities.ChatNewActivity;
import com.cybenex.hechat.new_models.Message;
import com.cybenex.hechat.new_models.Room;
import com.cybenex.preferences.NewPreferenceHelper;
import com.cybenex.settings.activities.EditProfileActivity;
import com.cybenex.settings.models.EditProfileRequestModel;
import com.cybenex.users.newmodels.UserProfileAttribute;
import com.cybenex.util.Utilities;

import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult;
import androidx.activity.result.ActivityResultLauncher;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.SingleObserver;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The fragment is its own listener for app bar offsets, view clicks, indexed events, attribute
 * rows, the flag dialog and the celebration switches, so every callback below shares the same
 * fields and reads whichever profile was bound last.
 */
public class ProfileFragment extends BaseFragment<ProfileViewModel> implements AppBarLayout.OnOffsetChangedListener,
        View.OnClickListener, IndexedCallback, ProfileAttributeAdapter.OnAttributeClickListener,
        FlagDialog.FlagListener, SwitchCustomProfileOptionsView.OnSwitchChangeListener {

    /**
     * Read from the extra_user_id argument in onCreate and left at 0 when the key is absent.
     * loadProfile fetches by this id only when it is nonzero and the fragment was not opened from
     * a deep link, and onEmptyStateRetry refuses to retry when it is -1.
     */
    public int userId;
    /**
     * Set only by bindProfile and null until the first profile is bound. The options menu, the
     * option tiles, the flag flow and the collapsed toolbar title all read it, and shouldUseToast
     * treats a non-null value as a loaded screen.
     */
    public UserData userData;
    public RecyclerView detailsRecyclerView;
    public ProfileAttributeAdapter userDetailsAdapter;
    public AlphabetImageView profileImage;
    public ImageView backButton3;
    public Toolbar toolbar11;
    public TextView nameTextView, designationTextView, toolbarTitle;
    public CustomProfileOptionsView postsOption, barcodeOption, chartOption, documentsOption, recognitionsOption;
    /**
     * This is the same list instance that initViews hands to ProfileAttributeAdapter. bindProfile
     * clears and refills it in place and then notifies the adapter, so assigning a new list here
     * would leave the adapter showing the old one.
     */
    public ArrayList<UserProfileAttribute> userDetailAttributes;
    public AppBarLayout appBarLayout;
    public LinearLayout titleContainer;
    /**
     * Both widths are defaults that onViewCreated recomputes from the device width before any
     * views are set up.
     */
    public int contentWidth = 480;
    public int tileWidth = 335;
    /**
     * These two flags remember the direction of the last fade. onOffsetChanged fires on every
     * scroll step, and the flags make each threshold crossing start only one animation.
     */
    public boolean isTitleShown = false;
    public boolean isToolbarContainerVisible = true;
    public View rootView8;
    public AppCompatButton messageButton;
    public LinearLayout designationContainer;
    public ChatListViewModel chatViewModel;
    /**
     * Set by onAttributeClick when a BARCODE row is tapped. It is read twice: by barcodeBitmapTask
     * on an io thread for the text to encode, and by barcodeObserver on the main thread for the
     * dialog title.
     */
    public UserProfileAttribute selectedAttribute;
    public BarcodeDialog barcodeDialog;
    public UserProfileViewModel editProfileViewModel;
    public SwitchCustomProfileOptionsView birthdayOption, anniversaryOption;
    /**
     * Copied from the IS_PROFILE_EDITED extra of the edit screen's result; a true value makes
     * onEditResult reload the profile.
     */
    public boolean isProfileEdited = false;
    public boolean isFromDeepLink;
    public DeepLinkData deepLinkData;
    public OnBackPressedCallback backPressCallback;
    /**
     * Cleared while editProfileViewModel reports LOADING and set again on LOADING_COMPLETED. While
     * it is false, the switch handlers skip updateProfile, and both the back button and the
     * back-press callback ignore presses.
     */
    public boolean canEdit = true;

    /**
     * Encodes the selected attribute's text as a CODE_128 barcode bitmap 2000 by 400 pixels.
     * loadBarcode runs it through Single.fromCallable on the io scheduler, so the encoding never
     * blocks the UI thread.
     */
    public Callable barcodeBitmapTask = new Callable<Bitmap>() {
        @Override
        public Bitmap call() throws Exception {
            Bitmap bitmap = null;
            try {
                BarcodeEncoder barcodeEncoder = new BarcodeEncoder();
                bitmap = barcodeEncoder.encodeBitmap(
                        getSelectedAttribute(ProfileFragment.this).getText(),
                        BarcodeFormat.CODE_128, 2000, 400);
            } catch (Exception e) {
                // A failed encode is logged and null is returned. RxJava's fromCallable turns a
                // null result into an error signal, so this case ends in barcodeObserver.onError
                // rather than onSuccess.
                Utilities.Log(e);
            }
            return bitmap;
        }
    };

    /**
     * Receives the encoded bitmap on the main thread, because loadBarcode adds
     * observeOn(AndroidSchedulers.mainThread()). That is required here, since onSuccess creates
     * and shows a Dialog.
     */
    public SingleObserver<Bitmap> barcodeObserver = new SingleObserver<Bitmap>() {
        @Override
        public void onSubscribe(Disposable disposable) {
            Log.d("TAG", "onSubscribe called on " + Thread.currentThread().getName());
        }

        @Override
        public void onSuccess(Bitmap bitmap) {
            Log.d("TAG", "onSuccess called on " + Thread.currentThread().getName());
            if (bitmap != null) {
                // The dialog is titled with the attribute's label and kept in barcodeDialog. The
                // dialog cannot be cancelled, so it stays up until its close button is pressed.
                barcodeDialog = new BarcodeDialog(getActivity(), bitmap,
                        getSelectedAttribute(ProfileFragment.this).getAttributeLabel());
                Dialog dialog = barcodeDialog;
                if (dialog != null && dialog.isShowing()) {
                    barcodeDialog.dismiss();
                }
                barcodeDialog.show();
            }
        }

        @Override
        public void onError(Throwable e) {
            // Errors, including a null bitmap from a failed encode, are only logged, so the user
            // sees no dialog and no message.
            Log.d("TAG", "onError called on " + Thread.currentThread().getName());
        }
    };

    /**
     * Registered in a field initializer, which runs while the fragment is constructed and so
     * before it is created, as the Activity Result API requires. onOptionsItemSelected launches
     * EditProfileActivity through it, and the result is routed to onEditResult.
     */
    public ActivityResultLauncher<Intent> editLauncher = registerForActivityResult(
            new StartActivityForResult(), this::onEditResult);

    private void onEditResult(ActivityResult result) {
        try {
            // Only a result whose data carries activity_result_request_code 101 is handled. That
            // is the value onOptionsItemSelected puts into the launch intent, so results without
            // it are ignored.
            if (result.getData() != null &&
                    result.getData()
                            .getIntExtra("activity_result_request_code", 0) == 101) {
                if (result.getData() != null) {
                    isProfileEdited = result.getData().getBooleanExtra(
                            "IS_PROFILE_EDITED", false);
                    // The profile is refetched only when the edit screen reports a change; the
                    // fresh data then reaches bindProfile through the same LiveData path as the
                    // first load.
                    if (isProfileEdited) {
                        loadProfile();
                    }
                }
            }
        } catch (Exception e) {
            logException(e);
        }
    }

    /**
     * Builds the argument bundle with the user id, a show-message flag set to true and
     * ExtraParamsDeepLink set to the negation of isFormDeepLink. userId is unboxed by putInt, so a
     * null Integer throws a NullPointerException here.
     */
    public static ProfileFragment newInstance(Activity context, Integer userId,
                                              boolean isFormDeepLink) {
        ProfileFragment fragment = new ProfileFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("extra_user_id", userId);
        bundle.putBoolean("EXTRA_IS_SHOW_MESSAGE_BUTTON", true);
        bundle.putBoolean("ExtraParamsDeepLink", !isFormDeepLink);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Wraps a caller-built bundle as the arguments unchanged. onAttributeClick uses this to open a
     * manager's profile with its own flags.
     */
    public static ProfileFragment newInstanceFromBundle(Bundle bundle) {
        ProfileFragment fragment = new ProfileFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Stores only the parcelable deep-link data and the is_from_deep_link flag, with no user id.
     * onCreate therefore leaves userId at 0, and loadProfile fetches by the deep link's source and
     * extras instead.
     */
    public static ProfileFragment newInstanceFromDeepLink(DeepLinkData deepLinkData) throws Exception {
        ProfileFragment fragment = new ProfileFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("extra_deep_link_data", deepLinkData);
        bundle.putBoolean("is_from_deep_link", true);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onSocketEventOne() throws Exception {
    }

    @Override
    public void onSocketEventTwo() throws Exception {
    }

    @Override
    public int getLayoutId() {
        return LayoutRes.activity_profile;
    }

    @Override
    public void applyFragmentTheme() {
    }

    @Override
    public Class<ProfileViewModel> getViewModelClass() {
        return ProfileViewModel.class;
    }

    /**
     * The factory is built from the hosting activity and its application. getActivity() is
     * dereferenced, so this must run while the fragment is attached.
     */
    @Override
    public ViewModelProvider.Factory getViewModelFactory() {
        return new ProfileViewModelFactory(
                getActivity().getApplication(),
                getActivity()
        );
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The options menu is requested up front. onProfileLoaded requests it again because
        // showProfileError turns it off after a failed load.
        setHasOptionsMenu(true);
        if (getArguments() != null) {
            userId = getArguments().getInt("extra_user_id");
            // The deep-link fields are filled only when the parcelable key is present. A fragment
            // built by newInstance keeps isFromDeepLink false and deepLinkData null, so
            // loadProfile uses userId.
            if (getArguments().containsKey("extra_deep_link_data")) {
                isFromDeepLink = getArguments().getBoolean("is_from_deep_link");
                deepLinkData = (DeepLinkData) getArguments().getParcelable("extra_deep_link_data");
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        try {
            // The app locale is applied before any view is initialised, so strings fetched later
            // with getString use the stored language.
            AppHelper.setAppLanguage(getActivity(),
                    NewPreferenceHelper.getLocale(getActivity()));
            // For example, a 1080 px wide screen on which dpToPx(60) gives 180 yields a
            // contentWidth of 900 and a tileWidth of 180, one fifth of the content width.
            contentWidth = Utilities.GetDeviceWidth(getActivity()) -
                    AppHelper.dpToPx(60, getActivity());
            tileWidth = contentWidth / 5;
            // getViewLifecycleOwner is valid from this point on, and setupBackPressCallback needs
            // it to tie the back callback to the view's lifetime.
            setupBackPressCallback();
        } catch (Exception e) {
            logException(e);
        }
        // rootView8 must be set before initViews, which finds every child view through it.
        rootView8 = view;
        try {
            // The order matters. initViews creates the views and the second view models,
            // applyToolbarColors and the observers use them, and loadProfile runs last, so the
            // fetch result always has an observer. Any exception skips the remaining steps and is
            // only logged.
            initViews();
            applyToolbarColors();
            observeLoadingStates();
            observeProfileError();
            observeProfileData();
            observeRooms();
            observeChatPermission();
            observeProfileUpdates();
            observeErrorState();
            loadProfile();
            onProfileBound();
        } catch (Exception e) {
            logException(e);
        }
    }

    public void onProfileBound() {
    }

    @Override
    public boolean shouldUseToast() {
        // True once a profile has been bound, which is also the condition under which
        // onEmptyStateRetry refuses to reload.
        return userData != null;
    }

    @Override
    public void onEmptyStateRetry() {
        // A retry is allowed only while no profile is bound and userId is not -1. It hides the
        // empty layout and then repeats the same fetch as the first load.
        if (userId != -1 && !shouldUseToast()) {
            hideEmptyLayout();
            loadProfile();
        }
    }

    /**
     * Finds and configures every view and creates the chat and edit view models. onViewCreated
     * calls it before anything that touches a view field.
     */
    private void initViews() throws Exception {
        userDetailAttributes = new ArrayList<>();
        toolbar11 = rootView8.findViewById(ViewIds.toolbar);
        messageButton = rootView8.findViewById(ViewIds.btnMessage);
        designationContainer = rootView8.findViewById(ViewIds.llDesignation);
        ToolbarTheme.applyDashboardToolbar(getActivity(), toolbar11);
        toolbarTitle = rootView8.findViewById(ViewIds.tvToolbarTitle);
        titleContainer = rootView8.findViewById(ViewIds.ll_title_container);
        appBarLayout = rootView8.findViewById(ViewIds.appbar_layout);
        backButton3 = rootView8.findViewById(ViewIds.ivNavigationBack);
        // The fragment receives app bar offsets so that onOffsetChanged can fade the header and
        // swap the toolbar title while the bar collapses.
        appBarLayout.addOnOffsetChangedListener(this);
        appBarLayout.setEnabled(true);
        appBarLayout.setActivated(true);
        // The app bar and the profile image stay hidden until onProfileLoaded receives a profile
        // with at least one attribute.
        appBarLayout.setVisibility(View.GONE);
        designationContainer.setBackgroundColor(getToolbarBackgroundColor());
        profileImage = rootView.findViewById(ViewIds.ivProfileImage);
        profileImage.setOval(true);
        profileImage.bringToFront();
        ((View) profileImage.getParent()).requestLayout();
        profileImage.setOnClickListener(new DebouncedClickListener(this));
        profileImage.setVisibility(View.GONE);
        detailsRecyclerView = rootView8.findViewById(ViewIds.rvUserDetails);
        detailsRecyclerView.setLayoutManager(
                new LinearLayoutManager(getActivity()));
        // The adapter is given userDetailAttributes itself and this fragment as its click
        // listener, so taps on rows arrive in onAttributeClick.
        userDetailsAdapter = new ProfileAttributeAdapter(
                userDetailAttributes, getActivity(), this);
        detailsRecyclerView.setAdapter(userDetailsAdapter);
        userDetailsAdapter.notifyDataSetChanged();
        postsOption = rootView8.findViewById(ViewIds.llPosts);
        barcodeOption = rootView8.findViewById(ViewIds.llBarcode);
        chartOption = rootView8.findViewById(ViewIds.llChart);
        documentsOption = rootView8.findViewById(ViewIds.llDocuments);
        recognitionsOption = rootView8.findViewById(ViewIds.llRecognitions);
        nameTextView = rootView8.findViewById(ViewIds.tvProfileName);
        designationTextView = rootView8.findViewById(ViewIds.tvProfileDesignation);
        toolbarTitle = rootView8.findViewById(ViewIds.tvToolbarTitle);
        anniversaryOption = rootView8.findViewById(ViewIds.llAnniversary);
        birthdayOption = rootView8.findViewById(ViewIds.llBirthday);
        // The barcode tile's error text view is reused as a visible blue subtitle. Its start
        // margin is zeroed and it gets body text styles, and a failure here is logged without
        // stopping the rest of initViews.
        try {
            LinearLayout.LayoutParams errorTextViewLayoutParams =
                    (LinearLayout.LayoutParams)
                            barcodeOption.getErrorTextView().getLayoutParams();
            errorTextViewLayoutParams.setMargins(0,
                    errorTextViewLayoutParams.topMargin,
                    errorTextViewLayoutParams.rightMargin,
                    errorTextViewLayoutParams.bottomMargin);
            errorTextViewLayoutParams.setMarginStart(0);
            barcodeOption.getErrorTextView().setLayoutParams(errorTextViewLayoutParams);
            barcodeOption.getTitleTextView().setTextAppearance(
                    ResStyles.Style_Base_SubBody);
            barcodeOption.getErrorTextView().setTextAppearance(
                    ResStyles.Style_Base_Body);
            barcodeOption.getErrorTextView().setTextColor(
                    getResources().getColor(ColorIds.color_blue));
            barcodeOption.getErrorTextView().setVisibility(View.VISIBLE);
        } catch (Exception e) {
            Utilities.Log(e);
        }
        // The subtitle text is the barcode_preview string, set outside the try so it is applied
        // even when the styling above fails.
        barcodeOption.setErrorMessage(getString(StringResources.barcode_preview));
        // Both view models are scoped to this fragment. The chat one resolves rooms for the
        // message button, and the edit one saves the celebration switches and reports its loading
        // state to handleEditLoadingState.
        chatViewModel = new ViewModelProvider(this)
                .get(ChatListViewModel.class);
        editProfileViewModel = new ViewModelProvider(this,
                new UserProfileViewModelFactory(getActivity().getApplication(),
                        getActivity()))
                .get(UserProfileViewModel.class);
        // Each tile, the back arrow and the message button get a DebouncedClickListener wrapping
        // this fragment, so onClick tells them apart by comparing view identity.
        postsOption.setOnClickListener(
                new DebouncedClickListener(this));
        barcodeOption.setOnClickListener(
                new DebouncedClickListener(this));
        chartOption.setOnClickListener(
                new DebouncedClickListener(this));
        documentsOption.setOnClickListener(
                new DebouncedClickListener(this));
        recognitionsOption.setOnClickListener(
                new DebouncedClickListener(this));
        backButton3.setOnClickListener(
                new DebouncedClickListener(this));
        messageButton.setOnClickListener(
                new DebouncedClickListener(this));
        // The toolbar title starts with the 25 dp start margin used while the header is expanded.
        setTitleMargin(false);
        // The empty state's try-again view goes through onEmptyStateRetry, which keeps the same
        // guard as any other retry.
        rootView8.findViewById(ViewIds.tvTryAgain)
                .setOnClickListener(this::onTryAgainClick);
    }

    private void onTryAgainClick(View view) {
        onEmptyStateRetry();
    }

    /**
     * Paints the toolbar, app bar and designation with the toolbar background colour, and the
     * texts and back arrow with the foreground colour. It needs the views from initViews.
     */
    private void applyToolbarColors() throws Exception {
        toolbar11.setBackgroundColor(getToolbarBackgroundColor());
        appBarLayout.setBackgroundColor(getToolbarBackgroundColor());
        designationTextView.setBackgroundColor(getToolbarBackgroundColor());
        nameTextView.setTextColor(getToolbarForegroundColor());
        designationTextView.setTextColor(getToolbarForegroundColor());
        toolbarTitle.setTextColor(getToolbarForegroundColor());

        // The back arrow drawable is wrapped and mutated before tinting, so the tint applies to
        // this view's copy and not to drawable state shared with other users of the same resource.
        Drawable drawable = DrawableCompat.wrap(backButton3.getDrawable());
        DrawableCompat.setTint(drawable.mutate(), getToolbarForegroundColor());
        backButton3.setImageDrawable(drawable);
    }

    /**
     * A load failure goes to showProfileError and a loaded profile goes to onProfileLoaded. Both
     * observers are bound to the view lifecycle, so they stop when the view is destroyed.
     */
    private void observeProfileError() {
        viewModel.getErrorView().observe(getViewLifecycleOwner(), this::showProfileError);
    }

    private void observeProfileData() {
        viewModel.getProfileLiveData().observe(getViewLifecycleOwner(), this::onProfileLoaded);
    }

    /**
     * The two chat observers complete the message button flow: fetchRoom in onClick emits either a
     * room list to openChat or a not-found signal to showChatPermissionError.
     */
    private void observeRooms() {
        chatViewModel.getRoomList().observe(getViewLifecycleOwner(), this::openChat);
    }

    private void observeChatPermission() {
        chatViewModel.getRoomNotFound().observe(getViewLifecycleOwner(), this::showChatPermissionError);
    }

    /**
     * getUserLiveData is the result channel for a flag submitted through onFlagSubmit.
     */
    public final void observeProfileUpdates() {
        viewModel.getUserLiveData().observe(getViewLifecycleOwner(), this::showFlagSuccess);
    }

    public final void observeErrorState() {
        viewModel.getErrorAlert().observe(getViewLifecycleOwner(), this::handleError);
    }

    /**
     * Each view model's loading state is handled separately. The profile fetch only shows and
     * hides the loader, while the profile update also locks the switches and back navigation.
     */
    private void observeLoadingStates() {
        viewModel.getLoadingStatus().observe(
                getViewLifecycleOwner(), this::handleLoadingState);
        editProfileViewModel.getLoadingState().observe(getViewLifecycleOwner(), this::handleEditLoadingState);
    }

    /**
     * Only LOADING and LOADING_COMPLETED act; null and any other state leave the loader unchanged.
     */
    private void handleLoadingState(LoadingState2 state) {
        if (state != null) {
            switch (state) {
                case LOADING:
                    showLoader();
                    break;
                case LOADING_COMPLETED:
                    hideLoader();
                    break;
            }
        }
    }

    /**
     * While an update is in flight, both switches are disabled and canEdit is false, which makes
     * the switch handlers drop further requests and makes back presses do nothing until
     * LOADING_COMPLETED.
     */
    private void handleEditLoadingState(LoadingState2 state) {
        if (state != null) {
            switch (state) {
                case LOADING:
                    this.canEdit = false;
                    anniversaryOption.setSwitchEnabled(false);
                    birthdayOption.setSwitchEnabled(false);
                    showLoader();
                    break;
                case LOADING_COMPLETED:
                    hideLoader();
                    anniversaryOption.setSwitchEnabled(true);
                    birthdayOption.setSwitchEnabled(true);
                    this.canEdit = true;
                    break;
            }
        }
    }

    /**
     * Deep-link data takes priority and is fetched by its source and extras. Otherwise the user id
     * is sent as a string with no extras. With neither a deep link nor a nonzero id, nothing is
     * fetched and the app bar stays hidden.
     */
    public final void loadProfile() {
        if (isFromDeepLink && deepLinkData != null) {
            viewModel.fetchProfile(
                    0,
                    deepLinkData.getSource(),
                    deepLinkData.getExtras());
        } else if (userId != 0) {
            viewModel.fetchProfile(
                    0,
                    String.valueOf(userId),
                    null);
        }
    }

    /**
     * A null profile is ignored. A profile without attributes is also not bound, leaving the app
     * bar and profile image hidden.
     */
    public final void onProfileLoaded(UserData userData) {
        if (userData != null) {
            try {
                setHasOptionsMenu(true);
                if (userData.getAttributes() != null && !userData
                        .getAttributes().isEmpty()) {
                    // The app bar is expanded and shown before bindProfile, so the header is
                    // visible when the name and photo are filled in.
                    appBarLayout.setExpanded(true);
                    appBarLayout.setEnabled(true);
                    appBarLayout.setVisibility(View.VISIBLE);
                    profileImage.setVisibility(View.VISIBLE);
                    bindProfile(userData);
                }
            } catch (Exception e) {
                logException(e);
            }
        }
    }

    /**
     * Only the flagged state is copied into the bound profile. onOptionsItemSelected reads it to refuse a second
     * flag.
     */
    public final void showFlagSuccess(UserData userData) {
        // this.userData is dereferenced, so this relies on a bound profile. The flag action is
        // reachable only through the menu, and onCreateOptionsMenu hides it while userData is
        // null.
        Toast.makeText(getActivity(), getContext().getResources().getString(
                StringResources.success_flag_user), Toast.LENGTH_SHORT).show();
        this.userData.setFlagged(userData.isFlagged());
    }

    @Override
    public void onHiddenChanged(boolean isVisibleToUser) {
        super.onHiddenChanged(isVisibleToUser);
        if (!isVisibleToUser) {
            try {
                // The toolbar menu is rebuilt when it is missing or has no visible items, for
                // example after another fragment on the same toolbar cleared it.
                if (getActivity() != null && toolbar11 != null &&
                        (toolbar11.getMenu() == null
                                ||
                                (toolbar11.getMenu() != null
                                        && !toolbar11.getMenu().hasVisibleItems()))) {
                    try {
                        getActivity().invalidateOptionsMenu();
                        onCreateOptionsMenu(toolbar11.getMenu(), getActivity().getMenuInflater());
                    } catch (Exception e) {
                        logException(e);
                    }
                }
                // The profile is refetched on reshow only when the view model reports that a
                // reload is due.
                if (viewModel.shouldReload()) {
                    loadProfile();
                }
            } catch (Exception e) {
                logException(e);
            }
        }
    }

    @Override
    public void onEvent(int type, Object data) {
        if (data instanceof UserProfileAttribute) {
            try {
                // The value is turned into a JSON tree and its id field is read; a value like
                // {"id": 12} opens location 12. A value that is not an object, or has no id,
                // throws and is logged by the catch.
                int id = new Gson().toJsonTree(
                        ((UserProfileAttribute) data).getValue()
                ).getAsJsonObject().get("id").getAsInt();
                ArrayList<Pair<View, String>> sharedViews =
                        new ArrayList<>();
                // Navigation goes through the base fragment's sharedElementListener with an empty
                // shared-view list, and the posts tile's title is passed as the label.
                sharedElementListener.onSharedElements(
                        LocationDetailsFragment.newInstanceWithId(
                                id, postsOption.getTitleText()), sharedViews);
            } catch (RuntimeException e) {
                logException(e);
            }
        } else if (data instanceof String) {
            if (InputValidator.isValidEmail((String) data)) {
                if (getActivity() != null) {
                    AppHelper.sendEmail(getActivity(), ((String) data));
                }
            } else if (getActivity() != null) {
                AppHelper.dialPhone(getActivity(), ((String) data));
            }
        }
    }

    @Override
    public void onAttributeClick(UserProfileAttribute attribute, int position) {
        if (attribute != null) {
            try {
                if (!TextUtils.isEmpty(attribute.getAttributeName()) &&
                        attribute.getAttributeName().equalsIgnoreCase("email")) {
                    if (userId != NewPreferenceHelper.getUserId()) {   //  Donot open mail app for current user
                        if (!TextUtils.isEmpty(attribute.getText())) {
                            String email = attribute.getText();
                            AppHelper.sendEmail(getActivity(), email);
                        }
                    }
                } else if (!TextUtils.isEmpty(attribute.getAttributeType()) &&
                        attribute.getAttributeType().equalsIgnoreCase("PHONE") ||
                        (!TextUtils.isEmpty(
                                attribute.getAttributeName()) &&
                                attribute.getAttributeName()
                                        .equalsIgnoreCase("phone"))) {

                    if (!TextUtils.isEmpty(attribute.getText())) {
                        String phone = attribute.getText();
                        AppHelper.dialPhone(getActivity(), phone);
                    }
                } else if (!TextUtils.isEmpty(attribute.getAttributeName()) &&
                        attribute.getAttributeName().equalsIgnoreCase("location")) {
                    if (!TextUtils.isEmpty(attribute.getText())) {
                        try {
                            // Same id extraction as onEvent. Only a JsonSyntaxException is caught
                            // here; other runtime failures reach the outer catch and are logged.
                            int id = new Gson().toJsonTree(attribute.getValue())
                                    .getAsJsonObject().get("id").getAsInt();
                            ArrayList<Pair<View, String>> sharedViews =
                                    new ArrayList<>();
                            sharedElementListener.onSharedElements(
                                    LocationDetailsFragment.newInstanceWithId(
                                            id, postsOption.getTitleText()), sharedViews);
                        } catch (JsonSyntaxException e) {
                            logException(e);
                        }
                    }
                } else if (HubUtils.isManagerRole(attribute.getAttributeName())) {
                    if (attribute.getUserData() != null) {
                        ArrayList<Pair<View, String>> sharedViews = new ArrayList<>();
                        Bundle args = new Bundle();
                        args.putInt("extra_user_id", attribute.getUserData().getUserId());
                        args.putBoolean("EXTRA_IS_SHOW_MESSAGE_BUTTON", false);
                        args.putBoolean("ExtraParamsDeepLink", true);
                        sharedElementListener.onSharedElements(ProfileFragment.newInstanceFromBundle(args),
                                sharedViews);
                    }
                } else if (attribute.getAttributeType().equals("BARCODE")) {
                    // The attribute must be stored before loadBarcode, because both the encoder
                    // and the observer read selectedAttribute instead of taking a parameter.
                    this.selectedAttribute = attribute;
                    loadBarcode();
                }
            } catch (Exception e) {
                logException(e);
            }
        }
    }

    /**
     * Without a selected attribute nothing runs. Otherwise the bitmap is encoded on the io
     * scheduler and delivered to barcodeObserver on the main thread.
     */
    public final void loadBarcode() {
        if (this.selectedAttribute != null) {
            Single.fromCallable(barcodeBitmapTask)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(barcodeObserver);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == ViewIds.action_edit_profile) {
            Intent intent = new Intent(getActivity(),
                    EditProfileActivity.class);
            // The request code rides in the intent, because onEditResult matches it in the
            // returned data rather than through a legacy request code.
            intent.putExtra("activity_result_request_code", 101);
            editLauncher.launch(intent);
        } else if (id == ViewIds.action_internal_share_profile) {
            try {
                HubUtils.shareItem(getActivity(), userData);
            } catch (Exception e) {
                logException(e);
            }
        } else if (id == ViewIds.action_flag_profile) {
            // userData is read without a null check. onCreateOptionsMenu hides the flag item until
            // a profile is bound, and showFlagSuccess keeps isFlagged current after a flag
            // succeeds.
            if (userData.isFlagged()) {
                Toast.makeText(getActivity(), getActivity().getResources().getString(
                        StringResources.user_already_flagged), Toast.LENGTH_SHORT).show();
            } else {
                FlagDialog flagDialog = FlagDialog.newInstance(FlagTarget.USER);
                flagDialog.setFlagListener(this);
                flagDialog.show(getActivity().getSupportFragmentManager(), FlagDialog.class.getName());
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Only the direction of the fade depends on visibility: VISIBLE fades alpha from 0 to 1, any
     * other value fades from 1 to 0. The view's visibility property itself is never changed.
     */
    public static void fadeView(View view, long duration, int visibility) {
        Animation animation;
        if (visibility == View.VISIBLE) {
            animation = new AlphaAnimation(0.0f, 1.0f);
        } else {
            animation = new AlphaAnimation(1.0f, 0.0f);
        }
        animation.setDuration(duration);
        // fillAfter keeps the final alpha after the animation ends, so a faded-out view stays
        // invisible while still laid out and clickable.
        animation.setFillAfter(true);
        view.startAnimation(animation);
    }

    /**
     * Opens the recognitions list filtered to the bound user, passing the first name and the
     * tile's current title. onClick calls it only after checking userData.
     */
    public final void openRecognitions() {
        Bundle args = new Bundle();
        args.putInt("extra_content_filter_userid", userData.getUserId());
        args.putString("extra_user_name", userData.getFirstName());
        args.putString("extra_label", recognitionsOption.getTitleText());
        ArrayList<Pair<View, String>> sharedViews = new ArrayList<>();
        sharedElementListener.onSharedElements(UserRecognitionsFragment.newInstance(args),
                sharedViews);
    }

    @Override
    public void onAnniversarySwitchChanged(boolean shouldCelebrate) {
        EditProfileRequestModel requestModel = new EditProfileRequestModel();
        requestModel.setId(userId);
        requestModel.setDoNotCelebrateAnniversary(shouldCelebrate);
        if (canEdit) {
            editProfileViewModel.updateProfile(requestModel);
        }
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        int totalScrollRange = appBarLayout.getTotalScrollRange();
        float scrollOffset = Math.abs(verticalOffset);
        // A total range of 0 with offset 0 gives 0f/0 = NaN in float arithmetic. Every comparison
        // with NaN is false, so both updates take their below-threshold branches.
        float offsetRatio = scrollOffset / totalScrollRange;

        updateToolbarFade(offsetRatio);
        updateTitleOnScroll(offsetRatio);
    }

    /**
     * At 30 percent collapse or more the title container fades out once, and below that it fades
     * back in once, with isToolbarContainerVisible preventing repeated animations.
     */
    public final void updateToolbarFade(float percentage) {
        if (percentage >= .3f) {
            if (isToolbarContainerVisible) {
                fadeView(titleContainer, 200, View.INVISIBLE);
                isToolbarContainerVisible = false;
            }
        } else {
            if (!isToolbarContainerVisible) {
                fadeView(titleContainer, 200, View.VISIBLE);
                isToolbarContainerVisible = true;
            }
        }
    }

    /**
     * At 60 percent collapse or more, the toolbar shows the user's name using the preferred name
     * if set, else the first name, plus the last name, at the wider margin. Below that, it reverts
     * to the generic profile string at the narrow margin.
     */
    public final void updateTitleOnScroll(float percentage) {
        if (percentage >= .6f) {
            if (!isTitleShown) {
                fadeView(toolbarTitle, 200, View.VISIBLE);
                setTitleMargin(true);
                // The name is filled only when a profile is bound. Without one, the title keeps
                // its current text while still being faded in and restyled.
                if (userData != null) {
                    String name;
                    if (userData.getPreferredName() != null &&
                            !TextUtils.isEmpty(userData.getPreferredName())) {
                        name = Utilities.getUserName(userData.getPreferredName(),
                                userData.getLastName());
                    } else {
                        name = Utilities.getUserName(userData.getFirstName(),
                                userData.getLastName());
                    }
                    toolbarTitle.setText(name);
                }
                toolbarTitle.setTextAppearance(getActivity(), ResStyles.Style_Base_Header);
                toolbarTitle.setTextColor(getToolbarForegroundColor());
                isTitleShown = true;
            }
        } else {
            if (isTitleShown) {
                fadeView(toolbarTitle, 200, View.INVISIBLE);
                setTitleMargin(false);
                toolbarTitle.setText(getString(StringResources.profile));
                toolbarTitle.setTextAppearance(getActivity(), ResStyles.Style_Base_Header);
                toolbarTitle.setTextColor(getToolbarForegroundColor());
                fadeView(toolbarTitle, 200, View.VISIBLE);
                isTitleShown = false;
            }
        }
    }

    /**
     * Both branches build the same weighted, full-height params and differ only in the start
     * margin: 55 dp while the name is shown and 25 dp otherwise, with a 10 dp end margin in both
     * cases.
     */
    public void setTitleMargin(boolean showAstitle) {
        if (showAstitle) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.MATCH_PARENT, 16);
            params.setMargins(Utilities.dpToPx(55, getResources()),
                    Utilities.dpToPx(0, getResources()),
                    Utilities.dpToPx(10, getResources()),
                    Utilities.dpToPx(0, getResources()));
            toolbarTitle.setLayoutParams(params);
        } else {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.MATCH_PARENT, 16);
            params.setMargins(Utilities.dpToPx(25, getResources()),
                    Utilities.dpToPx(0, getResources()),
                    Utilities.dpToPx(10, getResources()),
                    Utilities.dpToPx(0, getResources()));
            toolbarTitle.setLayoutParams(params);
        }
    }

    @Override
    public void onPermissionDenied(int source) {

    }

    @Override
    public void onBirthdaySwitchChanged(boolean shouldCelebrateBirthday) {
        EditProfileRequestModel requestModel = new EditProfileRequestModel();
        requestModel.setId(userId);
        requestModel.setDoNotCelebrateBirthday(shouldCelebrateBirthday);
        if (canEdit) {
            editProfileViewModel.updateProfile(requestModel);
        }
    }

    /**
     * The switches appear only on the user's own profile and only when social sharing is enabled.
     * A null do-not-celebrate value is bound as false.
     */
    public void updateSwitchOptions(UserData userData) {
        if (HubUtils.isSocialSharingEnabled(getActivity()) &&
                userData.getUserId() == NewPreferenceHelper.loadUserId(
                        getActivity())) {
            birthdayOption.setVisibility(View.VISIBLE);
            anniversaryOption.setVisibility(View.VISIBLE);
            anniversaryOption.bind(userData.getDoNotCelebrateAnniversary()
                    != null && userData.getDoNotCelebrateAnniversary(), this);
            birthdayOption.bind(userData.getDoNotCelebrateBirthday() !=
                    null && userData.getDoNotCelebrateBirthday(), this);
            // Tags let the switch view tell birthday from anniversary when it reports changes to
            // this fragment.
            birthdayOption.setTag(SwitchCustomProfileOptionsView.TAG_BIRTHDAY);
            anniversaryOption.setTag(SwitchCustomProfileOptionsView.TAG_ANNIVERSARY);
        } else {
            birthdayOption.setVisibility(View.GONE);
            anniversaryOption.setVisibility(View.GONE);
        }
    }

    /**
     * Stores the profile and rebuilds everything derived from it: menu, switches, tile titles,
     * name, photo, tile visibility, designation and the attribute rows. Each call first clears the
     * previous rows, so binding twice does not duplicate them.
     */
    public final void bindProfile(UserData userData) {
        if (userData != null) {
            this.userData = userData;
            // Invalidating the menu makes onCreateOptionsMenu run again now that userData is set,
            // which is when the edit, share and flag items become visible.
            getActivity().invalidateOptionsMenu();
            if (userDetailAttributes != null) {
                userDetailAttributes.clear();
            }
            updateSwitchOptions(userData);

            // On the user's own profile, the message button is hidden and the tiles use "your"
            // titles. For another user the titles use that user's name, for example "Ana's "
            // followed by the post string.
            if (userData.getUserId() == NewPreferenceHelper.loadUserId(getActivity())) {
                messageButton.setVisibility(View.GONE);
                postsOption.setTitle(getString(StringResources.your) + getString(StringResources.post));
                chartOption.setTitle(getString(StringResources.your) + getString(StringResources.chart));
                recognitionsOption.setTitle(getString(StringResources.your) +
                        getString(StringResources.recognition_small));
                documentsOption.setTitle(getString(StringResources.your_documents));
            } else {
                String userName;
                if (!TextUtils.isEmpty(userData.getPreferredName())) {
                    userName = Utilities.getUserName(userData.getPreferredName(), "");
                } else {
                    userName = Utilities.getUserName(userData.getFirstName(), "");
                }
                postsOption.setTitle(userName + "'s " + getString(StringResources.post));
                chartOption.setTitle(userName + "'s " + getString(StringResources.chart));
                recognitionsOption.setTitle(userName + "'s " +
                        getString(StringResources.recognition_small));
                documentsOption.setTitle(userName + "'s " + getString(StringResources.documents));
                // The message button is shown for another user only when HubUtils allows chatting
                // with them, and it is then filled with the themed button colour.
                if (HubUtils.canChatWith(getActivity(), userData)) {
                    messageButton.setVisibility(View.VISIBLE);
                    ToolbarTheme.setBackgroundFillColor(messageButton, ToolbarTheme.getButtonBackgroundColor(getActivity()));
                } else {
                    messageButton.setVisibility(View.GONE);
                }
            }
            // Name precedence: a non-empty preferred name beats the first name, and the last name
            // is appended only when present. The same pair feeds the name text, the image
            // description and the letter avatar. If both names are empty, none of these are
            // updated.
            if (!TextUtils.isEmpty(userData.getPreferredName())) {
                if (!TextUtils.isEmpty(userData.getLastName())) {
                    nameTextView.setText(Utilities.getUserName(userData.getPreferredName(),
                            userData.getLastName()));
                    profileImage.setContentDescription(getString(StringResources.image_for) +
                            Utilities.getUserName(userData.getPreferredName(), userData.getLastName()));

                    if (!TextUtils.isEmpty(userData.getPhotoUrl())) {
                        profileImage.setLetterToolbar(Utilities.getName(
                                userData.getPreferredName(), userData.getLastName()));
                    } else {
                        profileImage.setLetterToolbar(Utilities.getName(
                                userData.getPreferredName(),
                                userData.getLastName()));
                    }

                } else {
                    nameTextView.setText(Utilities.getUserName(userData.getPreferredName(),
                            ""));
                    profileImage.setContentDescription(getString(StringResources.image_for) +
                            Utilities.getUserName(userData.getPreferredName(), ""));

                    if (!TextUtils.isEmpty(userData.getPhotoUrl())) {
                        profileImage.setLetterToolbar(Utilities.getName(
                                userData.getPreferredName(), ""));
                    } else {
                        profileImage.setLetterToolbar(Utilities.getName(
                                userData.getPreferredName(),
                                ""));
                    }
                }
            } else if (!TextUtils.isEmpty(userData.getFirstName())) {
                if (!TextUtils.isEmpty(userData.getLastName())) {
                    nameTextView.setText(Utilities.getUserName(userData.getFirstName(),
                            userData.getLastName()));
                    profileImage.setContentDescription(getString(StringResources.image_for) +
                            Utilities.getUserName(userData.getFirstName(), userData.getLastName()));

                    if (!TextUtils.isEmpty(userData.getPhotoUrl())) {
                        profileImage.setLetterToolbar(Utilities.getName(
                                userData.getFirstName(), userData.getLastName()));
                    } else {
                        profileImage.setLetterToolbar(Utilities.getName(
                                userData.getFirstName(), userData.getLastName()));
                    }
                } else {
                    nameTextView.setText(Utilities.getUserName(userData.getFirstName(),
                            ""));
                    profileImage.setContentDescription(getString(StringResources.image_for) +
                            Utilities.getUserName(userData.getFirstName(), ""));
                    if (!TextUtils.isEmpty(userData.getPhotoUrl())) {
                        profileImage.setLetterToolbar(Utilities.getName(
                                userData.getFirstName(), ""));
                    } else {
                        profileImage.setLetterToolbar(Utilities.getName(
                                userData.getFirstName(), ""));
                    }
                }
            }
            // Any earlier request on the image view is cleared first, so a late response for a
            // previous profile cannot overwrite this one. The bitmap is set through
            // getProfileImage from the custom target.
            if (!TextUtils.isEmpty(userData.getPhotoUrl())) {
                Glide.with(profileImage.getContext()).clear(profileImage);
                Glide.with(getActivity())
                        .asBitmap()
                        .load(userData.getPhotoUrl())
                        .skipMemoryCache(false)
                        .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                        .priority(Priority.IMMEDIATE)
                        .into(new BitmapImageViewTarget(profileImage) {
                            @Override
                            public void setResource(Bitmap resource) {
                                getProfileImage(ProfileFragment.this)
                                        .setImageBitmap(resource);
                            }
                        });
            } else {
                // With no photo URL an empty string is loaded, which still clears the view through
                // the same target; the letter avatar set above is what identifies the user.
                Glide.with(profileImage.getContext()).clear(profileImage);
                Glide.with(getActivity())
                        .asBitmap()
                        .load("")
                        .skipMemoryCache(false)
                        .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                        .priority(Priority.IMMEDIATE)
                        .into(new BitmapImageViewTarget(profileImage) {
                            @Override
                            public void setResource(Bitmap resource) {
                                getProfileImage(ProfileFragment.this)
                                        .setImageBitmap(resource);
                            }
                        });
            }
            // Tile visibility comes from JSON stored under app_dynamic_options and parsed into
            // AppPermissions. Any exception is only printed, and binding continues with the
            // designation and the rows.
            try {
                String json = NewPreferenceHelper.getString(getActivity(),
                        "app_dynamic_options");
                if (!TextUtils.isEmpty(json)) {
                    AppPermissions appPermissions = new Gson().fromJson(
                            json, AppPermissions.class);
                    if (appPermissions != null) {
                        // The chart tile becomes visible whenever the permissions parse, for any
                        // user, and is never hidden by this method.
                        chartOption.setVisibility(View.VISIBLE);
                        if (userData.getUserId() == NewPreferenceHelper.loadUserId(getActivity())) {
                            //for  same user
                            if (HubUtils.isAnnouncementEnabled(getActivity()) || HubUtils
                                    .isRecognitionPostPermitted(getActivity())) {
                                // On the user's own profile, posts are shown when the announcement
                                // or recognition-post feature is on and either the news or the
                                // social-post setting allows profile posts. The target user's own
                                // permissions are not checked.
                                if ((appPermissions.getContentNews() != null
                                        && appPermissions.getContentNews()
                                        .getShowUsersContentPostInProfile()) || (appPermissions.getSocialPost() != null &&
                                        appPermissions.getSocialPost().getShowUsersSocialPostInProfile())) {
                                    postsOption.setVisibility(View.VISIBLE);
                                } else {
                                    postsOption.setVisibility(View.GONE);
                                }
                            } else {
                                postsOption.setVisibility(View.GONE);
                            }
                            if (HubUtils.isRecognitionEnabled(getActivity())) {
                                if ((appPermissions.getContentRecognition() != null
                                        && appPermissions.getContentRecognition().getShowUsersRecognitionInProfile())) {
                                    recognitionsOption.setVisibility(View.VISIBLE);
                                } else {
                                    recognitionsOption.setVisibility(View.GONE);
                                }
                            } else {
                                recognitionsOption.setVisibility(View.GONE);
                            }
                            if (HubUtils.isRecognitionPostPermitted(getActivity())) {
                                documentsOption.setVisibility(View.VISIBLE);
                            } else {
                                documentsOption.setVisibility(View.GONE);
                            }
                        } else {
                            //for  other user
                            if (HubUtils.isAnnouncementEnabled(getActivity()) || HubUtils
                                    .isRecognitionPostPermitted(getActivity())) {
                                // Since && binds before ||, posts show when news posts are allowed
                                // in profiles and the user allows announcements, or when social
                                // posts are allowed in profiles and the user allows posts. A null
                                // permissions object fails either side.
                                if (((appPermissions.getContentNews() != null
                                        && appPermissions.getContentNews().getShowUsersContentPostInProfile())
                                        && (userData.getPermissions() != null
                                        && userData.getPermissions().isAnnouncementAllowed())) ||
                                        (appPermissions.getSocialPost() != null
                                                && appPermissions.getSocialPost().getShowUsersSocialPostInProfile()) &&
                                                (userData.getPermissions() != null
                                                        && userData.getPermissions().isPostAllowed())) {
                                    postsOption.setVisibility(View.VISIBLE);
                                } else {
                                    postsOption.setVisibility(View.GONE);
                                }
                            } else {
                                postsOption.setVisibility(View.GONE);
                            }
                            if (HubUtils.isRecognitionEnabled(getActivity())) {
                                // For another user, recognitions need the feature enabled, the
                                // profile setting on, and the user's own permission to allow them.
                                if ((appPermissions.getContentRecognition() != null
                                        && appPermissions.getContentRecognition().getShowUsersRecognitionInProfile()) &&
                                        (userData.getPermissions() != null
                                                && userData.getPermissions().isRecognitionAllowed())) {
                                    recognitionsOption.setVisibility(View.VISIBLE);
                                } else {
                                    recognitionsOption.setVisibility(View.GONE);
                                }
                            } else {
                                recognitionsOption.setVisibility(View.GONE);
                            }
                            if (HubUtils.isRecognitionPostPermitted(getActivity())) {
                                documentsOption.setVisibility(View.VISIBLE);
                            } else {
                                documentsOption.setVisibility(View.GONE);
                            }
                        }
                    } else {
                        // Without parsed permissions, or with no stored JSON at all, the posts,
                        // recognitions and documents tiles are hidden, while the chart tile keeps
                        // its previous visibility.
                        postsOption.setVisibility(View.GONE);
                        recognitionsOption.setVisibility(View.GONE);
                        documentsOption.setVisibility(View.GONE);
                    }
                } else {
                    postsOption.setVisibility(View.GONE);
                    recognitionsOption.setVisibility(View.GONE);
                    documentsOption.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The designation line is shown only when the profile has a title, and is hidden
            // otherwise so no empty band remains.
            if (!TextUtils.isEmpty(userData.getTitle())) {
                designationTextView.setVisibility(View.VISIBLE);
                designationTextView.setText(userData.getTitle());
            } else {
                designationTextView.setVisibility(View.GONE);
            }
            // Name and title attributes are skipped because the header already shows them. Other
            // attributes are listed when they have text. ADDRESS attributes are also listed
            // without text as long as their value is present.
            for (UserProfileAttribute attribute : userData.getAttributes()) {
                if (attribute.getAttributeName().equals("firstname") ||
                        attribute.getAttributeName().equals("lastname") ||
                        attribute.getAttributeName().equals("title")) {
                    continue;
                } else {
                    if (!TextUtils.isEmpty(attribute.getText())) {
                        userDetailAttributes.add(attribute);
                    } else if (attribute.getAttributeType().equals("ADDRESS")) {
                        if (attribute.getValue() != null) {
                            userDetailAttributes.add(attribute);
                        }
                    }
                }
            }
            // A single full refresh after the loop, since the list is rebuilt from scratch on
            // every bind.
            userDetailsAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Called with the room list from chatViewModel. The first room's id becomes the chat target,
     * and an empty list throws inside the try and is only logged.
     */
    public final void openChat(ArrayList rooms) {
        try {
            if (userData != null) {
                Message message = new Message();
                message.setRoomId(((Room) rooms.get(0)).getId());
                message.setRoomType("individual");
                message.setOtherUserId(userData.getUserId());
                message.setFirstName(userData.getFirstName());
                message.setLastName(userData.getLastName());
                message.setImage(userData.getAvatarUrl());
                // The message carries the bound user's id, names and avatar so the chat screen can
                // open an individual room with that user.
                ChatNewActivity.Companion.start(getActivity(), message, null);
            }
        } catch (Exception e) {
            logException(e);
        }
    }

    /**
     * The Boolean value is not examined; every emission shows the same chat-permission error
     * dialog.
     */
    public final void showChatPermissionError(Boolean roomNotFound) {
        try {
            AppHelper.showOkDialog(getActivity(),
                    getResources().getString(StringResources.error),
                    getResources().getString(StringResources.error_chat_permission));
        } catch (Exception e) {
            logException(e);
        }
    }

    /**
     * Reverses what onProfileLoaded shows: the image and app bar are hidden, collapsed and
     * disabled, the error goes to the base handler, and the options menu is turned off until the
     * next successful load.
     */
    public final void showProfileError(Throwable throwable) {
        profileImage.setVisibility(View.GONE);
        appBarLayout.setVisibility(View.GONE);
        appBarLayout.setExpanded(false);
        appBarLayout.setEnabled(false);
        handleError(throwable);
        setHasOptionsMenu(false);
    }

    /**
     * Called by the FlagDialog that onOptionsItemSelected opens. The view model's result comes
     * back through getUserLiveData to showFlagSuccess.
     */
    @Override
    public void onFlagSubmit(String flagReason) throws Exception {
        // The flag is sent for the displayed profile's user id.
        viewModel.submitFlag(userData != null ? userData.getUserId() : userId, flagReason, 3);
    }

    /**
     * The callback is created enabled and bound to the view lifecycle owner, so it is removed with
     * the view. It must be set up from onViewCreated or later.
     */
    public void setupBackPressCallback() {
        backPressCallback = new
                OnBackPressedCallback(true) {
                    @Override
                    public void handleOnBackPressed() {
                        // When no update is running, the callback disables itself and
                        // re-dispatches the press, so the next handler in the dispatcher, or the
                        // default behaviour, performs the navigation. While canEdit is false the
                        // press is swallowed.
                        if (isEditable(ProfileFragment.this)) {
                            getBackPressCallback(ProfileFragment.this).setEnabled(false);
                            ProfileFragment.this.requireActivity().getOnBackPressedDispatcher().onBackPressed();
                        }
                    }
                };
        requireActivity().getOnBackPressedDispatcher().addCallback(getViewLifecycleOwner(), backPressCallback);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume registers the same callback again with the view lifecycle owner. The null check
        // covers a failure in setupBackPressCallback, which would leave the field unset.
        if (backPressCallback != null) {
            requireActivity().getOnBackPressedDispatcher().addCallback(getViewLifecycleOwner(),
                    backPressCallback);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * These static accessors let the anonymous callbacks and Glide target read fragment state
     * through ProfileFragment.this.
     */
    public static boolean isEditable(ProfileFragment fragment) {
        return fragment.canEdit;
    }

    public static AlphabetImageView getProfileImage(ProfileFragment fragment) {
        return fragment.profileImage;
    }

    public static UserProfileAttribute getSelectedAttribute(ProfileFragment fragment) {
        return fragment.selectedAttribute;
    }

    public static OnBackPressedCallback getBackPressCallback(ProfileFragment fragment) {
        return fragment.backPressCallback;
    }

    /**
     * Only a thumbnail URL is shown. When the profile has none, tapping the image does nothing.
     * The image view is passed along with a one-item media list.
     */
    public final void openProfileImage() {
        try {
            if (userData != null &&
                    !TextUtils.isEmpty(userData.getThumbnailUrl())) {
                ArrayList<MediaData> mediaList = new ArrayList<>();
                MediaData m = new MediaData();
                m.setDuration(1);
                m.setMediaUrl(userData.getThumbnailUrl());
                mediaList.add(m);
                DragToDismissActivity.start(getActivity(), mediaList, 1, 0, profileImage);
            }
        } catch (Exception e) {
            logException(e);
        }
    }

    @Override
    public void onClick(View view) {
        if (view == profileImage) {
            openProfileImage();
        } else if (view == postsOption) {
            if (userData != null) {
                ArrayList<Pair<View, String>> sharedViews =
                        new ArrayList<>();
                Bundle bundle = new Bundle();
                bundle.putString("extra_user_name", userData.getFirstName());
                bundle.putString("extra_label", postsOption.getTitleText());
                bundle.putInt("extra_user_id", userData.getUserId());
                sharedElementListener.onSharedElements(YourPostsFragment2.newInstance
                        (bundle), sharedViews);
            }
        } else if (view == chartOption) {
            // The chart tile passes its title and the bound user's id to MyTeamFragment. Unlike
            // the other tiles it reads userData without a null check.
            ArrayList<Pair<View, String>> sharedViews =
                    new ArrayList<>();
            Bundle args = new Bundle();
            args.putString("extra_label", chartOption.getTitleText());
            args.putInt("extra_user_id", userData.getUserId());
            sharedElementListener.onSharedElements(
                    MyTeamFragment.newInstance(args), sharedViews);
        } else if (view == documentsOption) {
            // Documents open in a separate AppContentActivity screen rather than through
            // sharedElementListener, with the same name, label and id keys the posts tile uses.
            if (userData != null) {
                Bundle bundle = new Bundle();
                bundle.putString("extra_user_name", userData.getFirstName());
                bundle.putString("extra_label", documentsOption.getTitleText());
                bundle.putInt("extra_user_id", userData.getUserId());
                AppContentActivity.start(getActivity(),
                        AppContentActivity.ScreenType.CONTENT_DOCUMENT, bundle);
            }
        } else if (view == recognitionsOption) {
            if (userData != null) {
                openRecognitions();
            }
        } else if (view == backButton3) {
            // The toolbar back arrow follows the same rule as the system back: it does nothing
            // while canEdit is false, and otherwise disables the callback so the re-dispatched
            // press is not caught again.
            try {
                if (canEdit) {
                    backPressCallback.setEnabled(false);
                    requireActivity().getOnBackPressedDispatcher().onBackPressed();
                }
            } catch (Exception e) {
                logException(e);
            }
        } else if (view == messageButton) {
            try {
                // The room lookup is asynchronous. Its answer arrives through the observers set in
                // observeRooms and observeChatPermission, not as a return value.
                chatViewModel.fetchRoom(buildUserIdJson(userData));
            } catch (Exception e) {
                logException(e);
            }
        }
    }

    /**
     * Wraps the user's id in a one-element array; user 42 becomes {"userId":[42]}.
     */
    private JSONObject buildUserIdJson(UserData userId) throws Exception {
        JSONObject json = new JSONObject();
        JSONArray userArray = new JSONArray();
        userArray.put(userId.getUserId());
        json.put("userId", userArray);
        return json;
    }

    /**
     * Non-static inner dialog showing a barcode bitmap under a title. It cannot be cancelled, so
     * only its close button dismisses it.
     */
    public class BarcodeDialog extends Dialog {

        public ImageView barcodeImage;
        public TextView titleText;
        public ImageView closeButton;

        public BarcodeDialog(Context context, Bitmap barcodeBitmap, String title) {
            super(context);
            // The no-title feature is requested before setContentView, since Android rejects
            // window feature requests once content has been added.
            this.requestWindowFeature(Window.FEATURE_NO_TITLE);
            this.setContentView(LayoutRes.dialog_profile_barcode);
            this.setCancelable(false);

            barcodeImage = this.findViewById(ViewIds.iv_bitmap);
            titleText = this.findViewById(ViewIds.tv_title);
            closeButton = this.findViewById(ViewIds.btn_close);
            try {
                barcodeImage.setImageBitmap(barcodeBitmap);
            } catch (Exception e) {
                Utilities.Log(e);
            }
            titleText.setText(title);
            closeButton.setOnClickListener(this::onCloseClick);

            Window window = this.getWindow();
            if (window != null) {
                // The window is 84 percent of the screen width with wrapped height; a 1080 px
                // screen gives (int)(1080 - 172.8) = 907 px.
                double width = Utilities.getScreenWidth();
                window.setLayout((int) (width - (width * .16)),
                        WindowManager.LayoutParams.WRAP_CONTENT);
            } else {
                WindowManager.LayoutParams layoutParams = window.getAttributes();
                layoutParams.gravity = Gravity.CENTER;
                window.setAttributes(layoutParams);
            }
            // A transparent window background lets the dialog layout's own shape show without the
            // default frame behind it.
            window.setBackgroundDrawable(
                    new ColorDrawable(Color.TRANSPARENT));
        }

        public final void onCloseClick(View v) {
            this.dismiss();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        if (toolbar11 != null) {
            if (toolbar11.getMenu() != null) {
                // The menu is cleared before inflating so repeated calls do not stack duplicate
                // items.
                toolbar11.getMenu().clear();
            }
            toolbar11.inflateMenu(MenuRes.menu_profile_edit);
            Menu toolbarMenu = toolbar11.getMenu();
            if (toolbarMenu != null) {
                if (userData != null) {

                    Drawable drawable =
                            toolbarMenu.findItem(ViewIds.action_menu).getIcon();
                    // Each icon is mutated before the colour filter, so the tint stays on this
                    // menu's drawable and does not spread to other uses of the same resource. The
                    // flag icon is always black, while the others follow the toolbar foreground
                    // colour.
                    drawable.mutate();
                    drawable.setColorFilter(getToolbarForegroundColor(), PorterDuff.Mode.SRC_IN);

                    Drawable editIcon = toolbarMenu.findItem(ViewIds.action_edit_profile).getIcon();
                    editIcon.mutate();
                    editIcon.setColorFilter(getToolbarForegroundColor(), PorterDuff.Mode.SRC_IN);

                    Drawable shareIcon = toolbarMenu.findItem(ViewIds.action_internal_share_profile).getIcon();
                    shareIcon.mutate();
                    shareIcon.setColorFilter(getToolbarForegroundColor(), PorterDuff.Mode.SRC_IN);

                    Drawable flagIcon = toolbarMenu.findItem(ViewIds.action_flag_profile).getIcon();
                    flagIcon.mutate();
                    flagIcon.setColorFilter(getResources().getColor(ColorIds.black), PorterDuff.Mode.SRC_IN);

                    // Own profile: edit is shown and flag is hidden. Another user's profile: flag
                    // and the overflow are shown, unless the logged-in user's first name equals
                    // "Demo" ignoring case, in which case the overflow, edit and flag items are
                    // all hidden.
                    if (userData.getUserId() == NewPreferenceHelper.loadUserId(getActivity())) {
                        toolbarMenu.findItem(ViewIds.action_edit_profile).setVisible(true);
                        toolbarMenu.findItem(ViewIds.action_flag_profile).setVisible(false);
                    } else {
                        UserData loggedUserData = null;
                        try {
                            loggedUserData = NewPreferenceHelper.loadUserData(getActivity());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (loggedUserData != null &&
                                loggedUserData.getFirstName().equalsIgnoreCase("Demo")) {
                            toolbarMenu.findItem(ViewIds.action_menu).setVisible(
                                    false);
                            toolbarMenu.findItem(ViewIds.action_edit_profile).setVisible(false);
                            toolbarMenu.findItem(ViewIds.action_flag_profile).setVisible(false);
                        } else {
                            toolbarMenu.findItem(ViewIds.action_menu).setVisible(true);
                            toolbarMenu.findItem(ViewIds.action_edit_profile).setVisible(false);
                            toolbarMenu.findItem(ViewIds.action_flag_profile).setVisible(true);
                        }
                    }

                    // Share visibility depends only on whether recognition is available, and is
                    // decided separately from the own-profile and other-user branches above.
                    if (HubUtils.isRecognitionAvailable(getActivity())) {
                        toolbarMenu.findItem(ViewIds.action_internal_share_profile).setVisible(true);
                    } else {
                        toolbarMenu.findItem(ViewIds.action_internal_share_profile).setVisible(false);
                    }
                } else {
                    // With no bound profile every item is hidden, which keeps
                    // onOptionsItemSelected from reading a null userData.
                    toolbarMenu.findItem(ViewIds.action_menu).setVisible(false);
                    toolbarMenu.findItem(ViewIds.action_edit_profile).setVisible(false);
                    toolbarMenu.findItem(ViewIds.action_internal_share_profile).setVisible(false);
                    toolbarMenu.findItem(ViewIds.action_flag_profile).setVisible(false);
                }
            }
        }
    }
}
