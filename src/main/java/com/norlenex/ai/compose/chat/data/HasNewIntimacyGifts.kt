/*
 * Stateless check that compares gift ids against an already-presented id set.
 */
package com.norlenex.ai.compose.chat.data

import com.norlenex.ai.compose.config.model.IntimacyGiftItem

/**
 * 判断亲密度礼物列表里是否存在 id 不在已展示集合中的礼物。
 */
fun hasNewIntimacyGifts(
    newGifts: List<IntimacyGiftItem>,
    planeCPresentedGiftIds: Set<String>,
): Boolean {
    // An empty gift list yields false, and repeated ids do not change the result.
    return newGifts.any { it.id !in planeCPresentedGiftIds }
}
