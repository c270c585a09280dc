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
     * @param dailogTitle Title for Broadcast Dialog
     * @param message message to be shown
     * @param priority importance of  broadcast message
     * @param positiveText that needst to be shown on the positive button
     * @param negativeText that needst to be shown on the negative button
     * @param extras bundle data if required to send any action data
     * @param actionKey to be passed to IntegrationPointConsumer for mobile app developer to handle
     * @param alertUpdate helps to choose a publish method between publishDriverAlert or publishDriverUiUpdates
     */
    fun sendBroadcast(
        dailogTitle: String,
        message: String,
        priority: Priority,
        positiveText: String? = null,
        negativeText: String? = null,
        extras: Bundle? = null,
        actionKey: String? = null,
        alertUpdate: Boolean = true
    ) {

        // A missing actionKey or extras becomes an empty string; extras are sent as a Gson JSON
        // string.
        val action = HosDialogAction(actionKey ?: "", extras?.let { Gson().toJson(it) } ?: "")

        if (!positiveText.isNullOrBlank()) {
            hosPositiveButton = HosButton(positiveText, "DRIVER_ALERT_POSITIVE_ACTION")
        }

        if (!negativeText.isNullOrBlank()) {
            hosNegativeButton = HosButton(negativeText, "DRIVER_ALERT_NEGATIVE_ACTION")
        }

        // With no usable text for either button, fall back to a single OK positive button so the
        // alert always offers at least one button.
        if (positiveText.isNullOrBlank() && negativeText.isNullOrBlank()) {
            hosPositiveButton = HosButton(
                context.getString(R.string.ok),
                "DRIVER_ALERT_POSITIVE_ACTION"
            )
        }

        if (alertUpdate) {
            integrationPointsPublisher.publishDriverAlertUpdates(
                dailogTitle,
                message,
                priority,
                hosPositiveButton,
                hosNegativeButton,
                userSession,
                action = action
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
