package com.solnonia.hvat.main_activity

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

/**
 * Shows [SplashFragment] while the session named in the extras is set up, then moves on to the
 * main screen, or to the login when no driver is left signed in.
 */
class SplashActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(android.R.id.content, SplashFragment())
                .commit()
        }
    }

    companion object {
        const val EXTRA_LAUNCH_TYPE = "launch_type"
        const val EXTRA_ACCOUNT_NAME = "account_name"
        const val EXTRA_RESTART_SERVICES = "restart_services"
        const val EXTRA_ACCOUNT_LOGGED_OUT = "account_logged_out"

        /** Ends the session of [EXTRA_ACCOUNT_LOGGED_OUT] (1 follows an account switch, 0 a login). */
        const val LAUNCH_TYPE_LOGOUT = 2
    }
}
