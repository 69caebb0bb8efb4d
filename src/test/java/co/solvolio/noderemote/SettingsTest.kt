/*
 * Robolectric tests of the settings screen against an already paired stub: opening and leaving the
 * screen, the sync-watcher toggle, forgetting the pairing, the wipe and regenerate actions that
 * are allowed only while the node is stopped, and MonitorService notifications driven directly.
 * Tests that open settings first wait for Running, so the connection is live before the gear icon
 * is tapped.
 */
package co.solvolio.noderemote

import android.Manifest
import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.os.Looper
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.assertIsOff
import androidx.compose.ui.test.assertIsOn
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    private val node = NodeStub()
    private val rule = createAndroidComposeRule<MainActivity>()

    /**
     * The stub rule wraps the compose rule, so the stub runs before MainActivity starts.
     */
    @get:Rule
    val chain: RuleChain = RuleChain.outerRule(node).around(rule)

    private fun openSettings() {
        rule.waitFor("Running")
        rule.onNodeWithContentDescription("Settings").performClick()
    }

    @Test
    fun settingsOpensFromTheTopBarAndBackReturns() {
        openSettings()
        rule.onNodeWithText("Sync watcher").assertExists()
        rule.onNodeWithContentDescription("Back").performClick()
        rule.onNodeWithText("Running").assertExists()
    }

    @Test
    fun syncWatcherStartsAndStopsTheService() {
        openSettings()
        val app = shadowOf(rule.activity.application)
        // The screen must hold exactly one toggleable node. Turning it on must save the flag, ask
        // for the notification permission and start MonitorService; turning it off must stop the
        // service.
        rule.onNode(isToggleable()).assertIsOff().performClick().assertIsOn()
        assertTrue(Settings(rule.activity).syncWatcher)
        assertTrue(Manifest.permission.POST_NOTIFICATIONS in shadowOf(rule.activity).lastRequestedPermission.requestedPermissions)
        assertEquals(MonitorService::class.java.name, app.nextStartedService.component!!.className)
        rule.onNode(isToggleable()).performClick().assertIsOff()
        assertEquals(MonitorService::class.java.name, app.nextStoppedService.component!!.className)
    }

    @Test
    fun forgetPairingReturnsToWelcome() {
        openSettings()
        rule.onNodeWithText("Forget pairing").performClick()
        rule.onNodeWithText("Disconnected. Scan a new QR to pair again.").assertExists()
        rule.onNodeWithText("Scan QR").assertExists()
        assertEquals("", Settings(rule.activity).uri)
    }

    @Test
    fun wipeAndRegenerateOnlyWhileStopped() {
        openSettings()
        // Wipe stays disabled while the node runs.
        rule.onNodeWithText("Wipe data").assertIsNotEnabled()
        node.control("stop")
        // Moves the compose clock ahead so that any timed refresh in the app can see the stop.
        rule.mainClock.advanceTimeBy(10_000)
        rule.waitFor("The node is stopped.")
        rule.onNodeWithText("Wipe data").assertIsEnabled().performClick()
        // The second click confirms in a dialog whose button reads Wipe.
        rule.onNodeWithText("Wipe").performClick()
        // The wipe is checked on the stub itself: its block list must become empty.
        rule.waitUntil { node.status().getJSONArray("blocks").length() == 0 }
        // The key is captured before regenerating so that the change can be detected.
        val key = node.status().getString("key")
        rule.onNodeWithText("Regenerate keys").performClick()
        rule.onNodeWithText("Regenerate").performClick()
        rule.waitUntil { node.status().getString("key") != key }
    }

    @Test
    fun monitorServiceNotifiesWhenTheNodeStops() {
        // The service gets the stub address under "onion" and the token under "token".
        val intent = Intent().putExtra("onion", "127.0.0.1:${node.port}").putExtra("token", NodeStub.TOKEN)
        val service = Robolectric.buildService(MonitorService::class.java, intent).create().startCommand(0, 1).get()
        val notices = shadowOf(service.getSystemService(NotificationManager::class.java))
        val looper = shadowOf(Looper.getMainLooper())
        fun text(id: Int) = notices.getNotification(id)?.extras?.getString(Notification.EXTRA_TEXT)
        // The main looper is idled inside the wait so that the service's posted work runs, and the
        // WATCHING notification must then report running.
        rule.waitUntil { looper.idle(); text(MonitorService.WATCHING) == "Your node is running" }
        node.control("stop")
        // Runs the looper forward by POLL_MS so the service's next timed step runs after the stop
        // and posts a CHANGED notification.
        looper.idleFor(Duration.ofMillis(MonitorService.POLL_MS))
        rule.waitUntil { looper.idle(); text(MonitorService.CHANGED) == "Your node is now stopped" }
    }
}
