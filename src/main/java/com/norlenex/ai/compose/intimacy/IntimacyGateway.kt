/*
 * Declares suspending calls that supply the intimacy config, which may be null, and a non-null
 * upgrade config for a given grade.
 */
package com.norlenex.ai.compose.intimacy

import com.norlenex.ai.compose.config.model.IntimacyConfig
import com.norlenex.ai.network.model.intimacy.IntimacyUpgradeConfig

interface IntimacyGateway {
    suspend fun getIntimacyConfig(): IntimacyConfig?

    suspend fun refreshIntimacyConfig(): IntimacyConfig?

    suspend fun getUpgradeConfig(intimacyGrade: Int): IntimacyUpgradeConfig
}
