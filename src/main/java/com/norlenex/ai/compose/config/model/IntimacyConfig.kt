package com.norlenex.ai.compose.config.model

import kotlinx.serialization.Serializable

/**
 * Lookups scan grades in stored list order, so the earliest entry wins when ranges or grade
 * numbers repeat; only getSortedGrades orders by grade.
 */
@Serializable
data class IntimacyConfig(
    val grades: List<IntimacyGrade>,
) {
    /**
     * 根据亲密度分数获取对应的等级grade
     * @param score 亲密度分数
     * @return 对应的等级grade，如果未找到则返回null
     */
    fun getGradeByScore(score: Int): IntimacyGrade? = grades.firstOrNull { it.isScoreInRange(score) }

    /**
     * 根据level获取对应的等级grade
     * @param level 等级
     * @return 对应的等级grade，如果未找到则返回null
     */
    fun getGradeByLevel(level: Int): IntimacyGrade? = grades.firstOrNull { it.grade == level }

    /**
     * 获取所有等级按grade字段排序
     */
    fun getSortedGrades(): List<IntimacyGrade> = grades.sortedBy { it.grade }
}
