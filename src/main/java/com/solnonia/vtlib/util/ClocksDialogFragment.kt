/*
 * A base dialog that refreshes its clock display on a repeating timer and whenever the country
 * preference changes, leaving the drawing to updateUI in subclasses. One handler serves both
 * paths: timer ticks arrive as messages that reschedule themselves, and preference changes post a
 * refresh to the same queue. The timer starts on activity creation and on resume and is cleared on
 * pause, cancel and dismiss, while the listener is tied to resume and pause. The companion's
 * applyClockColor sets up an ArcProgress from a maximum and a remaining time and picks its colour
 * from fixed step tables.
 */
package com.solnonia.vtlib.util

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.os.Handler
import android.os.Message
import androidx.core.content.ContextCompat
import com.solnonia.drivertraq.dialogs.VtDialogFragment
import com.solnonia.hos_rules.time.Duration
import com.solnonia.hos_rules.time.PeriodFormatterBuilder
import com.solnonia.hos_rules.time.hours
import com.solnonia.hos_rules.time.seconds
import com.solnonia.vtlib.R
import com.solnonia.vtlib.circularprogressbar.ArcProgress
import com.solnonia.vtlib.model.OnUserPreferenceChangeListener

@Suppress("LeakingThis")
open class ClocksDialogFragment : VtDialogFragment(), Handler.Callback {

    /**
     * The message what value used for timer ticks.
     */
    private var TIMER_ID_UI_UPDATE = 0
    /**
     * Delay between refreshes, changed through setTimerInterval.
     */
    private var timerIntervalUIUpdate = 60.seconds


    /**
     * Built with this fragment as its callback, so handleMessage receives the ticks, and bound to
     * the looper of the thread that creates the fragment.
     */
    private val handler = Handler(this)

    private val userPrefChangeListener = object : OnUserPreferenceChangeListener {
        override fun onUserPreferenceChanged(key: String) {
            // Other keys are ignored, and the refresh is posted so it runs on the handler's thread
            // and is dropped by stopTimer if still pending.
            val isCountryPref = key == appContext.getString(R.string.key_prefs_country)
            if (isCountryPref) handler.post { updateUI() }
        }
    }

    /**
     * The new interval applies from now: the pending tick is dropped and the next one comes a full
     * interval later.
     */
    protected fun setTimerInterval(timerInterval: Duration) {
        timerIntervalUIUpdate = timerInterval
        startTimer()
    }

    private fun startTimer() {
        // Removing first keeps at most one tick pending, so the calls from both onActivityCreated
        // and onResume don't stack timers.
        handler.removeMessages(TIMER_ID_UI_UPDATE)
        handler.sendEmptyMessageDelayed(TIMER_ID_UI_UPDATE, timerIntervalUIUpdate.millis)
    }

    private fun stopTimer() {
        // Passing null clears every message and posted runnable, including pending preference
        // refreshes.
        handler.removeCallbacksAndMessages(null)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Drawn once right away, since the first tick only arrives after a full interval.
        updateUI()
        startTimer()
    }

    override fun onResume() {
        super.onResume()

        userPrefs.registerUserPreferenceChangeListener(userPrefChangeListener)
        startTimer()
    }

    override fun onPause() {
        super.onPause()

        userPrefs.unregisterUserPreferenceChangeListener(userPrefChangeListener)
        stopTimer()
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        stopTimer()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        stopTimer()
    }

    override fun handleMessage(message: Message): Boolean {
        if (message.what == TIMER_ID_UI_UPDATE) {
            updateUI()
            // Each tick schedules the next, which keeps the timer repeating until stopTimer runs.
            handler.sendEmptyMessageDelayed(TIMER_ID_UI_UPDATE, timerIntervalUIUpdate.millis)
        }
        // Returning false lets the Handler also run its own handleMessage, which does nothing more
        // for a plain Handler.
        return false
    }

    open fun updateUI() {}


    companion object {

        private val DISABLED_STATE_COLOR = R.color.time_remaining_material_stopped

        private val colorSet = listOf(
            R.color.time_remaining_red,
            R.color.time_remaining_amber,
            R.color.time_remaining_green
        )

        /**
         * Upper bounds matched by index to colorSet: 0 or below is red, up to 50 is amber and up
         * to 100 is green.
         */
        private val percentageStepSet = listOf(
            0,
            50,
            100
        )

        /**
         * The same scheme for remaining time: zero or less is red, up to 3 hours is amber and up
         * to 1000 days is green.
         */
        private val timeStepSet = listOf(
            Duration.ZERO,
            3.hours,
            Duration.standardDays(1000)
        )

        /**
         * Returns a resolved colour int, not a resource id.
         */
        fun applyClockColor(
            appContext: Context,
            arcProgressClock: ArcProgress,
            timeMax: Duration,
            timeLeft: Duration,
            bottomSubText: String,
            isProgressColorDynamic: Boolean
        ): Int {

            val maxValueSeconds = timeMax.standardSeconds.toInt()
            val timeLeftSeconds = timeLeft.standardSeconds.toInt()

            // Only an enabled clock (state 1) gets a colour from the step sets
            var color: Int = when (arcProgressClock.state) {
                1 -> {

                    if (isProgressColorDynamic) {
                        // This reduces to the share of time left. With a max of 7200 s and 3000 s
                        // left it gives 100 − 4200/7200×100 ≈ 41.7; the first step at or above
                        // that is 50, so the colour is amber. Values over 100 match no step and
                        // get the disabled colour.
                        val timePercentage =
                            100f - (1f * maxValueSeconds
                                .toFloat() - timeLeftSeconds) / (maxValueSeconds.toFloat()) * 100
                        val index = percentageStepSet.indexOfFirst { timePercentage <= it }
                        if (index >= 0) colorSet[index] else DISABLED_STATE_COLOR
                    } else {
                        // With 2 hours left the first step not below it is 3 hours, giving amber,
                        // while more than 1000 days falls through to the disabled colour.
                        val index = timeStepSet.indexOfFirst { timeLeft <= it }
                        if (index >= 0) colorSet[index] else DISABLED_STATE_COLOR
                    }
                }
                else -> DISABLED_STATE_COLOR
            }

            // An expired clock shows a full arc rather than an empty one.
            val progress = when (timeLeft <= Duration.ZERO) {
                true -> maxValueSeconds
                false -> timeLeftSeconds
            }

            val colorInt: Int = ContextCompat.getColor(appContext, color)

            arcProgressClock.max = maxValueSeconds
            arcProgressClock.progress = progress
            arcProgressClock.finishedStrokeColor = colorInt
            arcProgressClock.valueText = JodaUtil.format(timeLeft)
            arcProgressClock.bottomSubtext = bottomSubText
            arcProgressClock.setSuffixDisplay(false)
            // State 0 always took the disabled colour above, so its text uses that same colour.
            if (arcProgressClock.state == 0) {
                arcProgressClock.textColor =
                    ContextCompat.getColor(appContext, color)
            }

            // When the time left is positive but under one minute, the value becomes two-digit
            // seconds with an S suffix, so 7 seconds left reads 07.
            if (Duration.ZERO < timeLeft && timeLeft < Duration.standardMinutes(1)) {
                val formatter =
                    PeriodFormatterBuilder().printZeroAlways().minimumPrintedDigits(2)
                        .appendSeconds().toFormatter()
                val secsLeftStr =
                    formatter.print(timeLeft.toPeriod())
                arcProgressClock.valueText = secsLeftStr
                arcProgressClock.setSuffixDisplay(true)
                arcProgressClock.setSuffixText("S")
            }

            // Only the returned colour is swapped; the arc keeps the colour picked above.
            if (color == R.color.time_remaining_material_stopped) {
                color = R.color.duty_status_stopped
            }

            return ContextCompat.getColor(appContext, color)
        }
    }
}
