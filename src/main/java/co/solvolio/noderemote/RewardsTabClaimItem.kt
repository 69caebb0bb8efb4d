/*
 * Draws the lazy-list entry at the given index as a ClaimRow with rewards.libSlot; that entry must
 * be a Claim or the cast throws.
 */
package co.solvolio.noderemote

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal class RewardsTabClaimItem(
    val items: List<Any>,
    val rewards: Rewards,
) {
    @Composable
    fun invoke(scope: LazyItemScope, it: Int) {
        val claim = items[it] as Claim
        ClaimRow(claim, rewards.libSlot)
    }
}
