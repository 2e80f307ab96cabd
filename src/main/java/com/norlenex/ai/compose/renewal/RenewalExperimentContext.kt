/*
 * Holds nullable experiment attributes; isExperimental is true only when abGroup equals
 * "experimental", so a null or other group gives false.
 */
package com.norlenex.ai.compose.renewal

data class RenewalExperimentContext(
    val abGroup: String?,
    val matchPeriod: String?,
    val period: String?,
    val periodSumExposureCount: Int?,
    val isDownGrade: Boolean?
) {
    val isExperimental: Boolean
        get() = abGroup == AB_GROUP_EXPERIMENTAL

    companion object {
        const val AB_GROUP_EXPERIMENTAL = "experimental"
    }
}
