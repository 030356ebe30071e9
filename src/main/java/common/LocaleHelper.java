package common;

import java.util.Locale;

public final class LocaleHelper {
    private LocaleHelper() {
    }

    /** The language of the phone's locale, e.g. "en" or "zh". */
    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }
}
