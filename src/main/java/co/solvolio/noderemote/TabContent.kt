/*
 * Lays out one tab's label. A full-width, vertically padded box centers the title, which turns
 * bold when the shared tab state equals this tab's index. An optional orange pill with the badge
 * count is pinned just past the title's top-right corner.
 */
package co.solvolio.noderemote

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Suppress("LongMethod", "CompositionParametersParity")
@Composable
internal fun ColumnScope.TabContent(
    index: Int,
    title: String,
    fg: Color,
    badge: Int?,
    tab: MutableIntState,
) {
    Box(
        modifier = Modifier.fillMaxWidth().padding(vertical = 12.dp),
        contentAlignment = Alignment.Center,
    ) {
        // This inner box shrinks to the title's size, so the TopEnd alignment below anchors the
        // badge to the text rather than to the full tab width.
        Box(contentAlignment = Alignment.Center) {
            Text(
                text = title,
                color = fg,
                fontSize = 12.sp,
                fontWeight = if (tab.intValue == index) {
                    FontWeight.Bold
                } else {
                    FontWeight.Normal
                },
                lineHeight = 14.sp,
                softWrap = false,
                maxLines = 1,
            )
            if (badge != null) {
                // The offset of 13dp right and 9dp up moves the badge outside the title's corner.
                // RoundedCornerShape(50) means 50 percent corners, which gives a pill or circle.
                Surface(
                    modifier = Modifier
                        .align(Alignment.TopEnd)
                        .offset(x = 13.dp, y = (-9).dp),
                    color = LogosColors.orange300,
                    shape = RoundedCornerShape(50),
                ) {
                    BadgeText(badge)
                }
            }
        }
    }
}
