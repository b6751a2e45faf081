package com.mapbox.navigator

/**
 * The kind of a perceived lane marking; OTHER covers kinds the perception does not tell apart.
 */
enum class LaneMarkingType {
    SOLID,
    DASHED,
    OTHER
}
