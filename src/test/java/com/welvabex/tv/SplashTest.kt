/*
 * Checks the splash screen: it posts an open report with version 1.0, starts nothing by 600 ms,
 * and by 800 ms starts LoginActivity and finishes. With a saved session, the start lands on
 * HomeActivity instead.
 */
package com.welvabex.tv

import com.welvabex.tv.ui.HomeActivity
import com.welvabex.tv.ui.LoginActivity
import com.welvabex.tv.ui.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class SplashTest : AppHarness() {

    @Test
    fun splashReportsTheOpenAndRoutesToLoginAfterTheDelay() {
        val splash = launch()
        assertTrue(splash is SplashActivity)
        // The stub logs the request body only for /api/report.
        waitUntil { stubSaw("POST /api/report body=.*\"version\":\"1.0\"").isNotEmpty() }

        idle(600)
        assertNull(shadowOf(app).nextStartedActivity)
        idle(200)
        assertEquals(LoginActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        assertTrue(splash.isFinishing)
    }

    @Test
    fun signedInStartRoutesToHome() {
        assertTrue(signedInHome() is HomeActivity)
    }
}
