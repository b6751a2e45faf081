// Stand-in for the Navigation SDK's distance formatter options: the unit system that speeds and distances are shown in.
package com.mapbox.navigation.base.formatter

import android.content.Context
import java.util.Locale

enum class UnitType { METRIC, IMPERIAL }

class DistanceFormatterOptions private constructor(val unitType: UnitType) {
    class Builder(context: Context) {
        private val country = (context.resources.configuration.locales[0] ?: Locale.getDefault()).country

        /** The few countries that drive in miles get imperial units; everyone else metric. */
        fun build() = DistanceFormatterOptions(if (country in setOf("US", "GB", "LR", "MM")) UnitType.IMPERIAL else UnitType.METRIC)
    }
}
