package com.mapbox.navigator

/**
 * The colour of a perceived feature; OTHER covers colours the perception does not tell apart.
 */
enum class FeatureColor {
    WHITE,
    YELLOW,
    OTHER
}
