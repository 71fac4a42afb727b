package com.dalretra.bettersoccernext

import android.app.Activity
import com.dalretra.bettersoccernext.ui.theme.BetterSoccerNextTheme
import androidx.navigation.compose.rememberNavController
import androidx.navigation.NavHostController
import androidx.compose.foundation.layout.PaddingValues
import androidx.activity.compose.setContent
import androidx.activity.ComponentActivity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.platform.AndroidUiDispatcher
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import java.io.File
import java.nio.file.Path
import java.nio.file.Paths
import java.time.Duration
import java.util.concurrent.ConcurrentLinkedQueue
import kotlin.coroutines.ContinuationInterceptor
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowNetworkCapabilities
import stubserver.ProjectServer

/**
 * Drives the app under Robolectric the way a person would: reads the texts on the screen, taps a
 * text or an icon, types into the field beside a label, goes back, waits for a text and saves a
 * screenshot. Shared by the tests and by AppRun, the app's start under Robolectric.
 */
class AppDriver(var activity: Activity) {

    companion object {
        /** What the app's own threads threw and nothing caught: on Android each of these ends the app. */
        private val crashes = ConcurrentLinkedQueue<Throwable>()

        /** Sets the network the app sees (Wi-Fi or none), then starts MainActivity. */
        fun start(online: Boolean, activity: Class<out Activity> = MainActivity::class.java): AppDriver {
            Thread.setDefaultUncaughtExceptionHandler { _, e -> crashes += e }
            setOnline(online)
            resetComposeDispatcher()
            ShadowChoreographer.setPaused(true)
            return AppDriver(Robolectric.buildActivity(activity).setup().get()).also { it.step(200) }
        }

        /**
         * Robolectric empties the main looper between the tests of a class, so when a test ends with
         * a frame pending, Compose's shared AndroidUiDispatcher still believes that frame is scheduled
         * and never composes again in the next test. This forgets what it had scheduled.
         */
        private fun resetComposeDispatcher() {
            val main = AndroidUiDispatcher.Main[ContinuationInterceptor] as AndroidUiDispatcher
            for (flag in listOf("scheduledTrampolineDispatch", "scheduledFrameDispatch")) {
                AndroidUiDispatcher::class.java.getDeclaredField(flag).apply { isAccessible = true }.setBoolean(main, false)
            }
        }

        fun setOnline(online: Boolean) {
            val context = RuntimeEnvironment.getApplication()
            val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            if (!online) {
                shadowOf(manager).setActiveNetworkInfo(null)
                shadowOf(manager).setDefaultNetworkActive(false)
                return
            }
            val capabilities = ShadowNetworkCapabilities.newInstance()
            shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
            shadowOf(manager).setNetworkCapabilities(manager.activeNetwork, capabilities)
        }
    }

    /**
     * Lets the main looper run for [ms] milliseconds of its clock (16 ms is one frame); fails when a
     * thread of the app has thrown.
     */
    fun step(ms: Long = 16) {
        var left = ms
        while (left > 0) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(minOf(16L, left)))
            left -= 16
        }
        crashes.poll()?.let { throw AssertionError("the app crashed", it) }
    }

    /** Steps frames until [condition] holds, giving other threads real time; false on time-out. */
    fun waitUntil(timeoutMs: Long = 15000, condition: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < end) {
            step()
            if (runCatching(condition).getOrDefault(false)) return true
            Thread.sleep(10)
        }
        return false
    }

    fun waitForText(text: String, timeoutMs: Long = 15000) = waitUntil(timeoutMs) { text in texts() }

    /** Waits for [text], then lets the navigation's cross-fade end so that only one screen is shown. */
    fun settle(text: String) {
        if (!waitForText(text)) throw AssertionError("$text not in ${texts()}")
        step(1500)
    }

    /**
     * Opens a route that no menu of MainActivity leads to: sets the activity's content to the app's
     * NavHostContainer (starting on Home) with a controller kept here, and navigates it to [route].
     */
    fun openRoute(route: String) {
        lateinit var navController: NavHostController
        GlobalData.counter = 2
        (activity as ComponentActivity).setContent {
            BetterSoccerNextTheme { navController = rememberNavController(); NavHostContainer(navController, PaddingValues()) }
        }
        settle("Leagues")
        navController.navigate(route)
        step(100)
    }

    /** Logs in through Profile and Login, from the Matches screen the app opens on; ends on Home. */
    fun loginFromMatches(user: String, password: String) {
        settle("Genoa")
        tap("Profile")
        settle("User Name")
        type("User Name", user)
        type("Password", password)
        tap("Login")
        settle("Leagues")
    }

    private fun rootOf(view: View): RootForTest? {
        if (view is RootForTest) return view
        if (view is ViewGroup) for (i in 0 until view.childCount) rootOf(view.getChildAt(i))?.let { return it }
        return null
    }

    fun nodes(): List<SemanticsNode> {
        val root = rootOf(activity.window.decorView)?.semanticsOwner?.unmergedRootSemanticsNode ?: return emptyList()
        val all = mutableListOf<SemanticsNode>()
        fun walk(node: SemanticsNode) { all += node; node.children.forEach(::walk) }
        walk(root)
        return all
    }

    private fun SemanticsNode.texts(): List<String> =
        (config.getOrNull(SemanticsProperties.Text)?.map { it.text } ?: emptyList()) +
            listOfNotNull(config.getOrNull(SemanticsProperties.EditableText)?.text)

    /** Every text on the screen, in the order of the semantics tree. */
    fun texts(): List<String> = nodes().flatMap { it.texts() }

    /**
     * The texts a person sees: [texts] without those of unplaced nodes (a bottom bar's hidden
     * labels) and of fully transparent ones (a screen that has faded out but is still composed).
     */
    fun shownTexts(): List<String> = nodes().filter {
        it.layoutInfo.isPlaced && !(isTransparent.invoke(it) as Boolean)
    }.flatMap { it.texts() }

    // SemanticsNode.isTransparent (alpha 0 here or above) is internal to Compose UI; accessibility uses it.
    private val isTransparent = SemanticsNode::class.java.getMethod("isTransparent\$ui_release")

    private fun labelled(text: String): List<SemanticsNode> = nodes().filter {
        text in it.texts() || text in (it.config.getOrNull(SemanticsProperties.ContentDescription) ?: emptyList())
    }

    private fun SemanticsNode.clickable(): SemanticsNode? {
        var node: SemanticsNode? = this
        while (node != null) {
            if (node.config.getOrNull(SemanticsActions.OnClick) != null) return node
            node = node.parent
        }
        return null
    }

    /**
     * Taps the [index]th clickable element showing [text] (a text or an icon's description). Where
     * nothing showing it has a click action (ClickableText reacts to touches only), a finger taps
     * the [index]th text itself.
     */
    fun tap(text: String, index: Int = 0) {
        val labelled = labelled(text)
        val clickables = labelled.mapNotNull { it.clickable() }.distinctBy { it.id }
        if (index < clickables.size) clickables[index].config[SemanticsActions.OnClick].action?.invoke()
        else if (clickables.isEmpty() && index < labelled.size) touch(labelled[index])
        else throw AssertionError("nothing to tap labelled \"$text\" on screen: ${texts()}")
        step(100)
    }

    private fun touch(node: SemanticsNode) {
        val centre = node.boundsInWindow.center
        val time = SystemClock.uptimeMillis()
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP))
            activity.window.decorView.dispatchTouchEvent(MotionEvent.obtain(time, time, action, centre.x, centre.y, 0))
    }

    /** Types [value] into the text field nearest to the label [label]. */
    fun type(label: String, value: String) {
        val labelNode = labelled(label).firstOrNull()
            ?: throw AssertionError("no field labelled \"$label\" on screen: ${texts()}")
        var node: SemanticsNode? = labelNode
        while (node != null) {
            // Rows without semantics put several labels and fields under one parent: take the closest.
            val field = node.fields().minByOrNull { (it.boundsInRoot.center - labelNode.boundsInRoot.center).getDistance() }
            if (field != null) {
                field.config[SemanticsActions.SetText].action?.invoke(AnnotatedString(value))
                step(100)
                return
            }
            node = node.parent
        }
        throw AssertionError("no field beside \"$label\"")
    }

    private fun SemanticsNode.fields(): List<SemanticsNode> =
        if (config.getOrNull(SemanticsActions.SetText) != null) listOf(this) else children.flatMap { it.fields() }

    fun back() {
        (activity as ComponentActivity).onBackPressedDispatcher.onBackPressed()
        step(100)
    }

    /** Draws the window into a PNG file (real pixels under Robolectric's native graphics). */
    fun screenshot(file: File) {
        val view = activity.window.decorView
        val bitmap = Bitmap.createBitmap(maxOf(view.width, 1), maxOf(view.height, 1), Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        file.absoluteFile.parentFile?.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}

/** Starts the server replacement on [port] (0: a free one) with [data], and points the app at it. */
internal fun startProjectServer(data: Path = Paths.get("stubs/server/data.txt"), port: Int = 0): ProjectServer =
    ProjectServer.start(port, data).also { GlobalData.sProjectUrl = "http://127.0.0.1:${it.port()}/" }
