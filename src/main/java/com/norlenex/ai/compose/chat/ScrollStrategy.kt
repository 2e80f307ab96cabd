/*
 * Lists six scroll strategies, each with a fixed lowercase label string; three of those labels end
 * in "_skip".
 */
package com.norlenex.ai.compose.chat

internal enum class ScrollStrategy(val label: String) {
    DirectAnimate("direct_animate"),
    NearBottomShortcut("near_bottom"),
    JumpVisibleShortcut("jump_visible"),
    MissingCacheSkip("missing_cache_skip"),
    AllCacheZeroSkip("all_cache_zero_skip"),
    DistanceSkip("distance_skip"),
}
