/*
 * Shows a non-cancelable dialog for the main driver and the co-driver sessions, with actions to
 * add a co-driver, view a driver's records, make a co-driver the main driver, or log one out. View
 * and switch requests open a DriverAuthenticationDialog that reports back to
 * onAccountAuthenticated, which may have the presenter record switch remarks and then hands the
 * account to appState. Logout goes through LogoutDialog and then appState.beginLogout, with this
 * fragment as the sync listener. When that sync completes or is dismissed, finishLogout forwards
 * each account, but only while the "syncDialogLogout" fragment still exists.
 */
package com.solnonia.vtlib.authentication.dialogs

import android.accounts.Account
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment

import com.google.android.material.button.MaterialButton
import com.solnonia.drivertraq.dialogs.DriverAuthenticationDialog
import com.solnonia.drivertraq.dialogs.VtDialogFragment
import com.solnonia.vtlib.R
import com.solnonia.vtlib.authentication.StartMainActivity
import com.solnonia.vtlib.authentication.dialogs.manage_co_drivers_dialog.ManageCoDriversContract
import com.solnonia.vtlib.di.components.ApplicationComponent
import com.solnonia.vtlib.dialogs.LogoutDialog
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.sync.SyncDialog

import javax.inject.Inject

class ManageCoDriversDialog : VtDialogFragment(),
    DriverAuthenticationDialog.OnAccountAuthenticatedListener, SyncDialog.SyncDialogListener {

    /**
     * Filled by injectComponent and used only on the switch-main-driver path of
     * onAccountAuthenticated.
     */
    @Inject
    lateinit var manageCoDriverPresenter: ManageCoDriversContract.Presenter

    private lateinit var currentDriverName: TextView
    private lateinit var viewDriverBtn: MaterialButton
    private lateinit var logonCoDriver: MaterialButton
    private lateinit var cancelBtn: MaterialButton

    /**
     * A copy of appState.allUserSessions taken each time onCreateDialog runs, so later session
     * changes don't appear until the dialog is built again.
     */
    private lateinit var loggedInSessions: ArrayList<IUserSession>

    /**
     * Holds the off-duty choice from the last confirmed LogoutDialog and is passed on to
     * beginLogout.
     */
    private var shouldCreateOffDutyOnLogout: Boolean = false

    companion object {
        fun newInstance(): ManageCoDriversDialog {
            return ManageCoDriversDialog()
        }
    }

    /**
     * Builds this dialog's component with the fragment itself and injects into it, which sets
     * manageCoDriverPresenter.
     */
    override fun injectComponent(applicationComponent: ApplicationComponent) {
        applicationComponent.manageCoDriversDialogComponent()
            .fragment(this)
            .build()
            .inject(this)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

        val layout: View = dialogActivityLayoutInflater.inflate(
            R.layout.dialog_manage_co_drivers,
            null
        )

        currentDriverName = layout.findViewById(R.id.currentDriverTV)
        viewDriverBtn = layout.findViewById(R.id.viewDriver)
        logonCoDriver = layout.findViewById(R.id.manageCoDriverLogonBtn)
        cancelBtn = layout.findViewById(R.id.manageCoDriverCancelBtn)
        val coDriverLV = layout.findViewById<ListView>(R.id.coDriversLV)

        // The main session is the background account: the current session if it is one, otherwise
        // the first background co-driver. If neither is a background account, [0] throws
        // IndexOutOfBoundsException.
        val mainValidSession = if (userSession.isBackgroundAccount) {
            userSession
        } else {
            userSession.coDrivers.filter { it.isBackgroundAccount }[0]
        }

        currentDriverName.text = appComponent.getUserUtils()
            .getFullName(mainValidSession.userPrefs.userServerId)
        // The main-driver view button shows only when the current session is not the background
        // account, so a co-driver can open the main driver's records.
        viewDriverBtn.visibility = if (userSession.isBackgroundAccount) View.GONE else View.VISIBLE
        // Adding a co-driver needs team driving support and the hide_codriver_login resource set
        // to false.
        logonCoDriver.isEnabled =
            acctPropUtils.isTeamDrivingSupported && !resources.getBoolean(R.bool.hide_codriver_login)

        // The is_add_codriver extra set to true tells StartMainActivity that this login adds a
        // co-driver.
        logonCoDriver.setOnClickListener {
            val loginDriverActivity = Intent(activity, StartMainActivity::class.java)
            val bundle = Bundle()
            bundle.putBoolean("is_add_codriver", true)
            loginDriverActivity.putExtras(bundle)
            startActivity(loginDriverActivity)
        }

        viewDriverBtn.setOnClickListener {

            // The last argument is false, so this authentication is a view request and
            // onAccountAuthenticated skips the switch remarks.
            val viewDriverAuthDialog = DriverAuthenticationDialog.newInstance(
                appContext.getString(R.string.dl_inspection_view),
                String.format(appContext.getString(R.string.view_co_driver_s), mainValidSession.username),
                mainValidSession.androidAccount.name,
                false
            )

            viewDriverAuthDialog.setOnAccountAuthenticatedListener(this@ManageCoDriversDialog)
            viewDriverAuthDialog.setTargetFragment(this@ManageCoDriversDialog, 0)
            viewDriverAuthDialog.show(parentFragmentManager, "SwitchDriverAuthenticationDialog")
        }

        cancelBtn.setOnClickListener {
            dialog?.dismiss()
        }

        loggedInSessions = ArrayList(appState.allUserSessions)

        // Every session that isn't a background account is listed as a co-driver. With none, the
        // list is hidden.
        val coDrivers = loggedInSessions.filter { !it.isBackgroundAccount }

        coDriverLV.visibility = if (coDrivers.isNotEmpty()) View.VISIBLE else View.GONE
        coDriverLV.adapter = CoDriverListAdapter(
            requireContext(),
            R.layout.co_driver_list_layout, coDrivers
        )

        val builder = AlertDialog.Builder(requireContext())
        builder.setView(layout)
        // Because the dialog can't be cancelled, only the cancel button or a dismiss() call closes
        // it.
        builder.setCancelable(false)

        return builder.create()
    }

    /**
     * When switchMainDriver is true, it finds the authenticated session and the current background
     * session, and the presenter records remarks for the change. The account is then always
     * forwarded to appState with the same flag. first throws NoSuchElementException if no session
     * is a background account.
     */
    override fun onAccountAuthenticated(
        accountName: String,
        authDialog: DriverAuthenticationDialog,
        switchMainDriver: Boolean
    ) {
        if (switchMainDriver) {
            val userSession = appState.getUserSessionByAccountName(accountName)
            val fromDriver = appState.allUserSessions.first { it.isBackgroundAccount }
            // user session is main driver
            manageCoDriverPresenter.createRemarksForCodriverSwitch(userSession, fromDriver)
        }

        appState.forwardSwitchVtAccount(accountName, switchMainDriver)
    }

    /**
     * If the authenticated account has no session, the whole dialog closes.
     */
    override fun onAccountNotFound(accountName: String) {
        dismiss()
    }

    /**
     * Binds each co-driver session to a row with its name and switch, view and logout buttons.
     * Each button acts on list[position].
     */
    private inner class CoDriverListAdapter(
        context: Context,
        resource: Int, private val list: List<IUserSession>
    ) : ArrayAdapter<IUserSession>(context, resource, list) {

        private val vi: LayoutInflater =
            context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        override fun getCount(): Int {
            return list.size
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            // Rows recycled by the ListView arrive as convertView. The Holder stored in the row's
            // tag means the findViewById lookups run once per inflated row.
            val row = convertView ?: vi.inflate(R.layout.co_driver_list_layout, parent, false)

            val holder: Holder

            if (row.tag is Holder) {
                holder = row.tag as Holder
            } else {
                holder = Holder(row)
            }

            row.tag = holder

            holder.coDriverNameTV.text = appComponent.getUserUtils()
                .getFullName(list[position].userPrefs.userServerId)
            holder.switchCoDriverBtn.isEnabled = acctPropUtils.isTeamDrivingSupported
            // Rows for foreground sessions hide view and logout. Logout is also hidden when
            // hide_codriver_logout is true.
            holder.viewCoDriverBtn.visibility = if (list[position].isForeground) View.GONE else View.VISIBLE
            holder.logoutCoDriverBtn.visibility = if (list[position].isForeground || resources.getBoolean(R.bool.hide_codriver_logout)) {
                View.GONE
            } else {
                View.VISIBLE
            }
            // Listeners are set again on every bind, so a recycled row acts on its new position
            // and not the one it was first made for.
            holder.switchCoDriverBtn.setOnClickListener {

                // The last argument is true, so after authentication onAccountAuthenticated
                // records switch remarks before forwarding the account.
                val switchDriverAuthDialog = DriverAuthenticationDialog.newInstance(
                    appContext.getString(R.string.make_driver),
                    String.format(
                        appContext.getString(R.string.make_driver_primary_s),
                        appComponent.getUserUtils().getFullName(list[position].userPrefs.userServerId)
                    ),
                    list[position].androidAccount.name,
                    true
                )

                switchDriverAuthDialog.setOnAccountAuthenticatedListener(this@ManageCoDriversDialog)
                switchDriverAuthDialog.setTargetFragment(this@ManageCoDriversDialog, 0)
                switchDriverAuthDialog.show(
                    parentFragmentManager,
                    "SwitchDriverAuthenticationDialog"
                )
            }

            holder.viewCoDriverBtn.setOnClickListener {
                val viewDriverAuthDialog = DriverAuthenticationDialog.newInstance(
                    appContext.getString(R.string.dl_inspection_view),
                    String.format(
                        appContext.getString(R.string.view_co_driver_s),
                        appComponent.getUserUtils().getFullName(list[position].userPrefs.userServerId)
                    ),
                    list[position].androidAccount.name,
                    false
                )

                viewDriverAuthDialog.setOnAccountAuthenticatedListener(this@ManageCoDriversDialog)
                viewDriverAuthDialog.setTargetFragment(this@ManageCoDriversDialog, 0)
                viewDriverAuthDialog.show(
                    parentFragmentManager,
                    "SwitchDriverAuthenticationDialog"
                )
            }

            // Logs out only this row's account, after confirmation in LogoutDialog.
            holder.logoutCoDriverBtn.setOnClickListener {
                launchLogoutDialog(list[position].androidAccount)
            }

            return row
        }

        private inner class Holder(row: View) {

            val coDriverNameTV: TextView = row.findViewById(R.id.coDriverListNameTV)
            val switchCoDriverBtn: MaterialButton = row.findViewById(R.id.switchCoDriver)
            val viewCoDriverBtn: MaterialButton = row.findViewById(R.id.viewCoDriver)
            val logoutCoDriverBtn: MaterialButton = row.findViewById(R.id.logoutCoDriver)
        }
    }

    /**
     * On confirmation, it stores the off-duty choice and starts the logout with this fragment as
     * listener, so the sync callbacks below are called on this dialog.
     */
    private fun launchLogoutDialog(account: Account) {
        val dialog = LogoutDialog.newInstance(account)
        dialog.setLogoutDialogListener(object : LogoutDialog.LogoutDialogListener {
            override fun onLogoutConfirm(
                dialog: DialogFragment,
                accountToLogout: Account,
                createOffDutyCheckedRemark: Boolean
            ) {
                shouldCreateOffDutyOnLogout = createOffDutyCheckedRemark
                appState.beginLogout(
                    accountToLogout,
                    parentFragmentManager,
                    this@ManageCoDriversDialog,
                    shouldCreateOffDutyOnLogout
                )
            }
        })
        dialog.show(parentFragmentManager, "LOGOUT_DIALOG_TAG")
    }

    /**
     * A finished sync completes the logout for each account in the list.
     */
    override fun onSyncComplete(accountList: ArrayList<Account>) {
        for (account in accountList) {
            finishLogout(account)
        }
    }
    /**
     * After a cancelled sync nothing is forwarded, so those accounts are not logged out here.
     */
    override fun onSyncCancelled(accountList: ArrayList<Account>) {
        // do nothing
    }

    /**
     * A dismissed sync is handled the same way as a completed one.
     */
    override fun onSyncDismissed(accountList: ArrayList<Account>) {
        for (account in accountList) {
            finishLogout(account)
        }
    }

    /**
     * If the tagged sync dialog is no longer in the fragment manager, the account is not forwarded
     * and this dialog stays open.
     */
    private fun finishLogout(accountToLogout: Account){
        // only finish the logout while the logout sync dialog is still present
        val syncDialog = parentFragmentManager.findFragmentByTag("syncDialogLogout")
        if (syncDialog != null) {
            dismiss()
            appState.forwardAccountsToLogout(accountToLogout)
        }
    }
}
