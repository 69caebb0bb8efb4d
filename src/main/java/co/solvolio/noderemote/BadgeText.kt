/*
 * Renders a badge count as a single bold, unwrapped 10sp line in dark gray with small padding.
 */
package co.solvolio.noderemote

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
internal fun BadgeText(badge: Int?) {
    // A null badge would show as the text null; TabContent calls this only when badge is non-null.
    Text(
        text = "$badge",
        modifier = Modifier.padding(horizontal = 4.dp, vertical = 1.dp),
        color = LogosColors.gray900,
        fontSize = 10.sp,
        fontWeight = FontWeight.Bold,
        lineHeight = 11.sp,
        softWrap = false,
        maxLines = 1,
    )
}
