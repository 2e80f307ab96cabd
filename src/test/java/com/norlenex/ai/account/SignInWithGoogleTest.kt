package com.norlenex.ai.account

import com.norlenex.ai.compose.login.LoginActivity
import com.norlenex.ai.compose.register.RegisterActivity
import com.norlenex.ai.compose.splash.SplashActivity
import com.norlenex.ai.resources.R
import com.norlenex.ai.standin.StandInServer
import com.norlenex.ai.standin.credentials.StandInGoogleCredentialProvider
import com.norlenex.ai.start.AppDriver
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowServiceManager

/** A new user signs in with Google (through the sign-in stand-in) and goes on to set up the profile. */
@RunWith(RobolectricTestRunner::class)
class SignInWithGoogleTest {
    @Test
    fun aNewUserSignsInWithGoogle(): Unit = StandInServer().start().use { server ->
        // no system credential service: androidx.credentials falls back to the provider in the manifest
        ShadowServiceManager.setServiceAvailability("credential", false)
        with(AppDriver(server)) {
            val login = follow(launch(SplashActivity::class.java))
            assertTrue(login is LoginActivity)
            click(login, app.getString(R.string.login_with_google))
            val next = follow(login)
            assertTrue(next is RegisterActivity)
            assertTrue(server.requests.any { it.startsWith("POST /user/login") })
            val user = server.state.userByEmail(StandInGoogleCredentialProvider.TEST_ACCOUNT_EMAIL)
            assertNotNull("the server made the Google account", user)
            assertTrue(user!!.emailVerified)
        }
    }
}
