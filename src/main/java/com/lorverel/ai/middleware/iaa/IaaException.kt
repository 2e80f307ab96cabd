/*
 * Runtime exception that pairs an IaaErrorCode with a required message.
 */
package com.lorverel.ai.middleware.iaa

class IaaException(
    val code: IaaErrorCode,
    override val message: String,
) : RuntimeException(message)
