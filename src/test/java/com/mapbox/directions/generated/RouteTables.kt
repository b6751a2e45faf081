/*
 * Builds FlatBuffers test buffers, one for each route table, with every field slot written. Each
 * public builder first creates the table's strings, byte vectors and child tables, then opens the
 * table through `table`, adds the slots, and hands the root offset to `finish`, which returns the
 * builder's data buffer. That order is required because FlatBufferBuilder throws if a string,
 * vector or table is started while another table is still open. Each scalar differs from the
 * default passed with it, and the builder skips any value equal to its default, so every listed
 * slot really lands in the buffer.
 */
package com.mapbox.directions.generated

import com.google.flatbuffers.FlatBufferBuilder
import java.nio.ByteBuffer

/**
 * One finished buffer for each table, every field set. v is the text that the table's strings and
 * unrecognized properties carry, so two texts make two contents; gap puts unrelated bytes between
 * a table and its strings and vectors, so equal contents can differ in layout.
 */
internal object RouteTables {
    /**
     * The builder starts at 64 bytes and grows as needed; `build` returns the root table's offset,
     * which `finish` records before the finished bytes are returned.
     */
    fun finish(build: FlatBufferBuilder.() -> Int): ByteBuffer =
        FlatBufferBuilder(64).run { finish(build()); dataBuffer() }

    /**
     * startTable(7) reserves seven slots, so indices 0 to 6 are valid for every table built here.
     */
    fun FlatBufferBuilder.table(gap: Int = 0, fields: FlatBufferBuilder.() -> Unit): Int {
        // The builder writes back to front, so this zero-filled vector lands between the table and
        // the objects created before it; a gap of 0 or less adds nothing.
        if (gap > 0) createByteVector(ByteArray(gap))
        startTable(7)
        fields()
        return endTable()
    }

    // Tables with one int each, standing for children whose fields the readers leave alone.
    private fun FlatBufferBuilder.children(count: Int): Int =
        createVectorOfTables(IntArray(count) { i -> table { addInt(0, i + 1, 0) } })

    /**
     * The unrecognized payload is the raw bytes of v, so it changes with v just as the strings do.
     */
    private fun FlatBufferBuilder.bytes(v: String): Int = createByteVector(v.toByteArray())

    fun bannerText(gap: Int = 0, v: String = "A1") = finish {
        val text = createString(v)
        val components = children(2)
        val unrecognized = bytes(v)
        table(gap) {
            addDouble(4, 90.0, 0.0)
            addOffset(0, text, 0)
            addOffset(1, components, 0)
            addOffset(6, unrecognized, 0)
            addByte(2, 1, 0)
            addByte(3, 3, 0)
            addByte(5, 1, 0)
        }
    }

    fun closure(gap: Int = 0, v: String = "A1") = finish {
        val unrecognized = bytes(v)
        table(gap) {
            addInt(1, 3, 0)
            addInt(2, 9, 0)
            addOffset(3, unrecognized, 0)
            addBoolean(0, true, false)
        }
    }

    fun waypoint(gap: Int = 0, v: String = "A1") = finish {
        val name = createString(v)
        val unrecognized = bytes(v)
        table(gap) {
            // A struct is written in place just before its slot is added.
            prep(8, 16)
            putDouble(51.5)
            putDouble(-0.12)
            addStruct(2, offset(), 0)
            addDouble(3, 12.5, 0.0)
            addOffset(1, name, 0)
            addOffset(4, unrecognized, 0)
            addBoolean(0, true, false)
        }
    }

    fun interchange(gap: Int = 0, v: String = "A1") = finish {
        val name = createString(v)
        val unrecognized = bytes(v)
        table(gap) {
            addOffset(0, name, 0)
            addOffset(1, unrecognized, 0)
        }
    }

    fun intersectionGeometry(gap: Int = 0, v: String = "A1") = finish {
        val value = createString(v)
        // Each element is 16 bytes, a pair of doubles, with 2 elements and 8-byte alignment; the
        // values are added reversed because the builder writes back to front, leaving -0.12, 51.5,
        // -0.13, 51.6 in memory order.
        startVector(16, 2, 8)
        for (d in doubleArrayOf(-0.12, 51.5, -0.13, 51.6).reversed()) addDouble(d)
        val geometry = endVector()
        val unrecognized = bytes(v)
        table(gap) {
            addOffset(1, value, 0)
            addOffset(2, geometry, 0)
            addOffset(3, unrecognized, 0)
            addBoolean(0, true, false)
        }
    }

    fun laneAccess(gap: Int = 0, v: String = "A1") = finish {
        // The two child tables carry 1 and 2 in byte slot 1, and both are finished before the
        // outer table opens.
        val designated = createVectorOfTables(IntArray(2) { i -> table { addByte(1, (i + 1).toByte(), 0) } })
        val unrecognized = bytes(v)
        table(gap) {
            addOffset(0, designated, 0)
            addOffset(1, unrecognized, 0)
        }
    }

    fun mergingArea(gap: Int = 0, v: String = "A1", type: Byte = 1) = finish {
        val unrecognized = bytes(v)
        table(gap) {
            addOffset(1, unrecognized, 0)
            // The default here is -1, so any type except -1 is written; passing type = -1 leaves
            // the slot absent and a reader sees the default.
            addByte(0, type, -1)
        }
    }

    fun tollCollection(gap: Int = 0, v: String = "A1") = finish {
        val name = createString(v)
        val unrecognized = bytes(v)
        table(gap) {
            addOffset(1, name, 0)
            addOffset(2, unrecognized, 0)
            addByte(0, 1, 0)
        }
    }

    fun tollCost(gap: Int = 0, v: String = "A1") = finish {
        val currency = createString(v)
        // A single child table, not a vector, with 1 in int slot 0.
        val paymentMethods = table { addInt(0, 1, 0) }
        val unrecognized = bytes(v)
        table(gap) {
            addOffset(1, currency, 0)
            addOffset(2, paymentMethods, 0)
            addOffset(3, unrecognized, 0)
            addBoolean(0, true, false)
        }
    }

    fun voiceInstructions(gap: Int = 0, v: String = "A1") = finish {
        val announcement = createString(v)
        // The SSML string wraps v, so it also differs between two texts.
        val ssml = createString("<speak>$v</speak>")
        val unrecognized = bytes(v)
        table(gap) {
            addDouble(1, 40.0, 0.0)
            addOffset(2, announcement, 0)
            addOffset(3, ssml, 0)
            addOffset(4, unrecognized, 0)
            addBoolean(0, true, false)
        }
    }

    // Both enum wrappers share this layout.
    fun enumWrapper(v: String = "A1") = finish {
        // Here the unrecognized payload is a string rather than a byte vector, and no gap can be
        // set.
        val unrecognized = createString(v)
        table {
            addOffset(2, unrecognized, 0)
            addBoolean(0, true, false)
            addByte(1, 2, 0)
        }
    }
}
