/*
 * Reads a toll collection record in place from a FlatBuffers buffer. getRootAsTollCollection or
 * __assign points the object at a table position. Each accessor then finds its field through a
 * vtable slot: 4 for the type byte, 6 for the name string and 8 for the raw property bytes. An
 * absent field reads as null or 0. Equality and hashing pass the buffer and position to the route
 * compare and hash utilities, so the object keeps no copy of the data and the buffer must stay
 * unchanged while it is read.
 */
package com.mapbox.directions.generated

import com.google.flatbuffers.FlatBufferBuilder
import com.google.flatbuffers.Table
import com.mapbox.bindgen.DataRef
import com.mapbox.directions.route.DirectionsRouteCompareUtils
import com.mapbox.directions.route.DirectionsRouteHashUtils
import java.nio.ByteBuffer
import java.nio.ByteOrder
import support.RootOffsetReader

class TollCollection : Table() {

  /**
   * Identity short-circuits to true and null to false; otherwise the comparison runs over the
   * encoded contents of both tables, so equal records held in separate buffers still match.
   */
  fun contentEquals(tollCollection: TollCollection?): Boolean {
    if (this === tollCollection) return true
    if (tollCollection == null) return false
    return DirectionsRouteCompareUtils.tollCollectionEqual(
        DataRef(bb), bb_pos, DataRef(tollCollection.bb), tollCollection.bb_pos)
  }

  fun contentHash(): Long {
    return DirectionsRouteHashUtils.tollCollectionHash(DataRef(bb), bb_pos)
  }

  fun __init(_i: Int, _bb: ByteBuffer) {
    __reset(_i, _bb)
  }

  /**
   * Repoints this same object at another table and returns it, so one instance can be reused
   * across many reads without allocating.
   */
  fun __assign(_i: Int, _bb: ByteBuffer): TollCollection {
    __init(_i, _bb)
    return this
  }

  /**
   * An absent type field gives null rather than a default enum value; a present byte is converted
   * through TollCollectionType.
   */
  val type: TollCollectionType?
    get() {
      val v = _type
      return if (v != null) TollCollectionType.fromByteOrThrow(v) else null
    }

  internal val _type: Byte?
    get() {
      val o = __offset(4)
      return if (o != 0) bb.get(o + bb_pos) else null
    }

  val name: String?
    get() {
      val o = __offset(6)
      return if (o != 0) __string(o + bb_pos) else null
    }

  val nameAsByteBuffer: ByteBuffer
    get() = __vector_as_bytebuffer(6, 1)

  fun nameInByteBuffer(_bb: ByteBuffer): ByteBuffer {
    return __vector_in_bytebuffer(_bb, 6, 1)
  }

  val unrecognizedPropertiesLength: Int
    get() {
      val o = __offset(8)
      return if (o != 0) __vector_len(o) else 0
    }

  val unrecognizedPropertiesAsByteBuffer: ByteBuffer
    get() = __vector_as_bytebuffer(8, 1)

  fun unrecognizedPropertiesInByteBuffer(_bb: ByteBuffer): ByteBuffer {
    return __vector_in_bytebuffer(_bb, 8, 1)
  }

  /**
   * Indexes the byte vector directly with an element size of 1, so element j sits at the vector
   * start plus j. The index is not checked here, so callers keep 0 <= j <
   * unrecognizedPropertiesLength. An absent vector reads as 0u for any j.
   */
  fun unrecognizedProperties(j: Int): UByte {
    val o = __offset(8)
    return if (o != 0) bb.get(__vector(o) + j * 1).toUByte() else 0u
  }

  companion object {
    fun validateVersion() {}

    fun getRootAsTollCollection(_bb: ByteBuffer): TollCollection = getRootAsTollCollection(_bb, TollCollection())

    /**
     * The root offset is read little-endian at the buffer's current position and added to that
     * position; for example, position 8 with a stored offset of 12 places the table at 20.
     */
    fun getRootAsTollCollection(_bb: ByteBuffer, obj: TollCollection): TollCollection {
      val offset = RootOffsetReader.readRootOffset(_bb, ByteOrder.LITTLE_ENDIAN)
      return (obj.__assign(_bb.position() + offset, _bb))
    }

    // Building tables is not supported: every builder function throws.
    fun startTollCollection(builder: FlatBufferBuilder) {
      throw NullPointerException()
    }

    fun addType(builder: FlatBufferBuilder, type: Byte) {
      throw NullPointerException()
    }

    fun addName(builder: FlatBufferBuilder, name: Int) {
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

    fun endTollCollection(builder: FlatBufferBuilder): Int {
      throw NullPointerException()
    }

    fun createTollCollection(
      builder: FlatBufferBuilder,
      type: Byte?,
      name: Int,
      unrecognizedProperties: Int
    ): Int {
      throw NullPointerException()
    }
  }
}
