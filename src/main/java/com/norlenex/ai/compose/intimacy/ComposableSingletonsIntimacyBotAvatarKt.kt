package com.norlenex.ai.compose.intimacy

import androidx.compose.runtime.Composable

/**
 * Three fixed IntimacyBotAvatar renderings with a null first argument; only the one passing 4
 * passes true.
 */
internal object ComposableSingletonsIntimacyBotAvatarKt {
	internal val `lambda$_378267140`: @Composable () -> Unit = {
		IntimacyBotAvatar("", 2, false)
	}
	internal val `lambda$_1692458345`: @Composable () -> Unit = {
		IntimacyBotAvatar("", 3, false)
	}
	internal val `lambda$_1327332040`: @Composable () -> Unit = {
		IntimacyBotAvatar("", 4, true)
	}
}
