/*
 * Starts MainActivity online and checks that it opens on the Serie A matches, with Change and the
 * bottom bar. A stub server starts before each test on a free port and stops after it.
 */
package com.dalretra.bettersoccernext

import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubserver.ProjectServer

@RunWith(RobolectricTestRunner::class)
class OnlineStartTest {
    private lateinit var server: ProjectServer

    @Before
    fun startServer() {
        server = startProjectServer()
    }

    @After
    fun stopServer() = server.stop()

    @Test
    fun onlineStartOpensSerieAMatchesWithTheBottomBar() {
        val app = AppDriver.start(online = true)
        // The message is built before the wait runs, so on a time-out it shows the texts that were
        // on screen when the wait began.
        assertTrue(app.texts().toString(), app.waitForText("Inter"))
        val texts = app.texts()
        val shown = listOf("Serie A", "Inter", "Napoli", "Juventus", "Milan", "Change", "Home", "Matches", "Profile")
        assertTrue(texts.toString(), texts.containsAll(shown))
    }
}
