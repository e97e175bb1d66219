/*
 * Drives the login screen and AuthRepository against the stub server and a MockWebServer, checking
 * what the user sees, which screen starts next and what is left in the "chayachobi_auth"
 * preferences. Each UI test opens the screen with loginScreen, types through signIn and reads the
 * message view through error. Success is judged by the intent for HomeActivity and a non-empty
 * saved token. Sign-out and failures are judged by AuthStore.isLoggedIn and by empty preferences.
 * The failure test points AuthRepository at other servers through withBase and calls login
 * directly.
 */
package com.welvabex.tv

import android.content.Context
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.welvabex.tv.data.AuthRepository
import com.welvabex.tv.data.AuthStore
import com.welvabex.tv.ui.HomeActivity
import com.welvabex.tv.ui.LoginActivity
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import java.net.ServerSocket

class LoginTest : AppHarness() {

    /**
     * The cast throws ClassCastException when the first screen started after launch is not the
     * login screen.
     */
    private fun loginScreen(): LoginActivity {
        launch()
        return next() as LoginActivity
    }

    /**
     * Both fields are filled before the click, so the button handler reads the new values; the
     * text is set exactly as given, with no trimming here.
     */
    private fun LoginActivity.signIn(user: String, pass: String) {
        findViewById<EditText>(R.id.user).setText(user)
        findViewById<EditText>(R.id.pass).setText(pass)
        findViewById<View>(R.id.signIn).performClick()
    }

    private fun LoginActivity.error() = findViewById<TextView>(R.id.error)

    @Test
    fun rightPasswordOpensHomeAndIsRememberedAcrossStarts() {
        val login = loginScreen()
        login.signIn("demo", "wrong")
        // The message shows only after the reply, so the test waits for the view to become
        // visible. The expected text is the one the stub's login handler sends with its 401.
        waitUntil { login.error().visibility == View.VISIBLE }
        assertEquals("Wrong username or password.", login.error().text.toString())

        // The padded name checks trimming: the stub compares usernames exactly, and the saved
        // username below is expected without the spaces.
        login.signIn(" demo ", "demo1234")
        assertEquals(HomeActivity::class.java.name, nextIntent().component!!.className)
        val prefs = app.getSharedPreferences("chayachobi_auth", Context.MODE_PRIVATE)
        assertTrue(prefs.getString("token", "").orEmpty().isNotEmpty())
        assertEquals("demo", prefs.getString("username", null))

        // After the re-init, a second launch must go straight to HomeActivity with no login screen
        // in between.
        AuthStore.init(app) // a new process reads the saved session
        launch()
        assertEquals(HomeActivity::class.java.name, nextIntent().component!!.className)
    }

    @Test
    fun emptyFieldAsksForBothAndSendsNothing() {
        val login = loginScreen()
        // The count is taken first, so login requests from earlier in the same stub run do not
        // affect the check.
        val before = stubSaw("/app/login").size
        login.signIn("demo", "")
        assertEquals(login.getString(R.string.login_need_both), login.error().text.toString())
        // The pause gives a request sent in the background time to reach the stub, so an unchanged
        // count means nothing was sent, not just that nothing had arrived yet.
        Thread.sleep(300)
        assertEquals(before, stubSaw("/app/login").size)
    }

    @Test
    fun signOutDropsTheTokenAndShowsLogin() {
        val login = loginScreen()
        login.signIn("viewer", "tv2026")
        val home = next()

        home.findViewById<View>(R.id.signOut).performClick()
        assertEquals(LoginActivity::class.java.name, nextIntent().component!!.className)
        assertFalse(AuthStore.isLoggedIn())
        // The stub logs "logout dropped token" only when the Authorization header carried a token
        // it had issued and still held, so this shows the app sent its Bearer token.
        assertTrue(stubSaw("logout dropped token").isNotEmpty())
        // Sign-out leaves the auth preferences with no entries at all, not just without the token.
        assertTrue(app.getSharedPreferences("chayachobi_auth", Context.MODE_PRIVATE).all.isEmpty())
    }

    @Test
    fun failedSignInsGiveAMessageAndKeepNoSession() {
        // Binding port 0 takes a free port, and use closes the socket at once, so the base below
        // points at a port with nothing listening and the connection fails.
        val closed = ServerSocket(0).use { it.localPort }
        assertEquals("No connection. Check your network.",
            withBase("http://127.0.0.1:$closed") { runBlocking { AuthRepository.login(app, "demo", "demo1234") } }.message)

        MockWebServer().use { server ->
            server.enqueue(MockResponse().setResponseCode(500).setBody("<html>down</html>"))
            server.enqueue(MockResponse().setBody("{\"status\":\"ok\"}"))
            server.enqueue(MockResponse().setResponseCode(403).setBody("{\"status\":\"ok\",\"token\":\"x\",\"message\":\"Device blocked.\"}"))
            withBase(server.url("/").toString().trimEnd('/')) {
                runBlocking {
                    // An HTML 500 body and a 200 body with no token both give the same generic
                    // failure text.
                    assertEquals("Sign in failed. Please try again.", AuthRepository.login(app, "demo", "p").message)
                    assertEquals("Sign in failed. Please try again.", AuthRepository.login(app, "demo", "p").message)
                    // The 403 body carries a token, yet the server's message is shown as given
                    // and, as checked below, no session is kept.
                    assertEquals("Device blocked.", AuthRepository.login(app, "demo", "p").message)
                }
            }
        }
        assertFalse(AuthStore.isLoggedIn())
    }
}
