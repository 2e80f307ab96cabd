package com.norlenex.ai.network.model.intimacy

import kotlinx.serialization.Serializable

/**
 * Encoded as a bare map from grade to coin amount, with no gradeAmountMap wrapper field in the
 * payload.
 */
@Serializable(with = IntimacyUpgradeConfigSerializer::class)
data class IntimacyUpgradeConfig (
    val gradeAmountMap: Map<Int, Int>
) {
    /**
     * 根据等级获取对应的金币数量
     * @param grade 亲密度等级
     * @return 对应的金币数量，如果不存在则返回null
     */
    fun getCoinAmountForGrade(grade: Int): Int? {
        return gradeAmountMap[grade]
    }
    
    /**
     * 检查配置中是否包含指定等级
     * @param grade 亲密度等级
     * @return 如果包含该等级返回true，否则返回false
     */
    fun containsGrade(grade: Int): Boolean {
        return gradeAmountMap.containsKey(grade)
    }
}
