/*
 * Maps the view tag of each button slot to the action that slot starts, for two screens: the main
 * dashboard with fourteen slots tagged hosButton1 to hosButton14, and the driver-options screen
 * with six slots tagged optionButton1 to optionButton6. The companion builds each default set by
 * zipping a tag list with a list of actions in layout order. The constructor falls back to those
 * defaults for any set not passed in. ButtonSet wraps the resulting map and looks a slot up by
 * tag, returning null for a tag it does not hold.
 */
package com.solnonia.vtlib.util

import androidx.annotation.StringRes
import com.solnonia.vtlib.R

/**
 * Which action each button of the dashboard and of the driver-options screen starts. A button is
 * found by its view tag; the account's "hosButtons" property may replace either set (read as JSON,
 * {"mainDashboardButtons": {"buttons": {"hosButton1": {"hosButton": "LOGS"}, …}}}).
 */
class HosConfiguredButtons(
    val mainDashboardButtons: ButtonSet = ButtonSet(DEFAULT_MAIN_DASHBOARD),
    val driverOptionButtons: ButtonSet = ButtonSet(DEFAULT_DRIVER_OPTIONS)
) {

    /**
     * Each action carries the string resource of its label.
     */
    enum class HosButton(@StringRes val label: Int) {
        MANAGE_CODRIVER(R.string.hos_button_manage_codriver),
        ADDITIONAL_HOURS(R.string.hos_button_additional_hours),
        DVIR(R.string.hos_button_dvir),
        SHIFT_CYCLE(R.string.hos_button_shift_cycle),
        RECAP(R.string.hos_button_recap),
        LOGS(R.string.hos_button_logs),
        EQUIPMENT(R.string.hos_button_equipment),
        SHIPPING_DOCS(R.string.hos_button_shipping_docs),
        ROADSIDE_INSPECTION(R.string.hos_button_roadside_inspection),
        OPTIONS(R.string.hos_button_options),
        GAIN_TIME(R.string.hos_button_gain_time),
        DOCUMENT(R.string.hos_button_document),
        DATA_TRANSFER(R.string.hos_button_data_transfer),
        RETURN_TO_HOS(R.string.hos_button_return_to_hos),
        REMARK(R.string.hos_button_remark),
        EXCEPTION(R.string.hos_button_exception)
    }

    /**
     * hosButton is nullable, so a slot can exist under its tag and still start no action; that
     * differs from getButton returning null for a tag missing from the set.
     */
    class ConfiguredButton(val hosButton: HosButton?)

    /**
     * getAllButtons returns the very map given to the constructor.
     */
    class ButtonSet(private val buttons: Map<String, ConfiguredButton>) {
        fun getAllButtons(): Map<String, ConfiguredButton> = buttons

        fun getButton(tag: String): ConfiguredButton? = buttons[tag]
    }

    companion object {
        /** Tags of the dashboard's button slots, in layout order. */
        private val MAIN_DASHBOARD_TAGS = (1..14).map { "hosButton$it" }
        /**
         * Six option slots, optionButton1 to optionButton6, against fourteen on the dashboard.
         */
        private val DRIVER_OPTION_TAGS = (1..6).map { "optionButton$it" }

        /**
         * zip stops at the shorter list; this action list has exactly fourteen entries, one per
         * dashboard tag, so every tag gets a slot.
         */
        private val DEFAULT_MAIN_DASHBOARD = slots(
            MAIN_DASHBOARD_TAGS, listOf(
                HosButton.LOGS, HosButton.DVIR, HosButton.EQUIPMENT, HosButton.SHIPPING_DOCS,
                HosButton.RECAP, HosButton.SHIFT_CYCLE, HosButton.GAIN_TIME, HosButton.EXCEPTION,
                HosButton.REMARK, HosButton.ROADSIDE_INSPECTION, HosButton.DOCUMENT,
                HosButton.DATA_TRANSFER, HosButton.ADDITIONAL_HOURS, HosButton.OPTIONS
            )
        )
        /**
         * Six actions for six option tags, so here too no tag is left without a slot.
         */
        private val DEFAULT_DRIVER_OPTIONS = slots(
            DRIVER_OPTION_TAGS, listOf(
                HosButton.MANAGE_CODRIVER, HosButton.ADDITIONAL_HOURS, HosButton.LOGS,
                HosButton.EQUIPMENT, HosButton.DOCUMENT, HosButton.OPTIONS
            )
        )

        /**
         * Pairs tags and actions by position, so hosButton1 gets the first action (LOGS) and
         * hosButton14 the fourteenth (OPTIONS). zip drops the extra items of the longer list, and
         * toMap keeps the last pair if a tag repeats.
         */
        private fun slots(tags: List<String>, buttons: List<HosButton?>) =
            tags.zip(buttons) { tag, button -> tag to ConfiguredButton(button) }.toMap()
    }
}
