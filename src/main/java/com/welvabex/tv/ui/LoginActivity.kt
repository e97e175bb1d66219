/*
 * Collects a username and password and checks them through AuthRepository.login in a coroutine
 * tied to the activity. On success it replaces itself with HomeActivity; on failure it shows the
 * repository's message. Both the sign-in button and the Done key on the password field go through
 * attemptLogin, and setBusy disables the button while a request is running; Done is ignored then.
 */
package com.welvabex.tv.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.inputmethod.EditorInfo
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.welvabex.tv.R
import com.welvabex.tv.data.AuthRepository
import com.welvabex.tv.databinding.ActivityLoginBinding
import kotlinx.coroutines.launch

/** Login screen. On success, opens the home screen. */
class LoginActivity : AppCompatActivity() {

    companion object {
        /**
         * Clears the whole back stack, so afterwards only the login screen remains; NEW_TASK also
         * lets a non-activity context start it.
         */
        fun start(ctx: Context) {
            ctx.startActivity(
                Intent(ctx, LoginActivity::class.java)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            )
        }
    }

    private lateinit var b: ActivityLoginBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        b = ActivityLoginBinding.inflate(layoutInflater)
        setContentView(b.root)

        b.signIn.setOnClickListener { attemptLogin() }
        b.pass.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) { if (b.signIn.isEnabled) attemptLogin(); true } else false
        }
        b.user.requestFocus()
    }

    private fun attemptLogin() {
        // Only the username is trimmed; spaces in the password are kept as typed.
        val username = b.user.text?.toString()?.trim().orEmpty()
        val password = b.pass.text?.toString().orEmpty()
        // Hides any earlier error before validating, so an old message is not left beside a new
        // attempt.
        b.error.visibility = View.GONE

        if (username.isEmpty() || password.isEmpty()) {
            showError(getString(R.string.login_need_both))
            return
        }

        setBusy(true)
        lifecycleScope.launch {
            val result = AuthRepository.login(this@LoginActivity, username, password)
            setBusy(false)
            if (result.ok) {
                startActivity(Intent(this@LoginActivity, HomeActivity::class.java))
                finish()
            } else {
                showError(result.message)
            }
        }
    }

    private fun setBusy(busy: Boolean) {
        b.signIn.isEnabled = !busy
        b.progress.visibility = if (busy) View.VISIBLE else View.GONE
        b.signIn.text = getString(if (busy) R.string.login_signing_in else R.string.login_button)
    }

    private fun showError(msg: String) {
        b.error.text = msg
        b.error.visibility = View.VISIBLE
    }
}
