package com.mapbox.navigator

import java.io.Serializable
import java.util.Objects

/**
 * Create an instance of [PerceptionRoadEdgeFeature]
 */
fun perceptionRoadEdgeFeature(
    type: RoadEdgeType,
    data: PerceptionFeatureData,
    initializer: PerceptionRoadEdgeFeature.Builder.() -> Unit = {},
): PerceptionRoadEdgeFeature = PerceptionRoadEdgeFeature.Builder(type, data).apply(initializer).build()

/**
 * Use [perceptionRoadEdgeFeature] for a convenient creation of the instance of this class.
 */
class PerceptionRoadEdgeFeature
/**
 * Private, so instances come only from Builder.build().
 */
private constructor(
    val type: RoadEdgeType,
    val data: PerceptionFeatureData
) : Serializable {
    override fun equals(other: Any?): Boolean {
        if (other !is PerceptionRoadEdgeFeature) {
            return false
        }
        // Every field takes part, so two instances built from equal values are equal.
        return this.type == other.type &&
            this.data == other.data
    }

    override fun hashCode(): Int {
        // Hashes the fields that equals compares, so equal instances share a hash.
        return Objects.hash(this.type, this.data)
    }

    override fun toString(): String {
        return "PerceptionRoadEdgeFeature(type=$type, data=$data)"
    }

    /**
     * The fields are vars, so the factory's initializer can change them before build().
     */
    class Builder(
        var type: RoadEdgeType,
        var data: PerceptionFeatureData
    ) {
        fun build(): PerceptionRoadEdgeFeature = PerceptionRoadEdgeFeature(type, data)
    }
}
