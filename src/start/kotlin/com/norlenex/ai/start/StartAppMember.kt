package com.norlenex.ai.start

import com.norlenex.ai.standin.StandInServer
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** The start command's second part (see StartApp): a user who has finished sign-up logs in. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w393dp-h851dp-xhdpi")
class StartAppMember {
    @Test
    fun memberWalksTheMainScreen(): Unit = StandInServer().start().use { server ->
        with(AppDriver(server)) {
            val main = reached(signIn(), "Main")
            println("main screen shows: ${texts(main).take(30)}")
        }
    }
}
