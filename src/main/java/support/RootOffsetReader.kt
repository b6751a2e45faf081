package support

import java.nio.ByteBuffer
import java.nio.ByteOrder

/**
 * The one reader of a FlatBuffers root offset, which every generated table's getRootAs calls.
 */
object RootOffsetReader {
    /**
     * Sets the caller's buffer to order as a side effect, since every later read of the table
     * needs it too, then returns the root offset stored at position(). The offset counts from that
     * position, not from index 0: position 8 holding 12 puts the table at 20.
     */
    fun readRootOffset(bb: ByteBuffer, order: ByteOrder): Int {
        bb.order(order)
        return bb.getInt(bb.position())
    }
}
