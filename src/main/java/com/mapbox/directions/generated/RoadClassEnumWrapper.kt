/*
 * Reads a FlatBuffers table that wraps a road-class enum byte with a null flag and an optional
 * string for unrecognized values. Callers get an instance from getRootAsRoadClassEnumWrapper,
 * which fixes the byte order and finds the table, then read fields through getters that look up
 * vtable slots 4, 6 and 8. Absent fields fall back to false, 0 or null.
 */
package com.mapbox.directions.generated

import com.google.flatbuffers.FlatBufferBuilder
import com.google.flatbuffers.Table
import java.nio.ByteBuffer
import java.nio.ByteOrder

public class RoadClassEnumWrapper : Table() {
    /**
     * Repoints this object at another table position, so one instance can be reused across reads.
     */
    public fun __assign(i: Int, _bb: ByteBuffer): RoadClassEnumWrapper {
        __init(i, _bb)
        return this
    }

    public fun __init(i: Int, _bb: ByteBuffer) {
        __reset(i, _bb)
    }

    public val isNull: Boolean
        get() {
            val o = __offset(4)
            // Any non-zero stored byte reads as true.
            return if (o != 0) 0.toByte() != bb.get(o + bb_pos) else false
        }

    public val value: Byte
        get() {
            val o = __offset(6)
            // A missing field and a stored zero both return 0.
            return if (o != 0) bb.get(o + bb_pos) else 0
        }

    public val unrecognizedValue: String?
        get() {
            val o = __offset(8)
            return if (o != 0) __string(o + bb_pos) else null
        }

    public val unrecognizedValueAsByteBuffer: ByteBuffer
        get() = __vector_as_bytebuffer(8, 1)

    public fun unrecognizedValueInByteBuffer(_bb: ByteBuffer): ByteBuffer = __vector_in_bytebuffer(_bb, 8, 1)
    public companion object {
        public fun validateVersion() {}
        public fun getRootAsRoadClassEnumWrapper(_bb: ByteBuffer): RoadClassEnumWrapper =
                getRootAsRoadClassEnumWrapper(_bb, RoadClassEnumWrapper())

        public fun getRootAsRoadClassEnumWrapper(_bb: ByteBuffer, obj: RoadClassEnumWrapper):
                RoadClassEnumWrapper {
            _bb.order(ByteOrder.LITTLE_ENDIAN)
            // The int at the buffer position is the table's offset relative to that position, so a
            // position of 0 holding 12 puts the table at 12; the byte order must be set before
            // this read.
            return obj.__assign(_bb.getInt(_bb.position()) + _bb.position(), _bb)
        }

        // Table building is unsupported here; the builder methods always throw.
        public fun createRoadClassEnumWrapper(
            builder: FlatBufferBuilder,
            isNull: Boolean,
            value: Byte,
            unrecognizedValue: Int
        ): Int {
            throw NullPointerException()
        }

        public fun startRoadClassEnumWrapper(builder: FlatBufferBuilder): Unit = throw NullPointerException()
        public fun addIsNull(builder: FlatBufferBuilder, isNull: Boolean): Unit {
            throw NullPointerException()
        }

        public fun addValue(builder: FlatBufferBuilder, value: Byte): Unit {
            throw NullPointerException()
        }

        public fun addUnrecognizedValue(builder: FlatBufferBuilder, unrecognizedValue: Int): Unit {
            throw NullPointerException()
        }

        public fun endRoadClassEnumWrapper(builder: FlatBufferBuilder): Int {
            throw NullPointerException()
        }
    }
}
