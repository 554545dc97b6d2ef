/*
 * Lists a user's addresses with one selectable row each, pairing each entry of addresses with the
 * entry of attributes at the same position. Each row shows the full address string and the
 * attribute's label, and its radio button is checked only at selectedIndex. A tap on a row or its
 * radio button does not change selectedIndex here; it passes that position's attribute to the
 * OnAddressSelectListener.
 */
package app.address;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.resources3.LayoutRes;
import app.resources3.StringResources;
import app.resources3.ViewIds;

import com.cybenex.settings.models.AddressModel;
import com.cybenex.users.newmodels.UserProfileAttribute;
import com.cybenex.util.Utilities;

import java.util.ArrayList;

public class AddressAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

  /**
   * Indexed in step with attributes: position i of one belongs with position i of the other, and
   * the row count comes from this list alone.
   */
  public ArrayList<AddressModel> addresses;
  public ArrayList<UserProfileAttribute> attributes;
  public Activity activity;
  /**
   * Position whose radio button is drawn checked; only the constructor here assigns it, so -1 or
   * any out-of-range value leaves every row unchecked.
   */
  public int selectedIndex;
  public OnAddressSelectListener listener;

  public interface OnAddressSelectListener {
    void onAddressSelected(UserProfileAttribute attribute);
  }

  public AddressAdapter(int selectedIndex, Context context, ArrayList<AddressModel> addresses, ArrayList<UserProfileAttribute> attributes, OnAddressSelectListener listener) {
    // The context must be an Activity or this cast throws ClassCastException; the activity is
    // later used to inflate each row.
    activity = (Activity) context;
    this.addresses = addresses;
    this.selectedIndex = selectedIndex;
    this.attributes = attributes;
    this.listener = listener;
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    if (holder != null) {
      try {
        AddressViewHolder viewHolder = ((AddressViewHolder) holder);
        AddressModel address = addresses.get(position);
        if (address != null) {
          // An empty address string still shows the row, with the invalid-address text in its
          // place.
          if (!TextUtils.isEmpty(Utilities.getFullAddressString(address))) {
            viewHolder.addressView.setVisibility(View.VISIBLE);
            viewHolder.addressView.setText(Utilities.getFullAddressString(address));
          } else {

            viewHolder.addressView.setVisibility(View.VISIBLE);
            viewHolder.addressView.setText(viewHolder.addressView.getContext().getString(StringResources.invalid_address));
          }
        } else {
          // A null entry hides the address text; the invalid-address text is set anyway but stays
          // unseen.
          viewHolder.addressView.setVisibility(View.GONE);
          viewHolder.addressView.setText(viewHolder.addressView.getContext().getString(StringResources.invalid_address));
        }

        // Needs attributes to hold at least position + 1 entries; a shorter list throws here and
        // the catch below only prints the trace, leaving the rest of the row unbound.
        viewHolder.labelView.setText(attributes.get(position).getAttributeLabel());

        // The lambda captures this bind's position, so each rebind replaces the listener with one
        // for the new position.
        viewHolder.itemView.setOnClickListener(v -> onAddressItemClick(position, v));
        // Sets or clears the checked state on every bind, so a recycled view does not keep the
        // state it had before.
        if (selectedIndex == position) {
          viewHolder.radioButton.setChecked(true);
        } else {
          viewHolder.radioButton.setChecked(false);
        }
        viewHolder.radioButton.setOnClickListener(v -> onRadioClick(position, v));

      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(activity).inflate(LayoutRes.item_address_list, parent, false);
    return new AddressViewHolder(view);
  }

  @Override
  public int getItemCount() {
    return addresses.size();
  }

  public class AddressViewHolder extends RecyclerView.ViewHolder {

    public TextView addressView;
    public TextView labelView;
    public RadioButton radioButton;

    public AddressViewHolder(View view) {
      super(view);
      labelView = view.findViewById(ViewIds.tvAddressLabel);
      addressView = view.findViewById(ViewIds.addressValue);
      radioButton = view.findViewById(ViewIds.radioButton);
    }
  }

  /**
   * The row tap and the radio tap report the same attribute, and both expect listener to be
   * non-null.
   */
  private void onAddressItemClick(int position, View v) {
    listener.onAddressSelected(attributes.get(position));
  }

  private void onRadioClick(int position, View v) {
    listener.onAddressSelected(attributes.get(position));
  }

}
