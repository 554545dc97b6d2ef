/*
 * Listener told which Language was chosen and at what list position.
 */
package settings.listener;

import com.cybenex.settings.models.Language;

public interface LanguageListener {

    void onLanguageSelected(Language language, int position);

}
