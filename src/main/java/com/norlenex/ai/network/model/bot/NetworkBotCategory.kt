package com.norlenex.ai.network.model.bot

import kotlinx.serialization.Serializable

/**
 * One Discover category. markType is the name of a mark such as a "new" or "hot" tag, or null.
 */
@Serializable
data class NetworkBotCategory(
    val id: String = "",
    val name: String = "",
    val i18nKey: String? = null,
    val markType: String? = null,
)
