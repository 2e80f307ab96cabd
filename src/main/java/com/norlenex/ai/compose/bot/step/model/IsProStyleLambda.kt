/*
 * Function object that reports whether a style is pro by reading its isPro flag.
 */
package com.norlenex.ai.compose.bot.step.model

import com.norlenex.ai.network.model.bot.NetworkAvatarStyleModel

internal object IsProStyleLambda : (NetworkAvatarStyleModel) -> Boolean {
    override fun invoke(it: NetworkAvatarStyleModel): Boolean = it.isPro
}
