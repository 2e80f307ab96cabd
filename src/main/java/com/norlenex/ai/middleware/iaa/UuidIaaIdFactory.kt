/*
 * Builds trace and session identifiers from random UUIDs.
 */
package com.norlenex.ai.middleware.iaa

import java.util.UUID

object UuidIaaIdFactory : IaaIdFactory {
    override fun newClientTraceId(): String = UUID.randomUUID().toString()

    /**
     * For example, prefix "s" yields "s_" followed by the UUID's string form.
     */
    override fun newSessionId(prefix: String): String = "${prefix}_${UUID.randomUUID()}"
}
