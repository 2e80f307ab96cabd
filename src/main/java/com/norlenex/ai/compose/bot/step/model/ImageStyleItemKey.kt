/*
 * Turns a lazy-list index into a key by applying key to the item at that index.
 */
package com.norlenex.ai.compose.bot.step.model

import com.norlenex.ai.network.model.bot.NetworkAvatarStyleModel

class ImageStyleItemKey(
    private val key: (NetworkAvatarStyleModel) -> Any,
    private val items: List<NetworkAvatarStyleModel>
) : (Int) -> Any {
    override fun invoke(it: Int): Any = key(items[it])
}
