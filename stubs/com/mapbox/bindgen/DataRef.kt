// Stand-in for the Mapbox bindgen DataRef: hands a buffer's bytes to native code without copying.
package com.mapbox.bindgen

import java.nio.ByteBuffer

/**
 * The native library reads the bytes through this field, whether the buffer is direct or backed
 * by an array, so callers pass the buffer that they read from.
 */
class DataRef(val buffer: ByteBuffer)
