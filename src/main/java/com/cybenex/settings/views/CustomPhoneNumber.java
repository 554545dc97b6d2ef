/*
 * A form widget for entering a phone number split into a country dial code and a local number,
 * with a searchable country-picker dialog. setData must run before the rest is used: it stores the
 * attribute, the country list, the listener and the dialog, then fills the label, dial code,
 * number, hint and error state. Clicking the dial code or flag opens the dialog, and picking a row
 * updates the dial code, flag and countryIso and reports the region to the CountryChangeListener.
 * getText and validateInput read the entered number back and show or clear the error line through
 * setError, which also places or removes the alert icon.
 */
package com.cybenex.settings.views;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.telephony.PhoneNumberUtils;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ui.profile.edit.CountryCodeAdapter;
import clicks.DebouncedClickListener;
import com.cybenex.settings.models.CountryCode;
import com.cybenex.users.newmodels.UserProfileAttribute;
import com.cybenex.util.Utilities;
import androidx.core.content.ContextCompat;
import app.carousel.DividerDecoration;
import app.image.ImageLoader;
import app.ui.callbacks.CountryChangeListener;
import io.michaelrocks.libphonenumber.android.Phonenumber;
import io.michaelrocks.libphonenumber.android.PhoneNumberUtil;
import io.michaelrocks.libphonenumber.android.NumberParseException;
import app.widget.RecyclerItemClickListener;
import app.resources3.ColorIds;
import app.resources3.DrawableIds;
import app.resources3.LayoutRes;
import app.resources3.StringResources;
import app.resources3.ViewIds;
import app.toolbar.ToolbarTheme;
import userprofile.UserProfileViewModel;
import app.helpers.InputValidator;

import java.util.ArrayList;
import java.util.Locale;

public class CustomPhoneNumber extends LinearLayout
{

    public Context context;
    public EditText valueEditText;
    public TextView phoneCodeTextView;
    public LinearLayout editTextLayout;
    public TextView labelTextView;
    public TextView errorTextView;
    public View separatorView;
    public TextView hintTextView;
    public TextView visibleToEveryoneTextView;
    public ImageView flagImageView;
    public UserProfileAttribute profileAttribute;
    public UserProfileViewModel attributeCallback;
    public Dialog countryDialog;
    public AppCompatEditText searchEditText;
    public ImageView cancelButton;
    public ImageView searchIcon;
    public CountryChangeListener countryChangeListener;
    public CountryCodeAdapter countryAdapter;
    public RecyclerView countryRecyclerView;
    /**
     * Full country list passed to setData; the dial-code lookup, the filter and the dialog's reset
     * all read it, and nothing here modifies it.
     */
    public ArrayList<CountryCode> countryCodes;
    /**
     * The list the dialog adapter currently shows; row clicks index into it, so it must be the
     * same list the adapter was built from.
     */
    public ArrayList<CountryCode> filteredCountryCodes;
    /**
     * Tracks the state of the password eye toggle; it starts false, so the first tap on the icon
     * reveals the text.
     */
    public boolean passwordVisible;
    public LifecycleOwner lifecycleOwner;
    /**
     * Set only when updateCountryFromCode finds a match; it keeps the previous value otherwise.
     */
    public String selectedPhoneCode;
    /**
     * Region code used to parse, format and validate the number; it is replaced by the network
     * country, the parsed number's region or the row picked in the dialog.
     */
    public String countryIso;

    /**
     * The context must be stored before initViews runs, because inflation uses this.context rather
     * than getContext().
     */
    public CustomPhoneNumber(Context context, AttributeSet attrs)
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

    public EditText getEditText() {
        return valueEditText;
    }

    public AppCompatEditText getEtSearch() {
        return searchEditText;
    }

    public TextView getHintTextView() {
        return hintTextView;
    }

    public LinearLayout getLlEditText() {return editTextLayout;}

    /**
     * Returns the dial code joined to the typed digits, such as "+44" and "7911123456" giving
     * "+447911123456", only for attributes of type phone or additionalphone with a non-empty
     * field. Otherwise it returns null and shows a required error if the attribute is mandatory;
     * any exception, including a null profileAttribute on that path, also yields null.
     */
    public String getText() {
        try {
            String phoneNumber = "";
            if (profileAttribute != null && !TextUtils.isEmpty(profileAttribute.getAttributeName()) &&
                    (profileAttribute.getAttributeType().equalsIgnoreCase("phone") || profileAttribute.getAttributeType().equalsIgnoreCase("additionalphone")) &&
                    !TextUtils.isEmpty(valueEditText.getText().toString()))
            {

                phoneNumber = phoneCodeTextView.getText().toString().trim() + valueEditText.getText().toString().trim();

            }

            if (!TextUtils.isEmpty(phoneNumber)) {
                setError(null);
                return phoneNumber;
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

    public TextView getTvPhonecode() {return phoneCodeTextView;}

    /**
     * Scans the country list for the first entry whose dial code equals "+" plus the argument or
     * whose country code equals the argument. For example "44" matches an entry with "+44", and
     * "GB" matches an entry whose code is "GB". It returns that entry's dial code, or "" when
     * nothing matches.
     */
    public final String updateCountryFromCode(String code)
    {
        String _selectedPhoneCode = "";

        for (int i = 0; i < countryCodes.size(); i++)
        {
            String _phonecode = countryCodes.get(i).getPhoneCode();
            String _code = countryCodes.get(i).getCode();
            if (_phonecode.equals("+" + code) || code.equals(_code))
            {
                _selectedPhoneCode = countryCodes.get(i).getPhoneCode();
                selectedPhoneCode = _selectedPhoneCode;
                // The flag stays hidden, as initViews left it, when the matched entry has no flag
                // URL.
                if (!TextUtils.isEmpty(countryCodes.get(i).getFlagUrl())) {
                    flagImageView.setVisibility(VISIBLE);
                    ImageLoader.getInstance().load(context, countryCodes.get(i).getFlagUrl(), flagImageView);
                }
                break;
            }
        }

        return _selectedPhoneCode;
    }

    /**
     * Case-insensitive substring match on country names using Locale.ROOT, so lower-casing does
     * not depend on the device language; an empty query matches every entry.
     */
    public final ArrayList<CountryCode> filterCountries(String text)
    {
        ArrayList<CountryCode> _array = new ArrayList<>();

        for (int i = 0; i < countryCodes.size(); i++)
        {
            if (countryCodes.get(i).getName().toLowerCase(Locale.ROOT).contains(text.toLowerCase(Locale.ROOT)))
            {
                _array.add(countryCodes.get(i));
            }
        }

        return _array;
    }

    public void initViews() {
        try {

            // Inflated without a parent and then added, so the layout's root becomes the single
            // child of this LinearLayout.
            View _view = inflate(context, LayoutRes.layout_edit_phone_picker, null);
            addView(_view);
            valueEditText = _view.findViewById(ViewIds.etValue);
            phoneCodeTextView = _view.findViewById(ViewIds.tvPhonecode);
            editTextLayout = _view.findViewById(ViewIds.llEditText);
            labelTextView = _view.findViewById(ViewIds.tvLabel);
            errorTextView = _view.findViewById(ViewIds.tvErrorMessage);
            hintTextView = _view.findViewById(ViewIds.tvHint);
            visibleToEveryoneTextView = _view.findViewById(ViewIds.tvVisibleToEveryone);
            separatorView = _view.findViewById(ViewIds.viewSeperator);
            flagImageView = _view.findViewById(ViewIds.ivFlag);

            // Error and flag start hidden; setError and a country match reveal them.
            errorTextView.setVisibility(View.GONE);
            flagImageView.setVisibility(View.GONE);

            phoneCodeTextView.setOnClickListener(new DebouncedClickListener(this::onPhoneCodeClick));
            flagImageView.setOnClickListener(new DebouncedClickListener(this::onFlagClick));
            // Handles touches on the number field: it keeps parent scroll containers from stealing
            // gestures while focused, and for password-named attributes it treats a release over
            // the right-hand icon as a show/hide toggle.
            valueEditText.setOnTouchListener(new OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event)
                {
                    if (valueEditText.hasFocus()) {

                        // Without this, a scrolling parent could intercept the drag and the field
                        // could not scroll or select its own text.
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                        switch (event.getAction() & MotionEvent.ACTION_MASK) {
                            case MotionEvent.ACTION_SCROLL:
                                // hand scrolling back to the parent
                                v.getParent().requestDisallowInterceptTouchEvent(false);
                                return true;
                        }

                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            if (profileAttribute != null && !TextUtils.isEmpty(profileAttribute.getAttributeName()) && (profileAttribute.getAttributeName().equalsIgnoreCase("password")
                                    || profileAttribute.getAttributeName().equalsIgnoreCase("current_password")
                                    || profileAttribute.getAttributeName().equalsIgnoreCase("confirm_password"))) {
                                // x position where the right-hand drawable (index 2) starts
                                int MIN_TOUCH_TARGET_WIDTH = valueEditText.getWidth() - valueEditText.getCompoundDrawables()[2].getBounds().width();
                                // For example, a 600 px wide field with a 48 px icon gives a
                                // threshold of 552, so only touches at x 552 or more toggle
                                // visibility.
                                if (event.getX() >= MIN_TOUCH_TARGET_WIDTH) {
                                    if (passwordVisible) {
                                        passwordVisible = false;
                                        valueEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                                        valueEditText.setCompoundDrawablesWithIntrinsicBounds(0, 0, DrawableIds.ic_password_toggle_hide, 0);
                                    } else {
                                        passwordVisible = true;
                                        valueEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                                        valueEditText.setCompoundDrawablesWithIntrinsicBounds(0, 0, DrawableIds.ic_password_toggle_visible, 0);
                                    }

                                    // Changing the transformation method moves the cursor, so it
                                    // is put back at the end of any existing text.
                                    if (!TextUtils.isEmpty(valueEditText.getText())) {

                                        valueEditText.setSelection(valueEditText.getText().length());
                                    }
                                    // Consuming the release keeps the tap on the icon from also
                                    // being handled as a normal cursor placement.
                                    return true;
                                }
                            }

                            return false;
                        }


                        return false;
                    }
                    return false;
                }
            });

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public final void onPhoneCodeClick(View view)
    {
        try {
            // The dialog is opened only when setData has supplied a non-empty country list; a call
            // before setData hits a null list and the exception is logged.
            if (countryCodes.size() > 0) {
                showCountryDialog(getContext());
            }
        } catch (Exception e) {
            Utilities.e(" ", "onClick: ", e);
        }
    }

    public final void onFlagClick(View view)
    {
        try {
            if (countryCodes.size() > 0) {
                showCountryDialog(getContext());
            }
        } catch (Exception e) {
            Utilities.e(" ", "onClick: ", e);
        }
    }

    /**
     * Bound to the dialog's cancel icon in showCountryDialog; any failure while dismissing is
     * ignored.
     */
    public final void onDialogCloseClick(View view) {
        try {
            countryDialog.dismiss();
        } catch (Exception e) {
        }
    }

    public void setSeparatorHighlight(boolean isHighlight) {
        try {
            if (isHighlight) {
                // Teal marks the focused or active state; the divider color is the resting state.
                separatorView.setBackgroundColor(context.getResources().getColor(ColorIds.teal_500));
            } else {
                separatorView.setBackgroundColor(context.getResources().getColor(ColorIds.view_divider_color));
            }
        } catch (Resources.NotFoundException ex) {
            Utilities.Log(ex);
        }
    }

    /**
     * A null or empty message hides the error line and removes the right-hand icon; any other text
     * shows it with the alert icon. Password-named attributes are excluded from the icon change
     * because that slot holds their show/hide toggle.
     */
    public void setError(String message) {

        if (TextUtils.isEmpty(message)) {
            errorTextView.setVisibility(GONE);
            if (profileAttribute != null && !TextUtils.isEmpty(profileAttribute.getAttributeName()) && (!profileAttribute.getAttributeName().equalsIgnoreCase("password") &&
                    !profileAttribute.getAttributeName().equalsIgnoreCase("current_password") &&
                    !profileAttribute.getAttributeName().equalsIgnoreCase("confirm_password"))) {
                valueEditText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
        } else {
            errorTextView.setVisibility(VISIBLE);
            errorTextView.setText(message);
            if (profileAttribute != null && !TextUtils.isEmpty(profileAttribute.getAttributeName()) && (!profileAttribute.getAttributeName().equalsIgnoreCase("password") &&
                    !profileAttribute.getAttributeName().equalsIgnoreCase("current_password") &&
                    !profileAttribute.getAttributeName().equalsIgnoreCase("confirm_password"))) {
                valueEditText.setCompoundDrawablesWithIntrinsicBounds(0, 0, DrawableIds.ic_profile_edit_alert, 0);
            }
        }
    }

    public void setEtSearch(AppCompatEditText etSearch) {
        this.searchEditText=etSearch;
    }


    /**
     * Must be called before the dialog, getText or validateInput are used, since it creates
     * countryDialog and stores the list and listener they rely on. It can throw
     * NumberParseException when the stored text cannot be parsed as a phone number.
     */
    public void setData(UserProfileAttribute attribute,
                        ArrayList<CountryCode> countryCodesList,
                        UserProfileViewModel callback,
                        LifecycleOwner owner,
                        CountryChangeListener countryChangeListener) throws NumberParseException
    {
        profileAttribute = attribute;
        countryCodes = countryCodesList;
        attributeCallback = callback;
        lifecycleOwner = owner;
        countryDialog = new Dialog(context);
        this.countryChangeListener = countryChangeListener;

        Phonenumber.PhoneNumber phoneNumber = null;
        String tempText = "";

        TelephonyManager telephonyManager = (TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            // The network country is used as the default region when parsing numbers written
            // without a "+" prefix.
            countryIso = telephonyManager.getNetworkCountryIso().toUpperCase(Locale.ROOT);
        }

        // With no network country, the device locale's country is used as the region.
        if (countryIso.length() == 0)
            countryIso = Locale.getDefault().getCountry();

        // For a stored number such as "+447911123456", parsing yields country code 44; "44"
        // matches the "+44" entry, so countryIso becomes the library's region for 44, "GB". If no
        // list entry matches, countryIso keeps the network or locale value.
        if(attribute.getText() != null && !attribute.getText().isEmpty()) {
            tempText = attribute.getText();
            PhoneNumberUtil phoneNumberHelper = PhoneNumberUtil.createInstance(context);
            phoneNumber = phoneNumberHelper.parse(tempText, countryIso);
            String _phonecode = String.valueOf(phoneNumber.getCountryCode());
            if (_phonecode.length() > 0 && countryCodesList.size() > 0) {
                String _country = updateCountryFromCode(_phonecode);
                if(_country != null && _country.length() > 0)
                    countryIso = phoneNumberHelper.getRegionCodeForCountryCode(phoneNumber.getCountryCode());
            }
            // The E.164 form is passed to Android's formatter as the already-normalized number,
            // and countryIso picks the regional formatting.
            String parsedValue = phoneNumberHelper.format(phoneNumber, PhoneNumberUtil.PhoneNumberFormat.E164);
            Log.e("",parsedValue);
            tempText = PhoneNumberUtils.formatNumber(tempText, parsedValue, countryIso);

            // Reports the region derived from the stored number; the empty-text branch further
            // down reports the default region instead.
            countryChangeListener.onSelect(countryIso);
        }

        if(valueEditText != null) {

            // The first call applies limits by attribute name; the second, for PHONE-type
            // attributes with another name such as "mobile", overrides them with the phone keypad
            // and a 50-character limit, because setFilters replaces the earlier filters.
            applyInputFilter(attribute.getAttributeName(), valueEditText, attribute.getAttributeType());

            if(!TextUtils.isEmpty(attribute.getAttributeType()) && attribute.getAttributeType().equalsIgnoreCase("PHONE") && !TextUtils.isEmpty(attribute.getAttributeName()) && !attribute.getAttributeName().equalsIgnoreCase("phone")){
                applyInputFilter("phone", valueEditText, attribute.getAttributeType());
            }

            if (!TextUtils.isEmpty(attribute.getAttributeLabel())) {
                labelTextView.setText(attribute.getAttributeLabel());

                if (attribute.isMandatory()) {
                    // Mandatory labels get a trailing asterisk drawn in red by
                    // ToolbarTheme.highlightText.
                    String _label = !attribute.isMandatory() ? attribute.getAttributeLabel() : attribute.getAttributeLabel() + " *";
                    labelTextView.setText(ToolbarTheme.highlightText(_label, "*", Color.RED));
                } else {
                    labelTextView.setText(attribute.getAttributeLabel());
                }
            }

            // phoneNumber is non-null here because the earlier branch parsed the same non-empty
            // text. Removing the "+44"-style prefix from the formatted text leaves only the
            // national part for the field, while the code goes to the dial-code label.
            if (!TextUtils.isEmpty(attribute.getText())) {
                String _code = "+"+phoneNumber.getCountryCode();
                phoneCodeTextView.setText("+"+phoneNumber.getCountryCode());
                tempText= tempText.replace(_code,"");
                valueEditText.setText(tempText);
            }else {
                // With no stored number, the dial code comes from looking up countryIso as a
                // country code; with no match the label is set to "".
                phoneCodeTextView.setText(updateCountryFromCode(countryIso));
                countryChangeListener.onSelect(countryIso);
            }

            // A disabled attribute shows an error at once: invalid characters when it has text,
            // required when it is empty.
            if (!attribute.isEnabled()) {
                if (!TextUtils.isEmpty(attribute.getText())) {
                    setError(context.getString(StringResources.invalid_characters_phone));
                } else {
                    setError(context.getString(StringResources.label_is_required, attribute.getAttributeLabel()));
                }
            } else {
                setError(null);
            }

            if (!TextUtils.isEmpty(attribute.getHint())) {
                hintTextView.setText(attribute.getHint());
            }

            if (attribute.isDisplayedOnProfile()) {
                visibleToEveryoneTextView.setVisibility(VISIBLE);
            } else {
                visibleToEveryoneTextView.setVisibility(GONE);
            }
        }
    }

    /**
     * setFilters replaces the field's whole filter list, so the last branch applied sets the
     * limit: 75 for TEXT, 50 for phone, 250 for TEXTAREA. The phone branch is chosen by inputType,
     * which holds an attribute name, not a type. Any other name gets multi-line text input.
     */
    public final void applyInputFilter(String inputType, EditText editText, String attriType) {

        if (attriType.equals("TEXT")) {
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(75)});
        }
        final String phoneType = "phone";
        try {
            switch (inputType) {
                case phoneType:
                    editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
                    editText.setInputType(InputType.TYPE_CLASS_PHONE);
                    break;
                default:
                    if (attriType.equals("TEXTAREA")) {
                        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(250)});
                    }
                    editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
                    break;

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the dialog's content on each opening, so the adapter, divider and listeners attach
     * to fresh views and the list starts unfiltered.
     */
    public void showCountryDialog(Context context) {
        countryDialog.setContentView(LayoutRes.layout_country);


        countryRecyclerView = countryDialog.findViewById(ViewIds.recycler);
        cancelButton = countryDialog.findViewById(ViewIds.ivCancel);
        searchEditText = countryDialog.findViewById(ViewIds.etSearch);
        searchIcon =countryDialog.findViewById(ViewIds.ivsearch);

        // A separate copy is required because later resets call clear() on this list; clearing
        // countryCodes itself would empty the master list.
        filteredCountryCodes = new ArrayList<>();
        filteredCountryCodes.clear();
        filteredCountryCodes.addAll(countryCodes);

        countryAdapter = new CountryCodeAdapter(getContext(), filteredCountryCodes);
        countryRecyclerView.setAdapter(countryAdapter);
        countryRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(),
                RecyclerView.VERTICAL, false));


        DividerDecoration itemDecoration = new DividerDecoration(getContext(), RecyclerView.VERTICAL);
        Drawable drawable = ContextCompat.getDrawable(getContext(), DrawableIds.divider_leaderboard_item);
        itemDecoration.setDrawable(drawable);
        countryRecyclerView.addItemDecoration(itemDecoration);

        countryRecyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getContext(), countryRecyclerView, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                // position indexes filteredCountryCodes, which the search watcher keeps in step
                // with the adapter it installs.
                String phoneCode = String.valueOf(filteredCountryCodes.get(position).getPhoneCode());
                phoneCodeTextView.setText(phoneCode);
                if (!TextUtils.isEmpty(filteredCountryCodes.get(position).getFlagUrl())) {
                    flagImageView.setVisibility(VISIBLE);
                    ImageLoader.getInstance().load(context, filteredCountryCodes.get(position).getFlagUrl(), flagImageView);
                }
                valueEditText.requestFocus();

                // countryIso becomes the picked entry's code, which validateInput then uses as the
                // region.
                countryIso = filteredCountryCodes.get(position).getCode();

                countryChangeListener.onSelect(countryIso);
                countryDialog.dismiss();
            }

            @Override
            public void onItemLongClick(View view, int position) {
            }
        }));

        cancelButton.setOnClickListener(new DebouncedClickListener(this::onDialogCloseClick));

        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {

                Utilities.e("", s.toString());
                String text = s.toString();
                // Searching starts at two characters; one or zero characters restore the full list
                // and the search icon.
                if(text.length()>1){
                    searchIcon.setVisibility(GONE);
                    ArrayList<CountryCode> _filtered = filterCountries(text);
                    // When nothing matches, a toast is shown and the previous list stays on
                    // screen, so a row click still indexes the list that is displayed.
                    if(_filtered.size()>0){
                        filteredCountryCodes = _filtered;
                        countryAdapter = new CountryCodeAdapter(getContext(), filteredCountryCodes);
                        countryRecyclerView.setAdapter(countryAdapter);
                        countryAdapter.refresh();
                    }else {
                        Toast.makeText(getContext(),getContext().getResources().getString(StringResources.empty_message,getContext().getResources().getString(StringResources.country)), Toast.LENGTH_SHORT).show();
                    }
                }else {
                    searchIcon.setVisibility(VISIBLE);
                    // filteredCountryCodes is never the same object as countryCodes, so clearing
                    // it before refilling leaves the master list intact.
                    filteredCountryCodes.clear();
                    filteredCountryCodes.addAll(countryCodes);
                    countryAdapter = new CountryCodeAdapter(getContext(), filteredCountryCodes);
                    countryRecyclerView.setAdapter(countryAdapter);
                    countryAdapter.refresh();
                }
            }
        });

        countryDialog.show();
        // The width is the value from Utilities.getWidth minus 100, and the height wraps its
        // content. These are applied after show(), when the dialog's window is in use.
        countryDialog.getWindow().setLayout(Utilities.getWidth(context) - 100, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A transparent window background lets the rounded-corner drawable on the decor view
        // define the visible shape.
        countryDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        countryDialog.getWindow().getDecorView().setBackground(ContextCompat.getDrawable(context, DrawableIds.rounded_corner_for_dialog));
    }

    /**
     * Returns true only when the number is valid; every other path, including a tag other than
     * "phone" or an exception, returns false. On failure the message is invalid characters if the
     * attribute holds stored text, required if it is mandatory, and otherwise the error is
     * cleared.
     */
    public boolean validateInput(EditText etText, TextView tvError, String tag, String prefix) {
        try {
            String text = etText.getText().toString();
            // PHONE-type attributes not named "phone" are checked without a region; only the
            // "phone" tag gets the region check against countryIso.
            if (!TextUtils.isEmpty(profileAttribute.getAttributeType()) && profileAttribute.getAttributeType().equalsIgnoreCase("PHONE") && !profileAttribute.getAttributeName().equalsIgnoreCase("phone")) {

                if (InputValidator.isValidPhone(text)) {
                    setError(null);
                    return true;
                } else {
                    if (!TextUtils.isEmpty(profileAttribute.getText())) {
                        setError(context.getString(StringResources.invalid_characters_phone));
                    } else {
                        if (profileAttribute.isMandatory()) {
                            setError(context.getString(StringResources.label_is_required, profileAttribute.getAttributeLabel()));
                        } else {
                            setError(null);
                        }
                    }
                    return false;
                }
            }
            final String phoneType = "phone";
            switch (tag) {
                case phoneType:
                    // The typed digits are checked against the region last chosen by setData or
                    // the dialog, not against the dial-code label.
                    if (InputValidator.isValidPhoneForRegion(getContext(), text,countryIso)) {
                        setError(null);
                        return true;
                    } else {
                        if (!TextUtils.isEmpty(profileAttribute.getText())) {
                            setError(context.getString(StringResources.invalid_characters_phone));
                        } else {
                            if (profileAttribute.isMandatory()) {
                                setError(context.getString(StringResources.label_is_required, profileAttribute.getAttributeLabel()));
                            } else {
                                setError(null);
                            }
                        }
                    }
                    break;

            }
        } catch (Exception ex) {
            Utilities.Log(ex);
        }
        return false;
    }
}
