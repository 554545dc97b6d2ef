/*
 * Collects a date, a time or both for a survey question and stores the picked moment as a
 * formatted string on the question. The question's sub-type decides which rows are shown, which
 * pattern formats the answer and when userPicked turns true. Taps on the fields open the library's
 * date and time pickers. Their callbacks write into the int fields and the shared calendar, then
 * updateDisplay redraws the fields. For a combined question, picking a date with no time yet opens
 * the time picker next, and the next button builds the submission from the calendar and the
 * comment.
 */
package com.cybenex.interactions.NewInteraction.fragments;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cybenex.interactions.NewInteraction.models.AnswerSubmissionModel;
import com.cybenex.util.Utilities;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import clicks.DebouncedClickListener;
import androidx.core.graphics.drawable.DrawableCompat;
import app.helpers.TimeFormatter;
import app.interaction.adapter.DateFormatPatterns;
import app.resources3.LayoutRes;
import app.resources3.ViewIds;
import app.toolbar.ToolbarTheme;

public class DateTimeQuestionFragment extends QuestionInfoFragment implements DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener {

    public LinearLayout timeLayout, dateLayout;
    public TextView timeLabel, dateLabel;
    public EditText timeField, dateField;
    /**
     * year, month and day hold the picked date with month 1-based (January is 1), set in
     * onDateSet; year 0 means no date yet, which showDatePicker checks.
     */
    public int year, month, day, second;
    /**
     * hour -1 means no time has been picked; onTimeFieldClick, showTimePicker and updateDisplay
     * all test for it.
     */
    public int hour = -1, minute;
    /**
     * The submitted value is formatted from this calendar. It starts at the current moment, so
     * parts never picked (the date for a TIME question) keep today's values.
     */
    public Calendar calendar = Calendar.getInstance();
    /**
     * Set only for the DATE_TIME sub-type, and makes onDateSet open the time picker when no time
     * is set yet.
     */
    public boolean hasTime;
    /**
     * Gates submission in onBackButtonClicked, so an untouched calendar holding the creation time
     * is never sent as the answer.
     */
    public boolean userPicked;

    public static DateTimeQuestionFragment newInstance(Bundle q){
        DateTimeQuestionFragment fragment = new DateTimeQuestionFragment();
        fragment.setArguments(q);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        try {
            setupViews();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void setupViews(){

        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent and inserted at index 0 of contentLayout, so it sits above
        // anything already in that layout.
        View parentView = inflater.inflate(LayoutRes.fragment_question_date, null);

        dateLayout = parentView.findViewById(ViewIds.llDate);
        dateLabel = parentView.findViewById(ViewIds.tvDateLabel);
        dateField = parentView.findViewById(ViewIds.etDate);

        timeLayout = parentView.findViewById(ViewIds.llTime);
        timeLabel = parentView.findViewById(ViewIds.tvTimeLabel);
        timeField = parentView.findViewById(ViewIds.etTime);

        contentLayout.addView(parentView, 0);

        dateField.setOnClickListener(new DebouncedClickListener(this::onDateFieldClick));
        timeField.setOnClickListener(new DebouncedClickListener(this::onTimeFieldClick));

        // Any other sub-type leaves both rows at their layout's own visibility and hasTime false.
        if(viewModel.getQuestion().getQuestionSubType() == DateFormatPatterns.DATE){
            dateLayout.setVisibility(View.VISIBLE);
            timeLayout.setVisibility(View.GONE);
        }else if(viewModel.getQuestion().getQuestionSubType() == DateFormatPatterns.TIME){
            dateLayout.setVisibility(View.GONE);
            timeLayout.setVisibility(View.VISIBLE);
        }else if(viewModel.getQuestion().getQuestionSubType() == DateFormatPatterns.DATE_TIME){

            hasTime = true;

            dateLayout.setVisibility(View.VISIBLE);
            timeLayout.setVisibility(View.VISIBLE);
        }

        skipButton.setOnClickListener(new DebouncedClickListener(this::onNavigationClicked));
        // The next button submits through onBackButtonClicked; the skip button goes to
        // onNavigationClicked, which stores nothing.
        nextButton.setOnClickListener(new DebouncedClickListener(this::onBackButtonClicked));

    }

    /**
     * The comment is kept only when the question allows comments and the text is non-empty. The
     * value is set only after a pick that formats to non-empty text; without it, a submission with
     * no comment becomes null. A mandatory question with a null submission shows the alert and
     * stays. Otherwise the submission, even null, is stored, and the fragment moves on.
     */
    public final void onBackButtonClicked(View v) {
        AnswerSubmissionModel submission = new AnswerSubmissionModel();
        submission.setQuestionId(viewModel.getQuestion().getQuestionId());
        submission.setMediaId(null);
        if (viewModel.getQuestion().isIncludeComment()) {
            if (!TextUtils.isEmpty(getCommentText()))
                submission.setComment(getCommentText());
        }

        if (userPicked && !TextUtils.isEmpty(formatSelectedTime())) {
            submission.setValue(formatSelectedTime());
        } else {
            if (TextUtils.isEmpty(submission.getComment())) {
                submission = null;
            }
        }

            // Example: mandatory question, nothing picked, empty comment, so submission is null,
            // the alert shows and the method returns before release and proceedToNext.
            if (viewModel.getQuestion().isMandatory()) {
                if (submission == null) {
                    showSurveyMandatoryAlert();
                    return;
                }else {
                    viewModel.getQuestion().setAnswerSubmission(submission);
                }
            }else viewModel.getQuestion().setAnswerSubmission(submission);


        questionView.release();
        proceedToNext();
    }

    /**
     * Chooses the pattern from the sub-type and formats the shared calendar. A formatting
     * exception is logged and leaves result empty, which the caller treats as no value.
     */
    private String formatSelectedTime(){
        String pattern = "";
        String result = "";

        if(viewModel.getQuestion().getQuestionSubType() == DateFormatPatterns.DATE){
            pattern = DateFormatPatterns.DATE_PATTERN;
        }else if(viewModel.getQuestion().getQuestionSubType() == DateFormatPatterns.TIME){
            pattern = DateFormatPatterns.TIME_PATTERN;
        }else if(viewModel.getQuestion().getQuestionSubType() == DateFormatPatterns.DATE_TIME){
            pattern = DateFormatPatterns.DATE_TIME_PATTERN;
        }
        try {

            SimpleDateFormat sdf = new SimpleDateFormat(pattern);
            result = sdf.format(calendar.getTime());
        }catch (Exception e){
            Utilities.Log(e);
        }

        return result;
    }

    /**
     * Zero-pads to at least two digits: 7 gives "07", 12 gives "12", and a four-digit year stays
     * four digits.
     */
    public final String twoDigits(int n) {
        return String.format("%02d", n);
    }

    @Override
    public void onTimeSet(TimePickerDialog view, int hourOfDay, int minute, int second) {

        if(viewModel.getQuestion().getQuestionSubType() == DateFormatPatterns.TIME){
            userPicked = true;
        }else if(viewModel.getQuestion().getQuestionSubType() == DateFormatPatterns.DATE_TIME){
            userPicked = true;
        }

        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, second);

        hour = hourOfDay;
        this.minute = minute;
        this.second = second;

        updateDisplay();
    }

    public final void onDateFieldClick(View view){
        showDatePicker();
    }

    /**
     * For DATE_TIME with no time yet, a tap on the time field opens the date picker first. Since
     * hasTime is true, onDateSet then opens the time picker, so the date is always chosen before
     * the time.
     */
    public final void onTimeFieldClick(View view){
        if(viewModel.getQuestion().getQuestionSubType() != DateFormatPatterns.DATE_TIME){
            showTimePicker();
        }else{
            if (hour != -1){
                showTimePicker();
            } else {
                showDatePicker();
            }
        }
    }


    public final void showDatePicker() {
        // Local calendar used only for today's defaults; it shadows the field, so the shared
        // calendar is not reset.
        Calendar calendar = Calendar.getInstance();
        DatePickerDialog dpd;
        if (year > 0) {
            // Stored month is 1-based and the picker expects 0-based, so a stored 3 (March) is
            // passed as 2.
            dpd = DatePickerDialog.newInstance(DateTimeQuestionFragment.this, year, month - 1, day);
        } else { // if no value has been set show today's date!
            dpd = DatePickerDialog.newInstance(DateTimeQuestionFragment.this, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        }
        dpd.show(getParentFragmentManager(), "DatePicker");
        if (!Utilities.isDefaultGrayColor(getContext()))
            dpd.setAccentColor(ToolbarTheme.getButtonBackgroundColor(getContext()));
        // Not cancelable, so the dialog cannot be dismissed by the back key or a tap outside it.
        dpd.setCancelable(false);
    }

    public final void showTimePicker() {
        Calendar calendar = Calendar.getInstance();
        TimePickerDialog tpd;
        if (hour != -1) {
            // The final true opens the picker in 24-hour mode, matching the 24-hour HH:mm text
            // written by updateDisplay.
            tpd = TimePickerDialog.newInstance(DateTimeQuestionFragment.this, hour, minute, second, true);
        } else {
            tpd = TimePickerDialog.newInstance(DateTimeQuestionFragment.this, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), calendar.get(Calendar.SECOND), true);
        }
        tpd.show(getParentFragmentManager(), "TimePicker");
        if (!Utilities.isDefaultGrayColor(getContext()))
            tpd.setAccentColor(ToolbarTheme.getButtonBackgroundColor(getContext()));
        tpd.setCancelable(false);
    }

    /**
     * Builds year/month/day text, for example month 3 and day 9 give "03" and "09", and passes it
     * to TimeFormatter for display. Time text shows hour and minute only, never seconds. It
     * re-tints the field icons each time.
     */
    public final void updateDisplay() {
        if(viewModel.getQuestion().getQuestionSubType() == DateFormatPatterns.DATE){
            dateField.setText(TimeFormatter.formatDateSimple(twoDigits(year) + "/" + twoDigits(month) + "/" + twoDigits(day), false));
        }else if(viewModel.getQuestion().getQuestionSubType() == DateFormatPatterns.DATE_TIME){
            dateField.setText(TimeFormatter.formatDateSimple(twoDigits(year) + "/" + twoDigits(month) + "/" + twoDigits(day), false));
            // Time text is written only once a time exists, so picking the date first leaves the
            // time field unchanged.
            if (hour != -1)
                timeField.setText(twoDigits(hour) + ":" + twoDigits(minute));
        }else if(viewModel.getQuestion().getQuestionSubType() == DateFormatPatterns.TIME){
            timeField.setText(twoDigits(hour) + ":" + twoDigits(minute));
        }

        tintIcons();
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {

        if(viewModel.getQuestion().getQuestionSubType() == DateFormatPatterns.DATE){
            userPicked = true;
        }

        this.year = year;
        this.month = monthOfYear + 1;
        this.day = dayOfMonth;

        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        calendar.set(Calendar.MONTH, monthOfYear);
        calendar.set(Calendar.YEAR, year);

        // Opens the time picker straight after the first date pick of a DATE_TIME question; once
        // an hour is set, later date picks don't reopen it.
        if(hasTime){
            if(hour == -1){
                showTimePicker();
            }
        }

        updateDisplay();
    }

    /**
     * Skips without storing an answer, and does nothing at all when no navigation listener is set.
     */
    public final void onNavigationClicked(View v) {
        if (navigationListener != null) {
            questionView.release();
            navigationListener.onSkip();
        }
    }

    /**
     * For each field, the first non-null compound drawable is mutated, wrapped, tinted with the
     * toolbar button colour and set back as the end drawable, which clears the other three slots.
     * mutate keeps the tint from spreading to other users of the same drawable resource. Failures
     * are logged and ignored.
     */
    public final void tintIcons() {
        try {
            Drawable[] drawables = dateField.getCompoundDrawables();

            if(drawables != null){
                if(drawables.length > 0){

                    for (Drawable drawable : drawables) {
                        if (drawable != null) {

                            drawable.mutate();
                            Drawable wrapDrawable = DrawableCompat.wrap(drawable);
                            DrawableCompat.setTint(wrapDrawable.mutate(), ToolbarTheme.getButtonBackgroundColor(getContext()));

                            dateField.setCompoundDrawablesWithIntrinsicBounds(null, null, wrapDrawable, null);
                            break;
                        }
                    }

                }
            }

            Drawable[] timeDrawables = timeField.getCompoundDrawables();

            if(timeDrawables != null) {
                if (timeDrawables.length > 0) {
                    for (Drawable drawable : timeDrawables) {
                        if (drawable != null) {
                            drawable.mutate();
                            Drawable wrapDrawable = DrawableCompat.wrap(drawable);
                            DrawableCompat.setTint(wrapDrawable.mutate(), ToolbarTheme.getButtonBackgroundColor(getContext()));

                            timeField.setCompoundDrawablesWithIntrinsicBounds(null, null, wrapDrawable, null);
                            break;
                        }
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
            Utilities.Log(e);
        }


    }

}
