package com.norlenex.ai.network.extensions

import java.util.Locale

/**
 * Kotlin lowercase() ignores the default locale, so the check does not vary by device language.
 */
private val INVALID_ID_LITERALS = setOf("null", "undefined")

/**
 * 字符串是否为后端可接受的有效 ID。
 *
 * 判定规则（全部满足才为 true）：
 * - 非 null 且非空白字符
 * - 不包含 "-"
 * - 不为 "null" 或 "undefined"（忽略大小写）
 */
fun String?.isValidServerId(): Boolean =
    this != null &&
        isNotBlank() &&
        !contains("-") &&
        lowercase() !in INVALID_ID_LITERALS
