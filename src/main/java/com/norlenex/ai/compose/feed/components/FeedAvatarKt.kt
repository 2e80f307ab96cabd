/*
 * Compose avatars for the feed. The bot avatar delegates to IntimacyBotAvatar with grade, frozen
 * state and border turned off, and with frame and avatar sized equally. The user avatar always
 * draws a bundled drawable picked from a gender string, cropped to a circle.
 */
package com.norlenex.ai.compose.feed.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import com.norlenex.ai.compose.intimacy.IntimacyBotAvatar
import com.norlenex.ai.resources.R

@Composable
fun FeedBotAvatar(
    avatarUrl: String?,
    size: Dp,
    modifier: Modifier = Modifier,
) {
    // A null or blank URL becomes an empty string, and the small default bot drawable is passed as
    // the fallback.
    IntimacyBotAvatar(
        url = avatarUrl?.takeIf { it.isNotBlank() }.orEmpty(),
        gradeLevel = 0,
        isFrozen = false,
        modifier = modifier,
        size = size,
        frameSize = size,
        avatarSize = size,
        showBorder = false,
        fallbackRes = R.drawable.ic_default_bot_avatar_small,
    )
}

@Composable
fun FeedUserAvatar(
    size: Dp,
    modifier: Modifier = Modifier,
    userGender: String? = null,
) {
    // No remote image is loaded here. Crop with TopCenter keeps the top of the drawable visible
    // when its aspect ratio differs from the square.
    Image(
        painter = painterResource(userAvatarFallbackRes(userGender)),
        contentDescription = null,
        modifier = modifier
            .size(size)
            .clip(CircleShape),
        alignment = Alignment.TopCenter,
        contentScale = ContentScale.Crop,
    )
}

/**
 * The match is exact and case-sensitive. Null, lowercase or any other value selects the non-binary
 * drawable.
 */
private fun userAvatarFallbackRes(userGender: String?) = when (userGender) {
    "MALE" -> R.drawable.ic_user_avatar_male
    "FEMALE" -> R.drawable.ic_user_avatar_female
    else -> R.drawable.ic_user_avatar_non_binary
}
