/*
 * Maps an intimacy grade to a full-heart drawable resource id. One overload checks a frozen flag
 * first; the other uses only the grade.
 */
package com.norlenex.ai.compose.intimacy.data

import com.norlenex.ai.resources.R

object IntimacyUtils {

    fun getIntimacyIconDrawableByGrade(grade: Int, isFrozen: Boolean): Int {
        // The frozen flag overrides the grade, so any grade gives the freeze icon when isFrozen is
        // true.
        return if (isFrozen) {
            // 已冻结
            R.drawable.intimate_full_heart_freeze
        } else {
            // Grades outside 1 to 5 fall back to the grade 1 icon instead of failing. For example,
            // 0 or 6 both give intimate_full_heart_1.
            when (grade) {
                1 -> R.drawable.intimate_full_heart_1
                2 -> R.drawable.intimate_full_heart_2
                3 -> R.drawable.intimate_full_heart_3
                4 -> R.drawable.intimate_full_heart_4
                5 -> R.drawable.intimate_full_heart_5
                else -> R.drawable.intimate_full_heart_1
            }
        }
    }

    /**
     * Same mapping without the frozen check, so this overload always returns a graded heart.
     */
    fun getIntimacyIconDrawableByGrade(grade: Int): Int {
        return when (grade) {
            1 -> R.drawable.intimate_full_heart_1
            2 -> R.drawable.intimate_full_heart_2
            3 -> R.drawable.intimate_full_heart_3
            4 -> R.drawable.intimate_full_heart_4
            5 -> R.drawable.intimate_full_heart_5
            else -> R.drawable.intimate_full_heart_1
        }
    }
}
