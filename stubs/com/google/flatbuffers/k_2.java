// Stand-in for flatbuffers' ReadBuf (renamed in the app's release build).
package com.google.flatbuffers;

/** Reads of a buffer at absolute positions, which the flexbuffer readers share. */
public interface k_2 {
    byte get(int index);

    short getShort(int index);

    int getInt(int index);

    long getLong(int index);

    float getFloat(int index);

    double getDouble(int index);

    /** The UTF-8 string of length bytes at offset. */
    String l(int offset, int length);

    /** The buffer's limit. */
    int f();
}
