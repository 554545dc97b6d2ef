package app.helpers;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import com.cybenex.base.HENetworkApp;
import com.cybenex.deeplinking.DeepLinkHandler;
import com.cybenex.preferences.NewPreferenceHelper;
import com.cybenex.util.Utilities;

import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

import app.resources3.StringResources;

/**
 * Holds only static members, so callers use its methods and fields without creating an instance.
 */
public final class TimeFormatter {

    // Digits of the millisecond part; the character after "+hh" of the offset is cut at this position
    public static final int MILLIS_DIGITS = 3;
    /**
     * Index 1, the pattern with milliseconds, is the one the parsing methods hand to
     * SimpleDateFormat; its Z letter matches the RFC 822 offset without a colon, such as +0530, so
     * callers strip the colon before parsing.
     */
    public static final String[] ISO_PATTERNS = new String[] {
            "yyyy-MM-dd'T'HH:mm:ssZ",
            "yyyy-MM-dd'T'HH:mm:ss.SSSZ"
    };

    /**
     * Shared formatter in the device's default locale and zone, with no offset and no
     * milliseconds; the elapsed-time methods format an instant with it and parse the text back,
     * which drops the milliseconds, so 10:20:30.123 becomes 10:20:30.000.
     */
    public static SimpleDateFormat DEFAULT_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

    /**
     * Shared calendar that most methods set to the current moment before comparing years or days;
     * it keeps its last value between calls, so the value one method sets is what the next reader
     * sees.
     */
    public static Calendar today = Calendar.getInstance();
    /**
     * Holds the parsed moment for formatShortTimeAgo, formatDayLabel and formatTimeAgo, which
     * compare its YEAR and DAY_OF_YEAR with today.
     */
    public static Calendar thenCalendar = Calendar.getInstance();
    /**
     * Built once when the class loads; maps Second through Year to their length in seconds, which
     * the elapsed-time methods use as integer divisors.
     */
    public static HashMap<String, Integer> UNIT_SECONDS = createUnitMap();
    /**
     * Receives the parsed input in most formatting methods; it comes from Calendar.getInstance, so
     * its fields are read in the device's default zone.
     */
    public static Calendar targetCalendar = Calendar.getInstance();

    /**
     * Formats date with pattern in the device zone. When its year equals the current year, every
     * occurrence of the year's digits is removed and the edge punctuation trimmed; otherwise the
     * full pattern output is returned. Any exception, including a null date, leaves the result
     * empty.
     */
    public static String formatDateStripYear(String date, String pattern) {
        SimpleDateFormat outputdf = null;
        SimpleDateFormat inputdf = null;
        Date requiredDate = null;
        String outPutDate = "";
        try {
            // Combines the stored language preference with the country of the app context's
            // current configuration.
            Locale appLocale = new Locale(NewPreferenceHelper.userLocale, HENetworkApp.getContext().getResources().getConfiguration().locale.getCountry());
            String inputFormat = "yyyy-MM-dd'T'HH:mm:ss.SSSZ";
            // Every Z in the text becomes +00:00, so a UTC suffix takes the same shape as an
            // explicit offset.
            date = date.replace("Z", "+00:00");
            // Position MILLIS_DIGITS + 23, that is 26, is the offset's colon in text shaped
            // yyyy-MM-ddTHH:mm:ss.SSS±hh:mm: 23 characters of date and time, then the sign at 23
            // and the hours at 24 and 25. For example ...:30.123+05:30 (29 characters) becomes
            // ...:30.123+0530, the RFC 822 form the Z letter names. Text of 26 characters or fewer
            // is left as it is.
            if(date.length() > (MILLIS_DIGITS + 23)){
                date = date.substring(0, MILLIS_DIGITS + 23) + date.substring(MILLIS_DIGITS + 24);
            }
            inputdf = new SimpleDateFormat(inputFormat, appLocale);
            outputdf = new SimpleDateFormat(pattern, appLocale);
            Date currentDate = new Date();
            today.setTime(currentDate);
            TimeZone timeZone = TimeZone.getDefault();
            Utilities.e("TimeZone", timeZone.getDisplayName());
            outputdf.setTimeZone(TimeZone.getDefault());
            inputdf.setTimeZone(TimeZone.getDefault());
            // The offset written in the text fixes the instant, so the zone set on inputdf does
            // not shift it; text that does not fit the pattern throws ParseException, which the
            // catch below turns into an empty result.
            requiredDate = inputdf.parse(date);
            targetCalendar.setTime(requiredDate);

            // The output zone is the device's default zone, the same one used for parsing.
            outputdf.setTimeZone(TimeZone.getDefault());
            targetCalendar.setTime(requiredDate);

            // today was set to now just above, so this checks against the current year in the
            // default zone.
            if (today.get(Calendar.YEAR) == targetCalendar.get(Calendar.YEAR)) {
                outPutDate = outputdf.format(requiredDate);
                // The year is read again from a fresh calendar and removed wherever its digits
                // appear, not only in the year field; with pattern d MMM, yyyy the text 5 Mar,
                // followed by the year becomes 5 Mar, plus a trailing space.
                String year = "" + Calendar.getInstance().get(Calendar.YEAR);
                outPutDate = outPutDate.replace(year, "");
                // trimPunctuation trims the space and drops the trailing comma, giving 5 Mar.
                return trimPunctuation(outPutDate);
            }

            // Dates from other years keep the full pattern output, year included.
            outPutDate = outputdf.format(requiredDate);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Stays empty when parsing or formatting threw.
        return outPutDate;
    }

    // Short date followed by the time as HH:mm:ss
    public static String formatDateTime(String date) {
        Date requiredDate = null;
        SimpleDateFormat inputdf = null;
        String requiredFormat = "";

        SimpleDateFormat outputdf;
        String inputFormat = "yyyy-MM-dd HH:mm:ss";
        try {
            // The input has no offset, so the wall-clock text is read in the default locale and
            // the device's default zone.
            inputdf = new SimpleDateFormat(inputFormat);
            Locale appLocale = new Locale(NewPreferenceHelper.userLocale, HENetworkApp.getContext().getResources().getConfiguration().locale.getCountry());
            requiredDate = inputdf.parse(date);

            DateFormatSymbols dfs = DateFormatSymbols.getInstance(appLocale);
            dfs.setAmPmStrings(new String[]{"AM", "PM"});

            // The date part uses the locale's SHORT style and is printed in the default zone, the
            // same zone the input was read in, so the day does not shift.
            outputdf = (SimpleDateFormat) DateFormat.getDateInstance(DateFormat.SHORT, appLocale);
            outputdf.setTimeZone(TimeZone.getDefault());
            requiredFormat = outputdf.format(requiredDate);

            DateFormat requiredFormattedDate = new SimpleDateFormat("HH:mm:ss", dfs);
            // A single space joins the SHORT date and the 24-hour time; a parse failure leaves the
            // result as an empty string.
            requiredFormat = requiredFormat + " " + requiredFormattedDate.format(requiredDate);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return requiredFormat;
    }

    /**
     * Parses the ISO text and returns the appLocale LONG date in the device zone with its edge
     * punctuation trimmed; the year stays in. Only ParseException is caught, so a null date raises
     * NullPointerException to the caller.
     */
    public static String formatShortDate(String date, String pattern) {
        SimpleDateFormat inputdf = null;
        Date requiredDate = null;

        SimpleDateFormat outputdf;
        String inputFormat = "yyyy-MM-dd'T'HH:mm:ss.SSSZ";

        try {
            Locale locale;
            // The regional Chinese preferences collapse to the bare zh language; any other
            // preference value is used whole as the language code.
            if (NewPreferenceHelper.userLocale.equalsIgnoreCase("zh-CN") || NewPreferenceHelper.userLocale.equalsIgnoreCase("zh-TW")) {
                locale = new Locale("zh");
            } else {
                locale = new Locale(NewPreferenceHelper.userLocale);
            }
            date = date.replace("Z", "+00:00");
            if(date.length() > (MILLIS_DIGITS + 23)){
                date = date.substring(0, MILLIS_DIGITS + 23) + date.substring(MILLIS_DIGITS + 24);
            }
            inputdf = new SimpleDateFormat(inputFormat, locale);
            Date currentDate = new Date();
            today.setTime(currentDate);
            // The pattern requires an offset, and that offset decides the instant, so parsing in
            // UTC yields the same moment as the default-zone parsers elsewhere.
            inputdf.setTimeZone(TimeZone.getTimeZone("UTC"));
            requiredDate = inputdf.parse(date);
            targetCalendar.setTime(requiredDate);

            Locale appLocale = new Locale(NewPreferenceHelper.userLocale, HENetworkApp.getContext().getResources().getConfiguration().locale.getCountry());
            // LONG is the DateFormat style constant reached through SimpleDateFormat; the result
            // is printed in the device zone.
            outputdf = (SimpleDateFormat) DateFormat.getDateInstance(SimpleDateFormat.LONG, appLocale);
            outputdf.setTimeZone(TimeZone.getDefault());
            targetCalendar.setTime(requiredDate);
            return trimPunctuation(outputdf.format(requiredDate));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Reached only after a ParseException.
        return "";
    }

    /**
     * In the current year, returns only the day number in the device zone, such as 5; in other
     * years, the full pattern output. The last occurrence of the day's digits is then run through
     * suffixFor, and any exception gives an empty string.
     */
    public static String formatDayOfMonth(String date, String pattern) {
        SimpleDateFormat inputdf = null;
        Date requiredDate = null;
        String outPutDate = "";
        try {
            Locale locale;
            if (NewPreferenceHelper.userLocale.equalsIgnoreCase("zh-CN") || NewPreferenceHelper.userLocale.equalsIgnoreCase("zh-TW")) {
                locale = new Locale("zh");
            } else {
                locale = new Locale(NewPreferenceHelper.userLocale);
            }
            String inputFormat = "yyyy-MM-dd'T'HH:mm:ss.SSSZ";
            date = date.replace("Z", "+00:00");
            if(date.length() > (MILLIS_DIGITS + 23)){
                date = date.substring(0, MILLIS_DIGITS + 23) + date.substring(MILLIS_DIGITS + 24);
            }
            inputdf = new SimpleDateFormat(inputFormat, locale);
            SimpleDateFormat outputdf = new SimpleDateFormat(pattern, locale);
            SimpleDateFormat dayOfMonthFormat = new SimpleDateFormat("d", locale);
            Date currentDate = new Date();
            today.setTime(currentDate);
            TimeZone timeZone = TimeZone.getDefault();
            Utilities.e("TimeZone", timeZone.getDisplayName());
            outputdf.setTimeZone(TimeZone.getDefault());
            inputdf.setTimeZone(TimeZone.getDefault());
            dayOfMonthFormat.setTimeZone(TimeZone.getDefault());

            requiredDate = inputdf.parse(date);
            targetCalendar.setTime(requiredDate);
            // Read from targetCalendar, which uses the default zone like dayOfMonthFormat, so
            // these digits match the ones in the formatted text.
            String dayOfMonth = targetCalendar.get(Calendar.DAY_OF_MONTH) + "";
            if (today.get(Calendar.YEAR) == targetCalendar.get(Calendar.YEAR)) {
                outPutDate = dayOfMonthFormat.format(requiredDate);
            } else {
                outPutDate = outputdf.format(requiredDate);
            }
            // suffixFor returns an empty string for every day, so the last match of the day digits
            // is replaced by itself and the text stays as formatted; when the digits are absent,
            // replaceLast returns the text unchanged.
            outPutDate = replaceLast(outPutDate, dayOfMonth, dayOfMonth + suffixFor(targetCalendar.get(Calendar.DAY_OF_MONTH)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return outPutDate;
    }

    /**
     * Returns an int read from formatted text: in the current year the two-digit month MM (01 to
     * 12, parsed as 1 to 12), otherwise the pattern output, which must then be a number.
     * Integer.parseInt runs outside the try, so a parse failure, which leaves the text empty, or a
     * non-numeric pattern throws NumberFormatException to the caller.
     */
    public static int getDatePart(String date, String pattern) {
        SimpleDateFormat inputdf = null;
        Date requiredDate = null;
        String outPutDate = "";
        try {
            Locale locale;
            if (NewPreferenceHelper.userLocale.equalsIgnoreCase("zh-CN") || NewPreferenceHelper.userLocale.equalsIgnoreCase("zh-TW")) {
                locale = new Locale("zh");
            } else {
                locale = new Locale(NewPreferenceHelper.userLocale);
            }
            String inputFormat = "yyyy-MM-dd'T'HH:mm:ss.SSSZ";
            date = date.replace("Z", "+00:00");
            if(date.length() > (MILLIS_DIGITS + 23)){
                date = date.substring(0, MILLIS_DIGITS + 23) + date.substring(MILLIS_DIGITS + 24);
            }
            inputdf = new SimpleDateFormat(inputFormat, locale);
            SimpleDateFormat outputdf = new SimpleDateFormat(pattern, locale);
            SimpleDateFormat monthFormat = new SimpleDateFormat("MM", locale);
            Date currentDate = new Date();
            today.setTime(currentDate);
            TimeZone timeZone = TimeZone.getDefault();
            Utilities.e("TimeZone", timeZone.getDisplayName());
            outputdf.setTimeZone(TimeZone.getDefault());
            inputdf.setTimeZone(TimeZone.getDefault());
            monthFormat.setTimeZone(TimeZone.getDefault());

            requiredDate = inputdf.parse(date);
            targetCalendar.setTime(requiredDate);
            // Calendar.MONTH counts from zero, so March gives 2 while monthFormat prints 03.
            String month = targetCalendar.get(Calendar.MONTH) + "";
            if (today.get(Calendar.YEAR) == targetCalendar.get(Calendar.YEAR)) {
                outPutDate = monthFormat.format(requiredDate);
            } else {
                outPutDate = outputdf.format(requiredDate);
            }
            // Because suffixFor returns an empty string, replaceLast swaps any match for itself
            // and the digits reach parseInt unchanged.
            outPutDate = replaceLast(outPutDate, month, month + suffixFor(targetCalendar.get(Calendar.MONTH)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Integer.parseInt(outPutDate);
    }

    /**
     * Formats the parsed instant with pattern in the device's default zone, which is the zone a
     * new SimpleDateFormat starts with. Only ParseException is caught, so a null date or an
     * invalid pattern throws to the caller, while a parse failure returns an empty string.
     */
    public static String formatDate(String date, String pattern) {
        SimpleDateFormat inputdf;
        SimpleDateFormat outputdf;
        Date requiredDate = null;
        String outPutDate = "";
        try {
            Locale locale;
            if (NewPreferenceHelper.userLocale.equalsIgnoreCase("zh-CN") || NewPreferenceHelper.userLocale.equalsIgnoreCase("zh-TW")) {
                locale = new Locale("zh");
            } else {
                locale = new Locale(NewPreferenceHelper.userLocale);
            }
            String inputFormat = "yyyy-MM-dd'T'HH:mm:ss.SSSZ";
            date = date.replace("Z", "+00:00");
            if(date.length() > (MILLIS_DIGITS + 23)){
                date = date.substring(0, MILLIS_DIGITS + 23) + date.substring(MILLIS_DIGITS + 24);
            }
            inputdf = new SimpleDateFormat(inputFormat, locale);
            outputdf = new SimpleDateFormat(pattern, locale);
            Date currentDate = new Date();
            today.setTime(currentDate);
            inputdf.setTimeZone(TimeZone.getTimeZone("UTC"));
            requiredDate = inputdf.parse(date);
            targetCalendar.setTime(requiredDate);
            // TextUtils.isEmpty on an empty literal is true, so this block always runs, and both
            // year branches format the same way.
            if (TextUtils.isEmpty("")) {
                if (today.get(Calendar.YEAR) == targetCalendar.get(Calendar.YEAR)) {
                    outPutDate = outputdf.format(requiredDate);
                } else {
                    outPutDate = outputdf.format(requiredDate);
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return outPutDate;
    }

    /**
     * Replaces only the last occurrence of regex, matched as plain text through lastIndexOf and
     * not as a regular expression; replaceLast("12/12", "12", "12th") gives 12/12th. Text without
     * a match is returned unchanged, and an empty regex matches at the end, so replacement is
     * appended.
     */
    public static String replaceLast(String text, String regex, String replacement) throws Exception {
        String target = text;
        int index = target.lastIndexOf(regex);

        if (index == -1) {
            return target;
        }

        return target.substring(0, index) + replacement + target.substring(index + regex.length());
    }

    /**
     * Trims whitespace, then removes at most one character in each of four checks: a trailing
     * comma, a leading slash, a leading dot and a trailing dot. No trim runs between the checks,
     * so spaces left inside stay. Examples: March 5, becomes March 5; /3/5 becomes 3/5; 5.3.
     * becomes 5.3.
     */
    public static String trimPunctuation(String outPutDate) {
        outPutDate = outPutDate.trim();

        // A one-character string is compared whole, so a lone comma becomes empty.
        String strLastWords = outPutDate.length()>1?outPutDate.substring(outPutDate.length() -1):outPutDate;
        if(strLastWords.equalsIgnoreCase(",")){
            outPutDate = outPutDate.substring(0, outPutDate.length()-1);
        }

        String strFirstWord = outPutDate.length()>1?outPutDate.substring(0,1):outPutDate;
        if(strFirstWord.equalsIgnoreCase("/")){
            outPutDate = outPutDate.substring(1, outPutDate.length());
        }
        // The first character is checked only when the string is longer than two; a shorter string
        // is compared whole, so .5 keeps its dot while a lone dot is removed.
        String strFirstTwoWord = outPutDate.length()>2?outPutDate.substring(0,1):outPutDate;
        if(strFirstTwoWord.equalsIgnoreCase(".")){
            outPutDate = outPutDate.substring(1, outPutDate.length());
        }
        // The same length rule applies to the trailing dot: 5. (two characters) is kept, while
        // 5.3. loses its last dot.
        strLastWords = outPutDate.length()>2?outPutDate.substring(outPutDate.length() -1):outPutDate;
        if(strLastWords.equalsIgnoreCase(".")){
            outPutDate = outPutDate.substring(0, outPutDate.length()-1);
        }
        return outPutDate;
    }

    /**
     * The switch holds only a default case, so every input, including zero and negatives, yields
     * an empty string.
     */
    public static String suffixFor(int dayOfMonth) {
        switch (dayOfMonth) {
            default:
                return "";
        }
    }

    /**
     * True when the status equals the PUBLISHED value and the creation moment falls in an earlier
     * local year, or on an earlier or the same local day of this year. A later time today also
     * counts, so a post at 23:00 today checked at 09:00 returns true. Null text, any other status
     * and parse failures give false.
     */
    public static boolean isPublishedInPast(int publishStatus, String createdAt) {
        if (createdAt == null) {
            return false;
        }

        if (publishStatus != DeepLinkHandler.PublishStatus.PUBLISHED.getValue()){
            return false;
        }

        try {
            createdAt = createdAt.replace("Z", "+00:00");
            if(createdAt.length() > (MILLIS_DIGITS + 23)){
                createdAt = createdAt.substring(0, MILLIS_DIGITS + 23) + createdAt.substring(MILLIS_DIGITS + 24);
            }
            Locale locale;
            if (NewPreferenceHelper.userLocale.equalsIgnoreCase("zh-CN") || NewPreferenceHelper.userLocale.equalsIgnoreCase("zh-TW")) {
                locale = new Locale("zh");
            } else {
                locale = new Locale(NewPreferenceHelper.userLocale);
            }
            SimpleDateFormat dateFormat = new SimpleDateFormat(ISO_PATTERNS[1], locale);
            dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date publishedDate = dateFormat.parse(createdAt);

            Calendar publishedCalendar = Calendar.getInstance();
            publishedCalendar.setTime(publishedDate);
            // Changing the zone after setTime keeps the instant. Fields read afterwards are
            // recomputed in the default zone, the same zone as today.
            publishedCalendar.setTimeZone(TimeZone.getDefault());

            // A local calendar that hides the shared today field, taken fresh so the comparison
            // uses the current moment.
            Calendar today = Calendar.getInstance();

            // Years are compared first, because DAY_OF_YEAR restarts at 1 each year and is only
            // meaningful within the same year.
            if (publishedCalendar.get(Calendar.YEAR) < today.get(Calendar.YEAR)) {
                return true;
            } else if (publishedCalendar.get(Calendar.YEAR) == today.get(Calendar.YEAR) && publishedCalendar.get(Calendar.DAY_OF_YEAR) <= today.get(Calendar.DAY_OF_YEAR)) { //past or today
                return true;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns the "today", "yesterday" or "tomorrow" string when the local day of the input matches.
     * Otherwise it returns the LONG date with the publish year's digits removed. Null input gives
     * null, and a parse failure also gives null.
     */
    public static String getRelativeDay(Context context, String date) {
        String dateWithoutYear = null;
        if (date == null) {
            return null;
        }
        // This rewrite of Z and the offset colon runs before the try, after the null check has
        // ruled out a null date.
        date = date.replace("Z", "+00:00");
        if(date.length() > (MILLIS_DIGITS + 23)){
            date = date.substring(0, MILLIS_DIGITS + 23) + date.substring(MILLIS_DIGITS + 24);
        }
        try {
            Locale appLocale = new Locale(NewPreferenceHelper.userLocale, HENetworkApp.getContext().getResources().getConfiguration().locale.getCountry());
            String inputFormat = "yyyy-MM-dd'T'HH:mm:ss.SSSZ";

            SimpleDateFormat inputFormatSDF = new SimpleDateFormat(inputFormat, appLocale);
            inputFormatSDF.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date requiredDate = inputFormatSDF.parse(date);
            targetCalendar.setTime(requiredDate);

            // The parsed instant goes into a calendar whose fields are then read in the device
            // zone, so the day checks below use the local day.
            Calendar publishCalendar = Calendar.getInstance();
            publishCalendar.setTime(requiredDate);
            publishCalendar.setTimeZone(TimeZone.getDefault());

            Calendar today = Calendar.getInstance();
            Calendar yesterday = Calendar.getInstance();
            // add moves across month and year ends, so on the first day of a year yesterday is the
            // last day of the previous year; checking YEAR together with DAY_OF_YEAR keeps that
            // case right.
            yesterday.add(Calendar.DATE, -1);
            Calendar tomorrow = Calendar.getInstance();
            tomorrow.add(Calendar.DATE, 1);
            if (publishCalendar.get(Calendar.YEAR) == today.get(Calendar.YEAR) && publishCalendar.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR)) { //Today
                return context.getResources().getString(StringResources.filter_today);
            }
            if (publishCalendar.get(Calendar.YEAR) == yesterday.get(Calendar.YEAR) && publishCalendar.get(Calendar.DAY_OF_YEAR) == yesterday.get(Calendar.DAY_OF_YEAR)) { // Yesterday
                return context.getResources().getString(StringResources.yesterday);
            }
            if (publishCalendar.get(Calendar.YEAR) == tomorrow.get(Calendar.YEAR) && publishCalendar.get(Calendar.DAY_OF_YEAR) == tomorrow.get(Calendar.DAY_OF_YEAR)) { //Tomorrow
                return context.getResources().getString(StringResources.tomorrow);
            } else {//Another day
                requiredDate = inputFormatSDF.parse(date);
                SimpleDateFormat outputFormatSDF = (SimpleDateFormat) DateFormat.getDateInstance(DateFormat.LONG, appLocale);
                // The LONG date is printed in UTC, so the day shown is the UTC calendar day of the
                // instant.
                outputFormatSDF.setTimeZone(TimeZone.getTimeZone("UTC"));
                publishCalendar.setTime(requiredDate);
                dateWithoutYear = outputFormatSDF.format(requiredDate);
                // Removes the year digits as read from publishCalendar in the device zone, then
                // trims the edges, so March 5, followed by the year becomes March 5.
                dateWithoutYear = dateWithoutYear.replace("" + publishCalendar.get(Calendar.YEAR), "");
                dateWithoutYear = trimPunctuation(dateWithoutYear);

            }
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return !TextUtils.isEmpty(dateWithoutYear) ? dateWithoutYear.trim() : dateWithoutYear;
    }

    /**
     * Works like getRelativeDay but matches days by DAY_OF_YEAR alone, without the year. A moment
     * on the same numbered day of another year is therefore labeled today, and on the first day of
     * a year yesterday matches day 365 or 366. Null input or a parse failure gives null.
     */
    public static String getRelativeDayByDay(Context context, String date) {
        String dateWithoutYear = null;
        if (date == null) {
            return null;
        }
        date = date.replace("Z", "+00:00");
        if(date.length() > (MILLIS_DIGITS + 23)){
            date = date.substring(0, MILLIS_DIGITS + 23) + date.substring(MILLIS_DIGITS + 24);
        }
        try {
            Locale appLocale = new Locale(NewPreferenceHelper.userLocale, HENetworkApp.getContext().getResources().getConfiguration().locale.getCountry());
            String inputFormat = "yyyy-MM-dd'T'HH:mm:ss.SSSZ";

            SimpleDateFormat inputFormatSDF = new SimpleDateFormat(inputFormat, appLocale);
            inputFormatSDF.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date requiredDate = inputFormatSDF.parse(date);
            targetCalendar.setTime(requiredDate);

            Calendar publishCalendar = Calendar.getInstance();
            publishCalendar.setTime(requiredDate);
            publishCalendar.setTimeZone(TimeZone.getDefault());

            Calendar today = Calendar.getInstance();
            Calendar yesterday = Calendar.getInstance();
            yesterday.add(Calendar.DATE, -1);
            Calendar tomorrow = Calendar.getInstance();
            tomorrow.add(Calendar.DATE, 1);
            if (publishCalendar.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR)) { //Today
                return context.getResources().getString(StringResources.filter_today);
            }
            if (publishCalendar.get(Calendar.DAY_OF_YEAR) == yesterday.get(Calendar.DAY_OF_YEAR)) { // Yesterday
                return context.getResources().getString(StringResources.yesterday);
            }
            if (publishCalendar.get(Calendar.DAY_OF_YEAR) == tomorrow.get(Calendar.DAY_OF_YEAR)) { //Tomorrow
                return context.getResources().getString(StringResources.tomorrow);
            } else {//Another day
                requiredDate = inputFormatSDF.parse(date);
                SimpleDateFormat outputFormatSDF = (SimpleDateFormat) DateFormat.getDateInstance(DateFormat.LONG, appLocale);
                // Printed in UTC; the publish year's digits are then removed and the edge
                // punctuation trimmed.
                outputFormatSDF.setTimeZone(TimeZone.getTimeZone("UTC"));
                publishCalendar.setTime(requiredDate);
                dateWithoutYear = outputFormatSDF.format(requiredDate);
                dateWithoutYear = dateWithoutYear.replace("" + publishCalendar.get(Calendar.YEAR), "");
                dateWithoutYear = trimPunctuation(dateWithoutYear);

            }
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return !TextUtils.isEmpty(dateWithoutYear) ? dateWithoutYear.trim() : dateWithoutYear;
    }

    /**
     * Depends on the shapes formatDayTime returns. A today result is detected by the first word of
     * today_at and loses the full today_at text, leaving the clock time; a yesterday result
     * becomes the bare yesterday label; any other result is cut at the first match of the at
     * string. A ParseException gives an empty string, while other exceptions, such as a null
     * timestamp, reach the caller.
     */
    public static String getTimeOrRelative(Context context, String timestamp) {
        String today = context.getResources().getString(StringResources.today_at);
        String[] words = today.split(" ");

        try {
            String dayTime = formatDayTime(context, timestamp);
            if (dayTime.contains(words[0])) {
                return dayTime.replace(today, "");
            }else if (dayTime.contains(context.getResources().getString(StringResources.yesterday))) {
                return context.getResources().getString(StringResources.yesterday) ;
            } else {
                // String.split treats the at resource as a regular expression; a current-year
                // MM/dd result contains no at text, so it comes back whole.
                return dayTime.split(context.getResources().getString(StringResources.at))[0];
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * True when the instant's UTC year and day of year equal the current year and day read in the
     * device zone; null or unparsable text gives false.
     */
    public static boolean isToday(String date) {
        if (date == null) {
            return false;
        }
        date = date.replace("Z", "+00:00");
        if(date.length() > (MILLIS_DIGITS + 23)){
            date = date.substring(0, MILLIS_DIGITS + 23) + date.substring(MILLIS_DIGITS + 24);
        }
        try {
            String inputFormat = "yyyy-MM-dd'T'HH:mm:ss.SSSZ";

            // No locale is given, so the default locale is used; the pattern reads only digits and
            // an offset.
            SimpleDateFormat inputFormatSDF = new SimpleDateFormat(inputFormat);
            inputFormatSDF.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date requiredDate = inputFormatSDF.parse(date);

            Calendar publishCalendar = Calendar.getInstance();
            publishCalendar.setTime(requiredDate);
            // Switching to UTC after setTime keeps the instant and makes the fields read below UTC
            // fields, while today stays in the default zone.
            publishCalendar.setTimeZone(TimeZone.getTimeZone("UTC"));

            Calendar today = Calendar.getInstance();
            if (publishCalendar.get(Calendar.YEAR) == today.get(Calendar.YEAR) && publishCalendar.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR)) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns the year of the instant, formatted as yyyy in the device zone, or an empty string
     * when date is null or does not parse.
     */
    public static String formatYear(String date) {
        SimpleDateFormat inputdf;
        Date requiredDate;
        String outPutDate = "";
        SimpleDateFormat outputdf;
        try {

            Locale locale;
            if (NewPreferenceHelper.userLocale.equalsIgnoreCase("zh-CN") || NewPreferenceHelper.userLocale.equalsIgnoreCase("zh-TW")) {
                locale = new Locale("zh");
            } else {
                locale = new Locale(NewPreferenceHelper.userLocale);
            }
            String inputFormat = "yyyy-MM-dd'T'HH:mm:ss.SSSZ";
            String outputFormat = "yyyy";
            date = date.replace("Z", "+00:00");
            if(date.length() > (MILLIS_DIGITS + 23)){
                date = date.substring(0, MILLIS_DIGITS + 23) + date.substring(MILLIS_DIGITS + 24);
            }
            inputdf = new SimpleDateFormat(inputFormat, locale);
            outputdf = new SimpleDateFormat(outputFormat, locale);
            outputdf.setTimeZone(TimeZone.getDefault());
            inputdf.setTimeZone(TimeZone.getDefault());
            requiredDate = inputdf.parse(date);
            outPutDate = outputdf.format(requiredDate);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return outPutDate;
    }

    /**
     * Chooses the output by local day. Today gives today_at followed by the upper-cased hh:mm a
     * time; yesterday gives yesterday, then at, then the time; another day this year gives MM/dd
     * with its edges trimmed; another year gives the system locale's SHORT date (MM/dd/yyyy if
     * that is empty), then at, then the time. Resource strings are joined with no added spaces. A
     * parse failure throws ParseException and a null date throws NullPointerException.
     */
    public static String formatDayTime(Context context, String date) throws ParseException {
        SimpleDateFormat inputdf;
        Date requiredDate;
        SimpleDateFormat outputdf;
        date = date.replace("Z", "+00:00");
        if(date.length() > (MILLIS_DIGITS + 23)){
            date = date.substring(0, MILLIS_DIGITS + 23) + date.substring(MILLIS_DIGITS + 24);
        }
        Locale locale;
        if (NewPreferenceHelper.userLocale.equalsIgnoreCase("zh-CN") || NewPreferenceHelper.userLocale.equalsIgnoreCase("zh-TW")) {
            locale = new Locale("zh");
        } else {
            locale = new Locale(NewPreferenceHelper.userLocale);
        }
        String inputFormat = "yyyy-MM-dd'T'HH:mm:ss.SSSZ";
        inputdf = new SimpleDateFormat(inputFormat, locale);
        inputdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date publishDate = inputdf.parse(date);
        Calendar publishCalendar = Calendar.getInstance();
        // publishCalendar keeps the default zone from Calendar.getInstance, so its fields are
        // local, like those of cal and yesterday.
        publishCalendar.setTime(publishDate);
        Calendar cal = Calendar.getInstance();
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DATE, -1);

        SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm a", locale);
        SimpleDateFormat fullDateformat = new SimpleDateFormat("MM/dd/yyyy", locale);
        SimpleDateFormat shorDateformat = new SimpleDateFormat("MM/dd", locale);
        if (publishCalendar.get(Calendar.YEAR) == cal.get(Calendar.YEAR) && publishCalendar.get(Calendar.DAY_OF_YEAR) == cal.get(Calendar.DAY_OF_YEAR)) { //Today
            // toUpperCase turns a lowercase day-period marker into capitals, so 09:05 pm becomes
            // 09:05 PM.
            return context.getResources().getString(StringResources.today_at) + timeFormat.format(publishDate).toUpperCase();
        }
        if (publishCalendar.get(Calendar.YEAR) == yesterday.get(Calendar.YEAR) && publishCalendar.get(Calendar.DAY_OF_YEAR) == yesterday.get(Calendar.DAY_OF_YEAR)) { //Yesterday
            return context.getResources().getString(StringResources.yesterday) + context.getResources().getString(StringResources.at) + timeFormat.format(publishDate).toUpperCase();
        }
        if (publishCalendar.get(Calendar.YEAR) == cal.get(Calendar.YEAR)) {
            String formatSortDAte = shorDateformat.format(publishDate);
            return trimPunctuation(formatSortDAte);
        } else {
            // formatDateOrFallback uses the system locale, not the user preference, for the date
            // part.
            return formatDateOrFallback(publishDate, fullDateformat) + context.getResources().getString(StringResources.at) + (timeFormat.format(publishDate)).toUpperCase();
        }
    }

    /**
     * Returns just_now under a minute and N minute(s) ago under an hour. From an hour up, it
     * returns a today or yesterday label with the time, a day-month with the time, or a full date
     * with the time, all from formatDate. The gap is absolute, so future moments are measured like
     * past ones. Null gives null, and any exception returns createdAt unchanged.
     */
    public static String formatShortTimeAgo(Context context, String createdAt) {
        if (createdAt == null) {
            return null;
        }

        try {
            String isoDate = createdAt.replace("Z", "+00:00");
            if (isoDate.length() > (MILLIS_DIGITS + 23)) {
                isoDate = isoDate.substring(0, MILLIS_DIGITS + 23) + isoDate.substring(MILLIS_DIGITS + 24);
            }
            Locale locale;
            if (NewPreferenceHelper.userLocale.equalsIgnoreCase("zh-CN") || NewPreferenceHelper.userLocale.equalsIgnoreCase("zh-TW")) {
                locale = new Locale("zh");
            } else {
                locale = new Locale(NewPreferenceHelper.userLocale);
            }
            SimpleDateFormat dateFormat = new SimpleDateFormat(ISO_PATTERNS[1], locale);
            dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date publishedDate = dateFormat.parse(isoDate);

            // Formatting with DEFAULT_FORMAT and parsing back, both in the default zone, drops the
            // milliseconds and leaves whole seconds.
            String date = DEFAULT_FORMAT.format(publishedDate);

            Date currentDate = new Date();

            Date previousDate = DEFAULT_FORMAT.parse(date);

            today.setTime(currentDate);
            thenCalendar.setTime(previousDate);

            long todayMillis = today.getTimeInMillis();
            long thenMillis = thenCalendar.getTimeInMillis();

            String ago = context.getResources().getString(StringResources.ago);
            // difference in seconds
            long difference = ((todayMillis > thenMillis) ? todayMillis - thenMillis : thenMillis - todayMillis) / 1000L;
            String unit;
            if (difference < 60L) {
                unit = "Second";
            } else if (difference < 3600L) {
                unit = "Minute";
            } else {
                unit = "Hour";
            }
            // Integer division gives whole units: 150 seconds is Minute with count 2, and 60 to
            // 119 seconds give count 1.
            long count = difference / UNIT_SECONDS.get(unit);
            switch (unit) {
                case "Second":
                    return context.getResources().getString(StringResources.just_now);
                case "Minute":
                    // A count of 1 uses the singular minute resource and larger counts the plural;
                    // the number, the unit and ago are joined with no added spaces.
                    return count + (count <= 1 ? context.getResources().getString(StringResources.minute) : context.getResources().getString(StringResources.minutes)) + ago;
                default: // an hour or more
                    // Compares DAY_OF_YEAR values only: a difference of 1 means the previous
                    // numbered day and 0 the same day, with the year not checked here.
                    if(today.get(today.DAY_OF_YEAR)  - thenCalendar.get(thenCalendar.DAY_OF_YEAR) == 1){
                        // formatDate receives the original createdAt and applies its own Z and
                        // colon rewrite.
                        return context.getResources().getString(StringResources.yesterday)+ ", " + formatDate(createdAt, "hh:mm aaa");
                    }else if(today.get(today.DAY_OF_YEAR)  - thenCalendar.get(thenCalendar.DAY_OF_YEAR) == 0){
                        return context.getResources().getString(StringResources.today) + ", " + formatDate(createdAt, "hh:mm aaa");
                    }else if(today.get(Calendar.YEAR) == thenCalendar.get(Calendar.YEAR)){
                        return formatDate(createdAt, "d MMM, hh:mm aaa");
                    }
                    return formatDate(createdAt, "d MMM yyyy, hh:mm aaa");
            }

        } catch (Exception e) {
            Utilities.w("textParseException", createdAt);
        }

        return createdAt;
    }
    /**
     * Labels a moment by day: yesterday; today followed by a space; the weekday name when the
     * moment is exactly seven numbered days back; otherwise formatDateShort's FULL date with the
     * current year stripped. Null gives null, and any exception returns createdAt unchanged.
     */
    public static String formatDayLabel(Context context, String createdAt) {
        if (createdAt == null) {
            return null;
        }

        try {
            String isoDate = createdAt.replace("Z", "+00:00");
            if(isoDate.length() > (MILLIS_DIGITS + 23)){
                isoDate = isoDate.substring(0, MILLIS_DIGITS + 23) + isoDate.substring(MILLIS_DIGITS + 24);
            }
            Locale locale;
            if (NewPreferenceHelper.userLocale.equalsIgnoreCase("zh-CN") || NewPreferenceHelper.userLocale.equalsIgnoreCase("zh-TW")) {
                locale = new Locale("zh");
            } else {
                locale = new Locale(NewPreferenceHelper.userLocale);
            }
            SimpleDateFormat dateFormat = new SimpleDateFormat(ISO_PATTERNS[1], locale);
            dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date publishedDate = dateFormat.parse(isoDate);

            String date = DEFAULT_FORMAT.format(publishedDate);

            Date currentDate = new Date();

            Date previousDate = DEFAULT_FORMAT.parse(date);

            today.setTime(currentDate);
            thenCalendar.setTime(previousDate);
            // The differences use DAY_OF_YEAR only, so future days this year give negative values
            // and fall to the last branch.
            if(today.get(today.DAY_OF_YEAR)  - thenCalendar.get(thenCalendar.DAY_OF_YEAR) == 1){
                return context.getResources().getString(StringResources.yesterday);
            }else if(today.get(today.DAY_OF_YEAR)  - thenCalendar.get(thenCalendar.DAY_OF_YEAR) == 0){
                return context.getResources().getString(StringResources.today) + " ";
            }else if(today.get(today.DAY_OF_YEAR)  - thenCalendar.get(thenCalendar.DAY_OF_YEAR) == 7){
                // The weekday name uses the device's default locale, not the user-preference
                // locale the other branches use.
                return thenCalendar.getDisplayName(Calendar.DAY_OF_WEEK,
                        Calendar.LONG, Locale.getDefault());
            }else{
                if (today.get(Calendar.YEAR) == thenCalendar.get(Calendar.YEAR)) {
                    // Both branches make the same call; formatDateShort itself keeps the year for
                    // other years.
                    return formatDateShort(createdAt, "EEE, d MMM, yyyy");
                }
                return formatDateShort(createdAt, "EEE, d MMM, yyyy");
            }
        } catch (Exception e) {
            Utilities.w("textParseException", createdAt);
        }
        return createdAt;
    }

    /**
     * Returns the current moment as yyyy-MM-dd HH:mm:ss in UTC, with no offset suffix, using the
     * default locale.
     */
    public static String getCurrentUtcTime()throws Exception {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        String currentUTC = null;
        try {
            Date localDate = new Date();
            currentUTC = dateFormat.format(localDate);
        }catch (Exception e){
            e.printStackTrace();
        }

        return currentUTC;
    }
    /**
     * Takes the first of the system configuration's locales rather than the app's configuration;
     * Configuration.getLocales exists from API level 24.
     */
    public static Locale getSystemLocale() {
        return Resources.getSystem().getConfiguration().getLocales().get(0);
    }

    /**
     * Uses formatMediumDate's output and falls back to fallbackDateformat only when that output is
     * null or empty, which TextUtils.isEmpty treats alike.
     */
    public static String formatDateOrFallback(Date date, DateFormat fallbackDateformat) {
        String result = formatMediumDate(date);
        return TextUtils.isEmpty(result) ? fallbackDateformat.format(date) : result;
    }

    /**
     * Uses the SHORT style in the system locale, whatever the name says; any exception is printed
     * and null returned, which formatDateOrFallback turns into its fallback.
     */
    public static String formatMediumDate(Date date) {
        try {
            return DateFormat.getDateInstance(DateFormat.SHORT, getSystemLocale())
                    .format(date);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns the parsed instant, or null for null input or text that does not fit the pattern;
     * the formatter keeps the default zone, and the offset in the text overrides it.
     */
    public static Date parseIsoDate(String date) {
        if (date == null) {
            return null;
        }
        try {
            date = date.replace("Z", "+00:00");
            if(date.length() > (MILLIS_DIGITS + 23)){
                date = date.substring(0, MILLIS_DIGITS + 23) + date.substring(MILLIS_DIGITS + 24);
            }
            Locale locale;
            if (NewPreferenceHelper.userLocale.equalsIgnoreCase("zh-CN") || NewPreferenceHelper.userLocale.equalsIgnoreCase("zh-TW")) {
                locale = new Locale("zh");
            } else {
                locale = new Locale(NewPreferenceHelper.userLocale);
            }
            String inputFormat = "yyyy-MM-dd'T'HH:mm:ss.SSSZ";
            SimpleDateFormat inputDateFormat = new SimpleDateFormat(inputFormat, locale);
            return inputDateFormat.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Reads a plain date, yyyy-MM-dd when isServerFormat is true and yyyy/MM/dd otherwise, and
     * prints it in appLocale's SHORT style. A null isServerFormat throws NullPointerException when
     * unboxed, and a ParseException gives null.
     */
    public static String formatDateSimple(String date, Boolean isServerFormat) {
        SimpleDateFormat inputFormatSDF;

        String strFormat = "yyyy/MM/dd";
        SimpleDateFormat inputFromInputDateFormat = new SimpleDateFormat(strFormat);
        if(isServerFormat){
            strFormat = "yyyy-MM-dd";
            inputFromInputDateFormat = new SimpleDateFormat(strFormat);
        }
        Date requiredDate = null;
        SimpleDateFormat outputFormatSDF;
        try {
            Locale appLocale = new Locale(NewPreferenceHelper.userLocale, HENetworkApp.getContext().getResources().getConfiguration().locale.getCountry());


            inputFormatSDF = inputFromInputDateFormat;
            requiredDate = inputFormatSDF.parse(date);

            DateFormatSymbols dfs = DateFormatSymbols.getInstance(appLocale);
            dfs.setAmPmStrings(new String[]{"AM", "PM"});

            outputFormatSDF = (SimpleDateFormat) DateFormat.getDateInstance(DateFormat.SHORT, appLocale);
            // The input was read in the default zone and is printed in the same zone, so the day
            // does not move.
            outputFormatSDF.setTimeZone(TimeZone.getDefault());
            return outputFormatSDF.format(requiredDate);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }

 /**
  * Turns the absolute gap between now and createdAt into a phrase: just_now under a minute, then
  * minutes, hours, days, weeks, months or years ago, counted with the UNIT_SECONDS divisors.
  * Counts above 1 take the plural resource and a count of 1 the singular, except that a count of
  * one day gives the yesterday label. Null gives null, and any exception an empty string.
  */
 public static String formatTimeAgo(Context context, String createdAt) {
        if (createdAt == null) {
            return null;
        }

        String result = "";
        try {
            createdAt = createdAt.replace("Z", "+00:00");
            if(createdAt.length() > (MILLIS_DIGITS + 23)){
                createdAt = createdAt.substring(0, MILLIS_DIGITS + 23) + createdAt.substring(MILLIS_DIGITS + 24);
            }
            Locale locale;
            if (NewPreferenceHelper.userLocale.equalsIgnoreCase("zh-CN") || NewPreferenceHelper.userLocale.equalsIgnoreCase("zh-TW")) {
                locale = new Locale("zh");
            } else {
                locale = new Locale(NewPreferenceHelper.userLocale);
            }
            SimpleDateFormat dateFormat = new SimpleDateFormat(ISO_PATTERNS[1], locale);
            dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date publishedDate = dateFormat.parse(createdAt);

            String date = DEFAULT_FORMAT.format(publishedDate);

            Date currentDate = new Date();

            Date previousDate = DEFAULT_FORMAT.parse(date);

            today.setTime(currentDate);
            thenCalendar.setTime(previousDate);

            long todayMillis = today.getTimeInMillis();
            long thenMillis = thenCalendar.getTimeInMillis();

            String ago = context.getResources().getString(StringResources.ago);
            // difference in seconds
            long difference = ((todayMillis > thenMillis) ? todayMillis - thenMillis : thenMillis - todayMillis) / 1000L;
            String unit;
            // Each threshold is the next unit's length, so a unit's count stays below the next
            // unit's size. Week counts run from 1 to 4, since 2629742 / 604800 is 4. Month counts
            // reach 12 only in the last ten seconds before a Year, since 12 × 2629743 is 31556916.
            if (difference < 60L) {
                unit = "Second";
            } else if (difference < 3600L) {
                unit = "Minute";
            } else if (difference < 86400L) {
                unit = "Hour";
            } else if (difference < 604800L) {
                unit = "Day";
            } else if (difference < 2629743L) {
                unit = "Week";
            } else if (difference < 31556926L) {
                unit = "Month";
            } else {
                unit = "Year";
            }
            // For example, 90000 seconds is Day with count 1, giving yesterday, and 200000 seconds
            // is Day with count 2, giving 2 followed by the days and ago resources.
            long count = difference / UNIT_SECONDS.get(unit);
            if (count > 1) {
                switch (unit) {
                    case "Second":
                        // For Second the count is the number of seconds, 2 to 59 here, and the
                        // result is still just_now.
                        result = context.getResources().getString(StringResources.just_now);
                        break;
                    case "Minute":
                        result = count + context.getResources().getString(StringResources.minutes) + ago;
                        break;
                    case "Hour":
                        result = count + context.getResources().getString(StringResources.hours) + ago;
                        break;
                    case "Day":
                        result = count + context.getResources().getString(StringResources.days) + ago;
                        break;
                    case "Week":
                        result = count + context.getResources().getString(StringResources.weeks) + ago;
                        break;
                    case "Month":
                        result = count + context.getResources().getString(StringResources.months) + ago;
                        break;
                    case "Year":
                        result = count + context.getResources().getString(StringResources.years) + ago;
                        break;
                    default:
                        break;
                }
            } else {
                switch (unit) {
                    case "Second":
                        result = context.getResources().getString(StringResources.just_now);
                        break;
                    case "Minute":
                        result = count + context.getResources().getString(StringResources.minute) + ago;
                        break;
                    case "Hour":
                        result = count + context.getResources().getString(StringResources.hour) + ago;
                        break;
                    case "Day":
                        // Day with count 1 covers gaps from 86400 to 172799 seconds.
                        result = context.getResources().getString(StringResources.yesterday);
                        break;
                    case "Week":
                        result = count + context.getResources().getString(StringResources.week) + ago;
                        break;
                    case "Month":
                        result = count + context.getResources().getString(StringResources.month) + ago;
                        break;
                    case "Year":
                        result = count + context.getResources().getString(StringResources.year) + ago;
                        break;
                    default:
                        break;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Builds a new map on each call; Month is Year divided by 12 and rounded down, since 31556926
     * / 12 is 2629743.8.
     */
    public static HashMap<String, Integer> createUnitMap() {
        HashMap<String, Integer> result = new HashMap<String, Integer>();

        result.put("Second", 1);
        result.put("Minute", 60);
        result.put("Hour", 3600);
        result.put("Day", 86400);//24 hrs = 86400 Sec
        result.put("Week", 604800);
        result.put("Month", 2629743); //1 month= 30 days 10 hours 29 minutes 3 seconds
        result.put("Year", 31556926); //1 year= 365 days 5 hours 48 minutes 46 seconds

        return result;
    }

    /**
     * Returns true when the current moment is strictly after the parsed instant, that is, when the
     * date has already passed, whatever the name says. An equal moment, a later date, null or
     * unparsable text give false.
     */
    public static Boolean isInFuture(String displaydate) {
        try {
            Locale locale;

            if (NewPreferenceHelper.userLocale.equalsIgnoreCase("zh-CN") || NewPreferenceHelper.userLocale.equalsIgnoreCase("zh-TW")) {
                locale = new Locale("zh");
            } else {
                locale = new Locale(NewPreferenceHelper.userLocale);
            }
            displaydate = displaydate.replace("Z", "+00:00");
            if(displaydate.length() > (MILLIS_DIGITS + 23)){
                displaydate = displaydate.substring(0, MILLIS_DIGITS + 23) + displaydate.substring(MILLIS_DIGITS + 24);
            }
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", locale);

            Date currentDate = new Date();
            today.setTime(currentDate);
            TimeZone timeZone = TimeZone.getDefault();
            Utilities.e("TimeZone", timeZone.getDisplayName());

            simpleDateFormat.setTimeZone(TimeZone.getDefault());

            Calendar compareWith = Calendar.getInstance();
            Date displayDate = simpleDateFormat.parse(displaydate);

            compareWith.setTime(displayDate);
            if (today.after(compareWith)) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * True only when the parsed instant is strictly later than now; null, an equal moment or
     * unparsable text give false.
     */
    public static Boolean isUpcoming(String displaydate) {
        if (displaydate == null) {
            return false;
        }
        try {
            Locale locale;
            if (NewPreferenceHelper.userLocale.equalsIgnoreCase("zh-CN") || NewPreferenceHelper.userLocale.equalsIgnoreCase("zh-TW")) {
                locale = new Locale("zh");
            } else {
                locale = new Locale(NewPreferenceHelper.userLocale);
            }
            displaydate = displaydate.replace("Z", "+00:00");
            if(displaydate.length() > (MILLIS_DIGITS + 23)){
                displaydate = displaydate.substring(0, MILLIS_DIGITS + 23) + displaydate.substring(MILLIS_DIGITS + 24);
            }
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", locale);
            Date currentDate = new Date();
            today.setTime(currentDate);
            TimeZone timeZone = TimeZone.getDefault();
            Utilities.e("TimeZone", timeZone.getDisplayName());
            simpleDateFormat.setTimeZone(TimeZone.getDefault());
            Calendar compareWith = Calendar.getInstance();
            Date displayDate = simpleDateFormat.parse(displaydate);
            compareWith.setTime(displayDate);
            if (today.before(compareWith)) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * True when now lies strictly between ten minutes before displaydate and expiryDate: with a
     * start of 12:00 and an expiry of 13:00, the result is true from just after 11:50 to just
     * before 13:00. A null or unparsable argument gives false.
     */
    public static Boolean isWithinWindow(String displaydate, String expiryDate) {
        try {
            Locale locale;
            if (NewPreferenceHelper.userLocale.equalsIgnoreCase("zh-CN") || NewPreferenceHelper.userLocale.equalsIgnoreCase("zh-TW")) {
                locale = new Locale("zh");
            } else {
                locale = new Locale(NewPreferenceHelper.userLocale);
            }
            displaydate = displaydate.replace("Z", "+00:00");
            expiryDate = expiryDate.replace("Z", "+00:00");
            if(displaydate.length() > (MILLIS_DIGITS + 23)){
                displaydate = displaydate.substring(0, MILLIS_DIGITS + 23) + displaydate.substring(MILLIS_DIGITS + 24);
            }
            if(expiryDate.length() > (MILLIS_DIGITS + 23)){
                expiryDate = expiryDate.substring(0, MILLIS_DIGITS + 23) + expiryDate.substring(MILLIS_DIGITS + 24);
            }
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", locale);

            Date currentDate = new Date();
            today.setTime(currentDate);
            TimeZone timeZone = TimeZone.getDefault();
            Utilities.e("TimeZone", timeZone.getDisplayName());

            simpleDateFormat.setTimeZone(TimeZone.getDefault());

            Calendar compareWithStart = Calendar.getInstance();
            Calendar compareWithUntil = Calendar.getInstance();
            Date date = simpleDateFormat.parse(displaydate);
            compareWithStart.setTime(date);
            date = simpleDateFormat.parse(expiryDate);
            compareWithUntil.setTime(date);
            // Only the start is moved, ten minutes back after parsing, so the window opens early
            // while the expiry stays as given.
            compareWithStart.add(Calendar.MINUTE, -10);
            if (today.after(compareWithStart) && today.before(compareWithUntil)) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * In other years, returns the appLocale LONG date, a comma and the hh:mm a time. In the
     * current year, returns only the LONG date with the year digits removed and its edges trimmed,
     * with no time. Exceptions, including a null date, give an empty string.
     */
    public static String formatDateAndTime(String date, String pattern) {
        Date requiredDate = null;
        SimpleDateFormat inputdf = null;
        String requiredFormat = "";

        SimpleDateFormat outputdf;
        String inputFormat = "yyyy-MM-dd'T'HH:mm:ss.SSSZ";
        try {
            Locale appLocale = new Locale(NewPreferenceHelper.userLocale, HENetworkApp.getContext().getResources().getConfiguration().locale.getCountry());
            date = date.replace("Z", "+00:00");
            if(date.length() > (MILLIS_DIGITS + 23)){
                date = date.substring(0, MILLIS_DIGITS + 23) + date.substring(MILLIS_DIGITS + 24);
            }
            inputdf = new SimpleDateFormat(inputFormat, appLocale);
            inputdf.setTimeZone(TimeZone.getDefault());
            requiredDate = inputdf.parse(date);
            targetCalendar.setTime(requiredDate);
            Date publishedDate = inputdf.parse(date);
            outputdf = (SimpleDateFormat) DateFormat.getDateInstance(SimpleDateFormat.LONG, appLocale);
            outputdf.setTimeZone(TimeZone.getDefault());
            targetCalendar.setTime(publishedDate);

            SimpleDateFormat outputTimeDF = new SimpleDateFormat("hh:mm a", appLocale);
            outputTimeDF.setTimeZone(TimeZone.getDefault());
            String time = outputTimeDF.format(requiredDate);

            // today is not refreshed in this method, so the comparison uses the moment the shared
            // field last held, set by another method or when the class loaded.
            if (today.get(Calendar.YEAR) != targetCalendar.get(Calendar.YEAR)) {
                return outputdf.format(publishedDate) + ", " + time;
            }
            // within the same year only the date without the year is returned
            requiredFormat = outputdf.format(publishedDate);
            // Removes the current year's digits, taken from a fresh calendar.
            requiredFormat = requiredFormat.replace("" + Calendar.getInstance().get(Calendar.YEAR), "");
            requiredFormat = trimPunctuation(requiredFormat);
        } catch (Exception e) {
            Utilities.Log(e);
        }

        return requiredFormat;
    }

    /**
     * Within the current year, the FULL date is returned with the year's digits and edge
     * punctuation removed. pattern is not read. The today field is set to the current moment
     * before it is read.
     */
    public static String formatDateShort(String date, String pattern) {
        SimpleDateFormat inputdf = null;
        Date requiredDate = null;
        String outPutDate = "";

        try {
            String inputFormat = "yyyy-MM-dd'T'HH:mm:ss.SSSZ";
            // Same Z and offset-colon rewrite as the other parsers.
            date = date.replace("Z", "+00:00");
            if(date.length() > (MILLIS_DIGITS + 23)){
                date = date.substring(0, MILLIS_DIGITS + 23) + date.substring(MILLIS_DIGITS + 24);
            }
            Locale appLocale = new Locale(NewPreferenceHelper.userLocale, HENetworkApp.getContext().getResources().getConfiguration().locale.getCountry());
            // inputdf keeps its default zone, and the offset in the text decides the instant.
            inputdf = new SimpleDateFormat(inputFormat, appLocale);

            requiredDate = inputdf.parse(date);
            SimpleDateFormat outputFormatSDF = null;
            outputFormatSDF = (SimpleDateFormat) DateFormat.getDateInstance(DateFormat.FULL, appLocale);

            outputFormatSDF.setTimeZone(TimeZone.getDefault());
            targetCalendar.setTime(requiredDate);
            today.setTime(new Date());

            if (today.get(Calendar.YEAR) == targetCalendar.get(Calendar.YEAR)) {
                outPutDate = outputFormatSDF.format(requiredDate);
                String year = "" + Calendar.getInstance().get(Calendar.YEAR);
                outPutDate = outPutDate.replace(year, "");
                return trimPunctuation(outPutDate);
            }
            // Other years keep the complete FULL-style date with its year.
            outPutDate = outputFormatSDF.format(requiredDate);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return outPutDate;
    }

    /**
     * For today, returns only the hh:mm aaa time; for another day this year, the appLocale LONG
     * date with the year digits removed and its edges trimmed; for other years, the full LONG
     * date. All formatting happens in the device zone, and exceptions, including a null date, give
     * an empty string.
     */
    public static String formatSmartDate(String date, String pattern) {
        SimpleDateFormat inputdf;
        SimpleDateFormat outputdf;
        SimpleDateFormat outputdfDayMonth;
        SimpleDateFormat outputTimeDF;
        Date requiredDate = null;
        String outPutDate = "";
        try {
            Locale locale;

            if (NewPreferenceHelper.userLocale.equalsIgnoreCase("zh-CN") || NewPreferenceHelper.userLocale.equalsIgnoreCase("zh-TW")) {
                locale = new Locale("zh");
            } else {
                locale = new Locale(NewPreferenceHelper.userLocale);
            }
            Locale appLocale = new Locale(NewPreferenceHelper.userLocale, HENetworkApp.getContext().getResources().getConfiguration().locale.getCountry());


            String inputFormat = "yyyy-MM-dd'T'HH:mm:ss.SSSZ";
            date = date.replace("Z", "+00:00");
            if(date.length() > (MILLIS_DIGITS + 23)){
                date = date.substring(0, MILLIS_DIGITS + 23) + date.substring(MILLIS_DIGITS + 24);
            }
            inputdf = new SimpleDateFormat(inputFormat, appLocale);
            outputdf = new SimpleDateFormat(pattern, appLocale);
            outputdfDayMonth = new SimpleDateFormat("dd MMM", appLocale);
            outputTimeDF = new SimpleDateFormat("hh:mm aaa", appLocale);

            Date currentDate = new Date();
            today.setTime(currentDate);
            TimeZone timeZone = TimeZone.getDefault();
            Utilities.e("TimeZone", timeZone.getDisplayName());
            outputdf.setTimeZone(TimeZone.getDefault());
            inputdf.setTimeZone(TimeZone.getDefault());
            outputdfDayMonth.setTimeZone(TimeZone.getDefault());
            outputTimeDF.setTimeZone((TimeZone.getDefault()));
            requiredDate = inputdf.parse(date);
            targetCalendar.setTime(requiredDate);
            int dateOriginal = targetCalendar.get(Calendar.DATE);


            SimpleDateFormat outputFormatSDF = null;
            outputFormatSDF = (SimpleDateFormat) DateFormat.getDateInstance(DateFormat.LONG, appLocale);

            outputFormatSDF.setTimeZone(TimeZone.getDefault());
            targetCalendar.setTime(requiredDate);

            if (today.get(Calendar.YEAR) == targetCalendar.get(Calendar.YEAR)) {
                // DAY_OF_YEAR is compared only inside the same-year branch, so the same numbered
                // day of another year is not treated as today.
                if (today.get(Calendar.DAY_OF_YEAR) == targetCalendar.get(Calendar.DAY_OF_YEAR)) { //Today
                    return outputTimeDF.format(requiredDate);
                }
                outPutDate = outputFormatSDF.format(requiredDate);
                String year = "" + Calendar.getInstance().get(Calendar.YEAR);
                outPutDate = outPutDate.replace(year, "");
                // The trim and the four checks below carry out the same steps as trimPunctuation.
                outPutDate = outPutDate.trim();
                String strLastWords = outPutDate.length() > 1 ? outPutDate.substring(outPutDate.length() - 1) : outPutDate;
                if (strLastWords.equalsIgnoreCase(",")) {
                    outPutDate = outPutDate.substring(0, outPutDate.length() - 1);
                }

                String strFirstWord = outPutDate.length() > 1 ? outPutDate.substring(0, 1) : outPutDate;
                if (strFirstWord.equalsIgnoreCase("/")) {
                    outPutDate = outPutDate.substring(1, outPutDate.length());
                }
                String strFirstTwoWord = outPutDate.length() > 2 ? outPutDate.substring(0, 1) : outPutDate;
                if (strFirstTwoWord.equalsIgnoreCase(".")) {
                    outPutDate = outPutDate.substring(1, outPutDate.length());
                }
                strLastWords = outPutDate.length() > 2 ? outPutDate.substring(outPutDate.length() - 1) : outPutDate;
                if (strLastWords.equalsIgnoreCase(".")) {
                    outPutDate = outPutDate.substring(0, outPutDate.length() - 1);
                }
                return outPutDate;
            }

            outPutDate = outputFormatSDF.format(requiredDate);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return outPutDate;
    }

    /**
     * Puts the hh:mm a time first, then a comma and the appLocale FULL date; in the current year,
     * the year digits are removed from the date and its edges trimmed. Exceptions give an empty
     * string.
     */
    public static String formatTimeAndDate(String date, String pattern) {
        SimpleDateFormat inputdf;
        Date requiredDate;
        String outPutDate = "";

        SimpleDateFormat outputdf;
        try {
            Locale appLocale = new Locale(NewPreferenceHelper.userLocale, HENetworkApp.getContext().getResources().getConfiguration().locale.getCountry());

            String inputFormat = "yyyy-MM-dd'T'HH:mm:ss.SSSZ";
            date = date.replace("Z", "+00:00");
            if(date.length() > (MILLIS_DIGITS + 23)){
                date = date.substring(0, MILLIS_DIGITS + 23) + date.substring(MILLIS_DIGITS + 24);
            }
            inputdf = new SimpleDateFormat(inputFormat, appLocale);
            Date currentDate = new Date();
            today.setTime(currentDate);
            TimeZone timeZone = TimeZone.getDefault();
            Utilities.e("TimeZone", timeZone.getDisplayName());


            inputdf.setTimeZone(TimeZone.getDefault());
            requiredDate = inputdf.parse(date);
            targetCalendar.setTime(requiredDate);
            // Parses the same text a second time, so publishedDate and requiredDate hold the same
            // instant.
            Date publishedDate = inputdf.parse(date);


            outputdf = (SimpleDateFormat) DateFormat.getDateInstance(SimpleDateFormat.FULL, appLocale);

            outputdf.setTimeZone(TimeZone.getDefault());
            targetCalendar.setTime(publishedDate);

            SimpleDateFormat outputTimeDF = new SimpleDateFormat("hh:mm a", appLocale);
            outputTimeDF.setTimeZone(TimeZone.getDefault());
            String time = outputTimeDF.format(requiredDate);


            if (today.get(Calendar.YEAR) == targetCalendar.get(Calendar.YEAR)) {
                outPutDate = outputdf.format(publishedDate);

                String year = "" + Calendar.getInstance().get(Calendar.YEAR);
                outPutDate = outPutDate.replace(year, "");
                outPutDate = trimPunctuation(outPutDate);

                return time + ", " + outPutDate;
            }
            return time + ", " + outputdf.format(publishedDate);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return outPutDate;
    }

    /**
     * Returns the appLocale FULL date in the device zone, with the current year's digits removed
     * and its edges trimmed when the year matches; other years keep the year. Exceptions,
     * including a null date, give an empty string.
     */
    public static String formatDateLong(String date, String pattern) {
        SimpleDateFormat inputdf = null;
        SimpleDateFormat outputdf;
        Date requiredDate = null;
        String outPutDate = "";

        try {
            Locale appLocale = new Locale(NewPreferenceHelper.userLocale, HENetworkApp.getContext().getResources().getConfiguration().locale.getCountry());
            String inputFormat = "yyyy-MM-dd'T'HH:mm:ss.SSSZ";
            date = date.replace("Z", "+00:00");
            if(date.length() > (MILLIS_DIGITS + 23)){
                date = date.substring(0, MILLIS_DIGITS + 23) + date.substring(MILLIS_DIGITS + 24);
            }
            inputdf = new SimpleDateFormat(inputFormat, appLocale);
            outputdf = (SimpleDateFormat) DateFormat.getDateInstance(SimpleDateFormat.FULL, appLocale);

            Date currentDate = new Date();
            today.setTime(currentDate);
            TimeZone timeZone = TimeZone.getDefault();
            Utilities.e("TimeZone", timeZone.getDisplayName());
            outputdf.setTimeZone(TimeZone.getDefault());
            inputdf.setTimeZone(TimeZone.getDefault());
            requiredDate = inputdf.parse(date);
            targetCalendar.setTime(requiredDate);


            // today was set to now above, so only dates in the current year lose their year
            // digits.
            if (today.get(Calendar.YEAR) == targetCalendar.get(Calendar.YEAR)) {
                outPutDate = outputdf.format(requiredDate);
                String year = "" + Calendar.getInstance().get(Calendar.YEAR);

                outPutDate = outPutDate.replace(year, "");
                outPutDate = trimPunctuation(outPutDate);

                return outPutDate;
            }

            return outputdf.format(requiredDate);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return outPutDate;
    }
}
