/*
 * Lists the three ways the chat banner slot can be presented.
 */
package com.norlenex.ai.compose.chat.component

enum class ChatBannerPresentation { Hidden, Fallback, Ad }
