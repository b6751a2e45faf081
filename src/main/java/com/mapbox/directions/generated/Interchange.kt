/*
 * Reads an Interchange record straight out of a FlatBuffers buffer. getRootAsInterchange reads the
 * little-endian root offset and points an instance at that table via __assign. The accessors then
 * find each field through vtable slot 4 (name) or slot 6 (unrecognized property bytes). Equality
 * and hashing pass the raw buffer and the table position to DirectionsRouteCompareUtils and
 * DirectionsRouteHashUtils instead of comparing decoded fields.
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

@Suppress("UNUSED_PARAMETER")
class Interchange : Table() {

  fun __init(_i: Int, _bb: ByteBuffer) {
    __reset(_i, _bb)
  }

  /**
   * Returning this lets one instance be moved to another table and used in a chain; every later
   * field read uses the new position.
   */
  fun __assign(_i: Int, _bb: ByteBuffer): Interchange {
    __init(_i, _bb)
    return this
  }

  /**
   * Two tables are compared by content at their positions, even when they sit in different
   * buffers.
   */
  fun contentEquals(other: Interchange?): Boolean {
    if (this === other) return true
    if (other == null) return false
    return DirectionsRouteCompareUtils.interchangeEqual(DataRef(bb), bb_pos, DataRef(other.bb), other.bb_pos)
  }

  fun contentHash(): Long {
    return DirectionsRouteHashUtils.interchangeHash(DataRef(bb), bb_pos)
  }

  val name: String?
    get() {
      // __offset gives 0 when the vtable lacks the field, so a missing name yields null.
      val o = __offset(4)
      return if (o != 0) __string(o + bb_pos) else null
    }
  val nameAsByteBuffer: ByteBuffer
    get() = __vector_as_bytebuffer(4, 1)
  fun nameInByteBuffer(_bb: ByteBuffer): ByteBuffer {
    return __vector_in_bytebuffer(_bb,4,1)
  }
  fun unrecognizedProperties(j: Int): Byte {
    val o = __offset(6)
    // Elements are single bytes, so index j lands at vector start plus j. An absent vector reads
    // as 0, and j is not bounds-checked here.
    return if (o != 0) bb.get(__vector(o) + j * 1) else 0
  }
  val unrecognizedPropertiesLength: Int
    get() {
      val o = __offset(6)
      // An absent vector reports length 0, so loops bounded by this never index a missing vector.
      return if (o != 0) __vector_len(o) else 0
    }
  val unrecognizedPropertiesAsByteBuffer: ByteBuffer
    get() = __vector_as_bytebuffer(6, 1)
  fun unrecognizedPropertiesInByteBuffer(_bb: ByteBuffer): ByteBuffer {
    return __vector_in_bytebuffer(_bb,6,1)
  }
  companion object {
    fun validateVersion() {}
    fun getRootAsInterchange(_bb: ByteBuffer): Interchange = getRootAsInterchange(_bb, Interchange())
    fun getRootAsInterchange(_bb: ByteBuffer, obj: Interchange): Interchange {
      // The root offset counts from the buffer's current position, so position 8 with offset 12
      // places the table at 20.
      val rootOffset = RootOffsetReader.readRootOffset(_bb, ByteOrder.LITTLE_ENDIAN)
      return (obj.__assign(_bb.position() + rootOffset, _bb))
    }
    // Building tables is not supported here; every builder helper below always throws.
    fun createInterchange(builder: FlatBufferBuilder, nameOffset: Int, unrecognizedPropertiesOffset: Int): Int {
      throw NullPointerException()
    }
    fun startInterchange(builder: FlatBufferBuilder) {
      throw NullPointerException()
    }
    fun addName(builder: FlatBufferBuilder, name: Int) {
      throw NullPointerException()
    }
    fun createUnrecognizedPropertiesVector(builder: FlatBufferBuilder, data: ByteArray): Int {
      throw NullPointerException()
    }
    fun startUnrecognizedPropertiesVector(builder: FlatBufferBuilder, numElems: Int) {
      throw NullPointerException()
    }
    fun addUnrecognizedProperties(builder: FlatBufferBuilder, unrecognizedProperties: Int) {
      throw NullPointerException()
    }
    fun endInterchange(builder: FlatBufferBuilder): Int {
      throw NullPointerException()
    }
  }
}
