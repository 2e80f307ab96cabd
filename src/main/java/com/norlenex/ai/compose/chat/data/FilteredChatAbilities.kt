/*
 * Adjusts a dialog's chat abilities for display: role-play gets extra count, dress-up and gift get
 * boolean flags, others pass unchanged.
 */
package com.norlenex.ai.compose.chat.data

import com.norlenex.ai.compose.chat.data.model.BotChatAbility
import com.norlenex.ai.compose.chat.data.model.DialogDetailModel
import com.norlenex.ai.compose.chat.data.model.DressUpItem

internal suspend fun filteredChatAbilities(
    model: DialogDetailModel?,
    extraCount: Int,
    unlockedIds: Set<String>,
    dressUpItems: List<DressUpItem>,
    giftUnlocked: Boolean
): List<BotChatAbility> {
    // A null model yields an empty list.
    val baseAbilities = model?.chatAbilityList ?: emptyList()
    // Dress-up is flagged when any item is not yet unlocked
    val dressUpOpen = dressUpItems.any { it.id !in unlockedIds }
    // Order is kept; for example, RolePlay with count 3 and extraCount 2 becomes count 5.
    return baseAbilities.map { ability ->
        when (ability) {
            is BotChatAbility.RolePlay -> ability.copy(ability.count + extraCount)
            is BotChatAbility.DressUp -> ability.copy(dressUpOpen)
            is BotChatAbility.Gift -> ability.copy(giftUnlocked)
            else -> ability
        }
    }
}
