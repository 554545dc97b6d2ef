/*
 * Languages offered to the user, each pairing a display name, mostly written in that language,
 * with a code string. toString returns the display name, so converting a constant to a string
 * shows text such as "Français" rather than the constant name. fromCode maps a stored code back to
 * its constant.
 */
package app.types;

public enum Language2 {

    English("English", "en"),
    English_UK("English(UK)", "en-GB"),
    French("Français", "fr"),
    Spanish("Español", "es"),
    German("Deutsche", "de"),
    Chinese_Simplified("简体中文", "zh-CN"),
    Chinese_Traditional("中國傳統的", "zh-TW"),
    Dutch("Nederlands", "nl"),
    Italian("italiano", "it"),
    Japanese("日本語", "ja"),
    Korean("한국어", "ko"),
    Portuguese("Português", "pt"),
    Russian("русский", "ru"),
    Tagalog("Tagalog", "tl"),
    Vietnamese("Vietnamese", "vi"),
    Thai("แบบไทย", "th"),
    Homng("Hmoob", "hmn"),
    Somali("Soomaali", "so"),
    Indonesia("Indonesia", "in"),
    Polish("polski", "pl"),
    Danish("dansk", "da"),
    Swedish("svenska", "sv"),
    Norwegian("norsk", "nn"),
    Estonian("eesti", "et"),
    Hindi("हिन्दी","hi"),
    Bengali("বাংলা", "bn"),
    Marathi("मराठी", "mr"),
    Telugu("తెలుగు", "te"),
    Tamil("தமிழ்", "ta"),
    Gujrati("ગુજરાતી", "gu"),
    Kannada("ಕನ್ನಡ", "kn"),
    Punjabi("ਪੰਜਾਬੀ", "pa"),
    Lithuanian("lietuvių", "lt"),
    Czech("čeština", "cs");

    public String displayName, code;

    Language2(String displayName, String code) {
        this.displayName = displayName;
        this.code = code;
    }

    /**
     * Returns a new array holding all 34 constants in declaration order, so callers can change it
     * freely.
     */
    public static Language2[] allValues() {
        return new Language2[]{English, English_UK, French, Spanish, German, Chinese_Simplified, Chinese_Traditional, Dutch,
                Italian, Japanese, Korean, Portuguese, Russian, Tagalog, Vietnamese, Thai, Homng, Somali, Indonesia, Polish, Danish, Swedish, Norwegian, Estonian, Hindi, Bengali, Marathi, Telugu, Tamil, Gujrati, Kannada, Punjabi, Lithuanian, Czech};
    }

    /**
     * Matching is exact and case-sensitive. "en-GB" gives English_UK, but "en-gb", an unknown code
     * or null gives null, so callers must handle a null result.
     */
    public static Language2 fromCode(String code) {
        for (Language2 language : Language2.values()) {
            if (language.code.equals(code)) {
                return language;
            }
        }
        return null;
    }


    public String getCode() {
        return this.code;
    }

    @Override
    public String toString() {
        return displayName;
    }
}
