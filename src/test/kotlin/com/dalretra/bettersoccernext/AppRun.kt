package com.dalretra.bettersoccernext

import android.app.Activity
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/**
 * The app's start under Robolectric (not a test: `tools/run-app.sh SCRIPT [PORT]` runs it).
 * Starts the server replacement on `app.port` (8080 by default), then MainActivity (or the
 * activity a first line `activity <Name>` names) pointed at it, and runs the script named by
 * `app.script`, one command a line: `tap <text>[ #n]`, `type <label> = <value>`, `back`,
 * `wait <text>`, `print`, `screenshot <file.png>`, `offline` (before the first command only);
 * blank lines and `#` comments are skipped.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppRun {
    @Test
    fun run() {
        val script = File(System.getProperty("app.script") ?: error("no script: pass -Dapp.script=FILE"))
        val lines = script.readLines().map { it.trim() }.withIndex().filter { it.value.isNotEmpty() && !it.value.startsWith("#") }
        val port = System.getProperty("app.port")?.toInt() ?: 8080
        val server = startProjectServer(port = port)
        println("Server replacement on ${GlobalData.sProjectUrl}")
        try {
            // The first lines may name the activity to start, as the host starts one from its intent, and go offline.
            val head = lines.takeWhile { it.value == "offline" || it.value.startsWith("activity ") }.map { it.value }
            val name = head.lastOrNull { it.startsWith("activity ") }?.substringAfter(' ')?.trim() ?: "MainActivity"
            val activity = Class.forName("com.dalretra.bettersoccernext.$name").asSubclass(Activity::class.java)
            val app = AppDriver.start(online = "offline" !in head, activity)
            settle(app)
            for ((i, line) in lines.drop(head.size)) {
                println("> $line")
                val command = line.substringBefore(' ')
                val arg = line.substringAfter(' ', "").trim()
                try {
                    runLine(app, command, arg)
                } catch (e: Throwable) {
                    val message = "${script.name}:${i + 1}: \"$line\" failed: ${e.message}"
                    println("FAILED $message")
                    throw AssertionError(message)
                }
            }
        } finally {
            server.stop()
        }
    }

    private fun runLine(app: AppDriver, command: String, arg: String) {
        when (command) {
            "tap" -> {
                val index = Regex("(.*) #(\\d+)$").matchEntire(arg)
                if (index != null) app.tap(index.groupValues[1], index.groupValues[2].toInt()) else app.tap(arg)
                settle(app)
            }
            "type" -> {
                require(" = " in arg) { "write: type <label> = <value>" }
                app.type(arg.substringBefore(" = "), arg.substringAfter(" = "))
            }
            "back" -> app.back().also { settle(app) }
            "wait" -> check(app.waitUntil { arg in app.shownTexts() }) { "\"$arg\" did not show; on screen: ${app.shownTexts()}" }
            "print" -> println("--- screen texts ---\n" + app.shownTexts().filter { it.isNotBlank() }.joinToString("\n") + "\n---")
            "screenshot" -> File(arg).also { app.screenshot(it); println("saved ${it.absolutePath}") }
            else -> error("unknown command \"$command\" (activity and offline only before the first command)")
        }
    }

    /** Runs frames, with real time for other threads, until the shown texts stay the same for 60 frames. */
    private fun settle(app: AppDriver) {
        // An activity the app starts (NoConnectionActivity on an offline start) takes the screen.
        shadowOf(app.activity).nextStartedActivity?.let { intent ->
            val next = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
            println("(${app.activity.javaClass.simpleName} started ${next.simpleName})")
            app.activity = Robolectric.buildActivity(next, intent).setup().get()
        }
        if (app.activity.isFinishing) println("(${app.activity.javaClass.simpleName} is finishing)")
        var last = app.shownTexts()
        var same = 0
        app.waitUntil(10000) { app.shownTexts().let { now -> if (now == last) same++ else { same = 0; last = now } }; same >= 60 }
    }
}
