/*
 * Builds the per-row composable for a lazy list of proposals: given a list index, it looks up that
 * proposal and draws it as a full-width card.
 */
package co.solvolio.noderemote

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

/**
 * The index passed to content must lie within items, since items[index] throws otherwise.
 */
internal class ProposalsItemContent(private val items: List<Proposal>) {
    // One card per proposal: time, tx count with removed count, and a copyable id
    val content: @Composable LazyItemScope.(Int) -> Unit = { index ->
        val proposal = items[index]
        Card(Modifier.fillMaxWidth()) {
            Column(
                Modifier.padding(vertical = 8.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // An empty time string is shown as a dash, so the bold header line is never blank.
                Text(proposal.time.ifEmpty { "—" }, Modifier.padding(horizontal = 14.dp), fontWeight = FontWeight.Bold)
                // The removed part is added only when removed is positive: txs 3 with removed 2
                // gives "3 tx · 2 removed", and removed 0 gives "3 tx".
                Text(
                    "${proposal.txs} tx" + if (proposal.removed > 0) " · ${proposal.removed} removed" else "",
                    Modifier.padding(horizontal = 14.dp),
                    // dim
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.labelMedium,
                )
                CopyRow("id", proposal.id)
            }
        }
    }
}
