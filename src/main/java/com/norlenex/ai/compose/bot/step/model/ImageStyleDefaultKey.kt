package com.norlenex.ai.compose.bot.step.model

// Default content type for lazy items: no content type for any item.
object ImageStyleDefaultKey : (Any?) -> Nothing? {
    override fun invoke(it: Any?): Nothing? = null
}
