package com.mapbox.directions.generated

/**
 * The maneuver type of a banner text. The stored byte is the constant's ordinal.
 */
public enum class ManeuverType {
    TURN,
    NEW_NAME,
    DEPART,
    ARRIVE,
    MERGE,
    ON_RAMP,
    OFF_RAMP,
    FORK,
    END_OF_ROAD,
    CONTINUE,
    ROUNDABOUT,
    ROTARY,
    ROUNDABOUT_TURN,
    NOTIFICATION,
    EXIT_ROUNDABOUT,
    EXIT_ROTARY;

    public companion object {
        // A byte with no constant comes from data newer than this reader, and guessing would
        // misreport it, so it throws.
        public fun fromByteOrThrow(value: Byte): ManeuverType =
            entries.getOrNull(value.toInt())
                ?: throw IllegalArgumentException("Unknown ManeuverType value: $value")
    }
}
