// Stand-in for the Navigation SDK's shield result: a downloaded shield and where it came from.
package com.mapbox.navigation.tripdata.shield.model

/**
 * originalUrl differs from url when a fallback shield stands in for the one first asked for.
 */
class RouteShieldResult(val url: String, val originalUrl: String, val shield: ByteArray)
