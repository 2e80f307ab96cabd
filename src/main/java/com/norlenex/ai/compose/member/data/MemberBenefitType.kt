/*
 * Lists each kind of member benefit and ties it to a group: seven chat, two coin and six character
 * benefits. MemberBenefit stores one of these, so its group follows from its type.
 */
package com.norlenex.ai.compose.member.data

/**
 * Groups are declared as contiguous runs, so ordinal order keeps each group together.
 */
enum class MemberBenefitType(val group: MemberBenefitGroup) {
    // Chat group
    UNLIMITED_MESSAGES(MemberBenefitGroup.CHAT),
    PRIVATE_CONVERSATIONS(MemberBenefitGroup.CHAT),
    BETTER_MODEL(MemberBenefitGroup.CHAT),
    BETTER_MEMORY(MemberBenefitGroup.CHAT),
    ALL_COMPANIONS(MemberBenefitGroup.CHAT),
    VOICE_CALLS_AND_MESSAGES(MemberBenefitGroup.CHAT),
    AD_FREE(MemberBenefitGroup.CHAT),

    // Coins group
    CLAIM_COINS(MemberBenefitGroup.COINS),
    DAILY_COINS(MemberBenefitGroup.COINS),

    // Characters group
    AVATARS(MemberBenefitGroup.CHARACTERS),
    CREATE_CHARACTERS(MemberBenefitGroup.CHARACTERS),
    CREATE_ROLEPLAY_STORIES(MemberBenefitGroup.CHARACTERS),
    PRO_CHARACTERS(MemberBenefitGroup.CHARACTERS),
    BETTER_VOICE_TONES(MemberBenefitGroup.CHARACTERS),
    PRO_IMAGE_STYLE(MemberBenefitGroup.CHARACTERS)
}
