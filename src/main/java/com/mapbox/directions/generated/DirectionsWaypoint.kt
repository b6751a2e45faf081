package com.mapbox.directions.generated

import com.google.flatbuffers.FlatBufferBuilder
import com.google.flatbuffers.Table
import com.mapbox.bindgen.DataRef
import com.mapbox.directions.route.DirectionsRouteCompareUtils
import com.mapbox.directions.route.DirectionsRouteHashUtils
import java.nio.ByteBuffer
import java.nio.ByteOrder

class DirectionsWaypoint : Table() {
  /**
   * True if the isNull flag is present and set. Otherwise false
   */
  val isNull: Boolean
    get() {
    val o: Int = __offset(4)
    // Any nonzero byte counts as true.
    return if (o != 0) 0.toByte() != bb.get((o + bb_pos)) else false
  }
  /**
   * Required name field
   */
  val name: String
    get() {
    val o: Int = __offset(6)
    if (o == 0) {
      throw AssertionError("No value for (required) field name")
    }
    return __string((o + bb_pos))
  }
  /**
   * @return The value of {@code name} in {@code bb} as a {@code java.nio.ByteBuffer}. Do not
   * modify {@code bb} and do not use the returned buffer after the {@code bb} has changed or
   * become out of scope
   */
  val nameAsByteBuffer: java.nio.ByteBuffer
    get() {
    return __vector_as_bytebuffer(6, 1)
  }

  fun nameInByteBuffer(_bb: ByteBuffer): ByteBuffer {
    return __vector_in_bytebuffer(_bb, 6, 1)
  }

  /**
   * Location of the waypoint
   */
  val location: Coordinate
    get() {
    return location(Coordinate())
  }

  /**
   * Location of the waypoint, read into the given object
   */
  fun location(obj: Coordinate): Coordinate {
    val o: Int = __offset(8)
    if (o == 0) {
      throw AssertionError("No value for (required) field location")
    }
    // Location is read in place at the field's offset, without following a further offset, and the
    // given object is repositioned rather than copied. If the field is absent, this throws instead
    // of returning a default.
    return obj.__assign((o + bb_pos), bb)
  }

  /**
   * Distance, or null if unset
   */
  val distance: Double?
    get() {
    val o: Int = __offset(10)
    if (o != 0) {
      // Null keeps an absent distance apart from a stored 0.0.
      return bb.getDouble((o + bb_pos))
    }
    return null
  }
  /**
   * The properties which SDK does not handle
   */
  val unrecognizedPropertiesLength: Int
    get() {
    val o: Int = __offset(12)
    if (o != 0) {
      return __vector_len(o)
    }
    return 0
  }
  /**
   * The properties which SDK does not handle
   */
  fun unrecognizedProperties(j: Int): UByte {
    val o: Int = __offset(12)
    if (o != 0) {
      // j must be below unrecognizedPropertiesLength. If the vector is absent, this returns 0 for
      // any j.
      return bb.get((__vector(o) + j)).toUByte()
    }
    return 0u
  }

  /**
   * The properties which SDK does not handle
   * @return The value of {@code unrecognizedProperties} in {@code bb} as a {@code java.nio.ByteBuffer}. Do not
   * modify {@code bb} and do not use the returned buffer after the {@code bb} has changed or
   * become out of scope
   */
  val unrecognizedPropertiesAsByteBuffer: java.nio.ByteBuffer
    get() {
    return __vector_as_bytebuffer(12, 1)
  }

  fun unrecognizedPropertiesInByteBuffer(_bb: ByteBuffer): ByteBuffer {
    return __vector_in_bytebuffer(_bb, 12, 1)
  }

  /**
   * This rebinds the same object to a new position, so earlier readings from it are not kept.
   */
  fun __assign(_i: Int, _bb: ByteBuffer): DirectionsWaypoint {
    __init(_i, _bb)
    return this
  }

  fun __init(_i: Int, _bb: ByteBuffer) {
    __reset(_i, _bb)

  }

  fun contentEquals(waypoint: DirectionsWaypoint?): Boolean {
    if(this === waypoint) return true
    if(waypoint == null) return false

    // Equality depends on the table contents, not on object identity. Views over different buffers
    // with matching contents compare equal.
    return DirectionsRouteCompareUtils.waypointEqual(DataRef(this.bb), this.bb_pos,
                    DataRef(waypoint.bb), waypoint.bb_pos)
  }

  fun contentHash(): Long {
    return DirectionsRouteHashUtils.waypointHash(DataRef(this.bb), this.bb_pos)
  }

  companion object {
    fun validateVersion() {
    }

    fun getRootAsDirectionsWaypoint(_bb: ByteBuffer): DirectionsWaypoint {
      return getRootAsDirectionsWaypoint(_bb, DirectionsWaypoint())
    }

    fun getRootAsDirectionsWaypoint(_bb: ByteBuffer, obj: DirectionsWaypoint): DirectionsWaypoint {
      _bb.order(ByteOrder.LITTLE_ENDIAN)

      // The first four bytes at the buffer's position hold the root table's offset relative to
      // that position. The byte order is set first because FlatBuffers data is little-endian. This
      // call also changes the caller's buffer order.
      return (obj.__assign((_bb.getInt(_bb.position()) + _bb.position()), _bb))
    }

    // Building tables is not supported here; every builder method throws.
    fun startDirectionsWaypoint(builder: FlatBufferBuilder) {
      throw NullPointerException()
    }
    fun addIsNull(builder: FlatBufferBuilder, isNull: Boolean) {
      throw NullPointerException()
    }
    fun addName(builder: FlatBufferBuilder, name: Int) {
      throw NullPointerException()
    }
    fun addLocation(builder: FlatBufferBuilder, location: Int) {
      throw NullPointerException()
    }
    fun addDistance(builder: FlatBufferBuilder, distance: Double) {
      throw NullPointerException()
    }
    fun addUnrecognizedProperties(builder: FlatBufferBuilder, unrecognizedProperties: Int) {
      throw NullPointerException()
    }
    fun startUnrecognizedPropertiesVector(builder: FlatBufferBuilder, numElems: Int) {
      throw NullPointerException()
    }
    fun createUnrecognizedPropertiesVector(builder: FlatBufferBuilder, data: UByteArray) : Int {
      throw NullPointerException()
    }
    fun endDirectionsWaypoint(builder: FlatBufferBuilder) : Int {
      throw NullPointerException()
    }
  }
}
