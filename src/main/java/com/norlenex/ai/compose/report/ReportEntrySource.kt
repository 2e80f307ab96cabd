package com.norlenex.ai.compose.report

/**
 * Where the user opened a report from; the chat screen reports a message from its message menu
 * (ChatMsg), the only entry the code names.
 */
enum class ReportEntrySource {
    ChatMsg,
}
