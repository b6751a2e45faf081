/*
 * Builds a NearestPointOnRoute from four required values, letting the optional lambda adjust the
 * Builder before build() is called.
 */
@file:JvmName("NearestPointOnRouteKt")

package com.mapbox.directions.route

inline fun nearestPointOnRoute(
  geometryIndex: Int,
  t: Double,
  distanceAlongMeters: Double,
  distanceToRouteMeters: Double,
  initializer: NearestPointOnRoute.Builder.() -> Unit = {}
): NearestPointOnRoute {
  val builder = NearestPointOnRoute.Builder(geometryIndex, t, distanceAlongMeters,
      distanceToRouteMeters)
  initializer(builder)
  return builder.build()
}
