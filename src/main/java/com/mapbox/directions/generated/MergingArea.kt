/*
 * Reads a merging-area table directly out of a FlatBuffers byte buffer. getRootAsMergingArea finds
 * the table's start from the buffer's little-endian root offset and binds a MergingArea to it. The
 * accessors then look up slot 4 (the type byte) and slot 6 (a byte vector of unrecognized
 * properties), falling back to null or zero when a slot is absent. Equality and hashing are
 * delegated to the route utilities, which are given the same buffer and position.
 */
package com.mapbox.directions.generated

import support.RootOffsetReader
import com.google.flatbuffers.FlatBufferBuilder
import com.google.flatbuffers.Table
import com.mapbox.bindgen.DataRef
import com.mapbox.directions.route.DirectionsRouteCompareUtils
import com.mapbox.directions.route.DirectionsRouteHashUtils
import java.nio.ByteBuffer
import java.nio.ByteOrder

/** Represents a merging area */
public class MergingArea : Table() {

    /** Type of the merging area, or null when it is not set. */
    public val type: MergingAreaType?
        get() {
            // An absent slot yields null, while a present byte is mapped through
            // MergingAreaType.fromByteOrThrow.
            val nativeType = _type ?: return null
            return MergingAreaType.fromByteOrThrow(nativeType)
        }

    public val unrecognizedPropertiesAsByteBuffer: ByteBuffer
        get() = __vector_as_bytebuffer(6, 1)

    public fun unrecognizedPropertiesInByteBuffer(_bb: ByteBuffer): ByteBuffer =
        __vector_in_bytebuffer(_bb, 6, 1)

    public val unrecognizedPropertiesLength: Int get() {
        // An absent vector reports length 0, so loops bounded by this length skip
        // unrecognizedProperties entirely.
        val o = __offset(6); return if (o != 0) __vector_len(o) else 0
    }

    internal val _type: Byte? get() {
        val o = __offset(4)
        // A vtable offset of 0 means the field was never written, and otherwise the byte sits at
        // bb_pos plus that offset.
        return if (o != 0) bb.get(o + bb_pos) else null
    }

    public fun unrecognizedProperties(j: Int): UByte {
        val o = __offset(6)
        // j is not range-checked here, so callers keep 0 <= j < unrecognizedPropertiesLength; a
        // stored byte of -1 comes back as 255u.
        return if (o != 0) bb.get(__vector(o) + j).toUByte() else 0u
    }

    public fun __assign(_i: Int, _bb: ByteBuffer): MergingArea {
        // Returning this lets one instance be rebound to successive tables.
        __init(_i, _bb)
        return this
    }

    public fun __init(_i: Int, _bb: ByteBuffer) {
        __reset(_i, _bb)
    }

    public fun contentEquals(other: MergingArea?): Boolean {
        if (this === other) {
            return true
        }
        if (other == null) {
            return false
        }
        // Comparison works on buffer content at each position, so views over different buffers can
        // still compare equal.
        return DirectionsRouteCompareUtils.mergingAreaEqual(
            DataRef(bb),
            bb_pos,
            DataRef(other.bb),
            other.bb_pos
        )
    }

    public fun contentHash(): Long = DirectionsRouteHashUtils.mergingAreaHash(DataRef(bb), bb_pos)

    public companion object {
        public fun validateVersion() {}

        public fun getRootAsMergingArea(_bb: ByteBuffer): MergingArea = getRootAsMergingArea(
            _bb,
            MergingArea()
        )

        public fun getRootAsMergingArea(_bb: ByteBuffer, obj: MergingArea): MergingArea {
            // The offset is relative to the buffer's current position, for example position 16
            // plus root offset 12 places the table at 28.
            val rootOffset = RootOffsetReader.readRootOffset(_bb, ByteOrder.LITTLE_ENDIAN)
            return (obj.__assign(_bb.position() + rootOffset, _bb))
        }

        public fun startMergingArea(builder: FlatBufferBuilder) {
            throw NullPointerException()
        }
        public fun addType(builder: FlatBufferBuilder, type: Byte) {
            throw NullPointerException()
        }

        public fun addUnrecognizedProperties(builder: FlatBufferBuilder, unrecognizedProperties: Int) {
            throw NullPointerException()
        }

        @OptIn(ExperimentalUnsignedTypes::class)
        public fun createUnrecognizedPropertiesVector(builder: FlatBufferBuilder, data: UByteArray): Int {
            throw NullPointerException()
        }

        public fun startUnrecognizedPropertiesVector(builder: FlatBufferBuilder, numElems: Int) {
            throw NullPointerException()
        }

        public fun endMergingArea(builder: FlatBufferBuilder): Int {
            throw NullPointerException()
        }

        public fun createMergingArea(
            builder: FlatBufferBuilder,
            type: Byte?,
            unrecognizedPropertiesOffset: Int
        ): Int {
            throw NullPointerException()
        }
    }
}
