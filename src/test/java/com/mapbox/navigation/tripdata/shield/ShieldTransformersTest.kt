/*
 * Checks how two transformers turn ResourceCache responses into Expected values.
 * PrepareShieldsTransformer carries the legacy url, and on success also the original url and the
 * SVG bytes, into a RouteShieldError or a RouteShieldResult. ShieldErrorTransformer passes the
 * error message or the raw bytes through unchanged.
 */
package com.mapbox.navigation.tripdata.shield

import com.mapbox.bindgen.Expected
import com.mapbox.navigation.tripdata.shield.model.RouteShieldError
import com.mapbox.navigation.tripdata.shield.model.RouteShieldResult
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

/**
 * Needed because the casts to Expected with type arguments cannot be checked at run time, since
 * generics are erased.
 */
@Suppress("UNCHECKED_CAST")
class ShieldTransformersTest {
    private val url = "https://shields.test/legacy/a1.svg"
    private val originalUrl = "https://shields.test/designed/a1.svg"
    private val svg = "<svg/>".toByteArray()

    @Test
    fun cacheResultsMapToShieldResults() {
        val failed = PrepareShieldsTransformer(0, url, originalUrl)
            .invoke(ResourceCache.RequestError("404")) as Expected<RouteShieldError, RouteShieldResult>
        assertNull(failed.value)
        // The error keeps the legacy url, not originalUrl.
        assertEquals(url, failed.error!!.url)
        assertEquals("404", failed.error!!.errorMessage)

        val shield = (PrepareShieldsTransformer(1, url, originalUrl)
            .invoke(ResourceCache.SuccessfulResponse(svg)) as Expected<RouteShieldError, RouteShieldResult>).value!!
        assertEquals(url, shield.url)
        assertEquals(originalUrl, shield.originalUrl)
        assertArrayEquals(svg, shield.shield)

        val timeout = ResourceCache.RequestError("timeout")
        // First arguments 0 and 2 yield the same message, so the error path does not depend on
        // that argument.
        assertEquals("timeout", (ShieldErrorTransformer(0).invoke(timeout) as Expected<*, *>).error)
        assertEquals("timeout", (ShieldErrorTransformer(2).invoke(timeout) as Expected<*, *>).error)
        val served = ShieldErrorTransformer(1).invoke(ResourceCache.SuccessfulResponse(svg)) as Expected<*, *>
        assertArrayEquals(svg, served.value as ByteArray)
    }
}
