// Stand-in for the Navigation SDK's shield result cache: what a failed download is cached as.
package com.mapbox.navigation.tripdata.shield

import com.mapbox.bindgen.Expected

object ShieldResultCache {
    /**
     * Only the message is kept, as a cached failure is shown, never retried from.
     */
    @JvmStatic
    fun requestErrorResult(error: ResourceCache.RequestError): Expected<String, ByteArray> =
        Expected.createError(error.message)
}
