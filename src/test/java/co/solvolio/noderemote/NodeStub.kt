/*
 * Test helpers: a JUnit rule that starts a local node stub process, reads its URI and pairing code
 * from stdout, and calls its endpoints, plus a wait helper for Compose tests. The rule must wrap
 * the app so that before runs ahead of launch and the saved pairing is in place.
 */
package co.solvolio.noderemote

import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.test.core.app.ApplicationProvider
import org.json.JSONObject
import org.junit.rules.ExternalResource
import java.net.ServerSocket

/** Runs stubs/node.py on a free port of this machine; [paired] saves its pairing before the app starts. */
class NodeStub(private val paired: Boolean = true, private val savedToken: String = TOKEN) : ExternalResource() {
    private lateinit var process: Process
    /**
     * The port comes from binding port 0 and closing the socket, so the stub can bind it
     * afterwards.
     */
    val port = ServerSocket(0).use { it.localPort }
    lateinit var uri: String
    lateinit var code: String

    override fun before() {
        process = ProcessBuilder("python3", "stubs/node.py", "$port", TOKEN).start()
        val out = process.inputStream.bufferedReader()
        // The stub prints the URI first and then "code: " plus the pairing code; each read blocks
        // until its line arrives.
        uri = out.readLine()
        code = out.readLine().removePrefix("code: ")
        // savedToken may differ from TOKEN, so the saved pairing can hold a token the stub
        // refuses.
        if (paired) Settings(ApplicationProvider.getApplicationContext()).savePairing(uri, savedToken)
    }

    public override fun after() = process.destroy()

    /**
     * Parses the second element of nodeCall's result as the JSON body.
     */
    fun status() = JSONObject(nodeCall("127.0.0.1:$port", TOKEN, "/status").second)

    fun control(action: String) = nodeCall("127.0.0.1:$port", TOKEN, "/control", """{"action":"$action"}""")

    companion object {
        const val TOKEN = "s3cret"
    }
}

/**
 * Polls for up to 10 seconds until some node matches the text, exactly or as a substring;
 * waitUntil throws on timeout.
 */
fun ComposeTestRule.waitFor(text: String, substring: Boolean = false) =
    waitUntil(10_000) { onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty() }
