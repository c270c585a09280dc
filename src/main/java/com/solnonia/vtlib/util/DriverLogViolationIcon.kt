/*
 * Fills a row container with one round text badge per distinct broken rule. Each badge shows the
 * rule's icon text, uses its cycle-aware title for accessibility, and takes a Canada or USA circle
 * background from the violation's country.
 */
package com.solnonia.vtlib.util

import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.solnonia.hos.util.getIcon
import com.solnonia.hos.util.getTitle
import com.solnonia.hos_rules.model.Country
import com.solnonia.hos_rules.model.Cycle
import com.solnonia.hos_rules.model.IRDriverViolation
import com.solnonia.vtlib.R

/**
 * One round badge per broken rule of a log: the rule's short icon text on the country's violation
 * colour, the rule's title as its description.
 */
class DriverLogViolationIcon {

    fun setup(cycle: Cycle, container: LinearLayout, violations: List<IRDriverViolation>) {
        // Clears earlier badges so that repeated setup calls replace the row rather than append to
        // it.
        container.removeAllViews()
        val context = container.context
        val size = context.resources.getDimensionPixelSize(R.dimen.violation_icon_size)
        // Violations with the same rule type and limit yield one badge, and the first one kept
        // decides the background colour.
        violations.distinctBy { it.drivingRuleType to it.limit }.forEach { violation ->
            val badge = TextView(context).apply {
                text = violation.drivingRuleType.getIcon(violation.limit)
                contentDescription = violation.drivingRuleType.getTitle(context, cycle)
                gravity = Gravity.CENTER
                setTextColor(ContextCompat.getColor(context, R.color.violation_icon_text))
                setBackgroundResource(
                    if (violation.country == Country.Canada) R.drawable.violation_circle_canada else R.drawable.violation_circle_usa
                )
            }
            // Badges are square at the dimension's size, with a quarter of it as end margin; for
            // example, 40 px badges sit 10 px apart.
            container.addView(badge, LinearLayout.LayoutParams(size, size).apply { marginEnd = size / 4 })
        }
    }
}
