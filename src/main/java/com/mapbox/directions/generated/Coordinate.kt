package com.mapbox.directions.generated

import com.google.flatbuffers.Struct
import java.nio.ByteBuffer

/**
 * A coordinate stored inline, 16 bytes wide (longitude then latitude, each a double), inside the
 * table or vector that holds it; readers re-point one instance instead of copying the bytes out.
 */
public class Coordinate : Struct() {

    public fun __init(_i: Int, _bb: ByteBuffer) {
        __reset(_i, _bb)
    }

    public fun __assign(_i: Int, _bb: ByteBuffer): Coordinate {
        __init(_i, _bb)
        return this
    }

    public val longitude: Double get() = bb.getDouble(bb_pos + 0)

    public val latitude: Double get() = bb.getDouble(bb_pos + 8)
}
