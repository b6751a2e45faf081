// Stand-in for the Navigation SDK's turn icon set: the drawable for each maneuver type and modifier.
package com.mapbox.navigation.tripdata.maneuver.model

import com.mapbox.navigation.ui.components.R

/**
 * Each maneuver gets the nearest of the turn drawables: a maneuver with its own icon (arrive,
 * depart, fork, merge, ramps, end of road, roundabouts and rotaries) shows it whatever the
 * modifier, and the others show the icon of the direction they go.
 */
class TurnIconResources private constructor() {
    private val arrive = R.drawable.mapbox_ic_turn_arrive
    private val depart = R.drawable.mapbox_ic_turn_depart
    private val endOfRoad = R.drawable.mapbox_ic_turn_end_of_road
    private val fork = R.drawable.mapbox_ic_turn_fork
    private val invalid = R.drawable.mapbox_ic_turn_invalid
    private val left = R.drawable.mapbox_ic_turn_left
    private val merge = R.drawable.mapbox_ic_turn_merge
    private val offRamp = R.drawable.mapbox_ic_turn_off_ramp
    private val onRamp = R.drawable.mapbox_ic_turn_on_ramp
    private val right = R.drawable.mapbox_ic_turn_right
    private val roundabout = R.drawable.mapbox_ic_turn_roundabout
    private val sharpLeft = R.drawable.mapbox_ic_turn_sharp_left
    private val sharpRight = R.drawable.mapbox_ic_turn_sharp_right
    private val slightLeft = R.drawable.mapbox_ic_turn_slight_left
    private val slightRight = R.drawable.mapbox_ic_turn_slight_right
    private val straight = R.drawable.mapbox_ic_turn_straight
    private val uturn = R.drawable.mapbox_ic_turn_uturn

    val turnIconArrive = arrive; val turnIconArriveLeft = arrive; val turnIconArriveRight = arrive
    val turnIconArriveStraight = arrive
    val turnIconContinue = straight; val turnIconContinueLeft = left; val turnIconContinueRight = right
    val turnIconContinueSlightLeft = slightLeft; val turnIconContinueSlightRight = slightRight
    val turnIconContinueStraight = straight; val turnIconContinueUturn = uturn
    val turnIconDepart = depart; val turnIconDepartLeft = depart; val turnIconDepartRight = depart
    val turnIconDepartStraight = depart
    val turnIconEndRoadLeft = endOfRoad; val turnIconEndRoadRight = endOfRoad
    val turnIconFork = fork; val turnIconForkLeft = fork; val turnIconForkRight = fork
    val turnIconForkSlightLeft = fork; val turnIconForkSlightRight = fork; val turnIconForkStraight = fork
    val turnIconInvalid = invalid; val turnIconInvalidLeft = left; val turnIconInvalidRight = right
    val turnIconInvalidSlightLeft = slightLeft; val turnIconInvalidSlightRight = slightRight
    val turnIconInvalidStraight = straight; val turnIconInvalidUturn = uturn
    val turnIconMergeLeft = merge; val turnIconMergeRight = merge; val turnIconMergeSlightLeft = merge
    val turnIconMergeSlightRight = merge; val turnIconMergeStraight = merge
    val turnIconNewNameLeft = left; val turnIconNewNameRight = right; val turnIconNewNameSharpLeft = sharpLeft
    val turnIconNewNameSharpRight = sharpRight; val turnIconNewNameSlightLeft = slightLeft
    val turnIconNewNameSlightRight = slightRight; val turnIconNewNameStraight = straight
    val turnIconNotificationLeft = left; val turnIconNotificationRight = right
    val turnIconNotificationSharpLeft = sharpLeft; val turnIconNotificationSharpRight = sharpRight
    val turnIconNotificationSlightLeft = slightLeft; val turnIconNotificationSlightRight = slightRight
    val turnIconNotificationStraight = straight
    val turnIconOffRamp = offRamp; val turnIconOffRampLeft = offRamp; val turnIconOffRampRight = offRamp
    val turnIconOffRampSlightLeft = offRamp; val turnIconOffRampSlightRight = offRamp
    val turnIconOnRampLeft = onRamp; val turnIconOnRampRight = onRamp; val turnIconOnRampSharpLeft = onRamp
    val turnIconOnRampSharpRight = onRamp; val turnIconOnRampSlightLeft = onRamp
    val turnIconOnRampSlightRight = onRamp; val turnIconOnRampStraight = onRamp
    val turnIconRotary = roundabout; val turnIconRotaryLeft = roundabout; val turnIconRotaryRight = roundabout
    val turnIconRotarySharpLeft = roundabout; val turnIconRotarySharpRight = roundabout
    val turnIconRotarySlightLeft = roundabout; val turnIconRotarySlightRight = roundabout
    val turnIconRotaryStraight = roundabout
    val turnIconRoundabout = roundabout; val turnIconRoundaboutLeft = roundabout
    val turnIconRoundaboutRight = roundabout; val turnIconRoundaboutSharpLeft = roundabout
    val turnIconRoundaboutSharpRight = roundabout; val turnIconRoundaboutSlightLeft = roundabout
    val turnIconRoundaboutSlightRight = roundabout; val turnIconRoundaboutStraight = roundabout
    val turnIconTurnLeft = left; val turnIconTurnRight = right; val turnIconTurnSharpLeft = sharpLeft
    val turnIconTurnSharpRight = sharpRight; val turnIconTurnSlightLeft = slightLeft
    val turnIconTurnSlightRight = slightRight; val turnIconTurnStraight = straight
    val turnIconUturn = uturn

    /**
     * This Builder takes no settings and always builds the fixed set above, unlike the SDK's
     * TurnIconResources.Builder, which has a setter for each turn icon so that an app can swap any
     * of them for its own drawable.
     */
    class Builder {
        fun build() = TurnIconResources()
    }
}
