/*
 * A foreground service that polls /status every POLL_MS and reduces each answer to running,
 * stopped or unreachable. The ongoing WATCHING notification always shows the latest result, and a
 * separate CHANGED notification appears when it differs from the previous poll. Each
 * onStartCommand cancels the old loop and starts one for the intent's host and token, so a
 * re-start replaces the watcher.
 */
package co.solvolio.noderemote

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

/** Watches the paired node in the background; notifies when its state changes. */
class MonitorService : Service() {
    /**
     * The loop runs on the main dispatcher, so last is only touched from one thread; cancelling
     * the scope in onDestroy ends it.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    private var job: Job? = null
    /**
     * Null until the first poll, so the first result never raises a change notice.
     */
    private var last: String? = null

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val nm = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        nm.createNotificationChannel(NotificationChannel(CHANNEL, "Node watcher", NotificationManager.IMPORTANCE_DEFAULT))
        // startForeground must follow startForegroundService promptly, and the channel has to
        // exist before it.
        startForeground(WATCHING, notice("Watching your node"))
        val onion = intent?.getStringExtra("onion")
        val token = intent?.getStringExtra("token").orEmpty()
        job?.cancel()
        job = scope.launch {
            while (true) {
                val now = withContext(Dispatchers.IO) {
                    runCatching {
                        val (code, body) = nodeCall(onion, token, "/status")
                        // Any answer other than 200, and any exception, counts as unreachable.
                        if (code == 200 && JSONObject(body).getBoolean("running")) "running" else if (code == 200) "stopped" else "unreachable"
                    }.getOrDefault("unreachable")
                }
                nm.notify(WATCHING, notice("Your node is $now"))
                if (last != null && now != last) nm.notify(CHANGED, notice("Your node is now $now"))
                last = now
                delay(POLL_MS)
            }
        }
        // If the service is killed, the system restarts it with the same intent, so the host and
        // token come back.
        return START_REDELIVER_INTENT
    }

    override fun onDestroy() {
        scope.cancel()
        super.onDestroy()
    }

    private fun notice(text: String) = Notification.Builder(this, CHANNEL)
        .setSmallIcon(android.R.drawable.stat_notify_sync).setContentTitle("Node Remote").setContentText(text).build()

    companion object {
        const val CHANNEL = "watcher"
        const val WATCHING = 1
        const val CHANGED = 2
        const val POLL_MS = 30_000L

        fun start(context: Context, onion: String?, token: String) {
            context.startForegroundService(Intent(context, MonitorService::class.java).putExtra("onion", onion).putExtra("token", token))
        }

        fun stop(context: Context) = context.stopService(Intent(context, MonitorService::class.java))
    }
}
