/*
 * Checks that an offline start makes MainActivity start NoConnectionActivity, and that tapping its
 * "Close the App" finishes that activity.
 */
package com.dalretra.bettersoccernext

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class NoConnectionTest {
    @Test
    fun offlineStartOpensNoConnectionWhoseButtonClosesIt() {
        val main = AppDriver.start(online = false)
        // Robolectric records a started intent without launching it, so the test reads it here and
        // builds NoConnectionActivity from it below.
        val started = shadowOf(main.activity).nextStartedActivity
        assertEquals(NoConnectionActivity::class.java.name, started.component?.className)

        val screen = AppDriver(Robolectric.buildActivity(NoConnectionActivity::class.java, started).setup().get())
        assertTrue(screen.waitForText("Close the App"))
        screen.tap("Close the App")
        assertTrue(screen.activity.isFinishing)
    }
}
