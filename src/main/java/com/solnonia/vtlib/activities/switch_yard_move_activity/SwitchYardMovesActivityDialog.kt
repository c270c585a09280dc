/*
 * Shows the arriving-at-terminal prompt with OK and No buttons. OK asks SwitchYardMovesViewModel
 * to create the yard-moves event, and both buttons then go on to the base class's click handling.
 * The view model comes lazily from the injected factory.
 */
package com.solnonia.vtlib.activities.switch_yard_move_activity

import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.lifecycle.ViewModelProvider
import com.solnonia.vtlib.R
import com.solnonia.vtlib.util.VtDialogActivity
import dagger.android.AndroidInjection
import javax.inject.Inject

/** Offers yard moves to a driver arriving at a terminal; OK switches to yard moves. */
class SwitchYardMovesActivityDialog : VtDialogActivity() {

    @Inject
    internal lateinit var viewModelFactory: ViewModelProvider.Factory

    private val viewModel by viewModels<SwitchYardMovesViewModel> { viewModelFactory }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection has to run before the first viewModel access, which needs the factory.
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)
        setDialogTitle(appContext.getString(R.string.ym_notification_arriving_terminal))
        setMessage(appContext.getString(R.string.ym_notification_switch_message))
        setPositiveButton(appContext.getString(R.string.ok), 0)
        setNegativeButton(appContext.getString(R.string.no), 0)
    }

    override fun onButtonClick(v: View, which: DialogActivityButton) {
        // The switch starts before the base handling, which runs for both buttons.
        if (which == DialogActivityButton.POSITIVE) viewModel.switchToYardMoves()
        super.onButtonClick(v, which)
    }
}
