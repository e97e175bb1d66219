/*
 * Runs the app as Android does under Robolectric: the manifest's Application, then its launcher
 * activity, against the stub server (stubs/StubServer.java, started once per JVM on a free port
 * unless -Dwelvabex.base already points at one). Every started activity is followed by building
 * the intent the app sent.
 */
package com.welvabex.tv

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.welvabex.tv.data.AuthStore
import com.welvabex.tv.data.LiveChannels
import com.welvabex.tv.data.LiveTvRepository
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import java.io.File
import java.net.ServerSocket
import java.time.Duration
import java.util.Collections
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
abstract class AppHarness {

    val app: Application get() = RuntimeEnvironment.getApplication()
    val controllers = ArrayList<ActivityController<out Activity>>()

    @Before
    fun freshProcess() {
        startStub()
        // A new process starts with no session and no channel list.
        LiveTvRepository::class.java.getDeclaredField("sessionId").apply { isAccessible = true }.set(LiveTvRepository, "")
        LiveChannels.all = emptyList()
    }

    @After
    fun closeActivities() {
        controllers.reversed().forEach { runCatching { it.pause().stop().destroy() } }
    }

    fun launch(): Activity = start(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)

    @Suppress("UNCHECKED_CAST")
    fun start(intent: Intent): Activity {
        val cls = Class.forName(intent.component!!.className) as Class<Activity>
        return Robolectric.buildActivity(cls, intent).also { controllers.add(it) }.setup().get()
    }

    /** The intent of the next activity the app starts, waiting for it. */
    fun nextIntent(timeoutMs: Long = 10_000): Intent {
        var intent: Intent? = null
        waitUntil(timeoutMs) { intent = shadowOf(app).nextStartedActivity; intent != null }
        return intent!!
    }

    fun next(timeoutMs: Long = 10_000): Activity = start(nextIntent(timeoutMs))

    /** A signed-in start, routed by the splash to the home screen. */
    fun signedInHome(): Activity {
        AuthStore.save(app, "token-from-earlier", "demo")
        launch()
        return next()
    }

    /** Advances the main looper's clock by [ms], running what falls due. */
    fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /** A laid-out row of a list, waiting for the layout. */
    fun RecyclerView.row(position: Int): View {
        waitUntil { findViewHolderForAdapterPosition(position) != null }
        return findViewHolderForAdapterPosition(position)!!.itemView
    }

    /** Lets the main looper and real time run until [done] holds. */
    fun waitUntil(timeoutMs: Long = 10_000, done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + timeoutMs
        while (!done()) {
            if (System.currentTimeMillis() > deadline) throw AssertionError("timed out after $timeoutMs ms")
            idle(50)
            Thread.sleep(10)
        }
    }

    /** The stub's request lines so far that match [pattern]. */
    fun stubSaw(pattern: String): List<String> {
        val regex = Regex(pattern)
        return synchronized(stubLines) { stubLines.filter { regex.containsMatchIn(it) } }
    }

    fun <T> withBase(base: String, block: () -> T): T {
        val saved = System.getProperty(BASE)
        System.setProperty(BASE, base)
        try { return block() } finally { System.setProperty(BASE, saved) }
    }

    companion object {
        const val BASE = "welvabex.base"
        const val LINES = "welvabex.stub.lines"

        /** Shared through the system properties, so that every sandbox sees the one stub's output. */
        @Suppress("UNCHECKED_CAST")
        val stubLines: MutableList<String>
            get() = System.getProperties().getOrPut(LINES) { Collections.synchronizedList(ArrayList<String>()) } as MutableList<String>

        @Synchronized
        fun startStub() {
            if (System.getProperty(BASE) != null) return
            val port = ServerSocket(0).use { it.localPort }
            val java = File(System.getProperty("java.home"), "bin/java").path
            val stub = ProcessBuilder(java, "stubs/StubServer.java", "$port").redirectErrorStream(true).start()
            Runtime.getRuntime().addShutdownHook(Thread { stub.destroy() })
            val lines = stubLines
            val up = CountDownLatch(1)
            Thread {
                stub.inputStream.bufferedReader().forEachLine { lines.add(it); up.countDown() }
            }.apply { isDaemon = true }.start()
            check(up.await(60, TimeUnit.SECONDS)) { "stub server did not start" }
            System.setProperty(BASE, "http://127.0.0.1:$port")
        }
    }
}
