/*
 * Abstraction for reading the current time in milliseconds.
 */
package com.lorverel.ai.middleware.iaa

interface IaaClock {
    fun nowMs(): Long
}
