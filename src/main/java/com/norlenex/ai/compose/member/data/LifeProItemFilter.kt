package com.norlenex.ai.compose.member.data

import com.norlenex.ai.payment.export.GoodsModel

/**
 * 處理特殊權益模型
 *
 * @return
 * - isLevelA 與 fixVipExpire 皆為 true 時，顯示特殊權益
 * - notLifetime 為 false 時，顯示
 * - 其餘情況不顯示（回傳 null）
 */
internal suspend fun filterLifeProItem(
    model: GoodsModel,
    isLevelA: Boolean,
    fixVipExpire: Boolean,
    notLifetime: Boolean,
): GoodsModel? {
    if (isLevelA && fixVipExpire) return model
    // Reached only when the first check fails; a false notLifetime alone still returns the model.
    if (!notLifetime) return model
    return null
}
