/*
 * Covers the TaggedHolder kinds that run on the plain JVM: a progress-state slot, positional reads
 * over a byte buffer, and a wrapped flexbuffer key vector. The state test drives one holder
 * through a sequence of setState calls and checks after each which state is kept, so the order of
 * calls carries the meaning. The buffer test writes known values at fixed offsets, then moves the
 * caller's position and limit to show the reads ignore them.
 */
package app.wrapper

import com.google.flatbuffers.c_2
import com.google.flatbuffers.h
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Test
import state.FinalState
import state.LeveledState
import state.ProgressState
import state.ReplaceableState
import support.SceneLoadCallback
import java.nio.ByteBuffer
import java.nio.ByteOrder

/** The kinds that need no Android: progress states, buffer reads and flexbuffer key vectors. */
class TaggedHolderReadsTest {
    @Test
    fun progressStateReplacementRules() {
        val holder = TaggedHolder(9)
        val replaceable = ReplaceableState(5)
        // An empty holder takes a replaceable state as given.
        holder.setState(replaceable)
        assertSame(replaceable, holder.getStateValue())

        // A leveled state replaces a replaceable one.
        val two = LeveledState(2)
        holder.setState(two)
        assertSame(two, holder.getStateValue())
        // An equal level keeps the current state.
        holder.setState(LeveledState(2))
        assertSame(two, holder.getStateValue())

        // A final state replaces a leveled one. After that nothing replaces it, not even a higher
        // level.
        val final = FinalState(3)
        holder.setState(final)
        assertSame(final, holder.getStateValue())
        holder.setState(LeveledState(9))
        assertSame(final, holder.getStateValue())
    }

    @Test
    fun aStateWithNoRuleFails() {
        val holder = TaggedHolder(9)
        // An anonymous subclass fits none of the known state kinds. Setting it on an empty holder
        // works, but replacing it finds no rule and throws.
        val other = object : ProgressState(1) {}
        holder.setState(other)
        assertThrows(SceneLoadCallback::class.java) { holder.setState(LeveledState(2)) }
    }

    @Test
    fun readsAreLittleEndianAtAbsolutePositions() {
        val bytes = ByteBuffer.allocate(32)
        // These values are written big-endian and read back little-endian, so each comes back
        // byte-swapped. For example, 0x0102 reads as 0x0201.
        bytes.put(0, 0x7f).putShort(1, 0x0102).putInt(3, 0x01020304).putLong(7, 0x0102030405060708)
        bytes.put(15, 'h'.code.toByte()).put(16, 'i'.code.toByte())
        // Float and double are written little-endian, so they read back exactly as written.
        bytes.order(ByteOrder.LITTLE_ENDIAN).putFloat(17, 1.5f).putDouble(21, -2.25)
        // Position 10 lies past the reads at 0 to 9, and the double at 21 ends at 28, just inside
        // limit 29. This shows the reads use absolute indexes.
        bytes.order(ByteOrder.BIG_ENDIAN).position(10).limit(29)

        val holder = TaggedHolder(bytes)

        assertEquals(0x7f.toByte(), holder.get(0))
        assertEquals(0x0201.toShort(), holder.getShort(1))
        assertEquals(0x04030201, holder.getInt(3))
        assertEquals(0x0807060504030201, holder.getLong(7))
        assertEquals("hi", holder.l(15, 2))
        assertEquals(1.5f, holder.getFloat(17), 0f)
        assertEquals(-2.25, holder.getDouble(21), 0.0)
        assertEquals(29, holder.f())
        // The caller's own buffer turned little-endian, and no read moved it.
        assertEquals(ByteOrder.LITTLE_ENDIAN, bytes.order())
        assertEquals(10, bytes.position())
    }

    @Test
    fun flexbufferKeyVectorReadsItemsAndPrints() {
        // Keys "a", "b", "c", NUL-terminated; the count 3; then one-byte offsets, each counting back
        // from its own position to its key.
        val bytes = byteArrayOf('a'.code.toByte(), 0, 'b'.code.toByte(), 0, 'c'.code.toByte(), 0, 3, 7, 6, 5)
        val vector = h(TaggedHolder(ByteBuffer.wrap(bytes)), 7, 1)
        val holder = TaggedHolder(16, vector)

        assertEquals("b", holder.getVectorItem(1).i(StringBuilder()).toString())
        // Index 3 is one past the three keys.
        assertSame(c_2.d, holder.getVectorItem(3))
        // Printing lists every key in order.
        assertEquals("[a, b, c]", holder.toString())
    }
}
