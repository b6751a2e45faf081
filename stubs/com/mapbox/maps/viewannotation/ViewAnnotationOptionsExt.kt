// Stand-in for the Mapbox Maps SDK's view annotation extension that pins an annotation to a geometry.
package com.mapbox.maps.viewannotation

import com.mapbox.geojson.Geometry
import com.mapbox.maps.ViewAnnotationOptions

fun ViewAnnotationOptions.Builder.geometry(geometry: Geometry): ViewAnnotationOptions.Builder = annotatedFeature(geometry)
