/*
 * Tests the Profile screen's Community board, its Write screen and its Create Bet order menu
 * against the server replacement, with the user Mario stored before each start. Before each test
 * the server is started, the counter is reset, the user name, ID and an empty pizze value are
 * saved, and the app is started and opened on Profile. Each test checks what the screens show
 * against what the server recorded, through messageTitles and storedOrder. After each test the
 * content is swapped for a blank View so no frames are left pending, and then the server is
 * stopped.
 */
package com.dalretra.bettersoccernext

import android.view.View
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

/** Profile's Community board (with Write) and its order menu (Create Bet), Mario logged in. */
@RunWith(RobolectricTestRunner::class)
class BoardAndOrderTest {
    private lateinit var server: ProjectServer
    private lateinit var app: AppDriver
    /**
     * A getter, so every access builds a new StoreManager over Robolectric's application.
     */
    private val store get() = StoreManager(RuntimeEnvironment.getApplication())

    @Before
    fun startServer() {
        server = startProjectServer()
        GlobalData.counter = 0
        // runBlocking makes the saves finish before the app is started on the next line.
        runBlocking { store.saveUserName("Mario"); store.saveID("1"); store.savePizze("") }
        app = AppDriver.start(online = true)
        // Inter comes from the server's data, so the first screen has loaded before Profile is
        // opened.
        assertTrue(app.waitForText("Inter"))
        app.open("Profile", "Mario")
    }

    @After
    fun stopServer() {
        // See AccountTest: no test may leave frames due for the next one.
        app.activity.setContentView(View(app.activity))
        // Runs the frames that the swapped content still has due.
        app.step(100)
        server.stop()
    }

    @Test
    fun communityListsTheMessagesAndOpensWrite() {
        app.open("Community", "Benvenuti")
        val shown = listOf("Welcome to BetterSoccer: place your picks before the first kick-off.", "Giornata 12")
        assertTrue(app.texts().containsAll(shown))
        app.open("Crea nuovo messaggio", "Post")
    }

    @Test
    fun writePostsAMessageThatCommunityListsAndNeverAnEmptyOne() {
        app.open("Community", "Benvenuti")
        app.open("Crea nuovo messaggio", "Post")
        app.tap("Post")
        // Posting with empty fields shows Empty Message.
        assertTrue(app.waitForText("Empty Message"))
        app.type("Title", "Ciao")
        app.type("Message", "Forza ragazzi")
        // Write's own fields show the new texts too: wait for Community's list, loaded after the post.
        app.open("Post", "Benvenuti")
        assertTrue(app.texts().toString(), app.texts().containsAll(listOf("Ciao", "Forza ragazzi")))
        // The two seeded titles come first, and the new post is added after them.
        assertEquals(listOf("Benvenuti", "Giornata 12", "Ciao"), server.messageTitles())

        app.open("Crea nuovo messaggio", "Post")
        app.tap("Post")
        assertTrue(app.waitForText("Empty Message"))
        // The second empty post leaves the count at 3, so nothing was sent.
        assertEquals(3, server.messageTitles().size)
    }

    @Test
    fun withTheServerUnreachableWriteCommunityAndCreateStayAndCommunityOutlivesAnErrorPage() {
        app.open("Community", "Benvenuti")
        app.open("Crea nuovo messaggio", "Post")
        server.stop()
        app.type("Message", "Forza ragazzi")
        app.tap("Post")
        // Gives the failing request time to end; Write must still be on screen after it.
        app.step(1500)
        assertTrue(app.texts().toString(), "Post" in app.texts())
        app.back()
        app.step(1500)
        // Once back on Community, with nothing loaded, its write button is not shown.
        assertTrue(app.texts().toString(), "Crea nuovo messaggio" !in app.texts())
        app.back()
        app.open("Create Bet", "Crea")
        app.step(1500)
        // With the server down, Create Bet never shows its send button.
        assertTrue(app.texts().toString(), "Invia" !in app.texts())
        app.back()
        // A server that answers with an HTML page instead of the data; Community must still reach
        // its screen.
        val page = pageServer("<html><body>Service unavailable</body></html>")
        app.open("Community", "Crea nuovo messaggio")
        page.stop(0)
    }

    @Test
    fun createSendsTheTickedChoiceAndShowsItTickedAgain() {
        app.open("Create Bet", "Margherita 6.50€")
        assertTrue(app.texts().containsAll(listOf("Marinara 5.00€", "Diavola 7.50€")))
        app.tap("+", 0)
        assertTrue(app.waitForText("Tomato, mozzarella, basil"))
        app.tick(0)
        app.tick(2)
        app.open("Invia", "Leagues")
        // There are 3 + 37 = 40 comma-separated values, with a 1 at the ticked indexes 0 and 2 and
        // a 0 everywhere else.
        val chosen = "1,0,1," + List(37) { "0" }.joinToString(",")
        assertEquals(chosen, server.storedOrder("Mario"))

        app.open("Profile", "Create Bet")
        app.open("Create Bet", "Margherita 6.50€")
        // When the menu is reopened, it shows the stored order ticked again.
        assertEquals(listOf(true, false, true), (0..2).map { app.isTicked(it) })
    }
}
