package com.norlenex.ai.compose.chats.data

/**
 * Page size used in this file; being private, other files cannot reuse it.
 */
private const val PAGE_SIZE = 15
