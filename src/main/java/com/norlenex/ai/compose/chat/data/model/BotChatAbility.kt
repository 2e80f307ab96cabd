/*
 * Models a closed set of chat abilities, each carrying a string resource for its label, a drawable
 * for its icon and a red-dot flag that defaults to off. Labels are resolved inside composition
 * through toDisplay, which a subclass may override to append extra text to the base label.
 */
package com.norlenex.ai.compose.chat.data.model

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.norlenex.ai.resources.R

sealed class BotChatAbility(@StringRes val displayRes: Int, @DrawableRes val iconRes: Int, open val showRedDot: Boolean = false) {

    @Composable
    open fun toDisplay() = stringResource(displayRes)

    data class DressUp(override val showRedDot: Boolean): BotChatAbility(
        R.string.chat_dressup,
        R.drawable.ic_bot_ability_dress_up,
        showRedDot
    )

    data class ASMR(
        val asmrUrl: String
    ) : BotChatAbility(
            R.string.chat_asmr,
            R.drawable.ic_bot_ability_asmr
        )

    data object Photo: BotChatAbility(
        R.string.chat_gallery,
        R.drawable.ic_bot_ability_photo
    )

    data class Gift(override val showRedDot: Boolean = false) : BotChatAbility (
        R.string.chat_gift,
        R.drawable.ic_bot_ability_gift,
        showRedDot
    )

    data class RolePlay(val count: Int = 0) : BotChatAbility(
        R.string.chat_story,
        R.drawable.ic_bot_ability_role_play
    ) {
        @Composable
        override fun toDisplay(): String {
            // A count of 0 or less adds nothing; a count of 3 gives " (3)", and any count above 9
            // is capped as " (9+)".
            val countStr = if (count > 0) {
                " (${if (count > 9) "9+" else count.toString()})"
            } else {
                ""
            }

            return stringResource(displayRes) + countStr
        }
    }
}
