/*
 * A form widget that shows a labeled, read-only address for one profile attribute, with an edit
 * icon, hint, visibility note and error line. setData stores the attribute, builds the title and,
 * when the attribute has a value, renders it through the Gson tree and the Utilities address
 * helpers. It also sets the error state, hint and visibility note. getText reads the rendered
 * address back and flags a missing mandatory one through setError, which shows or hides the error
 * line and alert icon.
 */
package com.cybenex.settings.views;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.resources3.DrawableIds;
import app.resources3.LayoutRes;
import app.resources3.StringResources;
import app.resources3.ViewIds;
import app.toolbar.ToolbarTheme;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.cybenex.users.newmodels.UserProfileAttribute;
import com.cybenex.util.Utilities;

public class CustomProfileAddress extends LinearLayout
{
    public UserProfileAttribute profileAttribute;
    public Context context;
    public TextView addressTextView;
    public ImageView editView;
    public TextView titleTextView;
    public TextView errorTextView;
    public View separatorView;
    public TextView hintTextView;
    public TextView visibleToEveryoneTextView;

    /**
     * The context is stored before initViews because inflation uses this.context.
     */
    public CustomProfileAddress(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setContext(context);
        initViews();
    }

    private void setContext(Context context)
    {
        if (context != null)
        {
            try
            {
                this.context = context;
            } catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }
    }

    public void initViews()
    {
        try
        {
            // Inflated without a parent and added as this layout's only child.
            View _view = inflate(context, LayoutRes.layout_edit_profile_address, null);
            addView(_view);
            addressTextView = _view.findViewById(ViewIds.addressValue);
            editView = _view.findViewById(ViewIds.tvEdit);
            titleTextView = _view.findViewById(ViewIds.tvLabel);
            errorTextView = _view.findViewById(ViewIds.tvErrorMessage);
            hintTextView = _view.findViewById(ViewIds.tvHint);
            visibleToEveryoneTextView = _view.findViewById(ViewIds.tvVisibleToEveryone);
            separatorView = _view.findViewById(ViewIds.viewSeperator);
            // The address line stays hidden until setData renders a value, so an attribute with no
            // value shows only its title.
            addressTextView.setVisibility(View.GONE);
            errorTextView.setVisibility(View.GONE);
        } catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    public ImageView getEditView()
    {
        return editView;
    }

    public TextView getHintTextView() {
        return hintTextView;
    }

    /**
     * Returns the address text shown on screen, or null when it is empty. A mandatory attribute
     * also gets a required error; any exception, such as a null profileAttribute, also yields
     * null.
     */
    public String getText() {
        try {
            String promotional_employer = addressTextView.getText().toString();
            if (!TextUtils.isEmpty(promotional_employer)){
                setError(null);
                return promotional_employer;
            } else {
                if (profileAttribute.isMandatory()) {
                    setError(context.getString(StringResources.label_is_required, profileAttribute.getAttributeLabel()));
                }
                return null;
            }


        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }

    public TextView getTextView()
    {
        return addressTextView;
    }

    public TextView getTitleTextView()
    {
        return titleTextView;
    }

    public void setData(UserProfileAttribute attribute)
    {
        profileAttribute = attribute;

        // Nothing is filled in if the attribute is null or the views failed to inflate.
        if (profileAttribute != null && addressTextView != null)
        {
            if (!TextUtils.isEmpty(attribute.getAttributeLabel()))
            {
                titleTextView.setText(attribute.getAttributeLabel());

            }

            // Mandatory titles get " *" with the asterisk in red; otherwise the plain label is
            // used.
            if (attribute.isMandatory())
            {
                String _label = !attribute.isMandatory() ? attribute.getAttributeLabel() : attribute.getAttributeLabel() + " *";
                titleTextView.setText(ToolbarTheme.highlightText(_label, "*", Color.RED));
            }
            else
            {
                titleTextView.setText(attribute.getAttributeLabel());
            }

            // The error state, hint and visibility note are set only inside this branch, so an
            // attribute without a value leaves them as initViews set them.
            if (attribute.getValue() != null)
            {
                Gson gson = new Gson();
                // The value is turned into a Gson tree; getAsJsonObject throws unless it
                // serializes to a JSON object.
                JsonObject jsonObject = gson.toJsonTree(attribute.getValue()).getAsJsonObject();

                addressTextView.setVisibility(View.VISIBLE);
                addressTextView.setText(Utilities.getFullAddressString(Utilities.getAddressModel(jsonObject)));

                if (!attribute.isEnabled())
                {
                    if (!TextUtils.isEmpty(attribute.getText()))
                    {
                        context.getString(StringResources.invalid_characters);
                        // The invalid-characters message depends on the attribute type: URL, EMAIL
                        // and BARCODE have their own messages, and any other type gets the generic
                        // one.
                        setError(attribute.getAttributeType().equalsIgnoreCase("URL") ?
                                context.getString(StringResources.invalid_characters_url) :
                                attribute.getAttributeType().equalsIgnoreCase("EMAIL") ?
                                        context.getString(StringResources.invalid_characters_email) :
                                        attribute.getAttributeType().equalsIgnoreCase("BARCODE") ?
                                                context.getString(StringResources.invalid_characters_barcode) :
                                                context.getString(StringResources.invalid_characters));
                    }
                    else
                    {
                        setError(context.getString(StringResources.label_is_required, attribute.getAttributeLabel()));
                    }
                }
                else
                {
                    setError(null);
                }

                if (!TextUtils.isEmpty(attribute.getHint()))
                {
                    hintTextView.setText(attribute.getHint());
                }

                if (attribute.isDisplayedOnProfile())
                {
                    visibleToEveryoneTextView.setVisibility(VISIBLE);
                }
                else
                {
                    visibleToEveryoneTextView.setVisibility(GONE);
                }
            }
        }

    }

    /**
     * An empty message hides the error line and clears the address line's right-hand icon; a
     * non-empty one shows it with the alert icon. Password-named attributes are excluded from the
     * icon change.
     */
    public void setError(String message) {

        if (TextUtils.isEmpty(message)) {
            errorTextView.setVisibility(GONE);
            if (profileAttribute != null && !TextUtils.isEmpty(profileAttribute.getAttributeName()) && (!profileAttribute.getAttributeName().equalsIgnoreCase("password") &&
                    !profileAttribute.getAttributeName().equalsIgnoreCase("current_password") &&
                    !profileAttribute.getAttributeName().equalsIgnoreCase("confirm_password"))) {
                addressTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
        } else {
            errorTextView.setVisibility(VISIBLE);
            errorTextView.setText(message);
            if (profileAttribute != null && !TextUtils.isEmpty(profileAttribute.getAttributeName()) && (!profileAttribute.getAttributeName().equalsIgnoreCase("password") &&
                    !profileAttribute.getAttributeName().equalsIgnoreCase("current_password") &&
                    !profileAttribute.getAttributeName().equalsIgnoreCase("confirm_password"))) {
                addressTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, DrawableIds.ic_profile_edit_alert, 0);
            }
        }
    }
}
