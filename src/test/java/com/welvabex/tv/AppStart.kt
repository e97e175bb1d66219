/*
 * The README's start command (not a test): starts the app from its launcher activity against the
 * stub server at -Dwelvabex.base, follows the app's own routing until no new screen opens for a
 * few seconds, and writes a PNG of the screen it reached to target/screen.png.
 */
package com.welvabex.tv

import android.graphics.Bitmap
import android.graphics.Canvas
import org.junit.Test
import org.robolectric.annotation.GraphicsMode
import java.io.File

@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart : AppHarness() {

    @Test
    fun start() {
        var screen = launch()
        println("screen: ${screen.javaClass.simpleName}")
        while (true) {
            val intent = runCatching { nextIntent(3_000) }.getOrNull() ?: break
            screen = start(intent)
            println("screen: ${screen.javaClass.simpleName}")
        }
        val view = screen.window.decorView
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        File("target/screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("wrote target/screen.png (${screen.javaClass.simpleName})")
    }
}
