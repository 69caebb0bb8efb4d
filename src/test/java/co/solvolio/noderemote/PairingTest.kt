/*
 * Robolectric tests of pairing from the welcome screen. A pairing either comes from a QR scan,
 * where the scanner's result is faked, or from a URI pasted from the clipboard plus a typed token;
 * the user then confirms the shown code. The stub starts unpaired, and the rule chain starts it
 * before the activity so that its URI and code exist when each test runs.
 */
package co.solvolio.noderemote

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import com.google.zxing.client.android.Intents
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PairingTest {
    private val node = NodeStub(paired = false)
    private val rule = createAndroidComposeRule<MainActivity>()

    /**
     * The node rule is outermost, so the stub is up before MainActivity launches and goes down
     * after it closes.
     */
    @get:Rule
    val chain: RuleChain = RuleChain.outerRule(node).around(rule)

    private fun scan(text: String) {
        rule.onNodeWithText("Scan QR").performClick()
        // Scan QR must start ScanActivity for a result, limited to QR codes and with the beep off;
        // the asserts pin those extras.
        val started = shadowOf(rule.activity).nextStartedActivityForResult
        assertEquals(ScanActivity::class.java.name, started.intent.component!!.className)
        assertEquals("QR_CODE", started.intent.getStringExtra(Intents.Scan.FORMATS))
        assertEquals(false, started.intent.getBooleanExtra(Intents.Scan.BEEP_ENABLED, true))
        // Returns the text as the scanner's OK result, as if it had been scanned.
        shadowOf(rule.activity).receiveResult(started.intent, Activity.RESULT_OK, Intent().putExtra(Intents.Scan.RESULT, text))
    }

    private fun enter(token: String) {
        rule.onNodeWithText("Enter URI").performClick()
        // Continue is disabled while the fields are empty.
        rule.onNodeWithText("Continue").assertIsNotEnabled()
        (rule.activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).setPrimaryClip(ClipData.newPlainText("", " ${node.uri} "))
        // The clip has spaces around the URI, and the exact-text check below expects the field to
        // hold it without them.
        rule.onNodeWithContentDescription("Paste").performClick()
        rule.onNodeWithText(node.uri).assertExists()
        rule.onNodeWithText("Token").performTextInput(token)
        rule.onNodeWithText("Continue").assertIsEnabled().performClick()
    }

    @Test
    fun welcomeOffersScanAndEnterUri() {
        rule.onNodeWithText("Scan QR").assertExists()
        rule.onNodeWithText("Enter URI").assertExists()
    }

    @Test
    fun scannedPairingIsConfirmedSavedAndConnects() {
        scan(node.uri)
        rule.onNodeWithText(node.code).assertExists()
        rule.onNodeWithText("Confirm").performClick()
        rule.waitFor("Running")
        assertEquals(node.uri, Settings(rule.activity).uri)
    }

    @Test
    fun scannedTextThatIsNoPairingLeavesANote() {
        // The text lacks what the app accepts as a pairing, so it must produce the note and keep
        // the welcome screen.
        scan("noderemote://127.0.0.1?token=x")
        rule.waitFor("That QR code is not a pairing code.")
        rule.onNodeWithText("Scan QR").assertExists()
    }

    @Test
    fun enteredUriIsConfirmedOrCancelled() {
        enter(NodeStub.TOKEN)
        rule.onNodeWithText(node.code).assertExists()
        rule.onNodeWithText("Cancel").performClick()
        rule.onNodeWithText("Scan QR").assertExists()
        // Cancel must save nothing, so the stored URI reads as empty.
        assertEquals("", Settings(rule.activity).uri)
    }

    @Test
    fun wrongTokenShowsANoteInsteadOfData() {
        // A wrong token still reaches the confirm step; the refusal appears only after Confirm,
        // and the status stays Unreachable.
        enter("wrong")
        rule.onNodeWithText("Confirm").performClick()
        rule.waitFor("The node refused the token.")
        rule.onNodeWithText("Unreachable").assertExists()
        rule.onNodeWithText("Running").assertDoesNotExist()
    }

}
