/*
 * Sends the work order's job site as the job site's server id, and turns it back into the local
 * row id on arrival, through JobSiteDbHelper; no other property is handled here.
 */
package com.solnonia.vtlib.api.serializer

import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.solnonia.vtlib.gson.CustomizedTypeAdapterFactory
import com.solnonia.vtlib.model.impl.WorkOrder
import com.solnonia.vtlib.provider.helper.JobSiteDbHelper
import com.solnonia.vtlib.provider.helper.WorkOrderDbHelper
import com.solnonia.vtlib.provider.helper.WorkOrderMediaDbHelper

/**
 * A work order: its job site travels as the job site's server id.
 */
class WorkOrderTypeAdapterFactory(
    private val jobSiteDbHelper: JobSiteDbHelper,
    workOrderDbHelper: WorkOrderDbHelper,
    workOrderMediaDbHelper: WorkOrderMediaDbHelper,
    parserUtils: ParserUtils,
) : CustomizedTypeAdapterFactory<WorkOrder>(WorkOrder::class.java) {

    override fun getCustomFields() = listOf("jobSiteId")

    override fun deserializeCustomFields(modelObject: WorkOrder, map: Map<String, JsonElement>): WorkOrder {
        // An unknown server id leaves jobSiteId as it was.
        map["jobSiteId"]?.let { id -> jobSiteDbHelper.getByServerId(id.asLong)?.let { modelObject.jobSiteId = it.id } }
        return modelObject
    }

    /**
     * With no stored job site for jobSiteId the map is empty, so the key is left out.
     */
    override fun getMapToSerialize(modelObject: WorkOrder, customFields: List<String>): Map<String, JsonElement> =
        jobSiteDbHelper.get(modelObject.jobSiteId)?.let { mapOf("jobSiteId" to JsonPrimitive(it.serverId)) } ?: emptyMap()
}
