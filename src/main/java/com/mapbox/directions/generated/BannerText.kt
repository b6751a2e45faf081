/*
 * Reads a banner-text table in place from a FlatBuffers byte buffer. getRootAsBannerText or
 * __assign points the object at a table position. Each accessor then looks up its field through
 * the table's vtable slot, returning null, 0 or an empty length when the field was not written.
 * Equality and hashing pass the raw buffer and table position to DirectionsRouteCompareUtils and
 * DirectionsRouteHashUtils rather than comparing decoded fields. An instance holds only a buffer
 * and a position, so one object can be pointed at many tables in turn.
 */
package com.mapbox.directions.generated

import com.google.flatbuffers.FlatBufferBuilder
import com.google.flatbuffers.Table
import com.mapbox.bindgen.DataRef
import com.mapbox.directions.route.DirectionsRouteCompareUtils
import com.mapbox.directions.route.DirectionsRouteHashUtils
import java.nio.ByteBuffer
import java.nio.ByteOrder

public class BannerText : Table() {

    /**
     * Binds this reader to the table at absolute index _i in _bb. Every accessor below reads
     * relative to that position, so none is meaningful before this runs.
     */
    public fun __init(_i: Int, _bb: ByteBuffer) {
        __reset(_i, _bb)
    }

    /**
     * Returns this after rebinding, so a caller can reuse one object across many tables instead of
     * allocating a new one each time, as components(obj, j) does.
     */
    public fun __assign(_i: Int, _bb: ByteBuffer): BannerText {
        __init(_i, _bb)
        return this
    }

    public fun components(j: Int): BannerComponents? = components(BannerComponents(), j)

    /**
     * Slot 6 holds a vector of 4-byte offsets to child tables. Element j sits at the vector start
     * plus j*4, so j = 2 reads bytes 8 to 11. __indirect turns that relative offset into the
     * child's absolute position. j is not range-checked here, so keep it below componentsLength.
     * The passed obj is rebound and returned.
     */
    public fun components(obj: BannerComponents, j: Int): BannerComponents? {
        val o = __offset(6)
        return if (o != 0) {
            obj.__assign(__indirect(__vector(o) + j * 4), bb)
        } else {
            null
        }
    }

    /**
     * Gives 0 when the vector was never written, so a loop from 0 until this value simply does
     * nothing for an absent field.
     */
    public val componentsLength: Int
        get() {
            val o = __offset(6)
            return if (o != 0) {
                __vector_len(o)
            } else {
                0
            }
        }

    /**
     * Slot 12; null separates an absent value from a stored 0.0.
     */
    public val degrees: Double?
        get() {
            val o = __offset(12)
            return if (o != 0) {
                bb.getDouble(o + bb_pos)
            } else {
                null
            }
        }

    /**
     * Raw byte from slot 14, null when absent; unlike type, no conversion is applied.
     */
    public val drivingSide: Byte?
        get() {
            val o = __offset(14)
            return if (o != 0) {
                bb.get(o + bb_pos)
            } else {
                null
            }
        }

    /**
     * Raw byte from slot 10, null when absent.
     */
    public val modifier: Byte?
        get() {
            val o = __offset(10)
            return if (o != 0) {
                bb.get(o + bb_pos)
            } else {
                null
            }
        }

    /**
     * Raw byte of slot 8, kept internal because the public type property converts it.
     */
    internal val _type: Byte?
        get() {
            val o = __offset(8)
            return if (o != 0) {
                bb.get(o + bb_pos)
            } else {
                null
            }
        }

    /**
     * Slot 4 is treated as required. When it is absent, the getter throws AssertionError instead
     * of returning null or an empty string.
     */
    public val text: String
        get() {
            val o = __offset(4)
            return if (o != 0) {
                __string(o + bb_pos)
            } else {
                throw AssertionError("No value for (required) field text")
            }
        }

    /**
     * The text bytes of slot 4 as a ByteBuffer with element size 1, for callers that want the
     * encoded bytes rather than a decoded String.
     */
    public val textAsByteBuffer: ByteBuffer
        get() = __vector_as_bytebuffer(4, 1)

    public fun textInByteBuffer(_bb: ByteBuffer): ByteBuffer = __vector_in_bytebuffer(_bb, 4, 1)

    /**
     * Reads one byte of the slot 16 vector at the vector start plus j. It returns 0u when the
     * vector is absent, which cannot be told apart from a stored zero byte, so check
     * unrecognizedPropertiesLength first.
     */
    public fun unrecognizedProperties(j: Int): UByte {
        val o = __offset(16)
        return if (o != 0) {
            bb.get(__vector(o) + j * 1).toUByte()
        } else {
            0u
        }
    }

    public val unrecognizedPropertiesAsByteBuffer: ByteBuffer
        get() = __vector_as_bytebuffer(16, 1)

    public fun unrecognizedPropertiesInByteBuffer(_bb: ByteBuffer): ByteBuffer = __vector_in_bytebuffer(_bb, 16, 1)

    public val unrecognizedPropertiesLength: Int
        get() {
            val o = __offset(16)
            return if (o != 0) {
                __vector_len(o)
            } else {
                0
            }
        }

    /**
     * Null only when slot 8 is absent. A present byte is always handed to
     * ManeuverType.fromByteOrThrow, and whatever that does with an unmatched byte reaches the
     * caller.
     */
    public val type: ManeuverType?
        get() {
            val typeValue = _type ?: return null
            return ManeuverType.fromByteOrThrow(typeValue)
        }

    /**
     * Compares content of this object and another `BannerText` object.
     * @param other object of type `BannerText` to compare with current.
     */
    public fun contentEquals(other: BannerText?): Boolean {
        // The identity check skips the buffer comparison when both references are the same object.
        // A null other is treated as unequal rather than as an error.
        return if (this === other) {
            true
        } else if (other == null) {
            false
        } else {
            DirectionsRouteCompareUtils.bannerTextEqual(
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
    public fun contentHash(): Long = DirectionsRouteHashUtils.bannerTextHash(DataRef(this.bb), this.bb_pos)

    public companion object {

        public fun validateVersion() {
        }

        public fun getRootAsBannerText(_bb: ByteBuffer): BannerText = getRootAsBannerText(_bb, BannerText())

        // Sets _bb to little-endian, a change that stays on the caller's buffer. It then reads the
        // root offset stored at the buffer's current position and adds that position: with
        // position 16 and a stored 24, the table starts at 40.
        public fun getRootAsBannerText(_bb: ByteBuffer, obj: BannerText): BannerText {
            _bb.order(ByteOrder.LITTLE_ENDIAN)
            return obj.__assign(_bb.getInt(_bb.position()) + _bb.position(), _bb)
        }

        // The builder functions are not supported and always throw.
        public fun createBannerText(
            builder: FlatBufferBuilder,
            textOffset: Int,
            componentsOffset: Int,
            type: Byte?,
            modifier: Byte?,
            degrees: Double?,
            drivingSide: Byte?,
            unrecognizedPropertiesOffset: Int
        ): Int {
            throw NullPointerException()
        }

        public fun startBannerText(builder: FlatBufferBuilder) {
            throw NullPointerException()
        }

        public fun addText(builder: FlatBufferBuilder, text: Int) {
            throw NullPointerException()
        }

        public fun addComponents(builder: FlatBufferBuilder, components: Int) {
            throw NullPointerException()
        }

        public fun createComponentsVector(builder: FlatBufferBuilder, data: IntArray): Int {
            throw NullPointerException()
        }

        public fun startComponentsVector(builder: FlatBufferBuilder, numElems: Int) {
            throw NullPointerException()
        }

        public fun addType(builder: FlatBufferBuilder, type: Byte) {
            throw NullPointerException()
        }

        public fun addModifier(builder: FlatBufferBuilder, modifier: Byte) {
            throw NullPointerException()
        }

        public fun addDegrees(builder: FlatBufferBuilder, degrees: Double) {
            throw NullPointerException()
        }

        public fun addDrivingSide(builder: FlatBufferBuilder, drivingSide: Byte) {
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

        public fun endBannerText(builder: FlatBufferBuilder): Int {
            throw NullPointerException()
        }
    }
}
