/*
 * Reads one IntersectionLaneAccess table in place from a FlatBuffers ByteBuffer. It holds a vector
 * of designated vehicle-type entries, each stored as its own table, and a raw byte vector. A
 * getRootAs call or __assign sets the buffer and position that all accessors share. Each element
 * accessor looks up its vtable slot and reports an absent field as null or 0u. Comparison and
 * hashing pass the buffer and position to native route helpers instead of reading fields.
 */
package com.mapbox.directions.generated

import com.google.flatbuffers.FlatBufferBuilder
import com.google.flatbuffers.Table
import com.mapbox.bindgen.DataRef
import com.mapbox.directions.route.DirectionsRouteCompareUtils
import com.mapbox.directions.route.DirectionsRouteHashUtils
import java.nio.ByteBuffer
import java.nio.ByteOrder

public class IntersectionLaneAccess : Table() {

    public fun __init(_i: Int, _bb: ByteBuffer) {
        __reset(_i, _bb)
    }

    /**
     * Rebinds this reusable instance to the table at position _i in _bb and returns it for
     * chaining.
     */
    public fun __assign(_i: Int, _bb: ByteBuffer) : IntersectionLaneAccess {
        __init(_i, _bb)
        return this
    }

    /**
     * Allocates a new wrapper on each call; passing one to the two-argument form reuses it while
     * iterating.
     */
    public fun designated(j: Int) : LaneDesignatedVehicleTypeEnumWrapper? = designated(LaneDesignatedVehicleTypeEnumWrapper(), j)
    public fun designated(obj : LaneDesignatedVehicleTypeEnumWrapper, j : Int) : LaneDesignatedVehicleTypeEnumWrapper? {
        val o = __offset(4)
        return if (o != 0) {
            // Each 4-byte element is a relative offset that __indirect follows to the entry's
            // table; for example, j = 3 reads the offset 12 bytes into the vector data. j is not
            // checked against designatedLength.
            obj.__assign(__indirect(__vector(o) + j * 4), bb)
        } else {
            null
        }
    }
    public val designatedLength : Int get() {
        val o = __offset(4)
        return if (o != 0) __vector_len(o) else 0
    }
    public val unrecognizedPropertiesAsByteBuffer : ByteBuffer get() = __vector_as_bytebuffer(6, 1)
    /**
     * Slot 6 is a byte vector; element j is read as unsigned, and an absent vector gives 0u for
     * any j.
     */
    public fun unrecognizedProperties(j: Int) : UByte {
        val o = __offset(6)
        return if (o != 0) {
            bb.get(__vector(o) + j).toUByte()
        } else {
            0u
        }
    }
    public fun unrecognizedPropertiesInByteBuffer(_bb : ByteBuffer) : ByteBuffer = __vector_in_bytebuffer(_bb, 6, 1)
    public val unrecognizedPropertiesLength : Int get() {
        val o = __offset(6)
        return if (o != 0) __vector_len(o) else 0
    }
    /**
     * Identity and null are settled here; otherwise the native laneAccessEqual compares the two
     * tables using their own buffers and positions.
     */
    public fun contentEquals(access: IntersectionLaneAccess?): Boolean {
        if (this === access) {
            return true
        }

        if (access == null) {
            return false
        }

        return DirectionsRouteCompareUtils.laneAccessEqual(
            DataRef(bb),
            bb_pos,
            DataRef(access.bb),
            access.bb_pos
        )
    }

    /**
     * The hash is computed natively from the buffer and this table's position, not from the Kotlin
     * accessors.
     */
    public fun contentHash(): Long {
        return DirectionsRouteHashUtils.laneAccessHash(
            DataRef(bb),
            bb_pos
        )
    }

    companion object {
        public fun validateVersion() {}
        public fun getRootAsIntersectionLaneAccess(_bb: ByteBuffer): IntersectionLaneAccess = getRootAsIntersectionLaneAccess(_bb, IntersectionLaneAccess())
        /**
         * Forces little-endian order on _bb itself, then resolves the root offset stored at the
         * buffer's current position, relative to that position.
         */
        public fun getRootAsIntersectionLaneAccess(_bb: ByteBuffer, obj: IntersectionLaneAccess): IntersectionLaneAccess {
            _bb.order(ByteOrder.LITTLE_ENDIAN)
            return (obj.__assign(_bb.getInt(_bb.position()) + _bb.position(), _bb))
        }
        // The builder functions below are unavailable and always throw.
        public fun createIntersectionLaneAccess(builder: FlatBufferBuilder, designatedOffset: Int, unrecognizedPropertiesOffset: Int) : Int {
            throw NullPointerException()
        }
        public fun startIntersectionLaneAccess(builder: FlatBufferBuilder) {
            throw NullPointerException()
        }
        public fun addDesignated(builder: FlatBufferBuilder, designated: Int) {
            throw NullPointerException()
        }
        public fun createDesignatedVector(builder: FlatBufferBuilder, data: IntArray) : Int {
            throw NullPointerException()
        }
        public fun startDesignatedVector(builder: FlatBufferBuilder, numElems: Int) {
            throw NullPointerException()
        }
        public fun startUnrecognizedPropertiesVector(builder: FlatBufferBuilder, numElems: Int) {
            throw NullPointerException()
        }
        public fun createUnrecognizedPropertiesVector(builder: FlatBufferBuilder, data: UByteArray) : Int {
            throw NullPointerException()
        }
        public fun addUnrecognizedProperties(builder: FlatBufferBuilder, unrecognizedProperties: Int) {
            throw NullPointerException()
        }
        public fun endIntersectionLaneAccess(builder: FlatBufferBuilder) : Int {
            throw NullPointerException()
        }
    }
}
