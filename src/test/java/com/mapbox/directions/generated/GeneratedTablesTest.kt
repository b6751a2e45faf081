/*
 * Reads each generated table type from RouteTables' sample buffers and checks every accessor
 * against the sample values. The sample text is "A1" throughout and the unrecognized-property
 * bytes spell it. It then reads one empty table through every reader. Absent optional fields come
 * back as null or zero, and missing required ones throw AssertionError. Further tests cover a root
 * offset counted from a nonzero position, a type byte with no matching constant, and builder
 * helpers that throw NullPointerException.
 */
package com.mapbox.directions.generated

import com.google.flatbuffers.FlatBufferBuilder
import com.mapbox.directions.generated.RouteTables.finish
import com.mapbox.directions.generated.RouteTables.table
import java.nio.ByteBuffer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test

class GeneratedTablesTest {
    /**
     * Relative get moves this buffer's position to its limit, so a second call on the same buffer
     * would give an empty string.
     */
    private fun ByteBuffer.text() = String(ByteArray(remaining()).also { get(it) })

    @Test
    fun readsEveryFieldOfEachTable() {
        BannerText.getRootAsBannerText(RouteTables.bannerText()).run {
            assertEquals("A1", text)
            // The String and the ByteBuffer view of the field hold the same bytes.
            assertEquals("A1", textAsByteBuffer.text())
            assertEquals(2, componentsLength)
            assertNotNull(components(1))
            assertEquals(ManeuverType.NEW_NAME, type)
            assertEquals(3.toByte(), modifier)
            assertEquals(90.0, degrees)
            assertEquals(1.toByte(), drivingSide)
            assertEquals(2, unrecognizedPropertiesLength)
            // Index 1 is the second byte of "A1", the digit 1, returned unsigned.
            assertEquals('1'.code.toUByte(), unrecognizedProperties(1))
        }
        Closure.getRootAsClosure(RouteTables.closure()).run {
            assertTrue(isNull)
            assertEquals(3, geometryIndexStart)
            assertEquals(9, geometryIndexEnd)
            assertEquals("A1", unrecognizedPropertiesAsByteBuffer.text())
        }
        DirectionsWaypoint.getRootAsDirectionsWaypoint(RouteTables.waypoint()).run {
            assertTrue(isNull)
            assertEquals("A1", name)
            // Longitude and latitude are paired in that order and compared at once.
            assertEquals(-0.12 to 51.5, location.longitude to location.latitude)
            assertEquals(12.5, distance)
            assertEquals('A'.code.toUByte(), unrecognizedProperties(0))
        }
        Interchange.getRootAsInterchange(RouteTables.interchange()).run {
            assertEquals("A1", name)
            // Interchange returns a signed Byte here, while the other tables return UByte.
            assertEquals('1'.code.toByte(), unrecognizedProperties(1))
        }
        IntersectionGeometry.getRootAsIntersectionGeometry(RouteTables.intersectionGeometry()).run {
            assertTrue(isNull)
            assertEquals("A1", value)
            assertEquals(2, geometryNumericLength)
            // !! is needed because geometryNumeric returns null when the vector is absent, as the
            // empty-table test shows.
            assertEquals(-0.13 to 51.6, geometryNumeric(1)!!.run { longitude to latitude })
            assertEquals(2, unrecognizedPropertiesLength)
        }
        IntersectionLaneAccess.getRootAsIntersectionLaneAccess(RouteTables.laneAccess()).run {
            assertEquals(2, designatedLength)
            assertNotNull(designated(1))
            assertEquals("A1", unrecognizedPropertiesAsByteBuffer.text())
        }
        assertEquals(MergingAreaType.FROM_RIGHT, MergingArea.getRootAsMergingArea(RouteTables.mergingArea()).type)
        TollCollection.getRootAsTollCollection(RouteTables.tollCollection()).run {
            assertEquals(TollCollectionType.TOLL_GANTRY, type)
            assertEquals("A1", name)
            assertEquals(2, unrecognizedPropertiesLength)
        }
        TollCost.getRootAsTollCost(RouteTables.tollCost()).run {
            assertTrue(isNull)
            assertEquals("A1", currency)
            assertNotNull(paymentMethods)
            assertEquals("A1", unrecognizedPropertiesAsByteBuffer.text())
        }
        VoiceInstructions.getRootAsVoiceInstructions(RouteTables.voiceInstructions()).run {
            assertTrue(isNull())
            assertEquals(40.0, distanceAlongGeometry)
            assertEquals("A1", announcement)
            assertEquals("<speak>A1</speak>", ssmlAnnouncement)
            assertEquals(2, unrecognizedPropertiesLength)
        }
        // Both wrappers read the same sample buffer, so they share one layout for value and
        // unrecognizedValue.
        LanePaymentMethodEnumWrapper.getRootAsLanePaymentMethodEnumWrapper(RouteTables.enumWrapper()).run {
            assertTrue(isNull)
            assertEquals(2.toByte(), value)
            assertEquals("A1", unrecognizedValue)
        }
        RoadClassEnumWrapper.getRootAsRoadClassEnumWrapper(RouteTables.enumWrapper()).run {
            assertTrue(isNull)
            assertEquals(2.toByte(), value)
            assertEquals("A1", unrecognizedValue)
        }
    }

    @Test
    fun absentFieldsReadAsNullOrDefaultAndMissingRequiredOnesThrow() {
        // An empty table stores no fields, so every read below falls back to its absent case.
        val empty = finish { table {} }
        BannerText.getRootAsBannerText(empty).run {
            assertNull(components(0))
            assertNull(type)
            assertNull(modifier)
            assertNull(degrees)
            assertNull(drivingSide)
            assertEquals(0, unrecognizedPropertiesLength)
            // text is required, so its absence throws instead of reading null.
            assertThrows(AssertionError::class.java) { text }
        }
        DirectionsWaypoint.getRootAsDirectionsWaypoint(empty).run {
            // isNull reads false on an empty table, while every sample sets it true.
            assertFalse(isNull)
            assertNull(distance)
            assertThrows(AssertionError::class.java) { name }
            assertThrows(AssertionError::class.java) { location }
        }
        // Absent geometry indexes read as plain numbers, not null, so they can be added.
        Closure.getRootAsClosure(empty).run { assertEquals(0, geometryIndexStart + geometryIndexEnd) }
        assertNull(Interchange.getRootAsInterchange(empty).name)
        assertNull(IntersectionGeometry.getRootAsIntersectionGeometry(empty).geometryNumeric(0))
        assertNull(IntersectionLaneAccess.getRootAsIntersectionLaneAccess(empty).designated(0))
        assertNull(MergingArea.getRootAsMergingArea(empty).type)
        assertNull(TollCollection.getRootAsTollCollection(empty).type)
        assertNull(TollCost.getRootAsTollCost(empty).paymentMethods)
        VoiceInstructions.getRootAsVoiceInstructions(empty).run {
            assertNull(distanceAlongGeometry)
            assertNull(ssmlAnnouncement)
        }
        RoadClassEnumWrapper.getRootAsRoadClassEnumWrapper(empty).run {
            // value reads 0 when absent rather than null, unlike the enum fields above.
            assertEquals(0.toByte(), value)
            assertNull(unrecognizedValue)
        }
    }

    @Test
    fun theRootOffsetCountsFromTheBufferPosition() {
        val table = RouteTables.closure()
        // Big-endian by default, so the read also rests on the reader setting little-endian.
        val shifted = ByteBuffer.allocate(12 + table.remaining())
        // The table is copied in after a 12-byte gap and the position is set back to 12. A root
        // read from index 0 would land in the gap.
        shifted.position(12)
        shifted.put(table).position(12)
        // 9 is the end index the sample closure holds, as the first test shows.
        assertEquals(9, Closure.getRootAsClosure(shifted).geometryIndexEnd)
    }

    @Test
    fun aTypeByteWithNoConstantThrows() {
        // Building with type 9 succeeds; only reading type throws.
        val area = MergingArea.getRootAsMergingArea(RouteTables.mergingArea(type = 9))
        assertThrows(IllegalArgumentException::class.java) { area.type }
    }

    @Test
    fun buildersAlwaysThrow() {
        val b = FlatBufferBuilder()
        // Each lambda calls one generated builder helper, and forEach asserts that every one
        // throws NullPointerException.
        listOf(
            { BannerText.startBannerText(b) },
            { BannerText.createBannerText(b, 0, 0, null, null, null, null, 0) },
            { Closure.startClosure(b) },
            { DirectionsWaypoint.endDirectionsWaypoint(b) },
            { Interchange.createInterchange(b, 0, 0) },
            { IntersectionGeometry.startIntersectionGeometry(b) },
            { IntersectionLaneAccess.createDesignatedVector(b, IntArray(0)) },
            { LanePaymentMethodEnumWrapper.startLanePaymentMethodEnumWrapper(b) },
            { MergingArea.createMergingArea(b, null, 0) },
            { RoadClassEnumWrapper.addValue(b, 1) },
            { TollCollection.startTollCollection(b) },
            { TollCost.addCurrency(b, 0) },
            { VoiceInstructions.createVoiceInstructions(b, false, null, 0, 0, 0) },
        ).forEach { assertThrows(NullPointerException::class.java) { it() } }
    }
}
