package com.solnonia.hos_integration.util

import android.content.Context
import android.os.Bundle
import com.google.gson.Gson
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.HosButton
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.HosDialogAction
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.Priority
import com.solnonia.vtlib.R
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.model.IUserSession

class DriverAlertsUtil(private val context: Context, private val userSession: IUserSession?) {

    private val integrationPointsPublisher =
        VtApplication.instance.appComponent.integrationPointsPublisher

    private var hosPositiveButton: HosButton? = null
    private var hosNegativeButton: HosButton? = null


    /**
     * Method to send ALert Update broadcast Intents
     * This method call the relative publish method from IntegrationPointPublisher
     *
     * @param title Title for Broadcast Dialog
     * @param message message to be shown
     * @param priority importance of  broadcast message
     * @param okButtonText that needst to be shown on the positive button
     * @param cancelButtonText that needst to be shown on the negative button
     * @param extras bundle data if required to send any action data
     * @param targetIntentAction to be passed to IntegrationPointConsumer for mobile app developer to handle
     * @param isSilent helps to choose a publish method between publishDriverAlert (true: the host app
     * shows the alert) or publishDriverUiUpdates (false: the host app opens this app's screen)
     */
    fun sendBroadcast(
        title: String,
        message: String,
        priority: Priority,
        okButtonText: String? = null,
        cancelButtonText: String? = null,
        extras: Bundle? = null,
        targetIntentAction: String? = null,
        isSilent: Boolean = true
    ) {

        // A missing targetIntentAction or extras becomes an empty string; extras are sent as a JSON
        // object of their keys and values, which BroadcastHandlerFactory reads back into a Bundle.
        val action = HosDialogAction(targetIntentAction ?: "", extras?.let { bundle -> Gson().toJson(bundle.keySet().associateWith { bundle.get(it) }) } ?: "")

        if (!okButtonText.isNullOrBlank()) {
            hosPositiveButton = HosButton(okButtonText, "DRIVER_ALERT_POSITIVE_ACTION")
        }

        if (!cancelButtonText.isNullOrBlank()) {
            hosNegativeButton = HosButton(cancelButtonText, "DRIVER_ALERT_NEGATIVE_ACTION")
        }

        // With no usable text for either button, fall back to a single OK positive button so the
        // alert always offers at least one button.
        if (okButtonText.isNullOrBlank() && cancelButtonText.isNullOrBlank()) {
            hosPositiveButton = HosButton(
                context.getString(R.string.ok),
                "DRIVER_ALERT_POSITIVE_ACTION"
            )
        }

        if (isSilent) {
            integrationPointsPublisher.publishDriverAlertUpdates(
                title,
                message,
                priority,
                hosPositiveButton,
                hosNegativeButton,
                userSession,
                hosDialogAction = action
            )
        } else {
            // This path publishes only the session and action; title, message, priority and
            // buttons are not sent.
            integrationPointsPublisher.publishDriverUiUpdates(userSession, action)
        }

        // Buttons are fields, so clear them after publishing; otherwise a button from an earlier
        // call would appear on a later alert that omits that text.
        hosPositiveButton = null
        hosNegativeButton = null
    }


}
