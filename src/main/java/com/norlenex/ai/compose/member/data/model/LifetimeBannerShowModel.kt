/*
 * Serializable model holding the single androidSwitchOn flag.
 */
package com.norlenex.ai.compose.member.data.model

import kotlinx.serialization.Serializable

@Serializable
data class LifetimeBannerShowModel(
    val androidSwitchOn: Boolean
)
