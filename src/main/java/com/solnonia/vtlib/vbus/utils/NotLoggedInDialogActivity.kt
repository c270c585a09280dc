/*
 * A dialog that plays the default alarm ringtone when it is created. The sound stops when the
 * button is clicked or the activity is destroyed. A local broadcast of KILL_AUDIBLE_WARNING
 * finishes the dialog, which leads to onDestroy stopping the sound.
 */
package com.solnonia.vtlib.vbus.utils

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.Ringtone
import android.media.RingtoneManager
import android.os.Bundle
import android.view.View
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.solnonia.vtlib.R
import com.solnonia.vtlib.util.VtDialogActivity

/**
 * Warns, with an alarm sound, that the vehicle is driven while no driver is logged in. The sound
 * stops when the dialog is closed or when the vehicle stops (KILL_AUDIBLE_WARNING).
 */
class NotLoggedInDialogActivity : VtDialogActivity() {
    /**
     * It is nullable because RingtoneManager.getRingtone can return null. In that case nothing
     * plays and the stop calls do nothing.
     */
    private var ringtone: Ringtone? = null

    /**
     * It only finishes the activity, and the ringtone is stopped later in onDestroy.
     */
    private val killReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setDialogTitle(getString(R.string.not_logged_in_warning_title))
        setMessage(getString(R.string.not_logged_in_warning_message))
        setPositiveButton(getString(R.string.ok), 0)
        // This registration is paired with the unregister in onDestroy, so the receiver lives only
        // as long as the activity.
        LocalBroadcastManager.getInstance(this).registerReceiver(killReceiver, IntentFilter(KILL_AUDIBLE_WARNING))
        ringtone = RingtoneManager.getRingtone(this, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM))
        ringtone?.play()
    }

    /**
     * The sound stops before the base click handling runs.
     */
    override fun onButtonClick(v: View, which: VtDialogActivity.DialogActivityButton) {
        ringtone?.stop()
        super.onButtonClick(v, which)
    }

    /**
     * The ringtone is stopped and the receiver unregistered before the base onDestroy runs.
     */
    override fun onDestroy() {
        ringtone?.stop()
        LocalBroadcastManager.getInstance(this).unregisterReceiver(killReceiver)
        super.onDestroy()
    }

    /**
     * This action string must match the one sent to stop the warning.
     */
    companion object {
        const val KILL_AUDIBLE_WARNING = "KILL_AUDIBLE_WARNING"
    }
}
