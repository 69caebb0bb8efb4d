package co.solvolio.noderemote

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PairingTest {
    private val node = NodeStub(paired = false)
    private val rule = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val chain: RuleChain = RuleChain.outerRule(node).around(rule)

    @Test
    fun welcomeOffersScanAndEnterUri() {
        rule.onNodeWithText("Scan QR").assertExists()
        rule.onNodeWithText("Enter URI").assertExists()
    }
}
