/*
 * Holds the title, optional subtitle and benefit order for one membership screen variant.
 */
package com.norlenex.ai.compose.member.data

import androidx.annotation.StringRes

data class MemberScreenContent(
    @StringRes val titleResId: Int,
    @StringRes val subtitleResId: Int? = null,
    val prioritizedBenefitTypes: List<MemberBenefitType>,
)
