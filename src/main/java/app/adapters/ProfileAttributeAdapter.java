/*
 * Binds a list of user profile attributes to a RecyclerView. Attributes whose type is exactly
 * "BARCODE" become a titled barcode-preview row, and every other attribute becomes a title/content
 * text row. getItemViewType picks the row kind from each attribute's type, onCreateViewHolder
 * inflates the matching layout, and onBindViewHolder fills the holder and attaches a debounced
 * click that reports the attribute and its bind-time position to the listener. Address values are
 * turned into one display string through Gson and Utilities, while other non-empty text goes
 * through AppHelper together with the attribute's type and name. The attribute list, context and
 * listener are shared by all rows.
 */
package app.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.cybenex.dashboard.customviews.CustomProfileOptionsView;
import com.cybenex.users.newmodels.UserProfileAttribute;
import com.cybenex.util.Utilities;

import java.util.ArrayList;

import app.helpers.AppHelper;
import app.resources3.ColorIds;
import app.resources3.LayoutRes;
import app.resources3.ResStyles;
import app.resources3.StringResources;
import app.resources3.ViewIds;
import clicks.DebouncedClickListener;

public class ProfileAttributeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Backing list, indexed by adapter position in every bind and click; getItemCount reads its
     * size directly, so it must be non-null whenever the adapter is attached.
     */
    public ArrayList<UserProfileAttribute> attributes;
    /**
     * Used to inflate rows and to read strings, styles and colours while binding.
     */
    public Context context;
    /**
     * May be null; both row kinds check it before reporting a click.
     */
    public OnAttributeClickListener listener;

    public interface OnAttributeClickListener {
        /**
         * Receives the attribute and the adapter position the row had when it was last bound.
         */
        void onAttributeClick(UserProfileAttribute attribute, int position);
    }

    /**
     * Row for BARCODE attributes: it reuses the options view's error line as a blue caption that
     * shows the barcode preview text under the attribute's label.
     */
    public class BarcodeViewHolder extends RecyclerView.ViewHolder {
        public CustomProfileOptionsView optionsView;
        public View rootView;

        public BarcodeViewHolder(View v) {
            super(v);
            rootView = v;

            optionsView = v.findViewById(ViewIds.llBarcode);
            try {

                // Drops the left and start margins so the caption lines up with the title; the
                // cast assumes the error text sits in a LinearLayout. Any failure in this block is
                // logged, and the holder is still created with whatever styling was applied before
                // the failure.
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) optionsView.getErrorTextView().getLayoutParams();
                params.setMargins(0, params.topMargin, params.rightMargin, params.bottomMargin);
                params.setMarginStart(0);
                optionsView.getErrorTextView().setLayoutParams(params);
                optionsView.getTitleTextView().setTextAppearance(ResStyles.Style_Base_SubBody);
                optionsView.getErrorTextView().setTextAppearance(ResStyles.Style_Base_Body);
                optionsView.getErrorTextView().setTextColor(v.getContext().getResources().getColor(ColorIds.color_blue));
                // The caption is made visible once here and bindAttribute does not touch it, so
                // every barcode row that is shown carries the preview text.
                optionsView.getErrorTextView().setVisibility(View.VISIBLE);

                optionsView.setErrorMessage(v.getContext().getString(StringResources.barcode_preview));

            } catch (Exception e) {
                Utilities.Log(e);
            }

        }

        /**
         * Shows the whole options view with the label as its title, or sets it to GONE when the
         * attribute or its label is null or empty, so an unlabelled barcode takes no space in the
         * list.
         */
        public void bindAttribute(UserProfileAttribute userProfileAttribute) {
            if (userProfileAttribute != null && !TextUtils.isEmpty(userProfileAttribute.getAttributeLabel())) {
                optionsView.setVisibility(View.VISIBLE);
                optionsView.getTitleTextView().setText(userProfileAttribute.getAttributeLabel());
            } else {
                optionsView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Text row for every non-barcode attribute; the next arrow is hidden once at creation, and
     * binding does not show it again.
     */
    public class TextViewHolder extends RecyclerView.ViewHolder {

        public TextView titleView, contentView;
        public View rootView;
        public ImageView nextIcon;

        public TextViewHolder(View v) {
            super(v);
            rootView = v;
            titleView = v.findViewById(ViewIds.tvTextTitle);
            contentView = v.findViewById(ViewIds.tvTextContent);
            nextIcon = v.findViewById(ViewIds.ivNext);
            nextIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Keeps the list by reference, so callers that change it afterwards must notify the adapter
     * for rows to update.
     */
    public ProfileAttributeAdapter(ArrayList<UserProfileAttribute> attributes, Context context, OnAttributeClickListener listener) {
        this.attributes = attributes;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        try {
            // The row kind is recomputed from the attribute instead of read from the holder. Any
            // exception during binding is printed and leaves the row partly bound.
            switch (getItemViewType(position)) {
                // UNKNOWN equals -1, the same value getItemViewType returns for an empty type, so
                // those rows are bound as text rows too. A null type is compared null-safely below
                // and the row is bound like any other text row.
                case UNKNOWN:

                    final TextViewHolder textViewHolder = (TextViewHolder) holder;
                    // An empty title is cleared. Empty non-address content and the text color below
                    // are not, so a recycled holder can still show the previous row's values.
                    if (!TextUtils.isEmpty(attributes.get(position).getAttributeLabel()))
                        textViewHolder.titleView.setText(attributes.get(position).getAttributeLabel());
                    else
                        textViewHolder.titleView.setText("");
                    textViewHolder.contentView.setTextAppearance(context, ResStyles.Style_Base_Body);
                    // Address values are serialised with Gson and read back as a JSON object to
                    // build an address model. A value that does not serialise to an object makes
                    // getAsJsonObject throw, and the inner catch prints it and leaves the previous
                    // content in place.
                    if ("ADDRESS".equals(attributes.get(position).getAttributeType())) {
                        try {
                            // A null value shows the invalid-address string, while an address that
                            // formats to an empty string shows nothing.
                            if (attributes.get(position).getValue() != null) {
                                String contactAddress = Utilities.getFullAddressString(Utilities.getAddressModel(new Gson().toJsonTree(attributes.get(position).getValue()).getAsJsonObject()));
                                if (!TextUtils.isEmpty(contactAddress))
                                    textViewHolder.contentView.setText(contactAddress);
                                else
                                    textViewHolder.contentView.setText("");
                            } else
                                textViewHolder.contentView.setText(context.getString(StringResources.invalid_address));

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (!TextUtils.isEmpty(attributes.get(position).getText())) {
                        AppHelper.setLinkifiedText(textViewHolder.contentView, attributes.get(position).getText(), attributes.get(position).getAttributeType(), attributes.get(position).getAttributeName());
                        // Only an attribute named "location", in any letter case (for example
                        // "Location"), gets blue content text.
                        if (!TextUtils.isEmpty(attributes.get(position).getAttributeName()) && attributes.get(position).getAttributeName().equalsIgnoreCase("location"))
                            textViewHolder.contentView.setTextColor(context.getResources().getColor(ColorIds.blue));

                    }

                    // The click reports the position captured in this bind and reads the attribute
                    // at that index when tapped, wrapped in DebouncedClickListener.
                    textViewHolder.rootView.setOnClickListener(new DebouncedClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (listener != null)
                                listener.onAttributeClick(attributes.get(position), position);
                        }
                    }));

                    break;

                case BARCODE:
                    final BarcodeViewHolder barcodeViewHolder = (BarcodeViewHolder) holder;
                    // A null attribute just hides the barcode view; the click listener is still
                    // attached either way.
                    barcodeViewHolder.bindAttribute(attributes.get(position));
                    barcodeViewHolder.rootView.setOnClickListener(new DebouncedClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (listener != null)
                                listener.onAttributeClick(attributes.get(position), position);
                        }
                    }));
                    break;


            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // A null or empty list, or an attribute with a null or empty type, falls through to -1,
        // the same value as UNKNOWN, so those rows render as text rows. The match is exact: types
        // "BARCODE", "barcode", "ADDRESS" and "" give 1, -1, -1 and -1.
        if (attributes != null && !attributes.isEmpty()) {

            if (!TextUtils.isEmpty(attributes.get(position).getAttributeType())) {
                if ("BARCODE".equals(attributes.get(position).getAttributeType()))
                    return BARCODE;
                else {
                    return UNKNOWN;
                }
            }
        }
        return -1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        // Any view type other than BARCODE, including -1, gets the text row layout, matching the
        // fallback in getItemViewType.
        LayoutInflater inflater = LayoutInflater.from(context);
        View contactView;
        switch (viewType) {
            case BARCODE:
                contactView = inflater.inflate(LayoutRes.row_profile_barcode_layout, parent, false);
                viewHolder = new BarcodeViewHolder(contactView);
                break;
            default:
                contactView = inflater.inflate(LayoutRes.row_profile_text_layout, parent, false);
                viewHolder = new TextViewHolder(contactView);
                break;
        }
        return viewHolder;
    }

    @Override
    public int getItemCount() {
        return attributes.size();
    }

    /**
     * UNKNOWN must stay equal to the literal -1 in getItemViewType. If only one of them changed,
     * untyped rows would match no case in onBindViewHolder and be left unbound.
     */
    static final private int BARCODE = 1, UNKNOWN = -1;
}
