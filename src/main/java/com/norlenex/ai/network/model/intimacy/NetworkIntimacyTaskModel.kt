/*
 * Holds one intimacy task for kotlinx.serialization. Every field has a default, so a payload that
 * lacks any key still decodes, with empty text or zero in its place.
 */
package com.norlenex.ai.network.model.intimacy

import kotlinx.serialization.Serializable

/**
 * The serializer maps each property by its own name.
 */
@Serializable
data class NetworkIntimacyTaskModel(
    val id: String = "",                    // 任务id
    val title: String = "",                 // 标题
    val description: String = "",           // 描述
    val actionType: String = "",            // 动作类型
    val completedCount: Int = 0,            // 已完成次数
    val executeLimitTimes: Int = 0,         // 执行限制次数
    val icon: String = "",                  // 图标
    val intimacyScoreMax: Int = 0,          // 亲密度最大值
    val intimacyScoreMin: Int = 0,          // 亲密度最小值
    val type: Int = 0,                      // 类型
    val actionTitle: String = ""            // 动作标题
)
