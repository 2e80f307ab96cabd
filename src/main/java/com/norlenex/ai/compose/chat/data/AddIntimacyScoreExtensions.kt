/*
 * Applies a server-reported intimacy gain to the local score and drives the matching UI events. An
 * IntimacyIncrease event goes out at once, carrying the gain and the progress percentage within
 * the grade before the gain. When the new total reaches a higher grade, onLevelUp is told right
 * away; two seconds later LevelUpgrade is emitted, and only then is the new score passed on.
 * Without a level-up, the new score is passed on immediately.
 */
package com.norlenex.ai.compose.chat.data

import com.norlenex.ai.compose.config.model.IntimacyConfig
import com.norlenex.ai.compose.config.model.IntimacyGrade
import com.norlenex.ai.compose.intimacy.component.IntimacyEvent
import com.norlenex.ai.export.EmitTriggerWithParam
import com.norlenex.ai.network.model.chat.NetworkAddIntimacyScore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

/**
 * NetworkAddIntimacyScore 的扩展函数，用于处理亲密度提升和等级提升
 *
 * @param currentScore 当前亲密度分数
 * @param intimacyConfig 亲密度配置，用于获取等级信息
 * @param intimacyEventFlow 用于发射亲密度事件的 Flow
 * @param onScoreUpdate 更新亲密度分数的回调
 * @param onLevelUp 等级提升时的回调，参数为新等级
 * @param coroutineScope 用于启动协程的作用域
 * @param onGetI18nText 获取国际化文本的回调函数
 */
fun NetworkAddIntimacyScore.processIntimacyIncrease(
    currentScore: Int,
    intimacyConfig: IntimacyConfig?,
    intimacyEventFlow: kotlinx.coroutines.flow.MutableStateFlow<EmitTriggerWithParam<IntimacyEvent>>,
    onScoreUpdate: (Int) -> Unit,
    onLevelUp: (Int) -> Unit,
    coroutineScope: CoroutineScope,
    onGetI18nText: (String) -> String = { it }
) {
    // Unless the response says intimacy was added, nothing is emitted and the score callback is
    // not called.
    if (!addIntimacy) return
    // A missing, zero or negative score also ends processing with no event.
    val score = this.score?.takeIf { it > 0 } ?: return

    val beforeScore = currentScore
    val afterScore = beforeScore + score
    
    // With no config, both grades are null, so progress is 0 and no level-up is reported.
    val beforeGrade = intimacyConfig?.getGradeByScore(beforeScore)
    val afterGrade = intimacyConfig?.getGradeByScore(afterScore)

    // 计算当前等级内的亲密度进度：(当前亲密度 - 当前等级下限) / (当前等级上限 - 当前等级下限) * 100
    val beforeProgress = if (beforeGrade != null) {
        // 当前等级下限
        val lowerBound = beforeGrade.scoreStart
        val upperBound = beforeGrade.scoreEnd
        // A null upper bound marks the top grade. Integer division truncates: in a grade from 100
        // to 200, a score of 150 gives (50 * 100) / 100 = 50.
        if (upperBound != null) {
            // 当前亲密度在等级内的位置
            val currentPosition = beforeScore - lowerBound
            // 等级总范围
            val levelRange = upperBound - lowerBound
            // 计算百分比
            (currentPosition * 100) / levelRange
        } else {
            // 最后一级，进度为100%
            100
        }
    } else 0
    
    // 判断是否等级提升
    val isLevelUp = beforeGrade != null && 
                   afterGrade != null && 
                   afterGrade.grade > beforeGrade.grade
    
    // 第一步：先发射亲密度提升事件
    intimacyEventFlow.value = EmitTriggerWithParam(
        IntimacyEvent.IntimacyIncrease(
            score,
            beforeProgress
        )
    )
    
    // 第二步：如果等级提升，延迟2秒后再发射等级提升事件
    if (isLevelUp && afterGrade != null) {
        // 立即通知新等级
        onLevelUp(afterGrade.grade)
        // If the scope is cancelled during the delay, neither LevelUpgrade nor the score update
        // happens.
        coroutineScope.launch {
            delay(2000)
            // Progress here uses the score after the gain within the new grade: 250 in a grade
            // from 200 to 400 gives (50 * 100) / 200 = 25.
            val afterProgress = if (afterGrade.scoreEnd != null) {
                // 当前亲密度在新等级内的位置
                val currentPosition = afterScore - afterGrade.scoreStart
                // 等级总范围
                val levelRange = afterGrade.scoreEnd - afterGrade.scoreStart
                // 计算百分比
                (currentPosition * 100) / levelRange
            } else {
                // 最后一级，进度为100%
                100
            }
            
            // 发射等级提升事件
            intimacyEventFlow.value = EmitTriggerWithParam(
                IntimacyEvent.LevelUpgrade(
                    newLevel = afterGrade.grade,
                    levelText = onGetI18nText(afterGrade.nameI18nKey),
                    progress = afterProgress
                )
            )
            
            // 等级提升后，再更新亲密度分数
            onScoreUpdate(afterScore)
        }
    } else {
        // 如果没有等级提升，立即更新亲密度分数
        onScoreUpdate(afterScore)
    }
}
