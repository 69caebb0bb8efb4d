/*
 * Emits four tabs from a fixed title list, and each tab writes its list position into the shared
 * tab state when clicked. It reads the rewards state only to badge the Rewards tab.
 */
package co.solvolio.noderemote

import androidx.compose.material3.Tab
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

@Suppress("ReturnCount", "CompositionParametersParity", "UnusedParameter")
@Composable
internal fun TabsContent(rewards: MutableState<Rewards>, tab: MutableIntState) {
    // Each title's position is the value stored in tab, so reordering this list changes which
    // index every tab selects.
    val titles = listOf("Status", "Blocks", "Proposals", "Rewards")
    titles.forEachIndexed { i, t ->
        val badge = if (t == "Rewards") rewards.value.badge else null
        val sel = tab.intValue == i
        val fg = if (sel) LogosColors.orange300
        else LogosColors.white
        Tab(
            selected = sel,
            onClick = {
                tab.intValue = i
            },
            selectedContentColor = LogosColors.orange300,
            unselectedContentColor = LogosColors.white,
            content = {
                TabContent(i, t, fg, badge, tab)
            }
        )
    }
}
