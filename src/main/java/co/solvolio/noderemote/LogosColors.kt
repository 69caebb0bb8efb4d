/*
 * Fixed ARGB colours shared by the theme, note cards, the start/stop control and claim labels.
 */
package co.solvolio.noderemote

import androidx.compose.ui.graphics.Color

internal object LogosColors {
    val gray900 = Color(0xFF1A1A1A)
    val orange300 = Color(0xFFFFB74D)
    val white = Color(0xFFFFFFFF)
    val green500 = Color(0xFF4CAF50)
    val red500 = Color(0xFFF44336)
}
