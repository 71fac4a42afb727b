/*
 * Tests the bet screens Matches, My (MyVis) and Champions by tapping pick buttons by label and
 * card index. Each test then checks GlobalData.asEsiti, the local store, the bet the server
 * stored, or the colour drawn in a button. A stored bet is ten comma-separated pick codes followed
 * by the round number, for example "0,0,0,0,0,1,X,0,0,0,12". Before each test the stored bet and
 * user name are cleared, the counter is reset, and NoNetworkOnMainThread is installed so that a
 * connection opened on the main looper fails as it would on a device. restartServerWith restarts
 * the server on an edited copy of its data file.
 */
package com.dalretra.bettersoccernext

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.os.NetworkOnMainThreadException
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import java.io.IOException
import java.net.Proxy
import java.net.ProxySelector
import java.net.SocketAddress
import java.net.URI
import java.nio.file.Files
import java.nio.file.Paths
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import stubserver.ProjectServer

/** The bet screens reached through the app's menus: Matches (every league), My and Champions. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MatchesBetTest {
    private lateinit var server: ProjectServer
    private val store get() = StoreManager(RuntimeEnvironment.getApplication())

    @Before
    fun startServer() {
        server = startProjectServer()
        GlobalData.counter = 0
        runBlocking { store.saveBet("", ""); store.saveUserName("") }
        // The default selector is JVM-wide, and it is set again before each test.
        ProxySelector.setDefault(NoNetworkOnMainThread)
    }

    @After
    fun stopServer() = server.stop()

    @Test
    fun changeWhileOpenStoresAndSendsThePicksAndShowsTheListAgain() {
        val app = AppDriver.start(online = true)
        app.loginFromMatches("Mario", "mario123")
        app.tap("Matches")
        app.settle("Genoa")
        // Card indexes start at 0: this picks 1 on the sixth match, and the next line picks X on
        // the seventh.
        app.tap("1", 5)
        app.tap("X", 6)
        app.tap("Change")
        assertTrue(app.waitUntil { server.storedBet("Mario") == "0,0,0,0,0,1,X,0,0,0,12" })
        // The local store holds the same picks, with round 12.
        assertTrue(store.getEsiti.startsWith("0,0,0,0,0,1,X,0,"))
        assertEquals("12", store.getGiornataBet)
        app.settle("Genoa")
        // A chosen pick on a match not yet played is drawn yellow.
        assertEquals(Color.Yellow.toArgb(), app.colourOf("1", 5))
    }

    @Test
    fun myShowsTheStoredPicksReadOnlyAndGoesBackToMatches() {
        // Card 5 has 1X, so its 1 and X are yellow and its 2 is gray.
        runBlocking { store.saveBet("0,0,0,0,0,1X,2,0,0,0,", "12") }
        val app = AppDriver.start(online = true)
        app.settle("Genoa")
        app.tap("MyVis")
        app.settle("results")
        assertTrue(app.texts().containsAll(listOf("Serie A", "Genoa", "Cagliari")))
        assertEquals(listOf(Color.Yellow, Color.Yellow, Color.Gray).map { it.toArgb() }, listOf("1", "X", "2").map { app.colourOf(it, 5) })
        app.tap("2", 5)
        // Tapping 2 on My changes nothing, because the screen is read-only.
        assertEquals(Color.Gray.toArgb(), app.colourOf("2", 5))
        assertEquals(Color.Yellow.toArgb(), app.colourOf("2", 6))
        // results leads back to Matches, which shows Change and MyVis.
        app.tap("results")
        app.settle("Change")
        assertTrue("MyVis" in app.texts())
    }

    @Test
    fun everyLeagueOfTheMenusShowsItsMatches() {
        val app = AppDriver.start(online = true)
        app.settle("Genoa")
        app.tap("Home")
        app.settle("Leagues")
        app.tap("Leagues")
        // Every path lists the menu labels to tap and then a team the last screen must show. For
        // example, South America, Argentina, Argentina A is tapped in turn, River Plate is
        // awaited, and then back is pressed three times to return to the Leagues menu.
        val leagues = listOf(
            listOf("Europe", "Serie A", "Inter"), listOf("Europe", "Premier League", "Arsenal"),
            listOf("Europe", "Liga", "Sevilla"), listOf("Europe", "Ligue 1", "Marseille"),
            listOf("Europe", "Bundesliga", "Borussia Dortmund"), listOf("South America", "Brazil", "Palmeiras"),
            listOf("South America", "Argentina", "Argentina A", "River Plate"),
            listOf("South America", "Argentina", "Argentina B", "Chacarita Juniors"), listOf("Asia", "China", "Shandong Taishan"),
        )
        for (path in leagues) {
            for (label in path.dropLast(1)) app.settle(label).also { app.tap(label) }
            app.settle(path.last())
            repeat(path.size - 1) { app.back() }
        }
        // A test that ends mid-animation leaves Compose's main dispatcher waiting on a frame that
        // never comes, which stalls the next test of the class; so each test ends on a still screen.
        app.settle("Europe")
    }

    @Test
    fun championsSendBetStoresAndSendsThePicks() {
        val app = AppDriver.start(online = true)
        app.loginFromMatches("Mario", "mario123")
        app.tap("Cups")
        app.settle("Champions")
        app.tap("Champions")
        app.settle("Liverpool")
        app.tap("1", 0)
        app.tap("2", 3)
        app.tap("Send Bet")
        assertTrue(app.waitUntil { server.storedBet("Mario") == "1,0,0,2,0,0,0,0,0,0,12" })
        assertTrue(store.getEsiti.startsWith("1,0,0,2,0,"))
        app.settle("Leagues")
    }

    @Test
    fun pickButtonsToggleTheCodesOnlyWhileTheMatchIsNotFinished() {
        val app = AppDriver.start(online = true)
        app.settle("Genoa")
        // These pairs are toggles on card 5, each with the code expected after the tap, and the
        // codes keep the order 1, X, 2. For example, "1X2" with 1 tapped becomes "X2", and "1"
        // with 1 tapped becomes "0", because an empty pick is stored as 0.
        val codes = listOf("1" to "1", "X" to "1X", "2" to "1X2", "1" to "X2", "X" to "2", "1" to "12",
            "2" to "1", "1" to "0", "X" to "X", "2" to "X2", "X" to "2", "2" to "0")
        for ((button, code) in codes) {
            app.tap(button, 5)
            assertEquals(button, code, GlobalData.asEsiti[5])
        }
        // Cards 0 and 4 are finished matches, so tapping them leaves their codes at "0".
        app.tap("1", 0)
        app.tap("X", 4)
        assertEquals(listOf("0", "0"), listOf(GlobalData.asEsiti[0], GlobalData.asEsiti[4]))
    }

    @Test
    fun finishedMatchesShowTheResultColoursAndABetOfAnotherRoundIsNotShown() {
        runBlocking { store.saveBet("1,1,1X,X2,0,1,0,0,0,0,", "12") }
        val app = AppDriver.start(online = true)
        app.settle("Genoa")
        val (green, red, yellow, gray) = listOf(Color.Green, Color.Red, Color.Yellow, Color.Gray).map { it.toArgb() }
        // Inter-Napoli 2-1 on 1, Juventus-Milan 0-0 on 1, Roma-Lazio 1-3 on 1X, Atalanta-Fiorentina
        // 2-2 on X2, Genoa-Udinese (not played) on 1.
        val shown = listOf("1" to 0, "1" to 1, "X" to 1, "1" to 2, "X" to 2, "2" to 2, "X" to 3, "2" to 3, "1" to 5, "X" to 5)
        // The expected colours go case by case: a winning result is green and a missed pick is
        // red. Card 3 shows X green and its other pick, 2, yellow. Card 5, not yet played, shows
        // its pick 1 yellow and X gray.
        assertEquals(listOf(green, red, green, red, red, green, green, yellow, yellow, gray),
            shown.map { (button, card) -> app.colourOf(button, card) })

        // The same picks are stored for round 11, while the server's round is 12, so no pick is
        // shown and card 5's code is "0".
        runBlocking { store.saveBet("1,1,1X,X2,0,1,0,0,0,0,", "11") }
        GlobalData.counter = 0
        val again = AppDriver.start(online = true)
        again.settle("Genoa")
        assertEquals(listOf(gray, gray), listOf(again.colourOf("1", 5), again.colourOf("1", 1)))
        assertEquals("0", GlobalData.asEsiti[5])

        // A scheduled match whose score comes as the upper-case NULL marker has no result yet.
        restartServerWith("null|null|15:00", "NULL|NULL|15:00")
        GlobalData.counter = 0
        val scheduled = AppDriver.start(online = true)
        scheduled.settle("Cagliari")
        assertEquals(gray, scheduled.colourOf("1", 6))
    }

    @Test
    fun changeWhileClosedSaysBetClosedAndStoresNothing() {
        // Replacing open|1 with open|0 in the data makes Change answer Bet closed, and no round is
        // stored.
        restartServerWith("open|1", "open|0")
        val app = AppDriver.start(online = true)
        app.settle("Genoa")
        app.tap("1", 5)
        app.tap("Change")
        assertTrue(app.waitForText("Bet closed"))
        assertEquals("", store.getGiornataBet)
    }

    @Test
    fun withTheServerUnreachableTheBetScreensWaitAndChangeKeepsThePicks() {
        val app = AppDriver.start(online = true)
        app.settle("Genoa")
        server.stop()
        app.tap("1", 5)
        app.tap("Change")
        // Change still saves the picks locally while the server is down.
        assertTrue(app.waitUntil { store.getEsiti.startsWith("0,0,0,0,0,1,") })
        app.step(1500)
        assertTrue(app.texts().toString(), "Change" in app.texts())
        app.tap("Home")
        app.settle("Leagues")
        // Every league and cup screen reached with the server down shows no team. Pressing back
        // path.size times returns to Home.
        for (path in listOf(listOf("Leagues", "Europe", "Serie A"), listOf("Cups", "Champions"))) {
            for (label in path) app.settle(label).also { app.tap(label) }
            app.step(1500)
            assertTrue(app.texts().toString(), app.texts().none { it in listOf("Genoa", "Liverpool") })
            repeat(path.size) { app.back() }
        }
        app.settle("Cups")
    }

    /** Restarts the server replacement on the data file with [from] replaced by [to]. */
    private fun restartServerWith(from: String, to: String) {
        server.stop()
        val data = Files.createTempFile("data", ".txt")
        // The source path is resolved against the working directory. The edited copy goes into a
        // temp file, and a new server is started on it after the old one has stopped.
        Files.writeString(data, Files.readString(Paths.get("stubs/server/data.txt")).replace(from, to))
        server = startProjectServer(data)
    }

    /** The colour drawn inside the [index]th button labelled [text], beside its label. */
    private fun AppDriver.colourOf(text: String, index: Int): Int {
        // Finds each node whose text includes the label and climbs to its nearest clickable
        // ancestor, counting the node itself. The results are deduplicated by id, so a button
        // counts once even if it holds several matching nodes.
        fun buttons() = nodes().filter { node -> node.config.getOrNull(SemanticsProperties.Text)?.any { it.text == text } == true }
            .mapNotNull { node -> generateSequence(node) { it.parent }.firstOrNull { it.config.getOrNull(SemanticsActions.OnClick) != null } }
            .distinctBy { it.id }
        // Waits until the button at this index exists, and fails with the texts on screen if it
        // never does.
        assertTrue("no button $text #$index in ${texts()}", waitUntil { buttons().size > index })
        val button = buttons()[index].boundsInWindow
        val view = activity.window.decorView
        // The whole window is drawn into an ARGB bitmap, which relies on the class's NATIVE
        // graphics mode.
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        // The pixel is read at one fifth of the button's width from its left edge, at its vertical
        // centre. For example, a button with left 100 and width 200 is sampled at x 140.
        return bitmap.getPixel((button.left + button.width / 5).toInt(), button.center.y.toInt())
    }
}

/**
 * Android refuses a connection opened on the main thread (NetworkOnMainThreadException); the JVM's
 * sockets under Robolectric do not, so the tests' HTTP connections ask this selector, which does.
 */
internal object NoNetworkOnMainThread : ProxySelector() {
    override fun select(uri: URI?): List<Proxy> {
        // Throws only on the main looper; every other thread gets a direct connection.
        if (Looper.myLooper() == Looper.getMainLooper()) throw NetworkOnMainThreadException()
        return listOf(Proxy.NO_PROXY)
    }

    /**
     * Failed connections are left to the caller's own exception.
     */
    override fun connectFailed(uri: URI?, address: SocketAddress?, e: IOException?) {}
}
