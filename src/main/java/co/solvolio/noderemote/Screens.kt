/*
 * Pairing and settings screens that report choices only through callbacks, while the caller owns
 * the state. WelcomeScreen offers a scan or manual entry, and EnterUriScreen collects a URI and
 * token and passes them trimmed to onNext. ConfirmPairingScreen shows a code to match against the
 * node's, and SettingsPage holds the watcher switch, forget pairing, and the wipe and regenerate
 * actions.
 */
package co.solvolio.noderemote

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.unit.dp

/**
 * Shared padding and spacing keep all the screens aligned.
 */
private val screen = Modifier.fillMaxWidth().padding(24.dp)
private val gap = Arrangement.spacedBy(16.dp)

@Composable
internal fun WelcomeScreen(onScan: () -> Unit, onEnterUri: () -> Unit, note: String?) {
    Column(screen, gap, Alignment.CenterHorizontally) {
        Text("Pair with your node", style = MaterialTheme.typography.headlineSmall)
        Text("Scan the QR code that your node prints, or enter its pairing URI.")
        if (!note.isNullOrEmpty()) NoteCard(note)
        Button(onScan) { Text("Scan QR") }
        OutlinedButton(onEnterUri) { Text("Enter URI") }
    }
}

@Composable
internal fun EnterUriScreen(uri: String, onNext: (String, String) -> Unit, note: String?) {
    // The field is seeded once from uri, so later changes to that argument do not reset what was
    // typed.
    val field = remember { mutableStateOf(uri) }
    val token = remember { mutableStateOf("") }
    val clipboard = LocalClipboardManager.current
    Column(screen, gap) {
        OutlinedTextField(
            field.value, { field.value = it }, Modifier.fillMaxWidth(),
            label = { Text("Pairing URI") }, trailingIcon = { EnterUriPasteButton(clipboard, field).invoke() },
        )
        OutlinedTextField(token.value, { token.value = it }, Modifier.fillMaxWidth(), label = { Text("Token") })
        if (!note.isNullOrEmpty()) NoteCard(note)
        // Either field empty leaves the button disabled.
        Button({ onNext(field.value.trim(), token.value.trim()) }, enabled = field.value.isNotBlank() && token.value.isNotBlank()) {
            Text("Continue")
        }
    }
}

@Composable
internal fun ConfirmPairingScreen(sas: String, onConfirm: () -> Unit, onCancel: () -> Unit) {
    Column(screen, gap, Alignment.CenterHorizontally) {
        Text("Check that your node shows this code")
        Text(sas, color = LogosColors.orange300, style = MaterialTheme.typography.displaySmall)
        Row(horizontalArrangement = gap) {
            OutlinedButton(onCancel) { Text("Cancel") }
            Button(onConfirm) { Text("Confirm") }
        }
    }
}

@Composable
internal fun SettingsPage(
    settings: Settings,
    onSyncWatcher: () -> Unit,
    onForget: () -> Unit,
    onWipe: () -> Unit,
    onRegenerate: () -> Unit,
    running: Boolean,
) {
    // A local copy of the switch position, seeded once from Settings.
    val watcher = remember { mutableStateOf(settings.syncWatcher) }
    Column(screen, gap) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Column(Modifier.weight(1f)) {
                Text("Sync watcher")
                Text("Notifies you when the node stops or can't be reached.", style = MaterialTheme.typography.bodySmall)
            }
            // After the callback the switch reads Settings back instead of flipping itself, so it
            // shows whatever onSyncWatcher actually stored.
            Switch(watcher.value, {
                onSyncWatcher()
                watcher.value = settings.syncWatcher
            })
        }
        OutlinedButton(onForget) { Text("Forget pairing") }
        Text(if (running) "Stop the node to wipe it or regenerate its keys." else "The node is stopped.")
        // Wipe and regenerate stay disabled while the node runs.
        Button(onWipe, enabled = !running) { Text("Wipe data") }
        Button(onRegenerate, enabled = !running) { Text("Regenerate keys") }
    }
}
