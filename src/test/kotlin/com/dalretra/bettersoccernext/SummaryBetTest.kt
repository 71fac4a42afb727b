package com.dalretra.bettersoccernext

import java.net.ProxySelector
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

/**
 * The bet screens no menu reaches: Summary (route matchessummary), Home2 (home2, and seriea from
 * Summary), DC, Brazil and China. Nothing links to matchessummary or home2, so after the app has
 * started (and logged in through its own Login screen) the test opens them with AppDriver.openRoute.
 */
@RunWith(RobolectricTestRunner::class)
class SummaryBetTest {
    private lateinit var server: ProjectServer
    private val store get() = StoreManager(RuntimeEnvironment.getApplication())

    @Before
    fun startServer() {
        server = startProjectServer()
        GlobalData.counter = 0
        runBlocking { store.saveBet("", ""); store.saveEsitiBrazil(""); store.saveGiornataBrazilBet(""); store.saveUserName("") }
        ProxySelector.setDefault(NoNetworkOnMainThread)
    }

    @After
    fun stopServer() = server.stop()

    @Test
    fun summaryButtonsOpenSerieABrazilChinaAndEpl() {
        val app = AppDriver.start(online = true)
        app.settle("Genoa")
        app.openRoute("matchessummary")
        for ((button, shown) in listOf("Serie A" to "Bet", "Brazil" to "Flamengo", "China" to "Brazil2", "EPL" to "Arsenal")) {
            app.settle(button)
            app.tap(button)
            app.settle(shown)
            app.back()
        }
        app.settle("EPL")
    }

    @Test
    fun home2BetSendsThePicksAndItsDcButtonOpensDc() {
        val app = AppDriver.start(online = true)
        app.loginFromMatches("Lucia", "lucia123")
        app.openRoute("home2")
        app.settle("Napoli")
        app.tap("1", 0)
        app.tap("X", 1)
        app.tap("2", 1)
        app.tap("Bet")
        assertTrue(app.waitUntil { server.storedBet("Lucia") == "1,2,0,0,0,0,0,0,0,0,12" })
        app.settle("Leagues")
        assertEquals("12", store.getGiornataBet)
        app.back()
        app.settle("DC")
        app.tap("DC")
        app.settle("BET")
    }

    @Test
    fun dcBetSendsThePicksAndItsMatchesButtonOpensMatches() {
        val app = AppDriver.start(online = true)
        app.loginFromMatches("Lucia", "lucia123")
        app.openRoute("dc")
        app.settle("Napoli")
        app.tap("Matches", 0)
        app.settle("Change")
        app.back()
        app.settle("BET")
        app.tap("X", 0)
        app.tap("2", 2)
        app.tap("BET")
        assertTrue(app.waitUntil { server.storedBet("Lucia") == "X,0,2,0,0,0,0,0,0,0,12" })
        assertTrue(store.getEsiti.startsWith("X,0,2,0,"))
        app.settle("Leagues")
    }

    @Test
    fun withTheServerUnreachableTheSummarysScreensWaitAndKeepTheirScreenOnBet() {
        val app = AppDriver.start(online = true)
        app.loginFromMatches("Lucia", "lucia123")
        app.openRoute("matchessummary")
        app.settle("Serie A")
        app.tap("Serie A")
        app.settle("Napoli")
        server.stop()
        app.tap("Bet")
        app.step(1500)
        assertTrue(app.texts().toString(), "Napoli" in app.texts())
        app.tap("DC")
        app.step(1500)
        assertTrue(app.texts().toString(), "Matches" in app.texts() && "Napoli" !in app.texts())

        server = startProjectServer()
        app.back()
        app.settle("Napoli")
        app.tap("DC")
        app.settle("BET")
        server.stop()
        app.tap("X", 0)
        app.tap("BET")
        assertTrue(app.waitUntil { store.getEsiti.startsWith("X,") })
        app.step(1500)
        assertTrue(app.texts().toString(), "BET" in app.texts())
        app.back()
        app.step(1500)
        assertTrue(app.texts().toString(), "Matches" in app.texts() && "Napoli" !in app.texts())
        app.back()
        for ((button, title) in listOf("Brazil" to "Brazil", "China" to "Brazil2")) {
            app.settle(button)
            app.tap(button)
            app.step(1500)
            assertTrue(app.texts().toString(), title in app.texts() && "Flamengo" !in app.texts() && "Tianjin Jinmen Tiger" !in app.texts())
            app.back()
        }
        app.settle("EPL")
    }

    @Test
    fun brazilBetStoresThePicksUnderTheBrazilKeysAndSendsThem() {
        val app = AppDriver.start(online = true)
        app.loginFromMatches("Paolo", "paolo123")
        app.openRoute("matchessummary")
        app.tap("Brazil")
        app.settle("Botafogo")
        app.tap("1", 1)
        app.tap("2", 3)
        app.tap("Bet")
        assertTrue(app.waitUntil { server.storedBrazilBet("Paolo") == "0,1,0,2,0,0,0,0,0,0,12" })
        assertTrue(store.getEsitiBrazil.startsWith("0,1,0,2,0,"))
        assertEquals("12" to "", store.getGiornataBrazilBet to store.getGiornataBet)
        app.settle("Leagues")
    }

    @Test
    fun chinaBetStoresAndSendsThePicksAndItsDcButtonOpensDc() {
        val app = AppDriver.start(online = true)
        app.loginFromMatches("Paolo", "paolo123")
        app.openRoute("matchessummary")
        app.tap("China")
        app.settle("Tianjin Jinmen Tiger")
        app.tap("DC")
        app.settle("BET")
        app.back()
        app.settle("Tianjin Jinmen Tiger")
        app.tap("X", 2)
        app.tap("Bet")
        assertTrue(app.waitUntil { server.storedBrazilBet("Paolo") == "0,0,X,0,0,0,0,0,0,0,12" })
        assertEquals("12", store.getGiornataBrazilBet)
        app.settle("Leagues")
    }

}
