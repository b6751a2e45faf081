package com.mapbox.directions.generated

import com.google.flatbuffers.Table
import java.nio.ByteBuffer

/**
 * One designated vehicle type of a lane, reached through the lane access's designated vector.
 */
public class LaneDesignatedVehicleTypeEnumWrapper : Table() {

    public fun __init(_i: Int, _bb: ByteBuffer) {
        __reset(_i, _bb)
    }

    /**
     * Repoints this object at another table and returns it, so one instance can be reused across
     * many reads without allocating.
     */
    public fun __assign(_i: Int, _bb: ByteBuffer): LaneDesignatedVehicleTypeEnumWrapper {
        __init(_i, _bb)
        return this
    }
}
