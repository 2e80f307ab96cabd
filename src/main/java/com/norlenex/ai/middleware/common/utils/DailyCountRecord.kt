package com.norlenex.ai.middleware.common.utils

import kotlinx.serialization.Serializable

/**
 * 每日计数记录
 *
 * @property date 日期标识
 * @property count 当天计数
 */
@Serializable
data class DailyCountRecord(
    val date: String = "",
    val count: Int = 0
)
