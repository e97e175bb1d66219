/*
 * The app's diagnostic log. ping logs a start-up step to logcat before any context is ready; begin
 * starts a fresh log file among the app's files and log appends a timestamped line to it (and to
 * logcat). Failures to write are ignored.
 */
package com.welvabex.tv.util

import android.content.Context
import android.util.Log
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object Diag {
    private const val TAG = "WelvaBex"
    private const val FILE = "welvabex_diag.txt"

    fun ping(tag: String) {
        Log.i(TAG, "ping: $tag")
    }

    fun begin(ctx: Context) {
        runCatching { file(ctx).writeText("") }
        log(ctx, "diag begin")
    }

    fun log(ctx: Context, msg: String) {
        Log.i(TAG, msg)
        val stamp = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(Date())
        runCatching { file(ctx).appendText("$stamp $msg\n") }
    }

    private fun file(ctx: Context) = File(ctx.filesDir, FILE)
}
