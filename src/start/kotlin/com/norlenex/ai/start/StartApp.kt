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
    private var shots = 0

    private fun AppDriver.reached(activity: Activity, screen: String = activity.javaClass.simpleName): Activity {
        val file = screenshot(activity, "%02d-%s".format(++shots, screen))
        println("reached ${activity.javaClass.simpleName} ($screen): $file")
        return activity
    }

    @Test
    fun start() {
        StandInServer().start().use { server ->
            println("stand-in server at ${server.baseUrl}")
            val driver = AppDriver(server)
            with(driver) {
                val splash = reached(launch(SplashActivity::class.java), "Splash")
                val login = reached(follow(splash))
                // a new user signs up with e-mail and password
                click(login, app.getString(R.string.login_with_email))
                reached(login, "LoginWithEmail")
                type(login, 0, "new.user@standin.example")
                type(login, 1, "secret-123")
                click(login, app.getString(R.string.login_login))
                reached(follow(login), "VerifyEmail")
                // a user who has finished sign-up logs in and reaches the main screen
                server.state.createUser("member@standin.example", md5("secret-456")).apply {
                    emailVerified = true
                    finishedRegister = true
                    nickname = "Member"
                }
                val again = launch(com.norlenex.ai.compose.login.LoginActivity::class.java)
                click(again, app.getString(R.string.login_with_email))
                type(again, 0, "member@standin.example")
                type(again, 1, "secret-456")
                click(again, app.getString(R.string.login_login))
                val main = reached(follow(again), "Main")
                println("main screen shows: ${texts(main).take(20)}")
            }
        }
    }

    private fun md5(text: String) =
        java.math.BigInteger(1, java.security.MessageDigest.getInstance("MD5").digest(text.toByteArray())).toString(16)
}
