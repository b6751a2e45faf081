/*
 * Reads a FlatBuffers table out of a ByteBuffer without copying it. The getRoot functions find the
 * table's start and bind a wrapper to it through __assign. The property getters then look up
 * vtable slots 4, 6 and 8 on each access, and return defaults when a field is absent. Nothing here
 * writes tables.
 */
package com.mapbox.directions.generated

import support.RootOffsetReader
import com.google.flatbuffers.FlatBufferBuilder
import com.google.flatbuffers.Table
import java.nio.ByteBuffer
import java.nio.ByteOrder

public class LanePaymentMethodEnumWrapper : Table() {
    /**
     * Rebinds this same object to a new table position and returns it, so a caller can reuse one
     * wrapper across many tables.
     */
    public fun __assign(_i: Int, _bb: ByteBuffer): LanePaymentMethodEnumWrapper {
        __init(_i, _bb)
        return this
    }

    public fun __init(_i: Int, _bb: ByteBuffer) {
        __reset(_i, _bb)
    }

    /**
     * Lane payment method value
     */
    public val value: Byte
        get() {
            // Slot 6 resolves to offset 0 when the field was not written, and the getter then
            // returns 0.
            val o = __offset(6)
            return if (o != 0) bb.get(o + bb_pos) else {
                0
            }
        }

    /**
     * Unrecognized value as a string, or null if absent
     */
    public val unrecognizedValue: String?
        get() {
            // Slot 8 holds a string, and the getter returns null when that field is absent.
            val o = __offset(8)
            return if (o != 0) __string(o + bb_pos) else null
        }
    /**
     * Exposes the string's raw bytes from slot 8 with an element size of 1.
     */
    public val unrecognizedValueAsByteBuffer: ByteBuffer
        get() = __vector_as_bytebuffer(8, 1)

    public fun unrecognizedValueInByteBuffer(_bb: ByteBuffer): ByteBuffer = __vector_in_bytebuffer(_bb, 8, 1)
    public val isNull: Boolean
        get() {
            // Slot 4 reads as false when absent, and any nonzero stored byte counts as true.
            val o = __offset(4)
            return 0 != if (o != 0) bb.get(o + bb_pos).toInt() else 0
        }

    public companion object {
        public fun validateVersion() {
        }

        public fun getRootAsLanePaymentMethodEnumWrapper(_bb: ByteBuffer): LanePaymentMethodEnumWrapper =
            getRootAsLanePaymentMethodEnumWrapper(_bb, LanePaymentMethodEnumWrapper())

        public fun getRootAsLanePaymentMethodEnumWrapper(
            _bb: ByteBuffer,
            obj: LanePaymentMethodEnumWrapper
        ): LanePaymentMethodEnumWrapper {
            // The root offset is read little-endian and added to the buffer's current position, so
            // a buffer whose position is not zero still resolves correctly.
            val rootOffset = RootOffsetReader.readRootOffset(_bb, ByteOrder.LITTLE_ENDIAN)
            return obj.__assign(_bb.position() + rootOffset, _bb)
        }

        // Building is not supported; the builder methods always throw.
        public fun createLanePaymentMethodEnumWrapper(builder: FlatBufferBuilder, isNull: Boolean, value: Byte, unrecognizedValue: Int): Int {
            throw NullPointerException()
        }

        public fun startLanePaymentMethodEnumWrapper(builder: FlatBufferBuilder): Unit = throw NullPointerException()
        public fun addValue(builder: FlatBufferBuilder, value: Byte): Unit = throw NullPointerException()
        public fun addUnrecognizedValue(builder: FlatBufferBuilder, unrecognizedValue: Int): Unit =
            throw NullPointerException()

        public fun addIsNull(builder: FlatBufferBuilder, isNull: Boolean): Unit =
            throw NullPointerException()

        public fun endLanePaymentMethodEnumWrapper(builder: FlatBufferBuilder): Int {
            throw NullPointerException()
        }
    }
}
