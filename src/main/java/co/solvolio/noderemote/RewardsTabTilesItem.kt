/*
 * Lays out two equal-width summary tiles side by side, one for rewards.blocksLed and one for
 * rewards.inFlight. A count of zero or less shows a dash instead of a number.
 */
package co.solvolio.noderemote

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal class RewardsTabTilesItem(
    val rewards: Rewards,
) {
    @Composable
    fun invoke(item: LazyItemScope) {
        with(item) {
            // IntrinsicSize.Min fixes the row's height at the tallest tile's minimum intrinsic
            // height, and weight(1f) on each tile splits the width left after the 10dp gap evenly.
            Row(
                Modifier
                    .fillMaxWidth()
                    .height(IntrinsicSize.Min),
                horizontalArrangement = Arrangement.spacedBy(10.dp),
                verticalAlignment = Alignment.Top,
            ) {
                Tile(
                    "Blocks led",
                    if (rewards.blocksLed > 0) rewards.blocksLed.toString() else "—",
                    "from this node's log",
                    Modifier.weight(1f),
                )
                // Value, caption and accent all switch on inFlight > 0: for example, 3 gives "3",
                // "settles in ~2h" and orange, while 0 gives "—", "none submitted" and white.
                Tile(
                    "In flight",
                    if (rewards.inFlight > 0) rewards.inFlight.toString() else "—",
                    if (rewards.inFlight > 0) "settles in ~2h" else "none submitted",
                    Modifier.weight(1f),
                    accent = if (rewards.inFlight > 0) LogosColors.orange300 else LogosColors.white,
                )
            }
        }
    }
}
