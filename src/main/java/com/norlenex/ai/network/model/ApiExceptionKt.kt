/*
 * Extension predicates that classify ApiException failures by comparing its code string against
 * fixed values. isCoinUsedUp accepts any Throwable and returns false for anything that is not an
 * ApiException.
 */
@file:JvmName("ApiExceptionKt")

package com.norlenex.ai.network.model

/**
 * 工具扩展：判断是否是“金币不足”
 */
fun Throwable.isCoinUsedUp(): Boolean {
    if (this is ApiException) {
        return code == "1107"
    }
    return false
}

fun ApiException.isTimeoutError(): Boolean {
    return code == "203" || code == "112"
}

fun ApiException.isAuthError(): Boolean {
    return code == "109" ||
            code == "421" ||
            code == "420"
}

fun ApiException.isContentRestrictionError(): Boolean {
    return code == "508" ||
            code == "904" ||
            code == "907"
}
