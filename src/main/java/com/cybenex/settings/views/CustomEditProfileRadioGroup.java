/*
 * Single-choice group for a profile attribute's options. It inflates a layout with a RadioGroup,
 * label, error, hint and visibility views. setData fills the label and rebuilds one themed radio
 * button per choice. Each button's id is the choice's item id, so the group's checked id
 * identifies the chosen item.
 */
package com.cybenex.settings.views;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.core.widget.CompoundButtonCompat;

import com.cybenex.users.newmodels.UserProfileAttribute;

import java.util.ArrayList;

import app.resources3.LayoutRes;

import app.resources3.ViewIds;

import app.toolbar.ToolbarTheme;

public class CustomEditProfileRadioGroup extends LinearLayout {

    /**
     * Context used to build buttons and read theme colours.
     */
    Context activity;
    RadioGroup radioGroup;
    TextView labelView;
    TextView errorView;
    TextView hintView;
    TextView visibleToEveryoneView;
    /**
     * Choice list from the last setData call with a non-empty list, replaced rather than merged.
     */
    ArrayList<UserProfileAttribute> attributes = new ArrayList<>();

    public CustomEditProfileRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        setContext(context);
        initViews();
    }

    /**
     * activity is set to the given context, whether or not it is an Activity.
     */
    private void setContext(Context context)
    {
        try {
            if(context instanceof Activity){
                activity=(Activity)context;
            } else {
                activity=context;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds one button with 5-pixel margins, a font loaded from assets on each call, black text
     * and the choice's item id. It starts checked when the choice is selected. Item ids should
     * differ between choices, since RadioGroup tracks the checked button by id.
     */
    public AppCompatRadioButton createRadioButton(UserProfileAttribute attribute)
    {
        AppCompatRadioButton rb = new AppCompatRadioButton(activity);

        LinearLayout.LayoutParams params =
                new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        params.setMargins(5,5,5,5);
        rb.setLayoutParams(params);

        Typeface typeface= Typeface.createFromAsset(getContext().getAssets(),
                "fonts/notosans_regular.ttf");
        rb.setTypeface(typeface);

        rb.setEnabled(true);
        if(!TextUtils.isEmpty(attribute.getAttributeLabel())) {
            rb.setText(attribute.getAttributeLabel());
        }
        rb.setId(attribute.getItemId());
        rb.setTextColor(Color.BLACK);
        rb.setHighlightColor(Color.BLACK);

        // A button added already checked becomes the group's checked one, so if several choices
        // are selected, the last one added stays checked.
        rb.setChecked(attribute.isSelected());

        int[][] states = new int[][] {
                new int[] {-android.R.attr.state_checked}, // unchecked
                new int[] {  android.R.attr.state_checked}  // checked
        };

        // Both states use the same contrast colour, so only the dot changes when the button is
        // checked.
        int[] colors = new int[] {
                ToolbarTheme.getContrastButtonBackground(activity),
                ToolbarTheme.getContrastButtonBackground(activity),
        };

        ColorStateList myColorStateList = new ColorStateList(states, colors);
        CompoundButtonCompat.setButtonTintList(rb, myColorStateList);

        return rb;
    }

    /**
     * The error view starts hidden. An inflation failure is printed and leaves the views null.
     */
    public void initViews() {
        try {
            View v = inflate(activity, LayoutRes.layout_custom_radio_group, null);
            radioGroup = (RadioGroup) v.findViewById(ViewIds.group);
            labelView = (TextView) v.findViewById(ViewIds.tvLabel);
            errorView = (TextView) v.findViewById(ViewIds.tvErrorMessage);
            hintView = (TextView) v.findViewById(ViewIds.tvHint);
            visibleToEveryoneView = (TextView) v.findViewById(ViewIds.tvVisibleToEveryone);
            errorView.setVisibility(GONE);
            addView(v);
        }
        catch(Exception e){
            e.printStackTrace();
        }

    }

    public RadioGroup getRadioGroup(){
        return radioGroup;
    }

    public TextView getTvLabel(){
        return labelView;
    }

    /**
     * A mandatory attribute's label gets a red star. Buttons are rebuilt only for a non-empty
     * choice list, so a null or empty list keeps the previous buttons. Choices without a label are
     * skipped. Any exception is printed, leaving later steps undone.
     */
    public void setData(UserProfileAttribute attribute){
        try {
            if(labelView!= null && !TextUtils.isEmpty(attribute.getAttributeLabel())){
                if(attribute.isMandatory()) {
                    String labelText = null;
                    if (attribute.isMandatory()) {
                        labelText = attribute.getAttributeLabel() + " *";
                    } else {
                        labelText = attribute.getAttributeLabel();
                    }
                    labelView.setText(ToolbarTheme.highlightText(labelText, "*", Color.RED));
                } else {
                    labelView.setText(attribute.getAttributeLabel());
                }
            }
            if(attribute.getChoices() != null && !attribute.getChoices().isEmpty()){
                attributes = attribute.getChoices();
                radioGroup.removeAllViews();
                for(UserProfileAttribute userData: attributes){
                    if(userData.getAttributeLabel() != null && radioGroup != null) {
                        radioGroup.addView(createRadioButton(userData));
                    }
                }
            }

            if(!TextUtils.isEmpty(attribute.getHint())) {
                hintView.setText(attribute.getHint());
                hintView.setVisibility(View.VISIBLE);
            } else {
                hintView.setText("");
                hintView.setVisibility(View.GONE);
            }

            if(attribute.isDisplayedOnProfile()) {
                visibleToEveryoneView.setVisibility(VISIBLE);
            } else {
                visibleToEveryoneView.setVisibility(View.GONE);
            }

        }
        catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * A null or empty message hides the error view; otherwise the view shows the text.
     */
    public void setError(String error) {
        if(TextUtils.isEmpty(error)){
            errorView.setVisibility(GONE);
        } else {
            errorView.setVisibility(VISIBLE);
            errorView.setText(error);
        }
    }

}
