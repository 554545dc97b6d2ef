/*
 * Shows one reward's details and runs its claim flow in a BaseFragment backed by RewardViewModel.
 * onViewCreated reads the arguments, binds and styles the views, asks the view model for the
 * reward, then observes its live data, so the reward that arrives fills the title, image, dates,
 * points and description. Tapping claim takes one of two paths. One posts a ClaimRewardRequest
 * after a confirm or quantity dialog. The other goes through RewardClaimBottomSheet,
 * AddressBottomSheet and an address-editing screen, whose callbacks return here. The fields
 * reward, selectedReward, addressAttributes and the quantity trio carry state between those
 * dialogs and callbacks.
 */
package app.rewards;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;

import app.address.AddressBottomSheet;
import app.address.RewardClaimBottomSheet;
import jp.wasabeef.blurry.Blurry;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.core.content.ContextCompat;
import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult;
import app.error.ApiException;
import app.error.ErrorType;
import app.helpers.AppHelper;
import app.helpers.TimeFormatter;
import app.image.BitmapUtils;
import app.image.ImageLoader;
import app.interaction2.BaseFragment;
import app.resources3.DrawableIds;
import app.resources3.LayoutRes;
import app.resources3.PluralRes;
import app.resources3.StringResources;
import app.resources3.ViewIds;
import androidx.activity.result.ActivityResultLauncher;
import app.rewards2.RewardViewModel;
import app.rewards2.RewardViewModelFactory;
import com.bumptech.glide.request.target.CustomTarget;
import app.toolbar.ToolbarTheme;
import com.bumptech.glide.request.transition.Transition;
import app.upload.LoadingState2;

import clicks.DebouncedClickListener;

import com.google.gson.Gson;
import com.cybenex.base.model.UserData;
import com.cybenex.customview.ListAspectRatioImageViewWithFixedWidth;
import com.cybenex.dashboard.activities.AppContentActivity;
import com.cybenex.deeplinking.DeepLinkData;
import com.cybenex.preferences.NewPreferenceHelper;
import com.cybenex.rewards.new_models.ClaimRewardRequest;
import com.cybenex.rewards.new_models.Reward;
import com.cybenex.settings.models.AddressModel;
import com.cybenex.users.newmodels.UserProfileAttribute;
import com.cybenex.util.Utilities;

import java.util.ArrayList;

/**
 * Acts as the listener for both sheets it opens. RewardClaimBottomSheet reports claim, edit and
 * submit requests, and AddressBottomSheet reports the picked address. Each handler here opens the
 * next step of the flow.
 */
public class ClaimedRewardDetailsFragment extends BaseFragment<RewardViewModel> implements RewardClaimBottomSheet.RewardClaimListener, AddressBottomSheet.AddressCallback {

    /*Instance variables*/
    public boolean isFromMenu, isClaimInProgress = false;
    /**
     * Only read by broadcastRewardAction, which puts it into the outgoing broadcast.
     */
    public int itemPosition;
    /**
     * loadDetails sends this as a string to fetch the reward when the screen is opened from the
     * menu and not from a deep link; newInstanceFromDeepLink never sets it, so there it stays 0.
     */
    public int rewardId;
    public ListAspectRatioImageViewWithFixedWidth rewardImage;
    /**
     * Defaults to true; together with isFromMenu it decides whether the claim button can show at
     * all.
     */
    public boolean showClaimButton = true;
    public String placeholderText = "";
    // Loading indicator
    public ProgressBar loader;
    // Text View of Header
    public TextView titleView;
    // Text View of Description
    public TextView descriptionView;
    public TextView claimTextView;
    // Button of Claim
    public AppCompatButton claimButton;
    public TextView pointsView, dateView;
    public Toolbar toolbar;
    /**
     * Set only when the arguments carry deep link data; its source and extras replace rewardId as
     * the fetch parameters in loadDetails.
     */
    public DeepLinkData deepLinkData;
    public boolean isFromDeepLink;
    public RelativeLayout claimButtonContainer;
    /**
     * Latest reward from the view model; null until one arrives, and shouldUseToast keys on
     * exactly that null.
     */
    public Reward reward;
    public View rootView;
    public LocalBroadcastManager localBroadcastManager;
    public String rewardTitle = "";
    /**
     * Stepper state for showQuantityDialog: quantity is what gets claimed, maxQuantity its upper
     * bound, and hasNoMaxQuantity lifts the bound when the reward reports no available quantity.
     * showQuantityDialog resets all three each time it opens.
     */
    public int quantity = 1;
    public int maxQuantity = 1;
    public boolean hasNoMaxQuantity = false;
    /**
     * Saved addresses as profile attributes. Replaced by the argument list or by clones from
     * onUserDataLoaded, and edited in place by onAddressResult. buildAddressModels keeps the same
     * order, so an index means the same address in both lists.
     */
    public ArrayList<UserProfileAttribute> addressAttributes = new ArrayList<>();
    /**
     * Reward handed over by the claim sheet callbacks; onAddressPicked reopens the claim sheet
     * with it, so it has to be set before an address comes back.
     */
    public Reward selectedReward;

    /**
     * Written only by findAttributeIndex on a match; it keeps its last value when no id matches.
     */
    public int selectedAttributeIndex = 0;
    /**
     * Registered as a field initializer because the Activity Result API needs registration before
     * the fragment is started; onEditAddress launches it and onAddressResult receives the reply.
     */
    public ActivityResultLauncher<Intent> addressLauncher =
            registerForActivityResult(new StartActivityForResult(),
                    this::onAddressResult);

    @Override
    public void applyFragmentTheme() {

    }

    /**
     * Handles the edit-address screen's reply. Only RESULT_OK with an address attribute extra is
     * used: the attribute with the same id in addressAttributes takes the returned AddressModel as
     * its value, then the claim sheet reopens for it with quantity 1, so a quantity chosen before
     * editing is not carried over. No matching id means no change; any exception while reading the
     * extras is only printed.
     */
    private void onAddressResult(ActivityResult result) {
        if (result.getResultCode() == Activity.RESULT_OK) {
            try {
                Intent data = result.getData();
                if (data != null) {
                    if (data.getExtras().containsKey("extra_user_address_attribute")) {
                        UserProfileAttribute addressAttribute = data.getExtras().getParcelable("extra_user_address_attribute");
                        AddressModel addressModel = data.getExtras().getParcelable("extra_user_address_model");

                        for (int i = 0; i < addressAttributes.size(); i++) {
                            if (addressAttributes.get(i).getAttributeId() == addressAttribute.getAttributeId()) {
                                addressAttributes.get(i).setValue(addressModel);
                                onAddressPicked(addressAttributes.get(i), 1);
                                break;
                            }
                        }
                    }
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Makes the toolbar the activity's action bar with an empty title, a back arrow as up
     * indicator and the status bar in the toolbar color. The host must be an AppCompatActivity;
     * any failure, a failed cast included, is printed and swallowed, so no Exception leaves this
     * method.
     */
    private void setupToolbar() throws Exception {
        try {
            ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("");
            ((AppCompatActivity) getActivity()).getSupportActionBar().setHomeAsUpIndicator(getResources().getDrawable(DrawableIds.ic_back_arrow_shadow));
            ((AppCompatActivity) getActivity())
                    .getSupportActionBar().setHomeButtonEnabled(true);
            ((AppCompatActivity) getActivity())
                    .getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            ((AppCompatActivity) getActivity())
                    .getWindow().setStatusBarColor(getToolbarBackgroundColor());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * this method will bind the reward views
     */
    private void bindRewardViews() throws Exception {
        // The button shows only when opened from the menu (deep link openings also set this flag)
        // with showClaimButton on. It is hidden again when the reward reports an available
        // quantity of zero or less, while a null quantity keeps it. Example: isFromMenu true,
        // availableQuantity 0 gives a visible container with the button gone.
        if (isFromMenu && showClaimButton) {
            claimButtonContainer.setVisibility(View.VISIBLE);
            claimButton.setVisibility(View.VISIBLE);

            if (reward != null) {
                if ((reward.getAvailableQuantity() != null && reward.getAvailableQuantity()
                                .intValue() <= 0)) {
                    claimButton.setVisibility(View.GONE);
                }
            }

        } else {
            claimButtonContainer.setVisibility(View.GONE);
            claimButton.setVisibility(View.GONE);
        }

        // Each binder reads the reward field on its own; bindExtras is currently an empty hook.
        bindTitle();
        loadRewardImage();
        bindDates();
        bindPoints();
        bindDescription();
        bindExtras();
    }

    @Override
    public void onPermissionDenied(int requestCode) {

    }

    /**
     * Colors the toolbar and themes the claim button with ToolbarTheme colors taken from the
     * button's own context; failures are logged, not thrown.
     */
    private void applyToolbarStyle() throws Exception {
        try {
            toolbar.setBackgroundColor(getToolbarBackgroundColor());
            ToolbarTheme.setButtonColors(claimButton, ToolbarTheme.getButtonBackgroundColor(claimButton.getContext()), ToolbarTheme.getButtonForegroundColor(claimButton.getContext()));
        } catch (Exception e) {
            logException(e);
        }
    }

    /**
     * this method will show the claim confirm dialog without quantity
     */
    private void showClaimConfirmDialog(Reward reward) {
        // Builds a confirm dialog with only an OK button, whose tap goes to onClaimConfirmed and
        // claims one item. It is cancelable, so back or an outside tap closes it without claiming;
        // a null reward shows nothing.
        if (reward != null) {
            AlertDialog.Builder builder;
            builder = new AlertDialog.Builder(getActivity());

            AlertDialog alertDialog = builder.create();
            alertDialog.setMessage(getString(StringResources.claim_dialog_message));

            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(StringResources.ok),
                    (dialog, which) -> onClaimConfirmed(reward, dialog, which));

            alertDialog.setCancelable(true);
            alertDialog.show();
        }
    }

    /**
     * this method will show reward claim fail dialog
     */
    private void showClaimFailureDialog(String errorMsg) {
        // Not cancelable, so only the button or the close icon dismisses it. When errorMsg is null
        // or empty the description keeps whatever visibility the layout gives it.
        Dialog successfullDialog = new Dialog(getActivity());
        // requestWindowFeature has to run before setContentView, or the platform throws.
        successfullDialog.requestWindowFeature(Window.FEATURE_NO_TITLE); // before
        successfullDialog.setCancelable(false);
        successfullDialog.setContentView(LayoutRes.layout_reward_fail);

        ImageView ivClose = successfullDialog.findViewById(ViewIds.ivClose);
        // The close icon sits with its word in a row that passes its tap to the icon.
        ((View) ivClose.getParent()).setOnClickListener(row -> ivClose.performClick());
        AppCompatButton btnClaim = successfullDialog.findViewById(ViewIds.btnClaim);
        ToolbarTheme.setButtonColors(btnClaim, ToolbarTheme.getButtonBackgroundColor(getContext()), ToolbarTheme.getButtonForegroundColor(getContext()));
        TextView tvDescription = successfullDialog.findViewById(ViewIds.tvDescription);
        if (!TextUtils.isEmpty(errorMsg)) {
            tvDescription.setVisibility(View.VISIBLE);
            tvDescription.setText(errorMsg);
        }
        // claim button logic
        btnClaim.setOnClickListener(view -> {
            successfullDialog.dismiss();
        });

        // close button logic
        ivClose.setOnClickListener(new DebouncedClickListener(view -> successfullDialog.dismiss()));

        successfullDialog.show();
        // Sizing runs after show: width is the screen width from Utilities less 100, height wraps
        // content. The window background turns transparent before the rounded drawable goes on the
        // decor view, so the corners show.
        successfullDialog.getWindow().setLayout(Utilities.getWidth(getActivity()) - 100, ViewGroup.LayoutParams.WRAP_CONTENT);
        successfullDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        Drawable d = ContextCompat.getDrawable(getActivity(), DrawableIds.rounded_corner_for_dialog);

        successfullDialog.getWindow().getDecorView().setBackground(d);
    }

    /**
     * this method will show the quantity dialog
     */
    private void showQuantityDialog(Reward reward) {
        // Resets the stepper on every opening so a previous dialog's count never carries over.
        quantity = 1;
        maxQuantity = 1;
        hasNoMaxQuantity = false;
        Dialog stepperDialog = new Dialog(getActivity());
        stepperDialog.requestWindowFeature(Window.FEATURE_NO_TITLE); // before
        stepperDialog.setCancelable(false);
        stepperDialog.setContentView(LayoutRes.layout_stepper_dialog);
        ((TextView) stepperDialog.findViewById(ViewIds.tvTitle)).setText(getString(StringResources.claim_quantity_message));
        TextView tvQuantity = stepperDialog.findViewById(ViewIds.tvQuantity);
        TextView tvLimit = stepperDialog.findViewById(ViewIds.tvLimit);
        ImageView ivMinus = stepperDialog.findViewById(ViewIds.ivMinus);
        ImageView ivPlus = stepperDialog.findViewById(ViewIds.ivPlus);
        // The minus and plus icons sit each with its word in a row that passes its tap to the icon.
        ((View) ivMinus.getParent()).setOnClickListener(row -> ivMinus.performClick());
        ((View) ivPlus.getParent()).setOnClickListener(row -> ivPlus.performClick());
        ImageView ivClose = stepperDialog.findViewById(ViewIds.ivClose);
        // The close icon sits with its word in a row that passes its tap to the icon.
        ((View) ivClose.getParent()).setOnClickListener(row -> ivClose.performClick());
        AppCompatButton btnClaim = stepperDialog.findViewById(ViewIds.btnClaim);
        ToolbarTheme.setButtonColors(btnClaim, ToolbarTheme.getButtonBackgroundColor(getContext()), ToolbarTheme.getButtonForegroundColor(getContext()));
        tvQuantity.setText(String.valueOf(quantity));
        // A null available quantity means no limit: hasNoMaxQuantity is set, the limit text hides
        // and increaseQuantity never stops. Otherwise maxQuantity takes the available quantity and
        // the limit message shows it, e.g. available 3 shows the max-claim message filled with 3.
        if (reward.getAvailableQuantity() != null) {
            maxQuantity = reward.getAvailableQuantity();
        } else {
            hasNoMaxQuantity = true;
        }
        if (!hasNoMaxQuantity) {
            tvLimit.setText(getString(StringResources.reward_max_claim_message, maxQuantity));
            tvLimit.setVisibility(View.VISIBLE);
        } else {
            tvLimit.setVisibility(View.GONE);
        }
        // Decrease button logic
        ivMinus.setOnClickListener(view -> decreaseQuantity(tvQuantity, view));
        // Increase button logic
        ivPlus.setOnClickListener(view -> increaseQuantity(tvQuantity, view));
        // claim button logic
        btnClaim.setOnClickListener(view -> submitClaim(reward, stepperDialog, view));

        // close button logic
        ivClose.setOnClickListener(new DebouncedClickListener(view -> stepperDialog.dismiss()));

        // Same window sizing and rounded background as the failure dialog. The minus, plus and
        // claim listeners above all read and write the shared quantity field.
        stepperDialog.show();
        stepperDialog.getWindow().setLayout(Utilities.getWidth(getActivity()) - 100, ViewGroup.LayoutParams.WRAP_CONTENT);
        stepperDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        Drawable d = ContextCompat.getDrawable(getActivity(), DrawableIds.rounded_corner_for_dialog);

        stepperDialog.getWindow().getDecorView().setBackground(d);
    }

    /**
     * Built like the failure dialog, but the description shows the reward's claim message when it
     * is non-empty and can scroll when long. The dialog is not cancelable, and both the button and
     * the close icon only dismiss it.
     */
    private void showClaimSuccessDialog(Reward reward) {
        Dialog successfullDialog = new Dialog(getActivity());
        successfullDialog.requestWindowFeature(Window.FEATURE_NO_TITLE); // before
        successfullDialog.setCancelable(false);
        successfullDialog.setContentView(LayoutRes.layout_reward_success);

        ImageView ivClose = successfullDialog.findViewById(ViewIds.ivClose);
        // The close icon sits with its word in a row that passes its tap to the icon.
        ((View) ivClose.getParent()).setOnClickListener(row -> ivClose.performClick());
        AppCompatButton btnClaim = successfullDialog.findViewById(ViewIds.btnClaim);
        ToolbarTheme.setButtonColors(btnClaim, ToolbarTheme.getButtonBackgroundColor(getContext()), ToolbarTheme.getButtonForegroundColor(getContext()));
        TextView tvDescription = successfullDialog.findViewById(ViewIds.tvDescription);
        tvDescription.setMovementMethod(new ScrollingMovementMethod());
        if (!TextUtils.isEmpty(reward.getClaimMessage())) {
            tvDescription.setVisibility(View.VISIBLE);
            tvDescription.setText(reward.getClaimMessage());
        }
        // claim button logic
        btnClaim.setOnClickListener(view -> {
            successfullDialog.dismiss();
        });

        // close button logic
        ivClose.setOnClickListener(new DebouncedClickListener(view -> successfullDialog.dismiss()));

        successfullDialog.show();
        Window window = successfullDialog.getWindow();
        successfullDialog.getWindow().setLayout(Utilities.getWidth(getActivity()) - 100, ViewGroup.LayoutParams.WRAP_CONTENT);
        successfullDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        Drawable d = ContextCompat.getDrawable(getActivity(), DrawableIds.rounded_corner_for_dialog);

        successfullDialog.getWindow().getDecorView().setBackground(d);
    }

    /**
     * Only image type 0 is handled; a null reward, a missing image or any other type leaves the
     * image view as it is. An empty URL hides the image and keeps the toolbar color, otherwise the
     * URL is preloaded into the target below. Failures are logged.
     */
    private void loadRewardImage() throws Exception {
        try {
            if (reward != null && reward.getImage() != null) {

                // Image
                if (reward.getImage().getType() == 0) {

                    if (!TextUtils.isEmpty(reward.getImage().getUrl())) {
                        rewardImage.setVisibility(View.VISIBLE);
                        // Glide calls onLoadStarted first, which shows the loader, then either
                        // onResourceReady or onLoadFailed, and both of those hide it again.
                        CustomTarget<Bitmap> target = new CustomTarget<Bitmap>() {

                            @Override
                            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                if (resource != null) {
                                    try {
                                        loader.setVisibility(View.GONE);
                                        // The scaled bitmap shows at once; Blurry then blurs a
                                        // second scaled copy asynchronously with radius 10 and
                                        // sampling 8 and writes it into the same view, so the
                                        // sharp image is replaced once the blur is done.
                                        rewardImage.setImageBitmap(BitmapUtils.scaleBitmap(resource));
                                        Blurry.with(getActivity())
                                                .async()
                                                .radius(10)
                                                .sampling(8)
                                                .from(BitmapUtils.scaleBitmap(resource))
                                                .into(rewardImage);
                                    } catch (Exception e) {
                                        logException(e);
                                    }
                                }
                            }

                            @Override
                            public void onLoadFailed(Drawable errorDrawable) {
                                // On failure the image hides and the toolbar falls back to its
                                // solid color and the generic reward title.
                                super.onLoadFailed(errorDrawable);
                                try {
                                    loader.setVisibility(View.GONE);
                                    toolbar.setBackgroundColor(getToolbarBackgroundColor());
                                    rewardImage.setVisibility(View.GONE);
                                    toolbar.setTitle(getString(StringResources.reward));
                                } catch (Exception e) {
                                    logException(e);
                                }
                            }

                            @Override
                            public void onLoadStarted(Drawable placeholder) {
                                super.onLoadStarted(placeholder);
                                loader.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onLoadCleared(Drawable placeholder) {

                            }

                        };
                        ImageLoader.getInstance().preload(getActivity(), reward.getImage().getUrl(), target);

                    } else {
                        rewardImage.setVisibility(View.GONE);
                        toolbar.setBackgroundColor(getToolbarBackgroundColor());
                    }
                }
            }
        } catch (Exception e) {
            logException(e);
        }
    }

    /**
     * build the array list of AddressModel
     */
    private ArrayList<AddressModel> buildAddressModels() {
        // One AddressModel per attribute, in the same order, so index i here and in
        // addressAttributes describe the same address; a null or empty list gives an empty result.
        ArrayList<AddressModel> addressList = new ArrayList<>();
        if (addressAttributes != null && addressAttributes.size() > 0) {
            for (int i = 0; i < addressAttributes.size(); i++) {
                addressList.add(toAddressModel(addressAttributes.get(i)));
            }
        }
        return addressList;
    }

    /**
     * convert profile attribute to address model
     */
    private AddressModel toAddressModel(UserProfileAttribute profileAttribute) {
        // A null value gives an empty AddressModel. Otherwise Gson turns the value into a JSON
        // tree for Utilities.getAddressModel, and getAsJsonObject throws when the value does not
        // serialize to a JSON object.
        AddressModel addressModel = new AddressModel();

        if (profileAttribute.getValue() != null) {
            Gson gson = new Gson();
            addressModel = Utilities.getAddressModel(gson.toJsonTree(profileAttribute.getValue()).getAsJsonObject());
        }
        return addressModel;
    }

    private UserProfileAttribute getSelectedAttribute() {
        // Returns the first attribute marked selected. With no selection or a null list it returns
        // a fresh UserProfileAttribute, never null, and each such call makes a new object.
        UserProfileAttribute userProfileAttribute = new UserProfileAttribute();
        if (addressAttributes != null) {
            for (int i = 0; i < addressAttributes.size(); i++) {
                if (addressAttributes.get(i).isSelected()) {
                    return addressAttributes.get(i);
                }
            }
        }
        return userProfileAttribute;
    }

    private int findAttributeIndex(int id) {
        // Linear search by attribute id: returns the first match, or -1 when none matches or the
        // list is null. A match also records its index in selectedAttributeIndex. Example: ids [4,
        // 9, 9] and id 9 return 1 and set selectedAttributeIndex to 1.
        int index = -1;
        if (addressAttributes != null) {
            for (int i = 0; i < addressAttributes.size(); i++) {
                if (id == addressAttributes.get(i).getAttributeId()) {
                    selectedAttributeIndex = i;
                    return i;
                }
            }
        }
        return index;
    }

    /**
     * this method will read the arguments which are passed
     * to this fragment
     */
    private void readArguments() throws Exception {
        // Each field is read only when its key is present, so missing keys keep the field
        // defaults, such as showClaimButton true and rewardTitle empty. This must run before
        // bindViews, which reads isFromMenu and showClaimButton.
        try {
            // Get the arguments.
            if (getArguments() != null) {
                if (getArguments().containsKey("EXTRA_REWARD_ID")) {
                    rewardId = getArguments().getInt("EXTRA_REWARD_ID");
                }
                if (getArguments().containsKey("extra_user_address_attribute_list")) {
                    addressAttributes = getArguments().getParcelableArrayList("extra_user_address_attribute_list");
                }

                if (getArguments().containsKey("EXTRA_REWARD_ITEM_POSITION")) {
                    itemPosition = getArguments().getInt("EXTRA_REWARD_ITEM_POSITION", 0);
                }
                if (getArguments().containsKey("EXTRA_REWARD_IS_FROM_MENU")) {
                    isFromMenu = getArguments().getBoolean("EXTRA_REWARD_IS_FROM_MENU", false);
                }
                if (getArguments().containsKey("EXTRA_SHOW_CLAIM_BUTTON")) {
                    showClaimButton = getArguments().getBoolean("EXTRA_SHOW_CLAIM_BUTTON", true);
                }
                // is_from_deep_link is read only when deep link data is present;
                // newInstanceFromDeepLink sets both keys together.
                if (getArguments().containsKey("extra_deep_link_data")) {
                    isFromDeepLink = getArguments().getBoolean("is_from_deep_link");

                    deepLinkData = getArguments().getParcelable("extra_deep_link_data");
                }

                if (getArguments().containsKey("EXTRA_REWARD_TITLE")) {
                    rewardTitle = getArguments().getString("EXTRA_REWARD_TITLE");
                }
            }
        } catch (Exception e) {
            logException(e);
        }
    }

    /**
     * this method will bind the views
     */
    private void bindViews() throws Exception {
        // Toolbar
        toolbar = rootView.findViewById(ViewIds.app_bar);

        // broadcastRewardAction later uses this manager, so broadcasting depends on bindViews
        // having run.
        localBroadcastManager = LocalBroadcastManager.getInstance(getActivity());

        // Text View of Header
        titleView = rootView
                .findViewById(ViewIds.tvTitle);

        dateView = rootView.findViewById(ViewIds.tvDate);

        // Text View of points
        pointsView = rootView
                .findViewById(ViewIds.tvPoint);
        // Text View of Description
        descriptionView = rootView
                .findViewById(ViewIds.tvDescription);
        // Button of Claim
        claimButton = rootView
                .findViewById(ViewIds.btnClaim);
        // Claim text
        claimTextView = rootView
                .findViewById(ViewIds.claimText);
        // Reward image
        rewardImage = rootView
                .findViewById(ViewIds.ivImage);
        // Loader
        loader = rootView
                .findViewById(ViewIds.loader);

        // The container starts hidden; bindRewardViews shows it once a reward is bound and the
        // flags allow it.
        claimButtonContainer = rootView.findViewById(ViewIds.rlClaimButtonContainer);

        // hide claim button container
        claimButtonContainer.setVisibility(View.GONE);

        // Runs after the toolbar has been found above, since setupToolbar installs that view as
        // the action bar.
        setupToolbar();



        // Claim taps go through DebouncedClickListener to onClaimClicked.
        claimButton.setOnClickListener(new DebouncedClickListener(this::onClaimClicked));

        // Same rule as in bindRewardViews, but for the button alone; while reward is still null
        // the quantity check is skipped and only the flags decide.
        if (isFromMenu && showClaimButton) {
            claimButton.setVisibility(View.VISIBLE);

            if (reward != null) {
                if ((reward.getAvailableQuantity() != null && reward.getAvailableQuantity()
                        .intValue() <= 0)) {
                    claimButton.setVisibility(View.GONE);
                }
            }

        } else {
            claimButton.setVisibility(View.GONE);
        }

        // Passes an ERROR_VIEW ApiException to BaseFragment.handleError before any data arrives;
        // onLoadingState and onRewardUpdated later call hideEmptyLayout.
        ApiException apiException = new ApiException(ErrorType.ERROR_VIEW);
        handleError(apiException);


    }

    /**
     * Does nothing while isClaimInProgress is true or before a reward is loaded. With redemption
     * option 1, a reward that allows multiple items opens the quantity stepper and any other opens
     * the OK confirm. Every other option opens RewardClaimBottomSheet with the reward and quantity
     * 1. When addresses exist, the sheet also gets the first selected one both as an AddressModel
     * and as the attribute.
     */
    private void onClaimClicked(View view) {
        if (!isClaimInProgress && reward != null) {
            // claim type 1 is claimed directly, any other type goes through the claim sheet
            if (reward.getRedemptionOption() == 1) {
                if (reward != null) {
                    if (reward.getClaimMultipleItems()) {
                        showQuantityDialog(reward);
                    } else {
                        showClaimConfirmDialog(reward);
                    }
                }

            } else {
                Bundle args = new Bundle();
                final RewardClaimBottomSheet locationBottom = RewardClaimBottomSheet.newInstance(args);
                args.putParcelable("extra_user_reward", reward);
                if (addressAttributes != null && !addressAttributes.isEmpty()) {
                    // convert profile attribute to address model
                    args.putParcelable("extra_user_address_string", toAddressModel(getSelectedAttribute()));
                    args.putParcelable("extra_user_attribute_name", getSelectedAttribute());
                }

                args.putInt("extra_user_quantity", 1);

                locationBottom.setListener(this);
                locationBottom.show(getActivity().getSupportFragmentManager(),
                        RewardClaimBottomSheet.class.getName());
            }


        }
    }

    private void onRewardError(Throwable throwable) {
        handleError(throwable);
    }

    /**
     * LOADING hides the empty layout and shows the loader; LOADING_COMPLETED only hides the
     * loader; null and other states are ignored.
     */
    private void onLoadingState(LoadingState2 loadingState) {
        if (loadingState != null) {
            switch (loadingState) {
                case LOADING:
                    hideEmptyLayout();
                    showLoader();
                    break;
                case LOADING_COMPLETED:
                    hideLoader();
                    break;
            }
        }
    }

    /**
     * Menu-style factory: reward id, list position, menu flag and title become arguments;
     * showClaimButton and the deep link keys are left out, so their defaults apply.
     */
    public static ClaimedRewardDetailsFragment newInstance(int rewardId, int itemPosition, boolean isFromMenu, String title) {
        ClaimedRewardDetailsFragment fragment = new ClaimedRewardDetailsFragment();
        Bundle args = new Bundle();
        args.putInt("EXTRA_REWARD_ID", rewardId);
        args.putInt("EXTRA_REWARD_ITEM_POSITION", itemPosition);
        args.putBoolean("EXTRA_REWARD_IS_FROM_MENU", isFromMenu);
        args.putString("EXTRA_REWARD_TITLE", title);
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * Same as newInstance plus the saved address attributes, which readArguments uses in place of
     * the empty default list.
     */
    public static ClaimedRewardDetailsFragment newInstanceWithAddresses(int rewardId, int itemPosition, boolean isFromMenu, String title, ArrayList<UserProfileAttribute> addresses) {
        ClaimedRewardDetailsFragment fragment = new ClaimedRewardDetailsFragment();
        Bundle args = new Bundle();
        args.putInt("EXTRA_REWARD_ID", rewardId);
        args.putInt("EXTRA_REWARD_ITEM_POSITION", itemPosition);
        args.putBoolean("EXTRA_REWARD_IS_FROM_MENU", isFromMenu);
        args.putString("EXTRA_REWARD_TITLE", title);
        args.putParcelableArrayList("extra_user_address_attribute_list", addresses);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Takes a ready-made Bundle; whichever keys readArguments finds in it decide the behavior.
     */
    public static ClaimedRewardDetailsFragment newInstance(Bundle arguments) {
        ClaimedRewardDetailsFragment fragment = new ClaimedRewardDetailsFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * Marks the opening as a deep link and as a menu opening with the claim button on, so
     * loadDetails fetches by the deep link's source and extras instead of rewardId.
     */
    public static ClaimedRewardDetailsFragment newInstanceFromDeepLink(DeepLinkData deepLinkData) throws Exception {
        ClaimedRewardDetailsFragment claimedRewardDetailsFragment = new ClaimedRewardDetailsFragment();
        Bundle args = new Bundle();
        args.putParcelable("extra_deep_link_data", deepLinkData);
        args.putBoolean("is_from_deep_link", true);
        args.putBoolean("EXTRA_SHOW_CLAIM_BUTTON", true);
        args.putBoolean("EXTRA_REWARD_IS_FROM_MENU", true);
        claimedRewardDetailsFragment.setArguments(args);
        return claimedRewardDetailsFragment;
    }

    /**
     * Every observer here is tied to the view lifecycle, so it stops with the view and is
     * registered again on the next onViewCreated; profile data goes to onUserDataLoaded to refresh
     * the address list.
     */
    private void observeRewardDetails() {
        viewModel
                .getProfileLiveData()
                .observe(
                        getViewLifecycleOwner(),
                        this::onUserDataLoaded
                );
    }

    private void observeErrors() {
        viewModel
                .getViewErrorLiveData()
                .observe(
                        getViewLifecycleOwner(),
                        this::onRewardError
                );
    }

    private void observeLoadingState() {
        viewModel
                .getLoadingLiveData()
                .observe(
                        getViewLifecycleOwner(),
                        this::onLoadingState
                );
    }

    /**
     * Values from getRewardLiveData go to onRewardLoaded, which broadcasts the reward and opens
     * the success dialog.
     */
    public final void observeRewards() {
        viewModel
                .getRewardLiveData()
                .observe(getViewLifecycleOwner(), this::onRewardLoaded);
    }

    /**
     * Values from getClaimedRewardLiveData go to onRewardUpdated, which binds the detail views.
     */
    public final void observeUpdatedReward() {
        viewModel
                .getClaimedRewardLiveData()
                .observe(getViewLifecycleOwner(),
                        this::onRewardUpdated
                );
    }

    /**
     * Alert errors open the failure dialog through onClaimFailed.
     */
    public final void observeClaimFailures() {
        viewModel
                .getAlertErrorLiveData()
                .observe(
                        getViewLifecycleOwner(),
                        this::onClaimFailed
                );
    }

    /**
     * broadcast the reward action
     */
    public final void broadcastRewardAction(final Reward reward, int action) {
        // Sends a local broadcast with action "extra_reward_action" that carries the reward, its
        // id, itemPosition and the action code. It needs localBroadcastManager from bindViews; a
        // null reward or manager ends in a logged exception and nothing is sent.
        try {
            Intent intent = new Intent("extra_reward_action");
            intent.putExtra("extra_reward", reward);
            intent.putExtra("extra_reward_id", reward.getRewardId());
            intent.putExtra("extra_reward_position", itemPosition);
            intent.putExtra("extra_reward_action", action);
            localBroadcastManager
                    .sendBroadcast(intent);

        } catch (Exception e) {
            logException(e);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        return super.onOptionsItemSelected(item);
    }

    /**
     * Reopens RewardClaimBottomSheet after an address step, always with selectedReward and the
     * quantity passed in. A null attribute falls back to the first selected attribute and leaves
     * the address out when the list is empty; a non-null one is sent both as its AddressModel and
     * as the attribute.
     */
    @Override
    public void onAddressPicked(UserProfileAttribute userProfileAttribute, int quantity) {
        if (userProfileAttribute == null) {
            Bundle args = new Bundle();
            final RewardClaimBottomSheet locationBottom = RewardClaimBottomSheet.newInstance(args);
            args.putParcelable("extra_user_reward", selectedReward);
            if (addressAttributes != null && !addressAttributes.isEmpty()) {
                // convert profile attribute to address model
                args.putParcelable("extra_user_address_string", toAddressModel(getSelectedAttribute()));
                args.putParcelable("extra_user_attribute_name", getSelectedAttribute());
            }

            args.putInt("extra_user_quantity", quantity);

            locationBottom.setListener(this);
            locationBottom.show(getActivity().getSupportFragmentManager(),
                    RewardClaimBottomSheet.class.getName());
        } else {
            Bundle args = new Bundle();
            args.putParcelable("extra_user_address_string", toAddressModel(userProfileAttribute));
            args.putParcelable("extra_user_reward", selectedReward);
            args.putParcelable("extra_user_attribute_name", userProfileAttribute);
            final RewardClaimBottomSheet locationBottom = RewardClaimBottomSheet.newInstance(args);
            args.putInt("extra_user_quantity", quantity);
            locationBottom.setListener(this);
            locationBottom.show(getActivity().getSupportFragmentManager(),
                    RewardClaimBottomSheet.class.getName());
        }

    }

    /**
     * A deep link wins over the menu flag; with neither set nothing is fetched. The menu path
     * sends rewardId as a string with no extras. deepLinkData must be non-null whenever
     * isFromDeepLink is true.
     */
    public final void loadDetails() {
        if (isFromDeepLink) {
            viewModel.fetchReward(deepLinkData.getSource(), deepLinkData.getExtras());
        } else if (isFromMenu) {
            viewModel.fetchReward(String.valueOf(rewardId), null);
        }
    }

    /**
     * Picks one date. A menu opening shows the expiry date; otherwise it shows the redeemed date
     * if set, else the claimed date, else it hides the view. The label string is joined straight
     * onto the date formatted as "dd MMM, yyyy", so any space must come from the label. A null
     * reward leaves the view untouched.
     */
    public final void bindDates() throws Exception {
        try {
            if (reward != null) {
                if (isFromMenu) {
                    if (TextUtils.isEmpty(reward.getExpiresOn())) {
                        dateView.setVisibility(View.GONE);
                    } else {
                        dateView.setVisibility(View.VISIBLE);
                        String date =
                                TimeFormatter.formatDate(reward.getExpiresOn(), "dd MMM, yyyy");
                        dateView.setText(getString(StringResources.expires_on) + date);
                    }
                } else {
                    if (TextUtils.isEmpty(reward.getRedeemedOn())) {
                        if (TextUtils.isEmpty(reward.getClaimedOn())) {
                            dateView.setVisibility(View.GONE);
                        } else {
                            dateView.setVisibility(View.VISIBLE);
                            String date =
                                    TimeFormatter.formatDate(reward.getClaimedOn(), "dd MMM, yyyy");
                            dateView.setText(getString(StringResources.claimed_on) + date);
                        }
                    } else {
                        dateView.setVisibility(View.VISIBLE);
                        String date =
                                TimeFormatter.formatDate(reward.getRedeemedOn(), "dd MMM, yyyy");
                        dateView.setText(getString(StringResources.redeemed_on) + date);
                    }
                }
            }
        } catch (Exception e) {
            logException(e);
        }
    }

    /**
     * this method will bind the points of reward
     */
    public final void bindPoints() throws Exception {

        // Shown only for a positive point count; getQuantityString picks the plural form for the
        // count and fills in the number, e.g. 1 uses the singular form and 25 the plural, each
        // showing its number.
        if (reward != null && reward.getPoints() > 0) {
            pointsView.setVisibility(View.VISIBLE);
            if (reward.getPoints() == 1) {

                String pointText = getResources().getQuantityString(PluralRes.plurals_points, reward.getPoints(), reward.getPoints());
                pointsView.setText(pointText);
            } else {
                String pointText = getResources().getQuantityString(PluralRes.plurals_points, reward.getPoints(), reward.getPoints());
                pointsView.setText(pointText);
            }
        } else {
            pointsView.setVisibility(View.GONE);
        }
    }

    public final void bindDescription() throws Exception {
        if (reward != null && !TextUtils.isEmpty(reward.getDescription())) {
            descriptionView.setVisibility(View.VISIBLE);
            descriptionView.setText(reward.getDescription());
        } else {
            descriptionView.setVisibility(View.GONE);
        }
    }

    public final void bindExtras() throws Exception {

    }


    public final void bindTitle() throws Exception {
        if (reward != null && !TextUtils.isEmpty(reward.getTitle())) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(reward.getTitle());
        } else {
            titleView.setVisibility(View.GONE);
        }
    }


    /**
     * Keeps the reward in selectedReward for the later onAddressPicked. Then it opens
     * AddressBottomSheet with four values: the attribute's index (-1 if its id is not in the
     * list), the attribute list, the matching AddressModel list and the chosen quantity.
     * userProfileAttribute must not be null.
     */
    @Override
    public void onClaimWithQuantity(Reward reward, UserProfileAttribute userProfileAttribute, int quantity) {
        selectedReward = reward;
        Bundle args = new Bundle();
        final AddressBottomSheet addressBottomSheet = AddressBottomSheet.newInstance(args);
        args.putInt("extra_id", findAttributeIndex(userProfileAttribute.getAttributeId()));
        args.putParcelableArrayList("extra_user_address_attribute_list", addressAttributes);
        args.putParcelableArrayList("extra_user_address_list", buildAddressModels());
        args.putInt("extra_user_quantity", quantity);
        addressBottomSheet.setCallback(this);
        addressBottomSheet.show(getActivity().getSupportFragmentManager(),
                AddressBottomSheet.class.getName());
    }

    /**
     * Keeps the reward for the reopened sheet and launches AppContentActivity on its EDIT_ADDRESS
     * screen with the attribute, its AddressModel and an empty country list; the reply returns
     * through addressLauncher to onAddressResult.
     */
    @Override
    public void onEditAddress(Reward reward, UserProfileAttribute userProfileAttribute, AddressModel addressModel) {
        selectedReward = reward;
        Intent intent = new Intent(getContext(), AppContentActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("extra_country_list", new ArrayList<>());
        bundle.putParcelable("extra_user_address_attribute", userProfileAttribute);
        bundle.putParcelable("extra_user_address_model", addressModel);
        intent.putExtra("type_to_open_screen", AppContentActivity.ScreenType.EDIT_ADDRESS);
        intent.putExtras(bundle);
        addressLauncher.launch(intent);
    }

    @Override
    public void onEmptyStateRetry() {
        if (!shouldUseToast()) {
            loadDetails();
        }
    }

    /**
     * The claim sheet builds the request itself; it goes to the view model unchanged.
     */
    @Override
    public void onClaimRequested(ClaimRewardRequest request) {
        viewModel.claimReward(request);
    }

    @Override
    public void onSocketEventOne() throws Exception {

    }

    @Override
    public void onSocketEventTwo() throws Exception {

    }

    /**
     * Replaces addressAttributes with clones of the profile's attributes. A null or empty
     * attribute list keeps the current entries, and a failed clone drops that entry and logs it.
     * data itself must not be null.
     */
    public final void onUserDataLoaded(UserData data) {
        if (data.getAttributes() != null && !data.getAttributes().isEmpty()) {
            addressAttributes.clear();
            for (UserProfileAttribute addressAttribute : data.getAttributes()) {
                try {
                    addressAttributes.add((UserProfileAttribute) addressAttribute.clone());
                } catch (CloneNotSupportedException e) {
                    logException(e);
                }
            }
        }
    }

    /**
     * A non-null reward becomes the current reward, is broadcast with action code 107 together
     * with itemPosition, and opens the success dialog with its claim message; null values are
     * ignored.
     */
    public final void onRewardLoaded(Reward reward) {
        if (reward != null) {
            this.reward = reward;
            broadcastRewardAction(this.reward, 107);
            showClaimSuccessDialog(reward);
        }
    }

    /**
     * Clears the empty layout, stores the reward and rebinds every detail view; a bind failure is
     * printed and can leave the views partly bound.
     */
    public final void onRewardUpdated(Reward reward) {
        if (reward != null) {
            try {
                hideEmptyLayout();
                this.reward = reward;
                bindRewardViews();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shows the failure dialog with the second entry of AppHelper.getErrorMessages for the
     * throwable's cause. A null throwable or an array shorter than two is caught and printed, and
     * then no dialog appears.
     */
    public final void onClaimFailed(Throwable throwable) {
        try {
            showClaimFailureDialog(AppHelper.getErrorMessages(getContext(), throwable.getCause())[1]);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Claims exactly one item and closes the confirm dialog; the outcome arrives later through the
     * view model's live data.
     */
    public final void onClaimConfirmed(Reward reward, DialogInterface dialog, int which) {
        ClaimRewardRequest request = new ClaimRewardRequest();
        request.setRewardId(reward.getRewardId());
        request.setQuantity(1);
        viewModel.claimReward(request);
        dialog.dismiss();
    }

    /**
     * Once a reward is loaded, errors go to a toast and retry does not refetch. Before that,
     * onEmptyStateRetry reloads the details.
     */
    @Override
    public boolean shouldUseToast() {
        return reward != null;
    }

    @Override
    public int getLayoutId() {
        return LayoutRes.activity_claimed_reward_details_new;
    }

    /**
     * Quantity never drops below 1: from 2 one tap gives 1, and further taps do nothing.
     */
    public final void decreaseQuantity(TextView tvQuantity, View view) {
        if (quantity > 1) {
            quantity--;
            tvQuantity.setText(String.valueOf(quantity));
        }
    }

    /**
     * With a limit, quantity stops at maxQuantity, so maxQuantity 3 goes 1, 2, 3 and then stays.
     * Without one it grows on every tap. If maxQuantity is below 1, quantity stays at its reset
     * value 1.
     */
    public final void increaseQuantity(TextView tvQuantity, View view) {
        if (!hasNoMaxQuantity) {
            if (quantity < maxQuantity) {
                quantity++;
                tvQuantity.setText(String.valueOf(quantity));
            }
        } else {
            quantity++;
            tvQuantity.setText(String.valueOf(quantity));
        }
    }

    /**
     * Sends a claim for the current quantity, which the stepper keeps at 1 or more. The dialog
     * closes whether or not a request went out.
     */
    public final void submitClaim(Reward reward, Dialog stepperDialog, View view) {
        if (quantity > 0) {
            ClaimRewardRequest request = new ClaimRewardRequest();
            request.setRewardId(reward.getRewardId());
            request.setQuantity(quantity);
            viewModel.claimReward(request);
        }
        stepperDialog.dismiss();
    }

    @Override
    public Class<RewardViewModel> getViewModelClass() {
        return RewardViewModel.class;
    }

    /**
     * The factory receives the application, the activity and this fragment's arguments.
     */
    @Override
    public ViewModelProvider.Factory getViewModelFactory() {
        return new RewardViewModelFactory(
                getActivity().getApplication(),
                getActivity(),
                getArguments()
        );
    }

    /**
     * Opts in to options menu callbacks, which include the toolbar's up arrow.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Applies the saved locale before any text is bound; a failure is only logged.
        try {
            AppHelper.setAppLanguage(getActivity(), NewPreferenceHelper.getLocale(getActivity()));
        } catch (Exception e) {
            logException(e);
        }
        rootView = view;
        // A failure anywhere in this block skips its remaining steps, loadDetails included, but
        // the view model setup below still runs.
        try {
            readArguments();
            bindViews();
            applyToolbarStyle();
            // An empty title argument falls back to the literal "Rewards".
            if (TextUtils.isEmpty(rewardTitle)) {
                setToolbarTitle("Rewards");
            } else {
                setToolbarTitle(rewardTitle);
            }
            loadDetails();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Observers are registered after loadDetails and initialize; LiveData gives a new observer
        // its latest value once the view is active, so a result posted earlier still arrives.
        viewModel.initialize();

        observeLoadingState();
        observeErrors();
        observeClaimFailures();
        observeUpdatedReward();
        observeRewards();
        observeRewardDetails();
    }

}
