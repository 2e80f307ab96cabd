/*
 * Serializable request body that carries a single record ID string.
 */
package com.norlenex.ai.network.model.push

import kotlinx.serialization.Serializable

@Serializable
data class PushRecordIdRequest(val recordId: String)
