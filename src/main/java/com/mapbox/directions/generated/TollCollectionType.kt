package com.mapbox.directions.generated

/**
 * How a toll collection point takes payment. The stored byte is the constant's ordinal.
 */
public enum class TollCollectionType {
    TOLL_BOOTH,
    TOLL_GANTRY;

    public companion object {
        // A byte with no constant comes from data newer than this reader, and guessing would
        // misreport it, so it throws.
        public fun fromByteOrThrow(value: Byte): TollCollectionType =
            entries.getOrNull(value.toInt())
                ?: throw IllegalArgumentException("Unknown TollCollectionType value: $value")
    }
}
