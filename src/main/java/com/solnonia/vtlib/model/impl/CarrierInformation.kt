/*
 * Carrier record holding name, DOT number, address, phone, start time of day and timezone, with
 * value equality over every field. Only carrierDotNumber, country and state can be assigned from
 * outside the class; the rest have private setters or are fully private. equals, hashCode and
 * toString all read the lateinit fields, so each throws on an instance where any of those fields
 * is still unassigned.
 */
package com.solnonia.vtlib.model.impl

import com.solnonia.hos_rules.model.Country
import com.solnonia.hos_rules.model.StateCountry
import com.solnonia.hos_rules.time.LocalTime
import com.solnonia.hos_rules.time.TimeZone

class CarrierInformation {
    var id: Long = 0
        private set
    lateinit var carrierName: String
        private set
    lateinit var carrierDotNumber: String
    lateinit var city: String
        private set
    var country: Country? = null
    lateinit var phoneNumber: String
        private set
    private lateinit var startTimeOfDay: LocalTime
    lateinit var state: StateCountry
    lateinit var street: String
        private set
    private lateinit var timezone: TimeZone
    lateinit var zip: String
        private set
    var isDefault = false
        private set

    /**
     * Joins street, city, state, country and zip with single spaces and trims only the ends, so an
     * empty city leaves a double space inside and a null country appears as the text null.
     */
    val fullAddress: String
        get() = "$street $city $state $country $zip".trim { it <= ' ' }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CarrierInformation) return false

        if (id != other.id) return false
        if (carrierName != other.carrierName) return false
        if (carrierDotNumber != other.carrierDotNumber) return false
        if (city != other.city) return false
        if (country != other.country) return false
        if (phoneNumber != other.phoneNumber) return false
        if (startTimeOfDay != other.startTimeOfDay) return false
        if (state != other.state) return false
        if (street != other.street) return false
        if (timezone != other.timezone) return false
        if (zip != other.zip) return false
        if (isDefault != other.isDefault) return false

        return true
    }

    /**
     * Folds in the same twelve fields that equals compares, multiplying by 31 at each step, so
     * equal carriers always hash alike; a null country adds 0 and isDefault adds 1 or 0.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + carrierName.hashCode()
        result = 31 * result + carrierDotNumber.hashCode()
        result = 31 * result + city.hashCode()
        result = 31 * result + (country?.hashCode() ?: 0)
        result = 31 * result + phoneNumber.hashCode()
        result = 31 * result + startTimeOfDay.hashCode()
        result = 31 * result + state.hashCode()
        result = 31 * result + street.hashCode()
        result = 31 * result + timezone.hashCode()
        result = 31 * result + zip.hashCode()
        result = 31 * result + (if (isDefault) 1 else 0)
        return result
    }

    override fun toString(): String {
        return "CarrierInformation(" +
            "id=$id, " +
            "carrierName=$carrierName, " +
            "carrierDotNumber=$carrierDotNumber, " +
            "city=$city, " +
            "country=$country, " +
            "phoneNumber=$phoneNumber, " +
            "startTimeOfDay=$startTimeOfDay, " +
            "state=$state, " +
            "street=$street, " +
            "timezone=$timezone, " +
            "zip=$zip, " +
            "isDefault=$isDefault" +
            ")"
    }
}
