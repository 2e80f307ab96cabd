/*
 * Returns true only when totalCount is at least lastIndex + 2, for example (3, 5); a lastIndex of
 * zero or less returns false.
 */
package com.norlenex.ai.compose.chat

internal suspend fun isAnchorReady(pair: Pair<Int, Int>): Boolean {
    val (lastIndex, totalCount) = pair
    val loadingIndex = if (lastIndex > 0) lastIndex + 2 else return false
    return totalCount >= loadingIndex
}
