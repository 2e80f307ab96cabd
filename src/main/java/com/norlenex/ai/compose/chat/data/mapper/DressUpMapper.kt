/*
 * Converts network dress-up items into DressUpItem models, mapping raw type, gender and unlock
 * codes to enums and recomputing canTrial from item fields and the current time.
 */
package com.norlenex.ai.compose.chat.data.mapper

import com.norlenex.ai.compose.chat.data.model.DressUpGender
import com.norlenex.ai.compose.chat.data.model.DressUpItem
import com.norlenex.ai.compose.chat.data.model.DressUpType
import com.norlenex.ai.compose.chat.data.model.DressUpUnlockType
import com.norlenex.ai.network.model.chat.NetworkDressUpItem
import kotlin.time.Clock

internal fun NetworkDressUpItem.toDressUpItem(): DressUpItem {
    val endTime = this.endTime

    // 仅金币解锁、未拥有且未过期的服装可试用。
    val canClickTrial = canTrial &&
        type == DressUpType.CLOTHES.value &&
        unlockType == DressUpUnlockType.COIN.value &&
        id.isNotBlank() &&
        !isDefault &&
        !isOwn &&
        coin > 0 &&
        (endTime == null || endTime > Clock.System.now())

    return DressUpItem(
        description = description,
        coin = coin,
        gender = DressUpGender.fromValue(gender),
        id = id,
        imageUrl = imageUrl,
        intimacyGrade = intimacyGrade,
        isDefault = isDefault,
        isOwn = isOwn,
        title = title,
        type = DressUpType.fromValue(type),
        unlockType = DressUpUnlockType.fromValue(unlockType),
        endTime = endTime,
        canTrial = canClickTrial,
    )
}

internal fun List<NetworkDressUpItem>.toDressUpItems(): List<DressUpItem> =
    map { item -> item.toDressUpItem() }
