/*
 * Holds three composable lambdas, each drawing IntimacyBotAvatar with an empty first argument and
 * a fixed grade of two, three or four.
 */
package com.norlenex.ai.compose.intimacy

import androidx.compose.runtime.Composable

internal object ComposableSingletonsIntimacyBotAvatarKt {
	internal val gradeTwoAvatar: @Composable () -> Unit = {
		IntimacyBotAvatar("", 2, false)
	}
	internal val gradeThreeAvatar: @Composable () -> Unit = {
		IntimacyBotAvatar("", 3, false)
	}
	/**
	 * Only this grade-four avatar passes true as its third argument.
	 */
	internal val gradeFourAvatar: @Composable () -> Unit = {
		IntimacyBotAvatar("", 4, true)
	}
}
