package com.mapbox.directions.generated

/**
 * The side that traffic merges from in a merging area. The stored byte is the constant's ordinal.
 */
public enum class MergingAreaType {
    FROM_LEFT,
    FROM_RIGHT,
    FROM_BOTH_SIDES;

    public companion object {
        // A byte with no constant comes from data newer than this reader, and guessing would
        // misreport it, so it throws.
        public fun fromByteOrThrow(value: Byte): MergingAreaType =
            entries.getOrNull(value.toInt())
                ?: throw IllegalArgumentException("Unknown MergingAreaType value: $value")
    }
}
