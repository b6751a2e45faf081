// Stand-in for the Navigation SDK's maneuver views that the maneuver layouts name.
package com.mapbox.navigation.ui.components.maneuver.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.mapbox.navigation.tripdata.maneuver.api.MapboxLaneIconsApi
import com.mapbox.navigation.tripdata.maneuver.model.LaneIndicator

// Each keeps the two-argument constructor a layout inflater calls, with the one-argument form for code.

class MapboxPrimaryManeuver @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs)

class MapboxSecondaryManeuver @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs)

class MapboxStepDistance @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs)

class MapboxTurnIconManeuver @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatImageView(context, attrs)

class MapboxManeuversList @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    RecyclerView(context, attrs)

class MapboxLaneGuidance @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatImageView(context, attrs) {

    // Shows the lane's arrow, mirrored when the icon set draws it for the other driving side, and
    // dims a lane the driver should not take so the two kinds stay apart.
    fun renderLane(lane: LaneIndicator) {
        val icon = MapboxLaneIconsApi().getTurnLane(lane)
        setImageResource(icon.drawableResId)
        scaleX = if (icon.shouldFlip) -1f else 1f
        alpha = if (lane.isActive) 1f else 0.4f
    }
}
