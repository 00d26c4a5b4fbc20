/*
 * Holds fixed colours for battle log lines, chosen by line from a line's action, side and text.
 */
package com.seldaria.battlelogger

import android.graphics.Color

object Tint {

    val MY = Color.rgb(110, 175, 225)
    val OPP = Color.rgb(226, 118, 112)
    val OK = Color.rgb(88, 190, 130)
    val BAD = Color.rgb(220, 105, 100)
    val DIM = Color.rgb(140, 140, 148)

    /** action/side → 줄 색. action이 null이면 무채색, 결과·기권 줄은 승패 색 */
    fun line(action: String?, side: String?, text: String): Int? {
        return when {
            // This is checked before side, so result and forfeit lines get OK or BAD from their
            // text whatever their side; any other side gives null.
            action == "result" || action == "forfeit" ->
                if (text.contains("이겼다")) OK else BAD
            action == null -> DIM
            side == "opp" -> OPP
            side == "my" -> MY
            else -> null
        }
    }
}
