package com.norlenex.ai.compose.feed

internal fun hasUnreadNotifications(postUnread: Boolean, systemUnread: Boolean): Boolean =
    postUnread || systemUnread
