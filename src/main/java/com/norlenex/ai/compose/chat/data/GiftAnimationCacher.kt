/*
 * Preloads gift animations by passing each gift's animationUrl to PAGCompat.loadFromUrl on the IO
 * dispatcher.
 */
package com.norlenex.ai.compose.chat.data

class GiftAnimationCacher(private val gifts: kotlin.collections.List<com.norlenex.ai.compose.config.model.IntimacyGiftItem>) {
    suspend fun cache() {
        // cache suspends until the loop over all gifts finishes, so callers resume only after
        // every load call returns.
        kotlinx.coroutines.withContext(kotlinx.coroutines.Dispatchers.IO) {
            for (gift in gifts) {
                val animationUrl = gift.animationUrl
                // Gifts with no animation URL are skipped, and an empty list does nothing.
                if (animationUrl != null) {
                    com.norlenex.ai.comp.component.pag.PAGCompat.loadFromUrl(animationUrl)
                }
            }
        }
    }
}
