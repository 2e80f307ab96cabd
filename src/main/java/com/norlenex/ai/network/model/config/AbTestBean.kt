/*
 * Carries one A/B test value decoded from JSON; when the serialized key is absent, the property
 * stays null.
 */
package com.norlenex.ai.network.model.config

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class AbTestBean(
    @SerialName("cli_start_newUserFirstScreen")
    val newUserFirstScreen: String? = null
)
