/*
 * Holds compile-time constant web addresses for three community pages, usable wherever a constant
 * expression is required.
 */
package com.norlenex.ai.compose.mine.data

object CommunityUrls {
    const val COMMUNITY_URL_DISCORD = "https://discord.gg/ExampleInvite"
    const val COMMUNITY_URL_TWITTER = "https://x.com/exampleapp"
    const val COMMUNITY_URL_REDDIT = "https://www.reddit.com/r/examplecommunity"
}
