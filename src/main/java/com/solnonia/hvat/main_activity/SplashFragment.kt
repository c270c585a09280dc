/*
 * Shows a spinner, starts the view model with the values read from the launching intent, and waits
 * for its destination. Once a destination arrives, it opens either the login or the main drawer
 * and closes the splash activity. The observer is tied to the view's lifecycle, so no destination
 * acts after the view is gone.
 */
package com.solnonia.hvat.main_activity

import android.accounts.Account
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.solnonia.hvat.main_activity_drawer.MainActivityDrawer
import com.solnonia.vtlib.authentication.StartMainActivity
import dagger.android.support.AndroidSupportInjection
import javax.inject.Inject

/**
 * Waits on [SplashFragmentViewModel] and then opens the main screen with the extras the splash
 * was started with, or the login when no driver is signed in.
 */
class SplashFragment : Fragment() {

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    @Inject
    lateinit var notificationManager: NotificationManager

    override fun onAttach(context: Context) {
        // Injecting before super.onAttach sets the injected fields before the fragment's attach
        // and restore steps run.
        AndroidSupportInjection.inject(this)
        super.onAttach(context)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        ProgressBar(requireContext())

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val extras = requireActivity().intent
        // The view model belongs to this fragment, so it outlives a configuration change.
        val viewModel = ViewModelProvider(this, viewModelFactory).get(SplashFragmentViewModel::class.java)

        viewModel.destination.observe(viewLifecycleOwner) { destination ->
            if (destination == SplashFragmentViewModel.Destination.LOGIN) {
                startActivity(Intent(requireContext(), StartMainActivity::class.java))
            } else {
                // Every extra of the launching intent is passed on, not only the four read below.
                startActivity(Intent(requireContext(), MainActivityDrawer::class.java).putExtras(extras))
            }
            // Finishing here keeps Back from returning to the splash.
            requireActivity().finish()
        }

        // A missing launch type becomes -1 and a missing restart flag becomes false. The account
        // name and the logged-out account can be null.
        viewModel.start(
            extras.getIntExtra(SplashActivity.EXTRA_LAUNCH_TYPE, -1),
            extras.getStringExtra(SplashActivity.EXTRA_ACCOUNT_NAME),
            extras.getBooleanExtra(SplashActivity.EXTRA_RESTART_SERVICES, false),
            extras.getParcelableExtra<Account>(SplashActivity.EXTRA_ACCOUNT_LOGGED_OUT)
        )
    }
}
