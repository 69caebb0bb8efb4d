/*
 * Polls node status while a connection is wanted. Each pass calls MainActivity.refresh with the
 * shared state holders, then waits ten seconds. The first refresh therefore runs at once, without
 * waiting. The flag is read only before each pass, so if it turns false during a delay, the loop
 * exits without another refresh.
 */
package co.solvolio.noderemote

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

internal class PollStatusEffect(
    private val wantConnected: MutableState<Boolean>,
    private val onion: String?,
    private val activity: MainActivity,
    private val token: MutableState<String>,
    private val rawStatus: MutableState<String>,
    private val nodeState: MutableState<NodeState>,
    private val note: MutableState<String?>,
    private val blocks: MutableState<List<Block>>,
    private val proposals: MutableState<List<Proposal>>,
    private val rewards: MutableState<Rewards>,
    private val link: MutableState<Link>,
) {
    public suspend fun run() {
        while (wantConnected.value) {
            MainActivity.refresh(onion, activity, token, rawStatus, nodeState, note, blocks, proposals, rewards, link)
            delay(10_000)
        }
    }
}
