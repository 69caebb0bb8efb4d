/*
 * Wraps the private "settings" SharedPreferences. Each getter reads prefs on every access, so all
 * Settings instances see the same values.
 */
package co.solvolio.noderemote

import android.content.Context

/** The saved pairing and the sync watcher switch. */
internal class Settings(context: Context) {
    private val prefs = context.getSharedPreferences("settings", Context.MODE_PRIVATE)
    val uri: String get() = prefs.getString("uri", "")!!
    val token: String get() = prefs.getString("token", "")!!
    var syncWatcher: Boolean
        get() = prefs.getBoolean("syncWatcher", false)
        set(v) = prefs.edit().putBoolean("syncWatcher", v).apply()

    /**
     * apply writes to disk in the background, but reads made straight after already see the new
     * values.
     */
    fun savePairing(uri: String, token: String) = prefs.edit().putString("uri", uri).putString("token", token).apply()

    fun clearPairing() = prefs.edit().remove("uri").remove("token").apply()
}
