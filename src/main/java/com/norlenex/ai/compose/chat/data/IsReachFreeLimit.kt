/*
 * Stateless check where only free users with a positive countdown count as limited; for example 30
 * seconds gives true and 0 gives false.
 */
package com.norlenex.ai.compose.chat.data

fun isReachFreeLimit(
    isFreeUser: Boolean,
    freeCountDownSeconds: Long,
): Boolean {
    return isFreeUser && freeCountDownSeconds > 0L
}
