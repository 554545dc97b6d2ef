/*
 * A LinearLayout that inflates a labelled text field with an error line below it and checks the
 * entered text against a survey field type string. setData or configureInput has to run before the
 * user types, because they store the type and mandatory flag, and the text watcher's validateInput
 * reads type. While the user types, non-empty text gets a live check for letters-only and phone
 * fields. validateValue does the full check and shows the result through setError, which sets the
 * error line and an alert icon. getValidationMessage returns the matching message without touching
 * the view. An empty field passes only when it is not mandatory.
 */
package com.cybenex.settings.views;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cybenex.users.newmodels.UserProfileAttribute;

import app.helpers.InputValidator;
import app.resources3.DrawableIds;
import app.resources3.LayoutRes;
import app.resources3.StringResources;
import app.resources3.ViewIds;

public class HESurveyEditText extends LinearLayout {

    public EditText editText;
    public TextView labelView;
    public TextView errorView;
    public Context context;
    /**
     * Holds the last attribute given to setData, even when no configuration follows.
     */
    public UserProfileAttribute attribute;
    /**
     * Survey field type such as "phone" or "email", set by configureInput; it selects the branch
     * in each validation method.
     */
    public String type;
    /**
     * Decides whether empty or rejected text counts as a failure.
     */
    public boolean mandatory;

    /**
     * Inflates the child views at once, so editText, labelView and errorView are set before any
     * setter is called.
     */
    public HESurveyEditText(Context context, AttributeSet attris) {
        super(context, attris);
        setContext(context);
        initViews();
    }

    /**
     * Keeps the given context only when it is non-null; otherwise context stays null and getString
     * and inflation have no context to use.
     */
    private void setContext(Context con) {
        try {
            if (con != null) {
                context = con;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Static entry point to the private setError; a null or empty message hides the error line and
     * removes the icon.
     */
    public static void applyError(HESurveyEditText editText,String message) {
        editText.setError(message);
    }

    /**
     * Resolves through the stored context field, not getContext().
     */
    public final String getString(int string) {
        return context.getString(string);
    }

    /**
     * Returns the message for the current trimmed text without changing the view, so
     * whitespace-only input counts as empty. An empty string means the text passed, or it was
     * rejected but no message applies. Unknown types always give "". Example: type "phone",
     * mandatory true, text "12a": isOnlyDigits fails and getDigitsError("12a") returns the
     * only-digit message. Empty text that isOnlyDigits rejects returns the mandatory message, or
     * "" when the field is optional.
     */
    public String getValidationMessage(String type) {
        String message = "";
        String value = editText.getText().toString().trim();
        switch (type) {
            case "survey_single_line_text":
                if (!InputValidator.isValidText(value))
                    message = getMandatoryError(value);
                break;
            case "survey_multiple_line_text":
                if (!InputValidator.isValidText(value))
                    message = getMandatoryError(value);
                break;
            case "survey_text_letter_only":
                if (!InputValidator.isOnlyLetters(value))
                    message = getLettersError(value);
                break;
            case "survey_only_text":
                if (!InputValidator.isValidText(value))
                    message = getMandatoryError(value);
                break;
            case "phone":
                if (!InputValidator.isOnlyDigits(value))
                    message = getDigitsError(value);
                break;
            case "email":
                if (!InputValidator.isValidEmail(value))
                    message = getEmailError(value);
                break;
        }
        return message;
    }

    /**
     * The value is ignored; a message comes back only for mandatory fields.
     */
    public final String getMandatoryError(String value) {
        String message = "";
        if (mandatory) {
            message = getString(StringResources.survey_mandatory_alert_msg);
        }
        return message;
    }
    /**
     * Non-empty text gets the format message whether or not the field is mandatory; empty text
     * gets the mandatory message only when mandatory. The digit and email variants below follow
     * the same rule.
     */
    public final String getLettersError(String value) {
        String message = "";
        if (!TextUtils.isEmpty(value)) {
            message = getString(StringResources.only_alphabets_alert_msg);
        } else if (mandatory) {
            message = getString(StringResources.survey_mandatory_alert_msg);
        }
        return message;
    }

    public final String getDigitsError(String value) {
        String message = "";
        if (!TextUtils.isEmpty(value)) {
            message = getString(StringResources.only_digit_alert_msg);
        } else if (mandatory) {
            message = getString(StringResources.survey_mandatory_alert_msg);
        }
        return message;
    }

    public final String getEmailError(String value) {
        String message = "";
        if (!TextUtils.isEmpty(value)) {
            message = getString(StringResources.enter_valid_mail);
        } else if (mandatory) {
            message = getString(StringResources.survey_mandatory_alert_msg);
        }
        return message;
    }

    /**
     * Inflates with a null root, so the layout's own root layout params are dropped and addView
     * gives it this LinearLayout's defaults. Any exception is printed and swallowed, which can
     * leave the view fields null.
     */
    public void initViews() {
        try {
            LayoutInflater layoutInflater = LayoutInflater.from(context);
            View mainView = layoutInflater.inflate(LayoutRes.layout_hubengage_edittext, null);
            this.addView(mainView);
            editText = mainView.findViewById(ViewIds.etValue);
            labelView = mainView.findViewById(ViewIds.tvLabel);
            errorView = mainView.findViewById(ViewIds.tvErrorMessage);
            // The error line starts visible, although it is empty until a check fills it.
            errorView.setVisibility(VISIBLE);
            editText.setOnTouchListener(this::handleTouch);
            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    //not used.
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    //not used.
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Non-empty text goes through the live check. Cleared text hides the error and
                    // icon and also blanks the message, so a stale error never stays under an
                    // empty field.
                    if (!TextUtils.isEmpty(s.toString())) {
                        validateInput(s);
                    } else {
                        applyError(HESurveyEditText.this, null);
                        errorView.setText("");
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * While the field has focus, it asks the parent not to intercept touches, so the field's own
     * content can scroll instead of an enclosing scroll container. An ACTION_SCROLL event hands
     * interception back and is consumed. Returning false in other cases lets the EditText handle
     * the touch normally.
     */
    public final boolean handleTouch(View view, MotionEvent event) {
        if (editText.hasFocus()) {
            view.getParent().requestDisallowInterceptTouchEvent(true);
            if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_SCROLL) {
                view.getParent().requestDisallowInterceptTouchEvent(false);
                return true;
            }
        }
        return false;
    }

    /**
     * The value is unused. Rejected text passes, and its error is cleared, only for optional
     * fields. For mandatory fields it returns false and leaves the error display as it was.
     */
    public final boolean validateOptionalText(String value) {
        if (mandatory) {
            return false;
        } else {
            setError(null);
            return true;
        }
    }

    /**
     * Reads the EditText passed in rather than the field's own. Unknown types return false. For
     * every type except email, rejected non-empty text still passes when the field is optional.
     * Example: phone, optional, "12a" goes to validateOptionalText, returns true and clears the
     * error. The same text in a mandatory field returns false.
     */
    public boolean validateValue(EditText etValue, String type) {
        boolean valid = false;
        String value = etValue.getText().toString().trim();
        switch (type) {
            case "survey_single_line_text":
                if (InputValidator.isValidText(value)) {
                    valid = true;
                    setError(null);
                } else {
                    valid = validateOptionalText(value);
                }
                break;
            case "survey_multiple_line_text":
                if (InputValidator.isValidText(value)) {
                    valid = true;
                    setError(null);
                } else {
                    valid = validateOptionalText(value);
                }
                break;
            case "survey_text_letter_only":
                if (InputValidator.isOnlyLetters(value)) {
                    valid = true;
                    setError(null);
                } else {
                    valid = validateOptionalText(value);
                }
                break;
            case "survey_only_text":
                if (InputValidator.isOnlyText(value)) {
                    valid = true;
                    setError(null);
                } else {
                    valid = validateOptionalText(value);
                }
                break;
            case "phone":
                if (InputValidator.isOnlyDigits(value)) {
                    valid = true;
                    setError(null);
                } else {
                    valid = validateOptionalText(value);
                }
                break;
            case "email":
                if (InputValidator.isValidEmail(value)) {
                    valid = true;
                    setError(null);
                } else {
                    valid = validateEmail(value);
                }
                break;
        }
        return valid;
    }

    /**
     * A non-empty rejected address always fails and shows the email message. Empty text passes
     * only when the field is optional, and no error is set either way.
     */
    public final boolean validateEmail(String value) {
        if (!TextUtils.isEmpty(value)) {
            setError(getString(StringResources.enter_valid_mail));
            return false;
        } else {
            return !mandatory;
        }
    }

    public final void configureInput(String type, EditText editText, boolean mandatory) {
        try {
            // Type and mandatory are stored before the switch, so they are kept even if
            // configuring the EditText throws.
            this.type = type;
            this.mandatory = mandatory;
            switch (type) {
                case "survey_single_line_text":
                    editText.setInputType(InputType.TYPE_CLASS_TEXT);
                    editText.setMaxLines(1);
                    break;
                case "survey_multiple_line_text":
                    // The multi-line field is fixed at exactly five lines, with text starting at
                    // the top-start corner.
                    editText.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE | InputType.TYPE_CLASS_TEXT);
                    editText.setMaxLines(5);
                    editText.setMinLines(5);
                    editText.setGravity(Gravity.START);
                    break;
                case "survey_text_letter_only":
                    editText.setInputType(InputType.TYPE_CLASS_TEXT);
                    editText.setMaxLines(1);
                    break;
                case "survey_only_text":
                    editText.setInputType(InputType.TYPE_CLASS_TEXT);
                    editText.setMaxLines(1);
                    break;
                case "phone":
                    // Phone gets a numeric keyboard but no line limit.
                    editText.setInputType(InputType.TYPE_CLASS_NUMBER);
                    break;
                case "email":
                    // setFilters replaces any filters already on the field with a single
                    // 256-character limit.
                    editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(256)});
                    editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_WEB_EMAIL_ADDRESS);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Live check run from the text watcher. Only letters-only and phone fields are checked: a
     * failure shows the message in the error line without the alert icon, and a pass blanks the
     * text but leaves its visibility. Every other type clears the error. The source is always
     * returned unchanged.
     */
    public CharSequence validateInput(CharSequence source) {
        if (type.equals("survey_text_letter_only")) {
            if (InputValidator.isOnlyLetters(source.toString())) {
                errorView.setText("");
            } else {
                errorView.setVisibility(View.VISIBLE);
                errorView.setText(getString(StringResources.only_alphabets_alert_msg));
                return source;
            }
        } else if (type.equals("phone")) {
            if (InputValidator.isOnlyDigits(source.toString())) {
                errorView.setText("");
            } else {
                errorView.setVisibility(View.VISIBLE);
                errorView.setText(getString(StringResources.only_digit_alert_msg));
                return source;
            }
        } else {
            errorView.setText("");
            setError(null);
        }
        return source;
    }

    /**
     * An empty or null message hides the line with GONE and removes all compound drawables.
     * Otherwise it shows the message and puts the alert icon at the end of the field.
     */
    private void setError(String message) {
        if (TextUtils.isEmpty(message)) {
            errorView.setVisibility(GONE);
            editText.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
        } else {
            errorView.setVisibility(View.VISIBLE);
            errorView.setText(message);
            editText.setCompoundDrawablesWithIntrinsicBounds(0,0, DrawableIds.ic_profile_edit_alert,0);
        }
    }

    /**
     * Ignores the content of a non-empty message and always shows the fixed email text.
     */
    private void setEmailError(String message) {
        if (TextUtils.isEmpty(message)) {
            errorView.setVisibility(GONE);
            editText.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
        } else {
            errorView.setVisibility(View.VISIBLE);
            errorView.setText(getString(StringResources.enter_valid_mail));
            editText.setCompoundDrawablesWithIntrinsicBounds(0,0, DrawableIds.ic_profile_edit_alert,0);
        }
    }

    public EditText getEditText() {
        return editText;
    }


    /**
     * Does nothing beyond storing the attribute when it is null or inflation left editText null.
     * The attribute name is used as the field type. A disabled attribute shows an error at once:
     * invalid_characters when it has text, or otherwise label_is_required formatted with its
     * label. An enabled attribute clears the error.
     */
    public void setData(UserProfileAttribute attribute) {
        this.attribute = attribute;
        if (this.attribute != null && editText != null) {
            configureInput(this.attribute.getAttributeName(), editText, this.attribute.isMandatory());
            if (!TextUtils.isEmpty(this.attribute.getText())) {
                editText.setHint(this.attribute.getText());
            }
            if (!this.attribute.isEnabled()) {
                if (!TextUtils.isEmpty(this.attribute.getText())) {
                    setError(context.getString(StringResources.invalid_characters));
                } else {
                    setError(context.getString(StringResources.label_is_required, this.attribute.getAttributeLabel()));
                }
            } else {
                setError(null);
            }
        }
    }
}
