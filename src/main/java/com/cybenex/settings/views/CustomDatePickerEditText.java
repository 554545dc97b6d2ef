/*
 * Date field for a user profile attribute. It shows a text field that cannot be typed into, plus
 * clear, label, error, hint and visibility views, and opens a material date picker when tapped.
 * The date lives in the day, month and year ints (month 1-based) and in a UTC Calendar. Picking,
 * parsing stored text and clearing all end in updateFields or in a reset of that state.
 * updateFields writes a yyyy-MM-dd string back to the attribute and shows dd-MM-yyyy text.
 * setAttribute must run before any click, parse or getText, since those use the attribute field.
 */
package com.cybenex.settings.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.cybenex.preferences.NewPreferenceHelper;
import com.cybenex.users.newmodels.UserProfileAttribute;
import com.cybenex.util.Utilities;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import clicks.DebouncedClickListener;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import app.resources3.ViewIds;
import app.resources3.LayoutRes;

import app.resources3.StringResources;

import app.toolbar.ToolbarTheme;

import androidx.core.graphics.drawable.DrawableCompat;

import app.interaction.adapter.DateFormatPatterns;

public class CustomDatePickerEditText extends LinearLayout{

    /**
     * Holds the constructor's context. showDatePicker casts it to FragmentActivity, so for any
     * other host the cast throws, is caught, and no dialog appears.
     */
    Context activity;
    EditText editText;
    TextView clearView;
    TextView label;
    TextView errorView;
    TextView hintView;
    TextView visibleToEveryoneView;
    View separatorView;
    UserProfileAttribute attribute;
    /**
     * Kept in UTC so its fields match the UTC-parsed and UTC-formatted strings.
     * getSelectedDateString formats this calendar, not the int fields.
     */
    Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
    /**
     * month runs 1 to 12, unlike Calendar.MONTH. A year of 0 means no date, and getText and
     * showDatePicker both test it.
     */
    int day, month, year;

    private boolean pickerShowing = false;

    public CustomDatePickerEditText(Context context, AttributeSet attrs) {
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

    public EditText getEditText(){
        return editText;
    }

    /**
     * Formats the calendar as dd-MM-yyyy in UTC with the app's current locale, so 5 March 2024
     * gives "05-03-2024". If formatting throws, the exception is logged and the empty string is
     * returned.
     */
    public String getSelectedDateString(){
        String formattedDate = "";
        try {
            calendar.setTimeZone(TimeZone.getTimeZone("UTC"));

            SimpleDateFormat sdf_local = new SimpleDateFormat(DateFormatPatterns.DATE_PATTERN);
            sdf_local.setTimeZone(TimeZone.getTimeZone("UTC"));

            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", NewPreferenceHelper.currentLocale);
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
            formattedDate = sdf.format(calendar.getTime());

        }
        catch (Exception e){
            Utilities.Log(e);
        }
        return formattedDate;
    }

    /**
     * Returns the dd-MM-yyyy date, or null when year is 0. For a mandatory attribute, the null
     * case also shows the "required" error. If attribute is unset, the exception is caught and
     * null is returned.
     */
    public String getText(){
        String val = null;
        try {
            val = (year > 0) ? getSelectedDateString().trim() : "";
            if(!TextUtils.isEmpty(val)) {
                return val;
            }else{
                if(attribute.isMandatory()) {
                    setError(activity.getString(StringResources.label_is_required, attribute.getAttributeLabel()));
                }
                return null;
            }

        }catch (Exception e){
            Utilities.Log(e);
        }
        return null;
    }

    public TextView getTvLabel(){
        return label;
    }

    /**
     * Parses plain yyyy-MM-dd in UTC, then formats the Date three times to read day, month and
     * year. For example, "1990-07-04" gives day 4, month 7 and year 1990. On a parse failure the
     * raw text is shown and the int fields keep their old values.
     */
    public void parseBirthdate(UserProfileAttribute userData){
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        try {
            simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date givenDate = simpleDateFormat.parse(userData.getText());
            if(givenDate != null){
                SimpleDateFormat dayFormat = new SimpleDateFormat("dd");
                dayFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                day = Integer.parseInt(dayFormat.format(givenDate));
                SimpleDateFormat monthFormat = new SimpleDateFormat("MM");
                monthFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                month = Integer.parseInt(monthFormat.format(givenDate));
                SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy");
                yearFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                year = Integer.parseInt(yearFormat.format(givenDate));
                updateFields();
            }
        } catch (ParseException e) {
            editText.setText(userData.getText());
            Utilities.Log(e);
        }
    }

    /**
     * Reads a timestamp with milliseconds and a numeric offset, taking the fields in UTC.
     * "2024-03-05T00:30:00.000+0100" is 23:30 UTC on 4 March, so it gives day 4. Text that does
     * not match falls back to the plain-date parser.
     */
    public void parseIsoDateTime(UserProfileAttribute userData){
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
        try {
            simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date givenDate = simpleDateFormat.parse(userData.getText());
            if(givenDate != null){
                SimpleDateFormat dayFormat = new SimpleDateFormat("dd");
                dayFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                day = Integer.parseInt(dayFormat.format(givenDate));
                SimpleDateFormat monthFormat = new SimpleDateFormat("MM");
                monthFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                month = Integer.parseInt(monthFormat.format(givenDate));
                SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy");
                yearFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                year = Integer.parseInt(yearFormat.format(givenDate));
                updateFields();
            }
        } catch (ParseException e) {
            parseBirthdate(userData);
        }
    }

    private final DatePickerDialog.OnDateSetListener dateSetListener =
            new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePickerDialog view, int yearv, int month_of_year, int day_of_month) {
                    pickerShowing = false;
                    editText.setError(null);
                    year = yearv;
                    // The picker reports 0-based months, so March arrives as 2 and is stored as 3.
                    month = month_of_year + 1;
                    day = day_of_month;
                    updateFields();
                }
            };


    /**
     * Pads to at least two ASCII digits: 7 becomes "07", and 2024 stays "2024".
     */
    private String formatTwoDigits(int num) {
        return String.format(Locale.US, "%02d", num);
    }

    /**
     * Inflates and binds the child views. TYPE_NULL keeps the keyboard away, so taps only open the
     * picker. Exceptions are printed and leave any unbound views null.
     */
    public void initViews() {
        try {
            View v = inflate(activity, LayoutRes.layout_edit_profile_date_picker_edittext, null);
            addView(v);
            editText = (EditText) v.findViewById(ViewIds.etValue);
            clearView = (TextView) v.findViewById(ViewIds.tvClear);
            label = (TextView) v.findViewById(ViewIds.tvLabel);
            errorView = (TextView) v.findViewById(ViewIds.tvErrorMessage);
            hintView = (TextView) v.findViewById(ViewIds.tvHint);
            visibleToEveryoneView = (TextView) v.findViewById(ViewIds.tvVisibleToEveryone);
            separatorView = v.findViewById(ViewIds.viewSeperator);
            editText.setInputType(InputType.TYPE_NULL);
            editText.setEnabled(true);
            errorView.setVisibility(GONE);

            // Seeds the fields with today's UTC date, so year is nonzero and getText returns today
            // until the clear control sets year to 0.
            year = calendar.get(Calendar.YEAR);
            month = calendar.get(Calendar.MONTH) + 1;
            day = calendar.get(Calendar.DAY_OF_MONTH);

            clearView.setOnClickListener(view -> onClearClicked(view));
            // Debouncing stops rapid taps from each calling showDatePicker; a tap on the root
            // layout also opens the picker.
            editText.setOnClickListener(new DebouncedClickListener(view -> onEditTextClicked(view)));
            setOnClickListener(new DebouncedClickListener(view -> onRootClicked(view)));

            editText.setActivated(false);
        }
        catch(Exception e){
            e.printStackTrace();
        }

    }


    /**
     * Clears the attribute, resets the calendar to now and sets year to 0. getText then returns
     * null and the picker opens on today. setDateToEditText then finds empty text and shows the
     * "select" hint.
     */
    private void onClearClicked(View v)
    {
        attribute.setValue(null);
        attribute.setText(null);
        calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        year = 0;
        editText.setText("");
        setDateToEditText(attribute);
    }

    private void onEditTextClicked(View v)
    {
        showDatePicker();
    }

    private void onRootClicked(View v)
    {
        showDatePicker();
    }

    /**
     * pickerShowing blocks a second dialog. It is cleared when a date is set, when the dialog is
     * cancelled or when showing the dialog fails.
     */
    private void showDatePicker()
    {
       if(pickerShowing == false) {
           try {
               pickerShowing = true;
               Calendar now = calendar;
               // The picker takes 0-based months, hence month - 1. With year 0 it starts from the
               // calendar, which clearing resets to now.
               DatePickerDialog dpd = (year > 0) ? (DatePickerDialog.newInstance(dateSetListener, year, month - 1, day)) : (DatePickerDialog.newInstance(dateSetListener, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH)));
               dpd.setOnCancelListener(dialog -> pickerShowing = false);
               // Accent colour is applied only when the app is not on its default gray theme.
               dpd.show(((FragmentActivity) activity).getSupportFragmentManager(), "DatePicker");
               if (!Utilities.isDefaultGrayColor(getContext())) {
                   dpd.setAccentColor(ToolbarTheme.getButtonBackgroundColor(activity));
               }
               dpd.setCancelable(false);
           }
           catch(Exception e){
               pickerShowing = false;
               e.printStackTrace();
           }
       }
    }


    /**
     * Tints only the first non-null compound drawable with the theme button colour, then sets it
     * as the end drawable, which replaces all four. mutate keeps the tint off other users of the
     * same drawable state.
     */
    private void tintCompoundDrawables()
    {
        try {
                Drawable[] drawables = editText.getCompoundDrawables();
                if (drawables == null || drawables.length <= 0) {
                    return;
                }

                for (Drawable drawable : drawables) {
                    if (drawable == null) {
                        continue;
                    }
                    drawable.mutate();
                    final Drawable fixedDrawable = DrawableCompat.wrap(drawable);
                    DrawableCompat.setTint(fixedDrawable.mutate(), ToolbarTheme.getButtonBackgroundColor(activity));
                    editText.setCompoundDrawablesWithIntrinsicBounds(null, null, fixedDrawable, null);
                    break;
                }
                return;


        }
        catch (Exception e) {
            Utilities.Log(e);
        }
    }

    /**
     * Copies the int fields into the calendar, shows the formatted text, saves the date to the
     * attribute and clears any error.
     */
    private void updateFields(){
        calendar.set(Calendar.DATE, day);
        calendar.set(Calendar.MONTH, month - 1);
        calendar.set(Calendar.YEAR, year);
        editText.setText(getText());
        tintCompoundDrawables();
        // For year 1990, month 7 and day 4 this stores "1990-07-04", the form parseBirthdate reads
        // back.
        attribute.setValue(formatTwoDigits(year)+"-"+formatTwoDigits(month)+"-"+formatTwoDigits(day));
        attribute.setText(formatTwoDigits(year)+"-"+formatTwoDigits(month)+"-"+formatTwoDigits(day));
        setError(null);
    }

    public void setAttribute(UserProfileAttribute attribute){
        this.attribute = attribute;
    }

    /**
     * Picks a parser by attribute name: "birthdate" in any case holds plain dates, and other names
     * hold timestamps. Empty text only sets the "select" hint and leaves the date state unchanged.
     */
    public void setDateToEditText(UserProfileAttribute userData) {
        try {
            if(!TextUtils.isEmpty(userData.getText())){
                if(userData.getAttributeName().equalsIgnoreCase("birthdate")){
                    parseBirthdate(userData);
                    setError(null);
                } else {
                    setError(null);
                    parseIsoDateTime(userData);
                }
            } else {
                editText.setHint(activity.getString(StringResources.select_the_item, userData.getAttributeLabel()));
            }
        } catch (NumberFormatException e) {
           Utilities.Log(e);
        }
    }

    /**
     * A null or empty message hides the error view; any other message shows it.
     */
    public void setError(String error) {
        if(TextUtils.isEmpty(error)){
            errorView.setVisibility(GONE);
        } else {
            errorView.setVisibility(VISIBLE);
            errorView.setText(error);
        }
    }

    /**
     * Shows the hint view only for a non-empty hint, and the visible-to-everyone view only when
     * the attribute is displayed on the profile.
     */
    public void setHint(UserProfileAttribute userData){
        if(!TextUtils.isEmpty(userData.getHint())) {
            hintView.setText(userData.getHint());
            hintView.setVisibility(View.VISIBLE);
        } else {
            hintView.setText("");
            hintView.setVisibility(View.GONE);
        }

        if(userData.isDisplayedOnProfile()) {
            visibleToEveryoneView.setVisibility(VISIBLE);
        } else {
            visibleToEveryoneView.setVisibility(View.GONE);
        }
    }

    /**
     * A mandatory attribute's label gets " *" appended, with the star highlighted red; other
     * labels are shown as given.
     */
    public void setLabel(UserProfileAttribute userData){
        if(label!=null) {
            if (userData.isMandatory()) {
                String labelText = null;
                if (userData.isMandatory()) {
                    labelText = userData.getAttributeLabel() + " *";
                } else {
                    labelText = userData.getAttributeLabel();
                }
                label.setText(ToolbarTheme.highlightText(labelText, "*", Color.RED));
            } else {
                label.setText(userData.getAttributeLabel());
            }
        }
    }
}
