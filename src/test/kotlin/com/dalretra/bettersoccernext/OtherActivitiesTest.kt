/*
 * Starts MainActivity_Old, MainActivity_Sosp, MatchActivity and ProfileActivity directly from
 * their classes and walks through each item of their bottom bars. Before each test a fresh stub
 * server starts and "Mario" is stored as the user name. The open helper taps an item, then polls
 * until the expected texts are present and the marker text of the previous screen is absent, so
 * each call also proves that the last screen has gone. Two more tests go further than the bar: one
 * goes from Rank to Spy and Merge, the other from Home through Leagues and Europe to a league's
 * matches.
 */
package com.dalretra.bettersoccernext

import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubserver.ProjectServer

/**
 * The activities besides MainActivity, each started by its intent, with every item of its bottom bar,
 * and a screen of each graph that leads on into MainActivity's routes.
 */
@RunWith(RobolectricTestRunner::class)
class OtherActivitiesTest {
    private lateinit var server: ProjectServer

    @Before
    fun startServer() {
        server = startProjectServer()
        // Stored before any activity starts, so Profile screens find Mario instead of an empty
        // name.
        runBlocking { StoreManager(RuntimeEnvironment.getApplication()).saveUserName("Mario") }
    }

    @After
    fun stopServer() = server.stop()

    /**
     * Taps the bottom-bar item [item] and waits until the screen holds every text of [shown], not
     * [gone], and, with [titled], a top bar titled like the item (the item's label shows it once more).
     */
    private fun AppDriver.open(item: String, shown: List<String>, gone: String?, titled: Boolean = false) {
        tap(item)
        // The tap's navigation and the cross-fade need frames to run. texts() still lists a screen
        // that is fading out, so gone can pass only once that screen is no longer composed.
        step(700)
        assertTrue(texts().toString(), waitUntil {
            // With titled, the item's text must appear exactly twice, once as the top bar's title
            // and once as the bar label, for example two "Cups".
            texts().let { t -> t.containsAll(shown) && gone !in t && (!titled || t.count { it == item } == 2) }
        })
    }

    @Test
    fun mainActivityOldOpensMatchesHomeAndProfile() {
        val app = AppDriver.start(online = true, MainActivity_Old::class.java)
        assertTrue(app.texts().toString(), app.waitForText("Inter") && "Serie A" in app.texts())
        app.open("Home", listOf("Leagues", "Cups"), "Inter")
        app.open("Profile", listOf("Mario", "Community"), "Cups")
        app.open("Matches", listOf("Inter"), "Community")
    }

    @Test
    fun mainActivityOldOpensLoginFromProfileWithNoStoredUser() {
        // Overwrites the Mario that startServer saved. With an empty name, Profile shows the User
        // Name, Password and Login fields.
        runBlocking { StoreManager(RuntimeEnvironment.getApplication()).saveUserName("") }
        val app = AppDriver.start(online = true, MainActivity_Old::class.java)
        assertTrue(app.waitForText("Inter"))
        app.open("Profile", listOf("User Name", "Password", "Login"), "Inter")
    }

    @Test
    fun mainActivitySospOpensHomeCupsFavoriteRankAndProfile() {
        val app = AppDriver.start(online = true, MainActivity_Sosp::class.java)
        // Two "Home" texts, the title and the bar label, show that the first screen is up.
        assertTrue(app.waitUntil { app.texts().count { it == "Home" } == 2 })
        app.open("Cups", listOf("Champions"), "Leagues", titled = true)
        app.open("Favorite", listOf("Leagues"), "Champions", titled = true)
        app.open("Rank", listOf("Lucia"), "Leagues", titled = true)
        app.open("Profile", emptyList(), "Lucia", titled = true)
        app.open("Home", emptyList(), "Lucia", titled = true)
    }

    @Test
    fun mainActivitySospGoesFromRankToTheTappedUsersSpyAndMerge() {
        val app = AppDriver.start(online = true, MainActivity_Sosp::class.java)
        assertTrue(app.waitUntil { app.texts().count { it == "Home" } == 2 })
        app.open("Rank", listOf("Paolo"), "Leagues", titled = true)
        // Lets Rank fade in before the tap, so that Paolo is tapped on the shown list.
        app.step(1500)
        app.tap("Paolo")
        // Spy and Merge show their title at once and the matches once the server has answered.
        assertTrue(app.texts().toString(), app.waitUntil { app.texts().containsAll(listOf("Spy", "Paolo", "Inter", "My")) })
        app.step(1500)
        // Lucia must be gone after the fade, which shows that Rank's list is no longer composed.
        assertTrue(app.texts().toString(), "Lucia" !in app.texts())
        app.tap("My")
        assertTrue(app.texts().toString(), app.waitUntil { app.texts().containsAll(listOf("Merge", "OK", "Paolo", "Inter")) })
    }

    @Test
    fun matchActivityOpensMatchesHomeAndProfile() {
        val app = AppDriver.start(online = true, MatchActivity::class.java)
        assertTrue(app.waitForText("Inter"))
        app.open("Home", emptyList(), "Inter", titled = true)
        app.open("Profile", emptyList(), "Inter", titled = true)
        // gone is null, and no text is ever null, so only the listed texts are checked.
        app.open("Matches", listOf("Inter", "Napoli", "Button"), null, titled = true)
        app.open("Home", emptyList(), "Inter", titled = true)
        // Once the server is stopped, Matches must still open under its title, while Inter stays
        // absent.
        server.stop()
        app.open("Matches", emptyList(), "Inter", titled = true)
    }

    @Test
    fun profileActivityOpensMatchesHomeAndProfile() {
        val app = AppDriver.start(online = true, ProfileActivity::class.java)
        assertTrue(app.texts().toString(), app.waitForText("Inter") && "Serie A" in app.texts())
        app.open("Home", listOf("Leagues", "Cups"), "Inter")
        app.open("Profile", listOf("Mario", "Community"), "Cups")
        app.open("Matches", listOf("Inter"), "Community")
    }

    @Test
    fun profileActivityGoesFromHomeThroughLeaguesToALeaguesMatches() {
        val app = AppDriver.start(online = true, ProfileActivity::class.java)
        assertTrue(app.waitForText("Inter"))
        app.open("Home", listOf("Leagues"), "Inter")
        // Before each tap, the previous screen is given time to fade in.
        for (button in listOf("Leagues", "Europe")) { app.step(1500); app.tap(button) }
        app.settle("Premier League")
        app.tap("Premier League")
        assertTrue(app.texts().toString(), app.waitForText("Arsenal") && "Premier" in app.texts())
    }
}
