/*
 * Checks the crash path end to end: an uncaught exception handed to the default handler leaves a
 * report file, the next launch opens CrashActivity showing that report and its path, and Continue
 * deletes the file and restarts at the splash with the task cleared.
 */
package com.welvabex.tv

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.welvabex.tv.ui.CrashActivity
import com.welvabex.tv.ui.LoginActivity
import com.welvabex.tv.ui.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import java.io.File

class CrashTest : AppHarness() {

    @Test
    fun crashIsLoggedShownAtNextStartAndContinueStartsAgain() {
        // What the runtime does when the main thread dies of an uncaught exception.
        Thread.getDefaultUncaughtExceptionHandler()!!
            .uncaughtException(Thread.currentThread(), IllegalStateException("boom on main"))
        // The report must name the thread the exception came from and the exception's class and
        // message.
        val file = File(WelvaBexApp.crashFile(app))
        val report = file.readText()
        assertTrue(report, report.contains("thread  : ${Thread.currentThread().name}"))
        assertTrue(report, report.contains("java.lang.IllegalStateException: boom on main"))

        launch()
        // Only 100 ms is allowed, so the launch must already have sent this intent.
        val crash = start(nextIntent(100)) as CrashActivity
        assertEquals(report, crash.findViewById<TextView>(R.id.trace).text.toString())
        assertEquals(file.absolutePath, crash.findViewById<TextView>(R.id.path).text.toString())

        crash.findViewById<View>(R.id.btnContinue).performClick()
        // Continue removes the report, so a later start does not show the crash screen again.
        assertFalse(file.exists())
        val again = nextIntent()
        assertEquals(SplashActivity::class.java.name, again.component!!.className)
        assertTrue(again.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
        start(again)
        // No sign-in was saved in this test, so the restarted splash goes on to login.
        assertEquals(LoginActivity::class.java.name, nextIntent().component!!.className)
    }
}
