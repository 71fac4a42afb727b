package com.dalretra.bettersoccernext

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.tooling.CompositionData
import androidx.compose.runtime.tooling.CompositionGroup
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.AbstractComposeView
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.navigation.NavHostController
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URL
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

/**
 * Rank, Spy and Merge, reached from MainActivity; bets are sent to the server with bet.php. One test
 * a class: run after another in the same JVM, MainActivity stayed on its first frame.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
abstract class RankSpyMergeBase {
    protected lateinit var server: ProjectServer

    @Before
    fun startServer() {
        server = startProjectServer()
        GlobalData.counter = 0
    }

    @After
    fun stopServer() = server.stop()
}

class RankTest : RankSpyMergeBase() {
    @Test
    fun rankListsTheServersOrderAndOpensFriendsAndTheTappedUsersBet() {
        bet(3, 12, "1", "X", "2", "X", "1") // Paolo: the five finished results, 18 + 5
        val app = AppDriver.start(online = true)
        app.openRank()
        val rows = listOf("1", "Lucia", "25", "2", "Paolo", "23", "3", "Giulia", "22", "4", "Mario", "20", "Friends")
        assertEquals(rows, app.texts().take(rows.size))
        app.tap("Friends")
        assertEquals("friends", app.navController().currentDestination?.route)
        app.back()
        assertTrue(app.waitForText("Paolo"))
        app.step(1500)
        app.tap("Paolo")
        assertTrue(app.texts().toString(), app.waitForText("My"))
        assertEquals("spymatches", app.navController().currentDestination?.route)
    }
}

class SpyTest : RankSpyMergeBase() {
    @Test
    fun spyMarksTheSpiedUsersPicksOfTheCurrentRoundOnly() {
        registerAnnaMaria()
        bet(5, 12, "1X", "0", "2") // Anna Maria
        bet(4, 11, "1", "1", "1") // Giulia, for an earlier round
        val app = AppDriver.start(online = true)
        app.spy("Anna Maria")
        assertTrue(app.texts().containsAll(listOf("Spy", "Inter", "Napoli", "Anna Maria")))
        assertEquals(listOf("Blue", "Blue", "Gray"), app.picks(0))
        assertEquals(listOf("Gray", "Gray", "Gray"), app.picks(1))
        assertEquals(listOf("Gray", "Gray", "Blue"), app.picks(2))
        app.spy("Giulia")
        assertEquals(listOf("Gray", "Gray", "Gray"), app.picks(0))
        app.tap("My")
        assertEquals("merge", app.navController().currentDestination?.route)
    }
}

class MergeTest : RankSpyMergeBase() {
    @Test
    fun mergeColoursEachPickByWhoChoseIt() {
        bet(2, 12, "1X", "1") // Lucia
        bet(1, 12, "12", "1") // Mario, who is logged in
        login("Mario")
        val app = AppDriver.start(online = true)
        app.merge("Lucia")
        assertTrue(app.texts().containsAll(listOf("Merge", "Inter", "Napoli", "Lucia")))
        assertEquals(listOf("Green", "Blue", "Yellow"), app.picks(0)) // both, only Lucia, only me
        assertEquals(listOf("Green", "Gray", "Gray"), app.picks(1))
        app.tap("OK")
        assertTrue(app.waitForText("My"))
        assertEquals("spymatches", app.navController().currentDestination?.route)
    }
}

class MergeColourRulesTest : RankSpyMergeBase() {
    @Test
    fun mergeShowsOnlyCurrentRoundBetsAndComparesTheSpiedUserWithHimselfWhenLoggedOut() {
        registerAnnaMaria()
        bet(5, 12, "1X2") // Anna Maria
        bet(4, 11, "1") // Giulia, for an earlier round
        login("Anna Maria")
        val app = AppDriver.start(online = true)
        app.merge("Giulia")
        assertEquals(listOf("Yellow", "Yellow", "Yellow"), app.picks(0))
        login("")
        app.merge("Anna Maria")
        assertEquals(listOf("Green", "Green", "Green"), app.picks(0))
        assertEquals(listOf("Gray", "Gray", "Gray"), app.picks(1))
    }
}

class RankSpyMergeUnreachableTest : RankSpyMergeBase() {
    @Test
    fun mergeSpyAndRankWaitWhenTheServerCannotBeReachedAndRankOutlivesAnErrorPage() {
        val app = AppDriver.start(online = true)
        app.spy("Paolo")
        server.stop()
        app.tap("My")
        app.step(1500)
        assertEquals("merge", app.navController().currentDestination?.route)
        assertTrue(app.texts().toString(), "OK" !in app.texts())
        app.back()
        app.step(1500)
        assertTrue(app.texts().toString(), "Spy" in app.texts() && "Inter" !in app.texts())
        app.back()
        app.step(1500)
        assertTrue(app.texts().toString(), "Friends" !in app.texts())
        val page = pageServer("<html><body>Service unavailable</body></html>")
        app.openRank()
        page.stop(0)
    }
}

/** A server that answers every script with [body], as a web server's error page does; the app is pointed at it. */
internal fun pageServer(body: String): HttpServer = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
    createContext("/") { it.sendResponseHeaders(200, 0); it.responseBody.use { out -> out.write(body.toByteArray()) } }
    start()
    GlobalData.sProjectUrl = "http://127.0.0.1:${address.port}/"
}

/** Registers "Anna Maria" (id 5), a name with a space, through the server's registration script. */
private fun registerAnnaMaria() =
    URL(GlobalData.sProjectUrl + "modifyPW.php?Mail=anna%40example.com&Password=anna&UserName=Anna+Maria").readText()

private fun bet(id: Int, round: Int, vararg picks: String) = URL(GlobalData.sProjectUrl + "bet.php?id_user=$id&" +
    (1..10).joinToString("&") { "Bet$it=${picks.getOrElse(it - 1) { "0" }}" } + "&Giornata=$round").readText()

/** What a login leaves behind: the user name in the app's store ("" when logged out). */
private fun login(user: String) = runBlocking { StoreManager(RuntimeEnvironment.getApplication()).saveUserName(user) }

/** No menu of MainActivity leads to "rank", so the test navigates there as the bottom bar would. */
private fun AppDriver.openRank() {
    navController().navigate("rank")
    assertTrue(texts().toString(), waitForText("Friends"))
    step(1500) // until the screen has faded in
}

private fun AppDriver.spy(user: String) {
    openRank()
    tap(user)
    assertTrue(texts().toString(), waitForText("My"))
    step(1500)
}

private fun AppDriver.merge(user: String) {
    spy(user)
    tap("My")
    assertTrue(texts().toString(), waitForText("OK"))
    step(1500)
}

private fun SemanticsNode.has(text: String) = config.getOrNull(SemanticsProperties.Text)?.any { it.text == text } == true

/** The colours of the 1, X and 2 buttons of the [row]th match card, read from the drawn window. */
private fun AppDriver.picks(row: Int): List<String> {
    val view = activity.window.decorView
    val shot = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888).also { view.draw(Canvas(it)) }
    val names = mapOf(Color.Green to "Green", Color.Blue to "Blue", Color.Yellow to "Yellow", Color.Gray to "Gray")
        .mapKeys { it.key.toArgb() }
    return listOf("1", "X", "2").map { label ->
        val button = nodes().filter { it.has(label) }[row].parent!!.boundsInWindow
        names[shot.getPixel(button.center.x.toInt(), button.top.toInt() + 4)] ?: "other" // above the label
    }
}

/** The NavHostController MainActivity remembered, found among the values its composition holds. */
private fun AppDriver.navController(): NavHostController {
    fun composeView(v: View): View? = v.takeIf { it is AbstractComposeView }
        ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { composeView(g.getChildAt(it)) } }
    fun field(o: Any, owner: Class<*>, name: String) = owner.getDeclaredField(name).apply { isAccessible = true }.get(o)
    val wrapped = field(composeView(activity.window.decorView)!!, AbstractComposeView::class.java, "composition")!!
    val original = field(wrapped, wrapped.javaClass, "original")!!
    val table = field(original, original.javaClass, "slotTable") as CompositionData
    fun find(groups: Iterable<CompositionGroup>): NavHostController? = groups.firstNotNullOfOrNull { g ->
        g.data.filterIsInstance<NavHostController>().firstOrNull() ?: find(g.compositionGroups)
    }
    return find(table.compositionGroups)!!
}
