/*
 * Reads a toll cost record in place from a FlatBuffers buffer. Slot 4 holds a null flag, slot 6 a
 * currency string, slot 8 a nested PaymentMethods table and slot 10 raw property bytes. A root
 * call or __assign fixes the table position, after which each accessor resolves its field through
 * the vtable. An absent field falls back to false, null or 0. Equality and hashing pass the buffer
 * and position to the route utilities, and the nested table is read from the same buffer without
 * copying.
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

class TollCost internal constructor() : Table() {

  /**
   * Returns true for the same instance and false for null. Otherwise it compares the encoded
   * contents of both tables, which may sit in different buffers.
   */
  fun contentEquals(tollCost: TollCost?): Boolean {
    if (this === tollCost) return true
    if (tollCost == null) return false
    return DirectionsRouteCompareUtils.tollCostEqual(
        DataRef(bb), bb_pos, DataRef(tollCost.bb), tollCost.bb_pos)
  }

  fun contentHash(): Long {
    return DirectionsRouteHashUtils.tollCostHash(DataRef(bb), bb_pos)
  }

  fun __init(_i: Int, _bb: ByteBuffer) {
    __reset(_i, _bb)
  }

  fun __assign(_i: Int, _bb: ByteBuffer): TollCost {
    __init(_i, _bb)
    return this
  }

  /**
   * An absent field reads as false; a present byte counts as true for any nonzero value, so 2 is
   * true just as 1 is.
   */
  val isNull: Boolean
    get() {
      val o = __offset(4)
      return if (o != 0) 0.toByte() != bb.get(o + bb_pos) else false
    }

  val currency: String?
    get() {
      val o = __offset(6)
      return if (o != 0) __string(o + bb_pos) else null
    }

  val currencyAsByteBuffer: ByteBuffer
    get() = __vector_as_bytebuffer(6, 1)

  fun currencyInByteBuffer(_bb: ByteBuffer): ByteBuffer {
    return __vector_in_bytebuffer(_bb, 6, 1)
  }

  /**
   * Follows the stored offset to the nested table and repoints obj at it within the same buffer,
   * so a loop can reuse one PaymentMethods instance; returns null when the field is absent.
   */
  fun paymentMethods(obj: PaymentMethods): PaymentMethods? {
    val o = __offset(8)
    return if (o != 0) obj.__assign(__indirect(o + bb_pos), bb) else null
  }

  /**
   * Allocates a new PaymentMethods on every access; use the overload above to reuse an instance.
   */
  val paymentMethods: PaymentMethods?
    get() = paymentMethods(PaymentMethods())

  val unrecognizedPropertiesLength: Int
    get() {
      val o = __offset(10)
      return if (o != 0) __vector_len(o) else 0
    }

  val unrecognizedPropertiesAsByteBuffer: ByteBuffer
    get() = __vector_as_bytebuffer(10, 1)

  fun unrecognizedPropertiesInByteBuffer(_bb: ByteBuffer): ByteBuffer {
    return __vector_in_bytebuffer(_bb, 10, 1)
  }

  /**
   * Elements are 1 byte wide, so element j sits at the vector start plus j; j is not checked and
   * must stay below unrecognizedPropertiesLength, and an absent vector yields 0u.
   */
  fun unrecognizedProperties(j: Int): UByte {
    val o = __offset(10)
    return if (o != 0) bb.get(__vector(o) + j * 1).toUByte() else 0u
  }

  companion object {
    fun validateVersion() {}

    fun getRootAsTollCost(_bb: ByteBuffer): TollCost = getRootAsTollCost(_bb, TollCost())

    /**
     * The root offset is read little-endian at the buffer's current position and then added to
     * that position to locate the table.
     */
    fun getRootAsTollCost(_bb: ByteBuffer, obj: TollCost): TollCost {
      val offset = RootOffsetReader.readRootOffset(_bb, ByteOrder.LITTLE_ENDIAN)
      return (obj.__assign(_bb.position() + offset, _bb))
    }

    // Building tables is not supported: every builder function throws.
    fun startTollCost(builder: FlatBufferBuilder) {
      throw NullPointerException()
    }

    fun addIsNull(builder: FlatBufferBuilder, isNull: Boolean) {
      throw NullPointerException()
    }

    fun addCurrency(builder: FlatBufferBuilder, currency: Int) {
      throw NullPointerException()
    }

    fun addPaymentMethods(builder: FlatBufferBuilder, paymentMethods: Int) {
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

    fun endTollCost(builder: FlatBufferBuilder): Int {
      throw NullPointerException()
    }

    fun createTollCost(
      builder: FlatBufferBuilder,
      isNull: Boolean,
      currency: Int,
      paymentMethods: Int,
      unrecognizedProperties: Int
    ): Int {
      throw NullPointerException()
    }
  }
}
