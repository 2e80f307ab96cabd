package com.norlenex.ai.compose.feed.data.model

/** Who wrote a comment: the user or an AI character. */
enum class CommentRole { USER, AI, UNKNOWN }
