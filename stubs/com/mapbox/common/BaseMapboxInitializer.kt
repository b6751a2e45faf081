// Stand-in for the Mapbox common initializer: loads the native library that an initializer names.
package com.mapbox.common

object BaseMapboxInitializer {
    // One stand-in library (stubs/native) serves every initializer, so the first call loads it and
    // later calls find it loaded.
    private val library = lazy { System.loadLibrary("navigator") }

    @JvmStatic
    fun init(initializerClass: Class<*>) {
        library.value
    }
}
