package com.mapbox.navigator

/**
 * Create an instance of [PerceptionData]
 */
fun perceptionData(
    timestamp: Long,
    features: List<PerceptionFeatureData>,
    initializer: PerceptionData.Builder.() -> Unit = {},
): PerceptionData = PerceptionData.Builder(timestamp, features).apply(initializer).build()
