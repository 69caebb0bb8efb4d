/*
 * Builds the top bar with a dark gray container and white title color, and hands the title,
 * navigation icon and action slots to TopBarTitle, TopBarNavigation and TopBarActions. The slots
 * share the same state holders, so they all read and can update the same values. The connected
 * flag and showSettings reach all three slots, while link, state and nowMs go only to the title
 * and note goes only to navigation.
 */
package co.solvolio.noderemote

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState

@Composable
@OptIn(ExperimentalMaterial3Api::class)
@Suppress("LongMethod", "LongParameterList", "FunctionParameterNaming", "CompositionParametersParity")
internal fun TopBarContent(
    connected: Boolean,
    showSettings: MutableState<Boolean>,
    showEnterUri: MutableState<Boolean>,
    link: MutableState<Link>,
    state: MutableState<NodeState>,
    nowMs: MutableLongState,
    note: MutableState<String?>,
) {
    // TopAppBar is marked experimental in Material 3, so this function opts in to
    // ExperimentalMaterial3Api.
    TopAppBar(
        title = {
            TopBarTitle(
                connected = connected,
                showSettings = showSettings,
                showEnterUri = showEnterUri,
                link = link,
                state = state,
                nowMs = nowMs,
            )
        },
        navigationIcon = {
            TopBarNavigation(
                connected = connected,
                showEnterUri = showEnterUri,
                note = note,
                showSettings = showSettings,
            )
        },
        actions = {
            TopBarActions(connected = connected, showSettings = showSettings)
        },
        colors = TopAppBarDefaults.topAppBarColors(
            containerColor = LogosColors.gray900,
            titleContentColor = LogosColors.white,
        ),
    )
}
