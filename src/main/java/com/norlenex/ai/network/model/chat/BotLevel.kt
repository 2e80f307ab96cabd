/*
 * Maps the two bot tiers to integer codes: NORMAL is 1 and PRO is 2.
 */
package com.norlenex.ai.network.model.chat

enum class BotLevel(val level: Int) {
    NORMAL(1),
    PRO(2)
}
