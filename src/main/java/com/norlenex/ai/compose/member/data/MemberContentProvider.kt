/*
 * Builds the content of a membership upsell screen: it turns the reason the screen was opened into
 * a title, an optional subtitle and a ranked list of benefit types, then turns a ranked list like
 * that into grouped benefit rows. getContentForEntryType gives a MemberScreenContent whose
 * prioritizedBenefitTypes has the same form as the first argument of getBenefitsWithPriority. That
 * method builds the full benefit list through getAllBenefits, flags the ranked types as
 * highlighted, groups rows by MemberBenefitGroup and orders groups and rows so ranked ones lead.
 * Nothing is cached; each call builds new objects, and the isALevelUser flag should match across
 * both calls so the NSFW_UNLOCK content and the PRIVATE_CONVERSATIONS row agree.
 */
package com.norlenex.ai.compose.member.data

import androidx.compose.ui.text.SpanStyle

import com.norlenex.ai.comp.component.icons.IconPack
import com.norlenex.ai.comp.component.icons.iconpack.BenefitAdFree
import com.norlenex.ai.comp.component.icons.iconpack.BenefitBetterMemory
import com.norlenex.ai.comp.component.icons.iconpack.BenefitBetterModel
import com.norlenex.ai.comp.component.icons.iconpack.BenefitImageStyle
import com.norlenex.ai.comp.component.icons.iconpack.BenefitInstantCoins
import com.norlenex.ai.comp.component.icons.iconpack.BenefitMoreAvatar
import com.norlenex.ai.comp.component.icons.iconpack.BenefitMoreDailyBonus
import com.norlenex.ai.comp.component.icons.iconpack.BenefitPriorityResponse
import com.norlenex.ai.comp.component.icons.iconpack.BenefitProBot
import com.norlenex.ai.comp.component.icons.iconpack.BenefitProTones
import com.norlenex.ai.comp.component.icons.iconpack.BenefitUnlimitedChars
import com.norlenex.ai.comp.component.icons.iconpack.BenefitUnlimitedMessages
import com.norlenex.ai.comp.component.icons.iconpack.BenefitUnlimitedRoleplay
import com.norlenex.ai.comp.component.icons.iconpack.BenefitVoiceCall
import com.norlenex.ai.comp.component.icons.iconpack.MemberBenefitPrivateConversations
import com.norlenex.ai.comp.string.StyledStringResourceParamModel
import com.norlenex.ai.comp.theme.coinNumberGradientBrush
import com.norlenex.ai.export.IntervalType
import com.norlenex.ai.resources.R

/**
 * Stateless object, so its functions can be called from any thread without setup or order
 * constraints.
 */
object MemberContentProvider {

    /**
     * Returns fixed screen copy per entry type; in every branch UNLIMITED_MESSAGES and CLAIM_COINS
     * appear, and the first listed type is the one the caller ranks highest.
     */
    fun getContentForEntryType(
        entryType: MemberEntryType,
        isALevelUser: Boolean = false
    ): MemberScreenContent {
        // NSFW_UNLOCK content is only shown to A-level users, matching getAllBenefits, which adds
        // the PRIVATE_CONVERSATIONS row only for them.
        if (entryType == MemberEntryType.NSFW_UNLOCK && isALevelUser.not()) {
            // Recursion ends after one step because DEFAULT never meets the NSFW_UNLOCK condition;
            // isALevelUser is left at its default here since DEFAULT does not read it.
            return getContentForEntryType(MemberEntryType.DEFAULT)
        }
        // The when has no else branch, so adding a MemberEntryType value makes this stop compiling
        // until a branch is written for it.
        return when (entryType) {
        // With no subtitle, only the title and the two always-present types are ranked.
        MemberEntryType.DEFAULT -> MemberScreenContent(
            titleResId = R.string.member_title_default,
            subtitleResId = null,
            prioritizedBenefitTypes = listOf(
                MemberBenefitType.UNLIMITED_MESSAGES,
                MemberBenefitType.CLAIM_COINS
            )
        )

        // One of the branches that sets a subtitle; a null subtitleResId elsewhere means the
        // screen has no subtitle line.
        MemberEntryType.MESSAGE_LIMIT -> MemberScreenContent(
            titleResId = R.string.member_title_message_limit,
            subtitleResId = R.string.member_subtitle_message_limit,
            prioritizedBenefitTypes = listOf(
                MemberBenefitType.UNLIMITED_MESSAGES,
                MemberBenefitType.CLAIM_COINS
            )
        )

        MemberEntryType.PREMIUM_MODEL -> MemberScreenContent(
            titleResId = R.string.member_title_premium_model,
            subtitleResId = null,
            prioritizedBenefitTypes = listOf(
                MemberBenefitType.BETTER_MODEL,
                MemberBenefitType.UNLIMITED_MESSAGES,
                MemberBenefitType.CLAIM_COINS
            )
        )

        MemberEntryType.MEMORY_FEATURE -> MemberScreenContent(
            titleResId = R.string.member_title_memory_feature,
            subtitleResId = null,
            prioritizedBenefitTypes = listOf(
                MemberBenefitType.BETTER_MEMORY,
                MemberBenefitType.UNLIMITED_MESSAGES,
                MemberBenefitType.CLAIM_COINS
            )
        )

        MemberEntryType.ROLEPLAY_LIMIT -> MemberScreenContent(
            titleResId = R.string.member_title_roleplay_limit,
            subtitleResId = null,
            prioritizedBenefitTypes = listOf(
                MemberBenefitType.CREATE_ROLEPLAY_STORIES,
                MemberBenefitType.UNLIMITED_MESSAGES,
                MemberBenefitType.CLAIM_COINS
            )
        )

        // Ranks CLAIM_COINS ahead of UNLIMITED_MESSAGES, the reverse of DEFAULT, so the coin row
        // sorts first when both land in one group.
        MemberEntryType.COINS_SHORTAGE -> MemberScreenContent(
            titleResId = R.string.member_title_coins_shortage,
            subtitleResId = R.string.member_subtitle_coins_shortage,
            prioritizedBenefitTypes = listOf(
                MemberBenefitType.CLAIM_COINS,
                MemberBenefitType.UNLIMITED_MESSAGES
            )
        )

        // Ranks DAILY_COINS first; CLAIM_COINS still follows as third.
        MemberEntryType.DAILY_BONUS -> MemberScreenContent(
            titleResId = R.string.member_title_daily_bonus,
            subtitleResId = R.string.member_subtitle_daily_bonus,
            prioritizedBenefitTypes = listOf(
                MemberBenefitType.DAILY_COINS,
                MemberBenefitType.UNLIMITED_MESSAGES,
                MemberBenefitType.CLAIM_COINS
            )
        )

        MemberEntryType.AVATAR_LIMIT -> MemberScreenContent(
            titleResId = R.string.member_title_avatar_limit,
            subtitleResId = null,
            prioritizedBenefitTypes = listOf(
                MemberBenefitType.AVATARS,
                MemberBenefitType.UNLIMITED_MESSAGES,
                MemberBenefitType.CLAIM_COINS
            )
        )

        MemberEntryType.CHARACTER_LIMIT -> MemberScreenContent(
            titleResId = R.string.member_title_character_limit,
            subtitleResId = R.string.member_subtitle_character_limit,
            prioritizedBenefitTypes = listOf(
                MemberBenefitType.CREATE_CHARACTERS,
                MemberBenefitType.UNLIMITED_MESSAGES,
                MemberBenefitType.CLAIM_COINS
            )
        )

        MemberEntryType.PREMIUM_CHARACTER -> MemberScreenContent(
            titleResId = R.string.member_title_premium_character,
            subtitleResId = null,
            prioritizedBenefitTypes = listOf(
                MemberBenefitType.PRO_CHARACTERS,
                MemberBenefitType.UNLIMITED_MESSAGES,
                MemberBenefitType.CLAIM_COINS
            )
        )

        // VOICE_CALL and AUDIO_MESSAGE differ only in title and rank the same
        // VOICE_CALLS_AND_MESSAGES benefit.
        MemberEntryType.VOICE_CALL -> MemberScreenContent(
            titleResId = R.string.member_title_voice_call,
            subtitleResId = null,
            prioritizedBenefitTypes = listOf(
                MemberBenefitType.VOICE_CALLS_AND_MESSAGES,
                MemberBenefitType.UNLIMITED_MESSAGES,
                MemberBenefitType.CLAIM_COINS
            )
        )

        MemberEntryType.AUDIO_MESSAGE -> MemberScreenContent(
            titleResId = R.string.member_title_audio_messages,
            subtitleResId = null,
            prioritizedBenefitTypes = listOf(
                MemberBenefitType.VOICE_CALLS_AND_MESSAGES,
                MemberBenefitType.UNLIMITED_MESSAGES,
                MemberBenefitType.CLAIM_COINS
            )
        )

        MemberEntryType.PREMIUM_VOICE -> MemberScreenContent(
            titleResId = R.string.member_title_premium_voice,
            subtitleResId = null,
            prioritizedBenefitTypes = listOf(
                MemberBenefitType.BETTER_VOICE_TONES,
                MemberBenefitType.UNLIMITED_MESSAGES,
                MemberBenefitType.CLAIM_COINS
            )
        )

        MemberEntryType.PRO_IMAGE_STYLE -> MemberScreenContent(
            titleResId = R.string.member_title_premium_image_style,
            subtitleResId = null,
            prioritizedBenefitTypes = listOf(
                MemberBenefitType.PRO_IMAGE_STYLE,
                MemberBenefitType.UNLIMITED_MESSAGES,
                MemberBenefitType.CLAIM_COINS
            )
        )

        // Reuses the DEFAULT title string and differs from DEFAULT only by ranking AD_FREE first.
        MemberEntryType.AD_FREE -> MemberScreenContent(
            titleResId = R.string.member_title_default,
            subtitleResId = null,
            prioritizedBenefitTypes = listOf(
                MemberBenefitType.AD_FREE,
                MemberBenefitType.UNLIMITED_MESSAGES,
                MemberBenefitType.CLAIM_COINS
            )
        )

        // Reached only for A-level users because of the early return above; PRIVATE_CONVERSATIONS
        // is ranked first.
        MemberEntryType.NSFW_UNLOCK -> MemberScreenContent(
            titleResId = R.string.member_title_nsfw_unlock,
            subtitleResId = null,
            prioritizedBenefitTypes = listOf(
                MemberBenefitType.PRIVATE_CONVERSATIONS,
                MemberBenefitType.UNLIMITED_MESSAGES,
                MemberBenefitType.CLAIM_COINS
            )
        )
    }
    }

    /**
     * The claim coin amount and avatar count are only shown as text; when null, getAllBenefits
     * fills in "--". vipInterval has no default value and must always be passed, even as null.
     */
    fun getBenefitsWithPriority(
        prioritizedBenefitTypes: List<MemberBenefitType> = emptyList(),
        claimCoinsAmount: Int? = null,
        proAvatarCount: Int? = null,
        vipInterval: IntervalType?,
        isALevelUser: Boolean = false
    ): List<Pair<MemberBenefitGroup, List<MemberBenefit>>> {
        // The full list is built again on every call; its order sets row order within a group when
        // there is no ranking.
        val allBenefits = getAllBenefits(
            claimCoinsAmount = claimCoinsAmount,
            proAvatarCount = proAvatarCount,
            vipInterval = vipInterval,
            isALevelUser = isALevelUser
        )

        // Mark benefits as prioritized based on the recommended list
        val benefitsWithPriority = allBenefits.map { benefit ->
            benefit.copy(isHighlighted = benefit.type in prioritizedBenefitTypes)
        }

        // Group by MemberBenefitGroup
        val grouped = benefitsWithPriority.groupBy { it.type.group }

        // If there are no recommendations, return default grouping
        if (prioritizedBenefitTypes.isEmpty()) {
            // With no ranking, groups follow MemberBenefitGroup declaration order and rows keep
            // getAllBenefits order, since groupBy keeps encounter order; groups without rows are
            // dropped by mapNotNull.
            return MemberBenefitGroup.entries
                .mapNotNull { group -> grouped[group]?.let { group to it } }
        }

        // Priority list of groups based on prioritizedBenefitTypes
        val prioritizedGroups = prioritizedBenefitTypes.map { it.group }.distinct()

        // distinct keeps first occurrences, so ranked groups lead and the other groups follow in
        // declaration order; for entries A, B, C and ranked groups C, A the result is C, A, B.
        val orderedGroups = (prioritizedGroups + MemberBenefitGroup.entries).distinct()

        // A ranked type can be absent from the full list (PRIVATE_CONVERSATIONS when not A-level,
        // CLAIM_COINS for WhiteList), yet its group is still in orderedGroups, so empty groups
        // must be handled here.
        return orderedGroups.mapNotNull { group ->
            val benefitsInGroup = grouped[group] ?: emptyList()
            // Skips groups with no rows so the screen never gets an empty section header.
            if (benefitsInGroup.isEmpty()) {
                null
            } else {
                // The sort key is the index in the ranked list, then enum ordinal for unranked
                // rows; with ranking [BETTER_MODEL, UNLIMITED_MESSAGES, CLAIM_COINS], keys are 0,
                // 1, 2 and every other type gets Int.MAX_VALUE.
                group to benefitsInGroup.sortedWith(
                    compareBy<MemberBenefit> {
                        // indexOf gives -1 for unranked types, which is mapped to Int.MAX_VALUE so
                        // they sort after every ranked type; among them thenBy uses
                        // MemberBenefitType ordinal, not getAllBenefits order. If a type is ranked
                        // twice, its first index is used.
                        prioritizedBenefitTypes.indexOf(it.type).takeIf { index -> index != -1 }
                            ?: Int.MAX_VALUE
                    }.thenBy { it.type.ordinal }
                )
            }
        }
    }

    /**
     * Builds the full benefit catalogue; listOfNotNull drops the two conditional entries when
     * their condition fails. Only CLAIM_COINS and DAILY_COINS have isFreePlanAvailable set to
     * true.
     */
    private fun getAllBenefits(
        claimCoinsAmount: Int? = null,
        proAvatarCount: Int? = null,
        vipInterval: IntervalType?,
        isALevelUser: Boolean = false
    ): List<MemberBenefit> = listOfNotNull(
        MemberBenefit(
            titleResId = R.string.member_benefit_unlimited_messages,
            descResId = null,
            imageVector = IconPack.BenefitUnlimitedMessages,
            isFreePlanAvailable = false,
            type = MemberBenefitType.UNLIMITED_MESSAGES
        ),
        if (isALevelUser) {
            // Included only for A-level users; otherwise the null here is dropped by
            // listOfNotNull.
            MemberBenefit(
                titleResId = R.string.member_benefit_private_conversations,
                descResId = null,
                imageVector = IconPack.MemberBenefitPrivateConversations,
                isFreePlanAvailable = false,
                type = MemberBenefitType.PRIVATE_CONVERSATIONS
            )
        } else null,
        MemberBenefit(
            titleResId = R.string.member_benefit_better_model,
            descResId = null,
            imageVector = IconPack.BenefitBetterModel,
            isFreePlanAvailable = false,
            type = MemberBenefitType.BETTER_MODEL
        ),
        MemberBenefit(
            titleResId = R.string.member_benefit_better_memory,
            descResId = null,
            imageVector = IconPack.BenefitBetterMemory,
            isFreePlanAvailable = false,
            type = MemberBenefitType.BETTER_MEMORY
        ),
        MemberBenefit(
            titleResId = R.string.member_benefit_all_companions,
            descResId = null,
            imageVector = IconPack.BenefitPriorityResponse,
            isFreePlanAvailable = false,
            type = MemberBenefitType.ALL_COMPANIONS
        ),
        MemberBenefit(
            titleResId = R.string.member_benefit_create_roleplay_stories,
            descResId = null,
            imageVector = IconPack.BenefitUnlimitedRoleplay,
            isFreePlanAvailable = false,
            type = MemberBenefitType.CREATE_ROLEPLAY_STORIES
        ),
        if (vipInterval != IntervalType.WhiteList) MemberBenefit(
            titleResId = when (vipInterval) {
                // The title follows the subscription period; a null vipInterval is not WhiteList,
                // so the row is still included and gets the generic title from the else branch.
                // The "amount" parameter falls back to "--" when no amount is known, and
                // "coinMark" carries the inline content id "coin".
                IntervalType.Week -> R.string.member_benefit_claim_coins_week
                IntervalType.Month-> R.string.member_benefit_claim_coins_month
                IntervalType.Year -> R.string.member_benefit_claim_coins_year
                else -> R.string.member_benefit_claim_coins
            },
            descResId = null,
            imageVector = IconPack.BenefitInstantCoins,
            isFreePlanAvailable = true,
            type = MemberBenefitType.CLAIM_COINS,
            parameters = arrayOf(
                StyledStringResourceParamModel(
                    param = "amount",
                    value = claimCoinsAmount?.toString() ?: "--",
                    style = SpanStyle(brush = coinNumberGradientBrush)
                ),
                StyledStringResourceParamModel(
                    param = "coinMark",
                    value = "[coin]",
                    inlineContentId = "coin"
                )
            )
        ) else null,
        MemberBenefit(
            titleResId = R.string.member_benefit_daily_coins,
            descResId = null,
            imageVector = IconPack.BenefitMoreDailyBonus,
            isFreePlanAvailable = true,
            type = MemberBenefitType.DAILY_COINS,
            parameters = arrayOf(
                StyledStringResourceParamModel(
                    param = "coinMark",
                    value = "[coin]",
                    inlineContentId = "coin"
                )
            )
        ),

        MemberBenefit(
            titleResId = R.string.member_benefit_avatar,
            descResId = null,
            imageVector = IconPack.BenefitMoreAvatar,
            isFreePlanAvailable = false,
            type = MemberBenefitType.AVATARS,
            parameters = arrayOf(
                StyledStringResourceParamModel(
                    param = "count",
                    value = proAvatarCount?.toString() ?: "--"
                )
            )
        ),
        MemberBenefit(
            titleResId = R.string.member_benefit_create_characters,
            descResId = null,
            imageVector = IconPack.BenefitUnlimitedChars,
            isFreePlanAvailable = false,
            type = MemberBenefitType.CREATE_CHARACTERS
        ),
        MemberBenefit(
            titleResId = R.string.member_benefit_pro_bot,
            descResId = null,
            imageVector = IconPack.BenefitProBot,
            isFreePlanAvailable = false,
            type = MemberBenefitType.PRO_CHARACTERS
        ),
        MemberBenefit(
            titleResId = R.string.member_benefit_pro_image_style,
            descResId = null,
            imageVector = IconPack.BenefitImageStyle,
            isFreePlanAvailable = false,
            type = MemberBenefitType.PRO_IMAGE_STYLE
        ),

        MemberBenefit(
            titleResId = R.string.member_benefit_voice_calls,
            descResId = null,
            imageVector = IconPack.BenefitVoiceCall,
            isFreePlanAvailable = false,
            type = MemberBenefitType.VOICE_CALLS_AND_MESSAGES
        ),
        MemberBenefit(
            titleResId = R.string.member_benefit_ad_free,
            descResId = null,
            imageVector = IconPack.BenefitAdFree,
            isFreePlanAvailable = false,
            type = MemberBenefitType.AD_FREE
        ),
        MemberBenefit(
            titleResId = R.string.member_benefit_better_voice_tones,
            descResId = null,
            imageVector = IconPack.BenefitProTones,
            isFreePlanAvailable = false,
            type = MemberBenefitType.BETTER_VOICE_TONES
        ),
    )

}
