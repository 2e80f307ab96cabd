package com.norlenex.ai

import androidx.test.core.app.ApplicationProvider
import android.content.Context
import com.norlenex.ai.resources.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ResourcesTest {
    @Test
    fun appResourcesResolveThroughTheResourcesPackage() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        assertEquals("com.norlenex.ai", context.packageName)
        // the drawables that screens look up by name at run time are there
        assertNotEquals(0, context.resources.getIdentifier("member_char_3_5", "drawable", context.packageName))
        assertEquals(-12f, context.resources.getDimension(R.dimen._sw_12dp) / context.resources.displayMetrics.density, 0.01f)
    }
}
