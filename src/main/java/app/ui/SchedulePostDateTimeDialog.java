/*
 * Lets the user pick a local posting date and time in a bottom sheet and hands it back as two
 * labels plus a UTC string. initViews fills the labels and the six date fields either from today
 * or from the static dateTimeString, which it reads as UTC. Tapping the date opens a date picker
 * limited to today through nine days ahead. Choosing a date opens the time picker, and choosing a
 * time rewrites the labels through getFormattedDateTime and showPostingTime. The confirm button
 * checks that the labels describe a future moment, then passes both labels and the UTC string to
 * listener. newInstance must run before the view is created, and setCallback before confirm,
 * because onClick calls listener directly.
 */
package app.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.cybenex.preferences.NewPreferenceHelper;
import com.cybenex.util.Utilities;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;
import com.wdullaer.materialdatetimepicker.time.Timepoint;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import app.helpers.AppHelper;
import app.interaction.adapter.DateFormatPatterns;
import app.resources3.LayoutRes;
import app.resources3.ResStyles;
import app.resources3.StringResources;
import app.resources3.ViewIds;
import app.toolbar.ToolbarTheme;
import app.ui.callbacks.ThreeStringCallback;
import clicks.DebouncedClickListener;

public class SchedulePostDateTimeDialog extends BottomSheetDialogFragment implements View.OnClickListener, DatePickerDialog.OnDateSetListener {


    /**
     * Shared with the pickers: onDateSet and onTimeSet set fields on it, showDatePicker reads its
     * year and month, and getFormattedDateTime replaces it and leaves it in UTC.
     */
    public Calendar calendar = Calendar.getInstance();
    public TextView dateText,timeText,postingOnText;
    public Button dontButton;
    public ImageView dismissIcon;

    /**
     * The chosen moment as local calendar values, with month zero-based as in Calendar; hour
     * starts at -1 until onTimeSet or a stored value sets it.
     */
    public int day, month, year, hour = -1, minute, second;
    public ThreeStringCallback listener;

    public View rootView;
    /**
     * Static, so every instance shares one value; newInstance writes it and initViews reads it as
     * "yyyy-MM-dd HH:mm:ss" UTC text, with "" meaning start from today.
     */
    public static String dateTimeString = "";

    @Override
    public void onClick(View v) {
        // Views are matched by identity, so initViews must already have set these fields.
        if(v == dismissIcon){
            dismiss();
        }

        else if(v == dateText){
            showDatePicker();
        }
        else if(v == timeText){
            showTimePicker();
        }
        else if(v == dontButton){

            // Validation reads the two labels, while the third value passed to the callback is
            // built from the six fields.
            if (isScheduleValid(dateText.getText().toString() + " " + timeText.getText().toString())) {
                listener.onFieldsChanged(dateText.getText().toString() , timeText.getText().toString(), getFormattedDateTime());
                dismiss();
            }
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }






    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {

        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, monthOfYear);
        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

        this.year = year;
        this.month = monthOfYear;
        this.day = dayOfMonth;

        // Month is zero-based and nothing is padded, so March 5 2024 shows as "3/5/2024";
        // isScheduleValid still parses it, because a four-digit year is taken as written.
        String date = String.format("%d/%d/%d", monthOfYear+1, dayOfMonth, year);
        dateText.setText(date);
        // The time label is reset so that confirm is refused until a time is chosen for the new
        // date.
        timeText.setText(getString(StringResources.select_time));
        showTimePicker();
    }

    /**
     * Stores the picked time on calendar and in the fields. The label it sets from calendar is
     * then overwritten by showPostingTime, which derives it from the six fields through the UTC
     * string.
     */
    public TimePickerDialog.OnTimeSetListener timeSetListener = new TimePickerDialog.OnTimeSetListener() {
        @Override
        public void onTimeSet(TimePickerDialog view, int hourOfDay, int minute, int second) {

            calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
            calendar.set(Calendar.MINUTE, minute);
            calendar.set(Calendar.SECOND, second);
            hour = hourOfDay;
            SchedulePostDateTimeDialog.this.minute = minute;
            SchedulePostDateTimeDialog.this.second = second;

            // The language comes from the app preference and the country from the device
            // configuration.
            Locale current_locale = new Locale(NewPreferenceHelper.userLocale, getContext().getResources().getConfiguration().locale.getCountry());

            DateFormat dateFormat = new SimpleDateFormat("hh:mm a",current_locale);
            String timeTime = dateFormat.format(calendar.getTime());

            timeText.setText(timeTime);
            showPostingTime(getFormattedDateTime());

        }
    };

    private void showTimePicker() {
        // Starts from the current time, not from any earlier choice.
        Calendar cal = Calendar.getInstance();
        int hours = cal.get(Calendar.HOUR_OF_DAY);
        int minutes = cal.get(Calendar.MINUTE);
        int sec = cal.get(Calendar.SECOND);

        // Round the initial minute up to the next quarter hour.
        if (minutes > 45) {
            hours++;
            minutes = 60;
        } else if (minutes > 30 && minutes < 45) {
            minutes = 45;
        } else if (minutes > 15 && minutes < 30) {
            minutes = 30;
        } else if (minutes > 0 && minutes < 15) {
            minutes = 15;
        }

        // The final true selects 24-hour mode; the picker starts at the rounded current time, so
        // 10:37 starts at 10:45.
        TimePickerDialog dialog = TimePickerDialog.newInstance(
                timeSetListener, hours, minutes, sec, true
        );

        // Only the day of month is compared; within the date picker's nine-day range, that
        // identifies today.
        if(cal.get(Calendar.DATE) == day){
            Timepoint timepoint = new Timepoint(hours, minutes, sec);
            dialog.setInitialSelection(timepoint);
        }

        // The picker shows over the screen that shows this sheet.
        dialog.show(requireActivity().getSupportFragmentManager(), "DatePicker");

        // The accent colour is applied only when the app is not on its default grey colour.
        if (!Utilities.isDefaultGrayColor(getContext())) {
            dialog.setAccentColor(ToolbarTheme.getButtonBackgroundColor(NewPreferenceHelper.appContext));
        }

        // Hours step by 1 and minutes by 15, so only :00, :15, :30 and :45 can be picked.
        dialog.setTimeInterval(1, 15);
        dialog.dismissOnPause(true);


    }

    /**
     * Expects "yyyy-MM-dd HH:mm:ss" text in UTC and parses it in UTC. A parse failure is
     * rethrown unchecked, so the caller's string must match this pattern.
     */
    public final void showPostingTime(String postingDate) {

        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));


        Date date = null;

        try {
            date = dateFormat.parse(postingDate);
        } catch (ParseException e) {
            throw new RuntimeException(e);
        }

        // Formats in the default zone and locale, so the UTC input appears as local time.
        String timeTime = new SimpleDateFormat("hh:mm a").format(date);

        timeText.setText(timeTime);

        // For example, in UTC "2024-03-05 14:30:00" yields the posting_on text followed by "Tue, Mar 05,
        // at 02:30 PM.".
        String postingOnTime = getString(StringResources.posting_on) + new SimpleDateFormat("EEE, MMM dd").format(date)+", at "+timeTime+".";

        postingOnText.setText(postingOnTime);
    }

    /**
     * Returns true only when the labels parse to a moment strictly after now. Every other outcome
     * returns false: a missing date or time, or a past or present time, shows a toast, while a
     * parse failure only prints a stack trace.
     */
    public final Boolean isScheduleValid(String schedule) {
        if (dateText.getText().toString().equalsIgnoreCase("") ||
                timeText.getText().toString().equalsIgnoreCase(getString(StringResources.select_date))) {
            Toast.makeText(getContext(), String.format(getString(StringResources.please)+" "+getString(StringResources.select_date).toLowerCase()), Toast.LENGTH_SHORT).show();
        } else if (timeText.getText().toString().equalsIgnoreCase("") ||
                timeText.getText().toString().equalsIgnoreCase(getString(StringResources.select_time))) {
            Toast.makeText(getContext(), String.format(getString(StringResources.please)+" "+getString(StringResources.select_time).toLowerCase()), Toast.LENGTH_SHORT).show();
        } else {
            // The default locale must match the AM/PM text used when the labels were formatted,
            // and a two-digit year such as "24" is placed near the present.
            DateFormat dateFormat = new SimpleDateFormat("MM/dd/yy hh:mm a");
            Date date;
            try {
                date = dateFormat.parse(schedule);
                Calendar now = Calendar.getInstance();
                Calendar compareDate = Calendar.getInstance();
                compareDate.setTime(date);
                // The parsed time has zero seconds, so a time in the current minute is refused: at
                // 14:30:20, "03/05/24 02:30 PM" compares below now.
                int comparedValue = compareDate.compareTo(now);

                if (comparedValue < 0) {
                    Toast.makeText(getContext(), getString(StringResources.schedule_time_validation), Toast.LENGTH_SHORT).show();
                } else if (comparedValue > 0) {
                    return true;

                } else {
                    Toast.makeText(getContext(), getString(StringResources.schedule_time_validation), Toast.LENGTH_SHORT).show();
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    public SchedulePostDateTimeDialog() {
    }

    public static SchedulePostDateTimeDialog newInstance(Bundle args, String selectedDate) {
        SchedulePostDateTimeDialog calendarBottomSheet = new SchedulePostDateTimeDialog();
        calendarBottomSheet.setArguments(args);
        // The static value is read when the next instance builds its view.
        dateTimeString = selectedDate;
        return calendarBottomSheet;
    }


    public void setCallback(ThreeStringCallback callback) {
        listener = callback;
    }

    /**
     * Must run after rootView is inflated; it wires the clicks and then fills the labels and
     * fields.
     */
    private void initViews() throws Exception {

        dontButton = (Button) rootView.findViewById(ViewIds.dontBtn);
        dismissIcon = (ImageView) rootView.findViewById(ViewIds.ivDismiss);

        dateText = (TextView) rootView.findViewById(ViewIds.tv_date);
        timeText = (TextView) rootView.findViewById(ViewIds.tv_time);
        postingOnText = (TextView) rootView.findViewById(ViewIds.tvPostingOn);

        dismissIcon.setOnClickListener(new DebouncedClickListener(this));
        // The close icon sits with its word in a row that passes its tap to the icon.
        ((View) dismissIcon.getParent()).setOnClickListener(row -> dismissIcon.performClick());
        dateText.setOnClickListener(new DebouncedClickListener(this));
        timeText.setOnClickListener(new DebouncedClickListener(this));
        dontButton.setOnClickListener(new DebouncedClickListener(this));




        // This seeds day in the default zone. The empty branch then overwrites it with the current
        // day.
        day = calendar.get(Calendar.DAY_OF_MONTH);

        // With nothing stored, the date label shows today, for example "03/05/24", and hour,
        // minute and second are left as they were.
        if (dateTimeString.equalsIgnoreCase("")) {
            DateFormat dateFormat = new SimpleDateFormat("MM/dd/yy");

            Date currentDate = new Date();
            // Year, month and day are read in the default zone, matching the local
            // date that dateText shows.
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(currentDate);

            //for getting current year and date
            year = calendar.get(Calendar.YEAR);
            month = calendar.get(Calendar.MONTH);
            day = calendar.get(Calendar.DAY_OF_MONTH);

            dateText.setText(dateFormat.format(currentDate));

            // Shows the default zone ID, such as "Asia/Kolkata", before the location text.
            postingOnText.setText(TimeZone.getDefault().getID() + ", " + getString(StringResources.based_on_your_location));
        } else {
            DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

            Date currentDate = null;


            try {
                // The stored value is read as UTC, and the six fields hold its local values.
                currentDate = dateFormat.parse(dateTimeString);
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(currentDate);

                //for getting the stored year, date and time
                year = calendar.get(Calendar.YEAR);
                month = calendar.get(Calendar.MONTH);
                day = calendar.get(Calendar.DAY_OF_MONTH);
                hour = calendar.get(Calendar.HOUR_OF_DAY);
                minute = calendar.get(Calendar.MINUTE);
                second = calendar.get(Calendar.SECOND);
            } catch (ParseException e) {
                e.printStackTrace();
            }




            DateFormat utcFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

            // The stored value is parsed as UTC, and the label shows it in the default
            // zone. For example, "2024-03-05 14:30:00" shows "02:30 PM" in UTC.
            utcFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            // This parse is not caught here, so a ParseException leaves initViews and is logged by
            // onCreateView, and the labels below stay unset.
            Date date = utcFormat.parse(dateTimeString);


            String timeTime = new SimpleDateFormat("hh:mm a").format(date);

            timeText.setText(timeTime);
            dateText.setText(new SimpleDateFormat("MM/dd/yy").format(date));

            String postingOnTime = getString(StringResources.posting_on) + new SimpleDateFormat("EEE, MMM dd").format(date)+", at "+timeTime+".";
            postingOnText.setText(postingOnTime);
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set in onCreate, before the dialog is built from the style.
        setStyle(DialogFragment.STYLE_NO_FRAME, ResStyles.BottomSheetDialogStyle);

    }

    @Override
    public void onViewCreated(View _view, Bundle savedInstanceState) {
        // Reapplies the stored app locale to the activity each time the view is created.
        AppHelper.setAppLanguage(getActivity(), NewPreferenceHelper.getLocale(getActivity()));
        super.onViewCreated(_view, savedInstanceState);


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(LayoutRes.schedule_post_date_time_picker_dialog, container, false);
        try {
            // Any failure in initViews is logged, and the partly set-up view is still returned.
            initViews();
        } catch (Exception e) {
            Utilities.Log(e);
        }
        return rootView;
    }


    /**
     * Replaces calendar with a fresh instance and sets the six fields on it. The formatter is
     * switched to UTC before formatting and the calendar after it. Returns "" if formatting throws.
     */
    public String getFormattedDateTime() {
        calendar = Calendar.getInstance();
        // The fields are set in the default zone, so formatting in UTC shifts them: local 20:00 on
        // March 5 in UTC+05:30 comes out as 14:30 UTC.
        calendar.set(Calendar.DAY_OF_MONTH, day);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, second);
        // showPostingTime parses "yyyy-MM-dd HH:mm:ss", so onTimeSet succeeds only if this pattern
        // produces that shape.
        String format = DateFormatPatterns.UTC_DATE_TIME_PATTERN;
        String formattedDateTime = "";
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(format);
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
            formattedDateTime = sdf.format(calendar.getTime());
            // From here on, calendar reports UTC fields, which showDatePicker reads for the
            // picker's starting year and month.
            calendar.setTimeZone(TimeZone.getTimeZone("UTC"));
        } catch (Exception e) {
            Utilities.Log(e);
        }
        return formattedDateTime;
    }

    public final void showDatePicker() {
        DatePickerDialog datePickerDialog;
        try {
            // Year and month come from calendar, and the day comes from the day field.
            datePickerDialog = DatePickerDialog.newInstance(this, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), day);

            Calendar maxDate = Calendar.getInstance();
            // With the minimum set to now, only today through nine days ahead can be chosen.
            maxDate.add(Calendar.DATE, 9);

            datePickerDialog.setMaxDate(maxDate);

            Calendar currentCalendarTime = Calendar.getInstance();
            Date currentTime = new Date();
            currentCalendarTime.setTime(currentTime);
            datePickerDialog.setMinDate(currentCalendarTime);

            // Uses the same "DatePicker" tag as the time picker.
            datePickerDialog.show(requireActivity().getSupportFragmentManager(), "DatePicker");

            if (!Utilities.isDefaultGrayColor(getContext())) {
                datePickerDialog.setAccentColor(ToolbarTheme.getButtonBackgroundColor(NewPreferenceHelper.appContext));
            }

            datePickerDialog.dismissOnPause(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
