/*
 * Updates the shared current-time value every five seconds while a connection is wanted. The loop
 * stops at the first check after wantConnected turns false.
 */
package co.solvolio.noderemote

import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

internal class NowTickerEffect(
    private val wantConnected: MutableState<Boolean>,
    private val nowMs: MutableLongState,
) {
    public suspend fun run() {
        while (wantConnected.value) {
            nowMs.longValue = System.currentTimeMillis()
            delay(5_000)
        }
    }
}
