/*
 * Matches any single $, @, <, >, / or backslash character.
 */
package com.norlenex.ai.common.constants

object RegexConstants {
    val INVALID_NICKNAME_CHARS = Regex("[$@<>/\\\\]")
}
