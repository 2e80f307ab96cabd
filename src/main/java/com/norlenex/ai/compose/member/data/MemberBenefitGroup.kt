/*
 * Sorts benefits under headings, and each group holds the string resource used for its title.
 */
package com.norlenex.ai.compose.member.data

import com.norlenex.ai.resources.R

enum class MemberBenefitGroup(val titleResId: Int) {
    CHAT(R.string.member_benefit_group_chat),
    COINS(R.string.member_benefit_group_coins),
    CHARACTERS(R.string.member_benefit_group_characters)
}
