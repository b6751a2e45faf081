/*
 * Reads one IntersectionGeometry table in place from a FlatBuffers ByteBuffer. A getRootAs call or
 * __assign sets the buffer and table position, and every accessor then finds its field slot in the
 * vtable and reads from that shared buffer. The fields are a one-byte flag, a string, a vector of
 * 16-byte Coordinate structs and a raw byte vector. When a field is absent, the flag, string and
 * element accessors give false, null or 0. Equality and hashing skip the Kotlin accessors and hand
 * the buffer and position to native route helpers.
 */
package com.mapbox.directions.generated

import com.google.flatbuffers.FlatBufferBuilder
import com.google.flatbuffers.Table
import com.mapbox.bindgen.DataRef
import com.mapbox.directions.route.DirectionsRouteCompareUtils
import com.mapbox.directions.route.DirectionsRouteHashUtils
import java.nio.ByteBuffer
import java.nio.ByteOrder

public class IntersectionGeometry : Table() {

    public fun __init(_i: Int, _bb: ByteBuffer) {
        __reset(_i, _bb)
    }

    /**
     * Rebinds this instance to the table at absolute position _i, so one object can be reused to
     * walk many tables without allocating.
     */
    public fun __assign(_i: Int, _bb: ByteBuffer) : IntersectionGeometry {
        __init(_i, _bb)
        return this
    }

        /**
         * Slot 4 holds one byte: an absent field reads as false and any nonzero stored byte reads
         * as true.
         */
        public val isNull : Boolean
    get() {
            val o = __offset(4)
            return if(o != 0) 0.toByte() != bb.get(o + bb_pos) else false
        }
    val value : String?
    get() {
        // Slot 6 stores an offset to a length-prefixed string that __string decodes; an absent
        // field gives null rather than an empty string.
        val o = __offset(6)
        return if (o != 0) {
            __string(o + bb_pos)
        } else {
            null
        }
    }
val valueAsByteBuffer : ByteBuffer get() = __vector_as_bytebuffer(6, 1)
public fun valueInByteBuffer(_bb : ByteBuffer) : ByteBuffer = __vector_in_bytebuffer(_bb, 6, 1)
    public fun geometryNumeric(j: Int) : Coordinate? = geometryNumeric(Coordinate(), j)
    public fun geometryNumeric(obj : Coordinate, j : Int) : Coordinate? {
        val o = __offset(8)
        return if (o != 0) {
            // Coordinates sit inline as 16-byte structs, so element j starts at the vector data
            // plus j*16; for example, j = 2 starts 32 bytes in. j is not range-checked, so keep it
            // below geometryNumericLength.
            obj.__assign(__vector(o) + j * 16, bb)
        } else {
            null
        }
    }
    public val geometryNumericLength : Int get() {
        val o = __offset(8)
        return if (o != 0) __vector_len(o) else 0
    }
    public val unrecognizedPropertiesAsByteBuffer : ByteBuffer get() = __vector_as_bytebuffer(10, 1)
    public fun unrecognizedProperties(j: Int) : UByte {
        val o = __offset(10)
        return if (o != 0) {
            // Reads the j-th byte as unsigned, so a stored -1 becomes 255u; an absent vector
            // yields 0u for any j.
            bb.get(__vector(o) + j).toUByte()
        } else {
            0u
        }
    }
    public fun unrecognizedPropertiesInByteBuffer(_bb : ByteBuffer) : ByteBuffer = __vector_in_bytebuffer(_bb, 10, 1)
    public val unrecognizedPropertiesLength : Int get() {
        val o = __offset(10)
        return if (o != 0) __vector_len(o) else 0
    }
    /**
     * The same reference gives true and null gives false before the native comparison, which reads
     * each table from its own buffer and position.
     */
    public fun contentEquals(geometry: IntersectionGeometry?): Boolean {
        if (this === geometry) {
            return true
        }

        if (geometry == null) {
            return false
        }

        return DirectionsRouteCompareUtils.intersectionGeometryEqual(
            DataRef(bb),
            bb_pos,
            DataRef(geometry.bb),
            geometry.bb_pos
        )
    }

    public fun contentHash(): Long {
        return DirectionsRouteHashUtils.intersectionGeometryHash(
            DataRef(bb),
            bb_pos
        )
    }

    companion object {
        public fun validateVersion() {}
        public fun getRootAsIntersectionGeometry(_bb: ByteBuffer): IntersectionGeometry = getRootAsIntersectionGeometry(_bb, IntersectionGeometry())
        public fun getRootAsIntersectionGeometry(_bb: ByteBuffer, obj: IntersectionGeometry): IntersectionGeometry {
            // Sets little-endian order on the caller's buffer itself, as FlatBuffers data needs,
            // and the buffer keeps that order after the call.
            _bb.order(ByteOrder.LITTLE_ENDIAN)
            // The int at the buffer's current position is the root table's offset from that
            // position; for example, position 0 holding 12 puts the table at 12.
            return (obj.__assign(_bb.getInt(_bb.position()) + _bb.position(), _bb))
        }
        // The builder functions below are unavailable and always throw.
        public fun createIntersectionGeometry(builder: FlatBufferBuilder, isNull: Boolean, value: Int, unrecognizedPropertiesOffset: Int, geometryNumericOffset: Int) : Int {
            throw NullPointerException()
        }
        public fun startIntersectionGeometry(builder: FlatBufferBuilder) {
            throw NullPointerException()
        }
        public fun addIsNull(builder: FlatBufferBuilder, isNull: Boolean) {
            throw NullPointerException()
        }
        public fun addValue(builder: FlatBufferBuilder, value: Int) {
            throw NullPointerException()
        }
        public fun addGeometryNumeric(builder: FlatBufferBuilder, geometryNumeric: Int) {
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
        public fun startGeometryNumericVector(builder: FlatBufferBuilder, numElems: Int) {
            throw NullPointerException()
        }
        public fun endIntersectionGeometry(builder: FlatBufferBuilder) : Int {
            throw NullPointerException()
        }
    }
}
