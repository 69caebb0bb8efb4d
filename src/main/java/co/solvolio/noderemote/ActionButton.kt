/*
 * Renders a text button for one node action inside the confirmation dialog. Tapping it first
 * clears the pending confirmation, closing the dialog. It then launches MainActivity.control in
 * the given scope with every shared state holder, so the action's outcome is written back into
 * them.
 */
package co.solvolio.noderemote

import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Composable
internal fun ActionButton(
    action: String,
    scope: CoroutineScope,
    onion: String?,
    activity: MainActivity,
    confirm: MutableState<String?>,
    busy: MutableState<Boolean>,
    note: MutableState<String?>,
    token: MutableState<String>,
    rawStatus: MutableState<String>,
    nodeState: MutableState<NodeState>,
    blocks: MutableState<List<Block>>,
    proposals: MutableState<List<Proposal>>,
    rewards: MutableState<Rewards>,
    link: MutableState<Link>,
) {
    TextButton(onClick = {
        confirm.value = null
        scope.launch { MainActivity.control(busy, note, onion, token, activity, rawStatus, nodeState, blocks, proposals, rewards, link, action) }
    }) {
        // Any action that is not start, stop or wipe falls through to the Regenerate label.
        val label = if (action == "start") "Start node" else if (action == "stop") "Stop node" else if (action == "wipe") "Wipe" else "Regenerate"
        // Only start is green; every other action, Regenerate included, is red.
        val color = if (action == "start") LogosColors.green500 else LogosColors.red500
        Text(text = label, color = color)
    }
}
