package co.solvolio.noderemote

import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.runtime.MutableState

/**
 * Forwards to MainActivity.connect with this activity as the first argument and the other arguments
 * unchanged.
 */
private suspend fun MainActivity.connectOnStart(
    uri: MutableState<String>,
    note: MutableState<String?>,
    token: MutableState<String>,
    wantConnected: MutableState<Boolean>,
    link: MutableState<Link>,
    notifPerm: ManagedActivityResultLauncher<String, Boolean>,
) = MainActivity.connect(
    this@connectOnStart,
    uri,
    note,
    token,
    wantConnected,
    link,
    notifPerm
)
