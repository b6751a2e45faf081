package com.mapbox.navigator

import java.io.Serializable
import java.util.Objects

/**
 * Create an instance of [PerceptionLaneMarkingFeature]
 */
fun perceptionLaneMarkingFeature(
    type: LaneMarkingType,
    data: PerceptionFeatureData,
    initializer: PerceptionLaneMarkingFeature.Builder.() -> Unit = {},
): PerceptionLaneMarkingFeature = PerceptionLaneMarkingFeature.Builder(type, data).apply(initializer).build()

/**
 * Use [perceptionLaneMarkingFeature] for a convenient creation of the instance of this class.
 */
class PerceptionLaneMarkingFeature
/**
 * Private, so instances come only from Builder.build().
 */
private constructor(
    val type: LaneMarkingType,
    val data: PerceptionFeatureData
) : Serializable {
    override fun equals(other: Any?): Boolean {
        if (other !is PerceptionLaneMarkingFeature) {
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
        return "PerceptionLaneMarkingFeature(type=$type, data=$data)"
    }

    /**
     * The fields are vars, so the factory's initializer can change them before build().
     */
    class Builder(
        var type: LaneMarkingType,
        var data: PerceptionFeatureData
    ) {
        fun build(): PerceptionLaneMarkingFeature = PerceptionLaneMarkingFeature(type, data)
    }
}
