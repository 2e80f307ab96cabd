/*
 * Presents a user-model flow as a flow of claimable coin amounts. Each collect re-collects
 * upstream and wraps the caller's collector in ClaimCoinsCollector.
 */
package com.norlenex.ai.compose.member.data

import com.norlenex.ai.user.export.model.UserModel

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * 從上游的 [UserModel?] flow 映射出可領取的金幣數量（[Int?]）。
 */
class ClaimCoinsFlow(
    private val upstream: Flow<UserModel?>,
) : Flow<Int?> {
    override suspend fun collect(collector: FlowCollector<Int?>) {
        upstream.collect(ClaimCoinsCollector(collector))
    }
}
