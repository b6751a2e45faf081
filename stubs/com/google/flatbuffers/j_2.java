// Stand-in for flatbuffers' FlexBuffers read helpers (renamed in the app's release build).
package com.google.flatbuffers;

/**
 * FlexBuffers' own helpers take its ReadBuf, which the renamed readers do not implement, so the
 * two reads they need are written here over k_2.
 */
public final class j_2 {
    private j_2() {
    }

    /**
     * The position that the offset stored at offset points to. A flexbuffer stores offsets
     * unsigned and counting back from where they are stored.
     */
    public static int a(k_2 bb, int offset, int byteWidth) {
        return (int) (offset - readUInt(bb, offset, byteWidth));
    }

    /** The unsigned integer of byteWidth bytes at offset. */
    static long readUInt(k_2 bb, int offset, int byteWidth) {
        switch (byteWidth) {
            case 1:
                return bb.get(offset) & 0xFFL;
            case 2:
                return bb.getShort(offset) & 0xFFFFL;
            case 4:
                return bb.getInt(offset) & 0xFFFFFFFFL;
            default:
                // 8, the only other width a flexbuffer has.
                return bb.getLong(offset);
        }
    }
}
