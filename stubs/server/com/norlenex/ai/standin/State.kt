/*
 * The stand-in server's memory (see StandInServer.kt): accounts, their tokens and e-mail codes,
 * and what each area's routes keep. Nothing is written to disk.
 */
package com.norlenex.ai.standin

import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicLong

class State {
    private val ids = AtomicLong(100_000)
    fun nextId(): Long = ids.incrementAndGet()

    class User(val id: Long, var email: String, var passwordMd5: String?) {
        val token: String = UUID.randomUUID().toString()
        var emailVerified = false
        var finishedRegister = false
        var nickname: String? = null
        var gender: String? = null
        var birthday: String? = null
        var sexPreference: Int? = null
        var coins = 0
        var isVip = false
        var deletionRequested = false
        var hasChat = false
        val registeredAt = System.currentTimeMillis()
        var guideCompleted = false
    }

    val users = ConcurrentHashMap<Long, User>()

    /** The e-mail codes sent and not yet used, by address. */
    val emailCodes = ConcurrentHashMap<String, String>()

    /** Every click (app usage) report: user id, or 0 when no one is logged in. */
    val clicks = java.util.Collections.synchronizedList(mutableListOf<Long>())

    fun userByToken(token: String): User? = users.values.firstOrNull { it.token == token }
    fun userByEmail(email: String): User? = users.values.firstOrNull { it.email.equals(email, ignoreCase = true) }

    fun createUser(email: String, passwordMd5: String?): User =
        User(nextId(), email, passwordMd5).also { users[it.id] = it }
}
