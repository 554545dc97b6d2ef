package app.helpers;

import android.content.Context;
import android.text.TextUtils;
import android.util.Patterns;

import java.util.regex.Pattern;

/**
 * Checks of the text users type into profile, sign-in and survey fields.
 */
public final class InputValidator {

    private static final Pattern LETTERS = Pattern.compile("^[\\p{L} .'-]+$");
    private static final Pattern ONLY_LETTERS = Pattern.compile("^[\\p{L}]+$");
    private static final Pattern DIGITS = Pattern.compile("^[0-9]+$");
    private static final Pattern PHONE = Pattern.compile("^\\+?[0-9]{7,15}$");
    private static final Pattern BARCODE = Pattern.compile("^[A-Za-z0-9-]{4,48}$");
    private static final Pattern EMPLOYEE_ID = Pattern.compile("^[A-Za-z0-9_-]{1,32}$");

    private InputValidator() {
    }

    /** True for text that is not empty or blank. */
    public static boolean isValidText(String text) {
        return !TextUtils.isEmpty(text) && !TextUtils.isEmpty(text.trim());
    }

    /** True for text with at least one letter or digit. */
    public static boolean isOnlyText(String text) {
        return isValidText(text) && text.matches(".*[\\p{L}\\p{N}].*");
    }

    public static boolean isValidEmail(String email) {
        return isValidText(email) && Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches();
    }

    public static boolean isEmail(String text) {
        return isValidEmail(text);
    }

    public static boolean isEmailAddress(String text) {
        return isValidEmail(text);
    }

    public static boolean isValidUrl(String url) {
        return isValidText(url) && Patterns.WEB_URL.matcher(url.trim()).matches();
    }

    /** Letters, spaces, dots, apostrophes and hyphens. */
    public static boolean isValidFirstName(String name) {
        return isValidText(name) && LETTERS.matcher(name.trim()).matches();
    }

    public static boolean isValidLastName(String name) {
        return isValidFirstName(name);
    }

    public static boolean isValidLettersOnly(String text) {
        return isValidFirstName(text);
    }

    /** Letters only, no spaces. */
    public static boolean isOnlyLetters(String text) {
        return !TextUtils.isEmpty(text) && ONLY_LETTERS.matcher(text).matches();
    }

    /** Digits only. */
    public static boolean isOnlyDigits(String text) {
        return !TextUtils.isEmpty(text) && DIGITS.matcher(text).matches();
    }

    /** 4 to 48 letters, digits or hyphens. */
    public static boolean isValidBarcode(String text) {
        return isValidText(text) && BARCODE.matcher(text.trim()).matches();
    }

    /** 1 to 32 letters, digits, hyphens or underscores. */
    public static boolean isValidEmployeeId(String text) {
        return isValidText(text) && EMPLOYEE_ID.matcher(text.trim()).matches();
    }

    /** At least 8 characters with a letter and a digit. */
    public static boolean isValidPassword(String password) {
        return password != null && password.length() >= 8
                && password.matches(".*\\p{L}.*") && password.matches(".*[0-9].*");
    }

    private static String digitsOf(String phone) {
        return phone == null ? "" : phone.replaceAll("[\\s().-]", "");
    }

    /** 7 to 15 digits, an optional leading + and spaces, dots, dashes or brackets between. */
    public static boolean isValidPhone(String phone) {
        return PHONE.matcher(digitsOf(phone)).matches();
    }

    /** A phone number of a profile attribute. */
    public static boolean isValidPhoneAttribute(String phone) {
        return isValidPhone(phone);
    }

    /**
     * A phone number typed without its country code: with the code in front it must be at most
     * 15 digits.
     */
    public static boolean isValidPhone(Context context, String phone, String countryCode) {
        String digits = digitsOf(phone);
        String code = digitsOf(countryCode).replace("+", "");
        return isValidPhone(digits) && (code + digits.replace("+", "")).length() <= 15;
    }

    public static boolean isValidPhoneNumber(Context context, String phone, String countryCode) {
        return isValidPhone(context, phone, countryCode);
    }

    /** A phone number for the region of a two-letter country code. */
    public static boolean isValidPhoneForRegion(Context context, String phone, String countryIso) {
        return isValidPhone(phone);
    }
}
