/*
 * Shows the splash layout, starts the diagnostic log, then routes. A crash file from the last
 * session sends the user straight to CrashActivity. Otherwise the app open is reported, and after
 * SPLASH_MS HomeActivity (signed in) or LoginActivity (signed out) opens and the splash finishes.
 * The delayed hop is posted on a main-looper handler that onDestroy clears.
 */
package com.welvabex.tv.ui

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import com.welvabex.tv.data.AuthStore
import com.welvabex.tv.databinding.ActivitySplashBinding
import com.welvabex.tv.util.Diag
import java.io.File

/**
 * Launcher splash.
 *
 * Shows for a brief fixed interval, then hops to HomeActivity, or to LoginActivity
 * when nobody is signed in. If the previous
 * session left a crash file, CrashActivity is opened instead.
 */
class SplashActivity : AppCompatActivity() {

    private val handler = Handler(Looper.getMainLooper())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val b = ActivitySplashBinding.inflate(layoutInflater)
        setContentView(b.root)

        // Start the diagnostic log.
        Diag.begin(this)

        // DIAGNOSTIC: if the previous session crashed, show the crash report
        // instead of relaunching into the same crash.
        val crash = File(com.welvabex.tv.WelvaBexApp.crashFile(application))
        // Returning here skips both the open report and the delayed hop.
        if (crash.exists()) {
            Diag.log(this, "crash-file present -> CrashActivity")
            startActivity(Intent(this, CrashActivity::class.java))
            finish()
            return
        }

        // Report the app open with the installed version name; a failed
        // lookup falls back to an empty string.
        val version = runCatching {
            // orEmpty also covers a null versionName.
            packageManager.getPackageInfo(packageName, 0).versionName
        }.getOrNull().orEmpty()
        com.welvabex.tv.data.ServerReport.reportOpen(version)

        handler.postDelayed({
            // Skips the hop if the splash is already finishing.
            if (isFinishing) return@postDelayed
            if (AuthStore.isLoggedIn()) {
                Diag.log(this, "-> HomeActivity")
                startActivity(Intent(this, HomeActivity::class.java))
            } else {
                Diag.log(this, "-> LoginActivity")
                LoginActivity.start(this)
            }
            finish()
        }, SPLASH_MS)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clearing the handler keeps a splash destroyed early from launching the next screen
        // afterwards.
        handler.removeCallbacksAndMessages(null)
    }

    private companion object {
        /**
         * Delay before opening the next screen.
         */
        const val SPLASH_MS = 700L
    }
}
