package com.norlenex.ai.network.extensions

import com.norlenex.ai.network.model.ApiException
import com.norlenex.ai.network.model.ApiResponse

/**
 * 校验业务层状态码并提取数据。
 *
 * 将非 "0" 的 code 抛为 [ApiException], 成功时返回实际值 (可能为 null)。
 */
@Throws(ApiException::class)
fun <T> ApiResponse<T>.getDataAssertNoErrors(): T? =
    if (code != "0") {
        throw ApiException.fromApiResponse(this)
    } else {
        // Only the exact string "0" counts as success; "00" or " 0" throw.
        result
    }

/**
 * 同 [getDataAssertNoErrors], 但保证返回值非空:
 * - code 非 "0" 时抛出 [ApiException] (同上);
 * - code == "0" 且 result == null 时抛出 [ApiException] (code = "100001", msg = "Empty content");
 * - 否则返回非空的 [T].
 */
@Throws(ApiException::class)
fun <T> ApiResponse<T>.getDataAssertNoErrorsNotNull(): T =
    if (code != "0") {
        throw ApiException.fromApiResponse(this)
    } else {
        // An empty success becomes an ApiException, so callers handle it like a server error.
        result ?: throw ApiException("100001", "Empty content")
    }
