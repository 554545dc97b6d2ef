/*
 * Callback that delivers a selected country code string.
 */
package app.ui.callbacks;

public interface CountryChangeListener {
    void onSelect(String countryCode);
}
