package com.norlenex.ai.compose.mine

// Community type enum
/**
 * One entry per community icon, in the order the icons appear. The entry is the only value
 * onCommunityClick receives, so the caller decides what each one opens.
 */
enum class CommunityType {
    /**
     * Declaration order sets ordinal and values() order, so reordering changes both.
     */
    Twitter, Reddit, Discord
}
