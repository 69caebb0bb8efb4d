/*
 * Robolectric tests of the connected screen's tabs against the paired stub: status and staleness,
 * the confirm dialog for start and stop, blocks, proposals, rewards, and a stopped node. Expected
 * rows such as slot 12 with 4 tx, or 5 tx and 8 tx with 2 removed, come from the stub's data. Each
 * test checks what the screen shows against the stub's own /status.
 */
package co.solvolio.noderemote

import android.content.ClipboardManager
import android.content.Context
import androidx.compose.ui.test.assert
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowSystemClock
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1200dp")
class TabsTest {
    private val node = NodeStub()
    private val rule = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val chain: RuleChain = RuleChain.outerRule(node).around(rule)

    /**
     * Reads the running flag straight from the stub rather than from the screen.
     */
    private fun running() = node.status().getBoolean("running")

    @Test
    fun savedPairingConnectsOnStart() {
        rule.waitFor("Running")
        // The top-bar subtitle must carry the slot suffix, which appears only for an answered,
        // fresh status.
        rule.onNodeWithText("Connected · slot", substring = true).assertExists()
    }

    @Test
    @Config(instrumentedPackages = ["co.solvolio.noderemote"])
    fun statusGoesEmptyOnceStale() {
        rule.waitFor("Running")
        rule.onNodeWithText("Clock slot").assertExists()
        // Stops the stub process so that no fresh status can arrive.
        node.after()
        // A minute of system time must make the last answer stale, and the compose clock advance
        // gives the app time to redraw.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(1))
        rule.mainClock.advanceTimeBy(10_000)
        rule.waitFor("No current status from the node.")
        rule.onNodeWithText("Unreachable").assertExists()
        rule.onNodeWithText("Running").assertDoesNotExist()
    }

    @Test
    fun startAndStopGoThroughTheConfirmDialog() {
        rule.waitFor("Running")
        rule.onNodeWithText("Stop node").performClick()
        rule.onNodeWithText("Cancel").performClick()
        rule.onNodeWithText("Stop the node?").assertDoesNotExist()
        assertEquals(true, running())
        rule.onNodeWithText("Stop node").performClick()
        // The dialog's confirm button has the same Stop node label, so the last match is the
        // dialog's button.
        rule.onAllNodesWithText("Stop node").onLast().performClick()
        rule.waitFor("Stopped")
        assertEquals(false, running())
        rule.onNodeWithText("Start node").performClick()
        rule.onAllNodesWithText("Start node").onLast().performClick()
        rule.waitFor("Running")
        assertEquals(true, running())
    }

    @Test
    fun blocksTabListsTheNodesBlocks() {
        rule.waitFor("Running")
        rule.onNodeWithText("Blocks").performClick()
        rule.onNodeWithText("Slot 12 · 4 tx").assertExists()
        // Finds the id of the stub's slot-12 block and expects the screen to show it.
        val id = node.status().getJSONArray("blocks").map { it }.first { it.getInt("slot") == 12 }.getString("id")
        rule.onNodeWithText("id $id").assertExists()
    }

    @Test
    fun proposalsTabCountsTxsAndCopiesAnId() {
        rule.waitFor("Running")
        rule.onNodeWithText("Proposals").performClick()
        rule.onNodeWithText("5 tx").assertExists()
        rule.onNodeWithText("8 tx · 2 removed").assertExists()
        // The removed suffix must be left out when nothing was removed, so no "0 removed" appears
        // anywhere.
        rule.onAllNodesWithText("0 removed", substring = true).assertCountEquals(0)
        rule.onAllNodesWithContentDescription("Copy id").onFirst().performClick()
        val clip = rule.activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The first Copy id must place on the clipboard an id that is shown as "id ...".
        rule.onNodeWithText("id ${clip.primaryClip!!.getItemAt(0).text}").assertExists()
    }

    @Test
    fun rewardsTabClaimsAndShowsTheBalance() {
        rule.waitFor("Running")
        rule.onNodeWithText("Rewards").performClick()
        rule.onNodeWithText("Blocks led").assertExists()
        rule.onNodeWithText("No claims recorded yet.", substring = true).assertExists()
        // The Rewards tab must not show a 0 before any claim, and must show 1 after one.
        rule.onNodeWithText("Rewards").assert(!hasText("0"))
        rule.onNodeWithText("Claim").performClick()
        rule.waitFor("in flight")
        rule.onNodeWithText("settles in ~2h").assertExists()
        rule.onNodeWithText("Rewards").assert(hasText("1"))
        val amount = node.status().getJSONObject("rewards").getJSONArray("claims").getJSONObject(0).getString("amount")
        // Waits until the stub's balance equals the claim amount, then advances the clock so the
        // app can pick up the settled state.
        rule.waitUntil(10_000) { node.status().getString("balanceRaw") == amount }
        rule.mainClock.advanceTimeBy(10_000)
        rule.waitFor("settled")
        // Once settled, the amount must appear on exactly two nodes.
        rule.onAllNodesWithText(amount).assertCountEquals(2)
    }

    @Test
    fun stoppedNodeShowsItsErrorAndRefusesAClaim() {
        rule.waitFor("Running")
        node.control("stop")
        rule.mainClock.advanceTimeBy(10_000)
        rule.onNodeWithText("Rewards").performClick()
        rule.waitFor("The node is stopped: its log is not scanned.")
        rule.onNodeWithText("No claims recorded yet.", substring = true).assertDoesNotExist()
        // Claim is tapped while the node is stopped, and the Status tab must then show the stopped
        // error.
        rule.onNodeWithText("Claim").performClick()
        rule.onNodeWithText("Status").performClick()
        rule.waitFor("The node is stopped.")
    }
}
