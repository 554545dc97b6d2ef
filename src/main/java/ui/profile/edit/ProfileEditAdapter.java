/*
 * Binds a list of UserProfileAttribute objects to editable RecyclerView rows and writes the user's
 * edits back into those same objects. getItemViewType turns each attribute's type string into an
 * integer code, onCreateViewHolder inflates the layout and holder for that code, and
 * onBindViewHolder fills the holder and attaches watchers and listeners that capture the bound
 * position. Text, text area and phone rows copy the field text into the attribute's value and text
 * on every change, and radio rows mark the checked choice as selected. Choice, dropdown and
 * address rows pass clicks to OnAttributeClickListener so that other code can collect the input.
 * Text and phone rows run their view's validateInput on focus loss, and most row kinds show a
 * required-field error when an attribute's isEnabled is false.
 */
package ui.profile.edit;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.resources3.AppUtils;
import app.resources3.LayoutRes;
import app.resources3.StringResources;
import app.resources3.ViewIds;
import app.toolbar.ToolbarTheme;
import com.cybenex.settings.models.CountryCode;
import com.cybenex.settings.views.CustomBirthdayDatePickerEditText;
import com.cybenex.settings.views.CustomDatePickerEditText;
import com.cybenex.settings.views.CustomEditProfileRadioGroup;
import com.cybenex.settings.views.CustomPhoneNumber;
import com.cybenex.settings.views.CustomProfileAddress;
import com.cybenex.settings.views.CustomProfileEditText;
import com.cybenex.users.newmodels.UserProfileAttribute;
import app.ui.callbacks.CountryChangeListener;
import userprofile.UserProfileViewModel;

import java.util.ArrayList;

/**
 * Adapter used to populate the user's profile attribute list for editing.
 * <p>
 * This is a multi-view list, meaning that different attribute types will use different views.
 * <p>
 * Each attribute type gets its own row: text fields, text areas, choice lists, dropdowns,
 * date pickers, phone numbers, radio groups and addresses.
 */
public class ProfileEditAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Held by reference, not copied. Every watcher, listener and click handler indexes into this
     * list with the position captured at bind time, so each index must still hold the same
     * attribute while its row is on screen.
     */
    public ArrayList<UserProfileAttribute> attributes;
    /**
     * Used only as an argument to the phone row's setData.
     */
    public ArrayList<CountryCode> countryCodes;
    /**
     * Used to inflate rows and to format every error and prompt string.
     */
    public Context context;

    /**
     * Receives clicks from choice, dropdown and address rows. The handlers call it without a null
     * check, so it must be set before those rows can be clicked.
     */
    public OnAttributeClickListener listener;
    /**
     * Used only as an argument to the phone row's setData.
     */
    public CountryChangeListener localeSource;

    /**
     * Passed to the phone row's setData together with lifecycleOwner. No other code here uses it.
     */
    public UserProfileViewModel navigator;
    public androidx.lifecycle.LifecycleOwner lifecycleOwner;

    /**
     * Stores each argument as given. countryCodes comes last in the parameter list even though its
     * field is declared second.
     */
    public ProfileEditAdapter(ArrayList<UserProfileAttribute> attributes, Context context,
                              OnAttributeClickListener listener,
                              UserProfileViewModel navigator, androidx.lifecycle.LifecycleOwner lifecycleOwner, CountryChangeListener localeSource,
                              ArrayList<CountryCode> countryCodes) {
        this.attributes = attributes;
        this.countryCodes = countryCodes;
        this.context = context;
        this.listener = listener;
        this.navigator = navigator;
        this.lifecycleOwner = lifecycleOwner;
        this.localeSource = localeSource;
    }


    /**
     * The id equals the position, so it names a slot in the list rather than an attribute. An
     * attribute that moves to another index gets a different id.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        // Reads attributes without a null check, unlike getItemViewType, so the list must be
        // non-null whenever the adapter is queried.
        return attributes.size();
    }

    /**
     * Maps the attribute type to a holder code: TEXT 0, TEXTAREA 1, CHOICE 2, DATE 3, DROPDOWN 4,
     * PHONE 5, RADIO 6, ADDRESS 7. Any other non-empty type falls back to 0, so it renders as a
     * plain text row. A DATE attribute named "birthdate" gets 30 instead of 3. An empty or null
     * type returns -1, which onCreateViewHolder inflates as a text row, but onBindViewHolder has
     * no case for -1, so that row is never filled.
     */
    @Override
    public int getItemViewType(int position) {
        // An empty list or an empty type gives -1. Only the type string is tested here, and the
        // attribute name matters only for the DATE split below.
        if (attributes != null && !attributes.isEmpty() && !TextUtils.isEmpty(attributes.get(position).getAttributeType())) {
            if ("TEXT".equals(attributes.get(position).getAttributeType())) {
                return 0;
            } else if ("TEXTAREA".equals(attributes.get(position).getAttributeType())) {
                return 1;
            } else if ("CHOICE".equals(attributes.get(position).getAttributeType())) {
                return 2;
            } else if ("DATE".equals(attributes.get(position).getAttributeType())
                    && !"birthdate".equals(attributes.get(position).getAttributeName())) {
                return 3;
            } else if ("DATE".equals(attributes.get(position).getAttributeType())
                    && "birthdate".equals(attributes.get(position).getAttributeName())) {
                // The birthdate attribute gets its own code so that it binds through
                // BirthdayHolder and setDateToSpinners rather than through the edit-text date
                // picker.
                return 30;
            } else if ("DROPDOWN".equals(attributes.get(position).getAttributeType())) {
                return 4;
            } else if ("PHONE".equals(attributes.get(position).getAttributeType())) {
                return 5;
            } else if ("RADIO".equals(attributes.get(position).getAttributeType())) {
                return 6;
            } else if ("ADDRESS".equals(attributes.get(position).getAttributeType())) {
                return 7;
            } else {
                //default
                return 0;
            }
        } else {
            //default
            return -1;
        }
    }

    /**
     * Each code inflates with attachToRoot set to false, since RecyclerView attaches the row
     * itself. Codes 0, 1 and the default share one layout, and so do codes 2 and 4. In each pair
     * only the holder class differs, which decides how onBindViewHolder treats the row.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        // Inflates with the adapter's stored context rather than the parent's.
        LayoutInflater inflater = LayoutInflater.from(context);
        switch (viewType) {
            case 0:
                view = inflater.inflate(LayoutRes.row_edit_profile_text, parent, false);
                return new TextHolder(view);
            case 1:
                view = inflater.inflate(LayoutRes.row_edit_profile_text, parent, false);
                return new TextAreaHolder(view);
            case 2:
                view = inflater.inflate(LayoutRes.row_profile_text_layout, parent, false);
                return new ChoiceHolder(view);
            case 3:
                view = inflater.inflate(LayoutRes.row_profile_datepicker_edittext_layout, parent, false);
                return new DatePickerHolder(view);
            case 30:
                view = inflater.inflate(LayoutRes.row_profile_birthday_datepicker_edittext_layout, parent, false);
                return new BirthdayHolder(view);
            case 4:
                view = inflater.inflate(LayoutRes.row_profile_text_layout, parent, false);
                return new SupervisorChoiceHolder(view);
            case 5:
                view = inflater.inflate(LayoutRes.row_phone_number_profile, parent, false);
                return new PhoneNumberHolder(view);
            case 6:
                view = inflater.inflate(LayoutRes.row_edit_profile_radiogroup_layout, parent, false);
                return new RadioGroupHolder(view);
            case 7:
                view = inflater.inflate(LayoutRes.row_edit_profile_address, parent, false);
                return new AddressHolder(view);
            default:
                view = inflater.inflate(LayoutRes.row_edit_profile_text, parent, false);
                return new TextHolder(view);
        }
    }

    /**
     * Recomputes the view type from the attribute instead of reading it from the holder, so the
     * cast in each case depends on the list not changing type at a position between create and
     * bind. Every listener installed here captures the position argument, not the holder's live
     * position.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Any exception during a bind, including a failed cast, is printed and dropped. The row
        // then keeps whatever state was set before the failure.
        try {
            switch (getItemViewType(position)) {
                case 0:
                    TextHolder textHolder = (TextHolder) holder;
                    // The watcher of the holder's previous bind goes first, so filling the field
                    // from this attribute reaches no watcher and no other row's attribute.
                    if (textHolder.watcher != null) {
                        textHolder.profileEditView.getEditText().removeTextChangedListener(textHolder.watcher);
                    }
                    textHolder.profileEditView.setData(attributes.get(position));
                    // The watcher is stored on the holder so the next bind can detach it. It
                    // writes to the attribute at this bind's position.
                    textHolder.watcher = new TextWatcher() {
                        public void beforeTextChanged(CharSequence s, int start, int count,
                                                      int after) {
                        }

                        public void onTextChanged(CharSequence s, int start, int before,
                                                  int count) {
                        }

                        public void afterTextChanged(Editable s) {
                            // Both value and text receive the view's getText result rather than
                            // the Editable passed in, so the two always hold the same string after
                            // an edit.
                            attributes.get(position).setValue(textHolder.profileEditView.getText());
                            attributes.get(position).setText(textHolder.profileEditView.getText());
                        }
                    };
                    // The watcher is attached only after setData has filled the field, so the
                    // initial fill never writes back into the attribute.
                    textHolder.profileEditView.getEditText().addTextChangedListener(textHolder.watcher);
                    // setOnFocusChangeListener replaces any previous listener, so unlike the text
                    // watcher it needs no explicit removal on rebind.
                    textHolder.profileEditView.getEditText().setOnFocusChangeListener((view, hasFocus) -> {
                        onTextFocusChanged(position, textHolder, view, hasFocus);
                    });
                    break;
                case 1:
                    TextAreaHolder textAreaHolder = (TextAreaHolder) holder;
                    // Same remove, fill, attach order as the text row, for the same reason: the
                    // previous bind's watcher must not see this attribute's text.
                    if (textAreaHolder.watcher != null) {
                        textAreaHolder.profileEditView.getEditText().removeTextChangedListener(textAreaHolder.watcher);
                    }
                    textAreaHolder.profileEditView.setData(attributes.get(position));
                    // The new watcher is assigned to the holder field and attached in a single
                    // expression, so the holder always references the watcher that is currently
                    // attached.
                    textAreaHolder.profileEditView.getEditText().addTextChangedListener(textAreaHolder.watcher = new TextWatcher() {
                        public void beforeTextChanged(CharSequence s, int start, int count,
                                                      int after) {
                        }

                        public void onTextChanged(CharSequence s, int start, int before,
                                                  int count) {
                        }

                        public void afterTextChanged(Editable s) {
                            attributes.get(position).setValue(textAreaHolder.profileEditView.getText());
                            attributes.get(position).setText(textAreaHolder.profileEditView.getText());
                        }
                    });
                    // Focus changes go to onTextAreaFocusChanged, which hides or shows the hint
                    // and validates on focus loss.
                    textAreaHolder.profileEditView.getEditText().setOnFocusChangeListener((view, hasFocus) -> onTextAreaFocusChanged(position, textAreaHolder, view, hasFocus));
                    break;
                case 2:
                    ChoiceHolder choiceHolder = (ChoiceHolder) holder;
                    // When the label is empty, the title and content views are left untouched for
                    // this bind.
                    if (!TextUtils.isEmpty(attributes.get(position).getAttributeLabel())) {
                        if (attributes.get(position).isMandatory()) {
                            // A mandatory attribute gets " *" appended to its label; for example
                            // "Skills" becomes "Skills *". That text goes to
                            // ToolbarTheme.highlightText together with "*" and Color.RED.
                            String label = attributes.get(position).isMandatory() ? attributes.get(position).getAttributeLabel() + " *" : attributes.get(position).getAttributeLabel() + "";
                            choiceHolder.titleView.setText(ToolbarTheme.highlightText(label, "*", Color.RED));
                        } else {
                            choiceHolder.titleView.setText(attributes.get(position).getAttributeLabel());
                        }
                        // Joins the labels of selected choices with commas and no spaces, skipping
                        // choices whose label is empty. For example, choices A (selected), B (not
                        // selected) and C (selected) give "A,C". If nothing is selected, selection
                        // stays null.
                        String selection = null;
                        if (attributes.get(position).getChoices() != null && !attributes.get(position).getChoices().isEmpty()) {

                            for (UserProfileAttribute choice : attributes.get(position).getChoices()) {
                                if (choice.isSelected() && !TextUtils.isEmpty(choice.getAttributeLabel())) {
                                    if (!TextUtils.isEmpty(selection)) {
                                        selection += "," + choice.getAttributeLabel();
                                    } else {
                                        selection = choice.getAttributeLabel();
                                    }
                                }
                            }
                        }
                        // A non-empty selection clears the error and shows the joined labels.
                        // Otherwise the row shows the select_the_item prompt formatted with the
                        // attribute label.
                        if (!TextUtils.isEmpty(selection)) {
                            choiceHolder.setErrorText(choiceHolder, null);
                            choiceHolder.contentView.setText(selection);
                        } else {
                            choiceHolder.contentView.setText(context.getString(StringResources.select_the_item, attributes.get(position).getAttributeLabel()));
                        }
                    }

                    // A click anywhere on the row goes to onChoiceClicked, which passes the
                    // attribute to the listener.
                    choiceHolder.rootView.setOnClickListener(view -> {
                        onChoiceClicked(position, view);
                    });
                    // This runs after the selection step, so a disabled attribute shows the
                    // required error even when a selection just cleared it.
                    if (!attributes.get(position).isEnabled()) {
                        choiceHolder.setErrorText(choiceHolder, context.getString(StringResources.label_is_required, attributes.get(position).getAttributeLabel()));
                    } else {
                        choiceHolder.setErrorText(choiceHolder, null);
                    }
                    break;
                case 3:
                    DatePickerHolder datePickerHolder = (DatePickerHolder) holder;
                    // setAttribute runs on every bind, before the label check, so the view always
                    // holds the current attribute even when its label is empty.
                    datePickerHolder.datePickerView.setAttribute(attributes.get(position));
                    if (!TextUtils.isEmpty(attributes.get(position).getAttributeLabel())) {
                        // The label and the stored date are applied only when the label is
                        // non-empty.
                        datePickerHolder.datePickerView.setLabel(attributes.get(position));
                        datePickerHolder.datePickerView.setDateToEditText(attributes.get(position));

                    }
                    // The hint is applied on every bind, whether or not the label is empty.
                    datePickerHolder.datePickerView.setHint(attributes.get(position));
                    // A disabled attribute shows label_is_required formatted with its label. An
                    // enabled one clears the error, which also removes any error left by a
                    // previous bind of this holder.
                    if (!attributes.get(position).isEnabled()) {
                        datePickerHolder.datePickerView.setError(context.getString(StringResources.label_is_required, attributes.get(position).getAttributeLabel()));
                    } else {
                        datePickerHolder.datePickerView.setError(null);
                    }

                    break;
                case 30:
                    BirthdayHolder birthdayHolder = (BirthdayHolder) holder;
                    // Same order as the date row: attribute, then label and date when the label is
                    // non-empty, then hint and error. The only difference is that the date goes to
                    // spinners instead of an edit text.
                    birthdayHolder.birthdayPickerView.setAttribute(attributes.get(position));
                    if (!TextUtils.isEmpty(attributes.get(position).getAttributeLabel())) {
                        birthdayHolder.birthdayPickerView.setLabel(attributes.get(position));
                        birthdayHolder.birthdayPickerView.setDateToSpinners(attributes.get(position));

                    }
                    birthdayHolder.birthdayPickerView.setHint(attributes.get(position));
                    if (!attributes.get(position).isEnabled()) {
                        birthdayHolder.birthdayPickerView.setError(context.getString(StringResources.label_is_required, attributes.get(position).getAttributeLabel()));
                    } else {
                        birthdayHolder.birthdayPickerView.setError(null);
                    }
                    break;
                case 4:
                    SupervisorChoiceHolder supervisorChoiceHolder = (SupervisorChoiceHolder) holder;
                    if (!TextUtils.isEmpty(attributes.get(position).getAttributeLabel())) {
                        // everyoneLabel follows isDisplayedOnProfile, but only when the label is
                        // non-empty.
                        if (attributes.get(position).isDisplayedOnProfile()) {
                            supervisorChoiceHolder.everyoneLabel.setVisibility(View.VISIBLE);
                        } else {
                            supervisorChoiceHolder.everyoneLabel.setVisibility(View.GONE);
                        }

                        // Builds the selection as in the choice row. When there are no choices it
                        // falls back to the attribute's own text; for example, no choices with
                        // text "Team A" shows "Team A".
                        String selection = null;
                        if (attributes.get(position).getChoices() != null && !attributes.get(position).getChoices().isEmpty()) {
                            for (UserProfileAttribute choice : attributes.get(position).getChoices()) {
                                if (choice.isSelected() && !TextUtils.isEmpty(choice.getAttributeLabel())) {
                                    if (!TextUtils.isEmpty(selection)) {
                                        selection += "," + choice.getAttributeLabel();
                                    } else {
                                        selection = choice.getAttributeLabel();
                                    }
                                }
                            }
                        } else if (!TextUtils.isEmpty(attributes.get(position).getText())) {
                            selection = attributes.get(position).getText();
                        }
                        if (!TextUtils.isEmpty(selection)) {
                            supervisorChoiceHolder.setErrorText(supervisorChoiceHolder, null);
                            supervisorChoiceHolder.contentView.setText(selection);

                        } else {
                            supervisorChoiceHolder.contentView.setText(context.getString(StringResources.select_the_item, attributes.get(position).getAttributeLabel()));
                        }

                        // Only mandatory attributes whose name passes AppUtils.isManagerRole show
                        // the supervisor switch. Every other case hides it, because a recycled
                        // holder may still show it from an earlier bind.
                        if (attributes.get(position).isMandatory()) {
                            String label = attributes.get(position).isMandatory() ? attributes.get(position).getAttributeLabel() + " *" : attributes.get(position).getAttributeLabel() + "";
                            supervisorChoiceHolder.titleView.setText(ToolbarTheme.highlightText(label, "*", Color.RED));
                            if (AppUtils.isManagerRole(attributes.get(position).getAttributeName())) {
                                // The listener is removed before setChecked restores the saved
                                // state. Otherwise restoring a checked state would call
                                // onSupervisorCheckedChanged and clear the attribute's value and
                                // text.
                                supervisorChoiceHolder.supervisorSwitch.setOnCheckedChangeListener(null);
                                // getSkip returns a Boolean that may be null, and null counts as
                                // not skipped, so the switch stays unchecked.
                                if (attributes.get(position).getSkip() != null && attributes.get(position).getSkip()) {
                                    supervisorChoiceHolder.supervisorSwitch.setChecked(true);
                                    // When the row is skipped, the prompt replaces any selection
                                    // shown above, matching what onSupervisorCheckedChanged
                                    // displays.
                                    supervisorChoiceHolder.contentView.setText(context.getString(StringResources.select_the_item, attributes.get(position).getAttributeLabel()));
                                } else {
                                    supervisorChoiceHolder.supervisorSwitch.setChecked(false);
                                }
                                supervisorChoiceHolder.supervisorSwitch.setVisibility(View.VISIBLE);
                                supervisorChoiceHolder.supervisorSwitch.setText(context.getString(StringResources.has_no_supervisor));
                                // The listener is attached only after the checked state is
                                // restored, so only user toggles reach onSupervisorCheckedChanged.
                                supervisorChoiceHolder.supervisorSwitch.setOnCheckedChangeListener((compoundButton, isChecked) -> onSupervisorCheckedChanged(position, supervisorChoiceHolder, compoundButton, isChecked));
                            } else {
                                supervisorChoiceHolder.supervisorSwitch.setVisibility(View.GONE);
                            }

                        } else {
                            // A non-mandatory dropdown never shows the switch, and its title is
                            // the plain label without the star.
                            supervisorChoiceHolder.supervisorSwitch.setVisibility(View.GONE);
                            supervisorChoiceHolder.titleView.setText(attributes.get(position).getAttributeLabel());
                        }
                    }
                    // Row clicks go through onSwitchRowClicked, which suppresses the click for a
                    // mandatory, skipped row.
                    supervisorChoiceHolder.rootView.setOnClickListener(view -> onSwitchRowClicked(position, view));

                    // As in the choice row, this runs last, so a disabled attribute shows the
                    // required error even after a selection cleared it.
                    if (!attributes.get(position).isEnabled()) {
                        supervisorChoiceHolder.setErrorText(supervisorChoiceHolder, context.getString(StringResources.label_is_required,
                                attributes.get(position).getAttributeLabel()));
                    } else {
                        supervisorChoiceHolder.setErrorText(supervisorChoiceHolder, null);
                    }
                    break;

                case 5:
                    PhoneNumberHolder phoneNumberHolder = (PhoneNumberHolder) holder;
                    // The phone row has two watchers, one on the number field and one on the code
                    // view. Both must be removed before setData fills them for the new attribute.
                    if (phoneNumberHolder.watcher != null) {
                        phoneNumberHolder.phoneNumberView.getEditText().removeTextChangedListener(phoneNumberHolder.watcher);
                    }
                    if (phoneNumberHolder.codeWatcher != null) {
                        phoneNumberHolder.phoneNumberView.getTvPhonecode().removeTextChangedListener(phoneNumberHolder.codeWatcher);
                    }
                    // setData receives the shared country codes, the view model, the lifecycle
                    // owner and the locale source along with the attribute.
                    phoneNumberHolder.phoneNumberView.setData(attributes.get(position), countryCodes, navigator, lifecycleOwner, localeSource);
                    // Writes the view's getText result into value and text whenever the number
                    // field changes.
                    phoneNumberHolder.phoneNumberView.getEditText().addTextChangedListener(phoneNumberHolder.watcher = new TextWatcher() {
                        public void beforeTextChanged(CharSequence s, int start, int count,
                                                      int after) {
                        }

                        public void onTextChanged(CharSequence s, int start, int before,
                                                  int count) {
                        }

                        public void afterTextChanged(Editable s) {
                            attributes.get(position).setValue(phoneNumberHolder.phoneNumberView.getText());
                            attributes.get(position).setText(phoneNumberHolder.phoneNumberView.getText());
                        }
                    });
                    // Changing the code view stores the same getText result as the number watcher,
                    // so a code change also refreshes the attribute.
                    phoneNumberHolder.phoneNumberView.getTvPhonecode().addTextChangedListener(phoneNumberHolder.codeWatcher = new TextWatcher() {
                        public void beforeTextChanged(CharSequence s, int start, int count,
                                                      int after) {
                        }

                        public void onTextChanged(CharSequence s, int start, int before,
                                                  int count) {
                        }

                        public void afterTextChanged(Editable s) {
                            attributes.get(position).setValue(phoneNumberHolder.phoneNumberView.getText());
                            attributes.get(position).setText(phoneNumberHolder.phoneNumberView.getText());
                        }
                    });
                    // Focus changes on the edit text and on its surrounding layout both run the
                    // same hint, highlight and validation handling.
                    phoneNumberHolder.phoneNumberView.getEditText().setOnFocusChangeListener((view, hasFocus) -> onPhoneFocusChanged(position, phoneNumberHolder, view, hasFocus));
                    phoneNumberHolder.phoneNumberView.getLlEditText().setOnFocusChangeListener((view, hasFocus) -> onPhoneLayoutFocusChanged(position, phoneNumberHolder, view, hasFocus));
                    break;
                case 6:
                    RadioGroupHolder radioGroupHolder = (RadioGroupHolder) holder;
                    // The attribute is compared by reference. Binding this holder to a different
                    // object resets the flag, so the group is filled again for that attribute.
                    if (radioGroupHolder.boundAttribute != attributes.get(position)) {
                        radioGroupHolder.boundAttribute = attributes.get(position);
                        radioGroupHolder.selected = false;
                    }
                    // The radio group is filled from the attribute only once per bound attribute.
                    // The selected flag records this, so rebinding does not overwrite the user's
                    // checked button.
                    if (!radioGroupHolder.selected) {
                        // On the first fill, a disabled attribute sets select_the_item on the
                        // label view. On later binds the else branch instead sets
                        // label_is_required on the group view.
                        if (!attributes.get(position).isEnabled()) {
                            radioGroupHolder.radioGroupView.getTvLabel().setError(context.getString(StringResources.select_the_item, attributes.get(position).getAttributeLabel()));
                        } else {
                            radioGroupHolder.radioGroupView.getTvLabel().setError(null);
                        }
                        // The flag becomes true only after a fill with a non-empty label, so an
                        // attribute with an empty label takes this branch on every bind.
                        if (!TextUtils.isEmpty(attributes.get(position).getAttributeLabel())) {
                            radioGroupHolder.radioGroupView.setData(attributes.get(position));
                            radioGroupHolder.selected = true;
                        }
                    } else {
                        if (!attributes.get(position).isEnabled()) {
                            radioGroupHolder.radioGroupView.setError(context.getString(StringResources.label_is_required, attributes.get(position).getAttributeLabel()));
                        } else {
                            radioGroupHolder.radioGroupView.setError(null);
                        }
                    }
                    break;
                case 7:
                    AddressHolder addressHolder = (AddressHolder) holder;
                    // The address view is filled and its error cleared before the isEnabled check
                    // below decides the final error.
                    addressHolder.addressView.setData(attributes.get(position));
                    addressHolder.addressView.setError(null);
                    // The edit view, the title and the text view each forward to the listener with
                    // the same attribute and position.
                    addressHolder.addressView.getEditView().setOnClickListener(view -> onAddressEditClicked(position, view));
                    addressHolder.addressView.getTitleTextView().setOnClickListener(view -> onAddressTitleClicked(position, view));
                    addressHolder.addressView.getTextView().setOnClickListener(view -> onAddressTextClicked(position, view));
                    // A disabled attribute shows label_is_required formatted with its label.
                    if (!attributes.get(position).isEnabled()) {
                        addressHolder.addressView.setError(context.getString(StringResources.label_is_required, attributes.get(position).getAttributeLabel()));
                    } else {
                        addressHolder.addressView.setError(null);
                    }


                    break;
            }
        } catch (Exception e) {
            // Exceptions are printed and not rethrown, so the list keeps binding the other rows.
            e.printStackTrace();
        }
    }

    //attribute edit text focus changed
    public final void onTextFocusChanged(int position, TextHolder textHolder, View view, boolean hasFocus) {
        // On focus loss with a real position, this hides the hint, drops the focused style and
        // validates the field using the attribute's name and label. Gaining focus, or a position
        // equal to NO_POSITION, shows the hint and applies the focused style without validating.
        if (!hasFocus && position != RecyclerView.NO_POSITION) {
            textHolder.profileEditView.getHintTextView().setVisibility(View.GONE);
            textHolder.profileEditView.updateFocusState(false);
            textHolder.profileEditView.validateInput(textHolder.profileEditView.getEditText(), attributes.get(position).getAttributeName(),
                    attributes.get(position).getAttributeLabel());

        } else {
            textHolder.profileEditView.getHintTextView().setVisibility(View.VISIBLE);
            textHolder.profileEditView.updateFocusState(true);
        }
    }

    //attribute edit text focus changed
    public final void onTextAreaFocusChanged(int position, TextAreaHolder textHolder, View view, boolean hasFocus) {
        // Same handling as onTextFocusChanged, applied to the multi-line row's view.
        if (!hasFocus && position != RecyclerView.NO_POSITION) {
            textHolder.profileEditView.getHintTextView().setVisibility(View.GONE);
            textHolder.profileEditView.updateFocusState(false);
            textHolder.profileEditView.validateInput(textHolder.profileEditView.getEditText(), attributes.get(position).getAttributeName(),
                    attributes.get(position).getAttributeLabel());

        } else {
            textHolder.profileEditView.getHintTextView().setVisibility(View.VISIBLE);
            textHolder.profileEditView.updateFocusState(true);
        }
    }

    //call click event on address edit

    public final void onAddressEditClicked(int position, View view) {
        // Passes the list's own attribute object and its bound position. onAddressTitleClicked and
        // onAddressTextClicked do the same, so all three click targets in an address row act
        // alike.
        listener.onAttributeClick(attributes.get(position), position);
    }

    //call click event on address title text view

    public final void onAddressTitleClicked(int position, View view) {
        // Same forwarding as onAddressEditClicked, for the title view.
        listener.onAttributeClick(attributes.get(position), position);
    }

    //call click event on address text view

    public final void onAddressTextClicked(int position, View view) {
        // Same forwarding as onAddressEditClicked, for the text view.
        listener.onAttributeClick(attributes.get(position), position);
    }

    //check or uncheck supervisor switch

    public final void onSupervisorCheckedChanged(int position, SupervisorChoiceHolder supervisorChoiceHolder, CompoundButton compoundButton, boolean isChecked) {
        // Checking sets skip, shows the prompt, clears the attribute's value and text, and hides
        // the error, so a skipped supervisor carries no stored choice. Unchecking only resets
        // skip, so value and text stay null until a new pick is made through the listener.
        if (isChecked) {
            attributes.get(position).setSkip(true);
            supervisorChoiceHolder.contentView.setText(context.getString(StringResources.select_the_item, attributes.get(position).getAttributeLabel()));
            attributes.get(position).setValue(null);
            attributes.get(position).setText(null);
            supervisorChoiceHolder.setErrorText(supervisorChoiceHolder, null);
        } else {
            attributes.get(position).setSkip(false);
        }
    }

    //call click event on dropdown row unless it is mandatory and skipped
    public final void onSwitchRowClicked(int position, View view) {
        // Forwards unless the attribute is both mandatory and skipped; a null skip counts as not
        // skipped. For example, mandatory with skip true ignores the click, while non-mandatory
        // with skip true or mandatory with skip null forwards it.
        if (!Boolean.TRUE.equals(attributes.get(position).getSkip()) || !attributes.get(position).isMandatory()) {
            listener.onAttributeClick(attributes.get(position), position);
        }
    }

    //call click event on choice view
    public final void onChoiceClicked(int position, View view) {
        // Forwards every click, with no skip or enabled check.
        listener.onAttributeClick(attributes.get(position), position);
    }

    //attribute phone edit text focus changed
    public final void onPhoneFocusChanged(int position, PhoneNumberHolder phoneNumberHolder, View view, boolean hasFocus) {
        // On focus loss with a real position, this hides the hint, drops the separator highlight
        // and validates using both the number field and the code view. Gaining focus shows the
        // hint and turns the highlight on.
        if (!hasFocus && position != RecyclerView.NO_POSITION) {
            phoneNumberHolder.phoneNumberView.getHintTextView().setVisibility(View.GONE);
            phoneNumberHolder.phoneNumberView.setSeparatorHighlight(false);
            phoneNumberHolder.phoneNumberView.validateInput(phoneNumberHolder.phoneNumberView.getEditText(), phoneNumberHolder.phoneNumberView.getTvPhonecode(), attributes.get(position).getAttributeName(),
                    attributes.get(position).getAttributeLabel());
        } else {
            phoneNumberHolder.phoneNumberView.getHintTextView().setVisibility(View.VISIBLE);
            phoneNumberHolder.phoneNumberView.setSeparatorHighlight(true);
        }
    }

    //attribute phone full layout edit text focus changed
    public final void onPhoneLayoutFocusChanged(int position, PhoneNumberHolder phoneNumberHolder, View view, boolean hasFocus) {
        // Identical to onPhoneFocusChanged, reached from the layout that wraps the edit text.
        if (!hasFocus && position != RecyclerView.NO_POSITION) {
            phoneNumberHolder.phoneNumberView.getHintTextView().setVisibility(View.GONE);
            phoneNumberHolder.phoneNumberView.setSeparatorHighlight(false);
            phoneNumberHolder.phoneNumberView.validateInput(phoneNumberHolder.phoneNumberView.getEditText(), phoneNumberHolder.phoneNumberView.getTvPhonecode(), attributes.get(position).getAttributeName(),
                    attributes.get(position).getAttributeLabel());
        } else {
            phoneNumberHolder.phoneNumberView.getHintTextView().setVisibility(View.VISIBLE);
            phoneNumberHolder.phoneNumberView.setSeparatorHighlight(true);
        }
    }

    /**
     * Listener notified when an attribute row that needs further input is clicked.
     */
    public interface OnAttributeClickListener {
        /**
         * Receives the element stored in the adapter's list together with its position, so changes
         * the receiver makes to it are what later binds display.
         */
        void onAttributeClick(UserProfileAttribute attribute, int position);
    }

    /**
     * View holder for text boxes
     */
    public class TextHolder extends RecyclerView.ViewHolder {
        public View rootView;
        public CustomProfileEditText profileEditView;
        /**
         * Null until the first bind. Each bind replaces it after detaching the previous one.
         */
        public TextWatcher watcher;

        public TextHolder(View view) {
            super(view);
            rootView = view;
            profileEditView = rootView.findViewById(ViewIds.customProfileEditText);
            if (profileEditView.getEditText() != null) {
                // Despite the class name, plain text rows are made multi-line here, just like text
                // area rows.
                profileEditView.getEditText().setSingleLine(false);
            }
        }
    }

    /**
     * View holder for multi-line text boxes
     */
    public class TextAreaHolder extends RecyclerView.ViewHolder {
        public View rootView;
        public CustomProfileEditText profileEditView;
        /**
         * Holds the currently attached watcher so the next bind can remove it before refilling.
         */
        public TextWatcher watcher;

        public TextAreaHolder(View view) {
            super(view);
            rootView = view;
            profileEditView = rootView.findViewById(ViewIds.customProfileEditText);
            if (profileEditView.getEditText() != null) {
                // Removes the single-line limit so a text area can wrap onto several lines.
                profileEditView.getEditText().setSingleLine(false);
            }
        }
    }

    /**
     * View holder for multiple choice attributes
     */

    public class ChoiceHolder extends RecyclerView.ViewHolder {
        public View rootView;
        public TextView titleView;
        public TextView contentView;
        public TextView errorView;
        public ImageView nextIcon;

        public ChoiceHolder(View view) {
            super(view);
            rootView = view;
            titleView = (TextView) rootView.findViewById(ViewIds.tvTextTitle);
            errorView = (TextView) rootView.findViewById(ViewIds.tvErrorMessage);
            contentView = (TextView) rootView.findViewById(ViewIds.tvTextContent);
            nextIcon = (ImageView) rootView.findViewById(ViewIds.ivNext);

            // The arrow icon is shown and the error view hidden when the holder is created. Each
            // bind then decides whether to show the error.
            nextIcon.setVisibility(View.VISIBLE);
            errorView.setVisibility(View.GONE);
        }


        /**
         * Static entry point used by onBindViewHolder. It calls showError on the holder it is
         * given, not on this.
         */
        public static void setErrorText(ChoiceHolder choiceHolder, String error) {
            choiceHolder.showError(error);
        }

        public final void showError(String error) {
            // A null or empty message hides the error view. Any other text shows it and sets the
            // message.
            if (TextUtils.isEmpty(error)) {
                errorView.setVisibility(View.GONE);
            } else {
                errorView.setVisibility(View.VISIBLE);
                errorView.setText(error);
            }
        }
    }

    /**
     * View holder for dropdown attributes
     */
    public class SupervisorChoiceHolder extends RecyclerView.ViewHolder {
        public View rootView;
        public TextView titleView;
        public TextView contentView;
        public TextView errorView;
        public ImageView nextIcon;
        public Switch supervisorSwitch;
        public TextView everyoneLabel;

        public SupervisorChoiceHolder(View view) {
            super(view);
            rootView = view;
            titleView = (TextView) rootView.findViewById(ViewIds.tvTextTitle);
            errorView = (TextView) rootView.findViewById(ViewIds.tvErrorMessage);
            contentView = (TextView) rootView.findViewById(ViewIds.tvTextContent);
            nextIcon = (ImageView) rootView.findViewById(ViewIds.ivNext);
            // The switch and the everyone label start hidden. Each bind shows them only for the
            // cases onBindViewHolder chooses.
            supervisorSwitch = (Switch) rootView.findViewById(ViewIds.supervisorSwitch);
            everyoneLabel = (TextView) rootView.findViewById(ViewIds.tvVisibleToEveryone);
            nextIcon.setVisibility(View.VISIBLE);
            supervisorSwitch.setVisibility(View.GONE);
            everyoneLabel.setVisibility(View.GONE);
            errorView.setVisibility(View.GONE);
        }

        /**
         * Delegates to the private showError of the holder it is given, which hides on a null or
         * empty message and shows otherwise.
         */
        public static void setErrorText(SupervisorChoiceHolder choiceHolder, String error) {
            choiceHolder.showError(error);
        }

        private void showError(String error) {
            if (TextUtils.isEmpty(error)) {
                errorView.setVisibility(View.GONE);
            } else {
                errorView.setVisibility(View.VISIBLE);
                errorView.setText(error);
            }
        }
    }

    /**
     * View holder for date attributes
     */
    public class DatePickerHolder extends RecyclerView.ViewHolder {
        public View rootView;
        public CustomDatePickerEditText datePickerView;

        public DatePickerHolder(View view) {
            super(view);
            rootView = view;
            // Unlike the other holders, this one checks the view and its edit text for null before
            // using them.
            datePickerView = rootView.findViewById(ViewIds.customDatePickerEditText);
            if (datePickerView != null && datePickerView.getEditText() != null) {
                datePickerView.getEditText().addTextChangedListener(new TextWatcher() {
                    public void beforeTextChanged(CharSequence s, int start, int count,
                                                  int after) {
                    }

                    public void onTextChanged(CharSequence s, int start, int before,
                                              int count) {
                    }

                    public void afterTextChanged(Editable s) {
                    }
                });
            }
        }
    }

    /**
     * View holder for birthday date attributes
     */
    public class BirthdayHolder extends RecyclerView.ViewHolder {
        public View rootView;
        public CustomBirthdayDatePickerEditText birthdayPickerView;

        public BirthdayHolder(View view) {
            super(view);
            rootView = view;
            // Looks up the birthday picker by the same view id the date row uses, here inside the
            // birthday layout.
            birthdayPickerView = rootView.findViewById(ViewIds.customDatePickerEditText);
        }
    }

    /**
     * View holder for phone number attributes
     */
    public class PhoneNumberHolder extends RecyclerView.ViewHolder {
        public View rootView;
        public CustomPhoneNumber phoneNumberView;
        /**
         * Watcher on the number field, kept so the next bind can remove it.
         */
        public TextWatcher watcher;
        /**
         * Watcher on the phone code view, removed and replaced on each bind just like the number
         * watcher.
         */
        public TextWatcher codeWatcher;

        public PhoneNumberHolder(View view) {
            super(view);
            rootView = view;
            phoneNumberView = rootView.findViewById(ViewIds.customPhoneNumberEditText);
            if (phoneNumberView.getEditText() != null) {
                phoneNumberView.getEditText().setSingleLine(false);
            }
        }
    }

    /**
     * View holder for radio group attributes
     */
    public class RadioGroupHolder extends RecyclerView.ViewHolder {
        public View rootView;
        public CustomEditProfileRadioGroup radioGroupView;
        /**
         * Set once the group has been filled from its attribute. It stays true until this holder
         * is bound to another attribute.
         */
        public boolean selected;
        /**
         * The attribute the group was last filled from. It is compared by reference in
         * onBindViewHolder.
         */
        public UserProfileAttribute boundAttribute;

        public RadioGroupHolder(View view) {
            super(view);
            rootView = view;
            radioGroupView = rootView.findViewById(ViewIds.radioGroup);
            if (radioGroupView.getRadioGroup() != null) {
                // One listener per holder is attached in the constructor. It reads the current row
                // through getAdapterPosition() rather than through a captured position.
                radioGroupView.getRadioGroup().setOnCheckedChangeListener((radioGroup, checkedId) -> onRadioChecked(radioGroup, checkedId));
            }
        }

        //when one of radio buttons is checked
        public final void onRadioChecked(RadioGroup radioGroup, int checkedId) {
            // Reads the row through getAdapterPosition on every access, so it follows the holder's
            // current position. Choices whose item id matches checkedId are selected, and all
            // others are deselected. For example, choice ids 11, 12 and 13 with checkedId 12 leave
            // only 12 selected and set the attribute's value to 12. If no id matches, every choice
            // ends up deselected and the value is left unchanged.
            if (attributes.get(getAdapterPosition()).getChoices() != null
                    && !attributes.get(getAdapterPosition()).getChoices().isEmpty()) {

                for (UserProfileAttribute choice : attributes.get(getAdapterPosition()).getChoices()) {
                    // Null entries in the choice list are skipped; they are neither selected nor
                    // deselected.
                    if (choice != null) {
                        if (choice.getItemId() == checkedId) {
                            choice.setSelected(true);
                            attributes.get(getAdapterPosition()).setValue(choice.getItemId());
                        } else {
                            choice.setSelected(false);
                        }
                    }
                }
            }
        }
    }

    /**
     * View holder for address attributes
     */
    public class AddressHolder extends RecyclerView.ViewHolder {
        public View rootView;
        public CustomProfileAddress addressView;

        public AddressHolder(View view) {
            super(view);
            rootView = view;
            addressView = rootView.findViewById(ViewIds.customProfileAddress);
            // The address text view is made multi-line so a long address can wrap.
            if (addressView.getTextView() != null) {
                addressView.getTextView().setSingleLine(false);
            }
        }
    }
}
