/*
 * Collects the user name, password and server address and hands them to the presenter, which
 * reports back through the View methods. Dependencies are injected in onAttach from a fragment
 * subcomponent. Sign-in checks the network, stores a non-blank address in okHttpHelper, then
 * launches the presenter's login on the main dispatcher in the injected scope. On completion the
 * main activity is started with the account name, and the hosting activity is finished.
 */
package com.solnonia.vtlib.authentication

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import com.solnonia.vtlib.R
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.okhttp.OkHttpHelper
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.util.NetworkUtils
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * The login screen: user name, password and the server's address.
 */
class AuthenticatorFragment : Fragment(), AuthenticatorContract.View {
    /**
     * Work launched in this scope is never cancelled by this fragment.
     */
    @Inject lateinit var applicationScope: CoroutineScope
    @Inject lateinit var dispatcherProvider: CoroutineDispatcherProvider
    @Inject lateinit var authenticatorPresenter: AuthenticatorContract.Presenter
    @Inject lateinit var devicePrefs: VtDevicePreferences
    @Inject lateinit var networkUtils: NetworkUtils
    @Inject lateinit var okHttpHelper: OkHttpHelper

    private lateinit var userName: EditText
    private lateinit var password: EditText
    private lateinit var serverUrl: EditText
    private lateinit var signInButton: Button
    private lateinit var progress: ProgressBar
    private lateinit var error: TextView

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Runs before onCreateView, which needs okHttpHelper.
        VtApplication.instance.appComponent.authenticatorFragmentComponent().fragment(this).build().inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_authenticator, container, false)
        userName = view.findViewById(R.id.login_user_name)
        password = view.findViewById(R.id.login_password)
        serverUrl = view.findViewById(R.id.login_server_url)
        signInButton = view.findViewById(R.id.login_sign_in)
        progress = view.findViewById(R.id.login_progress)
        error = view.findViewById(R.id.login_error)
        serverUrl.setText(okHttpHelper.baseUrl)
        signInButton.setOnClickListener { signIn() }
        return view
    }

    private fun signIn() {
        // Checked first, so an offline attempt leaves the server address unchanged.
        if (!networkUtils.isNetworkAvailable) {
            showError(getString(R.string.login_no_network))
            return
        }
        val url = serverUrl.text.toString().trim()
        // A blank field keeps the current address.
        if (url.isNotEmpty()) okHttpHelper.baseUrl = url
        val name = userName.text.toString()
        val pass = password.text.toString()
        // The main dispatcher lets the presenter call the view directly; the presenter moves its
        // server calls to the io dispatcher itself.
        applicationScope.launch(dispatcherProvider.main) { authenticatorPresenter.login(name, pass) }
    }

    override fun showProgress(show: Boolean) {
        progress.visibility = if (show) View.VISIBLE else View.GONE
        // Disabling the button while busy stops a second login from being launched.
        signInButton.isEnabled = !show
        // An earlier error is hidden when a new attempt starts.
        if (show) error.visibility = View.GONE
    }

    override fun showError(message: String) {
        error.text = message
        error.visibility = View.VISIBLE
    }

    /**
     * Not cancelable, so the dialog closes only by accept or decline; accept is launched like
     * login because it suspends.
     */
    override fun showEula() {
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.eula_title)
            .setMessage(R.string.eula_text)
            .setCancelable(false)
            .setPositiveButton(R.string.eula_accept) { _, _ -> applicationScope.launch(dispatcherProvider.main) { authenticatorPresenter.acceptEula() } }
            .setNegativeButton(R.string.eula_decline) { _, _ -> authenticatorPresenter.declineEula() }
            .show()
    }

    override fun onLoginComplete(accountName: String) {
        // Does nothing if the fragment is no longer attached to an activity.
        val activity = activity ?: return
        startActivity(Intent(activity, StartMainActivity::class.java).putExtra("launch_type", 0).putExtra("account_name", accountName))
        // Finishing the host activity keeps Back from returning to the login screen.
        activity.finish()
    }

    companion object {
        fun newInstance() = AuthenticatorFragment()
    }
}
