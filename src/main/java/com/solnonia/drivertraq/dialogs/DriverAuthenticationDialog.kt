/*
 * Prompts for an account's password or PIN, checks it with an injected credential validator and
 * reports the outcome to an OnAccountAuthenticatedListener. newInstance packs the account name,
 * title, button text and makeDriver flag into the arguments. injectComponent reads them back,
 * picks PIN or password mode from the SSO setting and, if the account is not on the device,
 * removes it and notifies listeners. onCreateDialog builds the view from fields that
 * injectComponent sets, so injection must run first. A login click runs loginToServer in at most
 * one coroutine at a time, and when the host is an ExportedActivity, dismiss sends a result intent
 * back and finishes that activity.
 */
package com.solnonia.drivertraq.dialogs

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.view.View
import android.view.WindowManager.LayoutParams
import android.widget.Button
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.lifecycleScope
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputLayout
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.ResultCode
import com.solnonia.drivertraq.util.CredentialValidator
import com.solnonia.hos.model.IDriverHistory
import com.solnonia.hos_integration.main.ExportedActivity
import com.solnonia.hos_rules.model.EventType
import com.solnonia.vtlib.R
import com.solnonia.vtlib.authentication.authenticator.SolnoNiaServerAuthenticator
import com.solnonia.vtlib.authentication.util.AccountGeneral
import com.solnonia.vtlib.di.components.ApplicationComponent
import com.solnonia.vtlib.dialogs.ErrorDialog
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.provider.helper.UserPreferenceDbHelper
import com.solnonia.vtlib.util.AccountPropertyUtil
import com.solnonia.vtlib.util.UserUtils
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * A dialog that asks the user for the password or PIN of an account and authenticates it against
 * the server.
 *
 * The dialog is built by calling [newInstance]. The caller should implement [OnAccountAuthenticatedListener]
 * and its [OnAccountAuthenticatedListener.onAccountAuthenticated] callback to handle success and failure cases.
 * The listener can be set directly or is taken from the attached context.
 */
class DriverAuthenticationDialog : VtDialogFragment(), CompoundButton.OnCheckedChangeListener {

    /**
     * Callbacks for the dialog's outcome; only onAccountAuthenticated must be implemented, the
     * other two default to doing nothing.
     */
    interface OnAccountAuthenticatedListener {
        /**
         * Reports the result of the server authentication for the given account name.
         */
        fun onAccountAuthenticated(
            accountName: String,
            dialog: DriverAuthenticationDialog,
            isAuthenticated: Boolean
        )

        /**
         * The specified account name was not found on this device.
         */
        fun onAccountNotFound(accountName: String) {}

        /**
         * The user cancelled the authentication.
         */
        fun onAuthenticationCancelled(accountName: String, dialog: DriverAuthenticationDialog) {}
    }

    /**
     * Read from the arguments in injectComponent and then used in the field label, the account
     * lookup and every listener callback.
     */
    var accountName: String = ""
        private set

    /**
     * Assigned only when arguments exist, which newInstance always supplies; onCreateDialog reads
     * it afterwards.
     */
    private lateinit var dialogtitle: String
    private lateinit var buttonText: String
    /**
     * Bound in onCreateDialog; loginToServer and the show-password toggle both use it, so neither
     * may run before the view is built.
     */
    lateinit var passwordField: EditText
    lateinit var progressBar: LinearLayout
    /**
     * Passed as the third argument of onAccountAuthenticated, and combined with a driving duty
     * status it makes onCreateDialog show an error and dismiss.
     */
    var makeDriver: Boolean = false
        private set

    /**
     * Copied from the SSO flag during injection; it switches labels and the error text to PIN
     * wording and tells the validator which kind of credential it is checking.
     */
    var isPinValidation = false
    private var passwordFieldLabel: String = ""
    private var passwordHint: String = ""
    private var showPasswordLabel: String = ""

    /**
     * Chosen in onCreateDialog to match PIN or password mode, and shown on the field when
     * validation fails.
     */
    var errorMessage: String = ""
        private set
    /**
     * Set through setOnAccountAuthenticatedListener or filled from the host context in onAttach;
     * every call uses safe access, so with no listener the callback is simply dropped.
     */
    var listener: OnAccountAuthenticatedListener? = null
    @Inject
    lateinit var serverAuthenticator: SolnoNiaServerAuthenticator
    @Inject
    internal lateinit var accountGeneral: AccountGeneral
    @Inject
    lateinit var userPrefsDbHelper: UserPreferenceDbHelper
    @Inject
    internal lateinit var accountPropertyUtil: AccountPropertyUtil

    @Inject
    lateinit var devicePrefs: VtDevicePreferences

    @Inject
    internal lateinit var credentialValidator: CredentialValidator

    @Inject
    internal lateinit var userUtils: UserUtils

    /**
     * Handle to the running validation coroutine, used to ignore repeated clicks and to restore
     * the progress bar in onResume.
     */
    private var serverLoginJob: Job? = null

    /**
     * Returns this so the call can be chained after newInstance.
     */
    fun setOnAccountAuthenticatedListener(listener: OnAccountAuthenticatedListener): DriverAuthenticationDialog {
        this.listener = listener
        return this
    }

    /**
     * The graph is injected first because accountPropertyUtil and accountGeneral are needed by the
     * steps below.
     */
    override fun injectComponent(applicationComponent: ApplicationComponent) {
        applicationComponent.driverAuthenticationDialogComponent()
            .fragment(this)
            .build()
            .inject(this)

        isPinValidation = accountPropertyUtil.ssoEnabled

        val args = arguments
        if (args != null) {
            accountName = args.getString(ACCOUNT_NAME, "")
            makeDriver = args.getBoolean(MAKE_DRIVER, false)
            dialogtitle = args.getString(ARG_DIALOG_TITLE, "")
            buttonText = args.getString(ARG_DIALOG_BUTTON, "")
        }

        // A name that no longer resolves to an account is cleared from app state, reported through
        // onAccountNotFound, and the dialog is dismissed with a toast.
        val account = accountGeneral.getAccountByName(accountName)
        if (account == null) {
            removeDeletedAccount()
            notifyRemovedAccount()
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val inflater = dialogActivityLayoutInflater

        @SuppressLint("InflateParams")
        val rootView: View = inflater.inflate(
            R.layout.dialog_switch_driver_authentication,
            null
        )
        val title = rootView.findViewById<TextView>(R.id.driverAuthTitle)
        // An empty title argument falls back to the default title resource.
        val newTitle = if (dialogtitle.isNotEmpty()) dialogtitle else getString(R.string.sda_title)
        title.text = newTitle
        passwordField = rootView.findViewById(R.id.passwordField)
        progressBar = rootView.findViewById(R.id.progressBar)

        // The label resources are formatted with the account name; for example, in PIN mode with
        // account "jdoe" the label is the PIN label filled with "jdoe".
        if (isPinValidation) {
            errorMessage = appContext.getString(R.string.sda_incorrect_pin)
            passwordFieldLabel =
                String.format(appContext.getString(R.string.sda_enter_pin_label), accountName)
            passwordHint = appContext.getString(R.string.pin)
            showPasswordLabel = appContext.getString(R.string.show_pin)
        } else {
            errorMessage = appContext.getString(R.string.sda_incorrect_password)
            passwordFieldLabel =
                String.format(appContext.getString(R.string.sda_enter_password_label), accountName)
            passwordHint = appContext.getString(R.string.password)
            showPasswordLabel = appContext.getString(R.string.show_password)
        }

        val dutyStatusEvent = appState.backgroundSession.rHosAlg.currentDutyStatusEvent
        // The cast requires the current duty status event to implement IDriverHistory, otherwise a
        // ClassCastException is thrown.
        val dutyStatus = (dutyStatusEvent as IDriverHistory).eventType

        // Making a co-driver while the duty status is driving shows an error dialog and dismisses
        // this one, and the method still goes on to build and return its dialog.
        if (dutyStatus == EventType.driving && makeDriver) {
            val msg = getString(R.string.st_dialog_currently_driving_msg_coDriver)
            val err = ErrorDialog.newInstance(msg)
            err.show(parentFragmentManager, null)

            dismiss()
        }

        val showPwdCb = rootView.findViewById<CheckBox>(R.id.showPassword)
        showPwdCb.setOnCheckedChangeListener(this)
        showPwdCb.text = showPasswordLabel

        val passwordFieldLabel = rootView.findViewById<TextView>(R.id.passwordFieldLabel)
        passwordFieldLabel.text = this@DriverAuthenticationDialog.passwordFieldLabel
        val passwordFieldInputLayout =
            rootView.findViewById<TextInputLayout>(R.id.passwordFieldInputLayout)
        passwordFieldInputLayout.hint = passwordHint

        val btnLogin: Button = rootView.findViewById<MaterialButton>(R.id.driverAuthOkBtn)
        btnLogin.text = buttonText
        btnLogin.setOnClickListener {
            // The check is also true when no job exists yet, so the first click launches
            // validation and later clicks are ignored until that job finishes.
            if (serverLoginJob?.isActive != true) {
                // Running in lifecycleScope means the validation is cancelled if the fragment's
                // lifecycle is destroyed.
                serverLoginJob = lifecycleScope.launch {
                    loginToServer(this@DriverAuthenticationDialog)
                }
            }
        }

        val btnCancel = rootView.findViewById<View>(R.id.driverAuthCancelBtn)
        btnCancel.setOnClickListener {
            // The listener is told before dismiss, so it can still use the dialog reference it
            // receives.
            listener?.onAuthenticationCancelled(accountName, this)
            dismiss()
        }

        val builder = AlertDialog.Builder(requireContext())
        builder.setView(rootView)
        val dialog = builder.create()

        // Forces the soft keyboard to be visible whenever the password field gains focus.
        if (dialog.window != null) {
            passwordField.onFocusChangeListener = View.OnFocusChangeListener setOnFocusChangeListener@{ _, hasFocus ->
                if (hasFocus) {
                    dialog.window!!.setSoftInputMode(LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
                }
            }
        }
        return dialog
    }

    /**
     * Success, cancel, a missing account and the driving check all end up here.
     */
    override fun dismiss() {
        super.dismiss()

        // respond to the exported intent with the result
        if (requireActivity() is ExportedActivity && requireActivity().intent != null) {
            // A request code missing from the arguments becomes -1, and a counter missing from the
            // launching intent becomes 0.
            val code =
                arguments?.getInt("REQUEST_CODE", -1) ?: -1 // Original request code from intent
            val counter =
                requireActivity().intent.getLongExtra("com.solnonia.intent.INTERNAL_COUNTER", 0)

            // For an incoming action X, the result intent's action is X_RESULT.
            val action = requireActivity().intent.action + "_RESULT"
            val resultData = Intent(action)
            resultData.putExtra("REQUEST_CODE", code)
            resultData.putExtra("com.solnonia.intent.INTERNAL_COUNTER", counter)
            resultData.putExtra("RESULT_CODE", ResultCode.HOS_SUCCESS.code)
            resultData.putExtra("HOS_USER_ID", userSession.username)
            resultData.putExtra("RESULT_DESC", "Driver Auth Dialog Shown Successfully")

            // The activity result is HOS_SUCCESS however the dialog was closed, and the activity
            // is finished right after it is set.
            val resCodeCancel: Int = ResultCode.HOS_SUCCESS.code
            activity?.setResult(resCodeCancel, resultData)
            activity?.finish()
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Use the attached context as the listener if none was set.
        if (listener == null) {
            if (context is OnAccountAuthenticatedListener) {
                listener = context
            }
        }
    }

    override fun onResume() {
        super.onResume()

        // Show the progress bar again while the login job is still running.
        if (serverLoginJob?.isActive == true) {
            // loginToServer hides the bar again once validation returns.
            progressBar.visibility = View.VISIBLE
        }
    }

    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        if (buttonView.id == R.id.showPassword) {
            // Switching between the visible and hidden password input types moves the cursor, so
            // it is put back at the end of the text.
            passwordField.inputType =
                if (isChecked) InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                else InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
            passwordField.setSelection(passwordField.length())
        }
    }

    override fun onDestroyView() {
        // Clear the dismiss message so the retained dialog is not dismissed when its view is destroyed.
        if (retainInstance) {
            val dialog = dialog
            if (dialog != null) dialog.setDismissMessage(null)
        }
        super.onDestroyView()
    }

    /**
     * The listener hears only of a success, with makeDriver; a refused credential keeps the dialog
     * open with the error under the field.
     */
    private suspend fun loginToServer(dialog: DriverAuthenticationDialog) {
        progressBar.visibility = View.VISIBLE
        // The field text is read when the job starts, so edits made during validation are not
        // checked.
        val isAuthenticated = credentialValidator.isValid(accountName, passwordField.text.toString(), isPinValidation)
        progressBar.visibility = View.GONE
        if (isAuthenticated) {
            // The third argument receives makeDriver rather than the validation result, which is
            // always true on this branch.
            listener?.onAccountAuthenticated(accountName, dialog, makeDriver)
            dismiss()
        } else {
            // No listener call is made here, and a later click can start a new job once this one
            // has ended.
            passwordField.error = errorMessage
        }
    }

    private fun removeDeletedAccount() {
        appState.removeDeletedAccount(accountName)
    }

    private fun notifyRemovedAccount() {
        listener?.onAccountNotFound(accountName)

        // Both the listener and a target fragment implementing the interface are notified, so a
        // fragment that is both hears the call twice.
        if (targetFragment is OnAccountAuthenticatedListener) {
            (targetFragment as OnAccountAuthenticatedListener).onAccountNotFound(accountName)
        }

        dismiss()

        // The not-found message resource is formatted with the account name before it is shown.
        val msg = getString(R.string.sda_account_not_found)
        val formattedString = String.format(msg, accountName)
        Toast.makeText(activity, formattedString, Toast.LENGTH_LONG).show()
    }

    companion object {
        private const val ARG_DIALOG_TITLE = "ARG_DIALOG_TITLE"
        private const val ARG_DIALOG_BUTTON = "ARG_DIALOG_BUTTON"
        const val ACCOUNT_NAME = "ACCOUNT_NAME"
        const val MAKE_DRIVER = "MAKE_DRIVER"
        /**
         * dismiss reads this same key from the arguments, but newInstance never stores it, so it
         * is present only if a caller adds it to the arguments.
         */
        const val REQUEST_CODE = "REQUEST_CODE"

        /**
         * New instance of this dialog.
         */
        fun newInstance(
            buttonText: String,
            dialogTitle: String,
            accountName: String,
            makeDriver: Boolean
        ): DriverAuthenticationDialog {
            // All four values are read back in injectComponent under the same keys.
            val args = Bundle().apply {
                putString(ACCOUNT_NAME, accountName)
                putString(ARG_DIALOG_TITLE, dialogTitle)
                putString(ARG_DIALOG_BUTTON, buttonText)
                putBoolean(MAKE_DRIVER, makeDriver)
            }
            val instance = DriverAuthenticationDialog()
            instance.arguments = args

            // Retain the dialog instance across configuration changes.
            instance.retainInstance = true
            return instance
        }
    }
}
