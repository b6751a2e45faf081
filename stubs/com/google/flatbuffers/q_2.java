// Stand-in for flatbuffers' Utf8 (renamed in the app's release build).
package com.google.flatbuffers;

import java.nio.ByteBuffer;

/** UTF-8 decoding, handed on to flatbuffers-java. */
public final class q_2 {
    private q_2() {
    }

    /** Decodes length bytes at the absolute offset, leaving the buffer's position alone. */
    public static String b(ByteBuffer buffer, int offset, int length) {
        return Utf8.getDefault().decodeUtf8(buffer, offset, length);
    }
}
