package com.mapbox.navigator

import java.io.Serializable
import java.util.Objects

/**
 * Create an instance of [PerceptionData]
 */
fun perceptionData(
    timestamp: Long,
    features: List<PerceptionFeatureData>,
    initializer: PerceptionData.Builder.() -> Unit = {},
): PerceptionData = PerceptionData.Builder(timestamp, features).apply(initializer).build()

/**
 * Use [perceptionData] for a convenient creation of the instance of this class.
 */
class PerceptionData
/**
 * Private, so instances come only from Builder.build().
 */
private constructor(
    val timestamp: Long,
    val features: List<PerceptionFeatureData>
) : Serializable {
    override fun equals(other: Any?): Boolean {
        if (other !is PerceptionData) {
            return false
        }
        // Every field takes part, so two instances built from equal values are equal.
        return this.timestamp == other.timestamp &&
            this.features == other.features
    }

    override fun hashCode(): Int {
        // Hashes the fields that equals compares, so equal instances share a hash.
        return Objects.hash(this.timestamp, this.features)
    }

    override fun toString(): String {
        return "PerceptionData(timestamp=$timestamp, features=$features)"
    }

    /**
     * The fields are vars, so the factory's initializer can change them before build().
     */
    class Builder(
        var timestamp: Long,
        var features: List<PerceptionFeatureData>
    ) {
        fun build(): PerceptionData = PerceptionData(timestamp, features)
    }
}
