/*
 * A labelled birthday input built from three spinners for day, month and year. Their choices are
 * kept in the day, month and year fields and written back into a UserProfileAttribute as
 * "yyyy-MM-dd", with year 0004 when no year is picked. Picking a month or year rebuilds the day
 * list to that month's length. Then updateSpinnersAndValue realigns all three spinners to the
 * fields and stores the string. parseDate and the clear button use the same path. setAttribute
 * must run before any selection is handled, because that path writes into the attribute. getText
 * returns the date as "dd-MM-yyyy", or shows the required-field error.
 */
package com.cybenex.settings.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import app.interaction.adapter.DateFormatPatterns;
import app.resources3.LayoutRes;
import app.resources3.StringResources;
import app.resources3.ViewIds;
import app.toolbar.ToolbarTheme;

import com.cybenex.preferences.NewPreferenceHelper;
import com.cybenex.users.newmodels.UserProfileAttribute;
import com.cybenex.util.Utilities;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

import java.time.YearMonth;

/**
 * Used for edit profile
 */
public class CustomBirthdayDatePickerEditText extends LinearLayout {

    public TextView labelView, errorView, clearView, hintView, visibleToEveryoneView;
    public View separatorView;
    public Spinner daySpinner;
    public Spinner monthSpinner;
    public Spinner yearSpinner;
    /**
     * Each list starts with a placeholder entry ("Day", "Month" or "Year") at position 0, so real
     * choices begin at position 1.
     */
    public ArrayList<String> dayItems;
    public ArrayList<String> monthItems;
    public ArrayList<String> yearItems;
    /**
     * Twelve localized month names in calendar order, added after the "Month" placeholder so that
     * January sits at position 1 and a month's position equals its number.
     */
    public ArrayList<String> monthNames = new ArrayList<>(
            Arrays.asList(getContext().getString(StringResources.January),
                    getContext().getString(StringResources.February),
                    getContext().getString(StringResources.March),
                    getContext().getString(StringResources.April),
                    getContext().getString(StringResources.May), getContext().getString(StringResources.June),
                    getContext().getString(StringResources.July),
                    getContext().getString(StringResources.August),
                    getContext().getString(StringResources.September),
                    getContext().getString(StringResources.October),
                    getContext().getString(StringResources.November),
                    getContext().getString(StringResources.December)));

    public ArrayAdapter dayAdapter;
    public ArrayAdapter monthAdapter;
    public ArrayAdapter yearAdapter;
    /**
     * A shared UTC calendar that getSelectedDateString clears and reuses on each call.
     */
    public Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
    public Context activity;
    public UserProfileAttribute attribute;
    /**
     * For day and month, 0 means nothing is chosen; for year, 4 means no year is chosen.
     */
    public int day, month, year;
    public boolean selectionChanged = false;

    public CustomBirthdayDatePickerEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setContext(context);
        initViews();
    }

    private void setContext(Context context) {
        try {
            // Views use activity for inflation and strings; a non-Activity context is used as it
            // is.
            if (context instanceof Activity) {
                this.activity = (Activity) context;
            } else {
                this.activity = context;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns "" until both a day and a month are chosen. For example, day 5, month 3, year 1990
     * gives "05-03-1990", and with no year the result is "05-03-0004".
     */
    public String getSelectedDateString() {
        String formt = DateFormatPatterns.DATE_PATTERN;
        try {
            if (month == 0 || day == 0) {
                return "";
            }
            calendar.setTimeZone(TimeZone.getTimeZone("UTC"));
            // Clearing first removes leftover time fields, so only the date set next is formatted.
            calendar.clear();
            // Calendar months are zero-based, so month 3 (March) is set as 2.
            calendar.set(year, month - 1, day);
            SimpleDateFormat dateFormat = new SimpleDateFormat(formt);
            dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            dateFormat = new SimpleDateFormat("dd-MM-yyyy", NewPreferenceHelper.currentLocale);
            dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            // The calendar is set from the day, month and year fields; an incomplete date gives an
            // empty string.
            return dateFormat.format(calendar.getTime());
        } catch (Exception e) {
            Utilities.Log(e);
            return "";
        }
    }

    /**
     * Returns null when no complete date is chosen, and shows the error only if the attribute is
     * mandatory.
     */
    public String getText() {
        try {
            String date = getSelectedDateString().trim();
            if (!TextUtils.isEmpty(date)) {
                return date;
            } else if (attribute.isMandatory()) {
                setError(
                        activity.getString(StringResources.label_is_required, attribute.getAttributeLabel()));
            }
        } catch (Exception e) {
            Utilities.Log(e);
        }
        return null;
    }

    public TextView getTvLabel() {
        return labelView;
    }

    /**
     * Parses date and sets to spinners
     *
     * @param attribute user's profile attribute
     */
    public void parseDate(UserProfileAttribute attribute) {
        try {
            String date = attribute.getText();
            // Expects the "yyyy-MM-dd" form that updateSpinnersAndValue writes. For example,
            // "1990-03-05" gives year 1990, month 3, day 5, and "0004-02-29" gives the no-year
            // value 4. Input with fewer than three parts or non-numbers is logged, and the fields
            // may be left partly updated.
            String[] dateItems = date.split("-");
            year = Integer.parseInt(dateItems[0]);
            month = Integer.parseInt(dateItems[1]);
            day = Integer.parseInt(dateItems[2]);
            // Moves the spinners to the parsed values and writes the rebuilt string back to the
            // attribute.
            this.updateSpinnersAndValue();
        } catch (Exception e) {
            Utilities.Log(e);
        }
    }

    /**
     * Pads to at least two digits using US locale digits, so 5 becomes "05" and 1990 stays "1990",
     * matching the spinner labels.
     */
    public final String formatTwoDigits(int d) {
        return String.format(Locale.US, "%02d", d);
    }

    /**
     * For example, February of 2023 gives 28 days, and February with year 4 gives 29. When month
     * is 0, YearMonth.of throws and the catch leaves the day list as it is.
     */
    public void populateDays(int year, int month) {
        int numDays = 0;
        try {
            // Year 4 stands for "no year"; a leap year is used so that 29 February stays selectable
            if (year == 4) {
                YearMonth tempCal = YearMonth.of(2024, month);
                numDays = tempCal.lengthOfMonth();
            } else {
                YearMonth tempCal = YearMonth.of(year, month);
                numDays = tempCal.lengthOfMonth();
            }
            this.setDays(numDays);
        } catch (Exception e) {

        }
    }

    public void initViews() {
        try {
            // The layout is inflated without a parent and then added as this view's single child.
            View view = inflate(activity, LayoutRes.layout_edit_profile_bithday_date_picker, null);
            addView(view);
            labelView = view.findViewById(ViewIds.tvLabel);
            errorView = view.findViewById(ViewIds.tvErrorMessage);
            clearView = view.findViewById(ViewIds.tvClear);
            hintView = view.findViewById(ViewIds.tvHint);
            visibleToEveryoneView = view.findViewById(ViewIds.tvVisibleToEveryone);
            separatorView = view.findViewById(ViewIds.viewSeperator);
            daySpinner = view.findViewById(ViewIds.daySpinner);
            monthSpinner = view.findViewById(ViewIds.monthSpinner);
            yearSpinner = view.findViewById(ViewIds.yearSpinner);
            errorView.setVisibility(GONE);
            // Used for data source
            dayItems = new ArrayList<>();
            monthItems = new ArrayList<>();
            yearItems = new ArrayList<>();
            dayAdapter = new ArrayAdapter<>(getContext(), LayoutRes.bithday_spinner_layout, dayItems);
            monthAdapter = new ArrayAdapter<>(getContext(), LayoutRes.bithday_spinner_layout, monthItems);
            yearAdapter = new ArrayAdapter<>(getContext(), LayoutRes.bithday_spinner_layout, yearItems);
            populateSpinners();
            daySpinner.setAdapter(dayAdapter);
            monthSpinner.setAdapter(monthAdapter);
            yearSpinner.setAdapter(yearAdapter);
            clearView.setOnClickListener(v -> onClearClicked(v));
            daySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                    // The placeholder is found by its text and maps to day 0. Any other label,
                    // such as "05", is parsed to 5.
                    if (!dayItems.get(position).equals(getContext().getString(StringResources.Day))) {
                        day = Integer.parseInt(dayItems.get(position));
                    } else {
                        day = 0;
                    }
                    updateSpinnersAndValue();
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                }

            });

            monthSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                    // Position equals month number because of the placeholder at 0. The day list
                    // is resized for the new month before the spinners are realigned.
                    month = position;
                    populateDays(year, month);
                    updateSpinnersAndValue();
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                }
            });

            yearSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                    // Choosing the "Year" placeholder sets the no-year value 4, so day counts then
                    // follow a leap year.
                    if (!yearItems.get(position).equals(getContext().getString(StringResources.Year))) {
                        year = Integer.parseInt(yearItems.get(position));
                    } else {
                        year = 4;
                    }
                    populateDays(year, month);
                    updateSpinnersAndValue();
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Resets to no day, month or year. Month 0 makes populateDays keep the current day list.
     * updateSpinnersAndValue then selects each placeholder and writes "" to the attribute.
     */
    public final void onClearClicked(View view) {
        day = 0;
        month = 0;
        year = 4;
        populateDays(4, 0);
        updateSpinnersAndValue();
    }

    public void populateSpinners() {
        setDays(31);
        monthItems.clear();
        monthItems.add(getContext().getString(StringResources.Month));
        monthItems.addAll(monthNames);
        yearItems.clear();
        yearItems.add(getContext().getString(StringResources.Year));
        // The year list runs from the current year down to 1900, newest first, after the
        // placeholder.
        int currentYear = Calendar.getInstance().get(Calendar.YEAR);
        for (int dropDownYear = currentYear; dropDownYear >= 1900; dropDownYear--) {
            yearItems.add(Integer.toString(dropDownYear));
        }
        dayAdapter.notifyDataSetChanged();
        monthAdapter.notifyDataSetChanged();
        yearAdapter.notifyDataSetChanged();
    }

    /**
     * Every selection change, parse and clear ends here. It moves each spinner to its field's
     * value and stores the resulting string in the attribute.
     */
    public final void updateSpinnersAndValue() {
        String dayStr = formatTwoDigits(day);
        int dayIndex = 0;
        // If no label matches, for example when day is 0, the index stays 0, which is the
        // placeholder.
        for (int i = 0; i < dayItems.size(); i++) {
            if (dayStr.equals(dayItems.get(i))) {
                dayIndex = i;
                break;
            }
        }
        daySpinner.setSelection(dayIndex);
        int yearIndex = 0;

        if (year != 4) {
            // Years in the list are 1900 or later, so the two-digit formatter returns the full
            // four-digit label to compare.
            String yearStr = formatTwoDigits(year);
            for (int i = 0; i < yearItems.size(); i++) {
                if (yearStr.equals(yearItems.get(i))) {
                    yearIndex = i;
                    break;
                }
            }
            yearSpinner.setSelection(yearIndex);
        } else {
            yearSpinner.setSelection(0);
        }
        // Works because month positions equal month numbers, with 0 as the placeholder.
        monthSpinner.setSelection(month);
        String birthdayStr = "";
        // For example, year 4, month 2, day 29 gives "0004-02-29", and year 1990, month 3, day 5
        // gives "1990-03-05". A missing day or month stores "".
        if (year == 4) {
            if (month != 0 && day != 0) {
                birthdayStr = "0004-" + formatTwoDigits(month) + "-" + dayStr;
            }
        } else {
            if (month != 0 && day != 0) {
                birthdayStr =
                        formatTwoDigits(year) + "-" + formatTwoDigits(month) + "-" + dayStr;
            }
        }
        // Value and text are set to the same string. Any earlier error is hidden after each
        // change.
        attribute.setValue(birthdayStr);
        attribute.setText(birthdayStr);
        setError(null);
    }

    public void setAttribute(UserProfileAttribute attribute) {
        this.attribute = attribute;
    }

    /**
     * Acts only on an attribute named "birthdate" (any case) with non-empty text. The spinners
     * then write into the attribute given to setAttribute, not into this parameter.
     */
    public void setDateToSpinners(UserProfileAttribute attribute) {
        try {
            if (!TextUtils.isEmpty(attribute.getText()) && attribute.getAttributeName()
                    .equalsIgnoreCase("birthdate")) {
                parseDate(attribute);
                setError(null);
            }
        } catch (NumberFormatException e) {
            Utilities.Log(e);
        }
    }

    /**
     * Adds the placeholder and then "01" up to days, padded the same way as formatTwoDigits so the
     * lookups in updateSpinnersAndValue match. For example, 28 days gives 29 entries.
     */
    public void setDays(int days) {
        dayItems.clear();
        dayItems.add(getContext().getString(StringResources.Day));
        for (int index = 1; index <= days; index++) {
            if (index < 10) {
                dayItems.add("0" + index);
            } else {
                dayItems.add(String.valueOf(index));
            }
        }

        dayAdapter.notifyDataSetChanged();
    }

    /**
     * A null or empty message hides the error line.
     */
    public void setError(String customErrorMessage) {
        if (TextUtils.isEmpty(customErrorMessage)) {
            errorView.setVisibility(GONE);
        } else {
            errorView.setVisibility(VISIBLE);
            errorView.setText(customErrorMessage);
        }
    }

    /**
     * The hint line is shown only for a non-empty hint. The visible-to-everyone line follows
     * isDisplayedOnProfile.
     */
    public void setHint(UserProfileAttribute attribute) {
        if (!TextUtils.isEmpty(attribute.getHint())) {
            hintView.setText(attribute.getHint());
            hintView.setVisibility(VISIBLE);
        } else {
            hintView.setText("");
            hintView.setVisibility(GONE);
        }
        if (attribute.isDisplayedOnProfile()) {
            visibleToEveryoneView.setVisibility(VISIBLE);
        } else {
            visibleToEveryoneView.setVisibility(GONE);
        }
    }

    public void setLabel(UserProfileAttribute attribute) {
        // labelView stays null if inflation in initViews failed.
        if (labelView != null) {
            if (attribute.isMandatory()) {
                String label = "";
                if (!attribute.isMandatory()) {
                    label = attribute.getAttributeLabel();
                } else {
                    // Mandatory labels get " *", and the text is passed to
                    // ToolbarTheme.highlightText with "*" and red.
                    label = attribute.getAttributeLabel() + " " + "*";
                }
                labelView.setText(
                        ToolbarTheme.highlightText(label, "*", Color.RED));
            } else {
                labelView.setText(attribute.getAttributeLabel());
            }
        }
    }
}
