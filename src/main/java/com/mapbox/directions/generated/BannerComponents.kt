package com.mapbox.directions.generated

import com.google.flatbuffers.Table
import java.nio.ByteBuffer

/**
 * One component of a banner text, reached through the text's components vector.
 */
public class BannerComponents : Table() {

    public fun __init(_i: Int, _bb: ByteBuffer) {
        __reset(_i, _bb)
    }

    /**
     * Repoints this object at another table and returns it, so one instance can be reused across
     * many reads without allocating.
     */
    public fun __assign(_i: Int, _bb: ByteBuffer): BannerComponents {
        __init(_i, _bb)
        return this
    }
}
