/*
 * Bundles the state holders a claim needs into a suspend function object, so a claim can be
 * launched as a single call from a coroutine.
 */
package co.solvolio.noderemote

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

internal class ClaimAction(
    private val claiming: MutableState<Boolean>,
    private val note: MutableState<String?>,
    private val onion: String,
    private val token: MutableState<String>,
    private val activity: MainActivity,
    private val rawStatus: MutableState<String>,
    private val state: MutableState<NodeState>,
    private val blocks: MutableState<List<Block>>,
    private val proposals: MutableState<List<Proposal>>,
    private val rewards: MutableState<Rewards>,
    private val link: MutableState<Link>,
) : suspend (CoroutineScope) -> Unit {
        /**
         * Passes each held value to claim in the order it expects; the scope argument is not
         * forwarded.
         */
        override suspend fun invoke(scope: CoroutineScope) {
        claim(
            claiming,
            note,
            onion,
            token,
            activity,
            rawStatus,
            state,
            blocks,
            proposals,
            rewards,
            link,
        )
    }
}
