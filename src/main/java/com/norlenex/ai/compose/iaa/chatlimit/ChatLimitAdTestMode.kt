/*
 * Exposes one shared engine's state and operations. That engine is built with the debug flag off,
 * so its setters do nothing and both decision methods return null.
 */
package com.norlenex.ai.compose.iaa.chatlimit

import kotlinx.coroutines.flow.StateFlow

internal object ChatLimitAdTestMode {
    val engine = ChatLimitAdTestEngine(false)
    val state: StateFlow<ChatLimitAdTestState> = engine.state
    fun setEnabled(value: Boolean) = engine.setEnabled(value)
    fun setRoundsPerAd(value: Int) = engine.setRoundsPerAd(value)
    fun setAdType(type: ChatLimitTestAdType) = engine.setAdType(type)
    fun reset() = engine.reset()
    fun recordMessage(ownerKey: String): ChatLimitTestAdDecision? = engine.recordMessage(ownerKey)
    fun adDecision(ownerKey: String): ChatLimitTestAdDecision? = engine.adDecision(ownerKey)
}
