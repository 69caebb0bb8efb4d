/*
 * Shows rewards.error in a NoteCard as one lazy-list item, called within the supplied item scope.
 */
package co.solvolio.noderemote

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal class RewardsTabErrorItem(
    val rewards: Rewards,
) {
    @Composable
    fun invoke(item: LazyItemScope) {
        with(item) {
            NoteCard(rewards.error)
        }
    }
}
