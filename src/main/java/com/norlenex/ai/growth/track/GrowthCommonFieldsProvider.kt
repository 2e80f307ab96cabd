/*
 * Supplies the shared event fields; it suspends, so callers need a coroutine.
 */
package com.norlenex.ai.growth.track

/**
 * 通用事件字段提供者。
 */
interface GrowthCommonFieldsProvider {
    suspend fun getCommonFields(): GrowthCommonFields
}
