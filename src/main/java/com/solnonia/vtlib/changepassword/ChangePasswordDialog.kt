/*
 * The view is inflated once, and its three fields are read only when OK is pressed. The checks run
 * in order, and the first one that fails sets an error on its field while the dialog stays open.
 * When all checks pass, the server request runs in a coroutine on the main dispatcher, and a toast
 * shows the outcome.
 */
package com.solnonia.vtlib.changepassword

import android.app.Dialog
import android.os.Bundle
import android.widget.EditText
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import com.solnonia.drivertraq.dialogs.VtDialogFragment
import com.solnonia.vtlib.R
import kotlinx.coroutines.launch
import okhttp3.FormBody

/**
 * Changes the driver's password: the current one must match the account's, the new one must be
 * typed twice. The server takes the change first; only then is the account's password replaced.
 */
class ChangePasswordDialog : VtDialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val view = dialogActivityLayoutInflater.inflate(R.layout.dialog_change_password, null)
        val currentET = view.findViewById<EditText>(R.id.currentPasswordET)
        val newET = view.findViewById<EditText>(R.id.newPasswordET)
        val confirmET = view.findViewById<EditText>(R.id.confirmPasswordET)
        val dialog = AlertDialog.Builder(requireContext())
            .setTitle(R.string.change_password)
            .setView(view)
            .setPositiveButton(R.string.ok, null)
            .setNegativeButton(R.string.cancel, null)
            .create()
        // The OK button is wired after showing so that a failed check keeps the dialog open.
        dialog.setOnShowListener {
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener {
                val account = userSession.androidAccount
                val accountManager = appComponent.accountManager
                val newPassword = newET.text.toString()
                when {
                    // Compared with the password stored on the account. When none is stored,
                    // getPassword gives null, and since typed text never equals null this check
                    // always fails.
                    currentET.text.toString() != accountManager.getPassword(account) ->
                        currentET.error = getString(R.string.error_incorrect_password)
                    newPassword.isEmpty() -> newET.error = getString(R.string.error_required_field)
                    newPassword != confirmET.text.toString() -> confirmET.error = getString(R.string.error_passwords_do_not_match)
                    else -> applicationScope.launch(dispatcherProvider.main) {
                        val message = try {
                            val okHttpHelper = appComponent.okHttpHelper
                            val body = FormBody.Builder().add("password", newPassword).build()
                            okHttpHelper.executeCall(
                                okHttpHelper.buildPostRequest(account, getString(R.string.api_change_password), body, null)
                            ).close()
                            accountManager.setPassword(account, newPassword)
                            // Dismissed only on success; after a failure the dialog stays open
                            // with the typed values.
                            dialog.dismiss()
                            R.string.change_password_success
                        } catch (e: Exception) {
                            // The failure is recorded with Crashlytics and reported through the
                            // same toast as a success.
                            crashlytics.recordException(e)
                            R.string.error_change_password_failed
                        }
                        Toast.makeText(appContext, message, Toast.LENGTH_LONG).show()
                    }
                }
            }
        }
        return dialog
    }

    companion object {
        /**
         * Takes no arguments; the account comes from the fragment's user session when OK is
         * pressed.
         */
        fun newInstance() = ChangePasswordDialog()
    }
}
