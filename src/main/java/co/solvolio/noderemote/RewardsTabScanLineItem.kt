/*
 * Wraps ScanLine(rewards) as a lazy-list item, called within the supplied LazyItemScope.
 */
package co.solvolio.noderemote

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal class RewardsTabScanLineItem(
    val rewards: Rewards,
) {
    @Composable
    fun invoke(item: LazyItemScope) {
        with(item) {
            ScanLine(rewards)
        }
    }
}
