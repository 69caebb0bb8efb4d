/*
 * Shows a Cancel button that closes the confirmation by setting the pending action to null; no
 * action runs.
 */
package co.solvolio.noderemote

import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

@Composable
internal fun ConfirmDismissButton(confirm: MutableState<String?>) {
    TextButton(onClick = { confirm.value = null }) { Text("Cancel") }
}
