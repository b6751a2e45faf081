package com.mapbox.navigator

/**
 * Create an instance of [PerceptionRoadEdgeFeature]
 */
fun perceptionRoadEdgeFeature(
    type: RoadEdgeType,
    data: PerceptionFeatureData,
    initializer: PerceptionRoadEdgeFeature.Builder.() -> Unit = {},
): PerceptionRoadEdgeFeature = PerceptionRoadEdgeFeature.Builder(type, data).apply(initializer).build()
