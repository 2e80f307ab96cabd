/*
 * Composable function object that returns an avatar image URL for the captured style and the
 * selected gender.
 */
package com.norlenex.ai.compose.bot.step.model

import androidx.compose.runtime.Composable
import com.norlenex.ai.network.model.bot.BotGender
import com.norlenex.ai.network.model.bot.NetworkAvatarStyleModel

internal class AvatarStyleUrlLambda(
    private val selectedGender: BotGender?,
    private val style: NetworkAvatarStyleModel
) : @Composable (NetworkAvatarStyleModel) -> String {
    // The image always comes from the captured style, not from the argument.
    @Composable
    override fun invoke(it: NetworkAvatarStyleModel): String {
        // With no gender selected there is nothing to look up, so the URL is empty.
        val gender = selectedGender ?: return ""

        val avatarModel = style.getAvatarByGender(gender)

        // A null lookup result also yields an empty string.
        return avatarModel?.url ?: return ""
    }
}
