/*
 * Turns an intimacy config into display labels, one per grade, and emits them as a single list.
 */
package com.norlenex.ai.compose.chat.data

import com.norlenex.ai.compose.config.model.IntimacyConfig

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flowOf

/**
 * `intimacyConfig` 的 flatMapLatest 变换。
 *
 * config 或其等级列表为 null 时发射空列表；否则发射
 * `["LV<grade>-<nameI18nKey>", ...]` 形式的标签列表。
 */
suspend fun FlowCollector<@JvmSuppressWildcards List<String>>.emitIntimacyLabels(
    cfg: IntimacyConfig?,
) {
    // For example, grade 2 with key k yields "LV2-k".
    val labels = cfg?.grades?.map { g ->
        "LV${g.grade}-${g.nameI18nKey}"
    } ?: emptyList()
    emitAll(flowOf(labels))
}
