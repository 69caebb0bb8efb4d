/*
 * Shows an icon button that, when tapped, trims the clipboard's text and writes it into the shared
 * MutableState, so whatever reads that state recomposes with the pasted value.
 */
package co.solvolio.noderemote

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ContentPaste
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.platform.ClipboardManager

internal class EnterUriPasteButton(
    val manager: ClipboardManager,
    val state: MutableState<String>,
) {
    @Composable
    fun invoke() {
        IconButton(
            onClick = {
                // Paste the trimmed clipboard text into the URI field
                val text = manager.getText()?.text?.trim()
                if (text != null) {
                    // No clipboard text leaves the state unchanged, but whitespace-only text trims
                    // to an empty string.
                    state.value = text
                }
            },
            content = { Icon(Icons.Filled.ContentPaste, contentDescription = "Paste") },
        )
    }
}
