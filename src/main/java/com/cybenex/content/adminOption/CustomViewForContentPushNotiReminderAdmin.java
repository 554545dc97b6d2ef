/*
 * Compound view for scheduling a push notification reminder: the admin picks a date, then a time,
 * and optionally a repeat frequency. Tapping the date field opens a date picker. Its listener
 * stores year, 1-based month and day, then opens a time picker at once. The time listener stores
 * hour, minute and second, rebuilds calendar from all six fields and writes it, formatted in UTC,
 * into the same field. The switch shows or hides the frequency rows. Tapping a row sets
 * reminderType and checks only that row's radio button, and getSelectedDateString,
 * getSendReminderDate and getReminderType expose the results.
 */
package com.cybenex.content.adminOption;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.core.widget.CompoundButtonCompat;
import androidx.fragment.app.FragmentActivity;

import app.interaction.adapter.DateFormatPatterns;
import app.resources3.LayoutRes;
import app.resources3.StringResources;
import app.resources3.ViewIds;
import app.toolbar.ToolbarTheme;
import clicks.DebouncedClickListener;

import com.cybenex.util.Utilities;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.Timepoint;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class CustomViewForContentPushNotiReminderAdmin extends LinearLayout {

    /**
     * Shows the chosen reminder date and time; tapping it opens the date picker, and
     * updateDateText writes the formatted result here.
     */
    public EditText etNotiPublishMsg;
    public TextView tvNotiPublishTitle, tvConfNotiMsg;
    public Context context;
    public Switch switchNotiPublishTitle;
    public RelativeLayout rlParentSocialChannel;

    /**
     * These cannot be tapped directly; only taps on their rows change them, which keeps the check
     * marks in step with reminderType.
     */
    public RadioButton rbAnswer1, rbAnswer2, rbAnswer3;

    public TextView tvOption1, tvOption2, tvOption3;
    public RelativeLayout relOption1, relOption2, relOption3;

    public LinearLayout llOptions;

    // hour stays -1 until a time has been picked
    public int year, month, day, hour = -1, minute, second;

    /**
     * Starts as the moment this view was created and seeds the date picker until a date has been
     * picked; updateDateText replaces it with the picked moment, which getSelectedDateString
     * formats.
     */
    public Calendar calendar = Calendar.getInstance();

    /**
     * 0, 1 or 2 for the daily, weekly and monthly rows; it starts at 1 to match the weekly radio
     * button that initViews checks.
     */
    public int reminderType = 1;

    /**
     * Any exception from setContext or initViews is printed and swallowed, so a failed inflate
     * leaves the child view fields null rather than failing construction.
     */
    public CustomViewForContentPushNotiReminderAdmin(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        try {
            setContext(context);
            initViews(attrs);
        } catch (final Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * A null context throws here; the constructor catches it, so initViews is skipped and the view
     * stays empty.
     */
    private void setContext(final Context context) throws NullPointerException {
        if (context == null) {
            throw new NullPointerException("context cannot be null");
        }
        try {
            this.context = context;
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    public EditText getEtNotiPublishMsg() {
        return etNotiPublishMsg;
    }

    /**
     * Returns an empty string when the title view was never bound.
     */
    public String getNotiPublishTitleText() {
        String tvNotiPublishTitleStr = "";
        if (tvNotiPublishTitle != null) {
            tvNotiPublishTitleStr = tvNotiPublishTitle.getText().toString();
        }
        return tvNotiPublishTitleStr;
    }

    public int getReminderType() {
        return reminderType;
    }

    /**
     * Formats the current calendar with DATE_TIME_FORMAT, using UTC for both the calendar and the
     * formatter. If formatting fails, the error is logged and an empty string is returned. Until a
     * time has been picked, calendar still holds the moment this view was created.
     */
    public String getSelectedDateString() {
        String dateString = "";
        String dateFormat = DateFormatPatterns.DATE_TIME_FORMAT;

        try {
            calendar.setTimeZone(TimeZone.getTimeZone("UTC"));
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(dateFormat);

            simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            dateString = simpleDateFormat.format(calendar.getTime());
        } catch (Exception e) {
            Utilities.Log(e);
        }

        return dateString;
    }

    /**
     * Returns the field's current text: after a pick, the string updateDateText wrote, or whatever
     * setSendReminderDate last set. Returns an empty string if the field is unbound.
     */
    public String getSendReminderDate() {
        String sendReminderDate = "";
        if (etNotiPublishMsg != null) {
            sendReminderDate = etNotiPublishMsg.getText().toString();
        }
        return sendReminderDate;
    }

    public Switch getSwitchNotiPublishTitle() {
        return switchNotiPublishTitle;
    }

    public TextView getTvConfNotiMsg() {
        return tvConfNotiMsg;
    }

    public TextView getTvNotiPublishTitle() {
        return tvNotiPublishTitle;
    }

    /**
     * Inflates the reminder layout as this view's only child and binds every child view. It then
     * sets the initial weekly selection and wires the click and switch listeners. A missing view
     * id makes a later dereference throw, which the constructor catches.
     */
    public void initViews(final AttributeSet attrs) throws Exception {
        final ViewGroup.MarginLayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 0, 0, 0);
        setLayoutParams(params);
        setOrientation(VERTICAL);
        final View newView = View.inflate(this.context,
                LayoutRes.layout_content_push_noti_reminder, null);
        addView(newView);
        tvNotiPublishTitle = findViewById(ViewIds.tvNotiPublishTitle);
        tvConfNotiMsg = findViewById(ViewIds.tvConfNotiMsg);
        etNotiPublishMsg = findViewById(ViewIds.etSendReminder);
        switchNotiPublishTitle = findViewById(ViewIds.switchNotiPublish);
        rlParentSocialChannel = findViewById(ViewIds.rlParentSocialChannel);
        llOptions = findViewById(ViewIds.ll_options);

        tvOption1 = findViewById(ViewIds.tvOption1);
        tvOption2 = findViewById(ViewIds.tvOption2);
        tvOption3 = findViewById(ViewIds.tvOption3);

        relOption1 = findViewById(ViewIds.relOption1);
        relOption2 = findViewById(ViewIds.relOption2);
        relOption3 = findViewById(ViewIds.relOption3);

        rbAnswer1 = findViewById(ViewIds.rbAnswer1);
        rbAnswer2 = findViewById(ViewIds.rbAnswer2);
        rbAnswer3 = findViewById(ViewIds.rbAnswer3);
        // Direct taps are disabled so that the row click handlers are the only path that changes
        // the check marks and reminderType together.
        rbAnswer1.setClickable(false);
        rbAnswer2.setClickable(false);
        rbAnswer3.setClickable(false);

        tvOption1.setText(context.getResources().getString(StringResources.daily));
        tvOption2.setText(context.getResources().getString(StringResources.weekly));
        tvOption3.setText(context.getResources().getString(StringResources.monthly));

        etNotiPublishMsg = findViewById(ViewIds.etSendReminder);

        // Weekly is pre-checked to match reminderType's starting value of 1.
        rbAnswer1.setChecked(false);
        rbAnswer2.setChecked(true);
        rbAnswer3.setChecked(false);
        // Tapping the date field starts the date-then-time picking sequence.
        etNotiPublishMsg.setOnClickListener(new DebouncedClickListener(view -> onDateFieldClick(view)));
        int[][] states = new int[][]{
                new int[]{-android.R.attr.state_checked},  // Unchecked state
                new int[]{android.R.attr.state_checked}    // Checked state
        };

        // Both states use the same contrast color, so the switch and radio buttons keep one tint
        // whether checked or not.
        int[] colors = new int[]{
                ToolbarTheme.getContrastButtonBackground(context),  // Custom uncheck color
                ToolbarTheme.getContrastButtonBackground(context)   // Custom check color
        };

        ColorStateList colorStateList = new ColorStateList(states, colors);
        CompoundButtonCompat.setButtonTintList(switchNotiPublishTitle, colorStateList);
        CompoundButtonCompat.setButtonTintList(rbAnswer1, colorStateList);
        CompoundButtonCompat.setButtonTintList(rbAnswer2, colorStateList);
        CompoundButtonCompat.setButtonTintList(rbAnswer3, colorStateList);

        // Turning the switch on reveals the frequency rows; turning it off hides them with GONE so
        // they take no space.
        switchNotiPublishTitle
                .setOnCheckedChangeListener((compoundButton, b) -> onSwitchChanged(compoundButton, b));

        relOption1.setOnClickListener(view -> onOption1Click(view));

        relOption2.setOnClickListener(view -> onOption2Click(view));

        relOption3.setOnClickListener(view -> onOption3Click(view));
    }

    public final void onDateFieldClick(View view) {
        showDatePicker();
    }

    public final void onSwitchChanged(CompoundButton compoundButton, boolean b) {
        if (b) {
            llOptions.setVisibility(VISIBLE);
        } else {
            llOptions.setVisibility(GONE);
        }
    }

    /**
     * Daily row: stores 0 and checks only the first radio button.
     */
    public final void onOption1Click(View view) {
        reminderType = 0;

        rbAnswer1.setChecked(true);
        rbAnswer2.setChecked(false);
        rbAnswer3.setChecked(false);
    }

    /**
     * Weekly row: stores 1, the same state initViews starts with.
     */
    public final void onOption2Click(View view) {
        reminderType = 1;

        rbAnswer1.setChecked(false);
        rbAnswer2.setChecked(true);
        rbAnswer3.setChecked(false);
    }

    /**
     * Monthly row: stores 2 and checks only the third radio button.
     */
    public final void onOption3Click(View view) {
        reminderType = 2;

        rbAnswer1.setChecked(false);
        rbAnswer2.setChecked(false);
        rbAnswer3.setChecked(true);
    }

    /**
     * Only ever turns the switch on; passing false leaves it as it is. When setChecked changes the
     * state it runs onSwitchChanged, so the frequency rows appear.
     */
    public void setChecboxSelected(boolean noButtonReq) {
        if (noButtonReq) {
            switchNotiPublishTitle.setChecked(true);
        }
    }

    public void setEtNotiPublishMsg(EditText etNotiPublishMsg) {
        this.etNotiPublishMsg = etNotiPublishMsg;
    }
    public void setNotiPublishTitle(String title) {
        if (tvNotiPublishTitle != null) {
            tvNotiPublishTitle.setText(title);
        }
    }

    /**
     * Sets the field text only. The calendar and the stored year, month, day and time are
     * untouched, so getSelectedDateString still reports the last picked moment.
     */
    public void setSendReminderDate(String title) {
        if (etNotiPublishMsg != null) {
            etNotiPublishMsg.setText(title);
        }
    }
    public void setSwitchNotiPublishTitle(Switch switchNotiPublishTitle) {
        this.switchNotiPublishTitle = switchNotiPublishTitle;
    }

    public void setTvConfNotiMsg(TextView tvConfNotiMsg) {
        this.tvConfNotiMsg = tvConfNotiMsg;
    }

    public void setTvNotiPublishTitle(TextView tvNotiPublishTitle) {
        this.tvNotiPublishTitle = tvNotiPublishTitle;
    }

    /**
     * Reopens on the last picked date when one exists, turning the stored 1-based month back into
     * the picker's 0-based one: March, stored as 3, is passed as 2. Otherwise it starts from
     * calendar. Days before today are disabled. The cast needs a FragmentActivity context; any
     * failure is printed and no dialog appears.
     */
    public final void showDatePicker() {
        try {
            Calendar c = calendar;
            DatePickerDialog datePickerDialog;
            if (this.year > 0) {
                datePickerDialog = DatePickerDialog
                        .newInstance(dateSetListener, this.year, this.month - 1, day);
            } else {
                datePickerDialog = DatePickerDialog.newInstance(dateSetListener,
                        c.get(Calendar.YEAR),
                        c.get(Calendar.MONTH),
                        c.get(Calendar.DAY_OF_MONTH));
            }
            Calendar todayCalendar = Calendar.getInstance();
            todayCalendar.setTime(new Date());
            datePickerDialog.setMinDate(todayCalendar);
            datePickerDialog.show(((FragmentActivity) context)
                    .getSupportFragmentManager(),
                    "DatePicker");
            // The accent color follows the toolbar button color unless the default gray theme is
            // active.
            if (!Utilities.isDefaultGrayColor(getContext())) {
                datePickerDialog.setAccentColor(ToolbarTheme.getButtonBackgroundColor(context));
            }
            datePickerDialog.setCancelable(true);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Clears any error shown on the field, stores the date with the month shifted to 1-based, and
     * opens the time picker straight away. If that picker is dismissed, the stored date has
     * changed but calendar and the field text keep their previous values.
     */
    public DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
            etNotiPublishMsg.setError(null);
            CustomViewForContentPushNotiReminderAdmin.this.year = year;
            CustomViewForContentPushNotiReminderAdmin.this.month = monthOfYear + 1;
            CustomViewForContentPushNotiReminderAdmin.this.day = dayOfMonth;
            showTimePicker();
        }
    };

    /**
     * Reopens on the last picked time once hour is no longer -1, otherwise on the current time,
     * always in 24-hour mode. Unlike showDatePicker, this runs outside a try block, so a context
     * that is not a FragmentActivity throws into the date listener.
     */
    public final void showTimePicker() {
        Calendar c = Calendar.getInstance();
        TimePickerDialog timePickerDialog;
        if (CustomViewForContentPushNotiReminderAdmin.this.hour != -1) {
            timePickerDialog = TimePickerDialog.newInstance(timeSetListener, hour, minute, second, true);
        } else {
            timePickerDialog = TimePickerDialog.newInstance(timeSetListener,
                    c.get(Calendar.HOUR_OF_DAY),
                    c.get(Calendar.MINUTE),
                    c.get(Calendar.SECOND),
                    true);
        }
        // Only a picked date equal to today's date gets the current-time bound.
        if (this.year == c.get(Calendar.YEAR)
                && this.month == c.get(Calendar.MONTH) + 1
                && this.day == c.get(Calendar.DAY_OF_MONTH)) {
            // Example: picking today's date at 14:05:30 forbids any earlier time that day; for any
            // other date no minimum is set.
            timePickerDialog.setMinTime(new Timepoint(
                    c.get(Calendar.HOUR_OF_DAY),
                    c.get(Calendar.MINUTE),
                    c.get(Calendar.SECOND)));
        }
        timePickerDialog
                .show(((FragmentActivity) context).getSupportFragmentManager(),
                        "DatePicker");
        if (!Utilities.isDefaultGrayColor(getContext())) {
            timePickerDialog.setAccentColor(ToolbarTheme.getButtonBackgroundColor(context));
        }
        timePickerDialog.setCancelable(true);
    }

    /**
     * Stores the picked time and immediately refreshes calendar and the field text.
     */
    public TimePickerDialog.OnTimeSetListener timeSetListener = new TimePickerDialog.OnTimeSetListener() {
        @Override
        public void onTimeSet(TimePickerDialog view, int hourOfDay, int minuteOfHour, int secondOfMinute) {
            hour = hourOfDay;
            minute = minuteOfHour;
            second = secondOfMinute;
            updateDateText();
        }
    };

    /**
     * Starts from a fresh Calendar, so time zone and milliseconds come from the current moment. It
     * then overwrites day, month (back to 0-based), year, hour, minute and second with the picked
     * values and writes the formatted string to the field.
     */
    public final void updateDateText() {
        calendar = Calendar.getInstance();
        calendar.set(Calendar.DAY_OF_MONTH, day);
        calendar.set(Calendar.MONTH, month - 1);
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, second);

        etNotiPublishMsg.setText(getSelectedDateString());
    }
}
