/*
 * Checks that perception builders produce value objects: equal inputs give equal objects and equal
 * hash codes, whether a field comes from an argument or from the initializer, while reversed
 * geometry or a different type does not.
 */
package com.mapbox.navigator

import com.mapbox.bindgen.Value
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test

class PerceptionDataTest {
    private val line = listOf(Point3d(0.0, 1.5, 0.0), Point3d(12.0, 1.6, 0.1))

    private fun feature(geometry: List<Point3d>) = perceptionFeatureData(geometry) {
        id = 7
        color = FeatureColor.YELLOW
        setProbability(0.9f)
        extras = Value("painted")
    }

    @Test
    fun perceptionBuiltFromEqualValuesIsEqual() {
        // The initializer runs after the argument, so timestamp 200 replaces 100 and matches the
        // copy built with 200.
        val data = perceptionData(100, listOf(feature(line))) { timestamp = 200 }
        // Fresh Point3d instances, so equality must come from values, not identity.
        val copy = perceptionData(200, listOf(feature(line.map { Point3d(it.x, it.y, it.z) })))
        assertEquals(data, copy)
        assertEquals(data.hashCode(), copy.hashCode())
        // The geometry's order is part of its value.
        assertNotEquals(data, perceptionData(200, listOf(feature(line.reversed()))))

        // The initializer replaces SOLID with DASHED, matching a feature built with DASHED
        // directly.
        val marking = perceptionLaneMarkingFeature(LaneMarkingType.SOLID, feature(line)) {
            type = LaneMarkingType.DASHED
        }
        assertEquals(perceptionLaneMarkingFeature(LaneMarkingType.DASHED, feature(line)), marking)
        assertNotEquals(
            perceptionRoadEdgeFeature(RoadEdgeType.CURB, feature(line)),
            perceptionRoadEdgeFeature(RoadEdgeType.BARRIER, feature(line))
        )
    }
}
