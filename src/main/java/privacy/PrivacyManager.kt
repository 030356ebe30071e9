package privacy

import android.app.Activity
import android.content.Context

/**
 * Acceptance of the privacy policy, kept in the app's preferences. [attach] reads it for the
 * screen and tells the listeners when it is accepted.
 */
object PrivacyManager {
    private const val PREFS = "privacy"
    private const val KEY_ACCEPTED = "privacy_accepted"

    fun interface Listener {
        fun onAccepted()
    }

    private val listeners = ArrayList<Listener>()

    @Volatile
    private var accepted = false

    fun registerListener(listener: Listener) {
        synchronized(listeners) { listeners.add(listener) }
    }

    fun unregisterListener(listener: Listener) {
        synchronized(listeners) { listeners.remove(listener) }
    }

    fun isAccepted(): Boolean = accepted

    fun attach(activity: Activity) {
        val stored = activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(KEY_ACCEPTED, false)
        if (stored && !accepted) {
            accepted = true
            synchronized(listeners) { ArrayList(listeners) }.forEach { it.onAccepted() }
        }
    }
}
