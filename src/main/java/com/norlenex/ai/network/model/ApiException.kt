/*
 * Carries a server error code with its message. fromApiResponse copies both from an ApiResponse
 * and leaves cause null.
 */
package com.norlenex.ai.network.model

class ApiException @JvmOverloads constructor(
    val code: String,
    override val message: String?,
    cause: Throwable? = null
) : RuntimeException(message, cause) {
    companion object {
        fun fromApiResponse(response: ApiResponse<*>): ApiException {
            return ApiException(
                code = response.code,
                message = response.message,
            )
        }
    }
}
