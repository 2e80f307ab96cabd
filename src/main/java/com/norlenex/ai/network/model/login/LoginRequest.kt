/*
 * Builds the login request body for two sign-in paths, email with password and Google One Tap,
 * both carrying referer and install-referrer data. Callers use the companion factories, which set
 * srcType to match the fields they fill.
 */
package com.norlenex.ai.network.model.login

import java.math.BigInteger
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import kotlinx.serialization.Serializable

@Serializable
data class LoginRequest(
    val referer: String,
    val email: String? = null,
    val userPwd: String? = null,
    val srcType: LoginSourceType,
    /**
     * Facebook Install Referrer
     */
    val fbInstallReferrer: String? = null,
    /**
     * 广告渠道
     */
    val advertiseChannel: String? = null,
    val auth: Auth? = null,
) {

    companion object {
        /**
         * Declares the checked exception that MessageDigest.getInstance throws when MD5 is
         * unavailable.
         */
        @Throws(NoSuchAlgorithmException::class)
        fun createDefault(
            email: String,
            password: String,
            fbInstallReferrer: String,
            advertiseChannel: String,
            referer: String,
        ): LoginRequest {
            // MD5 of the password as hex, without leading zeros
            val digest = MessageDigest.getInstance("MD5").digest(password.toByteArray(Charsets.UTF_8))
            // Signum 1 reads the digest bytes as unsigned, so the hex never gets a minus sign; a
            // digest starting 0x0a yields a 31-character string starting with "a".
            return LoginRequest(
                email = email,
                userPwd = BigInteger(1, digest).toString(16),
                referer = referer,
                srcType = LoginSourceType.LOCAL,
                fbInstallReferrer = fbInstallReferrer,
                advertiseChannel = advertiseChannel,
            )
        }

        fun createGoogleOneTap(
            idToken: String,
            fbInstallReferrer: String,
            advertiseChannel: String,
            referer: String,
        ): LoginRequest {
            // Email and userPwd stay null here; the Google ID token travels as Auth.accessToken
            // instead.
            return LoginRequest(
                srcType = LoginSourceType.GOOGLE_ONE_TAP,
                auth = Auth(accessToken = idToken),
                fbInstallReferrer = fbInstallReferrer,
                advertiseChannel = advertiseChannel,
                referer = referer,
            )
        }

    }

    /**
     * Serialized as a nested object under the auth property.
     */
    @Serializable
    data class Auth(val accessToken: String)

}
