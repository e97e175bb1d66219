/*
 * Sets up process-wide services at start-up. onCreate loads the saved session through
 * AuthStore.init, then puts a crash handler in front of whatever default handler already existed.
 * That handler writes a plain-text report of time, device, Android version, ABIs, thread and stack
 * trace to the path from crashFile, logs it under "WelvaBex" and then passes the exception on. As
 * Coil's ImageLoaderFactory, the class routes image loading through the shared Net.client.
 */
package com.welvabex.tv

import android.app.Application
import android.content.Context
import android.os.Build
import android.util.Log
import coil.ImageLoader
import coil.ImageLoaderFactory
import com.welvabex.tv.data.AuthStore
import com.welvabex.tv.data.Net
import com.welvabex.tv.util.Diag
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Custom Application that:
 *  - installs a GLOBAL crash logger, so the exact exception of any crash is
 *    written to a file and logged to "WelvaBex";
 *  - initialises [AuthStore] early (login persistence);
 *  - supplies the app-wide Coil image loader (shared OkHttp).
 */
class WelvaBexApp : Application(), ImageLoaderFactory {

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        Diag.ping("attach")
    }

    override fun onCreate() {
        super.onCreate()
        Diag.ping("app-create")
        AuthStore.init(this)
        installCrashLogger()
        Diag.ping("app-ready")
    }

    private fun installCrashLogger() {
        val previous = Thread.getDefaultUncaughtExceptionHandler()
        // The earlier handler is captured first so it still runs after the report is written;
        // replacing it without forwarding would drop whatever it did.
        Thread.setDefaultUncaughtExceptionHandler { thread, ex ->
            try {
                // Locale.US keeps the date digits and layout the same whatever the device locale
                // is.
                val stamp = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(Date())
                val report = buildString {
                    appendLine("Chayachobi TV crash report")
                    appendLine("time    : $stamp")
                    appendLine("device  : ${Build.MANUFACTURER} ${Build.MODEL} (${Build.DEVICE})")
                    appendLine("android : ${Build.VERSION.RELEASE} (SDK ${Build.VERSION.SDK_INT})")
                    appendLine("abi     : ${Build.SUPPORTED_ABIS.joinToString()}")
                    appendLine("thread  : ${thread.name}")
                    appendLine()
                    append(Log.getStackTraceString(ex))
                }
                File(crashFile(this)).writeText(report)
                Log.e("WelvaBex", "FATAL\n$report")
            } catch (_: Throwable) {
                // never let the crash logger itself crash
            }
            previous?.uncaughtException(thread, ex)
        }
    }

    override fun newImageLoader(): ImageLoader =
        ImageLoader.Builder(this)
            .okHttpClient(Net.client)
            .crossfade(true)
            .build()

    companion object {
        fun crashFile(app: Application): String {
            // When shared storage is unavailable, getExternalFilesDir returns null and the report
            // goes to internal app files instead.
            val dir = app.getExternalFilesDir(null) ?: app.filesDir
            return File(dir, "welvabex_crash.txt").absolutePath
        }
    }
}
