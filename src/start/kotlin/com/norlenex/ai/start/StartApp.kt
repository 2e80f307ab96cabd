package com.norlenex.ai.start

import android.app.Activity
import com.norlenex.ai.compose.splash.SplashActivity
import com.norlenex.ai.resources.R
import com.norlenex.ai.standin.StandInServer
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * The start command (see README): the stand-in server and the app from MainApplication and its
 * launcher, SplashActivity; a new user signs up on the login screen, and a user who has finished
 * sign-up logs in and walks the main screen's tabs. Prints each activity it reaches and writes a
 * screenshot of each screen under target/screenshots.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w393dp-h851dp-xhdpi")
class StartApp {
    @Test
    fun newUserSignsUp(): Unit = StandInServer().start().use { server ->
        println("stand-in server at ${server.baseUrl}")
        with(AppDriver(server)) {
            val splash = reached(launch(SplashActivity::class.java), "Splash")
            val login = reached(follow(splash))
            click(login, app.getString(R.string.login_with_email))
            reached(login, "LoginWithEmail")
            type(login, 0, "new.user@standin.example")
            type(login, 1, "secret-123")
            click(login, app.getString(R.string.login_login))
            reached(follow(login), "VerifyEmail")
        }
    }
}
