/*
 * Maps each user model to an eligibility flag and emits exactly one Boolean for each upstream
 * value.
 */
package com.norlenex.ai.compose.member.data

import com.norlenex.ai.export.IntervalType
import com.norlenex.ai.user.export.model.UserLevel
import com.norlenex.ai.user.export.model.UserModel

import kotlinx.coroutines.flow.FlowCollector

/**
 * 收集上游 [UserModel?] 事件，映射為是否符合條件。
 *
 * 條件（全部成立才為 `true`）：
 *  - 使用者為 VIP
 *  - VIP 等級落在 A (含) ~ B (含) 範圍內（依 [UserLevel] 比較順序）
 *  - 目前 VIP 方案為週／月／年
 */
class VipEligibleCollector(
    private val downstream: FlowCollector<Boolean>,
) : FlowCollector<UserModel?> {
    override suspend fun emit(value: UserModel?) {
        // A null user and a non-VIP user both give false without any check of level or plan.
        val eligible = value?.let { model ->
            if (!model.isVip) {
                false
            } else {
                val level = model.userLevel
                // Uses UserLevel's compareTo ordering, so any level that sorts between A and B
                // inclusive passes.
                val letterLevelInRange = level >= UserLevel.A && level <= UserLevel.B
                val wholeVipPlan = model.vipInterval in setOf(
                    IntervalType.Week,
                    IntervalType.Month,
                    IntervalType.Year,
                )
                // Example: a VIP at level A on a Month plan gives true. The same user on a
                // Lifetime or WhiteList plan gives false.
                letterLevelInRange && wholeVipPlan
            }
        } ?: false
        downstream.emit(eligible)
    }
}
