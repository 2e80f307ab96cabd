package com.norlenex.ai.compose.discover.data

import com.norlenex.ai.compose.home.data.model.BotModel

/**
 * 从可见 keys（形如 `id_后缀`）解析对应 bot 的 `combinedBotId`。
 * 仅 String 类型 key、`combinedBotId` 非空时才纳入，保持原顺序。
 */
fun resolveVisibleCombinedBotIds(
    visibleKeys: List<Any>,
    loadedBots: List<BotModel>
): List<String> {
    if (visibleKeys.isEmpty() || loadedBots.isEmpty()) return emptyList()
    // If ids repeat, the last bot's combinedBotId wins.
    val combinedIdById = loadedBots.associateBy({ it.id }, { it.getCombinedBotId() })
    val result = ArrayList<String>()
    visibleKeys.forEach { key ->
        val keyStr = key as? String ?: return@forEach
        // 去掉最后一个 `_` 及其后的部分拿到 bot id，
        // 避免按 `_` 拆分丢掉 bot id 中原本含有的下划线。
        val id = keyStr.substringBeforeLast("_").takeIf { it.isNotEmpty() }
            ?: return@forEach
        // Keys whose bot isn't loaded or has an empty combinedBotId are skipped. Duplicate visible
        // bots stay duplicated.
        val combined = combinedIdById[id]?.takeIf { it.isNotEmpty() } ?: return@forEach
        result += combined
    }
    return result
}
