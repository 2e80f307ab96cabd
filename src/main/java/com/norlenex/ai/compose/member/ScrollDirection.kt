/*
 * Scroll direction, where each value carries a signed step: -1 toward the top, +1 toward the
 * bottom.
 */
package com.norlenex.ai.compose.member

enum class ScrollDirection(val valueDiff: Int) {
    ToTop(-1),
    ToBottom(1)
}
