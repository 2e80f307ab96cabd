/*
 * Task categories keyed by integer codes, where DEFAULT supplies Daily for unknown codes.
 */
package com.norlenex.ai.compose.config.model

enum class IntimacyTaskType (val value: Int){
    Daily(1),       // 每日任务
    Regular(2),  // 常规任务
    FirstTime(3),   // 新手任务
    Freeze(4);   // 冻结任务

    companion object {
        val DEFAULT = Daily
    }
}
