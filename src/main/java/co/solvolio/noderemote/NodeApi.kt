/*
 * HTTP calls to the node and the flows built on them. nodeCall makes one blocking request with a
 * bearer token, and nodePost moves it to the IO dispatcher and reduces the outcome to null or an
 * error text. claim follows the same post-then-refresh order as MainActivity.control, pairingSas
 * derives the code the user compares, and appSyncWatcher stores the switch and starts or stops
 * MonitorService.
 */
package co.solvolio.noderemote

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject
import java.math.BigInteger
import java.net.HttpURLConnection
import java.net.URL
import java.security.MessageDigest

/** One call to the node's HTTP API at [onion] (host:port); a [body] makes it a POST. */
internal fun nodeCall(onion: String?, token: String, path: String, body: String? = null): Pair<Int, String> {
    val c = URL("http://$onion$path").openConnection() as HttpURLConnection
    c.connectTimeout = 5_000
    c.readTimeout = 10_000
    c.setRequestProperty("Authorization", "Bearer $token")
    if (body != null) {
        c.doOutput = true
        c.setRequestProperty("Content-Type", "application/json")
        // Setting doOutput and writing a body turns the request into a POST before responseCode
        // sends it.
        c.outputStream.use { it.write(body.toByteArray()) }
    }
    try {
        val code = c.responseCode
        // Codes of 400 and above are read from errorStream, and a missing stream gives an empty
        // string.
        return code to ((if (code < 400) c.inputStream else c.errorStream)?.bufferedReader()?.use { it.readText() }.orEmpty())
    } finally {
        c.disconnect()
    }
}

/** Posts to the node off the main thread; null when it was done, else why not. */
internal suspend fun nodePost(onion: String?, token: String, path: String, body: String) = withContext(Dispatchers.IO) {
    runCatching { nodeCall(onion, token, path, body) }.fold(
        { (code, text) -> if (code == 200) null else runCatching { JSONObject(text).getString("error") }.getOrDefault("The node answered $code.") },
        { "Can't reach the node: ${it.message}" },
    )
}

/** The code that both the app and the node show for a pairing, "123 456". */
internal fun pairingSas(token: String, onion: String): String {
    // Both sides must hash the same text, host then token joined by a newline.
    val h = MessageDigest.getInstance("SHA-256").digest("$onion\n$token".toByteArray())
    // The first four bytes are read as an unsigned number and reduced to 0..999999, so n=42017 is
    // shown as "042 017".
    val n = BigInteger(1, h.copyOf(4)).toLong() % 1_000_000
    return "%03d %03d".format(n / 1000, n % 1000)
}

internal suspend fun claim(
    claiming: MutableState<Boolean>,
    note: MutableState<String?>,
    onion: String,
    token: MutableState<String>,
    activity: MainActivity,
    rawStatus: MutableState<String>,
    state: MutableState<NodeState>,
    blocks: MutableState<List<Block>>,
    proposals: MutableState<List<Proposal>>,
    rewards: MutableState<Rewards>,
    link: MutableState<Link>,
) {
    claiming.value = true
    val error = nodePost(onion, token.value, "/claim", "{}")
    MainActivity.refresh(onion, activity, token, rawStatus, state, note, blocks, proposals, rewards, link)
    // The post's error is set after the refresh because a good refresh clears note.
    if (error != null) note.value = error
    claiming.value = false
}

/** Turns the sync watcher over (or to [on]): asks to notify where the SDK needs it, then starts or stops MonitorService. */
internal fun appSyncWatcher(
    activity: MainActivity,
    uri: MutableState<String>,
    notifPerm: ManagedActivityResultLauncher<String, Boolean>,
    token: MutableState<String>,
    on: Boolean = !Settings(activity).syncWatcher,
) {
    Settings(activity).syncWatcher = on
    if (!on) {
        MonitorService.stop(activity)
        return
    }
    val perm = Manifest.permission.POST_NOTIFICATIONS
    // The runtime permission exists only from API 33, and the service starts at once without
    // waiting for the answer.
    if (Build.VERSION.SDK_INT >= 33 && activity.checkSelfPermission(perm) != PackageManager.PERMISSION_GRANTED) notifPerm.launch(perm)
    MonitorService.start(activity, activity.parse(uri.value)?.first, token.value)
}
