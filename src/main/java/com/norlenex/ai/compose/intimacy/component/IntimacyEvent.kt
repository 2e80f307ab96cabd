/*
 * Closed set of intimacy events; three carry level or increase data with a progress value, and one
 * carries nothing.
 */
package com.norlenex.ai.compose.intimacy.component

/**
 * 亲密度相关事件
 */
sealed class IntimacyEvent {
    // 亲密度增加事件
    data class IntimacyIncrease(val increaseValue: Int, val progress:Int) : IntimacyEvent()
    // 亲密度等级提升事件，包含等级变化信息
    data class LevelUpgrade(val newLevel: Int, val levelText:String, val progress: Int) : IntimacyEvent()
    // 初始亲密等级初始化
    data class InitialDisplay(val level: Int,  val levelText:String, val progress: Int,) : IntimacyEvent()

    /**
     * Holds no data, so one shared instance serves every use.
     */
    data object Idle : IntimacyEvent()

}
