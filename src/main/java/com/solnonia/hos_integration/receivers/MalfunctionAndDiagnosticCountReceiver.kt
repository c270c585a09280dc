/*
 * Reports the diagnostics and malfunctions recorded in the local ELD malfunction database as one
 * JSON string in a result intent. Diagnostics are queried by user server id and vehicle asset id,
 * and malfunctions by vehicle asset id only. Each row is mapped to an EldMalfunctionDataModel with
 * a localized description. The reply echoes the caller's REQUEST_CODE.
 */
package com.solnonia.hos_integration.receivers

import android.content.Context
import android.content.Intent
import com.google.gson.Gson
import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.ResultCode
import com.solnonia.hos.util.description
import com.solnonia.hos.util.name
import com.solnonia.hos_rules.model.EventType
import com.solnonia.hos_rules.time.DateTime
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.provider.helper.EldMalfunctionDbHelper

class MalfunctionAndDiagnosticCountReceiver(
    context: Context,
    requestIntent: Intent,
    userSession: IUserSession,
    private val gson: Gson,
) : AbstractReceiver(context, requestIntent, userSession) {

    override fun go() {
        val dbh = EldMalfunctionDbHelper(context)

        val diagnostics = dbh.getAnyDiagnostics(userPrefs.userServerId, userPrefs.vehicleAssetId)
        val diagnosticsDataModel = arrayListOf<EldMalfunctionDataModel>()
        for (diagnostic in diagnostics) {
            // DiagMissing rows keep their stored description, and every other type uses the string
            // resource tied to its event type.
            val description =
                    if (diagnostic.eventType != EventType.DiagMissing) context.getString(diagnostic.eventType.description)
                    else diagnostic.description
            diagnosticsDataModel.add(
                EldMalfunctionDataModel(
                    diagnostic.beginTimestamp,
                    diagnostic.beginTimestamp.millis,
                    description,
                    diagnostic.eventType,
                    diagnostic.eventType.name
                )
            )
        }

        val malfunctions = dbh.getAnyMalfunctions(userPrefs.vehicleAssetId)
        val malfunctionsDataModel = arrayListOf<EldMalfunctionDataModel>()
        for (malfunction in malfunctions) {
            val description = context.getString(malfunction.eventType.description)
            malfunctionsDataModel.add(
                EldMalfunctionDataModel(
                    malfunction.beginTimestamp,
                    malfunction.beginTimestamp.millis,
                    description,
                    malfunction.eventType,
                    malfunction.eventType.name
                )
            )
        }

        // Each flag is true when its list holds at least one entry, so hasUnreadDataDiagnostic is
        // set by any returned diagnostic.
        val countMalfunctionDiagnosticsDataModel =
            MalfunctionAndDiagnosticsQueryDataModel(
                diagnosticsDataModel.isNotEmpty(),
                malfunctionsDataModel.isNotEmpty(),
                diagnosticsDataModel,
                malfunctionsDataModel
            )

        // The reply action is the request action with _RESULT appended. REQUEST_CODE is echoed, or
        // -1 if the caller sent none, so the caller can match replies.
        val malfunctionAndDiagnosticResult =
            Intent(requestIntent.action + "_RESULT")
        malfunctionAndDiagnosticResult.putExtra("RESULT_CODE", ResultCode.HOS_SUCCESS)
        malfunctionAndDiagnosticResult.putExtra(
            "REQUEST_CODE",
            requestIntent.getIntExtra("REQUEST_CODE", -1)
        )
        malfunctionAndDiagnosticResult.putExtra(
            "HOS_EXTRA_MALFUNCTIONS_AND_DIAGNOSTICS_JSON", gson.toJson(
                countMalfunctionDiagnosticsDataModel
            )
        )
        sendSuccess(malfunctionAndDiagnosticResult)
    }

    /**
     * Gson writes the property names as declared, so the JSON keys are hasUnreadDataDiagnostic,
     * hasMalfunctions, diagnostics and malfunctions.
     */
    data class MalfunctionAndDiagnosticsQueryDataModel(
        val hasUnreadDataDiagnostic: Boolean,
        val hasMalfunctions: Boolean,
        val diagnostics: List<EldMalfunctionDataModel>,
        val malfunctions: List<EldMalfunctionDataModel>
    )

    /**
     * Each entry carries both the DateTime and its epoch milliseconds. The event_type and
     * event_type_name names become the JSON keys unchanged.
     */
    data class EldMalfunctionDataModel(
        val beginTimestamp: DateTime,
        val beginTimestampMillis: Long,
        val description: String,
        val event_type: EventType,
        val event_type_name: String,
    )

}
