/*
 * Creates client trace ids and prefixed session ids.
 */
package com.lorverel.ai.middleware.iaa

interface IaaIdFactory {
    fun newClientTraceId(): String

    fun newSessionId(prefix: String = "iaa"): String
}
