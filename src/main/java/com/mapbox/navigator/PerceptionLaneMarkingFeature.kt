package com.mapbox.navigator

/**
 * Create an instance of [PerceptionLaneMarkingFeature]
 */
fun perceptionLaneMarkingFeature(
    type: LaneMarkingType,
    data: PerceptionFeatureData,
    initializer: PerceptionLaneMarkingFeature.Builder.() -> Unit = {},
): PerceptionLaneMarkingFeature = PerceptionLaneMarkingFeature.Builder(type, data).apply(initializer).build()
