/*
 * Renders one style cell of a lazy list. The index picks the item, which is passed to SelectItem
 * together with its label, image URL, pro flag, selection state and selection callback.
 */
package com.norlenex.ai.compose.bot.step.model

import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import com.norlenex.ai.network.model.bot.BotGender
import com.norlenex.ai.network.model.bot.NetworkAvatarStyleModel
import com.norlenex.ai.resources.R

class ImageStyleItemContent(
    private val items: List<NetworkAvatarStyleModel>,
    private val selectedStyle: String?,
    private val onStyleSelected: (style: String, isPro: Boolean) -> Unit,
    private val selectedGender: BotGender?
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        // The index must be valid for items, so the same list should also back the item count,
        // keys and content types.
        val item = items[index]
        // The callback wrapper is remembered against onStyleSelected and is rebuilt only when that
        // callback changes; a null selectedStyle marks no cell as selected.
        SelectItem(
            modifier = Modifier.height(dimensionResource(R.dimen.sw_102dp)),
            item = item,
            toDisplay = AvatarStyleNameLambda,
            imageUrl = AvatarStyleUrlLambda(selectedGender, item),
            isPro = remember { IsProStyleLambda },
            isSelected = selectedStyle == item.style,
            onSelected = remember(onStyleSelected) { StyleSelectedLambda(onStyleSelected) }
        )
    }
}
