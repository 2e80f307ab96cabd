package com.norlenex.ai.compose.home.data

/**
 * Stored preference key names; renaming one leaves values saved under the old name unread.
 */
private const val PREF_KEY_LAST_MAX_ID = "last_max_id"

private const val PREF_KEY_LAST_BOT_ID = "last_bot_id"

private const val PREF_KEY_LAST_HOME_BOT_SCORE = "last_home_bot_score"
