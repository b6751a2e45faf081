/*
 * Reads one voice-instruction record in place from a FlatBuffers buffer.
 * getRootAsVoiceInstructions locates the root table, and each accessor then looks up its field
 * slot in the vtable and reads from the shared buffer at bb_pos. Fields that were never written
 * read as null, or as zero for the byte vector. Equality and hashing pass the buffer and position
 * to DirectionsRouteCompareUtils and DirectionsRouteHashUtils. Every builder method throws, so the
 * type is read-only.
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

class VoiceInstructions : Table() {
    /**
     * Rebinds this instance to another table position, so one object can walk many records without
     * a new allocation per record.
     */
    fun __assign(i: Int, _bb: ByteBuffer): VoiceInstructions {
        __init(i, _bb)
        return this
    }

    fun __init(i: Int, _bb: ByteBuffer) {
        __reset(i, _bb)
    }

    val announcementAsByteBuffer: ByteBuffer
        get() = __vector_as_bytebuffer(8, 1)

    /**
     * Narrows the caller's buffer to the announcement bytes instead of creating a new view.
     */
    fun announcementInByteBuffer(_bb: ByteBuffer): ByteBuffer {
        return __vector_in_bytebuffer(_bb, 8, 1)
    }

    /**
     * After the identity and null checks, comparison goes by content, so two objects over equal
     * bytes at different positions compare equal.
     */
    fun contentEquals(other: VoiceInstructions?): Boolean {
        if (this === other) return true
        if (other == null) return false
        return DirectionsRouteCompareUtils.voiceInstructionsEqual(
            DataRef(bb), bb_pos,
            DataRef(other.bb), other.bb_pos
        )
    }

    fun contentHash(): Long {
        return DirectionsRouteHashUtils.voiceInstructionsHash(DataRef(bb), bb_pos)
    }

    val distanceAlongGeometry: Double?
        get() {
            // A slot offset of 0 means the writer omitted the field, and this maps that case to
            // null rather than to a default of 0.0.
            val o = __offset(6)
            return if (o != 0) bb.getDouble(o + bb_pos) else null
        }

    fun isNull(): Boolean {
        val o = __offset(4)
        // This is true only when the field is present and its byte is nonzero, so a missing field
        // reads as false.
        return o != 0 && 0 != bb.get(o + bb_pos).toInt()
    }

    val announcement: String?
        get() {
            val o = __offset(8)
            return if (o != 0) __string(o + bb_pos) else null
        }

    val ssmlAnnouncementAsByteBuffer: ByteBuffer
        get() = __vector_as_bytebuffer(10, 1)

    fun ssmlAnnouncementInByteBuffer(_bb: ByteBuffer): ByteBuffer {
        return __vector_in_bytebuffer(_bb, 10, 1)
    }

    val ssmlAnnouncement: String?
        get() {
            val o = __offset(10)
            return if (o != 0) __string(o + bb_pos) else null
        }

    val unrecognizedPropertiesLength: Int
        get() {
            val o = __offset(12)
            // With no vector this is 0, so index loops over unrecognizedProperties run zero times.
            return if (o != 0) __vector_len(o) else 0
        }

    fun unrecognizedProperties(j: Int): UByte {
        val o = __offset(12)
        // Callers keep j in the range 0 until unrecognizedPropertiesLength; when the vector is
        // absent, any j yields 0.
        return if (o != 0) bb.get(__vector(o) + j).toUByte() else 0u
    }

    val unrecognizedPropertiesAsByteBuffer: ByteBuffer
        get() = __vector_as_bytebuffer(12, 1)

    fun unrecognizedPropertiesInByteBuffer(_bb: ByteBuffer): ByteBuffer {
        return __vector_in_bytebuffer(_bb, 12, 1)
    }

    companion object {
        fun validateVersion() {
        }

        fun getRootAsVoiceInstructions(_bb: ByteBuffer): VoiceInstructions {
            return getRootAsVoiceInstructions(_bb, VoiceInstructions())
        }

        fun getRootAsVoiceInstructions(_bb: ByteBuffer, obj: VoiceInstructions): VoiceInstructions {
            // The root offset is relative to the buffer's current position. For example, position
            // 16 with root offset 12 puts the table at 28, so data that starts past index 0 still
            // resolves.
            val rootOffset = RootOffsetReader.readRootOffset(_bb, ByteOrder.LITTLE_ENDIAN)
            return obj.__assign(_bb.position() + rootOffset, _bb)
        }

        // Building tables is not supported: every builder method below throws.
        fun startVoiceInstructions(builder: FlatBufferBuilder) {
            throw NullPointerException()
        }

        fun addIsNull(builder: FlatBufferBuilder, isNull: Boolean) {
            throw NullPointerException()
        }

        fun addDistanceAlongGeometry(builder: FlatBufferBuilder, distanceAlongGeometry: Double) {
            throw NullPointerException()
        }

        fun addAnnouncement(builder: FlatBufferBuilder, announcement: Int) {
            throw NullPointerException()
        }

        fun addSsmlAnnouncement(builder: FlatBufferBuilder, ssmlAnnouncement: Int) {
            throw NullPointerException()
        }

        fun addUnrecognizedProperties(builder: FlatBufferBuilder, unrecognizedProperties: Int) {
            throw NullPointerException()
        }

        fun createUnrecognizedPropertiesVector(builder: FlatBufferBuilder, data: UByteArray): Int {
            throw NullPointerException()
        }

        fun startUnrecognizedPropertiesVector(builder: FlatBufferBuilder, numElems: Int) {
            throw NullPointerException()
        }

        fun endVoiceInstructions(builder: FlatBufferBuilder): Int {
            throw NullPointerException()
        }

        fun createVoiceInstructions(
            builder: FlatBufferBuilder,
            isNull: Boolean,
            distanceAlongGeometry: Double?,
            announcement: Int,
            ssmlAnnouncement: Int,
            unrecognizedProperties: Int
        ): Int {
            throw NullPointerException()
        }
    }
}
