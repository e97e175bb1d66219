/*
 * Shows the contents of the file at the path WelvaBexApp.crashFile gives, along with that path,
 * and lets the user restart from SplashActivity.
 */
package com.welvabex.tv.ui

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.welvabex.tv.WelvaBexApp
import com.welvabex.tv.R
import java.io.File

/**
 * Displays the stack trace saved by WelvaBexApp's crash handler and offers
 * to continue.
 */
class CrashActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_crash)
        val file = File(WelvaBexApp.crashFile(application))

        // If reading fails, for example because the file is missing, a fixed placeholder is shown
        // instead of the trace.
        val trace = runCatching { file.readText() }.getOrDefault("(crash file unreadable)")
        findViewById<TextView>(R.id.trace).text = trace
        findViewById<TextView>(R.id.path).text = file.absolutePath

        val btn = findViewById<Button>(R.id.btnContinue)
        // Focus goes to the button so a remote's select key can press it at once.
        btn.requestFocus()
        btn.setOnClickListener {
            // Clear the crash marker, then restart from the splash screen in a fresh task.
            file.delete()
            startActivity(Intent(this, SplashActivity::class.java)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
            finish()
        }
    }
}
