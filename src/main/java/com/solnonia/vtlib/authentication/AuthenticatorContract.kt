package com.solnonia.vtlib.authentication

/**
 * The login screen.
 */
interface AuthenticatorContract {
    interface View {
        fun showProgress(show: Boolean)
        fun showError(message: String)
        /** Asks the user to accept the licence agreement; the answer goes to the presenter. */
        fun showEula()
        fun onLoginComplete(accountName: String)
    }

    interface Presenter {
        suspend fun login(userName: String, password: String)
        suspend fun acceptEula()
        fun declineEula()
    }
}
