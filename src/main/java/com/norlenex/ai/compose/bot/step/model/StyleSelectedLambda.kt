/*
 * Adapts the style-and-pro callback to accept a whole style model, passing on its style string and
 * isPro flag.
 */
package com.norlenex.ai.compose.bot.step.model

import com.norlenex.ai.network.model.bot.NetworkAvatarStyleModel

internal class StyleSelectedLambda(
    private val onStyleSelected: (style: String, isPro: Boolean) -> Unit
) : (NetworkAvatarStyleModel) -> Unit {
    override fun invoke(it: NetworkAvatarStyleModel): Unit = onStyleSelected(it.style, it.isPro)
}
