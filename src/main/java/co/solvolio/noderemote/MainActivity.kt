/*
 * Hosts the remote's single screen: onCreate reads the stored pairing and hands it to Compose. App
 * keeps all screen state in remembered MutableState objects and passes the same instances down, so
 * a write anywhere recomposes it. Three launched effects drive auto-connect, status polling and a
 * clock tick. The companion functions do the network side: connect saves the pairing and flips
 * wantConnected, refresh reads /status and writes the results back, and control posts an action
 * and then refreshes.
 */
package co.solvolio.noderemote

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.compose.setContent
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.Stop
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.graphics.Color
import com.journeyapps.barcodescanner.ScanContract
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The pairing is read once here, and App copies it into remembered state on its first
        // composition.
        val saved = Settings(this)
        // The last argument is true only when a URI is stored, so auto-connect is asked for only
        // when a pairing exists.
        setContent { OnCreateContent(this, saved.uri, saved.token, saved.uri.isNotEmpty())() }
    }

    /** Reads a pairing URI, noderemote://host:port?token=T, as the node's host:port and token. */
    fun parse(text: String): Pair<String, String>? =
        Regex("noderemote://([\\w.-]+:\\d+)/?\\?token=([\\w-]+)").matchEntire(text.trim())?.destructured?.let { (onion, token) -> onion to token }

    /**
     * The glyphs are members so StatusActions can draw them through its activity reference; the
     * null description leaves the label beside them to name the action.
     */
    @Composable
    fun PlayGlyph(tint: Color) = Icon(Icons.Filled.PlayArrow, null, tint = tint)

    @Composable
    fun StopGlyph(tint: Color) = Icon(Icons.Filled.Stop, null, tint = tint)

    @Composable
    fun App(preUri: String, preTok: String, auto: Boolean) {
        val activity = this
        val scope = rememberCoroutineScope()
        val uri = remember { mutableStateOf(preUri) }
        val token = remember { mutableStateOf(preTok) }
        val pendingUri = remember { mutableStateOf("") }
        val pendingTok = remember { mutableStateOf("") }
        val note = remember { mutableStateOf<String?>(null) }
        // Holds what the user asked for, apart from link, which reports how the last read went;
        // the polling effect is keyed on it.
        val wantConnected = remember { mutableStateOf(false) }
        val link = remember { mutableStateOf(Link.DISCONNECTED) }
        val showEnterUri = remember { mutableStateOf(false) }
        val showSettings = remember { mutableStateOf(false) }
        val nodeState = remember { mutableStateOf(NodeState()) }
        val rawStatus = remember { mutableStateOf("") }
        val blocks = remember { mutableStateOf(emptyList<Block>()) }
        val proposals = remember { mutableStateOf(emptyList<Proposal>()) }
        // The action waiting for confirmation, such as "stop"; while it is non-null the dialog
        // below is shown.
        val confirm = remember { mutableStateOf<String?>(null) }
        val tab = remember { mutableIntStateOf(0) }
        val rewards = remember { mutableStateOf(Rewards()) }
        // A ticking clock that lets the status turn stale on screen between polls, since isStale
        // compares against it.
        val nowMs = remember { mutableLongStateOf(System.currentTimeMillis()) }
        val busy = remember { mutableStateOf(false) }
        val claiming = remember { mutableStateOf(false) }
        // The answer is ignored: appSyncWatcher starts the watcher right after asking, granted or
        // not.
        val notifPerm = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) {}
        val scanner = rememberLauncherForActivityResult(ScanContract()) { result ->
            val text = result.contents ?: return@rememberLauncherForActivityResult
            val pairing = parse(text)
            if (pairing == null) {
                note.value = "That QR code is not a pairing code."
            } else {
                pendingUri.value = text
                pendingTok.value = pairing.second
            }
        }
        val connected = wantConnected.value
        val onion = parse(uri.value)?.first.orEmpty()
        val state = nodeState.value
        // Keyed on Unit, so the auto-connect attempt runs once for this composition, not on each
        // recomposition.
        LaunchedEffect(Unit) { AutoConnectEffect(auto, wantConnected, uri, activity, note, token, link, notifPerm).run() }
        // A connect, a disconnect or a new host changes a key, which cancels the running effect
        // and starts it again with current values.
        LaunchedEffect(connected, onion) {
            PollStatusEffect(wantConnected, onion, activity, token, rawStatus, nodeState, note, blocks, proposals, rewards, link).run()
        }
        LaunchedEffect(connected) { NowTickerEffect(wantConnected, nowMs).run() }
        MaterialTheme(colorScheme = darkColorScheme(primary = LogosColors.orange300)) {
            // The content's fresh flag follows the same rule as StatusTab: answered, and not older
            // than STALE_MS by nowMs.
            Scaffold(topBar = { TopBarContent(connected, showSettings, showEnterUri, link, nodeState, nowMs, note) }) { pad ->
                AppContent(
                    connected, activity, scope, notifPerm, scanner, state.running, onion, pendingUri, pendingTok, uri, token, note,
                    wantConnected, link, showEnterUri, showSettings, nodeState, rawStatus, blocks, proposals, confirm, tab, rewards,
                    nowMs, state.answered && !state.isStale(nowMs.longValue), busy, claiming,
                )(pad)
            }
            // The title upper-cases only the first letter, so "stop" reads "Stop the node?";
            // dismissing clears confirm and sends nothing.
            confirm.value?.let { action ->
                AlertDialog(
                    onDismissRequest = { confirm.value = null },
                    confirmButton = { ActionButton(action, scope, onion, activity, confirm, busy, note, token, rawStatus, nodeState, blocks, proposals, rewards, link) },
                    dismissButton = { ConfirmDismissButton(confirm) },
                    title = { Text("${action.replaceFirstChar { it.uppercase() }} the node?") },
                )
            }
        }
    }

    companion object {
        /** Saves the pairing and turns polling on; the sync watcher restarts if it is on. */
        internal fun connect(
            activity: MainActivity,
            uri: MutableState<String>,
            note: MutableState<String?>,
            token: MutableState<String>,
            wantConnected: MutableState<Boolean>,
            link: MutableState<Link>,
            notifPerm: ManagedActivityResultLauncher<String, Boolean>,
        ) {
            val settings = Settings(activity)
            settings.savePairing(uri.value, token.value)
            note.value = null
            // CONNECTING lasts until refresh sets CONNECTED or UNREACHABLE; changing wantConnected
            // changes the polling effect's key and restarts it.
            link.value = Link.CONNECTING
            wantConnected.value = true
            // Passing true keeps the switch on instead of toggling it, and the new start replaces
            // the service's loop with one for this host and token.
            if (settings.syncWatcher) appSyncWatcher(activity, uri, notifPerm, token, true)
        }

        /** Reads the node's status off the main thread; a failure sets link and note and keeps the last data. */
        internal suspend fun refresh(
            onion: String?,
            activity: MainActivity,
            token: MutableState<String>,
            rawStatus: MutableState<String>,
            nodeState: MutableState<NodeState>,
            note: MutableState<String?>,
            blocks: MutableState<List<Block>>,
            proposals: MutableState<List<Proposal>>,
            rewards: MutableState<Rewards>,
            link: MutableState<Link>,
        ) {
            // The fetch and all parsing run on the IO dispatcher, but the result is a closure that
            // writes state only after withContext returns, on the caller's dispatcher. It exists
            // only if every field parsed, so a bad answer never leaves the screen half updated.
            val read = withContext(Dispatchers.IO) {
                runCatching {
                    // A 401 is checked before the general 200 test so a refused token gets its own
                    // message; check throws IllegalStateException, whose message is shown
                    // unchanged.
                    val (code, body) = nodeCall(onion, token.value, "/status")
                    check(code != 401) { "The node refused the token." }
                    check(code == 200) { "The node answered $code." }
                    val j = JSONObject(body)
                    val s = NodeState.of(j, System.currentTimeMillis())
                    val b = j.getJSONArray("blocks").map { Block(it.getLong("slot"), it.getString("id"), it.getInt("txs")) }
                    val p = j.getJSONArray("proposals").map { Proposal(it.getString("id"), it.optString("time"), it.getInt("txs"), it.getInt("removed")) }
                    val r = Rewards.of(j.getJSONObject("rewards"))
                    return@runCatching {
                        rawStatus.value = body
                        nodeState.value = s
                        blocks.value = b
                        proposals.value = p
                        rewards.value = r
                    }
                }
            }
            read.onSuccess {
                it()
                link.value = Link.CONNECTED
                note.value = null
            }.onFailure {
                link.value = Link.UNREACHABLE
                note.value = if (it is IllegalStateException) it.message else "Can't reach the node: ${it.message}"
            }
        }

        /** Asks the node to start, stop, wipe or regenerate, busy meanwhile, then reads it again. */
        internal suspend fun control(
            busy: MutableState<Boolean>,
            note: MutableState<String?>,
            onion: String?,
            token: MutableState<String>,
            activity: MainActivity,
            rawStatus: MutableState<String>,
            nodeState: MutableState<NodeState>,
            blocks: MutableState<List<Block>>,
            proposals: MutableState<List<Proposal>>,
            rewards: MutableState<Rewards>,
            link: MutableState<Link>,
            action: String,
        ) {
            busy.value = true
            val error = nodePost(onion, token.value, "/control", JSONObject().put("action", action).toString())
            // The refresh runs even when the post failed, so the screen shows what the node
            // actually did.
            refresh(onion, activity, token, rawStatus, nodeState, note, blocks, proposals, rewards, link)
            // The post's error is set after the refresh because a good refresh clears note and
            // would erase it.
            if (error != null) note.value = error
            busy.value = false
        }
    }
}
