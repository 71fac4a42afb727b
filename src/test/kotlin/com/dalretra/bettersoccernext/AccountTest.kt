/*
 * Robolectric tests of login, registration and password recovery, run against a ProjectServer
 * started before each test. The AppDriver extensions at the top wrap common steps: tapping and
 * waiting for a text, finding checkboxes, ticking them. Each test clears the stored user,
 * password, ID and share flag so the app starts logged out. It then drives the screens through
 * their texts and finally checks the store and the server. The server's data decides which users,
 * passwords and mails exist.
 */
package com.dalretra.bettersoccernext

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.state.ToggleableState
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

/** Taps [button], waits for [shown] and lets the screen change (its fade) finish. */
internal fun AppDriver.open(button: String, shown: String) {
    tap(button)
    // The failure message lists the texts on the screen, so a failed wait shows what was there
    // instead.
    assertTrue(texts().toString(), waitForText(shown))
    // One second of frames lets the cross-fade finish, so the old screen's texts leave texts().
    step(1000)
}

/** The checkboxes on the screen, in the order of the semantics tree. */
internal fun AppDriver.checkboxes() = nodes().filter { it.config.getOrNull(SemanticsProperties.ToggleableState) != null }

/**
 * index counts checkboxes in semantics order; an index past the end throws.
 */
internal fun AppDriver.isTicked(index: Int) =
    checkboxes()[index].config[SemanticsProperties.ToggleableState] == ToggleableState.On

internal fun AppDriver.tick(index: Int) {
    // The node's click action is invoked directly rather than through a touch, and the following
    // step lets the new state compose.
    checkboxes()[index].config[SemanticsActions.OnClick].action?.invoke()
    step(100)
}

@RunWith(RobolectricTestRunner::class)
class AccountTest {
    private lateinit var server: ProjectServer
    private lateinit var app: AppDriver
    /**
     * Every driver started in a test is kept, so stopServer can clear each activity, including a
     * second start.
     */
    private val started = mutableListOf<AppDriver>()
    /**
     * This is a getter, so each use builds a new StoreManager; all of them share one DataStore, so
     * the test sees what the app saved.
     */
    private val store get() = StoreManager(RuntimeEnvironment.getApplication())

    @Before
    fun startServer() {
        server = startProjectServer()
        // The counter returns to 0, so a value left by an earlier test does not carry over.
        GlobalData.counter = 0
        // Empty credentials, an empty ID and share false make the app start logged out, which
        // openLogin relies on.
        runBlocking { store.saveUserName(""); store.savePassword(""); store.saveID(""); store.saveShare(false) }
    }

    @After
    fun stopServer() {
        // Drops the compositions and runs their last frames: after a test that ended with frames
        // still due (a fade, a spinner), the next test's MainActivity never recomposed.
        started.forEach { it.activity.setContentView(View(it.activity)); it.step(100) }
        // The server stops only after every composition has been dropped.
        server.stop()
    }

    /**
     * Every start is online and is registered for cleanup.
     */
    private fun start() = AppDriver.start(online = true).also { app = it; started += it }

    /** Starts the app and opens Login through Profile (no stored user). */
    private fun openLogin(): AppDriver {
        start()
        // The test waits until "Inter" is shown before tapping anything.
        assertTrue(app.texts().toString(), app.waitForText("Inter"))
        // With no stored user, Profile shows Login, which is recognised by its "Create new
        // Account" button.
        app.open("Profile", "Create new Account")
        return app
    }

    /**
     * This types into the fields beside each label and taps Login; it does not wait for the
     * result.
     */
    private fun AppDriver.login(user: String, password: String) {
        type("User Name", user)
        type("Password", password)
        tap("Login")
    }

    @Test
    fun loginOpensHomeSendsTheBetAndIsRemembered() {
        openLogin().login("Mario", "mario123")
        assertTrue(app.texts().toString(), app.waitForText("Leagues"))
        // A successful login has saved both the user name and an ID.
        assertEquals("Mario", store.getUserName)
        assertEquals("1", store.getID)
        // The bet reaches the server in the background, so the test polls the server until it
        // stores one for Mario.
        assertTrue(app.waitUntil { server.storedBet("Mario") != null })
        app.open("Profile", "Mario")
        assertTrue(app.texts().containsAll(listOf("Share", "Community", "Create Bet", "Logout")))

        // A second start on the same store must show Mario on Profile without logging in again.
        start()
        app.open("Profile", "Mario")
    }

    @Test
    fun loginRefusesEmptyFieldsAWrongPasswordAndAnUnknownUser() {
        // Refusals are checked in order: no fields filled, name only, password only, a wrong
        // password, an unknown name.
        openLogin().tap("Login")
        assertTrue(app.texts().toString(), app.waitForText("Insert User Name and Password"))
        app.type("User Name", "Mario")
        app.tap("Login")
        assertTrue(app.texts().toString(), app.waitForText("Insert Password"))
        // Typing "" through SetText clears the name field.
        app.type("User Name", "")
        app.type("Password", "mario123")
        app.tap("Login")
        assertTrue(app.texts().toString(), app.waitForText("Insert User Name"))
        app.login("Mario", "wrong")
        assertTrue(app.waitForText("Password error"))
        app.login("Nobody", "mario123")
        assertTrue(app.waitForText("This User Name is not registered"))
        // No refused login may leave a user name in the store.
        assertEquals("", store.getUserName)
    }

    @Test
    fun profileStoresShareAndLogoutClearsTheUserAndThePicks() {
        // These are saved before the start, so the app opens already logged in as Mario.
        runBlocking { store.saveUserName("Mario"); store.saveID("1") }
        start()
        assertTrue(app.waitForText("Inter"))
        app.open("Profile", "Mario")
        // A pick is set directly so the test can check that Logout resets it to "0".
        GlobalData.asEsiti[0] = "1"
        app.tick(0)
        // Ticking the first checkbox must store share as true, and the box must then show as
        // ticked.
        assertTrue(app.waitUntil { store.getShare })
        assertTrue(app.texts().toString(), app.waitUntil { app.isTicked(0) && "Logout" in app.texts() })
        app.step(1000)
        app.open("Logout", "Create new Account")
        assertEquals("", store.getUserName)
        assertEquals("0", GlobalData.asEsiti[0])
    }

    /**
     * This fills the three Register fields, taps Register and waits for shown, either Home's
     * "Leagues" or the reason for a refusal.
     */
    private fun register(user: String, mail: String, password: String, shown: String) {
        app.type("User Name", user)
        app.type("E-Mail", mail)
        app.type("Password", password)
        app.open("Register", shown)
    }

    @Test
    fun registerCreatesTheAccountAndEndsLoggedInOnHome() {
        openLogin().open("Create new Account", "E-Mail")
        register("Anna", "anna@example.com", "anna123", "Leagues")
        assertEquals("Anna", store.getUserName)
        // Login is called from the test itself to check the server's reply for Anna's new
        // credentials.
        assertEquals("OK5", Login("Anna", "anna123"))
    }

    @Test
    fun registerShowsWhyItRefusesAnAccount() {
        openLogin().open("Create new Account", "E-Mail")
        // Each refusal stays on the loading screen; back returns to Register, where all three
        // fields are typed again.
        register("Mario", "mario@example.com", "nuova123", "E-Mail already used")
        app.back()
        register("Mario", "altro@example.com", "nuova123", "User Name already used")
        app.back()
        register("Anna", "anna-at-example", "anna123", "Invalid E-Mail")
        app.back()
        register("Anna", "anna@example.com", "ab", "Password too short")
        // No refused attempt may have created Anna on the server or stored a user.
        assertEquals("This User Name is not registered", Login("Anna", "anna123"))
        assertEquals("", store.getUserName)
    }

    @Test
    fun loginRegisterAndNewPasswordStayPutWhenTheServerCannotBeReached() {
        openLogin()
        // With the server stopped, requests fail while the app still sees a Wi-Fi network.
        server.stop()
        app.login("Mario", "mario123")
        // There is no text to wait for here, so the test steps 1.5 s and then checks that the
        // screen did not move on.
        app.step(1500)
        assertTrue(app.texts().toString(), "Create new Account" in app.texts())
        app.open("Create new Account", "E-Mail")
        app.type("User Name", "Anna")
        app.type("E-Mail", "anna@example.com")
        app.type("Password", "anna123")
        app.tap("Register")
        app.step(1500)
        assertTrue(app.texts().toString(), "Leagues" !in app.texts())
        // Two backs lead from the loading screen to Register, then from Register to Login.
        app.back()
        app.back()
        recover("mario@example.com", "nuova123", "Set new password")
        // shownTexts is used rather than texts: the new-password screen must be the visible one,
        // not just still composed under a fade.
        assertTrue(app.texts().toString(), app.waitUntil { "Set new password" in app.shownTexts() })
        assertEquals("", store.getUserName)
    }

    /** From Login: Password Recovery, Check code, then the new [password]; waits for [shown]. */
    private fun recover(mail: String, password: String, shown: String) {
        // Login's button reads "Password Recovery" and the Recovery screen's button reads
        // "Password recovery", so open can wait for the next screen by its text.
        app.open("Password Recovery", "Password recovery")
        app.type("E-Mail", mail)
        app.open("Password recovery", "Check code")
        app.open("Check code", "Set new password")
        app.type("Password", password)
        app.open("Set new password", shown)
    }

    @Test
    fun recoverySetsTheNewPasswordAndEndsLoggedInOnHome() {
        openLogin()
        recover("mario@example.com", "nuova123", "Leagues")
        assertEquals("Mario", store.getUserName)
        // The server must now accept Mario's new password.
        assertEquals("OK1", Login("Mario", "nuova123"))
    }

    @Test
    fun recoveryWithAPasswordCheckPasswordRejectsEndsOnNewPasswordWithTheReason() {
        openLogin()
        recover("mario@example.com", "ab", "Password too short")
        assertTrue(app.waitUntil { "Set new password" in app.texts() })
        // The server still refuses "ab" for Mario, so the rejected password was never set.
        assertEquals("Password error", Login("Mario", "ab"))
        assertEquals("", store.getUserName)
    }
}
