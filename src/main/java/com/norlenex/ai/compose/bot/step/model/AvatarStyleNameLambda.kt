/*
 * Composable function object that supplies a style's display label by returning its localizedName
 * unchanged.
 */
package com.norlenex.ai.compose.bot.step.model

import androidx.compose.runtime.Composable
import com.norlenex.ai.network.model.bot.NetworkAvatarStyleModel

internal object AvatarStyleNameLambda : @Composable (NetworkAvatarStyleModel) -> String {
    @Composable
    override fun invoke(it: NetworkAvatarStyleModel): String = it.localizedName
}
