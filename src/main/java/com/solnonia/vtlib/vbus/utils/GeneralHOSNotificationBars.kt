/*
 * A vertical LinearLayout that inflates one layout holding three bars and routes their buttons to
 * a HOSNotificationBarListener. Callers show or hide each bar independently through the show and
 * hide methods. The close button hides the bus bar directly without telling the listener.
 */
package com.solnonia.vtlib.vbus.utils

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.solnonia.vtlib.R

class GeneralHOSNotificationBars constructor(
    context: Context, attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {
    /**
     * Nullable; clicks on disable, manage and connect do nothing until a listener is set, either
     * directly or through listener().
     */
    var listener: HOSNotificationBarListener? = null
    private var PCYMnotificationbar: RelativeLayout
    private var manageCodriversBar: RelativeLayout
    private var vbusNotificationBar: RelativeLayout
    private var disableButton: View

    /**
     * The inflate must come first, because the findViewById lookups and casts below only find the
     * bars once the layout is attached to this view.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.general_notification_bar, this, true)
        PCYMnotificationbar = findViewById<View>(R.id.PUandYMNotificationRL) as RelativeLayout
        manageCodriversBar = findViewById<View>(R.id.ManageCoDriversBar) as RelativeLayout
        vbusNotificationBar = findViewById<View>(R.id.vbusDisconnectedNotificationBar) as RelativeLayout
        disableButton = findViewById(R.id.disableBtn)
        disableButton.setOnClickListener { listener?.onDisableBtn() }
        findViewById<View>(R.id.manageBtn).setOnClickListener { listener?.onManageBtn() }
        findViewById<View>(R.id.connectBtn)
            .setOnClickListener { listener?.onConnectVbusBtn() }
        findViewById<View>(R.id.closeBtn).setOnClickListener { hideVbusBar() }
        layoutParams = LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT
        )
        orientation = LinearLayout.VERTICAL
        visibility = VISIBLE
        isClickable = true
    }

    fun listener(listener: HOSNotificationBarListener) {
        this.listener = listener
    }

    fun showVbusBar() {
        vbusNotificationBar.visibility = VISIBLE
    }

    /**
     * One bar serves both modes, and the first flag picks its label. The second flag controls the
     * disable button; GONE removes the button from the layout rather than leaving a gap.
     */
    fun showPCYMBar(isPersonalConveyanceBar: Boolean, diableButton: Boolean) {
        PCYMnotificationbar.visibility = VISIBLE
        val pcymTV = findViewById<View>(R.id.notificationMessagePCYMTV) as TextView
        if (isPersonalConveyanceBar) {
            pcymTV.setText(R.string.scd_personal_conveyance_label)
        } else {
            pcymTV.setText(R.string.scd_yard_moves_label)
        }

        if (diableButton) {
            disableButton.visibility = VISIBLE
        } else {
            disableButton.visibility = GONE
        }
    }

    /**
     * usersName fills the format placeholder of the label resource. The manage button is made
     * visible here, and hideManageCoDriverBar hides only the bar, leaving the button's visibility
     * as it was set.
     */
    fun showManageCoDriverBar(usersName: String) {
        val manageCodriverTV = findViewById<View>(R.id.ManageCoDriversTv) as TextView
        val manageBtn = findViewById<View>(R.id.manageBtn) as Button
        val message_label = getContext().getString(R.string.hos_manage_co_driver_bar_label)
        val message = String.format(message_label, usersName)
        manageCodriverTV.text = message
        manageCodriversBar.visibility = VISIBLE
        manageBtn.visibility = VISIBLE
    }

    fun hideManageCoDriverBar() {
        manageCodriversBar.visibility = GONE
    }

    fun hideVbusBar() {
        vbusNotificationBar.visibility = GONE
    }

    fun hidePCYMBar() {
        PCYMnotificationbar.visibility = GONE
    }

    interface HOSNotificationBarListener {
        fun onDisableBtn()
        fun onManageBtn()
        fun onConnectVbusBtn()
    }
}
