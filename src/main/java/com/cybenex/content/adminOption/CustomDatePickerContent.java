/*
 * Wraps a labelled date field: a tap on the field or on the view itself opens a material date
 * dialog, and the chosen day is kept in the day, month and year fields. When pickTime is set, the
 * dialog chains into a time dialog that fills hour, minute and second. updateDateText rebuilds
 * myCalendar from those fields and writes it to the edit text as a UTC-formatted string, with or
 * without seconds. The label text picks the mode: when it equals the expiration string, seconds
 * are dropped and the dialog opens on tomorrow if no date was picked yet. myCalendar is shared
 * state read by both dialogs, by updateDateText and by the string getters.
 */
package com.cybenex.content.adminOption;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.cybenex.util.Utilities;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;
import com.wdullaer.materialdatetimepicker.time.Timepoint;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import app.resources3.LayoutRes;
import app.resources3.StringResources;
import app.resources3.ViewIds;

import app.interaction.adapter.DateFormatPatterns;

import app.toolbar.ToolbarTheme;

import clicks.DebouncedClickListener;

public class CustomDatePickerContent extends LinearLayout {

    private EditText dateEditText;
    private TextView titleLabel;
  
    private View vwSepearator;
    private Context context;
    // hour stays -1 until a time has been picked
    private int day, month, year, hour = -1, minute, second;
    /**
     * Starts at the creation time. updateDateText replaces it, and the expiration branch of
     * showDatePicker moves it to tomorrow, so its value depends on which of them ran last.
     */
    private Calendar myCalendar = Calendar.getInstance();
    private Boolean pickTime = false;
    private Boolean omitSeconds = false;

    /**
     * A null context makes setContext throw before initView runs, and this catch only prints the
     * error. The view then has no children, and the getters that null-check return empty values.
     */
    public CustomDatePickerContent(Context context1, AttributeSet attributeset) {
        super(context1, attributeset);
        try {
            setContext(context1);
            initView(attributeset);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the picked date with the month shifted to 1-based, so March arrives as 2 and is kept
     * as 3. The error shown on the field is cleared first. With pickTime set, the text update
     * waits until a time is chosen in the time dialog.
     */
    private DatePickerDialog.OnDateSetListener defaultDateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePickerDialog view, int selectedYear, int selectedMonth, int selectedDay) {
            dateEditText.setError(null);
            year = selectedYear;
            month = selectedMonth + 1;
            day = selectedDay;
            if (pickTime) {
                showTimePicker();
            } else {
                updateDateText();
            }
        }
    };

    /**
     * Reached only through showTimePicker. After it runs, hour is no longer -1, and the field text
     * is rebuilt with the chosen time.
     */
    private TimePickerDialog.OnTimeSetListener timeSetListener = new TimePickerDialog.OnTimeSetListener() {
        @Override
        public void onTimeSet(TimePickerDialog view, int selectedHour, int selectedMinute, int selectedSecond) {
            hour = selectedHour;
            minute = selectedMinute;
            second = selectedSecond;
            updateDateText();
        }
    };

    /**
     * The null check is what makes the constructor skip initView when the context is null.
     */
    private void setContext(Context context1)
            throws NullPointerException {
        if (context1 == null) {
            throw new NullPointerException();
        }
        try {
            context = context1;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * An untouched field gives an empty string. Otherwise it returns the full pattern, even when
     * the field shows the shorter form without seconds.
     */
    public String getDateValue() {
        if (dateEditText != null && !TextUtils.isEmpty(dateEditText.getText())) {
            return getSelectedDateString();
        } else {
            return "";
        }
    }

    /**
     * Formats myCalendar's instant with DateFormatPatterns.full in UTC. The calendar's own zone is
     * also switched to UTC, so later field reads on it, such as those in showDatePicker, are in
     * UTC. A formatting error is logged and yields an empty string.
     */
    public String getSelectedDateString() {
        String s = DateFormatPatterns.full;
        String out = "";
        try {
            myCalendar.setTimeZone(TimeZone.getTimeZone("UTC"));
            SimpleDateFormat sdf = new SimpleDateFormat(s);
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
            out = sdf.format(myCalendar.getTime());
        } catch (Exception e) {
            Utilities.Log(e);
        }
        return out;
    }

    /**
     * Same as getSelectedDateString, but with DateFormatPatterns.withoutSeconds; updateDateText
     * uses it while omitSeconds is true.
     */
    public String getSelectedDateStringWithoutSeconds() {
        String s = DateFormatPatterns.withoutSeconds;
        String out = "";
        try {
            myCalendar.setTimeZone(TimeZone.getTimeZone("UTC"));
            SimpleDateFormat sdf = new SimpleDateFormat(s);
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
            out = sdf.format(myCalendar.getTime());
        } catch (Exception e) {
            Utilities.Log(e);
        }
        return out;
    }

    public String getTitleText() {
        if (titleLabel != null) return titleLabel.getText().toString();
        return "";
    }

    public TextView getTvLabel() {
        return titleLabel;
    }

    /**
     * Must run after setContext, because inflation uses the context field. The layout is inflated
     * without a parent, so the root layout params from its XML are not applied, and it is then
     * added to this full-width vertical layout.
     */
    public void initView(AttributeSet attributeset)
            throws Exception {
        LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutparams.setMargins(0, 0, 0, 0);
        setLayoutParams(layoutparams);
        setOrientation(LinearLayout.VERTICAL);
        View inflatedView = View.inflate(context, LayoutRes.layout_date_picker_content, null);
        addView(inflatedView);
        titleLabel = (TextView) inflatedView.findViewById(ViewIds.tvLabel);

        vwSepearator = inflatedView.findViewById(ViewIds.viewSeperator);


        dateEditText = (EditText) inflatedView.findViewById(ViewIds.etValue);
        // Both the edit text and the whole view open the picker, each through its own
        // DebouncedClickListener.
        dateEditText.setOnClickListener(new DebouncedClickListener(v -> onDateFieldClick(v)));

        setOnClickListener(new DebouncedClickListener(v -> onSelfClick(v)));
        dateEditText.setActivated(false);
    }

    /**
     * omitSeconds is recomputed from the current label on every tap, so a title changed later
     * through setTitle changes the mode for the next dialog.
     */
    private void onDateFieldClick(View view) {
        if (getTvLabel().getText().equals(context.getString(StringResources.expiration))) {
            omitSeconds = true;
        } else {
            omitSeconds = false;
        }

        showDatePicker(omitSeconds);
    }

    /**
     * Makes the same decision as onDateFieldClick, for taps that land outside the edit text.
     */
    private void onSelfClick(View view) {
        if (getTvLabel().getText().equals(context.getString(StringResources.expiration))) {
            omitSeconds = true;
        } else {
            omitSeconds = false;
        }

        showDatePicker(omitSeconds);
    }

    /**
     * check selects the expiration mode. Both branches reopen on the stored date once one was
     * picked, turning month back into 0-based form, and both pass now plus one hour as the minimum
     * date.
     */
    private void showDatePicker(boolean check) {

        if (check) {
            try {
                DatePickerDialog datePickerFragment;
                Calendar myCalendar = this.myCalendar;
                Date date = new Date();
                // With no date yet, the shared myCalendar is moved to tomorrow and the dialog
                // opens there; opened on the 9th it shows the 10th. This overwrites myCalendar.
                if (year > 0) {
                    datePickerFragment = DatePickerDialog.newInstance(defaultDateSetListener, year, month - 1, day);
                } else {
                    myCalendar.setTime(date);
                    myCalendar.add(Calendar.DAY_OF_MONTH, 1);
                    datePickerFragment = DatePickerDialog.newInstance(defaultDateSetListener, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH), myCalendar.get(Calendar.DAY_OF_MONTH));
                }
                // A separate calendar holds the minimum, now plus one hour; at 23:30 that minimum
                // already falls on the next day.
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);
                calendar.add(Calendar.HOUR_OF_DAY, 1);
                datePickerFragment.setMinDate(calendar);
                // The context must be a FragmentActivity. Otherwise the cast throws, the catch
                // only prints the error, and no dialog appears.
                datePickerFragment.show((((FragmentActivity) context)).getSupportFragmentManager(), "DatePicker");
                if (!Utilities.isDefaultGrayColor(this.getContext())) {
                    datePickerFragment.setAccentColor(ToolbarTheme.getButtonBackgroundColor(context));
                }
                datePickerFragment.setCancelable(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                DatePickerDialog datePickerFragment;
                Calendar myCalendar = this.myCalendar;
                if (year > 0) {
                    datePickerFragment = DatePickerDialog.newInstance(defaultDateSetListener, year, month - 1, day);
                } else {
                    // With no date yet, opens on whatever myCalendar holds: the creation time or
                    // the tomorrow value left by the expiration branch. After
                    // setSelectedDateString-style getters have run, these fields are read in UTC.
                    datePickerFragment = DatePickerDialog.newInstance(defaultDateSetListener, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                            myCalendar.get(Calendar.DAY_OF_MONTH));
                }

                Calendar calendar = Calendar.getInstance();
                calendar.setTime(new Date());
                calendar.add(Calendar.HOUR_OF_DAY, 1);
                datePickerFragment.setMinDate(calendar);

                datePickerFragment.show((((FragmentActivity) context)).getSupportFragmentManager(), "DatePicker");
                if (!Utilities.isDefaultGrayColor(this.getContext())) {
                    datePickerFragment.setAccentColor(ToolbarTheme.getButtonBackgroundColor(context));
                }
                datePickerFragment.setCancelable(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Opens a 24-hour time dialog on the last picked time, or on the current time while hour is
     * still -1.
     */
    private void showTimePicker() {
        TimePickerDialog timePickerDialog;
        Calendar myCalendar = Calendar.getInstance();
        if (hour != -1) {
            timePickerDialog = TimePickerDialog.newInstance(timeSetListener, hour, minute, second, true);
        } else {
            timePickerDialog = TimePickerDialog.newInstance(timeSetListener, myCalendar.get(Calendar.HOUR_OF_DAY),
                    myCalendar.get(Calendar.MINUTE), myCalendar.get(Calendar.SECOND),
                    true);
        }

        // Only a picked date equal to today's date gets the minimum time.
        if (year == myCalendar.get(Calendar.YEAR) && month == myCalendar.get(Calendar.MONTH) + 1
                && day == myCalendar.get(Calendar.DATE)) {
            // The minimum is one hour after the current moment; at 14:20:05 the earliest choice is
            // 15:20:05.
            Timepoint minTime = new Timepoint(myCalendar.get(Calendar.HOUR_OF_DAY) + 1, myCalendar.get(Calendar.MINUTE), myCalendar.get(Calendar.SECOND));
            timePickerDialog.setMinTime(minTime);
        }
        timePickerDialog.show((((FragmentActivity) context)).getSupportFragmentManager(), "DatePicker");
        if (!Utilities.isDefaultGrayColor(this.getContext())) {
            timePickerDialog.setAccentColor(ToolbarTheme.getButtonBackgroundColor(context));
        }
        timePickerDialog.setCancelable(true);
    }

    /**
     * Starts from a fresh current-time calendar and overwrites date, hour, minute and second, so
     * only the milliseconds of the current moment remain. Month goes back to 0-based, so a stored
     * 3 becomes Calendar month 2. The text then uses the seconds-free format when omitSeconds is
     * set.
     */
    private void updateDateText() {

        myCalendar = Calendar.getInstance();
        myCalendar.set(Calendar.DATE, day);
        myCalendar.set(Calendar.MONTH, month - 1);
        myCalendar.set(Calendar.YEAR, year);
        // If no time was picked, hour is still -1: the picked day then starts at midnight.
        myCalendar.set(Calendar.HOUR_OF_DAY, Math.max(hour, 0));
        myCalendar.set(Calendar.MINUTE, minute);
        myCalendar.set(Calendar.SECOND, second);
        if (omitSeconds) {
            dateEditText.setText(getSelectedDateStringWithoutSeconds());
        } else {
            dateEditText.setText(getSelectedDateString());
        }
    }

    /**
     * Writes raw text without touching the stored date fields. A later dialog still opens on the
     * previously picked date, and getDateValue formats myCalendar rather than returning this text.
     */
    public void setEditText(String event) {
        if (dateEditText != null) dateEditText.setText(event);
    }

    public void setTitle(String title) {
        if (titleLabel != null) titleLabel.setText(title);
    }

    public void setTitleTextAppearance(int i) {
        if (titleLabel != null) {
            titleLabel.setTextAppearance(i);
        }
    }

    /**
     * Replaces only the reference, and the inflated label stays in the layout. getTitleText,
     * setTitle and the expiration check in both click handlers then use the new view.
     */
    public void setTvLabel(TextView textview) {
        titleLabel = textview;
    }
}
