/*
 * Pairs each of two abandon reasons with a snake_case string held in raw.
 */
package com.norlenex.ai.compose.chat.data.repo

enum class AbandonReason(val raw: String) {
    ExitSession("exit_session"),
    ReRegenerate("re_regenerate"),
}
