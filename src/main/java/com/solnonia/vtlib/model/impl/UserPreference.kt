package com.solnonia.vtlib.model.impl

import com.google.gson.annotations.SerializedName
import com.solnonia.vtlib.model.IUserPreference

/**
 * A user preference row; [prefType] names the kind of value (boolean, int, long, string) that
 * [stringVal] holds as text.
 */
class UserPreference(
    @SerializedName("userServerId") private val user: Long = 0,
    var prefType: String = "",
    @SerializedName("key") private val name: String = "",
    var stringVal: String = ""
) : Model(), IUserPreference {

    override fun getUserServerId(): Long = user

    override fun getKey(): String = name

    override fun getLongVal(): Long? = stringVal.toLongOrNull()
}
