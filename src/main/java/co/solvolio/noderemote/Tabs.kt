/*
 * Content for the connected screen's tabs and the small views they share. StatusTab shows the
 * running state with the start/stop actions, and shows the slot tiles and key only while the
 * status is fresh. BlocksTab and ProposalsTab list what the node reported. RewardsTab stacks
 * balance and claim, tiles, scan line, any error and the claim rows. Lists go through TabList, and
 * rows are keyed by id so they keep their identity across polls.
 */
package co.solvolio.noderemote

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ContentCopy
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

/**
 * A full-size LazyColumn with the padding and spacing that every list tab shares.
 */
@Composable
private fun TabList(content: LazyListScope.() -> Unit) = LazyColumn(
    Modifier.fillMaxSize(), contentPadding = PaddingValues(16.dp), verticalArrangement = Arrangement.spacedBy(10.dp), content = content,
)

@Composable
private fun Dim(text: String) = Text(text, color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.labelMedium)

@Composable
internal fun StatusTab(state: NodeState, rawStatus: String, note: String?, now: Long, actions: @Composable () -> Unit) {
    // The same freshness rule App applies: answered, and no older than STALE_MS at now.
    val fresh = state.answered && !state.isStale(now)
    Column(Modifier.fillMaxWidth().padding(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
        if (!note.isNullOrEmpty()) NoteCard(note)
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(if (!fresh) "—" else if (state.running) "Running" else "Stopped", Modifier.weight(1f), style = MaterialTheme.typography.titleLarge)
            actions()
        }
        // Returning from the Column lambda draws the Empty text in place of the tiles and key,
        // while the header row stays visible.
        if (!fresh) return@Column Empty("No current status from the node.")
        Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
            Tile("Clock slot", "${state.clockSlot}", "the node's clock", Modifier.weight(1f))
            Tile("Final slot", "${state.libSlot}", "last irreversible", Modifier.weight(1f))
        }
        CopyRow("key", state.key)
    }
}

@Composable
internal fun BlocksTab(blocks: List<Block>) {
    if (blocks.isEmpty()) return Empty("No blocks led by this node yet.")
    TabList {
        // Ids must be unique within the list, because LazyColumn rejects duplicate keys.
        items(blocks, { it.id }) { b ->
            Card(Modifier.fillMaxWidth()) {
                Text("Slot ${b.slot} · ${b.txs} tx", Modifier.padding(14.dp, 8.dp), fontWeight = FontWeight.Bold)
                CopyRow("id", b.id)
            }
        }
    }
}

@Composable
internal fun ProposalsTab(proposals: List<Proposal>) {
    if (proposals.isEmpty()) return Empty("No proposals seen yet.")
    TabList {
        // Index-based items, with the key and content type taken from wrappers over the proposals
        // list.
        items(
            proposals.size, ProposalsItemKey({ it.id }, proposals), ProposalsItemContentType(ProposalsItemNullContentType, proposals),
            ProposalsItemContent(proposals).content,
        )
    }
}

@Composable
internal fun RewardsTab(rewards: Rewards, fresh: Boolean, balance: Long, claiming: Boolean, slot: Long, onClaim: () -> Unit) {
    // Rewards that are not fresh are hidden completely rather than shown out of date.
    if (!fresh) return Empty("No current rewards from the node.")
    // Typed as List<Any> for the index-based wrappers; the key lambda casts each element back to
    // Claim to read its id.
    val claims: List<Any> = rewards.claims
    TabList {
        item {
            Card(Modifier.fillMaxWidth()) {
                Row(Modifier.padding(14.dp), verticalAlignment = Alignment.CenterVertically) {
                    Column(Modifier.weight(1f)) {
                        Dim("Balance")
                        Text("$balance", style = MaterialTheme.typography.headlineSmall)
                        Dim("at slot $slot")
                    }
                    // Disabled while a claim runs, so one press sends one post.
                    Button(onClaim, enabled = !claiming) { Text(if (claiming) "Claiming…" else "Claim") }
                }
            }
        }
        item { RewardsTabTilesItem(rewards).invoke(this) }
        item { RewardsTabScanLineItem(rewards).invoke(this) }
        // The error row is added only when the node reported an error text.
        if (rewards.error.isNotEmpty()) item { RewardsTabErrorItem(rewards).invoke(this) }
        if (claims.isEmpty()) item { RewardsTabEmptyItem(rewards).invoke(this) }
        items(claims.size, RewardsTabKeyMapper({ (it as Claim).id }, claims), RewardsTabContentTypeMapper(RewardsTabDefaultContentType, claims)) {
            RewardsTabClaimItem(claims, rewards).invoke(this, it)
        }
    }
}

@Composable
internal fun CopyRow(label: String, value: String) {
    val clipboard = LocalClipboardManager.current
    Row(Modifier.fillMaxWidth().padding(start = 14.dp), verticalAlignment = Alignment.CenterVertically) {
        // Long values are cut to one line with an ellipsis, but the copy button copies the full
        // value.
        Text("$label $value", Modifier.weight(1f), maxLines = 1, overflow = TextOverflow.Ellipsis, style = MaterialTheme.typography.labelMedium)
        IconButton({ clipboard.setText(AnnotatedString(value)) }) { Icon(Icons.Filled.ContentCopy, "Copy $label") }
    }
}

@Composable
internal fun ClaimRow(claim: Claim, libSlot: Long) {
    // A claim is settled once its slot has reached the final slot: slot 120 with libSlot 150 is
    // settled, and slot 160 is still in flight.
    val settled = claim.slot <= libSlot
    Card(Modifier.fillMaxWidth()) {
        Row(Modifier.padding(14.dp), verticalAlignment = Alignment.CenterVertically) {
            Column(Modifier.weight(1f)) {
                Text("${claim.amount}", fontWeight = FontWeight.Bold)
                Dim("claim ${claim.id} · slot ${claim.slot}")
            }
            Text(if (settled) "settled" else "in flight", color = if (settled) LogosColors.green500 else LogosColors.orange300)
        }
    }
}

@Composable
internal fun Empty(text: String) =
    Text(text, Modifier.fillMaxWidth().padding(24.dp), MaterialTheme.colorScheme.onSurfaceVariant, textAlign = TextAlign.Center)

@Composable
internal fun NoteCard(text: String) = Card(Modifier.fillMaxWidth(), colors = CardDefaults.cardColors(LogosColors.orange300)) {
    Text(text, Modifier.padding(12.dp), LogosColors.gray900)
}

@Composable
internal fun ScanLine(rewards: Rewards) = Dim("Log scanned to the final slot ${rewards.libSlot}")

@Composable
internal fun Tile(label: String, value: String, hint: String, modifier: Modifier, accent: Color = LogosColors.white) {
    Card(modifier.fillMaxHeight()) {
        Column(Modifier.padding(12.dp)) {
            Dim(label)
            Text(value, color = accent, style = MaterialTheme.typography.titleLarge)
            Dim(hint)
        }
    }
}
