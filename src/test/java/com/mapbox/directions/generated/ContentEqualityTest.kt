/*
 * Checks that the generated tables' contentEquals and contentHash depend on what a table holds,
 * not on which buffer holds it. check builds each table three ways: plain, with the same text but
 * a different first argument inside a direct copy, and with different text. It expects the first
 * two to match in equality and hash and the third to differ in both. A second test pins how stored
 * defaults and optional scalars count.
 */
package com.mapbox.directions.generated

import com.mapbox.directions.generated.RouteTables.finish
import com.mapbox.directions.generated.RouteTables.table
import java.nio.ByteBuffer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class ContentEqualityTest {
    // A direct copy, the kind of buffer that native code is usually handed.
    private fun direct(b: ByteBuffer): ByteBuffer =
        ByteBuffer.allocateDirect(b.remaining()).put(b.duplicate()).flip()

    private fun <T> check(
        build: (Int, String) -> ByteBuffer,
        read: (ByteBuffer) -> T,
        equal: (T, T) -> Boolean,
        hash: (T) -> Long
    ) {
        val a = read(build(0, "A1"))
        // This differs from a in buffer kind and first argument but shares the text "A1".
        val same = read(direct(build(40, "A1")))
        val other = read(build(0, "B2"))
        assertTrue(equal(a, same))
        assertEquals(hash(a), hash(same))
        assertFalse(equal(a, other))
        // A hash difference is also required for these inputs, not only an equality difference.
        assertNotEquals(hash(a), hash(other))
    }

    @Test
    fun equalContentInDifferentBuffersComparesAndHashesAlike() {
        // Each call passes the table's sample builder, its root reader and its two content
        // functions.
        check(RouteTables::bannerText, { BannerText.getRootAsBannerText(it) }, BannerText::contentEquals, BannerText::contentHash)
        check(RouteTables::closure, { Closure.getRootAsClosure(it) }, Closure::contentEquals, Closure::contentHash)
        check(
            RouteTables::waypoint, { DirectionsWaypoint.getRootAsDirectionsWaypoint(it) },
            DirectionsWaypoint::contentEquals, DirectionsWaypoint::contentHash
        )
        check(RouteTables::interchange, { Interchange.getRootAsInterchange(it) }, Interchange::contentEquals, Interchange::contentHash)
        check(
            RouteTables::intersectionGeometry, { IntersectionGeometry.getRootAsIntersectionGeometry(it) },
            IntersectionGeometry::contentEquals, IntersectionGeometry::contentHash
        )
        check(
            RouteTables::laneAccess, { IntersectionLaneAccess.getRootAsIntersectionLaneAccess(it) },
            IntersectionLaneAccess::contentEquals, IntersectionLaneAccess::contentHash
        )
        check(RouteTables::mergingArea, { MergingArea.getRootAsMergingArea(it) }, MergingArea::contentEquals, MergingArea::contentHash)
        check(
            RouteTables::tollCollection, { TollCollection.getRootAsTollCollection(it) },
            TollCollection::contentEquals, TollCollection::contentHash
        )
        check(RouteTables::tollCost, { TollCost.getRootAsTollCost(it) }, TollCost::contentEquals, TollCost::contentHash)
        check(
            RouteTables::voiceInstructions, { VoiceInstructions.getRootAsVoiceInstructions(it) },
            VoiceInstructions::contentEquals, VoiceInstructions::contentHash
        )
    }

    @Test
    fun aScalarWithADefaultMatchesWhetherStoredOrLeftOut() {
        // forceDefaults writes the zero even though it equals the default, so this buffer stores
        // the field while the empty table leaves it out.
        val stored = finish {
            forceDefaults(true)
            table { addInt(1, 0, 0) }
        }
        val closure = Closure.getRootAsClosure(finish { table {} })
        // A stored default and an absent field compare and hash the same.
        assertTrue(closure.contentEquals(Closure.getRootAsClosure(stored)))
        assertEquals(closure.contentHash(), Closure.getRootAsClosure(stored).contentHash())
        // An optional scalar left out reads as null, which a stored zero is not.
        val zero = finish {
            forceDefaults(true)
            // Slot 1 gets an explicit 0.0. For this table that differs from leaving the field out.
            table { addDouble(1, 0.0, 0.0) }
        }
        val voice = VoiceInstructions.getRootAsVoiceInstructions(finish { table {} })
        assertFalse(voice.contentEquals(VoiceInstructions.getRootAsVoiceInstructions(zero)))
    }
}
