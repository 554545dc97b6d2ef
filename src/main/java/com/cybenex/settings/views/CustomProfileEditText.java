/*
 * Builds one labelled profile or survey input field from an inflated layout, and sets its
 * keyboard, length limits, validation and error display from a UserProfileAttribute. The
 * constructor stores the context and inflates the children. setData then keeps the attribute in a
 * shared field, calls configureInput to choose input type and filters by attribute name, and fills
 * the label, text, hint and visible-to-everyone marker. validateInput and getText later read the
 * typed text and report problems through setError, which shows or hides the error line and swaps
 * the right-hand compound drawable. For the three password names that drawable is a show/hide
 * toggle that the touch listener hit-tests, so setError leaves it alone there. setData has to run
 * before validateInput, because validation reads the stored attribute from its first check.
 */
package com.cybenex.settings.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cybenex.users.newmodels.UserProfileAttribute;
import com.cybenex.util.Utilities;

import app.resources3.ColorIds;
import app.resources3.DrawableIds;
import app.resources3.LayoutRes;
import app.resources3.StringResources;
import app.resources3.ViewIds;

import app.helpers.InputValidator;
import app.toolbar.ToolbarTheme;

/**
 * Compound LinearLayout whose public fields hold the inflated children, the attribute last passed
 * to setData, and whether a password is shown in plain text. passwordVisible starts false, which
 * matches the hide icon that configureInput puts on password fields.
 */
public class CustomProfileEditText extends LinearLayout {

    /*Context*/
    public Context context;
    /*Edit text*/
    public EditText editText;
    /*edit text label*/
    public TextView labelView;
    /*Edit text hint*/
    public TextView hintView;
    /*"Visible to everyone" label*/
    public TextView visibleToEveryoneView;
    /*Bottom separator*/
    public View separatorView;
    /*UserProfile Attributes*/
    public UserProfileAttribute attribute;
    /*Edit text error view*/
    public TextView errorView;
    /*Whether the password is currently shown*/
    public boolean passwordVisible;


    /**
     * Creates the view and inflates its children.
     */
    public CustomProfileEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The context is stored before inflation because initViews inflates with this.context. A
        // null context leaves the field unset.
        setContext(context);
        initViews();
    }

    /**
     * Updates class context.
     */
    private void setContext(Context context) {
        try {
            if (context != null) {
                this.context = context;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Initializes views
     */
    public void initViews() {
        try {

            // The layout is inflated with a null root and then added with addView, so its root
            // view gets this LinearLayout's default layout params rather than its own layout_
            // attributes.
            View view = inflate(context, LayoutRes.layout_edit_profile_edittext, null);
            addView(view);
            visibleToEveryoneView = view.findViewById(ViewIds.tvVisibleToEveryone);
            editText = view.findViewById(ViewIds.etValue);
            labelView = view.findViewById(ViewIds.tvLabel);
            errorView = view.findViewById(ViewIds.tvErrorMessage);
            hintView = view.findViewById(ViewIds.tvHint);
            separatorView = view.findViewById(ViewIds.viewSeperator);

            // The error line starts hidden; only setError with a non-empty message shows it.
            errorView.setVisibility(GONE);

            /*
             * Touch listener for internal scrolling and the password visibility toggle
             */
            editText.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Only a focused field claims touches. Asking the parent not to intercept lets
                    // the edit text scroll its own multi-line content inside a scrolling parent,
                    // instead of the parent taking the gesture.
                    if (editText.hasFocus()) {
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                        // The action is masked so pointer-index bits don't change which case
                        // matches.
                        switch (event.getAction() & MotionEvent.ACTION_MASK) {
                            // A scroll action hands interception back to the parent and consumes
                            // the event.
                            case MotionEvent.ACTION_SCROLL:
                                v.getParent().requestDisallowInterceptTouchEvent(false);
                                return true;
                            case MotionEvent.ACTION_UP:
                                // A tap toggles only for the three password names and only when it
                                // lands within the right drawable's width of the right edge. For
                                // example, with a 400 px wide field and a 48 px icon, an x of 352
                                // or more toggles. Every other tap falls through to return false,
                                // so the edit text handles it normally.
                                if (attribute != null && !TextUtils.isEmpty(attribute.getAttributeName())
                                        && (attribute.getAttributeName().equalsIgnoreCase("password")
                                        || attribute.getAttributeName().equalsIgnoreCase("current_password") ||
                                        attribute.getAttributeName().equalsIgnoreCase("confirm_password"))
                                        && event.getX() >= (editText.getWidth() - editText
                                        .getCompoundDrawables()[2].getBounds().width())) {
                                    // Flips between masked and plain display and swaps the icon to
                                    // match: hide icon while masked, visible icon while shown.
                                    if (passwordVisible) {
                                        passwordVisible = false;
                                        editText.setTransformationMethod(PasswordTransformationMethod
                                                .getInstance());
                                        editText.setCompoundDrawablesWithIntrinsicBounds(0, 0, DrawableIds.ic_password_toggle_hide, 0);
                                    } else {
                                        passwordVisible = true;
                                        editText.setTransformationMethod(HideReturnsTransformationMethod
                                                .getInstance());
                                        editText.setCompoundDrawablesWithIntrinsicBounds(0, 0, DrawableIds.ic_password_toggle_visible, 0);
                                    }
                                    // Puts the cursor back at the end of the text after the
                                    // transformation change; skipped when nothing is typed.
                                    if (!TextUtils.isEmpty(editText.getText())) {
                                        editText.setSelection(editText.getText().length());
                                    }
                                    // Returning true consumes the up event, so the edit text
                                    // doesn't also handle the tap on the icon as an ordinary tap.
                                    return true;
                                }
                        }
                    }
                    return false;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Updates the separator color: highlighted while the field has focus
     */
    public void updateFocusState(boolean success) {
        try {
            // true paints the separator teal_500 and false paints it the divider color. A missing
            // color resource is logged and leaves the separator unchanged.
            if (success)
                separatorView.setBackgroundColor(context.getResources().getColor(ColorIds.teal_500));
            else
                separatorView.setBackgroundColor(context.getResources().getColor(ColorIds.view_divider_color));
        } catch (Resources.NotFoundException e) {
            Utilities.Log(e);
        }
    }

    /**
     * Configures field for the input depending on the attribute type
     *
     * @param attributeName     Name of attribute. eg: firstname, lastname
     * @param editText          Edittext to configure
     * @param attributeLabelKey Attribute type. eg: TEXT, TEXTAREA
     */
    public final void configureInput(String attributeName, EditText editText, String attributeLabelKey) {

        /*default limit - cases below may replace it*/
        if ("TEXT".equals(attributeLabelKey)) {
            // setFilters replaces the whole filter array rather than adding to it. Any case below
            // that sets filters drops this 75-character limit. Cases that set none, such as
            // survey_single_line_text, keep it only when the key is "TEXT".
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(75)});
        }


        // A switch on a null String throws NullPointerException. The catch below prints it, and
        // only the TEXT limit set above stays applied.
        try {
            switch (attributeName) {

                // Both name fields get a 20-character limit and the person-name keyboard
                // variation.
                case "firstname":
                case "lastname":
                    editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
                    editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
                    break;

                // fullName gets a 41-character limit with the same person-name variation.
                case "fullName":
                    editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(41)});
                    editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
                    break;

                case "email":
                    editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(256)});
                    editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_WEB_EMAIL_ADDRESS);
                    break;

                // The three password names get the masked variation, the password transformation
                // and a 15-character limit. The hide icon placed on the right is the one the touch
                // listener measures and toggles. Disabling long click removes the long-press text
                // menu.
                case "password":
                case "current_password":
                case "confirm_password":
                    editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    // Moves the cursor to the end of any text already present.
                    editText.setSelection(editText.getText().length());
                    editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(15)});
                    editText.setCompoundDrawablesWithIntrinsicBounds(0, 0, DrawableIds.ic_password_toggle_hide, 0);
                    editText.setLongClickable(false);
                    break;
                // phone accepts multi-line text up to 50 characters, shown in at most three lines
                // from the start edge. setData also routes PHONE-type attributes with other names
                // through this case.
                case "phone":
                    editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
                    editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
                    editText.setMaxLines(3);
                    editText.setGravity(Gravity.START);
                    break;
                case "title":
                    editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
                    editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
                    break;
                // bio allows 5000 characters and grows to at most eight lines, laid out from the
                // start edge.
                case "bio":
                    editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5000)});
                    editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
                    editText.setMaxLines(8);
                    editText.setGravity(Gravity.START);
                    break;

                case "employeeid":
                    editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});
                    editText.setInputType(InputType.TYPE_CLASS_TEXT);
                    break;

                case "signupcode":
                    editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(12)});
                    editText.setInputType(InputType.TYPE_CLASS_TEXT);
                    break;

                // reason_for_access_code also allows 5000 characters but always shows five lines
                // in a bordered box with 10 dp padding on every side. It hides the separator,
                // because the border takes its place.
                case "reason_for_access_code":
                    editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5000)});
                    editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
                    editText.setLines(5);
                    editText.setGravity(Gravity.START);
                    // dpToPx converts the 10 dp padding to pixels with the current resources, so
                    // the inset scales with screen density.
                    editText.setPadding(Utilities.dpToPx(10, getResources()), Utilities.dpToPx(10, getResources()), Utilities.dpToPx(10, getResources()), Utilities.dpToPx(10, getResources()));
                    editText.setHintTextColor(getResources().getColor(ColorIds.social_feed_date_color));
                    editText.setBackground(context.getResources().getDrawable(DrawableIds.bg_gray_border));
                    separatorView.setVisibility(GONE);
                    break;
                //Dynamic survey fields
                case "survey_single_line_text":
                    // All survey text kinds share a divider_color fill, start gravity and 10 dp
                    // padding. The single-line and multi-line kinds differ only in one versus five
                    // lines and the multi-line flag.
                    editText.setInputType(InputType.TYPE_CLASS_TEXT);
                    editText.setLines(1);
                    editText.setBackgroundColor(getResources().getColor(ColorIds.divider_color));
                    editText.setGravity(Gravity.START);
                    editText.setPadding(Utilities.dpToPx(10, getResources()), Utilities.dpToPx(10, getResources()), Utilities.dpToPx(10, getResources()), Utilities.dpToPx(10, getResources()));
                    break;
                case "survey_multiple_line_text":
                    editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
                    editText.setLines(5);
                    editText.setBackgroundColor(getResources().getColor(ColorIds.divider_color));
                    editText.setGravity(Gravity.START);
                    editText.setPadding(Utilities.dpToPx(10, getResources()), Utilities.dpToPx(10, getResources()), Utilities.dpToPx(10, getResources()), Utilities.dpToPx(10, getResources()));
                    break;
                case "survey_only_text":
                    // Replaces every filter with one that keeps an inserted chunk only when it is
                    // empty (a deletion) or made entirely of ASCII letters and spaces. Any other
                    // chunk is dropped as a whole: pasting "Ann Lee" is kept, while pasting "Ann2"
                    // inserts nothing at all, not "Ann". No length limit remains on this field.
                    editText.setFilters(new InputFilter[]{new InputFilter() {
                        @Override
                        public CharSequence filter(CharSequence src, int start,
                                                   int end, Spanned dst, int dstart, int dend) {
                            if (src.equals(""))
                                return src;

                            if (src.toString().matches("[a-zA-Z ]+"))
                                return src;

                            return "";
                        }
                    }});
                    // setLines(1) keeps the box one line tall even though the input type carries
                    // the multi-line flag.
                    editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
                    editText.setLines(1);
                    editText.setBackgroundColor(getResources().getColor(ColorIds.divider_color));
                    editText.setGravity(Gravity.START);
                    editText.setPadding(Utilities.dpToPx(10, getResources()), Utilities.dpToPx(10, getResources()), Utilities.dpToPx(10, getResources()), Utilities.dpToPx(10, getResources()));
                    break;
                // Letters-only survey fields change only their input type here. The letter rule is
                // applied later, in validateInput, through isValidLettersOnly.
                case "survey_text_letter_only":
                    editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
                    break;

                default:

                    // Names with no case land here. A TEXTAREA key gets 250 characters, and any
                    // other key keeps the filters already on the edit text, such as the
                    // 75-character limit for TEXT.
                    if ("TEXTAREA".equals(attributeLabelKey)) {
                        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(250)});
                    }

                    // Every name that reaches the default takes multi-line text, whatever its
                    // label key.
                    editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);

                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Validates user inputs depending on the type ( eg: firstname, lastname, email etc)
     *
     * @param et              Edittext to configure
     * @param attributeName   Name for attribute eg: firstname, lastname
     * @param attributeHeader fallback label used when the attribute has none
     * @return Validation status (boolean)
     */

    public boolean validateInput(EditText et, String attributeName, String attributeHeader) {
        try {
            String text = et.getText().toString();

            // Password names are checked as typed, so leading and trailing spaces count. Every
            // other value is trimmed first, which turns an all-space entry into an empty one.
            if (!attributeName.equalsIgnoreCase("password") && !attributeName.equalsIgnoreCase("confirm_password") && !attributeName.equalsIgnoreCase("current_password"))
                text = text.trim();


            // Any attribute typed PHONE but not named phone is judged by isValidPhoneAttribute and
            // returns here, before the name switch. For example, a PHONE-type attribute named
            // mobile never reaches the cases below.
            if (!TextUtils.isEmpty(attribute.getAttributeType()) && attribute.getAttributeType().equalsIgnoreCase("PHONE") && !attribute.getAttributeName().equalsIgnoreCase("phone")) {
                if (InputValidator.isValidPhoneAttribute(text)) {/*Phone type attribute other than the phone field*/
                    setError(null);
                    return true;
                } else {
                    // This error choice repeats in most cases below. If the attribute's own
                    // getText value, not the edit text's, is non-empty, the message is invalid
                    // characters. Otherwise a mandatory field reports its label as required, and
                    // an optional field shows no error while the method still returns false.
                    if (!TextUtils.isEmpty(attribute.getText())) {
                        setError(context.getString(StringResources.invalid_characters));
                    } else if (attribute.isMandatory()) {
                        setError(context.getString(StringResources.label_is_required, attribute.getAttributeLabel()));
                    } else {
                        setError(null);
                    }
                    return false;
                }
            }


            // Cases match attribute names exactly and case-sensitively, unlike the
            // case-insensitive password checks above. A name with no case, or a differently cased
            // one, reaches the final return false without changing the error line.
            switch (attributeName) {
                case "firstname":
                case "fullName": {
                    if (InputValidator.isValidFirstName(text)) {
                        setError(null);
                        return true;
                    } else {
                        if (!TextUtils.isEmpty(attribute.getText())) {
                            setError(context.getString(StringResources.invalid_characters));
                        } else if (attribute.isMandatory()) {
                            setError(context.getString(StringResources.label_is_required, attribute.getAttributeLabel()));
                        } else {
                            setError(null);
                        }
                    }
                    // This case breaks instead of returning, so a failed first or full name also
                    // ends at the final return false.
                    break;
                }

                case "lastname":
                    if (InputValidator.isValidLastName(text)) {/*default pattern*/
                        setError(null);
                        return true;
                    } else {

                        if (!TextUtils.isEmpty(attribute.getText())) {
                            setError(context.getString(StringResources.invalid_characters));
                        } else if (attribute.isMandatory()) {
                            setError(context.getString(StringResources.label_is_required, attribute.getAttributeLabel()));
                        } else {
                            setError(null);
                        }
                        return false;
                    }

                // Plain email fields and dynamic email attributes share isValidEmail and the
                // email-specific invalid message.
                case "email":
                case "email_attributetype_attribute": {/*dynamic user profile - email*/
                    if (InputValidator.isValidEmail(text)) {
                        setError(null);
                        return true;
                    } else {
                        if (!TextUtils.isEmpty(attribute.getText())) {
                            setError(context.getString(StringResources.invalid_characters_email));
                        } else if (attribute.isMandatory()) {
                            setError(context.getString(StringResources.label_is_required, attribute.getAttributeLabel()));
                        } else {
                            setError(null);
                        }
                        return false;
                    }
                }
                // The phone field itself uses isValidPhone, while other PHONE-type names were
                // already handled by isValidPhoneAttribute before the switch.
                case "phone": {
                    if (InputValidator.isValidPhone(text)) {
                        setError(null);
                        return true;
                    } else {
                        if (!TextUtils.isEmpty(attribute.getText())) {
                            setError(context.getString(StringResources.invalid_characters));
                        } else if (attribute.isMandatory()) {
                            setError(context.getString(StringResources.label_is_required, attribute.getAttributeLabel()));
                        } else {
                            setError(null);
                        }
                        return false;
                    }
                }
                case "barcode_attributetype_attribute": {/*dynamic user profile - barcode*/
                    if (InputValidator.isValidBarcode(text)) {
                        setError(null);
                        return true;
                    } else {

                        // A barcode still over 50 characters after trimming gets the barcode
                        // message before any other check. For example, 51 characters shows that
                        // message even on an optional field.
                        if (!TextUtils.isEmpty(text) && text.trim().length() > 50) {
                            setError(context.getString(StringResources.invalid_characters_barcode));
                        } else if (!TextUtils.isEmpty(attribute.getText())) {
                            setError(context.getString(StringResources.invalid_characters));
                        } else if (attribute.isMandatory()) {
                            setError(context.getString(StringResources.label_is_required, attribute.getAttributeLabel()));
                        } else {
                            setError(null);
                        }
                        return false;
                    }
                }
                // Website attributes use isValidUrl and the URL-specific invalid message.
                case "url_attributetype_attribute": {/*dynamic user profile - websitelink*/
                    if (InputValidator.isValidUrl(text)) {
                        setError(null);
                        return true;
                    } else {
                        if (!TextUtils.isEmpty(attribute.getText())) {
                            setError(context.getString(StringResources.invalid_characters_url));
                        } else if (attribute.isMandatory()) {
                            setError(context.getString(StringResources.label_is_required, attribute.getAttributeLabel()));
                        } else {
                            setError(null);
                        }
                        return false;
                    }
                }
                // Passwords have no optional path: failing isValidPassword always shows an error,
                // invalid characters when the attribute has text and required otherwise.
                case "password": {/*pattern for user profile passwords*/

                    if (InputValidator.isValidPassword(text)) {
                        setError(null);
                        return true;
                    } else {

                        if (!TextUtils.isEmpty(attribute.getText())) {
                            setError(context.getString(StringResources.invalid_characters));
                        } else {
                            setError(context.getString(StringResources.label_is_required, attribute.getAttributeLabel()));
                        }
                        return false;
                    }
                }

                // The confirmation is checked with the same isValidPassword rule alone, and any
                // failure shows the old_and_new_password_should_be_same string.
                case "confirm_password": {

                    if (InputValidator.isValidPassword(text)) {
                        setError(null);
                        return true;
                    } else {
                        setError(context.getString(StringResources.old_and_new_password_should_be_same));
                        return false;
                    }
                }

                // The current password only has to pass isValidText, and like password it always
                // shows an error on failure.
                case "current_password": {

                    if (InputValidator.isValidText(text)) {
                        setError(null);
                        return true;
                    } else {

                        if (!TextUtils.isEmpty(attribute.getText())) {
                            setError(context.getString(StringResources.invalid_characters));
                        } else {
                            setError(context.getString(StringResources.label_is_required, attribute.getAttributeLabel()));
                        }
                        return false;
                    }
                }

                case "title":
                case "bio":
                case "reason_for_access_code":
                case "preferredname": {
                    if (InputValidator.isValidText(text)) {
                        setError(null);
                        return true;
                    } else {
                        if (!TextUtils.isEmpty(attribute.getText())) {
                            setError(context.getString(StringResources.invalid_characters));
                        } else if (attribute.isMandatory()) {/*for mandatory fields*/
                            // These free-text names fall back to the attributeHeader argument for
                            // the required message when the attribute has no label.
                            if (!TextUtils.isEmpty(attribute.getAttributeLabel())) {
                                setError(context.getString(StringResources.label_is_required, attribute.getAttributeLabel()));
                            } else {
                                setError(context.getString(StringResources.label_is_required, attributeHeader));
                            }
                        } else {
                            setError(null);
                        }
                        return false;
                    }
                }

                case "employeeid":
                case "signupcode": {
                    if (InputValidator.isValidText(text)) {
                        setError(null);
                        return true;
                    } else {
                        if (!TextUtils.isEmpty(attribute.getText())) {
                            setError(context.getString(StringResources.invalid_characters));
                        } else if (attribute.isMandatory()) {/*for mandatory fields*/
                            setError(context.getString(StringResources.label_is_required, attribute.getAttributeLabel()));
                        } else {
                            setError(null);
                        }
                        return false;
                    }
                }

                // Letters-only survey answers are checked here, since configureInput gave them
                // only an input type and no filter.
                case "survey_text_letter_only":

                    if (InputValidator.isValidLettersOnly(text)) {
                        setError(null);
                        return true;
                    } else {
                        if (!TextUtils.isEmpty(attribute.getText())) {
                            setError(context.getString(StringResources.invalid_characters));
                        } else if (attribute.isMandatory()) {/*for mandatory fields*/
                            setError(context.getString(StringResources.label_is_required, attribute.getAttributeLabel()));
                        } else {
                            setError(null);
                        }
                        return false;
                    }

            }
            return false;
        } catch (Exception e) {
            // Any exception, such as one from a null attribute before setData, is logged and the
            // field counts as invalid.
            Utilities.Log(e);
        }
        return false;
    }

    /**
     * Edittext
     *
     * @return Edittext
     */
    public EditText getEditText() {
        return editText;
    }

    /**
     * Returns the hint textview
     *
     * @return TextView
     */
    public TextView getHintTextView() {
        return hintView;
    }

    /**
     * Returns the text on edit text view
     *
     * @return Text value(String)
     */
    public String getText() {

        try {
            String text;

            // A null attribute or an empty attribute name also takes the untrimmed branch below.
            if (attribute != null && !TextUtils.isEmpty(attribute.getAttributeName()) && !attribute.getAttributeName().equalsIgnoreCase("current_password") && !attribute.getAttributeName().equalsIgnoreCase("password") && !attribute.getAttributeName().equalsIgnoreCase("confirm_password")) {
                // Text made only of spaces trims to empty and is treated as missing. The three
                // password fields keep their spaces and are not trimmed here.
                text = editText.getText().toString().trim(); /*To find blank spaced text -- error behaviour*/
            } else {
                text = editText.getText().toString();
            }
            // Non-empty text clears the error and is returned. Empty text returns null, after
            // showing the required message when the field is mandatory. For example, "  Ann "
            // returns "Ann", and "   " returns null for a non-password field.
            if (!TextUtils.isEmpty(text)) {
                setError(null);
                return text;
            } else if (attribute.isMandatory()) {
                setError(context.getString(StringResources.label_is_required, attribute.getAttributeLabel()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Returns the text view visible to everyone
     *
     * @return TextView
     */
    public TextView getTvVisibleToEveryone() {
        return visibleToEveryoneView;
    }

    /**
     * Sets values to field
     *
     * @param attribute UserProfileAttribute
     */
    public void setData(UserProfileAttribute attribute) {
        // The attribute is stored even when null, replacing any earlier one; the rest runs only
        // when both it and the edit text exist.
        this.attribute = attribute;
        if (attribute != null && editText != null) {

            // configureInput is keyed by attribute name, with the attribute type as its label key,
            // so TEXT and TEXTAREA types get their default limits.
            configureInput(attribute.getAttributeName(), editText, attribute.getAttributeType());
            if (!TextUtils.isEmpty(attribute.getAttributeType())) {
                // A PHONE-type attribute with another name is configured a second time as phone,
                // which replaces its filters with the 50-character limit and applies the phone
                // line settings. This matches validateInput, which checks such attributes with the
                // phone-attribute rule.
                if (attribute.getAttributeType().equalsIgnoreCase("PHONE")) {
                    if (!TextUtils.isEmpty(attribute.getAttributeName()) && !attribute.getAttributeName().equalsIgnoreCase("phone")) {
                        configureInput("phone", editText, attribute.getAttributeType());
                    }
                }
            }


            /*Label, marked for mandatory fields*/
            if (!TextUtils.isEmpty(attribute.getAttributeLabel())) {
                // The label is set only when non-empty, so an attribute without one keeps the
                // layout's own label text.
                labelView.setText(attribute.getAttributeLabel());

                /*Sets mandatory fields*/
                if (attribute.isMandatory()) {

                    String highlight = "*";
                    // Inside this branch the label always gains a space and an asterisk, so
                    // "Email" becomes "Email *", and highlightText is given the asterisk and red.
                    String mString = !attribute.isMandatory() ? attribute.getAttributeLabel() : attribute.getAttributeLabel() + " " + highlight;
                    labelView.setText(ToolbarTheme.highlightText(mString, highlight, Color.RED));
                } else {/*Non mandatory fields*/
                    labelView.setText(attribute.getAttributeLabel());
                }
            }

            // Empty attribute text leaves whatever the edit text already shows instead of clearing
            // it.
            if (!TextUtils.isEmpty(attribute.getText())) {
                editText.setText(attribute.getText());
            }


            // A disabled attribute shows an error at once. With text, the message depends on type:
            // URL, EMAIL and BARCODE have their own, and other types show invalid characters.
            // Without text it shows the required message. Enabled attributes start with no error.
            if (!attribute.isEnabled()) {/*Displaying wrong formatted text rendered errors from server*/

                if (!TextUtils.isEmpty(attribute.getText())) {
                    String errorMsg = context.getString(StringResources.invalid_characters);

                    /*Custom messages for some fields*/
                    if (attribute.getAttributeType().equalsIgnoreCase("URL")) {
                        errorMsg = context.getString(StringResources.invalid_characters_url);
                    } else if (attribute.getAttributeType().equalsIgnoreCase("EMAIL")) {
                        errorMsg = context.getString(StringResources.invalid_characters_email);
                    } else if (attribute.getAttributeType().equalsIgnoreCase("BARCODE")) {
                        errorMsg = context.getString(StringResources.invalid_characters_barcode);
                    }


                    setError(errorMsg);
                } else {
                    setError(context.getString(StringResources.label_is_required, attribute.getAttributeLabel()));
                }
            } else {
                setError(null);
            }

            // An empty hint leaves the hint view's existing text.
            if (!TextUtils.isEmpty(attribute.getHint())) {
                hintView.setText(attribute.getHint());
            }


            // The visible-to-everyone marker follows isDisplayedOnProfile: shown, or removed from
            // layout with GONE.
            if (attribute.isDisplayedOnProfile()) {

                visibleToEveryoneView.setVisibility(VISIBLE);
            } else {
                visibleToEveryoneView.setVisibility(GONE);
            }
        }
    }

    /**
     * Displays the error message
     *
     * @param error Error message to be displayed
     */
    public void setError(String error) {
        // Null and empty both hide the error line. The right-hand drawable changes only for
        // non-password names with a set attribute, because on password fields that slot holds the
        // show/hide toggle the touch listener measures.
        if (TextUtils.isEmpty(error)) {
            errorView.setVisibility(GONE);

            if (attribute != null && !TextUtils.isEmpty(attribute.getAttributeName()) && !attribute.getAttributeName().equalsIgnoreCase("password") && !attribute.getAttributeName().equalsIgnoreCase("current_password") && !attribute.getAttributeName().equalsIgnoreCase("confirm_password")) {/*Password has hide/visibility Toggle*/
                // Clearing the error also removes the alert icon set below, leaving the right-hand
                // slot empty.
                editText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
        } else {
            errorView.setVisibility(VISIBLE);
            errorView.setText(error);
            if (attribute != null && !TextUtils.isEmpty(attribute.getAttributeName()) && !attribute.getAttributeName().equalsIgnoreCase("password") && !attribute.getAttributeName().equalsIgnoreCase("current_password") && !attribute.getAttributeName().equalsIgnoreCase("confirm_password")) {/*Password has hide/visibility Toggle*/
                // The alert icon goes in the same right-hand slot that password fields use for
                // their toggle, marking the error inside the field as well as below it.
                editText.setCompoundDrawablesWithIntrinsicBounds(0, 0, DrawableIds.ic_profile_edit_alert, 0);


            }
        }

    }
}
