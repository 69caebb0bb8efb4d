/*
 * Top-bar pieces that read and flip the shared screen flags: the title picks its heading from
 * connected plus showSettings or showEnterUri, the navigation slot offers a back arrow that clears
 * both flags and the note, and the actions slot opens settings. All three take the same
 * MutableState holders, so a click in one recomposes the others.
 */
package co.solvolio.noderemote

import androidx.compose.foundation.layout.Column
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.sp

@Composable
internal fun TopBarTitle(
    connected: Boolean,
    showSettings: MutableState<Boolean>,
    showEnterUri: MutableState<Boolean>,
    link: MutableState<Link>,
    state: MutableState<NodeState>,
    nowMs: MutableLongState,
) {
    Column {
        // The Settings heading needs a connection and Enter URI needs none; for example, connected
        // with showEnterUri still true yields Node Remote.
        Text(if (connected && showSettings.value) "Settings" else if (!connected && showEnterUri.value) "Enter URI" else "Node Remote")
        val s = state.value
        if (connected) {
            // The slot suffix appears only when the state has answered and isStale reports false
            // at nowMs; otherwise only the link label shows.
            Text(link.value.label + if (s.answered && !s.isStale(nowMs.longValue)) " · slot ${s.clockSlot}" else "", fontSize = 12.sp)
        }
    }
}

@Composable
internal fun TopBarNavigation(
    connected: Boolean,
    showEnterUri: MutableState<Boolean>,
    note: MutableState<String?>,
    showSettings: MutableState<Boolean>,
) {
    // Back shows only on a sub-screen: settings when connected, URI entry when not.
    if (if (connected) showSettings.value else showEnterUri.value) {
        // Resets both flags whichever one is open, and drops any note.
        IconButton({
            showSettings.value = false
            showEnterUri.value = false
            note.value = null
        }) { Icon(Icons.AutoMirrored.Filled.ArrowBack, "Back") }
    }
}

@Composable
internal fun TopBarActions(connected: Boolean, showSettings: MutableState<Boolean>) {
    if (connected && !showSettings.value) {
        IconButton({ showSettings.value = true }) { Icon(Icons.Filled.Settings, "Settings") }
    }
}
