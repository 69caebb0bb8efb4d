/*
 * Shows the empty-claims placeholder for the rewards tab, passing an empty string instead of the
 * explanatory text whenever rewards.error is non-empty.
 */
package co.solvolio.noderemote

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal class RewardsTabEmptyItem(
    val rewards: Rewards,
) {
    @Composable
    fun invoke(item: LazyItemScope) {
        with(item) {
            Empty(
                if (rewards.error.isNotEmpty()) ""
                else "No claims recorded yet.\nClaims appear here the moment one is submitted.",
            )
        }
    }
}
