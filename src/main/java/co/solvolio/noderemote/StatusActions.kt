/*
 * Draws the node's start/stop control in the status row. It shows a spinner until status data
 * exists, then a button whose glyph, label and colour follow running. A click only puts "start" or
 * "stop" into confirm, and App's dialog carries out the action. While control is working, busy
 * disables the button and blanks its content.
 */
package co.solvolio.noderemote

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Start/stop control for the node; running decides which action, glyph and colour are shown.
 */
internal class StatusActions(
    private val hasData: Boolean,
    private val running: Boolean,
    private val busy: MutableState<Boolean>,
    private val confirm: MutableState<String?>,
    private val activity: MainActivity,
) : @Composable () -> Unit {
        @Composable
        override fun invoke() {
        // Until data arrives, a small spinner replaces the button, so no action can be requested.
        if (!hasData) {
            CircularProgressIndicator(
                modifier = Modifier.size(18.dp),
                color = LogosColors.orange300,
                strokeWidth = 2.dp,
            )
        } else {
            // Reading busy once here keeps the tint and the enabled flag in agreement.
            val busyNow = busy.value
            // White for the Stop action while the node runs, green for Start while it is stopped.
            val c = if (running) LogosColors.white else LogosColors.green500
            // Dimmed while a start/stop request is in flight
            val tint = c.copy(alpha = if (busyNow) 0.38f else 1f)
            // A click only sets confirm to "stop" or "start" to ask for confirmation; it does not
            // change the node itself.
            TextButton(
                onClick = { confirm.value = if (running) "stop" else "start" },
                enabled = !busyNow,
                contentPadding = PaddingValues(horizontal = 8.dp, vertical = 0.dp),
            ) {
                // While busy, the button is disabled and drawn with no glyph or label.
                if (!busy.value) {
                    // The glyphs come from the activity because they are its member composables.
                    if (running) activity.StopGlyph(tint) else activity.PlayGlyph(tint)
                    Spacer(Modifier.width(8.dp))
                    Text(
                        text = if (running) "Stop node" else "Start node",
                        color = tint,
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Medium,
                    )
                }
            }
        }
    }
}
