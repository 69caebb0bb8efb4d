/*
 * Chooses which screen to show on each recomposition from connection flags and shared state
 * holders passed in by the activity. Before connecting, the user scans or types a pairing URI,
 * then compares a short code before the pending URI and token become the live ones and a connect
 * is launched. Once connected it shows settings or four tabs, hiding node data when the node state
 * is unanswered or stale. Callbacks only write into the shared holders or launch coroutines on the
 * given scope, so the next recomposition picks the new screen.
 */
package co.solvolio.noderemote

import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.TabRow
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.journeyapps.barcodescanner.ScanIntentResult
import com.journeyapps.barcodescanner.ScanOptions
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * Holds no state of its own: each value is either a snapshot taken when it is built or a holder
 * shared with the caller, so writes made here are seen wherever those holders are read.
 */
internal class AppContent(
  private val connected: Boolean,
  private val activity: MainActivity,
  private val scope: CoroutineScope,
  private val notifPerm: ManagedActivityResultLauncher<String, Boolean>,
  private val scanner: ManagedActivityResultLauncher<ScanOptions, ScanIntentResult>,
  private val running: Boolean,
  private val onion: String,
  private val pendingUri: MutableState<String>,
  private val pendingTok: MutableState<String>,
  private val uri: MutableState<String>,
  private val token: MutableState<String>,
  private val note: MutableState<String?>,
  private val wantConnected: MutableState<Boolean>,
  private val link: MutableState<Link>,
  private val showEnterUri: MutableState<Boolean>,
  private val showSettings: MutableState<Boolean>,
  private val nodeState: MutableState<NodeState>,
  private val rawStatus: MutableState<String>,
  private val blocks: MutableState<List<Block>>,
  private val proposals: MutableState<List<Proposal>>,
  private val confirm: MutableState<String?>,
  private val tab: MutableIntState,
  private val rewards: MutableState<Rewards>,
  private val nowMs: MutableLongState,
  private val hasData: Boolean,
  private val busy: MutableState<Boolean>,
  private val claiming: MutableState<Boolean>,
) {
  @Composable
  operator fun invoke(pad: PaddingValues) {
    Column(
      modifier = Modifier.padding(pad).fillMaxSize(),
      verticalArrangement = Arrangement.Top,
      horizontalAlignment = Alignment.Start,
    ) {
      // Branch order matters: a pending pairing wins over the URI entry form, which wins over the
      // welcome screen, and settings are reachable only once connected.
      when {
        // A QR was scanned but not yet confirmed: show the pairing code to compare.
        !connected && pendingUri.value.isNotEmpty() -> {
          // The code to compare comes from the pending token and the first part of the parsed URI,
          // or an empty string when the URI does not parse.
          val sas = pairingSas(
            pendingTok.value,
            activity.parse(pendingUri.value)?.first.orEmpty(),
          )
          ConfirmPairingScreen(
            sas,
            {
              // Confirmed: promote the pending pairing and connect.
              uri.value = pendingUri.value
              token.value = pendingTok.value
              // Clearing the pending pair stops this branch from matching again, so the confirm
              // screen is left before the connect finishes.
              pendingUri.value = ""
              pendingTok.value = ""
              scope.launch { MainActivity.connect(activity, uri, note, token, wantConnected, link, notifPerm) }
            },
            {
              pendingUri.value = ""
              pendingTok.value = ""
              // Cancelling drops the pending pair and blanks the note without touching the live
              // URI or token.
              note.value = ""
            },
          )
        }
        !connected && showEnterUri.value -> EnterUriScreen(
          uri.value,
          { u, t ->
            pendingUri.value = u
            pendingTok.value = t
            showEnterUri.value = false
          },
          note.value,
        )
        !connected -> WelcomeScreen(
          {
            // Only QR codes are scanned, without a beep, in any orientation, using the app's own
            // capture activity.
            val opts = ScanOptions()
              .setDesiredBarcodeFormats(ScanOptions.QR_CODE)
              .setBeepEnabled(false)
              .setOrientationLocked(false)
              .setCaptureActivity(ScanActivity::class.java)
            scanner.launch(opts)
          },
          { showEnterUri.value = true },
          note.value,
        )
        showSettings.value -> SettingsPage(
          Settings(activity),
          {
            appSyncWatcher(activity, uri, notifPerm, token)
          },
          {
            // Forget the pairing: clear the stored tokens, stop the monitor
            // and drop all connection state.
            Settings(activity).clearPairing()
            // The stored pairing is cleared and the monitor stopped first, then every in-memory
            // holder is reset to its empty value.
            MonitorService.stop(activity)
            wantConnected.value = false
            link.value = Link.DISCONNECTED
            showSettings.value = false
            uri.value = ""
            token.value = ""
            nodeState.value = NodeState()
            rawStatus.value = ""
            blocks.value = emptyList()
            proposals.value = emptyList()
            note.value = "Disconnected. Scan a new QR to pair again."
          },
          { confirm.value = "wipe" },
          { confirm.value = "regenerate" },
          running,
        )
        else -> {
          // Connected: Status / Blocks / Proposals / Rewards tabs.
          val idx = tab.intValue
          TabRow(
            selectedTabIndex = idx,
            containerColor = LogosColors.gray900,
            contentColor = LogosColors.orange300,
          ) {
            TabsContent(rewards, tab)
          }
          when (idx) {
            // Stale data shows as empty, never as current.
            0 -> StatusTab(nodeState.value, rawStatus.value, note.value, nowMs.longValue) {
              StatusActions(hasData, running, busy, confirm, activity)()
            }
            // Blocks and proposals appear only when the node has answered and its state is not
            // stale at the current time; otherwise the tab gets an empty list.
            1 -> BlocksTab(if (nodeState.value.answered && !nodeState.value.isStale(nowMs.longValue)) blocks.value else emptyList())
            2 -> ProposalsTab(if (nodeState.value.answered && !nodeState.value.isStale(nowMs.longValue)) proposals.value else emptyList())
            else -> RewardsTab(
              rewards.value,
              nodeState.value.answered && !nodeState.value.isStale(nowMs.longValue),
              // Wallet balance read off the raw status JSON; 0 when missing or unparsable.
              runCatching {
                // A balanceRaw of 1500 wrapped in quote marks becomes 1500 after trimming spaces
                // and quotes; a missing key gives an empty string, which fails toLong and yields
                // 0.
                JSONObject(rawStatus.value)
                  .optString("balanceRaw").trim().trim('"').toLong()
              }.getOrDefault(0L),
              claiming.value,
              if (nodeState.value.answered && !nodeState.value.isStale(nowMs.longValue)) nodeState.value.clockSlot else -1L,
              {
                // Each press launches a new coroutine on the shared scope that runs a fresh
                // ClaimAction over the current holders.
                scope.launch {
                  ClaimAction(claiming, note, onion, token, activity, rawStatus, nodeState, blocks, proposals, rewards, link)(this)
                }
              },
            )
          }
        }
      }
    }
  }

}
