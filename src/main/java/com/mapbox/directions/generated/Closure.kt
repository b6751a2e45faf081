/*
 * Reads a closure table in place from a FlatBuffers buffer, exposing a null flag, start and end
 * geometry indices, and a vector of leftover bytes. getRootAsClosure or __assign fixes the table
 * position. Each accessor then resolves its vtable slot, returning false, 0 or an empty length for
 * fields that were not written. Equality and hashing pass the raw buffer and position to
 * DirectionsRouteCompareUtils and DirectionsRouteHashUtils.
 */
package com.mapbox.directions.generated

import com.google.flatbuffers.FlatBufferBuilder
import com.google.flatbuffers.Table
import com.mapbox.bindgen.DataRef
import com.mapbox.directions.route.DirectionsRouteCompareUtils
import com.mapbox.directions.route.DirectionsRouteHashUtils
import java.nio.ByteBuffer
import java.nio.ByteOrder

public class Closure : Table() {

    /**
     * Binds the reader to absolute index _i of _bb; all accessors read relative to it.
     */
    public fun __init(_i: Int, _bb: ByteBuffer) {
        __reset(_i, _bb)
    }

    /**
     * Returns this, so one Closure can be rebound to successive tables without a new allocation.
     */
    public fun __assign(_i: Int, _bb: ByteBuffer): Closure {
        __init(_i, _bb)
        return this
    }

    /**
     * Slot 8. An absent field reads as 0, the same as a stored 0, so absence cannot be detected
     * here.
     */
    public val geometryIndexEnd: Int
        get() {
            val o = __offset(8)
            return if (o != 0) {
                bb.getInt(o + bb_pos)
            } else {
                0
            }
        }

    /**
     * Slot 6, defaulting to 0 like geometryIndexEnd; nothing here checks that start is at most
     * end.
     */
    public val geometryIndexStart: Int
        get() {
            val o = __offset(6)
            return if (o != 0) {
                bb.getInt(o + bb_pos)
            } else {
                0
            }
        }

    /**
     * Byte j of the slot 10 vector, or 0u when the vector is absent. j is not checked against
     * unrecognizedPropertiesLength.
     */
    public fun unrecognizedProperties(j: Int): UByte {
        val o = __offset(10)
        return if (o != 0) {
            bb.get(__vector(o) + j * 1).toUByte()
        } else {
            0u
        }
    }

    /**
     * Byte view over the slot 10 vector with element size 1.
     */
    public val unrecognizedPropertiesAsByteBuffer: ByteBuffer
        get() = __vector_as_bytebuffer(10, 1)

    public fun unrecognizedPropertiesInByteBuffer(_bb: ByteBuffer): ByteBuffer = __vector_in_bytebuffer(_bb, 10, 1)

    public val unrecognizedPropertiesLength: Int
        get() {
            val o = __offset(10)
            return if (o != 0) {
                __vector_len(o)
            } else {
                0
            }
        }

    /**
     * Reads slot 4 as a boolean byte. It is true only when the field is present and nonzero, so
     * both an absent field and a stored 0 give false.
     */
    public val isNull: Boolean
        get() {
            val o = __offset(4)
            return o != 0 && 0.toByte() != bb.get(o + bb_pos)
        }

    /**
     * Compares content of this object and another `Closure` object.
     * @param other object of type `Closure` to compare with current.
     */
    public fun contentEquals(other: Closure?): Boolean {
        // Identity skips the buffer comparison, and a null other is unequal.
        return if (this === other) {
            true
        } else if (other == null) {
            false
        } else {
            DirectionsRouteCompareUtils.closureEqual(
                DataRef(this.bb),
                this.bb_pos,
                DataRef(other.bb),
                other.bb_pos
            )
        }
    }

    /**
     * Computes hash code of this object based on its content.
     */
    public fun contentHash(): Long = DirectionsRouteHashUtils.closureHash(DataRef(this.bb), this.bb_pos)

    public companion object {

        public fun validateVersion() {
        }

        public fun getRootAsClosure(_bb: ByteBuffer): Closure = getRootAsClosure(_bb, Closure())

        // Forces little-endian on the caller's buffer, then adds the int found at the current
        // position to that position. For example, position 0 holding 12 puts the table at 12.
        public fun getRootAsClosure(_bb: ByteBuffer, obj: Closure): Closure {
            _bb.order(ByteOrder.LITTLE_ENDIAN)
            return obj.__assign(_bb.getInt(_bb.position()) + _bb.position(), _bb)
        }

        // The builder functions are not supported and always throw.
        public fun createClosure(
            builder: FlatBufferBuilder,
            isNull: Boolean,
            geometryIndexStart: Int,
            geometryIndexEnd: Int,
            unrecognizedPropertiesOffset: Int
        ): Int {
            throw NullPointerException()
        }

        public fun startClosure(builder: FlatBufferBuilder) {
            throw NullPointerException()
        }

        public fun addIsNull(builder: FlatBufferBuilder, isNull: Boolean) {
            throw NullPointerException()
        }

        public fun addGeometryIndexStart(builder: FlatBufferBuilder, geometryIndexStart: Int) {
            throw NullPointerException()
        }

        public fun addGeometryIndexEnd(builder: FlatBufferBuilder, geometryIndexEnd: Int) {
            throw NullPointerException()
        }

        public fun addUnrecognizedProperties(builder: FlatBufferBuilder, unrecognizedProperties: Int) {
            throw NullPointerException()
        }

        public fun createUnrecognizedPropertiesVector(builder: FlatBufferBuilder, data: UByteArray): Int {
            throw NullPointerException()
        }

        public fun startUnrecognizedPropertiesVector(builder: FlatBufferBuilder, numElems: Int) {
            throw NullPointerException()
        }

        public fun endClosure(builder: FlatBufferBuilder): Int {
            throw NullPointerException()
        }
    }
}
