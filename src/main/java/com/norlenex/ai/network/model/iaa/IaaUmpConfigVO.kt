/*
 * Decoded config with one flag, needShowUmp, which is null rather than false when absent.
 */
package com.norlenex.ai.network.model.iaa

import kotlinx.serialization.Serializable

@Serializable
data class IaaUmpConfigVO(
    val needShowUmp: Boolean? = null,
)
