/*
 * Stand-in server (see StandInServer.kt): the start path's and the account jobs' endpoints.
 */
package com.norlenex.ai.standin

import com.norlenex.ai.network.model.common.CommonBooleanResult
import com.norlenex.ai.network.model.config.AbTestBean
import com.norlenex.ai.network.model.guide.ChatGuideCompleteReq
import com.norlenex.ai.network.model.guide.ChatGuideCompleteResponse
import com.norlenex.ai.network.model.login.LoginRequest
import com.norlenex.ai.network.model.login.LoginSourceType
import com.norlenex.ai.network.model.login.ProfileV2Response
import com.norlenex.ai.network.model.login.ResetPswdRequest
import com.norlenex.ai.network.model.login.SendCodeRequest
import com.norlenex.ai.network.model.login.UserInfoResult
import com.norlenex.ai.network.model.login.UserProfileRequest
import com.norlenex.ai.network.model.login.ValidEmailResult
import com.norlenex.ai.network.model.login.VerifyCodeRequest
import com.norlenex.ai.export.SexPreference
import java.util.Base64
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

internal fun StandInServer.startRoutes() {
    post("/init") { ok(CommonBooleanResult(result = true)) }
    post("/initSsid") { ok(CommonBooleanResult(result = true)) }
    post("/click") { state.clicks += user.id; state.trackEvents += bodyText; ok("ok") }
    post("/click/nologin") { state.clicks += 0L; state.trackEvents += bodyText; ok("ok") }
    get("config/ab-test") { ok(AbTestBean()) }
}

internal fun StandInServer.accountRoutes() {
    post("/user/login") {
        val request = body<LoginRequest>()
        val user = when (request.srcType) {
            LoginSourceType.GOOGLE_ONE_TAP -> {
                val email = googleEmail(request.auth?.accessToken) ?: throw StandInServer.ApiFailure("305", "Google sign-in failed")
                (state.userByEmail(email) ?: state.createUser(email, null)).also { it.emailVerified = true }
            }
            else -> {
                val email = request.email?.trim().orEmpty()
                if (email.isEmpty() || request.userPwd.isNullOrEmpty()) throw StandInServer.ApiFailure("201", "Email and password are required")
                val known = state.userByEmail(email)
                when {
                    known == null -> state.createUser(email, passwordHash(request.userPwd))
                    known.passwordMd5 != passwordHash(request.userPwd) -> throw StandInServer.ApiFailure("305", "Wrong email or password")
                    else -> known
                }
            }
        }
        ok(userInfo(user, withToken = true))
    }
    get("/user/info") { ok(userInfo(user, withToken = false)) }
    post("/user/send/auth/code") {
        val request = body<SendCodeRequest>()
        val code = (100000..999999).random().toString()
        state.emailCodes[request.email.lowercase()] = code
        // the mail the real server would send: tests read state.emailCodes
        println("stand-in server: verification code for ${request.email}: $code")
        ok(true)
    }
    post("user/valid/email") {
        val request = body<VerifyCodeRequest>()
        // a wrong code is refused; a right one stays good for the password reset that may follow it
        if (state.emailCodes[request.email.lowercase()] != request.authCode) throw StandInServer.ApiFailure("308", "Wrong verification code")
        val user = state.userByEmail(request.email)
        user?.emailVerified = true
        ok(ValidEmailResult(valid = true, token = user?.token))
    }
    post("/user/reset/pwd") {
        val request = body<ResetPswdRequest>()
        val user = state.userByEmail(request.email) ?: throw StandInServer.ApiFailure("304", "No account with this email")
        if (state.emailCodes[request.email.lowercase()] != request.authCode) throw StandInServer.ApiFailure("308", "Wrong verification code")
        state.emailCodes.remove(request.email.lowercase())
        user.passwordMd5 = passwordHash(request.newPwd)
        ok(true)
    }
    post("/user/profile/v2") {
        // the app leaves its null fields out (gender, sexPreference of the empty profile), as its Json drops nulls
        val request = requestJson.decodeFromString<UserProfileRequest>(bodyText)
        val user = user
        // blank fields are left as they are: the app also sends an empty profile just to get the guide characters
        request.birthday.takeIf { it.isNotBlank() }?.let { user.birthday = it }
        request.gender?.takeIf { it.isNotBlank() }?.let { user.gender = it }
        request.nickname.trim().takeIf { it.isNotEmpty() }?.let { user.nickname = it }
        request.sexPreference?.let { user.sexPreference = it }
        if (request.isRegister && (user.nickname.isNullOrEmpty() || user.birthday.isNullOrEmpty())) {
            throw StandInServer.ApiFailure("201", "Please fill in your nickname and birthday")
        }
        if (request.isRegister) user.finishedRegister = true
        // the new-user credits (the REGISTER coin channel), paid once, when the sign-up is finished
        if (request.isRegister && !user.registerCoinsPaid) {
            user.registerCoinsPaid = true
            state.earn(user, REGISTER_COINS)
        }
        ok(ProfileV2Response(guideBots = if (user.guideCompleted) emptyList() else guideBots()))
    }
    get("/sysConfig/user-create-random-username") { ok("User${(1000..9999).random()}") }
    // no device is a downgraded one here
    get("/user/china-device-check") { null }
    post("/user/deletion/cancel") { user.deletionRequested = false; ok(true) }
    delete("/user/deletion/request") { user.deletionRequested = true; ok(true) }
    post("/user/chatGuide/complete") {
        val request = body<ChatGuideCompleteReq>()
        val user = user
        user.guideCompleted = true
        user.hasChat = true
        // the guide chat brings its own greeting: a dialogue it begins is not seeded with the character's
        if (state.dialoguesOf(user).none { it.botId == request.botId && it.storyId == null }) newDialogue(user, bot(request.botId), null).messages.clear()
        val dialogue = guideDialogue(user, bot(request.botId), request.messages)
        ok(ChatGuideCompleteResponse(success = true, dialogueId = dialogue.id))
    }
}

/** What is kept of a password: a salted SHA-256 of the MD5 the app sends, never the MD5 itself. */
internal fun passwordHash(md5: String?): String? = md5?.let {
    java.security.MessageDigest.getInstance("SHA-256").digest("stand-in:$it".encodeToByteArray()).joinToString("") { b -> "%02x".format(b) }
}

/** The e-mail in a Google ID token's payload (the token's signature is not checked here). */
private fun StandInServer.googleEmail(idToken: String?): String? = runCatching {
    val payload = String(Base64.getUrlDecoder().decode(idToken!!.split('.')[1]))
    json.parseToJsonElement(payload).jsonObject["email"]!!.jsonPrimitive.content
}.getOrNull()

internal fun StandInServer.userInfo(user: State.User, withToken: Boolean) = UserInfoResult(
    id = user.id.toString(),
    originalId = user.id,
    isNewUser = !user.finishedRegister,
    isVip = user.vipActive,
    vipInterval = vipInterval(user),
    googleSubscriptionActive = user.vipActive && !user.lifetimeVip,
    isPaidUser = user.vipActive,
    userLevel = "B_GREEN",
    avatar = user.avatar,
    claimCoinsAmount = REGISTER_COINS.takeIf { user.registerCoinsPaid },
    userName = user.nickname ?: user.email.substringBefore('@'),
    email = user.email,
    hasChat = user.hasChat,
    gender = user.gender,
    birthday = user.birthday,
    nickname = user.nickname,
    needValidEmail = !user.emailVerified,
    token = if (withToken) user.token else null,
    isFinishRegister = user.finishedRegister,
    isLoginBoot = !user.finishedRegister,
    isRegister = user.finishedRegister,
    registerTimeMillis = user.registeredAt,
    sexPreference = user.sexPreference?.let { SexPreference.fromCode(it) },
    coinA = user.coins,
    inDeletionCooldown = user.deletionRequested,
)
