/*
 * Holds one composable lambda that draws IntimacyBenefitsSection for previewGradeWithBenefits,
 * with an identity mapper that leaves text unchanged.
 */
package com.norlenex.ai.compose.intimacy

import androidx.compose.runtime.Composable
import com.norlenex.ai.compose.config.model.IntimacyGrade

internal object ComposableSingletonsIntimacyBenefitsSectionKt {
	internal val benefitsSectionPreview: @Composable () -> Unit = {
		val grade: IntimacyGrade = previewGradeWithBenefits
		IntimacyBenefitsSection(grade, { it })
	}
}
