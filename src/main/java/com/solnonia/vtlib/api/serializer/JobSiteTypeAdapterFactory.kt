package com.solnonia.vtlib.api.serializer

import com.google.gson.JsonElement
import com.solnonia.vtlib.gson.CustomizedTypeAdapterFactory
import com.solnonia.vtlib.model.impl.JobSite

/**
 * A job site; only the shared model handling (server id, deletion) applies.
 */
class JobSiteTypeAdapterFactory : CustomizedTypeAdapterFactory<JobSite>(JobSite::class.java) {

    override fun getCustomFields(): List<String> = emptyList()

    override fun getMapToSerialize(modelObject: JobSite, customFields: List<String>): Map<String, JsonElement> = emptyMap()
}
