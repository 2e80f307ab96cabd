/*
 * String keys naming i18n text groups, with ALL_GROUPS gathering the four into one set.
 */
package com.norlenex.ai.network.model.i18n

/**
 * I18N text groups
 */
object I18NGroups {
    const val CATEGORY = "category"
    const val COINS = "coins"
    const val MODE = "mode"
    const val INTIMACY = "intimacy"

    val ALL_GROUPS = setOf(COINS, MODE, INTIMACY, CATEGORY)
}
