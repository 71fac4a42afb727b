/*
 * Tests the menus of MainActivity's graph against the server replacement, with the user Mario
 * stored before each start: the bottom bar, the Home menus for leagues and cups, the settings
 * screens, and Friends. The open helper taps a button, steps 700 ms past the cross-fade, and then
 * waits for the next screen's texts. It also waits for a text of the previous screen to disappear,
 * which shows that the old screen has been replaced. selectedTabs reads which bottom-bar items the
 * semantics tree marks as selected. The Friends test replaces the activity's content with its own
 * NavHostContainer, so it can navigate to a route that the menus never open.
 */
package com.dalretra.bettersoccernext

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.navigation.NavHostController
import androidx.navigation.compose.rememberNavController
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubserver.ProjectServer

/** The menus of MainActivity's graph, tapped as a user taps them, against the server replacement. */
@RunWith(RobolectricTestRunner::class)
class NavigationMenusTest {
    private lateinit var server: ProjectServer

    @Before
    fun startServer() {
        server = startProjectServer()
        GlobalData.counter = 0
        // The stored name is what Profile shows, as in the expected text Mario.
        runBlocking { StoreManager(RuntimeEnvironment.getApplication()).saveUserName("Mario") }
    }

    @After
    fun stopServer() = server.stop()

    /** The descriptions of the selected bottom-bar items. */
    private fun AppDriver.selectedTabs(): List<String> {
        // Collects descriptions from a node and from all of its descendants, because a selected
        // item's description can sit on a child.
        fun SemanticsNode.descriptions(): List<String> =
            config.getOrNull(SemanticsProperties.ContentDescription).orEmpty() + children.flatMap { it.descriptions() }
        // Nodes come in tree order; when nothing is selected the list is empty.
        return nodes().filter { it.config.getOrNull(SemanticsProperties.Selected) == true }.flatMap { it.descriptions() }
    }

    /** Taps [button], lets the screens' cross-fade end, and waits until the screen holds every text of [shown] and not [gone]. */
    private fun AppDriver.open(button: String, shown: List<String>, gone: String) {
        tap(button)
        step(700)
        // On failure, the texts shown are the assertion message.
        assertTrue(texts().toString(), waitUntil { texts().let { t -> t.containsAll(shown) && gone !in t } })
    }

    @Test
    fun bottomBarOpensHomeMatchesAndProfileAndSelectsTheCurrentOne() {
        val app = AppDriver.start(online = true)
        assertTrue(app.waitForText("Inter"))
        // The app starts on the Matches tab.
        assertEquals(listOf("Matches"), app.selectedTabs())
        app.open("Home", listOf("Leagues", "Cups"), "Inter")
        assertEquals(listOf("Home"), app.selectedTabs())
        app.open("Profile", listOf("Mario", "Community"), "Cups")
        assertEquals(listOf("Profile"), app.selectedTabs())
        app.open("Matches", listOf("Serie A", "Inter"), "Community")
        assertEquals(listOf("Matches"), app.selectedTabs())
    }

    @Test
    fun europeOpensEachLeagueMatchesFromTheServer() {
        val app = AppDriver.start(online = true)
        app.open("Home", listOf("Leagues"), "Inter")
        app.open("Leagues", listOf("Europe", "South America", "Asia"), "Cups")
        app.open("Europe", listOf("Premier League", "Bundesliga"), "South America")
        // Each entry is the button, then the title the league screen shows, then one of its teams.
        // The title can differ from the button, as Premier League shows Premier. Ligue 1 is a
        // button on the Europe menu, so its absence shows that the league screen has replaced the
        // menu.
        val leagues = listOf(
            Triple("Serie A", "Serie A", "Inter"), Triple("Premier League", "Premier", "Arsenal"),
            Triple("Liga", "Liga", "Real Madrid"), Triple("Ligue 1", "Ligue1", "Paris Saint-Germain"),
            Triple("Bundesliga", "Bundesliga", "Bayern München"),
        )
        for ((button, title, team) in leagues) {
            app.open(button, listOf(title, team), "Ligue 1")
            app.back()
            // Waits for the league screen to leave before the next button is tapped.
            assertTrue(app.waitUntil { team !in app.texts() })
        }
    }

    @Test
    fun southAmericaAndAsiaOpenTheirLeaguesMatchesFromTheServer() {
        val app = AppDriver.start(online = true)
        app.open("Home", listOf("Leagues"), "Inter")
        app.open("Leagues", listOf("South America"), "Cups")
        app.open("South America", listOf("Brazil", "Argentina"), "Asia")
        app.open("Brazil", listOf("Brazil", "Flamengo"), "Argentina")
        app.back()
        app.open("Argentina", listOf("Argentina A", "Argentina B"), "Flamengo")
        app.open("Argentina A", listOf("ArgentinaA", "Boca Juniors"), "Argentina B")
        app.back()
        app.open("Argentina B", listOf("ArgentinaB", "Quilmes"), "Argentina A")
        // These backs return from Argentina B to Argentina, then to South America, then to the
        // Leagues menu.
        app.back(); app.back(); app.back()
        app.open("Asia", listOf("China"), "Europe")
        app.open("China", listOf("China", "Shanghai Port"), "Leagues")
    }

    @Test
    fun cupsOpensChampions() {
        val app = AppDriver.start(online = true)
        app.open("Home", listOf("Cups"), "Inter")
        app.open("Cups", listOf("Champions"), "Leagues")
        app.open("Champions", listOf("Champions", "Real Madrid"), "Cups")
    }

    /** NavTopBarSettings (Profile.kt) describes its settings icon as "Back". */
    private fun AppDriver.openSettings() {
        open("Profile", listOf("Mario"), "Inter")
        open("Back", listOf("Favorite", "Rules", "Version"), "Mario")
    }

    @Test
    fun settingsFavoriteOpensLeaguesAndCupsThatWorkAsTheirMenus() {
        val app = AppDriver.start(online = true)
        app.openSettings()
        app.open("Favorite", listOf("Favorite", "Leagues", "Cups"), "Version")
        app.open("Leagues", listOf("Europe", "South America", "Asia"), "Favorite")
        app.open("Europe", listOf("Premier League"), "Asia")
        app.open("Premier League", listOf("Premier", "Arsenal"), "Ligue 1")
        // These backs return from Premier League to Europe, to Leagues and to Favorite.
        app.back(); app.back(); app.back()
        app.open("Cups", listOf("Champions"), "Favorite")
        app.open("Champions", listOf("Champions", "Real Madrid"), "Cups")
    }

    @Test
    fun settingsRulesAndVersionShowTheirScreensAndGoBack() {
        val app = AppDriver.start(online = true)
        app.openSettings()
        app.open("Rules", listOf("Rules"), "Favorite")
        app.tap("Back")
        // Settings lists Rules once, so a single Rules text means the Rules screen has closed.
        assertTrue(app.waitUntil { app.texts().let { "Settings" in it && it.count { t -> t == "Rules" } == 1 } })
        app.open("Version", listOf("Version", "1.0"), "Favorite")
        app.open("Back", listOf("Settings", "Favorite"), "1.0")
        // With the server unreachable, Version keeps the text it read last.
        server.stop()
        // With the server down, Version still shows 1.0; the 1500 ms step lets the failing read
        // end before @After.
        app.open("Version", listOf("Version", "1.0"), "Favorite")
        app.step(1500)
    }

    /** Only Rank opens Friends, and no route of MainActivity's graph opens Rank: the graph is driven here. */
    @Test
    fun friendsShowsItsTitleAndItsBackArrowGoesBack() {
        val app = AppDriver.start(online = true)
        GlobalData.counter = 0
        var nav: NavHostController? = null
        (app.activity as ComponentActivity).setContent {
            nav = rememberNavController().also { NavHostContainer(it, PaddingValues()) }
        }
        // The controller is set only when the content is composed, which the waiting frames bring
        // about.
        assertTrue(app.waitUntil { nav != null })
        nav!!.navigate("friends")
        assertTrue(app.waitUntil { "Friends" in app.texts() && "Inter" !in app.texts() })
        // The back arrow is described as Back and returns to the graph's start screen, which shows
        // Serie A.
        app.open("Back", listOf("Serie A"), "Friends")
    }
}
