/*
 * Wraps a call to the activity's App composable, with a preset URI, token and auto flag, as a
 * composable function object.
 */
package co.solvolio.noderemote

import androidx.compose.runtime.Composable

internal class OnCreateContent(
    private val activity: MainActivity,
    private val preUri: String,
    private val preTok: String,
    private val auto: Boolean,
) : @Composable () -> Unit {
        @Composable
        override fun invoke() {
        activity.App(preUri, preTok, auto)
    }
}
