/*
 * Shows the user's addresses in a bottom sheet and reports the chosen attribute, with a quantity
 * carried through unchanged, to an AddressCallback. onCreateView inflates the layout, then
 * initViews reads the preselected index, the attribute and address lists and the quantity from the
 * arguments, wires the back and close controls and attaches an AddressAdapter only when both lists
 * have entries. A tapped row reaches onAddressSelected, which reports that row's attribute and
 * dismisses; closing reports the attribute at selectedIndex. setCallback should be called before
 * the sheet is shown.
 */
package app.address;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.resources3.LayoutRes;
import app.resources3.ResStyles;
import app.resources3.ViewIds;

import clicks.DebouncedClickListener;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.cybenex.settings.models.AddressModel;
import com.cybenex.users.newmodels.UserProfileAttribute;
import com.cybenex.util.Utilities;

import java.util.ArrayList;

public class AddressBottomSheet extends BottomSheetDialogFragment implements View.OnClickListener, AddressAdapter.OnAddressSelectListener {

  public AppCompatImageView closeButton;
  public AppCompatImageView backButton;

  public RecyclerView recyclerView;
  public View rootView;
  public AddressCallback callback;
  public Boolean isSelectionMade = false;
  public ArrayList<AddressModel> addresses = new ArrayList<>();
  public ArrayList<UserProfileAttribute> attributes = new ArrayList<>();

  public interface AddressCallback {
    void onAddressPicked(UserProfileAttribute attribute, int quantity);
  }

  public LinearLayoutManager layoutManager;
  /**
   * -1 means no preselected address; the extra_id argument replaces it with an index into
   * attributes.
   */
  public int selectedIndex = -1;
  /**
   * Not changed by this sheet; it is passed back as read with every pick.
   */
  public int quantity = 1;
  public View dividerTransparent;
  public View divider;
  public View dividerBottom;

  public static AddressBottomSheet newInstance(Bundle data) {
    AddressBottomSheet fragment = new AddressBottomSheet();
    fragment.setArguments(data);
    return fragment;
  }

  private void initViews()  throws Exception {
    try {
      // Each argument is read only when its key is present, so absent keys keep the field defaults
      // above.
      if (getArguments() != null) {
        if (getArguments().containsKey("extra_id")) {
          selectedIndex = getArguments().getInt("extra_id");
        }
        if (getArguments().containsKey("extra_user_address_attribute_list")) {
          attributes = getArguments().getParcelableArrayList("extra_user_address_attribute_list");
        }

        if (getArguments().containsKey("extra_user_address_list")) {
          addresses = getArguments().getParcelableArrayList("extra_user_address_list");
        }
        if (getArguments().containsKey("extra_user_quantity")) {
          quantity = getArguments().getInt("extra_user_quantity");
        }
      }
    } catch (Exception e) {
      Utilities.Log(e);
    }

    closeButton = rootView.findViewById(ViewIds.ivClose);

    dividerTransparent = rootView.findViewById(ViewIds.dividerTranperent);
    recyclerView = rootView.findViewById(ViewIds.rvAddress);
    backButton = rootView.findViewById(ViewIds.ivBack);
    divider = rootView.findViewById(ViewIds.divider);
    dividerBottom = rootView.findViewById(ViewIds.dividerBottom);

    backButton.setOnClickListener(new DebouncedClickListener(this));
    closeButton.setOnClickListener(new DebouncedClickListener(this));
    // The close icon sits with its word in a row that passes its tap to the icon.
    ((View) closeButton.getParent()).setOnClickListener(row -> closeButton.performClick());

    // With either list empty no adapter is set and the list stays blank, while the back and close
    // controls still work.
    if (!addresses.isEmpty() && !attributes.isEmpty()) {

      layoutManager = new LinearLayoutManager(getContext());
      recyclerView.setLayoutManager(layoutManager);
      AddressAdapter adapter = new AddressAdapter(selectedIndex, getContext(), addresses, attributes, this);
      recyclerView.setAdapter(adapter);
    }

  }

  @Override
  public void onClick(View v) {
    // The back tap swaps the back icon for the close icon and switches the visible dividers; it
    // does not dismiss the sheet.
    if (v == backButton) {
      backButton.setVisibility(View.GONE);
      closeButton.setVisibility(View.VISIBLE);
      divider.setVisibility(View.GONE);
      dividerBottom.setVisibility(View.VISIBLE);
      dividerTransparent.setVisibility(View.GONE);
    } else if (v == closeButton) {
      // Enters only when a callback is set; a null or empty attributes list reports no selection.
      if (callback != null) {
        // Example: selectedIndex 2 with four attributes reports the third attribute; selectedIndex
        // -1 reports null.
        if (selectedIndex != -1 && attributes != null && !attributes.isEmpty()) {
          callback.onAddressPicked(this.attributes.get(selectedIndex), quantity);
        } else {
          callback.onAddressPicked(null, quantity);
        }
      }
      dismiss();
    }

  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setStyle(STYLE_NORMAL, ResStyles.BottomSheetDialogStyle);
  }

  public void setCallback(AddressCallback callback) {
    this.callback = callback;
  }

  @Override
  public void onAddressSelected(UserProfileAttribute attribute) {
    // Unlike the close path there is no null check here, so callback must be set before a row can
    // be tapped.
    callback.onAddressPicked(attribute, quantity);
    dismiss();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    rootView = inflater.inflate(LayoutRes.address_list_bottom_dialog, container, false);
    try {
      // rootView must be assigned before initViews, which finds every child view through it.
      initViews();
    } catch (Exception e) {
      Utilities.Log(e);
    }
    return rootView;
  }

}
