/*
 * Shows a bottom sheet for claiming one reward, reading the address, reward, profile attribute and
 * starting quantity from the fragment arguments. It then sets up the address area, an optional
 * quantity stepper and the submit button. The address area shows error text or disables submit
 * when no usable address exists, depending on whether an address and an attribute type are present
 * and whether the attribute is editable. onClick routes taps to the RewardClaimListener: address
 * views pass on the current quantity, the edit link asks for an edit, and submit builds a
 * ClaimRewardRequest. setListener must precede these taps.
 */
package app.address;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;

import app.resources3.ColorIds;
import app.resources3.LayoutRes;
import app.resources3.ResStyles;
import app.resources3.StringResources;
import app.resources3.ViewIds;
import app.toolbar.ToolbarTheme;

import clicks.DebouncedClickListener;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.cybenex.rewards.new_models.ClaimRewardRequest;
import com.cybenex.rewards.new_models.Reward;
import com.cybenex.settings.models.AddressModel;
import com.cybenex.users.newmodels.UserProfileAttribute;
import com.cybenex.util.Utilities;

import androidx.core.content.ContextCompat;

public class RewardClaimBottomSheet extends BottomSheetDialogFragment implements View.OnClickListener {

  public Reward reward;
  public AddressModel address;
  public RewardClaimListener listener;
  public View rootView;
  public TextView titleView;
  public TextView submitView;
  public ImageView selectAddressView;
  public TextView addressLabelView;
  public TextView quantityView;
  public ImageView minusView;
  public ImageView plusView;
  /**
   * Current claim count shown in quantityView; starts at 1 or at the extra_user_quantity argument
   * and is then changed only by the stepper.
   */
  public int quantity = 1;
  public AppCompatImageView closeButton;
  /**
   * Upper bound for the stepper, taken from the reward's available quantity; ignored while
   * isUnlimited is true.
   */
  public int maxQuantity = 1;
  /**
   * Set when the reward allows several items but reports no available quantity, which removes the
   * stepper's upper limit.
   */
  public boolean isUnlimited = false;
  public TextView limitView;
  public LinearLayout multipleRewardLayout;
  public TextView addressValueView;
  public TextView editAddressView;
  public UserProfileAttribute attribute;
  public TextView errorText;
  public ImageView errorIcon;
  public View dividerTransparent;
  public AppCompatImageView backButton;
  public View divider;
  public View dividerBottom;

  public static RewardClaimBottomSheet newInstance(Bundle data) {
    RewardClaimBottomSheet fragment = new RewardClaimBottomSheet();
    fragment.setArguments(data);
    return fragment;
  }

  private void initViews() throws Exception {
    try {
      // Keys are read only when present, so missing arguments keep the null or 1 defaults.
      if (getArguments() != null) {
        if (getArguments().containsKey("extra_user_address_string")) {
          address = (AddressModel) getArguments().getParcelable("extra_user_address_string");
        }

        if (getArguments().containsKey("extra_user_reward")) {
          reward = getArguments().getParcelable("extra_user_reward");
        }

        if (getArguments().containsKey("extra_user_attribute_name")) {
          attribute = getArguments().getParcelable("extra_user_attribute_name");
        }

        if (getArguments().containsKey("extra_user_quantity")) {
          quantity = getArguments().getInt("extra_user_quantity");
        }
      }
      errorText = rootView.findViewById(ViewIds.addressError);
      errorIcon = rootView.findViewById(ViewIds.error_info);
      // The error icon starts hidden and is shown only when there is no address and no attribute
      // type.
      errorIcon.setVisibility(View.GONE);
      selectAddressView = rootView.findViewById(ViewIds.select_address);
      addressLabelView = rootView.findViewById(ViewIds.tvAddressLabel);
      quantityView = rootView.findViewById(ViewIds.tvQuantity);
      multipleRewardLayout = rootView.findViewById(ViewIds.multipleRewardLay);
      limitView = rootView.findViewById(ViewIds.tvLimit);
      minusView = rootView.findViewById(ViewIds.ivMinus);
      editAddressView = rootView.findViewById(ViewIds.editAddress);
      plusView = rootView.findViewById(ViewIds.ivPlus);
      addressValueView = rootView.findViewById(ViewIds.addressValue);
      titleView = rootView.findViewById(ViewIds.tvTitle);
      closeButton = rootView.findViewById(ViewIds.ivClose);
      dividerTransparent = rootView.findViewById(ViewIds.dividerTranperent);
      // submitView has not been found yet, so applyTextTint returns without colouring anything;
      // the later call does the work.
      applyTextTint();

      submitView = rootView.findViewById(ViewIds.tvSubmit);

      backButton = rootView.findViewById(ViewIds.ivBack);
      divider = rootView.findViewById(ViewIds.divider);
      dividerBottom = rootView.findViewById(ViewIds.dividerBottom);

      backButton.setOnClickListener(new DebouncedClickListener(this));
      closeButton.setOnClickListener(new DebouncedClickListener(this));
      // The close icon sits with its word in a row that passes its tap to the icon.
      ((View) closeButton.getParent()).setOnClickListener(row -> closeButton.performClick());

      // Now that submitView exists, this gives the submit button the toolbar theme's button
      // colours.
      applyTextTint();
      submitView.setOnClickListener(new DebouncedClickListener(this));

      if (attribute != null) {
        addressLabelView.setText(attribute.getAttributeLabel());
        // The edit link starts hidden and is shown, with a click listener, only for an editable
        // attribute.
        editAddressView.setVisibility(View.GONE);
        if (attribute.isCanEdit()) {
          editAddressView.setOnClickListener(new DebouncedClickListener(this));
          editAddressView.setVisibility(View.VISIBLE);
        }

      }

      // The stepper stays hidden unless the reward allows claiming several items.
      multipleRewardLayout.setVisibility(View.GONE);
      if (reward != null) {
        if (reward.getClaimMultipleItems()) {
          multipleRewardLayout.setVisibility(View.VISIBLE);
          minusView.setOnClickListener(new DebouncedClickListener(this));
          plusView.setOnClickListener(new DebouncedClickListener(this));
          quantityView.setText(String.valueOf(quantity));
          // A null available quantity means no limit; otherwise it becomes maxQuantity, so for
          // example 3 lets the stepper count 1, 2, 3.
          if (reward.getAvailableQuantity() != null) {
            maxQuantity = reward.getAvailableQuantity();
          } else {
            isUnlimited = true;
          }
          if (!isUnlimited) {
            // The format string receives maxQuantity as its argument, so the message shows the
            // limit.
            String maxAllowedQuantityMsg = getString(StringResources.reward_max_claim_message, maxQuantity);
            limitView.setText(maxAllowedQuantityMsg);
            limitView.setVisibility(View.VISIBLE);
          } else {
            limitView.setVisibility(View.GONE);
          }
          if (!isUnlimited) {
            String maxAllowedQuantityMsg = getString(StringResources.reward_max_claim_message, maxQuantity);
            limitView.setText(maxAllowedQuantityMsg);
            limitView.setVisibility(View.VISIBLE);
          } else {
            limitView.setVisibility(View.GONE);
          }

          // A view holds one click listener, so these method references replace the debounced
          // listeners set a few lines up and the stepper reacts to every tap.
          minusView.setOnClickListener(this::onMinusClicked);
          plusView.setOnClickListener(this::onPlusClicked);
        } else {
          multipleRewardLayout.setVisibility(View.GONE);
        }
      } else {
        multipleRewardLayout.setVisibility(View.GONE);
      }

      // handle click of add address
      selectAddressView.setOnClickListener(new DebouncedClickListener(this));
      addressValueView.setOnClickListener(new DebouncedClickListener(this));

      // handle add/edit address per category
      addressLabelView.setTextColor(ContextCompat.getColor(getContext(), ColorIds.text_color));
      // No address: with an attribute type the sheet shows the invalid-address error, asking for a
      // correction if the attribute is editable and for the admin otherwise; without one the label
      // turns red, the error icon shows and submit is disabled.
      if (address == null) {
        addressValueView.setVisibility(View.GONE);
        selectAddressView.setVisibility(View.GONE);
        if (attribute != null && attribute.getAttributeType() != null) {
          addressLabelView.setText(attribute.getAttributeLabel());
          addressValueView.setText(getContext().getString(StringResources.invalid_address));
          errorText.setVisibility(View.VISIBLE);
          if (attribute.isCanEdit()) {
            editAddressView.setVisibility(View.VISIBLE);
            addressValueView.setVisibility(View.VISIBLE);
            errorText.setText(getContext().getResources().getString(StringResources.invalid_address) + ". " + getContext().getResources().getString(StringResources.enter_correct_address));
          } else {
            errorText.setText(getContext().getString(StringResources.invalid_address) + ". " + getContext().getString(StringResources.please) + " " + getContext().getString(StringResources.contact_admin));
          }
        } else {
          // Clearing the edit listener keeps the edit link from reacting in this state.
          editAddressView.setOnClickListener(null);
          addressLabelView.setText(getContext().getResources().getString(StringResources.please_contact_admin_to_claim));
          errorIcon.setVisibility(View.VISIBLE);
          addressLabelView.setTextColor(ContextCompat.getColor(getContext(), ColorIds.dark_red_reject));
          submitView.setEnabled(false);
        }
      } else {
        // A non-null street counts as a usable address here: the full address text is shown, and
        // the label, value and select views all lead to onClaimWithQuantity.
        if (address.getStreet() != null) {
          addressValueView.setText(Utilities.getFullAddressString(address));
          addressLabelView.setOnClickListener(new DebouncedClickListener(this));
          selectAddressView.setOnClickListener(new DebouncedClickListener(this));
          addressValueView.setOnClickListener(new DebouncedClickListener(this));
        } else {
          // An address without a street gets the same error handling as a missing address, but the
          // edit and select views stay tappable.
          if (attribute != null && attribute.getAttributeType() != null) {
            editAddressView.setOnClickListener(new DebouncedClickListener(this));
            selectAddressView.setOnClickListener(new DebouncedClickListener(this));
            addressLabelView.setText(attribute.getAttributeLabel());
            addressValueView.setText(getContext().getString(StringResources.invalid_address));
            errorText.setVisibility(View.VISIBLE);
            if (attribute.isCanEdit()) {
              editAddressView.setVisibility(View.VISIBLE);
              addressValueView.setVisibility(View.VISIBLE);
              errorText.setText(getContext().getResources().getString(StringResources.invalid_address) + ". " + getContext().getResources().getString(StringResources.enter_correct_address));
            } else {
              errorText.setText(getContext().getString(StringResources.invalid_address) + ". " + getContext().getString(StringResources.please) + " " + getContext().getString(StringResources.contact_admin));
            }
          } else {
            // With no attribute type the value row is hidden and the label prompts the user to
            // select an address.
            addressValueView.setVisibility(View.GONE);
            addressLabelView.setText(getContext().getResources().getString(StringResources.select_address));
          }
        }
      }

      //change in location obj type
      if (address != null && attribute.getAttributeType().equals("location") && (TextUtils.isEmpty(address.getCity()) || TextUtils.isEmpty(address.getStreet()))) {
        submitView.setOnClickListener(null);
        errorText.setVisibility(View.VISIBLE);
        errorText.setText(getContext().getString(StringResources.invalid_address) + ". " + getContext().getString(StringResources.please) + " " + getContext().getString(StringResources.contact_admin));
      }


    } catch (Exception e) {
      // An exception here only prints a stack trace, so views after the failing step stay unwired,
      // and onCreateView still returns rootView.
      e.printStackTrace();
    }
  }

  /**
   * Lowers quantity by one but never below 1; the pre-decrement updates the field before it is
   * shown.
   */
  private void onMinusClicked(View v) {
    if (quantity > 1) {
      quantityView.setText(String.valueOf(--quantity));
    }
  }

  /**
   * Raises quantity by one up to maxQuantity, or without limit when isUnlimited; with maxQuantity
   * 3 and quantity 3 a tap changes nothing.
   */
  private void onPlusClicked(View v) {
    if (!isUnlimited) {
      if (quantity < maxQuantity) {
        quantityView.setText(String.valueOf(++quantity));
      }
    } else {
      quantityView.setText(String.valueOf(++quantity));
    }
  }

  @Override
  public void onClick(View v) {
    if (v == backButton) {
      backButton.setVisibility(View.GONE);
      closeButton.setVisibility(View.VISIBLE);
      titleView.setVisibility(View.VISIBLE);
      submitView.setVisibility(View.VISIBLE);
      divider.setVisibility(View.GONE);
      dividerBottom.setVisibility(View.VISIBLE);
      dividerTransparent.setVisibility(View.GONE);
    } else if (v == closeButton) {
      dismiss();
    } else if (v == selectAddressView || v == addressLabelView || v == addressValueView) {
      // Passes the reward, attribute and current quantity to the listener and closes; no request
      // is built on this path.
      listener.onClaimWithQuantity(reward, attribute, quantity);
      dismiss();
    } else if (v == submitView) {
      // Checks run in order: a missing address or street shows the select-address toast, an empty
      // city or street shows the longer contact-admin toast, and only a complete address reaches
      // the request.
      if (address == null || address.getStreet() == null) {
        Toast.makeText(getContext(), getContext().getString(StringResources.select_address), Toast.LENGTH_SHORT).show();
      } else if (TextUtils.isEmpty(address.getCity()) || TextUtils.isEmpty(address.getStreet())) {
        Toast.makeText(getContext(), getContext().getString(StringResources.invalid_address) + ", " + getContext().getString(StringResources.please) + " " + getContext().getString(StringResources.contact_admin), Toast.LENGTH_LONG).show();
      } else {
        // The request carries the reward's id, the stepper quantity and the address as read from
        // the arguments.
        ClaimRewardRequest request = new ClaimRewardRequest();
        request.setRewardId(reward.getId());
        request.setQuantity(quantity);
        request.setAddress(address);
        listener.onClaimRequested(request);
        dismiss();
      }
    } else if (v == editAddressView) {
      listener.onEditAddress(reward, attribute, address);
      dismiss();
    }

  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setStyle(STYLE_NORMAL, ResStyles.BottomSheetDialogStyle);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    rootView = inflater.inflate(LayoutRes.claim_bottom_dialog, container, false);
    try {
      initViews();
    } catch (Exception e) {
      Utilities.Log(e);
    }
    return rootView;
  }

  public void setListener(RewardClaimListener listener) {
    this.listener = listener;
  }

  /**
   * Does nothing until submitView has been found, so it must run after that lookup.
   */
  public void applyTextTint() {
    if (submitView != null) {
      ToolbarTheme.setButtonColors(submitView, ToolbarTheme.getButtonBackgroundColor(getContext()), ToolbarTheme.getButtonForegroundColor(getContext()));
    }
  }

  /**
   * Receives every outcome of the sheet; each path in onClick that calls it then dismisses the
   * sheet.
   */
  public interface RewardClaimListener {
    void onClaimWithQuantity(Reward reward, UserProfileAttribute attribute, int quantity);

    void onEditAddress(Reward reward, UserProfileAttribute attribute, AddressModel address);

    void onClaimRequested(ClaimRewardRequest request);
  }
}
