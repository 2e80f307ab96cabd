/*
 * Four fixed constants; their declaration order sets each ordinal value.
 */
package com.norlenex.ai.compose.iaa.chatlimit

enum class ChatLimitAdFeedback{
	AdUnavailable,

	PermissionUnavailable,

	ChatStillBlocked,

	ChatResumed,
}
