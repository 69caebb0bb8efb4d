package co.solvolio.noderemote

import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.runtime.MutableState

internal class AutoConnectEffect(
    private val auto: Boolean,
    private val wantConnected: MutableState<Boolean>,
    private val uri: MutableState<String>,
    private val activity: MainActivity,
    private val note: MutableState<String?>,
    private val token: MutableState<String>,
    private val link: MutableState<Link>,
    private val notifPerm: ManagedActivityResultLauncher<String, Boolean>,
) {
    public suspend fun run() {
        // Connects only while no connection is wanted yet, and only if auto-connect is on and a
        // non-empty URI is set.
        if (!wantConnected.value && (auto && uri.value.length > 0)) MainActivity.connect(activity, uri, note, token, wantConnected, link, notifPerm)
    }
}
