package com.mapbox.navigator

/**
 * The kind of a perceived road edge; OTHER covers kinds the perception does not tell apart.
 */
enum class RoadEdgeType {
    CURB,
    BARRIER,
    OTHER
}
