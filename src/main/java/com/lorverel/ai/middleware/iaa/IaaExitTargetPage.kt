/*
 * Pages an exit can lead to, each with a lowercase wire name.
 */
package com.lorverel.ai.middleware.iaa

enum class IaaExitTargetPage(
    val wireName: String,
) {
    Home("home"),
    Discover("discover"),
    ChatList("chat_list"),
    Unknown("unknown"),
}
