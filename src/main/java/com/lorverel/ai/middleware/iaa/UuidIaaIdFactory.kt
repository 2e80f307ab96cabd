/*
 * Generates ids from random UUIDs; session ids join prefix, underscore and UUID, so prefix "rw"
 * gives "rw_<uuid>".
 */
package com.lorverel.ai.middleware.iaa

import java.util.UUID

object UuidIaaIdFactory : IaaIdFactory {
    override fun newSessionId(prefix: String): String = "${prefix}_${UUID.randomUUID()}"
    override fun newClientTraceId(): String = UUID.randomUUID().toString()
}
