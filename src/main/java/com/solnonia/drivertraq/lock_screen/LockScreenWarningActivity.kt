package com.solnonia.drivertraq.lock_screen

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.solnonia.vtlib.R
import com.solnonia.vtlib.events.EventFactory
import com.solnonia.vtlib.util.VtAppCompatActivity
import dagger.android.AndroidInjection
import javax.inject.Inject

/**
 * Covers the app while the vehicle moves, so the driver can't use it; it closes when the vehicle
 * has stopped (the finish_lock_screen broadcast). Back does nothing.
 */
class LockScreenWarningActivity : VtAppCompatActivity() {

    @Inject
    lateinit var eventFactory: EventFactory

    private val finishLockScreen = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_lock_screen_warning)
        LocalBroadcastManager.getInstance(this).registerReceiver(finishLockScreen, IntentFilter("finish_lock_screen"))
    }

    override fun onDestroy() {
        super.onDestroy()
        LocalBroadcastManager.getInstance(this).unregisterReceiver(finishLockScreen)
    }

    override fun onBackPressed() {
        // The vehicle is moving: the screen stays until it stops.
    }
}
