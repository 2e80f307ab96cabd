package com.norlenex.ai.compose.mine

// Community type enum
enum class CommunityType {
    /**
     * Declaration order sets ordinal and values() order, so reordering changes both.
     */
    Twitter, Reddit, Discord
}
