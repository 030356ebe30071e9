package privacy

import android.content.Context

/** Whether the user has gone through the guide and agreed; kept in the app's preferences. */
object ConsentManager {
    private const val PREFS = "consent"
    private const val KEY_GIVEN = "consent_given"

    fun isConsentGiven(context: Context): Boolean =
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(KEY_GIVEN, false)

    fun recordConsent(context: Context) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(KEY_GIVEN, true).apply()
    }
}
